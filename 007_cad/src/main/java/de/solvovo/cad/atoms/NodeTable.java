/*
 * Reads a versioned, counted list of node IDs. Each ID is paired with a PropertyTable of integer
 * pairs and stored in a map for lookup by node ID.
 */
package de.solvovo.cad.atoms;

import de.solvovo.cad.reader.BinaryReader;
import de.solvovo.cad.reader.ReaderState;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;

/**
 * A table of node property tables, keyed by node object ID.
 * 
 */
public class NodeTable
{
    /**
     * Raw map from Integer node ID to PropertyTable; the int passed to getNode is boxed, so it
     * matches these keys.
     */
    private HashMap nodes;
    
    public NodeTable( int version, HashMap nodes)
    {
        this.nodes =nodes;
    }

    public PropertyTable getNode( int id)
    {
        // An unknown ID gives null, while a node whose table is empty still returns that empty
        // table.
        if( nodes.containsKey( id))
            return (PropertyTable)nodes.get( id);
        else
            return null;
    }

    @Override
    public String toString()
    {
        StringBuffer sb =new StringBuffer();
        
        // HashMap iteration order is undefined, so nodes are listed in no fixed order.
        Iterator it =nodes.keySet().iterator();
        while( it.hasNext())
        {
            Integer id =(Integer)it.next();
            sb.append( "   Node object ID: ").append( id).append( "\n");
            
            PropertyTable table =(PropertyTable)nodes.get( id);
            sb.append( "   Node property table:\n").append( table).append( "\n");
        }
        
        return sb.toString();
    }
    
    /**
     * Reads a node table from the stream.
     * @return The new table.
     * @param state The reader state to read from.
     */
    public static NodeTable read( ReaderState state)
    {
        ByteBuffer buffer =state.getBuffer();
        
        HashMap nodes =new HashMap();
        
        int version =BinaryReader.readUInt8( buffer);
        // Only version byte 1 is accepted; anything else throws before the node count is read.
        if( version != 1)
            throw new IllegalArgumentException( "Found invalid version number: "+version);
        
        // A count of zero or below skips the loop and yields an empty table.
        int nodeCount =BinaryReader.readInt32( buffer);
        for( int i =0;i<nodeCount;++i)
        {
            int id =BinaryReader.readInt32( buffer);
            // PropertyTable.read takes the raw buffer and stops at its own zero key, which ends
            // each node's entries.
            PropertyTable table =PropertyTable.read( buffer);
            // A repeated ID replaces the earlier table, so the later entry wins.
            nodes.put( id, table);
        }
        
        return new NodeTable( version, nodes);
    }
}
