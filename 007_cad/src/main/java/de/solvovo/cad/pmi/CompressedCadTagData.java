package de.solvovo.cad.pmi;

import de.solvovo.cad.geometry.codec.ModelHeader;
import de.solvovo.cad.reader.BinaryReader;
import de.solvovo.cad.reader.JtFormatException;
import de.solvovo.cad.reader.ReaderState;

import java.nio.ByteBuffer;

/**
 * Compressed CAD Tag data
 *
 */
public class CompressedCadTagData {
    
    /**
     * Tag information
     */
    private ModelHeader tagData;
    
    
    /**
     * Creates new Compressed CAD Tag data
     * 
     * @param tagData           Tag information
     */
    public CompressedCadTagData( 
            ModelHeader tagData
    ) {
        this.tagData = tagData;
    }
    

    /**
     * Returns a human readable form
     * 
     * @return Human readable form of element data
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append( "   Compressed CAD tag data:\n" ).append( this.tagData ).append( "\n" );
        return sb.toString();
    }

    
    /**
     * Reads Compressed CAD Tag Data
     *  
     * @param state             Current reader state
     * @return Compressed CAD Tag Data
     */
    public static CompressedCadTagData read( 
            ReaderState state
    ) throws JtFormatException {
        ByteBuffer buffer = state.getBuffer();

        // The number of part values is validated before allocation. The parts are read as ints and
        // handed to ModelHeader.read, which reads from the same state after them.
        int[] parts = new int[ readCount( buffer ) ];
        for( int loc = 0; loc < parts.length; loc++ ) { parts[loc] = BinaryReader.readInt(buffer); }
        ModelHeader tagData = ModelHeader.read( state, parts );

        return new CompressedCadTagData( tagData );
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
        // Counts below zero or above the remaining bytes throw; with 4 bytes left, 4 passes and 5
        // fails.
        if( count < 0 || count > buffer.remaining() ) {
            throw new IllegalArgumentException( "Found invalid element count: " + count );
        }
        return count;
    }

}
