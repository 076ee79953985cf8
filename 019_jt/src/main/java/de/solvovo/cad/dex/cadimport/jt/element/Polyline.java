/*
 * Reads a polyline in this order: an attribute header, an int, a short giving the dimensionality,
 * a counted list of shorts and finally a float array of points. All five values are then passed to
 * the constructor. SurfaceArray.read calls this for each surface, so the polyline must end exactly
 * where the surface's own data begins.
 */
package de.solvovo.cad.dex.cadimport.jt.element;

import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;

import java.nio.ByteBuffer;

import static de.solvovo.cad.dex.cadimport.jt.io.BinaryReader.readFloatArray;
import static de.solvovo.cad.dex.cadimport.jt.io.BinaryReader.readInt;
import static de.solvovo.cad.dex.cadimport.jt.io.BinaryReader.readShort;

/**
 * Polyline.
 */
public class Polyline
{
    public Polyline(final AttributeHeader attributeHeader, final int ap0, final int dimensionality, final int[] dataA, final float[] pointA)
    {
        
        
        
        
    }
    
    
    
    
    /**
     * Read a {@link Polyline} PMI object.
     * 
     * @param state Current {@link ReaderState}.
     * @return A new {@link Polyline} object.
     */
    public static Polyline read(final ReaderState state)
    {
        final ByteBuffer buffer = state.getBuffer();
        
        //--- Attributes ---
        final AttributeHeader attributeHeader = AttributeHeader.read(state);
        
        // This int is read between the header and the dimensionality and is not checked.
        final int ap0 = readInt(buffer);
        
        //--- Dimensionality ---
        final int dimensionality = readShort(buffer);
        // Only 2 and 3 are accepted; a short of 4 throws.
        if(dimensionality != 2 && dimensionality != 3)
        {
            throw new IllegalArgumentException(
                "Found invalid polyline dimensionality: " + dimensionality);
        }
        
        
        final int dataCount = (int)readInt(buffer);
        // Negative counts, or counts above the remaining bytes, throw before allocation.
        if(dataCount < 0 || dataCount > buffer.remaining())
        {
            throw new IllegalArgumentException(
                "Found invalid array size: " + dataCount);
        }
        final int[] dataA = new int[dataCount];
        for(int dataII=0;dataII<dataA.length;dataII++)
        {
            // One readShort per entry fills the int array, so exactly dataCount values are
            // consumed.
            dataA[dataII] = readShort(buffer);
        }
        
        
        
        //--- The array containing all points ---
        final float[] pointA = readFloatArray(buffer);
        
        
        
        
        return new Polyline(
            attributeHeader,
            ap0,
            dimensionality,
            dataA,
            pointA);
    }
}
