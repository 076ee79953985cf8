package de.solvovo.cad.dex.cadimport.jt.model;

import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;

/**
 * The shape metadata block of a compressed CAD tag header: I32 byte count and that many bytes,
 * kept as they are.
 */
public class ShapeMetadata {

    private byte[] data;

    public ShapeMetadata(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public static ShapeMetadata read(ReaderState state) {
        return new ShapeMetadata(BinaryReader.readBytes(state.getBuffer(), BinaryReader.readInt(state.getBuffer())));
    }
}
