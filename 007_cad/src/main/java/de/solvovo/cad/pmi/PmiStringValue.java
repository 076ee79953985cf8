package de.solvovo.cad.pmi;

import de.solvovo.cad.jt.Log;
import de.solvovo.cad.reader.BinaryReader;
import de.solvovo.cad.reader.ReaderState;

import java.nio.ByteBuffer;

/**
 * PMI string value
 *
 */
public class PmiStringValue {
    
    /**
     * String value
     */
    private String value;
    
    
    /**
     * Hidden flag
     */
    private Long hiddenFlag;
    
    
    /**
     * Creates a new string value
     * 
     * @param value             String value
     * @param hiddenFlag        Hidden flag (null if not available)
     */
    public PmiStringValue( String value, Long hiddenFlag ) {
        this.value = value;
        this.hiddenFlag = hiddenFlag;
    }
    
    
    /**
     * Returns the human readable form of the string value
     * 
     * @return Human readable form of string value
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append( "   Value       = " ).append( this.value ).append( "\n" );
        sb.append( "   Hidden flag = " ).append( this.hiddenFlag ).append( "\n" );
        return sb.toString();
    }
    
    
    /**
     * Reads the string value
     *  
     * @param state             Current reader state
     * @return Read string value
     */
    public static PmiStringValue read( 
            ReaderState state
    ) {
        ByteBuffer buffer = state.getBuffer();
        
        // The label string comes first; the hidden flag follows only when the block size exceeds
        // 6.
        String value = BinaryReader.readLabelString( buffer );
        // null marks an absent hidden flag, and toString then prints "null".
        Long hiddenFlag = null;
        if( state.getBlockSize() > 6 ) {
            hiddenFlag = BinaryReader.readLong( buffer );
        }
        // Values other than 0 or 1 are only logged as a warning and kept as read. Unlike the model
        // view active flag, they do not abort the read.
        if( hiddenFlag != null && hiddenFlag != 0 && hiddenFlag != 1 ) {
            Log.log( "WARNING", "Found invalid hidden flag: " + hiddenFlag );
        }
        
        return new PmiStringValue( value, hiddenFlag );
    }

}
