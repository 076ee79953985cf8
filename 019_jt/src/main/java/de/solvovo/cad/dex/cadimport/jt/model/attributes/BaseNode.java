package de.solvovo.cad.dex.cadimport.jt.model.attributes;

import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;

import java.nio.ByteBuffer;

/**
 * Implements the BaseNodeData in the JT file specification.
 */
public class BaseNode {

//    ---[ Instance variables ]-------------------------------------------------------------------------------------------

    private ObjectNodeData objectData;
    /**
     * The only shape field kept besides the object data. It holds -1 whenever the file stores a
     * compression level instead, which happens from file version 8.0 on.
     */
    private int compression;


//    ---[ Constructors ]-------------------------------------------------------------------------------------------------

    public BaseNode(
            ObjectNodeData objectData,
            float[][] linkMatrix,
            float[][] indexMatrix,
            float scale,
            int[] ints1,
            int[] ints2,
            int[] ints3,
            long longValue,
            int compression,
            float compressionLevel
    ) {
        // Only objectData and compression are stored. The LOD matrices, pixel count, link arrays,
        // flags and level are accepted but dropped, which is why copy() can pass null and -1 for
        // them.
        super();

        this.objectData = objectData;
        this.compression = compression;
    }


//    ---[ Interface methods ]--------------------------------------------------------------------------------------------

    public int getObjectId() {
        return objectData.getObjectId();
    }

    /**
     * Always a fresh empty array, never null. Shape elements use it as their child ids.
     */
    public int[] getIndices() {
        return new int[0];
    }

    public int[] getLinks() {
        return objectData.getAttributeIds();
    }

    /**
     * Returns the shape compression.
     */
    public int getCompression() {
        return this.compression;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb
                .append("   Base node data:")
                .append('\n')
                .append(this.objectData)
                .append('\n');

        return sb.toString();
    }

    /**
     * Returns a copy holding a copy of the object data and the same compression.
     */
    public BaseNode copy() {
        BaseNode baseNode = new BaseNode(
                objectData.copy(),
                null,
                null,
                -1.0f,
                null,
                null,
                null,
                -1L,
                compression,
                -1.0f);
        return baseNode;
    }

    /**
     * Reads the BaseNode from the buffer.
     *
     * @param reader Reader with position of the BaseNode.
     *
     * @return Read-in base node.
     */
    public static BaseNode read(ReaderState reader) {
        ByteBuffer buffer = reader.getBuffer();

        ObjectNodeData objectNodeData = ObjectNodeData.read(reader);

        // Shape LOD data
        int version = -1;
        // The version field exists only from file version 9.0. It is 16-bit below 10.0 and 32-bit from
        // 10.0, and any value other than 1 aborts the read.
        if (reader.getVersion() >= 9.0) {
            if (reader.getVersion() < 10.0) {
                version = BinaryReader.readShort(buffer);
            } else {
                version = BinaryReader.readInt(buffer);
            }

            if (version != 1) {
                throw new IllegalArgumentException("Found invalid version number: " + version);
            }
        }

        float[][] minLODLinks = null;

        // The min-LOD matrix is present only below 10.0. From 10.0 the max-LOD matrix comes next.
        if (reader.getVersion() < 10.0) {
            minLODLinks = BinaryReader.readFloatMatrix(buffer);
        }

        float[][] maxLODLinks = BinaryReader.readFloatMatrix(buffer);

        float pixelsInLOD = BinaryReader.readFloat(buffer);

        int[] instanceNodeLinks = BinaryReader.readIntArray(buffer, 2);
        int[] rangeLODNodeLinks = BinaryReader.readIntArray(buffer, 2);
        int[] vertexShapeNodeLinks = BinaryReader.readIntArray(buffer, 2);

        // These fields are read only to move the buffer past them. Their order must match the file
        // even though nothing but compression is kept.
        long nodeFlags = BinaryReader.readUnsignedLong(buffer);

        // Shape node data
        int compression = -1;
        float shapeVertexCompressionLevel = -1;     // 0..1

        // Below 8.0 an index compression is stored. From 8.0 a float level in 0..1 is stored
        // instead; a level of 1.5, for example, aborts the read.
        if (reader.getVersion() < 8.0f) {
            compression = BinaryReader.readInt(buffer);
        } else {
            shapeVertexCompressionLevel = BinaryReader.readFloat(buffer);

            if ((reader.getVersion() >= 8.0f) && ((shapeVertexCompressionLevel < 0.0)|| (shapeVertexCompressionLevel > 1.0))) {
                throw new IllegalArgumentException("Found invalid compression level: " + shapeVertexCompressionLevel);
            }
        }

        BaseNode partitionNodeElement = new BaseNode(
                objectNodeData,
                minLODLinks,
                maxLODLinks,
                pixelsInLOD,
                instanceNodeLinks,
                rangeLODNodeLinks,
                vertexShapeNodeLinks,
                nodeFlags,
                compression,
                shapeVertexCompressionLevel
        );

        return partitionNodeElement;
    }

}
