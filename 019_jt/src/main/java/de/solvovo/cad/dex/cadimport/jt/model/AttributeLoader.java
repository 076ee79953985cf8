/*
 * Reads a byte block from the reader state's buffer: an I32 byte count, then that many bytes,
 * leaving the buffer just past them.
 */
package de.solvovo.cad.dex.cadimport.jt.model;

import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;

import java.nio.ByteBuffer;

/**
 * Byte block.
 */
public class AttributeLoader {
    public AttributeLoader(int length, byte[] bytes) {
    }

    public static AttributeLoader read(ReaderState state) {
        ByteBuffer buffer = state.getBuffer();

        // A negative count makes the byte array allocation in readBytes throw.
        int byteCount = BinaryReader.readInt(buffer);
        byte[] bytes = BinaryReader.readBytes(buffer, byteCount);

        return new AttributeLoader(byteCount, bytes);
    }
}
