/*
 * Decodes an integer index property atom: the object ID header followed directly by a signed
 * 32-bit index.
 */
package de.solvovo.cad.atoms;

import de.solvovo.cad.geometry.codec.PropertyAtom;
import de.solvovo.cad.reader.BinaryReader;
import de.solvovo.cad.reader.ReaderState;

import java.nio.ByteBuffer;

/**
 * An integer index property object.
 * 
 */
public class IndexPropertyAtom implements PropertyAtom
{
    public static final String INDEX_GUID = "10dd1091-2ac8-11d1-9b-6b-0-80-c7-bb-59-97";
    
    private ObjectId objectId;            
    private int index;
    
    public IndexPropertyAtom( ObjectId objectId, int index)
    {
        this.objectId =objectId;        
        this.index =index;
    }

    public int getObjectId()
    {
        return objectId.getObjectId();
    }

    public int getIndex()
    {
        return index;
    }

    @Override
    public String toString()
    {
        StringBuffer sb =new StringBuffer();
        // Only the object ID header is printed, not the index.
        sb.append( "   Base Property Atom Data:\n").append( objectId.toString());
        return sb.toString();
    }

    public static IndexPropertyAtom read( ReaderState state)
    {
        ByteBuffer buffer =state.getBuffer();
        
        ObjectId objectId =ObjectId.read( state);
        
        // Unlike the other atoms in this package, no version field comes before the value at any
        // scale, so the index follows the header at once.
        int index =BinaryReader.readInt32( buffer);
        
        return new IndexPropertyAtom( objectId, index);
    }
}
