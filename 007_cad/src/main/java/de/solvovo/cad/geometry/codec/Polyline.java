/*
 * Reads a polyline as an array of segment indices, an optional array of types and a float array of
 * vertex coordinates, and keeps all three for toString. The first two arrays use unsigned-byte
 * entries, and each of their lengths is checked against the buffer's remaining bytes before
 * allocation.
 */
package de.solvovo.cad.geometry.codec;

import de.solvovo.cad.reader.BinaryReader;
import de.solvovo.cad.reader.ReaderState;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class Polyline {

    private int[]   segmentIndices;
    private int[]   types;
    private float[] vertexCoords;

    public Polyline(int[] segmentIndices, int[] types, float[] vertexCoords) {
        this.segmentIndices = segmentIndices;
        this.types          = types;
        this.vertexCoords   = vertexCoords;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append("   Polyline segment indices:    ").append(Arrays.toString(segmentIndices)).append("\n");
        sb.append("   Polyline types:              ").append(Arrays.toString(types)).append("\n");
        sb.append("   Polyline vertex coordinates: ").append(Arrays.toString(vertexCoords)).append("\n");

        return sb.toString();
    }

    public static Polyline parse(ReaderState me) {

        ByteBuffer buffer = me.getBuffer();

        int arraySize = BinaryReader.readInt(buffer);
        // Negative counts and counts above the remaining bytes are rejected, so a corrupt length
        // fails before a large array is allocated; for example, 50 with 10 bytes left throws.
        checkArraySize(arraySize, buffer);

        int[] segmentIndices = new int[arraySize];
        for(int i = 0; i < segmentIndices.length; i++) {
            segmentIndices[i] = BinaryReader.readUnsignedByte(buffer);
        }

        // types stays null when the state's block size is 4 or less, and toString then prints null
        // for it.
        int[] types = null;
        if (me.getBlockSize() > 4) {
            arraySize = BinaryReader.readInt(buffer);
            checkArraySize(arraySize, buffer);

            types = new int[arraySize];
            for (int i = 0; i < types.length; i++) {
                types[i] = BinaryReader.readUnsignedByte(buffer);
            }
        }

        // The coordinate count is handled inside BinaryReader.readFloatArray and is not passed
        // through checkArraySize.
        float[] vertexCoords = BinaryReader.readFloatArray(buffer);

        return new Polyline(segmentIndices, types, vertexCoords);
    }

    private static void checkArraySize(int arraySize, ByteBuffer buffer) {
        if (arraySize < 0 || arraySize > buffer.remaining()) {
            throw new IllegalArgumentException("Found invalid array size: " + arraySize);
        }
    }

}
