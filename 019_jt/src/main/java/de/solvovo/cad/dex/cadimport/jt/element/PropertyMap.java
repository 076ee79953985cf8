/*
 * Reads a count and that many int key-value pairs into a Hashtable, which is passed to the
 * constructor. The count width depends on the file version.
 */
package de.solvovo.cad.dex.cadimport.jt.element;

import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;

import java.nio.ByteBuffer;
import java.util.Hashtable;

import static de.solvovo.cad.dex.cadimport.jt.io.BinaryReader.readInt;
import static de.solvovo.cad.dex.cadimport.jt.io.BinaryReader.readUnsignedLong;

/**
 * Maps integer keys to integer values.
 */
public class PropertyMap
{
    public PropertyMap(final Hashtable<Integer, Integer> table)
    {
        
    }
    
    
    
    
    public static PropertyMap read(final ReaderState state)
    {
        final ByteBuffer buffer = state.getBuffer();
        final Hashtable<Integer, Integer> table = new Hashtable<Integer, Integer>();
        
        //--- Mapping(s) ---
        final int count;
        // Signed count below file version 10.0, unsigned from 10.0 on; unsigned values above 2147483647
        // are rejected.
        if(state.getVersion() < 10.0d)
        {
            count = readInt(buffer);
        }
        else
        {
            final long countLong = readUnsignedLong(buffer);
            if(countLong <= Integer.MAX_VALUE)
            {
                count = (int)countLong;
            }
            else
            {
                throw new IllegalArgumentException(
                    "Read value too large for a Java array: " + countLong);
            }
        }
        // The count is not checked against the remaining bytes. A negative count from the signed
        // read gives zero iterations and an empty table.
        for(int pairII=0;pairII<count;pairII++)
        {
            // Arguments are evaluated left to right, so the first int is the key and the second
            // the value. A repeated key replaces the earlier value, so the table can hold fewer
            // entries than the count.
            table.put(
                readInt(buffer),
                readInt(buffer));
        }
        
        
        
        
        return new PropertyMap(
            table);
    }
}
