/*
 * Reads a signed count and that many solid geometries. Each one starts with a full polyline read
 * through Polyline.read; when the state count is at least 4, four float triples and a skip of 4
 * more follow. The polyline and the triples, or nulls, are combined into a SolidGeometry. The
 * count here is always signed, whatever the file version.
 */
package de.solvovo.cad.dex.cadimport.jt.element;

import de.solvovo.cad.dex.cadimport.jt.pmi.SolidGeometry;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;

import java.nio.ByteBuffer;

import static de.solvovo.cad.dex.cadimport.jt.io.BinaryReader.readFloatTriple;
import static de.solvovo.cad.dex.cadimport.jt.io.BinaryReader.readInt;
import static de.solvovo.cad.dex.cadimport.jt.io.BinaryReader.skip;

/**
 * Array of solid geometries, each built on a {@link Polyline}.
 */
public class SurfaceArray
{
    public SurfaceArray(final SolidGeometry[] solidGeometryA)
    {
        
        
        
        
    }
    
    
    
    
    /**
     * Read a {@link SurfaceArray} PMI object.
     * 
     * @param state Current {@link ReaderState}.
     * @return A new {@link SurfaceArray} object.
     */
    public static SurfaceArray read(final ReaderState state)
    {
        final ByteBuffer buffer = state.getBuffer();
        
        //--- Read all surface(s) ---
        final SolidGeometry[] solidGeometryA;
        final int solidGeometryCount;
        solidGeometryCount = readInt(buffer);
        // Negative counts, or counts above the remaining bytes, throw before allocation.
        if(solidGeometryCount < 0 || solidGeometryCount > buffer.remaining())
        {
            throw new IllegalArgumentException(
                "Found invalid array size: " + solidGeometryCount);
        }
        solidGeometryA = new SolidGeometry[solidGeometryCount];
        for(int surfaceIII=0;surfaceIII<solidGeometryA.length;surfaceIII++)
        {
            //--- The polyline ---
            final Polyline dummyPolyline = Polyline.read(state);
            
            //--- Points ---
            final float[] v0;
            final float[] v1;
            final float[] v2;
            final float[] v3;
            // With a state count of 3 or less no point data is read, so the next surface's
            // polyline follows this one directly.
            if(state.getCount() >= 4)
            {
                v0 = readFloatTriple(buffer);
                v1 = readFloatTriple(buffer);
                v2 = readFloatTriple(buffer);
                v3 = readFloatTriple(buffer);
                
                // The skip moves past data after the four triples that is not kept, so the next
                // polyline starts at the right position.
                skip(buffer, 4);
            }
            else
            {
                v0 = null;
                v1 = null;
                v2 = null;
                v3 = null;
            }
            
            // The polyline and the four triples, or four nulls, are passed in read order.
            solidGeometryA[surfaceIII] = new SolidGeometry(
                dummyPolyline,
                v0,
                v1,
                v2,
                v3);
        }
        
        
        return new SurfaceArray(
            solidGeometryA);
    }
}
