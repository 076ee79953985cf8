/*
 * Abstract tree node that is also a PropertyAtom. It holds a parent, an ordered child list, a link
 * list without duplicates and a first-wins mapping between atoms, and leaves vertex indices, edge
 * indices and resolution to subclasses. Parent and child are set separately, so addChild does not
 * set the child's parent.
 */
package de.solvovo.cad.geometry.codec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class SceneNode implements PropertyAtom {

    private   SceneNode         parent;
    private   List              children = new ArrayList();

    private   List              links    = new ArrayList();
    private   Map               mapping  = new HashMap();

    public SceneNode() {
    }

    public void        setParent(SceneNode parent)    { this.parent = parent; }
    public SceneNode   getParent()                    { return this.parent; }

    public void        addChild(SceneNode child)      { this.children.add(child); }
    /**
     * This returns the live list, so a caller's changes show up in the node.
     */
    public List        getChildren()                  { return this.children; }

    public void         addLink(PropertyAtom link)    {
        // Duplicates are found with contains, that is by equals, which scans the list on each add.
        if (!this.links.contains(link)) {
            this.links.add(link);
        }
    }
    public List         getLinks()                    { return this.links; }

    /**
     * After setLinks the node uses the given list as is, and the duplicate check in addLink
     * applies only to later additions.
     */
    public void   setLinks(List links)                { this.links = links; }

    // Keeps the first mapping registered for a key
    public void   putMapping(PropertyAtom child, PropertyAtom node) {
        if (!this.mapping.containsKey(child)) {
            this.mapping.put(child, node);
        }
    }

    public Map    getMapping()                        { return this.mapping; }
    public void   setMapping(Map mapping)             { this.mapping = mapping; }

    public abstract int        [] getVertexIndices();
    public abstract int        [] getEdgeIndices();

    public abstract SceneNode      resolve(SceneNode abstractElement);
}
