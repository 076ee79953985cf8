package de.solvovo.cad.dex.cadimport.jt.model;

import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;

/**
 * Optional attribute data: I32 byte count and that many bytes, kept as they are.
 */
public class AttributeData {

    private byte[] data;

    public AttributeData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public static AttributeData read(ReaderState state) {
        return new AttributeData(BinaryReader.readBytes(state.getBuffer(), BinaryReader.readInt(state.getBuffer())));
    }
}
