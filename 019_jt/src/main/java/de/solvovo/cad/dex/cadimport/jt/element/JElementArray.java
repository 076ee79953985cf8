/*
 * Reads a counted list of PMI annotations from the state's buffer and wraps them in a new object.
 * The count is signed before file version 10.0 and unsigned from then on. Each annotation is
 * parsed by PmiAnnotation.read in sequence, and the count is checked against the remaining bytes
 * first.
 */
package de.solvovo.cad.dex.cadimport.jt.element;

import de.solvovo.cad.dex.cadimport.jt.pmi.PmiAnnotation;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;

import java.nio.ByteBuffer;

import static de.solvovo.cad.dex.cadimport.jt.io.BinaryReader.readInt;
import static de.solvovo.cad.dex.cadimport.jt.io.BinaryReader.readUnsignedLong;

public class JElementArray
{
    public JElementArray(final PmiAnnotation[] pmiAnnotationA)
    {
        
        
        
        
    }
    
    
    public static JElementArray read(final ReaderState state)
    {
        final ByteBuffer buffer = state.getBuffer();
        
        final PmiAnnotation[] annotationA;
        final int elementCount;
        // Below file version 10.0 the count is a signed int; from 10.0 on it is unsigned, so values up to
        // 4294967295 can appear.
        if(state.getVersion() < 10.0d)
        {
            elementCount = readInt(buffer);
        }
        else
        {
            final long elementCountLong = readUnsignedLong(buffer);
            // For example, an unsigned value of 2147483648 is one above Integer.MAX_VALUE and
            // throws instead of casting to a negative int.
            if(elementCountLong <= Integer.MAX_VALUE)
            {
                elementCount = (int)elementCountLong;
            }
            else
            {
                throw new IllegalArgumentException(
                    "Read value too large for a Java array: " + elementCountLong);
            }
        }
        // A count above the bytes left is rejected before allocation; for example 10 with 4
        // remaining throws.
        if(elementCount < 0 || elementCount > buffer.remaining())
        {
            throw new IllegalArgumentException(
                "Found invalid array size: " + elementCount);
        }
        annotationA = new PmiAnnotation[elementCount];
        for(int annotationII=0;annotationII<annotationA.length;annotationII++)
        {
            // Each annotation starts where the previous one stopped.
            annotationA[annotationII] = PmiAnnotation.read(state);
        }
        
        
        
        
        return new JElementArray(
            annotationA);
    }
}
