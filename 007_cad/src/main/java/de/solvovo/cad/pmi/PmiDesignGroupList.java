package de.solvovo.cad.pmi;

import de.solvovo.cad.geometry.codec.Attribute2;
import de.solvovo.cad.pmi2.DesignGroup;
import de.solvovo.cad.reader.BinaryReader;
import de.solvovo.cad.reader.ReaderState;

import java.nio.ByteBuffer;

/**
 * Container class for multiple PMI design group objects
 *
 */
public class PmiDesignGroupList {

    /**
     * PMI design group objects
     */
    private DesignGroup[] entities;


    /**
     * Creates a new PMI design group container
     *
     * @param entities          PMI design group objects
     */
    public PmiDesignGroupList( DesignGroup[] entities ) {
        this.entities = entities;
    }


    /**
     * Returns a human readable form
     *
     * @return Human readable form of object
     */
    @Override
    public String toString() {
        // An empty list prints a placeholder line.
        if( this.entities.length == 0 ) { return "      <No PMIDesignGroupEntity available>"; }

        StringBuffer sb = new StringBuffer();
        for( int loc = 0; loc < this.entities.length; loc++ ) {
            sb.append( "   PMIDesignGroupEntity[" ).append( loc ).append( "]:\n" ).append( this.entities[loc] ).append( "\n" );
        }
        return sb.toString();
    }


    /**
     * Reads a design group list
     *
     * @param state             Current reader state
     * @return PMI design group list
     */
    public static PmiDesignGroupList read(
            ReaderState state
    ) {
        ByteBuffer buffer = state.getBuffer();

        DesignGroup[] entities = new DesignGroup[ readCount( buffer ) ];
        for( int loc = 0; loc < entities.length; loc++ ) {
            // Each group starts with its name as an int; its attributes follow only for block
            // sizes of 3 and above.
            int groupName = BinaryReader.readInt( buffer );
            
            // attributes stays null, not empty, when the block size is below 3, so consumers must
            // tell absent from empty.
            Attribute2[] attributes = null;
            if( state.getBlockSize() >= 3 ) {
                // The attribute count goes through the same range check as the group count before
                // its array is allocated.
                attributes = new Attribute2[ readCount( buffer ) ];
                for( int lAttr = 0; lAttr < attributes.length; lAttr++ ) {
                    attributes[lAttr] = Attribute2.parse( state );
                }
            }
            
            entities[loc] = new DesignGroup( groupName, attributes );
        }
        return new PmiDesignGroupList( entities );
    }


    /**
     * Reads an element count and checks it against the remaining data
     *
     * @param buffer            Data buffer
     * @return Element count
     */
    private static int readCount( ByteBuffer buffer ) {
        // The count is consumed before it is validated, so a failure leaves the position past it.
        int count = BinaryReader.readInt( buffer );
        // Bounds the count by the remaining bytes; with 6 bytes left, 7 throws and 0 gives no
        // entries.
        if( count < 0 || count > buffer.remaining() ) {
            throw new IllegalArgumentException( "Found invalid element count: " + count );
        }
        return count;
    }

}
