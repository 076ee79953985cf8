package de.solvovo.cad.dex.cadimport.jt.model.attributes;

import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;

import java.nio.ByteBuffer;

/**
 * Implements the BaseAttributeData in the JT file specification.
 */
public class BaseAttributeData {

//    ---[ Instance variables ]-------------------------------------------------------------------------------------------

    private int objectId;
    /**
     * This stays -1 below file version 9.0. MaterialAttributeElement.read checks it for 2 to decide
     * whether a reserved long follows.
     */
    private int version;


//    ---[ Constructors ]-------------------------------------------------------------------------------------------------

    public BaseAttributeData(
            int objectId,
            int version,
            int attributeName,
            long objectTypeID,
            long baseTypeIndex) {
        // attributeName, objectTypeID and baseTypeIndex are accepted but not stored.
        super();

        this.objectId = objectId;
        this.version = version;
    }


//    ---[ Interface methods ]--------------------------------------------------------------------------------------------

    public int getObjectId() {
        return this.objectId;
    }

    public int getVersion() {
        return this.version;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb
                .append("BaseAttributeData: ")
                .append("ObjectID='").append(this.objectId).append("'");

        return sb.toString();
    }

    /**
     * Returns a copy that keeps only the object id.
     */
    public BaseAttributeData copy() {
        // Keeps only the object id. The version becomes -1, so a copy never reports version 2.
        BaseAttributeData baseAttributeData = new BaseAttributeData(
                objectId,
                -1,
                -1,
                -1L,
                -1L
        );
        return baseAttributeData;
    }

    /**
     * Reads the base attribute data from the buffer.
     *
     * @param reader Reader with position of the BaseAttribute.
     *
     * @return Decoded attribute data.
     */
    public static BaseAttributeData read(ReaderState reader) {
        ByteBuffer buffer = reader.getBuffer();

        int objectId = BinaryReader.readInt(buffer);

        int version = -1;
        // The version field exists from 9.0. It is 16-bit below 10.0 and 32-bit from 10.0, and
        // only 1 or 2 is accepted.
        if (reader.getVersion() >= 9.0) {
            if (reader.getVersion() < 10.0) {
                version = BinaryReader.readShort(buffer);
            } else {
                version = BinaryReader.readInt(buffer);
            }

            if ((version != 1) && (version != 2)) {
                throw new IllegalArgumentException("Found invalid version number: " + version);
            }

            if (reader.getVersion() < 9.5) {
                // In [9.0, 9.5) two more bytes follow the version.
                BinaryReader.skip(buffer, 2);  // Unknown
            }
        }

        // Always present, whatever the file version.
        int attributeFlags = BinaryReader.readInt(buffer);

        long vertexBasedShapeVersion = -1L;
        // From 8.0 one unsigned long follows, and from 10.0 a second one. Both must be read to
        // keep the buffer aligned even though neither is stored.
        if (reader.getVersion() >= 8.0f) {
            vertexBasedShapeVersion = BinaryReader.readUnsignedLong(buffer);
        }

        long primitiveSetVersion = -1;
        if (reader.getVersion() >= 10.0f) {
            primitiveSetVersion = BinaryReader.readUnsignedLong(buffer);
        }

        BaseAttributeData bad = new BaseAttributeData(
                objectId,
                version,
                attributeFlags,
                vertexBasedShapeVersion,
                primitiveSetVersion
        );

        return bad;
    }

}
