package de.solvovo.cad.dex.cadimport.jt.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A node or attribute element of the logical scene graph. The loader links the elements by the
 * object ids they name (getChildIds, getAttributeIds) and gives each its name and properties.
 */
public abstract class BaseElement {

    private String name;
    private int flags;
    private Map properties;
    private BaseElement parent;
    private List children = new ArrayList();

    public abstract int getObjectId();

    public abstract String getTypeName();

    /** Object ids of the child nodes; empty when there are none. */
    public abstract int[] getChildIds();

    /** Object ids of the attribute elements; empty when there are none. */
    public abstract int[] getAttributeIds();

    /** A copy of this element and its subtree, hung under replicaParent. */
    public abstract BaseElement copy(BaseElement replicaParent);

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getFlags() {
        return flags;
    }

    /** Property key to value, both as the property atoms give them. */
    public void setProperties(Map properties) {
        this.properties = properties;
    }

    public Map getProperties() {
        return properties;
    }

    public void setParent(BaseElement parent) {
        this.parent = parent;
    }

    public void addChild(BaseElement child) {
        children.add(child);
    }

    public List getChildren() {
        return children;
    }
}
