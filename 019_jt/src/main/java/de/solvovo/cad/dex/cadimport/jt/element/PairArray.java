/*
 * Reads a count and that many pairs of ints into a two-column array, which is passed to the
 * constructor.
 */
package de.solvovo.cad.dex.cadimport.jt.element;

import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;

import java.nio.ByteBuffer;

import static de.solvovo.cad.dex.cadimport.jt.io.BinaryReader.readInt;
import static de.solvovo.cad.dex.cadimport.jt.io.BinaryReader.readUnsignedLong;

public class PairArray
{
    public PairArray(final int[][] pairA)
    {
        
    }
    
    
    
    
    /**
     * Here the count is always read unsigned, independent of the file version.
     */
    public static PairArray read(final ReaderState state)
    {
        final ByteBuffer buffer = state.getBuffer();
        
        //--- The array ---
        final long count = readUnsignedLong(buffer);
        final int countInt;
        // A count of 2147483648 or more does not fit an int and throws instead of wrapping on the
        // cast.
        if(count <= Integer.MAX_VALUE)
        {
            countInt = (int)count;
        }
        else
        {
            throw new IllegalArgumentException(
                "Read value too large for a Java array: " + count);
        }
        // Counts larger than the bytes left are rejected before the array is allocated.
        if(countInt > buffer.remaining())
        {
            throw new IllegalArgumentException(
                "Found invalid array size: " + countInt);
        }
        final int[][] pairA = new int[countInt][2];
        for(int pairII=0;pairII<pairA.length;pairII++)
        {
            // The first int read goes to column 0 and the second to column 1.
            final int pair0 = readInt(buffer);
            final int pair1 = readInt(buffer);
            pairA[pairII] = new int[]{pair0, pair1};
        }
        
        
        
        
        return new PairArray(
            pairA);
    }
}
