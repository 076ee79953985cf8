package de.solvovo.cad.pmi;

import de.solvovo.cad.reader.BinaryReader;
import de.solvovo.cad.reader.ReaderState;

import java.nio.ByteBuffer;

/**
 * Collection of PMI 2D text elements
 *
 */
public class PmiTwoDDataGroup {

    /**
     * PMI two-dimensional text items
     */
    private PmiTwoDText[] items;


    /**
     * Creates a new PMI text collection
     *
     * @param items             PMI two-dimensional text items
     */
    public PmiTwoDDataGroup( PmiTwoDText[] items ) {
        this.items = items;
    }


    /**
     * Returns a human readable form
     *
     * @return Human readable form of object
     */
    @Override
    public String toString() {
        // An empty group prints a placeholder line.
        if( this.items.length == 0 ) { return "      <No PMI2DData available>"; }

        StringBuffer sb = new StringBuffer();
        for( int loc = 0; loc < this.items.length; loc++ ) {
            sb.append( "   PMI2DData[" ).append( loc ).append( "] = " ).append( this.items[loc] ).append( "\n" );
        }
        return sb.toString();
    }


    /**
     * Reads a PMI 2D Data Group
     *
     * @param state             Current reader state
     * @return Created 2D data group
     */
    public static PmiTwoDDataGroup read(
            ReaderState state
    ) {
        ByteBuffer buffer = state.getBuffer();

        // The count is checked before allocation; items are then read in stream order from the
        // shared state.
        PmiTwoDText[] items = new PmiTwoDText[ readCount( buffer ) ];
        for( int loc = 0; loc < items.length; loc++ ) {
            items[loc] = PmiTwoDText.read( state );
        }
        return new PmiTwoDDataGroup( items );
    }


    /**
     * Reads an element count and checks it against the remaining data
     *
     * @param buffer            Data buffer
     * @return Element count
     */
    private static int readCount( ByteBuffer buffer ) {
        // The count is read before validation, so the position has advanced even when the check
        // throws.
        int count = BinaryReader.readInt( buffer );
        // Bounds the count by the remaining bytes: 1 byte left allows 0 or 1, and 2 throws.
        if( count < 0 || count > buffer.remaining() ) {
            throw new IllegalArgumentException( "Found invalid element count: " + count );
        }
        return count;
    }

}
