/*
 * Reads three ints, then a length-prefixed byte block; uuid holds this record type's fixed
 * identifier string.
 */
package de.solvovo.cad.geometry.codec;

import de.solvovo.cad.reader.BinaryReader;

import java.nio.ByteBuffer;

public class Header {

    public Header(int majorVersion, int minorVersion, int reserved, byte[] padding) {

    }

    public static Header parse(ByteBuffer buffer) {
        // Arguments evaluate left to right, so the block length is read after the three ints.
        return new Header(BinaryReader.readInt(buffer), BinaryReader.readInt(buffer),
                BinaryReader.readInt(buffer), BinaryReader.readBytes(buffer, BinaryReader.readInt(buffer)));
    }

    public static final String uuid = "873a70e0-2ac9-11d1-9b-6b-0-80-c7-bb-59-97";
}
