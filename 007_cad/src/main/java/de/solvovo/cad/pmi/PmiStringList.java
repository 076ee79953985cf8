package de.solvovo.cad.pmi;

import de.solvovo.cad.reader.BinaryReader;
import de.solvovo.cad.reader.ReaderState;

import java.nio.ByteBuffer;

/**
 * Container class for multiple PMI string objects
 *
 */
public class PmiStringList {
    
    /**
     * Strings
     */
    private String[] strings;
    
    
    /**
     * Creates new PMI string container
     * 
     * @param strings           Strings
     */
    public PmiStringList( String[] strings ) {
        this.strings = strings;
    }
    
    
    /**
     * Returns a human readable form
     * 
     * @return Human readable form of object
     */
    @Override
    public String toString() {
        // An empty list prints a placeholder line.
        if( this.strings.length == 0 ) { return "      <No PMIString available>"; }
        
        StringBuffer sb = new StringBuffer();
        for( int loc = 0; loc < this.strings.length; loc++ ) {
            sb.append( "   PMIString[" ).append( loc ).append( "] = " ).append( this.strings[loc] ).append( "\n" );
        }
        return sb.toString();
    }
    
    
    /**
     * Reads a PMI string list
     *  
     * @param state             Current reader state
     * @return PMI string list
     */
    public static PmiStringList read( 
            ReaderState state
    ) {
        ByteBuffer buffer = state.getBuffer();
        
        // The count is validated before allocation; strings are then read one after another from
        // the buffer.
        String[] strings = new String[ readCount( buffer ) ];
        for( int loc = 0; loc < strings.length; loc++ ) {
            strings[loc] = BinaryReader.readString( buffer );
        }
        return new PmiStringList( strings );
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
        // Bounds the count by the remaining bytes; with 7 bytes left, 8 throws and 0 gives an
        // empty array.
        if( count < 0 || count > buffer.remaining() ) {
            throw new IllegalArgumentException( "Found invalid element count: " + count );
        }
        return count;
    }

}
