package de.solvovo.cad.dex.cadimport.jt.model.compression;

import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;

import java.nio.ByteBuffer;

/**
 * Quantization parameters: U8 bits per vertex coordinate, U8 normal bits factor, U8 bits per
 * texture coordinate, U8 bits per colour. Mode 0 (no vertex bits) means lossless coding.
 */
public class AttributeCoder {

    private int bitsPerVertex;
    private int normalBitsFactor;
    private int bitsPerTextureCoord;
    private int bitsPerColor;

    public AttributeCoder(int bitsPerVertex, int normalBitsFactor, int bitsPerTextureCoord, int bitsPerColor) {
        this.bitsPerVertex = bitsPerVertex;
        this.normalBitsFactor = normalBitsFactor;
        this.bitsPerTextureCoord = bitsPerTextureCoord;
        this.bitsPerColor = bitsPerColor;
    }

    /** 0 for lossless coding, else the bits per vertex coordinate. */
    public int getMode() {
        return bitsPerVertex;
    }

    public String toString() {
        return "   Quantization: " + bitsPerVertex + "/" + normalBitsFactor + "/" + bitsPerTextureCoord + "/" + bitsPerColor + "\n";
    }

    public static AttributeCoder read(ReaderState state) {
        ByteBuffer buffer = state.getBuffer();
        return new AttributeCoder(BinaryReader.readUnsignedByte(buffer), BinaryReader.readUnsignedByte(buffer),
                BinaryReader.readUnsignedByte(buffer), BinaryReader.readUnsignedByte(buffer));
    }
}
