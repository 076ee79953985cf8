/*
 * Reads a data header from the reader state's buffer: three int fields followed by a
 * length-prefixed byte array, whose length is checked against the bytes remaining before it is
 * read.
 */
package de.solvovo.cad.dex.cadimport.jt.model;

import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;

import java.nio.ByteBuffer;

/**
 * JT: Data header
 */
public class DataHeader {

    /** The defined GUID. */
    public static final String GUID
            = "873a70e0-2ac9-11d1-9b-6b-0-80-c7-bb-59-97";

    public DataHeader(int charSet, int numCharacters, int numChars2,
            byte[] charData) {

        // TODO parse charData as string using charSet

    }

    public static DataHeader read(ReaderState scope) {

        ByteBuffer buffer = scope.getBuffer();

        // Java evaluates arguments left to right, so the three ints are read in order before the
        // char data; reordering these calls would shift every field.
        DataHeader header = new DataHeader(BinaryReader.readInt(buffer),
                BinaryReader.readInt(buffer),
                BinaryReader.readInt(buffer),
                readCharData(buffer));
        return header;
    }

    private static byte[] readCharData(ByteBuffer buffer) {
        int length = BinaryReader.readInt(buffer);
        if (length < 0 || length > buffer.remaining()) {
            throw new IllegalArgumentException("Invalid array length: " + length);
        }
        return BinaryReader.readBytes(buffer, length);
    }
}
