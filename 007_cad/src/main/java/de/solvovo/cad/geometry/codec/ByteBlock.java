package de.solvovo.cad.geometry.codec;

import de.solvovo.cad.reader.BinaryReader;
import de.solvovo.cad.reader.ReaderState;

import java.nio.ByteBuffer;

/**
 * Byte block.
 */
public class ByteBlock {
    public ByteBlock(int length, byte[] bytes) {
    }

    public static ByteBlock read(ReaderState state) {
        ByteBuffer buffer = state.getBuffer();

        int byteCount = BinaryReader.readInt(buffer);
        byte[] bytes = BinaryReader.readBytes(buffer, byteCount);

        return new ByteBlock(byteCount, bytes);
    }
}
