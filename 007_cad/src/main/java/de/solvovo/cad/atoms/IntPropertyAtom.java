/*
 * Decodes a 32-bit integer property atom: the object ID header, a 16-bit version only when the
 * scale is at least 10, then the signed value.
 */
package de.solvovo.cad.atoms;

import de.solvovo.cad.geometry.codec.PropertyAtom;
import de.solvovo.cad.reader.BinaryReader;
import de.solvovo.cad.reader.ReaderState;

import java.nio.ByteBuffer;

/**
 * A 32-bit integer property object.
 * 
 */
public class IntPropertyAtom implements PropertyAtom
{
    public static final String INT_GUID = "10dd102b-2ac8-11d1-9b-6b-0-80-c7-bb-59-97";

    private ObjectId objectId;            
    private int value;

    public IntPropertyAtom( ObjectId objectId, int version, int value)
    {
        this.objectId =objectId;
        this.value =value;
    }

    public int getObjectId()
    {
        return objectId.getObjectId();
    }

    public int getValue()
    {
        return value;
    }

    @Override
    public String toString()
    {
        StringBuffer sb =new StringBuffer();
        // Only the header is printed; the integer value is left out of the text.
        sb.append( "   Base Property Atom Data:\n").append( objectId.toString());
        return sb.toString();
    }

    public static IntPropertyAtom read( ReaderState state)
    {
        ByteBuffer buffer =state.getBuffer();
        
        ObjectId objectId =ObjectId.read( state);
        
        int version =-1;
        // The version is consumed only from scale 10 on; for lower scales the value starts right
        // after the header.
        if( state.getScale() >= 10.0) 
            version =BinaryReader.readUInt16( buffer);           
        
        // The value is read as a signed 32-bit integer, so no unsigned range applies.
        int value =BinaryReader.readInt32( buffer);
        
        return new IntPropertyAtom( objectId, version, value);
    }
}
