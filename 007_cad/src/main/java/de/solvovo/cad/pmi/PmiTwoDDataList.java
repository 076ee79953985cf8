package de.solvovo.cad.pmi;

import de.solvovo.cad.reader.BinaryReader;
import de.solvovo.cad.reader.ReaderState;

import java.nio.ByteBuffer;

/**
 * PMI 2D data list wrapper
 *
 */
public class PmiTwoDDataList {

    /**
     * PMI 2D text elements
     */
    private PmiTwoDText[] items;


    /**
     * Creates a new PMI 2D data list wrapper
     *
     * @param items             PMI 2D text elements
     */
    public PmiTwoDDataList( PmiTwoDText[] items ) {
        this.items = items;
    }


    /**
     * Returns a human readable form
     *
     * @return Human readable form of object
     */
    @Override
    public String toString() {
        // An empty list prints a placeholder line.
        if( this.items.length == 0 ) { return "      <No PMI2DData available>"; }

        StringBuffer sb = new StringBuffer();
        for( int loc = 0; loc < this.items.length; loc++ ) {
            sb.append( "   PMI2DData[" ).append( loc ).append( "] = " ).append( this.items[loc] ).append( "\n" );
        }
        return sb.toString();
    }


    /**
     * Reads a PMI 2D Data Array
     *
     * @param state             Current reader state
     * @return PMI 2D data array
     */
    public static PmiTwoDDataList read(
            ReaderState state
    ) {
        ByteBuffer buffer = state.getBuffer();

        // The count is checked before allocation; items are then read in stream order from the
        // shared state.
        PmiTwoDText[] items = new PmiTwoDText[ readCount( buffer ) ];
        for( int loc = 0; loc < items.length; loc++ ) {
            items[loc] = PmiTwoDText.read( state );
        }
        return new PmiTwoDDataList( items );
    }


    /**
     * Reads an element count and checks it against the remaining data
     *
     * @param buffer            Data buffer
     * @return Element count
     */
    private static int readCount( ByteBuffer buffer ) {
        // The count is consumed before validation, so the position has moved even when the check
        // fails.
        int count = BinaryReader.readInt( buffer );
        // Bounds the count by the remaining bytes: 9 bytes left allows up to 9, and 10 throws.
        if( count < 0 || count > buffer.remaining() ) {
            throw new IllegalArgumentException( "Found invalid element count: " + count );
        }
        return count;
    }

}
