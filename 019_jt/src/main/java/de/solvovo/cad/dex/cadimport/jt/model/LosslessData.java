/*
 * Reads a block of per-vertex float data, stored either zlib-compressed or raw, and splits it into
 * separate texture coordinate, colour, normal and vertex lists. read takes two I32 sizes and
 * builds one float array, from the decompressed bytes or straight from the stream buffer. It then
 * walks that array record by record, and the getters hand out the colour, normal and vertex lists.
 */
package de.solvovo.cad.dex.cadimport.jt.model;

import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ImportException;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class LosslessData {

    private List colors;
    private List normals;
    private List vertices;

    public LosslessData(List textureCoords, List colors, List normals, List vertices) {
        this.colors  = colors;
        this.normals = normals;
        this.vertices = vertices;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append("   Colors: ").append(colors).append("\n");
        sb.append("   Normals: ").append(normals).append("\n");
        sb.append("   Vertices: ").append(vertices).append("\n");

        return sb.toString();
    }


    public List getVertices() {
        return this.vertices;
    }

    public List getNormals() {
        return this.normals;
    }

    public List getColors() {
        return this.colors;
    }


    public static LosslessData read(ReaderState me, int numTextureCoords, int numColors, int numNormals) throws ImportException {

        ByteBuffer buffer = me.getBuffer();

        // Two I32 header values come first: the expected decompressed byte count, then the
        // compressed size, whose sign picks the branch below.
        int decompressedSize = BinaryReader.readInt(buffer);
        int compressedSize = BinaryReader.readInt(buffer);

        float[] vertexCoordData = null;

        // Zero enters this branch and is rejected at once, so only a positive size is read as zlib
        // data.
        if (compressedSize >= 0) {
            // COMPRESSED

            if (compressedSize <= 0) {
                throw new IllegalArgumentException("Found invalid compressed data size: " + compressedSize);
            }

            byte[] compressedData     = BinaryReader.readBytes(buffer, compressedSize);
            byte[] uncompressedData   = BinaryReader.decompressZlib(compressedData);

            // A length mismatch throws before any float is parsed, so a truncated or wrong stream
            // never yields partial data.
            if (uncompressedData.length != decompressedSize) {
                throw new IllegalStateException("ZLIB decompression seems to be failed! " +
                        "Expected length: " + decompressedSize + " -> " +
                        "resulting length: " + uncompressedData.length);
            }

            // Move to uncompressed data
            //
            ByteBuffer newBuffer = ByteBuffer.wrap(uncompressedData);
            // The new buffer must use the stream's byte order, or each float would be read with
            // its bytes reversed.
            newBuffer.order(buffer.order());

            // Four bytes make one float, and leftover bytes past a multiple of four are ignored:
            // 14 bytes give 3 floats.
            vertexCoordData = new float[uncompressedData.length / 4];
            for(int i = 0; i < vertexCoordData.length; i++) {
                vertexCoordData[i] = BinaryReader.readFloat(newBuffer);
            }

        } else {
            // UNCOMPRESSED: a negative size gives the byte count of the raw data

            long rawSize = -((long) compressedSize);
            // Negating as a long keeps Integer.MIN_VALUE from staying negative. For example, -12
            // means 12 raw bytes, so 3 floats are read from the stream buffer itself.
            if (rawSize > buffer.remaining()) {
                throw new IllegalArgumentException("Found invalid uncompressed data size: " + compressedSize);
            }

            vertexCoordData = new float[(int) (rawSize / 4)];
            for(int i = 0; i < vertexCoordData.length; i++) {
                vertexCoordData[i] = BinaryReader.readFloat(buffer);
            }
        }

        List textureCoords = new ArrayList();
        List     vertices = new ArrayList();
        List      normals = new ArrayList();
        List       colors = new ArrayList();

        boolean haveTextureCoords = false;
        // An attribute is present only when its count is exactly 1, so any other count, such as 0
        // or 2, leaves it out of every record.
        if (numTextureCoords == 1) {
            haveTextureCoords = true;
        }

        boolean haveColors = false;
        if (numColors == 1) {
            haveColors = true;
        }

        boolean haveNormals = false;
        if (numNormals == 1) {
            haveNormals = true;
        }

        // A record is an optional 2 texture floats, then an optional 3 colour floats, then an
        // optional 3 normal floats, then 3 vertex values, so a record with colours and normals is
        // 9 floats. The array length must be a multiple of the record size, or the last record
        // reads past the end and throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < vertexCoordData.length; ) {

            if (haveTextureCoords) {
                textureCoords.add(new Float(vertexCoordData[i++]));
                textureCoords.add(new Float(vertexCoordData[i++]));
            }

            if (haveColors) {
                colors.add(new Float(vertexCoordData[i++]));
                colors.add(new Float(vertexCoordData[i++]));
                colors.add(new Float(vertexCoordData[i++]));
            }

            if (haveNormals) {
                normals.add(new Float(vertexCoordData[i++]));
                normals.add(new Float(vertexCoordData[i++]));
                normals.add(new Float(vertexCoordData[i++]));
            }

            // Vertices are boxed as Double while the other lists hold Float, so callers must cast
            // each list accordingly.
            vertices.add(new Double(vertexCoordData[i++]));
            vertices.add(new Double(vertexCoordData[i++]));
            vertices.add(new Double(vertexCoordData[i++]));
        }

        return new LosslessData(textureCoords, colors, normals, vertices);
    }
}
