/*
 * Reads the header in front of each property atom's data. It holds a 32-bit ID, a version whose
 * layout depends on the reader scale, and a 64-bit base type; only the ID is kept.
 */
package de.solvovo.cad.atoms;

import de.solvovo.cad.geometry.codec.PropertyAtom;
import de.solvovo.cad.reader.BinaryReader;
import de.solvovo.cad.reader.ReaderState;

import java.nio.ByteBuffer;

/**
 * The object ID header that precedes the data of a property atom.
 * 
 */
public class ObjectId implements PropertyAtom
{
    private int id;
    
    public ObjectId( int id, int version, long objectBaseType)
    {
        this.id =id;
    }

    public int getObjectId()
    {
        return id;
    }

    @Override
    public String toString()
    {
        StringBuffer sb =new StringBuffer();
        sb.append( "   Object ID: ").append( id).append( "\n");
        return sb.toString();
    }
    
    public static ObjectId read( ReaderState state)
    {
        ByteBuffer buffer =state.getBuffer();
        
        int id =BinaryReader.readInt32( buffer);
        
        int version =-1;
        
        // Below scale 9 there is no version. Up to but not including 10 it is one byte that must
        // be 1, plus two skipped bytes. From 10 on it is a 16-bit value that must be 2. The header
        // is thus 12, 15 or 14 bytes.
        if( state.getScale() >= 9.0)
        {
            if( state.getScale() < 10.0)
            {
                version =BinaryReader.readUInt8( buffer);
                BinaryReader.readBytes( buffer, 2);
                if( version != 1)
                    throw new IllegalArgumentException( "Found invalid version number: "+version);
            } else // v10
            {
                version =BinaryReader.readUInt16( buffer);
                if( version != 2)
                    throw new IllegalArgumentException( "Found invalid version number: "+version);                
            }
        }
        
        // The base type is always read so that the buffer ends past the full header.
        long objectBaseType =BinaryReader.readInt64( buffer);
        
        return new ObjectId( id, version, objectBaseType);
    }
}
