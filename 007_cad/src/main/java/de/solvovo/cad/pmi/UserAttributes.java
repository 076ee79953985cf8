package de.solvovo.cad.pmi;

import de.solvovo.cad.reader.BinaryReader;
import de.solvovo.cad.reader.ReaderState;

import java.nio.ByteBuffer;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

/**
 * User attribute wrapper
 *
 */
public class UserAttributes {

    /**
     * User attributes
     */
    private Hashtable attributes;


    /**
     * Creates a new user attribute wrapper
     *
     * @param attributes          User attributes
     */
    public UserAttributes( Hashtable attributes ) {
        this.attributes = attributes;
    }


    /**
     * Returns a human readable form
     *
     * @return Human readable form of object
     */
    @Override
    public String toString() {
        // An empty table prints a placeholder line.
        if( this.attributes.size() == 0 ) { return "      <No user attributes available>"; }

        StringBuffer sb = new StringBuffer();
        // Hashtable iteration does not follow insertion order, so the printed order may differ
        // from the stream order.
        for( Map.Entry entry : (Set<Map.Entry>)this.attributes.entrySet() ) {
            sb.append( "   User attribute: " ).append( entry.getKey() ).append( " => " ).append( entry.getValue() ).append( "\n" );
        }
        return sb.toString();
    }


    /**
     * Reads a user attribute wrapper
     *
     * @param state             Current reader state
     * @return User attribute present in the stream
     */
    public static UserAttributes read(
            ReaderState state
    ) {
        ByteBuffer buffer = state.getBuffer();

        Hashtable attributes = new Hashtable();

        // This count is used as read; zero or a negative value leaves the table empty.
        int keyValuePairs   = BinaryReader.readInt( buffer );
        for( int loc = 0; loc < keyValuePairs; loc++ ) {
            // Arguments are evaluated left to right, so the key int is read before the value int.
            // A repeated key keeps only the last value.
            attributes.put( BinaryReader.readInt( buffer ), BinaryReader.readInt( buffer ) );
        }
        return new UserAttributes( attributes );
    }

}
