package de.solvovo.cad.pmi;

import de.solvovo.cad.reader.BinaryReader;
import de.solvovo.cad.reader.ReaderState;

import java.nio.ByteBuffer;

/**
 * Collection of 2D PMI text elements
 *
 */
public class PmiTwoDDataSet {

    /**
     * PMI two-dimensional text items
     */
    private PmiTwoDText[] items;


    /**
     * Creates a new PMI text collection
     *
     * @param items             PMI two-dimensional text items
     */
    public PmiTwoDDataSet( PmiTwoDText[] items ) {
        this.items = items;
    }


    /**
     * Returns a human readable form
     *
     * @return Human readable form of object
     */
    @Override
    public String toString() {
        // An empty set prints a single placeholder line instead of an empty string.
        if( this.items.length == 0 ) { return "      <No PMI2DData available>"; }

        StringBuffer sb = new StringBuffer();
        for( int loc = 0; loc < this.items.length; loc++ ) {
            sb.append( "   PMI2DData[" ).append( loc ).append( "] = " ).append( this.items[loc] ).append( "\n" );
        }
        return sb.toString();
    }


    /**
     * Reads a PMI 2D Data Collection
     *  
     * @param state             Current reader state
     * @return Created PMI 2D data Collection
     */
    public static PmiTwoDDataSet read( 
            ReaderState state 
    ) {
        ByteBuffer buffer = state.getBuffer();
        
        // The count is checked before the array is allocated, so a corrupt count fails before any
        // allocation. The items are then read in stream order from the shared state.
        PmiTwoDText[] items = new PmiTwoDText[ readCount( buffer ) ];
        for( int loc = 0; loc < items.length; loc++ ) {
            items[loc] = PmiTwoDText.read( state );
        }
        return new PmiTwoDDataSet( items );
    }


    /**
     * Reads an element count and checks it against the remaining data
     *
     * @param buffer            Data buffer
     * @return Element count
     */
    private static int readCount( ByteBuffer buffer ) {
        // The count is consumed before validation, so the buffer position has advanced even when
        // the check throws.
        int count = BinaryReader.readInt( buffer );
        // The bound assumes each element takes at least one byte. With 10 bytes left, a count of
        // 11 is rejected, while 0 yields an empty array.
        if( count < 0 || count > buffer.remaining() ) {
            throw new IllegalArgumentException( "Found invalid element count: " + count );
        }
        return count;
    }

}
