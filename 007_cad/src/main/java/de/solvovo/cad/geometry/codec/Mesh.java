/*
 * Decodes a mesh record from the reader's shared buffer: a ByteBlock, then a short vertex count,
 * one skipped byte and a float matrix. Each read advances the same buffer, so the steps must stay
 * in this order.
 */
package de.solvovo.cad.geometry.codec;

import de.solvovo.cad.reader.BinaryReader;
import de.solvovo.cad.reader.JtFormatException;
import de.solvovo.cad.reader.ReaderState;

import java.nio.ByteBuffer;

/**
 * Mesh.
 */
public class Mesh {
    public static final String typeId = "3e637aed-2a89-41f8-a9-fd-55-37-37-3-96-82";

    public Mesh(ByteBlock compressedArrayProxyData, int vertexCount, float[][] vertexAttributeRanges) {
    }

    public static Mesh read(ReaderState state) throws JtFormatException {
        ByteBuffer buffer = state.getBuffer();

        ByteBlock compressedArrayProxyData = ByteBlock.read(state);

        int vertexCount = BinaryReader.readShort(buffer);

        // one byte that is not kept
        BinaryReader.readBytes(buffer, 1);

        // Skipping the byte above keeps this matrix read at its place in the stream.
        float[][] vertexAttributeRanges = BinaryReader.readFloatMatrix(buffer);

        return new Mesh(compressedArrayProxyData, vertexCount, vertexAttributeRanges);
    }
}
