package de.solvovo.cad.dex.cadimport.jt.property;

import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;
import de.solvovo.cad.dex.cadimport.jt.model.Guid;
import de.solvovo.cad.dex.cadimport.jt.model.Prioritized;

import java.nio.ByteBuffer;

/**
 * <p>Property atom element linking an LSG/LSG-like segment with a chain of LSG-like segments eventually
 * ending with the termination of the chain in a payload data.</p>
 */
public class LateLoadedPropertyAtomElement implements Prioritized {

    public static final String TYPE_GUID = "e0b05be5-fbbd-11d1-a3-a7-0-aa-0-d1-9-54";

    private BasePropertyAtomData baseData;
    private Guid segmentId;
    private int segmentType;
    private int payloadObjectId;

    /**
     * <p>Creates a late-loaded property atom element that refers to another segment.</p>
     * 
     * @param baseData Base data (object ID, version, flags)
     * @param segmentId Unique ID of the segment to load
     * @param segmentType Type of the segment
     * @param payloadObjectId Object ID of the payload to fetch
     */
    public LateLoadedPropertyAtomElement(BasePropertyAtomData baseData, int count, 
            Guid segmentId, int segmentType, int payloadObjectId) {
        this.baseData = baseData;
        this.segmentId = segmentId;
        this.segmentType = segmentType;
        this.payloadObjectId = payloadObjectId;
    }

    @Override
    public int getPriority() {
        return this.baseData.getPriority();
    }

    /**
     * <p>Returns the name of the late loaded property atom element.</p>
     * 
     * @return Name
     */
    @Override
    public String getName() {
        // Both the name and getSegmentIdText() give the segment GUID text, so the element is named
        // by the segment it refers to.
        return this.segmentId.toString();
    }

    public String getSegmentIdText() {
        return this.segmentId.toString();
    }

    /**
     * <p>Returns the segment type.</p>
     * 
     * @return Segment type
     */
    public int getSegmentType() {
        return this.segmentType;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("LateLoadedPropertyAtomElement: ");
        sb.append("BPAD='").append(this.baseData.toString());
        sb.append("', SegmentID='").append(this.segmentId).append("'");
        sb.append(", SegmentType='").append(this.segmentType);
        sb.append("'");
        sb.append(", PayLoadObjectID='").append(this.payloadObjectId).append("'");
        return sb.toString();
    }

    /**
     * <p>Reads a late-loaded property atom element encapsulated in the payload
     * of an LSG segment.</p>
     *
     * @param readerState Access to file and file metadata
     * @return New late-loaded property atom element
     */
    public static LateLoadedPropertyAtomElement read(ReaderState readerState) {
        ByteBuffer bb = readerState.getBuffer();

        // Layout is base data, optional count, segment GUID, segment type, then the
        // version-dependent payload fields; each read advances the shared buffer, so the order must
        // stay.
        BasePropertyAtomData baseData = BasePropertyAtomData.read(readerState);
        int count = -1;
        if (readerState.getVersion() >= 10d) {
            // The count is present only when getVersion() is at least 10; otherwise it stays -1.
            count = BinaryReader.readInt(bb);
        }
        // The GUID is read through the reader state, between the count and the segment type.
        Guid segmentId = Guid.read(readerState);
        int segmentType = BinaryReader.readInt(bb);

        // Below a getVersion() of 9 no payload object ID is stored, so it stays -1.
        int payloadObjectId = -1;
        if (readerState.getVersion() >= 9d) {
            payloadObjectId = BinaryReader.readInt(bb);
            // For getVersion() from 9 up to but not including 10, one extra unsigned int follows the
            // payload object ID. It is read only to keep the buffer position right; from 10 on it
            // is absent.
            if (readerState.getVersion() < 10d) {
                BinaryReader.readInt(bb);
            }
        }
        return new LateLoadedPropertyAtomElement(baseData, count, segmentId, segmentType, payloadObjectId);
    }
}
