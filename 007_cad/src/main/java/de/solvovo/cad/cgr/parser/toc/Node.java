/*
 * Builds a tree of named nodes, each pairing a TocEntry with the Blocks that locate its data.
 * addChild links both directions, findChild looks up a child by name, and getIndex, getOffset and
 * getSize read through to the wrapped objects.
 */
package de.solvovo.cad.cgr.parser.toc;

import de.solvovo.cad.cgr.parser.entry.Blocks;
import de.solvovo.cad.cgr.parser.entry.StorageHeader;
import de.solvovo.cad.cgr.parser.entry.TocEntry;

import java.util.ArrayList;
import java.util.List;

public class Node {
    private String          name;
    private TocEntry        tocEntry;
    private Blocks          streamInfo;
    private Node            parent;
    private List            children;


    public Node(String name, TocEntry tocEntry, StorageHeader storageHeader, Blocks streamInfo) {
        this.name       = name;
        this.tocEntry   = tocEntry;
        this.streamInfo = streamInfo;
        children        = new ArrayList();
    }


    public void setParent(Node parent) {
        this.parent = parent;
    }


    public Node getParent() {
        return parent;
    }


    /**
     * Use this rather than setParent alone so that the parent's list and the child's back link
     * stay in step.
     */
    public void addChild(Node node) {
        children.add(node);
        node.setParent(this);
    }


    /**
     * Returns the live list, so adding to it directly skips setting the parent.
     */
    public List getChildren() {
        return children;
    }


    public long getIndex() {
        return tocEntry.getIndex();
    }


    public String getName() {
        return name;
    }


    public long getOffset() {
        return streamInfo.getOffset();
    }


    public long getSize() {
        return streamInfo.getSize();
    }
    

    /**
     * Linear search by exact name: with duplicate names the child added earliest is returned, and
     * no match returns null.
     */
    public Node findChild(String name) {
        Node node   = null;
        int  count  = children.size();
        int  i      = 0;

        while (i < count) {
            node  = (Node) children.get(i);
            if (node.getName().equals(name)) {
                return node;
            }
            i++;
        }
        return null;
    }
}
