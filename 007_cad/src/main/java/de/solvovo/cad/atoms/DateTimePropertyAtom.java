/*
 * Decodes a date-time property atom and keeps it as one text timestamp. ObjectId.read first
 * consumes the header from the reader state's buffer. A 16-bit version follows only when the scale
 * is at least 10. Six unsigned 16-bit fields come last: year, month, day, hour, minute and second.
 */
package de.solvovo.cad.atoms;

import de.solvovo.cad.geometry.codec.PropertyAtom;
import de.solvovo.cad.reader.BinaryReader;
import de.solvovo.cad.reader.ReaderState;

import java.nio.ByteBuffer;

/**
 * A date-time atom.
 * 
 */
public class DateTimePropertyAtom implements PropertyAtom  
{
    public static final String DATE_TIME_GUID = "ce357246-38fb-11d1-a5-6-0-60-97-bd-c6-e1";
    
    private ObjectId objectId;            
    private String dateTime;
    
    public DateTimePropertyAtom( ObjectId objectId, int version, short year, short month, short day, short hour, short minute, short second)
    {
        this.objectId =objectId;        
        // Fields are joined without zero padding, so year 2004, month 3, day 7 at 9:05:00 gives
        // "2004-3-7 9:5:0".
        this.dateTime =year+"-"+month+"-"+day+ " "+ hour+":"+minute+":"+second;
    }

    public int getObjectId()
    {
        return objectId.getObjectId();
    }

    public String getDateTime()
    {
        return dateTime;
    }

    @Override
    public String toString()
    {
        StringBuffer sb =new StringBuffer();
        // Only the object ID header is printed; the date-time text does not appear in this output.
        sb.append( "   Base Property Atom Data:\n").append( objectId.toString());
        return sb.toString();
    }

    public static DateTimePropertyAtom read( ReaderState state)
    {
        ByteBuffer buffer =state.getBuffer();
        
        // The header must be read first because it advances the shared buffer to the atom's own
        // data.
        ObjectId objectId =ObjectId.read( state);
        
        int version =-1;
        if( state.getScale() >= 10.0) 
            version =BinaryReader.readUInt16( buffer);        
        
        // Each unsigned value is narrowed to short, so a stored 40000 becomes 40000 - 65536 =
        // -25536.
        short year =(short)BinaryReader.readUInt16( buffer);
        short month =(short)BinaryReader.readUInt16( buffer);
        short day =(short)BinaryReader.readUInt16( buffer);
        short hour =(short)BinaryReader.readUInt16( buffer);
        short minute =(short)BinaryReader.readUInt16( buffer);
        short second =(short)BinaryReader.readUInt16( buffer);
        return new DateTimePropertyAtom( objectId, version, year, month, day, hour, minute, second);        
    }
}
