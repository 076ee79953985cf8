/*
 * Holds a map of integer keys to integer values, read from a list of key/value pairs that ends
 * with a zero key.
 */
package de.solvovo.cad.atoms;

import de.solvovo.cad.reader.BinaryReader;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A property table.
 * 
 */
public class PropertyTable
{
    /**
     * Raw map of Integer to Integer. getEntries hands out this same map, so changes through it or
     * through put show up here.
     */
    private HashMap entries;
    
    public PropertyTable( HashMap entries)
    {
        this.entries =entries;
    }

    /**
     * @return the entries
     */
    public HashMap getEntries()
    {
        return entries;
    }

    public void put( int key, int value)
    {
        entries.put( key, value);
    }

    @Override
    public String toString()
    {
        StringBuffer sb =new StringBuffer();
        
        Set entrySet =entries.entrySet();
        Iterator it =entrySet.iterator();
        while( it.hasNext())
        {
            Map.Entry entry =(Map.Entry)it.next();
            sb.append( "      Key / value: ").append( entry.getKey()).append( " -> ").append( entry.getValue()).append( "\n");
        }
        
        return sb.toString();
    }
    
    //
    // Static methods
    //
    
    /**
     * Reads a property table from the stream.
     * @return The new table.
     * @param buffer The buffer to read from.
     */
    public static PropertyTable read( ByteBuffer buffer)
    {
        HashMap entries =new HashMap();
        
        while( true)
        {
            int key =BinaryReader.readInt32( buffer);
            // Key 0 ends the table and has no value after it, so read never stores key 0. For
            // example, ints 5, 7, 9, 3, 0 give {5=7, 9=3} and consume 20 bytes. A leading 0 gives
            // an empty table.
            if( key == 0)
                break;
         
            int value =BinaryReader.readInt32( buffer);
            // A repeated key overwrites its earlier value.
            entries.put( key, value);
        }
        
        return new PropertyTable( entries);
    }
}
