/*
 * Reads vertex shape data whose layout depends on state.getScale(). From 8.0 upward it reads a
 * ByteBlock and a version number (both only from 9.0), the per-face LOD data and a version field,
 * and reads VertexData only below 9.0. Below 8.0 it reads an array type with optional auxiliary
 * bytes, then the LOD data and VertexData. The instance keeps the LOD data and vertex data, and
 * toString prints only the LOD part.
 */
package de.solvovo.cad.geometry.codec;

import de.solvovo.cad.reader.BinaryReader;
import de.solvovo.cad.reader.JtFormatException;
import de.solvovo.cad.reader.ReaderState;
import de.solvovo.cad.a.b.e.c.metadata.BaseShape;

import java.nio.ByteBuffer;

/**
 * Vertex shape data object.
 */
public class VertexShapeData {
    public static final String typeId = "10dd10a1-2ac8-11d1-9b-6b-0-80-c7-bb-59-97";

    private VertexShapeLODData shapeLod;

    private VertexData lodData;

    public VertexShapeData(ByteBlock compressedArrayProxyData, VertexShapeLODData shapeLod, int version, VertexData lodData) {
        this.shapeLod = shapeLod;
        this.lodData = lodData;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append("   Vertex shape LOD data:\n");
        sb.append(shapeLod).append("\n");

        return sb.toString();
    }

    public VertexShapeLODData getShapeLod() {
        return shapeLod;
    }

    public VertexData getLodData() {
        return lodData;
    }

    public static VertexShapeData read(ReaderState state) throws JtFormatException {
        VertexShapeData ret = null;

        // Each scale check in this method decides whether a field is present in the stream, so
        // reordering or dropping one would misread every later field.
        if (state.getScale() >= 8.0) {

            ByteBlock compressedArrayProxyData = null;
            if (state.getScale() >= 9.0) {
                compressedArrayProxyData = ByteBlock.read(state);
            }

            if (state.getScale() >= 9.0) {
                VersionNumber.read(state);
            }

            // LOD data is read with per-face binding in both layouts.
            VertexShapeLODData vertexLod = VertexShapeLODData.read(state, BaseShape.BINDING_PER_FACE);

            int version = -1;
            // The version field widens from a byte to a short at scale 10.0: at 9.5 one byte is
            // read, at 10.0 a short.
            if (state.getScale() >= 10.0) {
                version = BinaryReader.readShort(state.getBuffer());
            } else {
                version = BinaryReader.readByte(state.getBuffer());
            }

            if (state.getScale() < 8.0) {
                if (version != 0) {
                    throw new IllegalArgumentException("Found invalid version number: " + version);
                }
            }
            // Within this branch the version must equal 1, otherwise reading stops with an
            // IllegalArgumentException.
            if (state.getScale() >= 8.0) {
                if (version != 1) {
                    throw new IllegalArgumentException("Found invalid version number: " + version);
                }
            }

            VertexData vd = null;
            // From 9.0 on no VertexData follows, so lodData stays null and getLodData returns
            // null.
            if (state.getScale() < 9.0) {
                vd = VertexData.read(state);
            }

            ret = new VertexShapeData(compressedArrayProxyData, vertexLod, version, vd);
        } else {

            ByteBuffer buffer = state.getBuffer();

            int arrayType = BinaryReader.readInt(buffer);

            // Auxiliary data exists only for array type 1; its byte count comes first and the
            // bytes are skipped.
            if (arrayType == 1) {
                int arrayAuxDataByteCount = BinaryReader.readInt(buffer);

                BinaryReader.readBytes(buffer, arrayAuxDataByteCount);
            }
            VertexShapeLODData vertexLod = VertexShapeLODData.read(state, BaseShape.BINDING_PER_FACE);
            VertexData vd = VertexData.read(state);
            // No version is read in this layout, so -1 is passed.
            int version = -1;
            ret = new VertexShapeData(null, vertexLod, version, vd);
        }
        return ret;
    }

}
