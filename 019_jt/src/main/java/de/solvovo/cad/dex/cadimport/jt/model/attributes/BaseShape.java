/*
 * Decodes the shape data that shape node elements share. It reads a BaseNode, then a block of
 * shape fields whose layout depends on the reader's file version and on the kind byte the caller
 * passes, and wraps only that BaseNode in the result. Every getter forwards to the wrapped node,
 * so object id, indices, links and compression all come from BaseNode. copy rebuilds the shape
 * around BaseNode.copy.
 */
package de.solvovo.cad.dex.cadimport.jt.model.attributes;

import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;
import de.solvovo.cad.dex.cadimport.jt.model.compression.AttributeCoder;

import java.nio.ByteBuffer;

/**
 * Implements the BaseShapeData in the JT file specification.
 */
public class BaseShape {

//    ---[ Constants ]----------------------------------------------------------------------------------------------------

    public static byte KIND_NONE = 0;
    /**
     * Kinds passed to read(). They decide whether binding fields are present at file version 8.0 and
     * below 7.0.
     */
    public static byte KIND_POLYLINE = 1;
    /**
     * read tests only KIND_NONE, at exactly file version 8.0, and KIND_VERTEX, below 7.0. A
     * KIND_POLYLINE caller therefore gets bindings and a coder read at 8.0, and nothing extra
     * below 7.0.
     */
    public static byte KIND_VERTEX = 2;


//    ---[ Instance variables ]-------------------------------------------------------------------------------------------

    private BaseNode baseData;


//    ---[ Constructors ]-------------------------------------------------------------------------------------------------

    public BaseShape(
            BaseNode shapeLODData,
            int shapeNodeData,
            int shape,
            int dataID,
            AttributeCoder codec) {
        super();

        baseData = shapeLODData;
    }

    /**
     * The 9.0-and-later path of read uses this overload. It differs from the other constructor by
     * taking a long in third position and a trailing long.
     */
    public BaseShape(
            BaseNode baseData,
            int vertexShapeVersion,
            long attributeBindingFlags,
            AttributeCoder primitiveSetVersion,
            long vertexBasedShapeVersion
    ) {
        super();

        this.baseData = baseData;
    }


//    ---[ Interface methods ]--------------------------------------------------------------------------------------------

    public int getObjectId() {
        return baseData.getObjectId();
    }

    public int[] getIndices() {
        return baseData.getIndices();
    }

    public int[] getLinks() {
        return baseData.getLinks();
    }

    /**
     * Returns the shape compression.
     */
    public int getCompression() {
        return baseData.getCompression();
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb
                .append("   Base shape data:")
                .append('\n')
                .append(this.baseData)
                .append('\n');

        return sb.toString();
    }

    /**
     * Returns a copy holding a copy of the base data.
     */
    public BaseShape copy() {
        BaseShape baseShape = new BaseShape(
                baseData.copy(),
                -1,
                -1,
                -1,
                null
        );
        return baseShape;
    }

    /**
     * Below 9.0 there are three cases. From 8.0 up to 9.0 it reads three bindings and a coder,
     * unless the file is exactly 8.0 and the type is KIND_NONE. From 7.0 up to 8.0 it reads
     * nothing more. Below 7.0 it reads the three bindings, with no coder, and only for
     * KIND_VERTEX.
     */
    public static BaseShape read(ReaderState reader, byte type) {
        ByteBuffer buffer = reader.getBuffer();

        BaseNode shapeLODData = BaseNode.read(reader);

        int vertexShapeVersion = -1;
        // This branch returns early. The version field is 16-bit below 10.0 and 32-bit from 10.0,
        // and any value outside 0 to 2 aborts the read.
        if (reader.getVersion() >= 9.0) {
            if (reader.getVersion() < 10.0) {
                vertexShapeVersion = BinaryReader.readShort(buffer);
            } else {
                vertexShapeVersion = BinaryReader.readInt(buffer);
            }

            if ((vertexShapeVersion < 0) || (vertexShapeVersion > 2)) {
                throw new IllegalArgumentException("Found invalid version number: " + vertexShapeVersion);
            }

            // The binding flags are a 64-bit value at every version that reaches this branch.
            long attributeBindingFlags = BinaryReader.readLong(buffer);

            AttributeCoder primitiveSetCoder = null;
            long vertexBasedShapeVersion = -1L;
            // Only 9.x files carry the coder. They also carry a trailing long unless the vertex
            // shape version is 1. For example, a 9.5 file with vertex shape version 2 reads the
            // coder and then the long, while a 10.0 file reads neither and keeps null and -1.
            if (reader.getVersion() < 10.0) {
                primitiveSetCoder = AttributeCoder.read(reader);
                if (vertexShapeVersion != 1) {
                    vertexBasedShapeVersion = BinaryReader.readLong(buffer);
                }
            }

            return new BaseShape(
                    shapeLODData,
                    vertexShapeVersion,
                    attributeBindingFlags,
                    primitiveSetCoder,
                    vertexBasedShapeVersion
            );
        }

        int normalBinding = -1;
        int textureCoordBinding = -1;
        int colorBinding = -1;
        AttributeCoder attributeCoder = null;

        if (reader.getVersion() >= 8.0f) {
            // At exactly 8.0, a KIND_NONE shape reads no bindings. An 8.5 file reads them whatever
            // the kind, and so does an 8.0 polyline.
            if ((reader.getVersion() != 8.0f) || (type != KIND_NONE)) {   // Not read for v8.0 shapes of kind none
                normalBinding = BinaryReader.readInt(buffer);
                // Each binding must lie between 0 and 3. The first value outside that range
                // throws, so the fields after it are not read.
                if ((normalBinding < 0) || (normalBinding > 3)) {
                    throw new IllegalArgumentException("Found invalid normal binding: " + normalBinding);
                }

                textureCoordBinding = BinaryReader.readInt(buffer);
                if ((textureCoordBinding < 0) || (textureCoordBinding > 3)) {
                    throw new IllegalArgumentException("Found invalid texture coordinate binding: " + textureCoordBinding);
                }

                colorBinding = BinaryReader.readInt(buffer);
                if ((colorBinding < 0) || (colorBinding > 3)) {
                    throw new IllegalArgumentException("Found invalid color binding: " + colorBinding);
                }

                attributeCoder = AttributeCoder.read(reader);
            }
        } else if (reader.getVersion() < 7.0) {
            // Files below 7.0 carry bindings only for vertex shapes and never a coder, so
            // attributeCoder stays null here.
            if (type == KIND_VERTEX) {
                normalBinding = BinaryReader.readInt(buffer);
                if ((normalBinding < 0) || (normalBinding > 3)) {
                    throw new IllegalArgumentException("Found invalid normal binding: " + normalBinding);
                }

                textureCoordBinding = BinaryReader.readInt(buffer);
                if ((textureCoordBinding < 0) || (textureCoordBinding > 3)) {
                    throw new IllegalArgumentException("Found invalid texture coordinate binding: " + textureCoordBinding);
                }

                colorBinding = BinaryReader.readInt(buffer);
                if ((colorBinding < 0) || (colorBinding > 3)) {
                    throw new IllegalArgumentException("Found invalid color binding: " + colorBinding);
                }
            }
        }

        // Every path below 9.0 ends here. Any binding that was not read is passed as -1.
        BaseShape vertexShape = new BaseShape(
                shapeLODData,
                normalBinding,
                textureCoordBinding,
                colorBinding,
                attributeCoder
        );

        return vertexShape;
    }

}
