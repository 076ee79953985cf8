/*
 * Reads a shape record as per-vertex LOD data, an unsigned-byte version and vertex data, in that
 * fixed order from one reader state. uuid holds the record's fixed identifier string.
 */
package de.solvovo.cad.geometry.codec;

import de.solvovo.cad.a.b.e.c.metadata.BaseShape;
import de.solvovo.cad.reader.BinaryReader;
import de.solvovo.cad.reader.ReaderState;

import java.nio.ByteBuffer;

public class ShapeRecord {

    public ShapeRecord(VertexShapeLODData vertexShapeLodData, int version, VertexData rep) {
    }

    public static ShapeRecord parse(ReaderState me) throws Exception {

        ByteBuffer buffer  = me.getBuffer();

        VertexShapeLODData vertexShapeLodData = VertexShapeLODData.read(me, BaseShape.BINDING_PER_VERTEX);

        // The version sits between the two blocks and is not checked here.
        int version = BinaryReader.readUnsignedByte(buffer);

        VertexData rep = VertexData.read(me);

        return new ShapeRecord(vertexShapeLodData, version, rep);
    }

    public static final String uuid = "10dd10ab-2ac8-11d1-9b-6b-0-80-c7-bb-59-97";
}
