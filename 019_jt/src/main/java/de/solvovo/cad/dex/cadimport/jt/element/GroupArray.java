/*
 * Reads a counted list of group records, each made of an object id and, depending on state count
 * and file version, a counted list of attributes. Count widths switch at file version 10.0 for
 * both the outer and the inner counts, and every count is checked before its array is allocated.
 * The records are built inline and passed to the constructor as one array.
 */
package de.solvovo.cad.dex.cadimport.jt.element;

import de.solvovo.cad.dex.cadimport.jt.model.Attribute;
import de.solvovo.cad.dex.cadimport.jt.pmi.GroupRecord;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;

import java.nio.ByteBuffer;

import static de.solvovo.cad.dex.cadimport.jt.io.BinaryReader.readInt;
import static de.solvovo.cad.dex.cadimport.jt.io.BinaryReader.readUnsignedLong;

public class GroupArray
{
    public GroupArray(final GroupRecord[] groupRecordA)
    {
        
        
        
        
    }
    
    
    
    
    public static GroupArray read(final ReaderState state)
    {
        final ByteBuffer buffer = state.getBuffer();
        
        //--- Read all the records ---
        final GroupRecord[] groupRecordA;
        final int groupRecordCount;
        // Signed record count below file version 10.0, unsigned from 10.0 on.
        if(state.getVersion() < 10.0d)
        {
            groupRecordCount = readInt(buffer);
        }
        else
        {
            final long groupRecordCountLong = readUnsignedLong(buffer);
            // An unsigned count such as 3000000000 exceeds Integer.MAX_VALUE and throws here,
            // instead of wrapping to a negative int on the cast.
            if(groupRecordCountLong <= Integer.MAX_VALUE)
            {
                groupRecordCount = (int)groupRecordCountLong;
            }
            else
            {
                throw new IllegalArgumentException(
                    "Read value too large for a Java array: " + groupRecordCountLong);
            }
        }
        // Below version 10.0 the signed read can yield a negative count, which this check rejects
        // along with counts larger than the bytes left.
        if(groupRecordCount < 0 || groupRecordCount > buffer.remaining())
        {
            throw new IllegalArgumentException(
                "Found invalid array size: " + groupRecordCount);
        }
        groupRecordA = new GroupRecord[groupRecordCount];
        for(int groupRecordII=0;groupRecordII<groupRecordA.length;groupRecordII++)
        {
            //--- Read one record ---
            final int objectId = readInt(buffer);
            
            final Attribute[] attributeA;
            // Attribute lists are present when the state count is at least 3 or file version is at least
            // 10.0; otherwise no bytes are read and the attributes stay null, not empty.
            if(state.getCount() >= 3 || state.getVersion() >= 10.0d)
            {
                //--- Read all its attribute(s) ---
                final int attributeCount;
                // The inner count uses the same version switch as the outer one.
                if(state.getVersion() < 10.0d)
                {
                    attributeCount = readInt(buffer);
                }
                else
                {
                    final long attributeCountLong = readUnsignedLong(buffer);
                    // This is the same overflow guard as for the outer count, applied once per
                    // record.
                    if(attributeCountLong <= Integer.MAX_VALUE)
                    {
                        attributeCount = (int)attributeCountLong;
                    }
                    else
                    {
                        throw new IllegalArgumentException(
                            "Read value too large for a Java array: " + attributeCountLong);
                    }
                }
                // The check runs per record, so one corrupt attribute count aborts the whole group
                // array.
                if(attributeCount < 0 || attributeCount > buffer.remaining())
                {
                    throw new IllegalArgumentException(
                        "Found invalid array size: " + attributeCount);
                }
                attributeA = new Attribute[attributeCount];
                for(int attributeII=0;attributeII<attributeA.length;attributeII++)
                {
                    // Attribute.read consumes each attribute through the shared state, so the next
                    // record's object id follows the last attribute.
                    attributeA[attributeII] = Attribute.read(state);
                }
            }
            else
            {
                attributeA = null;
            }
            
            // Each record holds the object id read first and the attribute array read after it, or
            // null.
            groupRecordA[groupRecordII] = new GroupRecord(
                objectId,
                attributeA);
        }
        
        
        
        
        return new GroupArray(
            groupRecordA);
    }
}
