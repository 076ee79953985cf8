package de.solvovo.cad.pmi;

import de.solvovo.cad.reader.ReaderState;

/**
 * Key string value pair
 *
 */
public class PmiKeyValuePair {
    
    /**
     * Key string
     */
    private PmiStringValue key;
    
    
    /**
     * Value string
     */
    private PmiStringValue value;
    
    
    /**
     * Creates a new key string value pair
     * 
     * @param key               Key string
     * @param value             Value string
     */
    public PmiKeyValuePair( PmiStringValue key, PmiStringValue value ) {
        this.key    = key;
        this.value  = value;
    }
    
    
    /**
     * Returns the human readable form of the string value
     * 
     * @return Human readable form of string value
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // A null key or value prints as "null".
        sb.append( "   Key   = " ).append( this.key ).append( "\n" );
        sb.append( "   Value = " ).append( this.value ).append( "\n" );
        return sb.toString();
    }
    
    
    /**
     * Reads the Key string value pair
     *  
     * @param state             Current reader state
     * @return Read key string value pair
     */
    public static PmiKeyValuePair read( 
            ReaderState state
    ) {
        // Java evaluates constructor arguments left to right, so the key string is read from the
        // stream before the value. Swapping the two calls would swap key and value.
        return new PmiKeyValuePair( 
                PmiStringValue.read( state ),
                PmiStringValue.read( state )
        );
    }

}
