package de.solvovo.cad.pmi;

import de.solvovo.cad.geometry.codec.CompressedHeader;
import de.solvovo.cad.geometry.codec.Polyline;
import de.solvovo.cad.reader.BinaryReader;
import de.solvovo.cad.reader.ReaderState;

import java.nio.ByteBuffer;

/**
 * Text data container
 *
 */
public class PmiTwoDText {

    /**
     * Base data common to both PMI 2D text and polyline elements
     */
    private PmiBaseData baseData;


    /**
     * Compressed header
     */
    private CompressedHeader[] textData;


    /**
     * Non text polyline vertex coordinates
     */
    private Polyline polylineData;


    /**
     * Creates a new PMI two-dimensional text element
     *
     * @param baseData          Common base data
     * @param textData          Compressed header
     * @param polylineData      Non text polyline vertex coordinates
     */
    public PmiTwoDText(
            PmiBaseData baseData, CompressedHeader[] textData, Polyline polylineData
    ) {
        this.baseData = baseData;
        this.textData = textData;
        this.polylineData = polylineData;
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
        // Requires a non-null textData. read always supplies an array, possibly empty.
        for( int loc = 0; loc < this.textData.length; loc++ ) {
            sb.append( "   2DTextData[" ).append( loc ).append( "]:\n" ).append( this.textData[loc] ).append( "\n" );
        }
        sb.append( "   Non text polyline data:\n" ).append( this.polylineData ).append( "\n" );
        return sb.toString();
    }


    /**
     * Reads a PMI 2D Text Element
     *
     * @param state             Current reader state
     * @return PMI 2D text element
     */
    public static PmiTwoDText read(
            ReaderState state
    ) {
        // Base data precedes the header count and the polyline, matching the stream layout.
        PmiBaseData baseData = PmiBaseData.read( state );

        // The header count is validated against the remaining bytes before the array is allocated.
        CompressedHeader[] textData = new CompressedHeader[ readCount( state.getBuffer() ) ];
        for( int loc = 0; loc < textData.length; loc++ ) {
            textData[loc] = CompressedHeader.parse( state );
        }

        // A single polyline follows after all headers have been read.
        Polyline polylineData = Polyline.parse( state );

        return new PmiTwoDText(
                baseData,
                textData,
                polylineData
        );

    }


    /**
     * Reads an element count and checks it against the remaining data
     *
     * @param buffer            Data buffer
     * @return Element count
     */
    private static int readCount( ByteBuffer buffer ) {
        // The count is read before it is checked, so the position has advanced even when the check
        // throws.
        int count = BinaryReader.readInt( buffer );
        // Rejects negative counts and counts above the remaining bytes; with 3 bytes left, 4
        // fails.
        if( count < 0 || count > buffer.remaining() ) {
            throw new IllegalArgumentException( "Found invalid element count: " + count );
        }
        return count;
    }

}
