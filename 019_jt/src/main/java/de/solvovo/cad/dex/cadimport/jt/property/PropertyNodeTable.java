package de.solvovo.cad.dex.cadimport.jt.property;

import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;

/**
 * <p>Property node table attached to an LSG segment.</p>
 */
public class PropertyNodeTable {

    /**
     * Keys are Integer object IDs of nodes, values are their PropertyTable.
     */
    private HashMap nodes;

    /**
     * <p>Creates a property node table.</p>
     * 
     * @param version Version number
     * @param nodes Nodes of all nodes with property table
     */
    public PropertyNodeTable(int version, HashMap nodes) {
        this.nodes = nodes;
    }

    /**
     * <p>Returns the property table of the data node identified by
     * the object ID.</p>
     * 
     * @param nodeObjectId Object ID of the node
     * @return Property table attached or null
     */
    public PropertyTable getNode(int nodeObjectId) {
        // The int ID is autoboxed to Integer to match the stored keys; an unknown ID gives null.
        if (this.nodes.containsKey(nodeObjectId)) {
            return (PropertyTable) this.nodes.get(nodeObjectId);
        }
        return null;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        for (Iterator ix = this.nodes.keySet().iterator(); ix.hasNext(); ) {
            Integer objectId = (Integer) ix.next();
            sb.append("   Node object ID: ").append(objectId).append("\n");
            PropertyTable part = (PropertyTable) this.nodes.get(objectId);
            sb.append("   Node property table:\n").append(part).append("\n");
        }
        return sb.toString();
    }

    /**
     * <p>Reads a property node table from the payload
     * of an LSG segment.</p>
     * 
     * @param readerState Access to file and file metadata
     * @return New property node table
     */
    public static PropertyNodeTable read(ReaderState readerState) {
        ByteBuffer bb = readerState.getBuffer();
        HashMap nodes = new HashMap();

        // Only version 1 is accepted; any other value aborts with IllegalArgumentException before
        // any node is read.
        int version = BinaryReader.readShort(bb);
        if (version != 1) {
            throw new IllegalArgumentException("Found invalid version number: " + version);
        }
        // A count of 0 gives an empty table. A count that reads as a negative int also runs the
        // loop zero times.
        int nodeCount = BinaryReader.readInt(bb);
        for (int i = 0; i < nodeCount; i++) {
            // Each node is an object ID followed directly by its property table. A repeated object
            // ID replaces the earlier table.
            Integer objectId = BinaryReader.readInt(bb);
            PropertyTable part = PropertyTable.read(bb);
            nodes.put(objectId, part);
        }

        return new PropertyNodeTable(version, nodes);
    }
}
