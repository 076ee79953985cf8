package de.solvovo.cad.pmi;

import de.solvovo.cad.reader.BinaryReader;
import de.solvovo.cad.reader.ReaderState;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * PMI polyline element
 *
 */
public class PmiPolyline {

    /**
     * Base data common to both PMI 2D text and polyline elements
     */
    private PmiBaseData baseData;


    /**
     * String ID
     */
    private int stringId;


    /**
     * Polyline dimensionality
     */
    private int dimensions;


    /**
     * Polyline-vertex correspondence
     */
    private int[] indices;


    /**
     * Polyline vertex coordinates
     */
    private float[] vertices;


    /**
     * Creates a new PMI polyline data element
     *
     * @param baseData          Common PMI 2D data for text and polylines
     * @param stringId          String ID
     * @param dimensions        Polyline dimensionality
     * @param indices           Polyline-vertex correspondence
     * @param vertices          Polyline vertex coordinates
     */
    public PmiPolyline(
            PmiBaseData baseData, int stringId, int dimensions, int[] indices, float[] vertices
    ) {
        this.baseData   = baseData;
        this.stringId   = stringId;
        this.dimensions = dimensions;
        this.indices    = indices;
        this.vertices   = vertices;
    }


    /**
     * Returns a human readable form
     *
     * @return Human readable form of object
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append( "   PMI base data:\n" ).append( this.baseData ).append( "\n" );
        sb.append( "   String ID           = " ).append( this.stringId ).append( "\n" );
        sb.append( "   Polyline dimensions = " ).append( this.dimensions ).append( "\n" );
        // Arrays.toString prints "null" for a null array instead of throwing.
        sb.append( "   Polyline indices    = " ).append( Arrays.toString( this.indices ) ).append( "\n" );
        sb.append( "   Polyline vertices   = " ).append( Arrays.toString( this.vertices ) ).append( "\n" );
        return sb.toString();
    }


    /**
     * Reads a PMI Polyline element
     *
     * @param state             Current reader state
     * @return PMI polyline element
     */
    public static PmiPolyline read( ReaderState state ) {
        ByteBuffer buffer = state.getBuffer();

        // Stream order: base data, string ID, dimensionality, index count with indices, then the
        // vertex array.
        PmiBaseData baseData = PmiBaseData.read( state );
        int stringId         = BinaryReader.readInt( buffer );
        // The dimensionality is read via readByte and must be 2 or 3; anything else aborts the
        // read.
        int dimensions       = BinaryReader.readByte( buffer );
        if( dimensions != 2 && dimensions != 3 ) {
            throw new IllegalArgumentException( "Found invalid polyline dimensionality: " + dimensions );
        }

        // The index count is validated before allocation. Each index is read via readByte and
        // widened to int.
        int[] indices = new int[ readCount( buffer ) ];
        for( int loc = 0; loc < indices.length; loc++ ) {
            indices[loc] = BinaryReader.readByte( buffer );
        }

        // Vertices come last, as one flat float array.
        float[] vertices = BinaryReader.readFloatArray( buffer );

        return new PmiPolyline(
                baseData,
                stringId,
                dimensions,
                indices,
                vertices
        );
    }


    /**
     * Reads an element count and checks it against the remaining data
     *
     * @param buffer            Data buffer
     * @return Element count
     */
    private static int readCount( ByteBuffer buffer ) {
        // The count is consumed before validation, so the position has advanced even when the
        // check throws.
        int count = BinaryReader.readInt( buffer );
        // Negative counts and counts above the remaining bytes are rejected; with 5 bytes left, 6
        // fails and 5 passes.
        if( count < 0 || count > buffer.remaining() ) {
            throw new IllegalArgumentException( "Found invalid element count: " + count );
        }
        return count;
    }

}
