/*
 * Reads an index list: a signed count, that many ints, and then further data that
 * IntArrayData.read builds from those indices. The result is passed to the constructor.
 */
package de.solvovo.cad.dex.cadimport.jt.element;

import de.solvovo.cad.dex.cadimport.jt.model.IntArrayData;
import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ImportException;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;

import java.nio.ByteBuffer;

import static de.solvovo.cad.dex.cadimport.jt.io.BinaryReader.readInt;

public class IndexList
{
    public IndexList(final IntArrayData elementData)
    {
        
        
        
        
    }
    
    
    
    
    /**
     * Reads a signed index count and the indices, then hands them to IntArrayData.read, which
     * continues from the buffer position after the last index.
     */
    public static IndexList read(final ReaderState state)
    	throws ImportException
    {
        final ByteBuffer buffer = state.getBuffer();
        
        final int indexCount = (int)readInt(buffer);
        // Negative counts and counts above the bytes left throw before the int array is allocated.
        if(indexCount < 0 || indexCount > buffer.remaining())
        {
            throw new IllegalArgumentException(
                "Found invalid array size: " + indexCount);
        }
        final int[] indexA = new int[indexCount];
        for(int indexII=0;indexII<indexA.length;indexII++)
        {
            // The indices are read one at a time, so on return the buffer sits just past the last
            // one.
            indexA[indexII] = (int)BinaryReader.readInt(buffer);
        }
        
        // IntArrayData.read needs the filled array, so it must run after the loop.
        final IntArrayData elementData = IntArrayData.read(state, indexA);
        
        
        
        
        return new IndexList(elementData);
    }
}
