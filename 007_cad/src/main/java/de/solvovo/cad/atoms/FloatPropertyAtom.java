/*
 * Decodes a 32-bit float property atom from the reader state's buffer. The buffer holds the object
 * ID header, then a 16-bit version only from scale 10 on, then the float value.
 */
package de.solvovo.cad.atoms;

import de.solvovo.cad.geometry.codec.PropertyAtom;
import de.solvovo.cad.reader.BinaryReader;
import de.solvovo.cad.reader.ReaderState;

import java.nio.ByteBuffer;

/**
 * A 32-bit floating point property object.
 * 
 */
public class FloatPropertyAtom implements PropertyAtom
{
    public static final String FLOAT_GUID = "10dd1019-2ac8-11d1-9b-6b-0-80-c7-bb-59-97";
    
    private ObjectId objectId;            
    private float value;
    
    public FloatPropertyAtom( ObjectId objectId, int version, float value)
    {
        this.objectId =objectId;
        this.value =value;
    }

    public int getObjectId()
    {
        return objectId.getObjectId();
    }

    public float getValue()
    {
        return value;
    }

    @Override
    public String toString()
    {
        StringBuffer sb =new StringBuffer();
        // Only the header is printed; the float value is not included in this text.
        sb.append( "   Base Property Atom Data:\n").append( objectId.toString());
        return sb.toString();
    }

    public static FloatPropertyAtom read( ReaderState state)
    {
        ByteBuffer buffer =state.getBuffer();
        
        ObjectId objectId =ObjectId.read( state);
        
        int version =-1;
        // The version field exists only from scale 10 on. Reading it for a lower scale would shift
        // the float two bytes off its start.
        if( state.getScale() >= 10.0) 
            version =BinaryReader.readUInt16( buffer);           
        
        float value =BinaryReader.readFloat( buffer);
        
        return new FloatPropertyAtom( objectId, version, value);
    }
}
