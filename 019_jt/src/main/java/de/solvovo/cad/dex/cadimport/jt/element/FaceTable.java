/*
 * Reads a counted array of face relations, each built from three or five ints, in a layout chosen
 * by the file version. Before 10.0 the count is a signed int bounded by the remaining bytes, and
 * the last two ints appear only when the reader count exceeds 5. From 10.0 the count is an
 * unsigned long, and all five ints are always present.
 */
package de.solvovo.cad.dex.cadimport.jt.element;

import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;
import de.solvovo.cad.dex.cadimport.jt.pmi.EntityRelation;

import java.nio.ByteBuffer;

/**
 * <p>
 * Face table element data.
 * </p>
 *
 */
public class FaceTable {

    @SuppressWarnings("unused")
    public FaceTable(
            EntityRelation[] entityRelations
    ) {
    }

    /**
     * <p>Reads the object.</p>
     *
     * @param in reader state
     * @return object representation
     */
    public static FaceTable read(ReaderState in) {
        ByteBuffer buffer = in.getBuffer();

        int numFaces = -1;
        if (in.getVersion() < 10.0) {
            numFaces = BinaryReader.readInt(buffer);
            // Each face takes at least twelve bytes, so a count above the remaining byte count can
            // never be satisfied. It is rejected before the array is allocated.
            if (numFaces < 0 || numFaces > buffer.remaining()) {
                throw new IllegalArgumentException(
                        "Invalid face count: " + numFaces);
            }
        } else {
            long value = BinaryReader.readUnsignedLong(buffer);
            // The unsigned value cannot be negative, but anything above Integer.MAX_VALUE cannot
            // size a Java array.
            if (value > Integer.MAX_VALUE) {
                throw new IllegalArgumentException(
                        "Read value too large for a Java array: " + value);
            }
            numFaces = (int) value;
        }

        EntityRelation[] faces = new EntityRelation[numFaces];
        for (int i = 0; i < faces.length; i++) {
            if (in.getVersion() < 10.0) {
                int firstUnSignedValue =
                        BinaryReader.readInt(buffer);
                int secondUnSignedValue =
                        BinaryReader.readInt(buffer);
                int thirdUnSignedValue =
                        BinaryReader.readInt(buffer);
                Integer fourthUnSignedValue = null;
                Integer fifthUnSignedValue = null;

                // A count of 5 or less leaves the fourth and fifth values null.
                if (in.getCount() > 5) {
                    fourthUnSignedValue =
                            BinaryReader.readInt(buffer);
                    fifthUnSignedValue =
                            BinaryReader.readInt(buffer);
                }

                faces[i] = new EntityRelation(
                        firstUnSignedValue, secondUnSignedValue,
                        thirdUnSignedValue, fourthUnSignedValue,
                        fifthUnSignedValue);
            } else {
                int firstUnSignedValue =
                        BinaryReader.readInt(buffer);
                int secondUnSignedValue =
                        BinaryReader.readInt(buffer);
                int thirdUnSignedValue =
                        BinaryReader.readInt(buffer);
                int fourthUnSignedValue =
                        BinaryReader.readInt(buffer);
                int fifthUnSignedValue =
                        BinaryReader.readInt(buffer);


                // The second and fourth values are swapped here: for ints a, b, c, d, e the
                // relation receives a, d, c, b, e. The older layout passes them in read order.
                faces[i] = new EntityRelation(
                        firstUnSignedValue, fourthUnSignedValue,
                        thirdUnSignedValue, secondUnSignedValue,
                        fifthUnSignedValue);
            }
        }

        return new FaceTable(faces);
    }

}
