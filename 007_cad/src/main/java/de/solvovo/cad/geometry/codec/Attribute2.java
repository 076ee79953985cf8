/*
 * Reads one attribute record from the reader state's buffer. A leading int selects one of three
 * layouts, and that layout's fields are read in order and passed to the constructor, with null in
 * the slots the layout lacks. Any other selector value throws IllegalArgumentException.
 */
package de.solvovo.cad.geometry.codec;

import de.solvovo.cad.reader.BinaryReader;
import de.solvovo.cad.reader.ReaderState;

import java.nio.ByteBuffer;

public class Attribute2 {

    public Attribute2(Integer geometricAttrElemIndex, Integer shadingAttrElemIndex,
            Integer minorIndex, Double coordinateValue, Integer valueIndex) {
    }

    public static Attribute2 parse(ReaderState me) {

        ByteBuffer buffer  = me.getBuffer();

        // The selector is consumed before the switch, so on an invalid value the buffer has
        // already moved past it when the exception is thrown.
        int shadingAttributeType = BinaryReader.readInt(buffer);

        switch (shadingAttributeType) {
            case 1 : {
                int geometricAttrElemIndex = BinaryReader.readInt(buffer);
                int shadingAttrElemIndex = BinaryReader.readInt(buffer);
                int minorIndex = BinaryReader.readInt(buffer);

                return new Attribute2(geometricAttrElemIndex, shadingAttrElemIndex, minorIndex, null, null);
            }

            case 2 : {
                // Layout 2 starts with a double rather than an int, so its read order must match
                // the stream exactly.
                double coordinateValue = BinaryReader.readDouble(buffer);
                int minorIndex = BinaryReader.readInt(buffer);
                int valueIndex = BinaryReader.readInt(buffer);

                return new Attribute2(null, null, minorIndex, coordinateValue, valueIndex);
            }

            case 3 : {
                int geometricAttrElemIndex = BinaryReader.readInt(buffer);
                int geometricMinorIndex = BinaryReader.readInt(buffer);
                int valueIndex = BinaryReader.readInt(buffer);

                // Layout 3 passes its geometric minor index in the shared minorIndex slot.
                return new Attribute2(geometricAttrElemIndex, null, geometricMinorIndex, null, valueIndex);
            }
        }

        throw new IllegalArgumentException("Found invalid attribute type: " + shadingAttributeType);
    }
}
