package de.solvovo.cad.pmi;

import de.solvovo.cad.reader.BinaryReader;
import de.solvovo.cad.reader.ReaderState;

import java.nio.ByteBuffer;

/**
 * Collection of 2D PMI text elements
 *
 */
public class PmiTwoDDataCollection {

    /**
     * PMI two-dimensional text items
     */
    private PmiTwoDText[] items;


    /**
     * Creates a new PMI text collection
     *
     * @param items             PMI two-dimensional text items
     */
    public PmiTwoDDataCollection( PmiTwoDText[] items ) {
        this.items = items;
    }


    /**
     * Returns a human readable form
     *
     * @return Human readable form of object
     */
    @Override
    public String toString() {
        // An empty collection prints a placeholder line.
        if( this.items.length == 0 ) { return "      <No PMI2DData available>"; }

        StringBuffer sb = new StringBuffer();
        for( int loc = 0; loc < this.items.length; loc++ ) {
            sb.append( "   PMI2DData[" ).append( loc ).append( "] = " ).append( this.items[loc] ).append( "\n" );
        }
        return sb.toString();
    }


    /**
     * Reads a 2D Data Collection
     *
     * @param state             Current reader state
     * @return 2D data collection
     */
    public static PmiTwoDDataCollection read(
            ReaderState state
    ) {
        ByteBuffer buffer = state.getBuffer();

        // The count is checked before the array is allocated. Items are then read one after
        // another from the shared state.
        PmiTwoDText[] items = new PmiTwoDText[ readCount( buffer ) ];
        for( int loc = 0; loc < items.length; loc++ ) {
            items[loc] = PmiTwoDText.read( state );
        }
        return new PmiTwoDDataCollection( items );
    }


    /**
     * Reads an element count and checks it against the remaining data
     *
     * @param buffer            Data buffer
     * @return Element count
     */
    private static int readCount( ByteBuffer buffer ) {
        // The count is read before the check, so the position has advanced even when it throws.
        int count = BinaryReader.readInt( buffer );
        // Rejects a negative count or one above the remaining bytes: 12 bytes left allows up to
        // 12, and 13 throws.
        if( count < 0 || count > buffer.remaining() ) {
            throw new IllegalArgumentException( "Found invalid element count: " + count );
        }
        return count;
    }

}
