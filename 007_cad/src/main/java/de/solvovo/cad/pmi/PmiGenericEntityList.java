package de.solvovo.cad.pmi;

import de.solvovo.cad.pmi2.PmiEntity;
import de.solvovo.cad.reader.BinaryReader;
import de.solvovo.cad.reader.ReaderState;

import java.nio.ByteBuffer;

/**
 * Collection of Generic PMI entities
 *
 */
public class PmiGenericEntityList {

    /**
     * Generic PMI entities
     */
    private PmiEntity[] items;


    /**
     * Creates a new generic PMI entity collection
     *
     * @param items             Generic PMI entities
     */
    public PmiGenericEntityList( PmiEntity[] items ) {
        this.items = items;
    }


    /**
     * Returns a human readable form
     *
     * @return Human readable form of object
     */
    @Override
    public String toString() {
        // An empty list prints a placeholder line rather than nothing.
        if( this.items.length == 0 ) { return "      <No GenericPMIEntity available>"; }

        StringBuffer sb = new StringBuffer();
        for( int loc = 0; loc < this.items.length; loc++ ) {
            sb.append( "   GenericPMIEntity[" ).append( loc ).append( "]:\n" ).append( this.items[loc] ).append( "\n" );
        }
        return sb.toString();
    }


    /**
     * Reads a Generic PMI entity List
     *
     * @param state             Current reader state
     * @return Generic PMI entity list
     */
    public static PmiGenericEntityList read(
            ReaderState state
    ) {
        ByteBuffer buffer = state.getBuffer();

        // The count is validated against the remaining bytes before allocation. Each entity is
        // then read from the same state in stream order.
        PmiEntity[] items = new PmiEntity[ readCount( buffer ) ];
        for( int loc = 0; loc < items.length; loc++ ) {
            items[loc] = PmiEntity.read( state );
        }
        return new PmiGenericEntityList( items );
    }


    /**
     * Reads an element count and checks it against the remaining data
     *
     * @param buffer            Data buffer
     * @return Element count
     */
    private static int readCount( ByteBuffer buffer ) {
        // The count is consumed even if the check below throws, so the buffer position has moved
        // on.
        int count = BinaryReader.readInt( buffer );
        // Rejects negative counts and counts above the remaining bytes; with 5 bytes left, 6 fails
        // and 5 passes.
        if( count < 0 || count > buffer.remaining() ) {
            throw new IllegalArgumentException( "Found invalid element count: " + count );
        }
        return count;
    }

}
