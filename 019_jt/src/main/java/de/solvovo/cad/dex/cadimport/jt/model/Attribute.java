/*
 * Reads one attribute from the reader state's buffer: an int type, one value whose kind the type
 * selects, and two int binding values, then builds an Attribute from them.
 */
package de.solvovo.cad.dex.cadimport.jt.model;

import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;

import java.nio.ByteBuffer;

/**
 * JT: Attribute
 */
public class Attribute {

    public Attribute(int type, Integer iAtt, Double fAtt, Integer fgAtt, int bindX, int bindY) {

    }

    public static Attribute read(ReaderState scope) {

        ByteBuffer buffer = scope.getBuffer();

        int type = BinaryReader.readInt(buffer);

        Integer iAtt = null;
        Double fAtt = null;
        Integer fgAtt = null;

        // Type 1 reads an int, type 2 a double and type 3 another int; any other type throws
        // IllegalArgumentException before the two binding ints are read, so they stay in the
        // buffer.
        switch (type) {
            case 1:
                iAtt = BinaryReader.readInt(buffer);
                break;
            case 2:
                fAtt = BinaryReader.readDouble(buffer);
                break;
            case 3:
                fgAtt = BinaryReader.readInt(buffer);
                break;
            default:
                throw new IllegalArgumentException("Found invalid attribute type: " + type);
        }

        int bindX = BinaryReader.readInt(buffer);
        int bindY = BinaryReader.readInt(buffer);

        Attribute attribute = new Attribute(type, iAtt, fAtt, fgAtt, bindX, bindY);

        return attribute;
    }
}
