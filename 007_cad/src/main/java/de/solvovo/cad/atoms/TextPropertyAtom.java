/*
 * Decodes a string property atom: the object ID header, a 16-bit version only from scale 10 on,
 * then a string whose layout BinaryReader.readString defines.
 */
package de.solvovo.cad.atoms;

import de.solvovo.cad.geometry.codec.PropertyAtom;
import de.solvovo.cad.reader.BinaryReader;
import de.solvovo.cad.reader.ReaderState;

import java.nio.ByteBuffer;

/**
 * A string property atom.
 * 
 */
public class TextPropertyAtom implements PropertyAtom
{
    public static final String TEXT_GUID = "10dd106e-2ac8-11d1-9b-6b-0-80-c7-bb-59-97";
    
    private ObjectId objectId;
    private String value;
    
    public TextPropertyAtom( ObjectId objectId, int version, String value)
    {
        this.objectId =objectId;
        this.value =value;
    }

    public int getObjectId()
    {
        return objectId.getObjectId();
    }

    public String getValue()
    {
        return value;
    }

    @Override
    public String toString()
    {
        StringBuffer sb =new StringBuffer();
        sb.append( "   Base Property Atom Data:\n").append( objectId.toString());
        // The value is wrapped in single quotes so that empty or space-padded strings stay
        // visible.
        sb.append( "   Value: '").append( value).append( "'\n");
        return sb.toString();
    }

    public static TextPropertyAtom read( ReaderState state)
    {
        ByteBuffer buffer =state.getBuffer();
        
        ObjectId objectId =ObjectId.read( state);
        
        int version =-1;
        // The version is consumed only from scale 10 on; otherwise the string starts right after
        // the header.
        if( state.getScale() >= 10.0) 
            version =BinaryReader.readUInt16( buffer);        
        
        String value =BinaryReader.readString( buffer);
        return new TextPropertyAtom( objectId, version, value);
    }
}
