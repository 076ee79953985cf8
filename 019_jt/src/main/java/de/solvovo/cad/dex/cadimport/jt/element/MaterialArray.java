/*
 * Reads a signed count and that many curve geometries, each made of one int and three float
 * triples read straight from the buffer, and passes them to the constructor. Unlike the
 * version-dependent arrays in this package, the count here is always read as a signed int.
 */
package de.solvovo.cad.dex.cadimport.jt.element;

import de.solvovo.cad.dex.cadimport.jt.pmi.CurveGeometry;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;

import java.nio.ByteBuffer;

import static de.solvovo.cad.dex.cadimport.jt.io.BinaryReader.readFloatTriple;
import static de.solvovo.cad.dex.cadimport.jt.io.BinaryReader.readInt;

public class MaterialArray
{
    public MaterialArray(final CurveGeometry[] curveGeometryA)
    {
        
        
        
        
    }
    
    
    
    
    /**
     * Read a {@link MaterialArray} PMI object.
     * 
     * @param state Current {@link ReaderState}.
     * @return A new {@link MaterialArray} object.
     */
    public static MaterialArray read(final ReaderState state)
    {
        final ByteBuffer buffer = state.getBuffer();
        
        //--- Read the curve element(s) ---
        final CurveGeometry[] curveGeometryA;
        final int curveGeometryCount;
        curveGeometryCount = readInt(buffer);
        // Negative counts, or counts above the remaining bytes, throw before the array is
        // allocated.
        if(curveGeometryCount < 0 || curveGeometryCount > buffer.remaining())
        {
            throw new IllegalArgumentException(
                "Found invalid array size: " + curveGeometryCount);
        }
        curveGeometryA = new CurveGeometry[curveGeometryCount];
        for(int curveGeometryII=0;curveGeometryII<curveGeometryA.length;curveGeometryII++)
        {
            // Java evaluates arguments left to right, so the int is read first and the three
            // triples follow in parameter order; reordering the arguments would change which bytes
            // each one gets.
            curveGeometryA[curveGeometryII] = new CurveGeometry(
                readInt(buffer),
                readFloatTriple(buffer),
                readFloatTriple(buffer),
                readFloatTriple(buffer));
        }
        
        
        return new MaterialArray(
            curveGeometryA);
    }
}
