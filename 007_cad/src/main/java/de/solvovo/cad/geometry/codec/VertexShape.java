/*
 * Reads a vertex-based shape whose layout is chosen by the reader state's scale, and checks each
 * layout's version field. From scale 9 on it reads a rep header and per-vertex LOD data and keeps
 * the LOD data. Below 9 it reads per-vertex VertexShapeLODData and vertex data and keeps the
 * vertex data. As a result, the constructor sets only one of rep and lodData for a parsed shape.
 */
package de.solvovo.cad.geometry.codec;

import de.solvovo.cad.jt.Log;
import de.solvovo.cad.a.b.e.c.metadata.BaseShape;
import de.solvovo.cad.reader.BinaryReader;
import de.solvovo.cad.reader.JtFormatException;
import de.solvovo.cad.reader.ReaderState;

import java.nio.ByteBuffer;

public class VertexShape {

    private VertexData rep;
    private LodData    lodData;

    public VertexShape(VertexShapeLODData vertexShapeLodData, int version, VertexData rep) {
        this.rep = rep;
    }

    public VertexShape(RepHeader repHeader, LodData lodData, int version) {
        this.lodData = lodData;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append("   Vertex based shape compressed Rep data:\n").append(rep).append("\n");
        sb.append("   Vertex shape LOD data:\n").append(lodData).append("\n");

        return sb.toString();
    }

    public VertexData getRep() {
        return rep;
    }

    public LodData getLodData() {
        return lodData;
    }


    public static VertexShape parse(ReaderState me) throws JtFormatException {

        ByteBuffer buffer  = me.getBuffer();

        // The layout depends on the file version
        if (me.getScale() >= 10) {
            // The branches are tested from the highest scale down, so scale 12 takes this one and
            // scale 9 the next.
            RepHeader repHeader = RepHeader.read(me);
            LodData    lodData = LodData.read(me, BaseShape.BINDING_PER_VERTEX);

            // From scale 10 the version is a short, and any value other than 1 is only logged as a
            // warning, so parsing goes on.
            int version = BinaryReader.readShort(buffer);

            if(version != 1) {
                Log.log("WARNING", "Found invalid version number: " + version);
            }

            return new VertexShape(repHeader, lodData, version);
        }

        if (me.getScale() >= 9) {
            RepHeader  repHeader = RepHeader.read(me);
            LodData     lodData  = LodData.read(me, BaseShape.BINDING_PER_VERTEX);

            // At scale 9 the version is an unsigned byte and must be 1 or 2, otherwise
            // IllegalArgumentException is thrown.
            int version = BinaryReader.readUnsignedByte(buffer);

            if (version != 1 && version != 2) {
                throw new IllegalArgumentException("Found invalid version number: " + version);
            }

            return new VertexShape(repHeader, lodData, version);
        }

        if (me.getScale() >= 8) {
            VertexShapeLODData vertexShapeLodData = VertexShapeLODData.read(me, BaseShape.BINDING_PER_VERTEX);

            // At scale 8 the version sits between the LOD data and the vertex data and must be 1.
            int version = BinaryReader.readUnsignedByte(buffer);

            if(version != 1) {
                throw new IllegalArgumentException("Found invalid version number: " + version);
            }

            VertexData rep = VertexData.read(me);

            return new VertexShape(vertexShapeLodData, version, rep);
        }

        // Below scale 8 the version comes first as an int and is not validated.
        int version = BinaryReader.readInt(buffer);

        // Only version 1 carries an extra block: an int length is read, and that many bytes are
        // consumed and discarded before the LOD data.
        if (version == 1) {
            // Skip the length-prefixed block
            BinaryReader.readBytes(buffer, BinaryReader.readInt(buffer));
        }

        VertexShapeLODData vertexShapeLodData = VertexShapeLODData.read(me, BaseShape.BINDING_PER_VERTEX);

        VertexData rep = VertexData.read(me);

        return new VertexShape(vertexShapeLodData, version, rep);
    }

    public static final String uuid = "10dd10ab-2ac8-11d1-9b-6b-0-80-c7-bb-59-97";
}
