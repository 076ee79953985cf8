/*
 * Reads an element-record count and then the records one after another through the shared state.
 * The records are handed to the constructor in the order they were read.
 */
package de.solvovo.cad.dex.cadimport.jt.element;

import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;

/**
 * An array of {@link ElementRecord} objects.
 */
public class ElementArrayC
{
    public ElementArrayC(final ElementRecord[] elementRecordA)
    {
        
    }
    
    
    
    
    public static ElementArrayC read(final ReaderState state)
    {
        final int count = (int)BinaryReader.readInt(state.getBuffer());
        // The count must lie between zero and the number of bytes still in the buffer; for example
        // a count of 300 with 200 bytes left throws.
        if(count < 0 || count > state.getBuffer().remaining())
        {
            throw new IllegalArgumentException(
                "Found invalid array size: " + count);
        }
        
        final ElementRecord[] elementRecordA = new ElementRecord[count];
        for(int elementRecordII=0;elementRecordII<elementRecordA.length;elementRecordII++)
        {
            elementRecordA[elementRecordII] = ElementRecord.read(state);
        }
        
        
        
        
        return new ElementArrayC(elementRecordA);
    }
}
