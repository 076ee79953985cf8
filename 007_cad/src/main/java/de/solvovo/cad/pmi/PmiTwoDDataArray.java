package de.solvovo.cad.pmi;

import de.solvovo.cad.reader.BinaryReader;
import de.solvovo.cad.reader.ReaderState;

import java.nio.ByteBuffer;

/**
 * Wrapper around an array of PMI Text data elements
 *
 */
public class PmiTwoDDataArray {

    /**
     * PMI two-dimensional text items
     */
    private PmiTwoDText[] items;


    /**
     * Creates a new PMI text collection
     *
     * @param items             PMI two-dimensional text items
     */
    public PmiTwoDDataArray( PmiTwoDText[] items ) {
        this.items = items;
    }


    /**
     * Returns a human readable form
     *
     * @return Human readable form of object
     */
    @Override
    public String toString() {
        // An empty array prints a placeholder line instead of nothing.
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
     * @return Created 2D data array
     */
    public static PmiTwoDDataArray read(
            ReaderState state
    ) {
        ByteBuffer buffer = state.getBuffer();
        
        // The count is validated before the array is allocated. Each text element is then read
        // from the same state in order.
        PmiTwoDText[] items = new PmiTwoDText[ readCount( buffer ) ];
        for( int loc = 0; loc < items.length; loc++ ) {
            items[loc] = PmiTwoDText.read( state );
        }
        return new PmiTwoDDataArray( items );
    }


    /**
     * Reads an element count and checks it against the remaining data
     *
     * @param buffer            Data buffer
     * @return Element count
     */
    private static int readCount( ByteBuffer buffer ) {
        // The count is read before it is checked, so a failure leaves the position past it.
        int count = BinaryReader.readInt( buffer );
        // Rejects negative counts or counts above the remaining bytes; with 2 bytes left, 3 throws
        // and 0 yields no items.
        if( count < 0 || count > buffer.remaining() ) {
            throw new IllegalArgumentException( "Found invalid element count: " + count );
        }
        return count;
    }

}
