package de.solvovo.cad.pmi;

import de.solvovo.cad.pmi2.CoordinateSystem;
import de.solvovo.cad.reader.BinaryReader;
import de.solvovo.cad.reader.ReaderState;

import java.nio.ByteBuffer;

/**
 * Container class for multiple PMI coordinate system objects
 *
 */
public class PmiCoordinateSystemList {

    /**
     * PMI coordinate system objects
     */
    private CoordinateSystem[] entities;


    /**
     * Creates a new PMI coordinate system container
     *
     * @param entities          PMI coordinate system objects
     */
    public PmiCoordinateSystemList( CoordinateSystem[] entities ) {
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
        if( this.entities.length == 0 ) { return "      <No PMICoordinateSystemEntities available>"; }

        StringBuffer sb = new StringBuffer();
        for( int loc = 0; loc < this.entities.length; loc++ ) {
            sb.append( "   PMICoordinateSystemEntities[" ).append( loc ).append( "]:\n" ).append( this.entities[loc] ).append( "\n" );
        }
        return sb.toString();
    }


    /**
     * Reads a coordinate system list
     *
     * @param state             Current reader state
     * @return PMI coordinate system list
     */
    public static PmiCoordinateSystemList read(
            ReaderState state
    ) {
        ByteBuffer buffer = state.getBuffer();  
                
        // The count is validated before allocation; each entry is then built directly from the
        // buffer.
        CoordinateSystem[] entities = new CoordinateSystem[ readCount( buffer ) ];
        for( int loc = 0; loc < entities.length; loc++ ) {            
            // Java evaluates arguments left to right, so the int and the three vectors are
            // consumed in the order written. Reordering the arguments would hand vectors to the
            // wrong parameters and shift the stream.
            entities[loc] = new CoordinateSystem(
                    BinaryReader.readInt( buffer ), 
                    BinaryReader.readVector( buffer ),
                    BinaryReader.readVector( buffer ),
                    BinaryReader.readVector( buffer )
            );
        }
        return new PmiCoordinateSystemList( entities );
    }


    /**
     * Reads an element count and checks it against the remaining data
     *
     * @param buffer            Data buffer
     * @return Element count
     */
    private static int readCount( ByteBuffer buffer ) {
        // The count is consumed before the check, so the position has advanced even when it
        // throws.
        int count = BinaryReader.readInt( buffer );
        // Counts below zero or above the remaining bytes throw; with 20 bytes left, 20 passes and
        // 21 fails.
        if( count < 0 || count > buffer.remaining() ) {
            throw new IllegalArgumentException( "Found invalid element count: " + count );
        }
        return count;
    }

}
