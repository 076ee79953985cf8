/*
 * Reads a file header straight from a ByteBuffer: three int fields, then a length-prefixed byte
 * array whose length must be between 0 and the number of bytes remaining.
 */
package de.solvovo.cad.dex.cadimport.jt.model;

import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;

import java.nio.ByteBuffer;

/**
 * JT: File header
 */
public class FileHeader {

    /** The defined GUID. */
    public static final String GUID
            = "873a70e0-2ac9-11d1-9b-6b-0-80-c7-bb-59-97";

    public FileHeader(int charSet, int numCharacters, int numChars2,
            byte[] charData) {

        // TODO parse charData as string using charSet

    }

    public static FileHeader read(ByteBuffer buffer) {

        FileHeader header = new FileHeader(BinaryReader.readInt(buffer),
                BinaryReader.readInt(buffer),
                BinaryReader.readInt(buffer),
                readCharData(buffer));
        return header;
    }

    private static byte[] readCharData(ByteBuffer buffer) {
        int length = BinaryReader.readInt(buffer);
        // For example, a length of 12 with 10 bytes left throws IllegalArgumentException, and only
        // the length word has been consumed at that point.
        if (length < 0 || length > buffer.remaining()) {
            throw new IllegalArgumentException("Invalid array length: " + length);
        }
        return BinaryReader.readBytes(buffer, length);
    }
}
