/*
 * Decodes a segment property atom in this order: the object ID header, a 16-bit version from scale
 * 10 on, a Uuid segment ID, a 32-bit segment type, then scale-dependent trailing ints. Only the ID
 * header, segment ID and type are kept.
 */
package de.solvovo.cad.atoms;

import de.solvovo.cad.geometry.codec.PropertyAtom;
import de.solvovo.cad.geometry.codec.Uuid;
import de.solvovo.cad.reader.BinaryReader;
import de.solvovo.cad.reader.ReaderState;

import java.nio.ByteBuffer;

/**
 * A segment property atom.
 * 
 */
public class SegmentPropertyAtom implements PropertyAtom 
{
    public static final String SEGMENT_GUID = "e0b05be5-fbbd-11d1-a3-a7-0-aa-0-d1-9-54";    
    
    private ObjectId objectId;            
    private Uuid segmentId;
    /**
     * Raw 32-bit type value, stored exactly as read.
     */
    private int segmentType;
    
    public SegmentPropertyAtom( ObjectId objectId, int version, Uuid segmentId, int segmentType, int segmentDataVersion)
    {
        this.objectId =objectId;
        this.segmentId =segmentId;
        this.segmentType =segmentType;                
    }

    public int getObjectId()
    {
        return objectId.getObjectId();
    }

    public String getSegmentId()
    {
        // The segment ID is exposed only as the Uuid's text form.
        return segmentId.toString();
    }

    public int getSegmentType()
    {
        return segmentType;
    }

    @Override
    public String toString()
    {
        StringBuffer sb =new StringBuffer();
        sb.append( "   Base Property Atom Data:\n").append( objectId.toString());
        sb.append( "   Segment ID: ").append( segmentId).append( "\n");
        sb.append( "   Segment type: ").append( segmentType).append( "\n");
        return sb.toString();
    }

    public static SegmentPropertyAtom read( ReaderState state)
    {
        ByteBuffer buffer =state.getBuffer();
        
        ObjectId objectId =ObjectId.read( state);
        
        int version =-1;
        // The version exists only from scale 10 on; reading it earlier would misplace the Uuid.
        if( state.getScale() >= 10.0) 
            version =BinaryReader.readUInt16( buffer);           
        
        // The Uuid is read through the same reader state, so it comes directly after the version
        // or header.
        Uuid segmentId =Uuid.read( state);
        int segmentType =BinaryReader.readInt32( buffer);
        
        int segmentDataVersion =-1;
        // The number of ints that follow the type depends on scale: none below 9, two from 9 up to
        // but not including 10, and one from 10 on.
        if( state.getScale() >= 9.0) 
        {
            segmentDataVersion =BinaryReader.readInt32( buffer); 
            
            // Versions below 10 carry one more int, which is skipped.
            if( state.getScale() < 10.0)
                BinaryReader.readInt32( buffer);
        }
        
        return new SegmentPropertyAtom( objectId, version, segmentId, segmentType, segmentDataVersion);
    }
}
