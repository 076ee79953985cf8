/*
 * Reads a counted array of property references. Each is an element record, optionally followed by
 * an unsigned long that is present only when the reader count exceeds 5.
 */
package de.solvovo.cad.dex.cadimport.jt.element;

import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;
import de.solvovo.cad.dex.cadimport.jt.pmi.IdentifiedRef;

import java.nio.ByteBuffer;

/**
 * <p>
 * Property table element data.
 * </p>
 *
 */
public class PropertyTable {

    @SuppressWarnings("unused")
    public PropertyTable(
            IdentifiedRef[] elementRecords
    ) {
    }

    /**
     * <p>Reads the object.</p>
     *
     * @param in reader state
     * @return object representation
     */
    public static PropertyTable read(ReaderState in) {
        ByteBuffer buffer = in.getBuffer();

        int elementCount = BinaryReader.readInt(buffer);
        // A count that is negative or larger than the remaining bytes cannot be valid, so it fails
        // with IllegalStateException before allocation.
        if (elementCount < 0 || elementCount > buffer.remaining()) {
            throw new IllegalStateException(
                    "Invalid property table element count: " + elementCount);
        }
        IdentifiedRef[] elementRecords = new IdentifiedRef[elementCount];
        for (int i = 0; i < elementRecords.length; i++) {
            ElementRecord elementRecord = ElementRecord.read(in);
            // Stays null for counts of 5 and below, so IdentifiedRef may receive a null value.
            Long unSignedValue = null;

            if (in.getCount() > 5) {
                unSignedValue = BinaryReader.readUnsignedLong(buffer);
            }

            elementRecords[i] =
                    new IdentifiedRef(elementRecord, unSignedValue);
        }

        return new PropertyTable(elementRecords);
    }

}
