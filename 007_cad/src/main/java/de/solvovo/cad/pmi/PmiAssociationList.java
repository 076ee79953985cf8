/*
 * Decodes a counted list of associations between PMI entities from the reader's buffer into
 * EntityAssociation objects and renders them as indented text. parse reads the count, then a run
 * of integers per entry whose length depends on the block size, which PmiManager.parse sets to the
 * PMI model version before calling it.
 */
package de.solvovo.cad.pmi;

import de.solvovo.cad.pmi2.EntityAssociation;
import de.solvovo.cad.reader.BinaryReader;
import de.solvovo.cad.reader.ReaderState;

import java.nio.ByteBuffer;

/**
 * This class stores a list of {@link EntityAssociation}
 * entries.
 */
public class PmiAssociationList {
    private EntityAssociation[] entries;

    public PmiAssociationList(final EntityAssociation[] entries) {
        this.entries = entries;
    } // PmiAssociationList()

    @Override
    public String toString() {
        if (this.entries.length == 0) {
            return "      <No PMIAssociation available>";
        } // IF
        final StringBuffer buffer = new StringBuffer();
        for (int i=0; i<this.entries.length; i++) {
            buffer.append("   PMIAssociation[").append(i).append("]:\n").append(this.entries[i]).append("\n");
        }
        return buffer.toString();
    } // toString()

    /**
     * Reads the PMI data.
     *
     * @param reader the reader providing the data
     * @return the created PMI list object (must not be null)
     */
    public static PmiAssociationList parse(
        final ReaderState reader
    ) {
        final ByteBuffer buffer = reader.getBuffer();
        final int count = BinaryReader.readInt(buffer);
        // The count is checked against the bytes left before the array is allocated. A corrupt
        // value such as 1000000 with 200 bytes remaining fails at once instead of allocating a
        // huge array, and zero yields an empty list.
        if (count < 0 || count > buffer.remaining()) {
            throw new IllegalArgumentException("Found invalid entry count: " + count);
        }
        final EntityAssociation[] entries  = new EntityAssociation[count];
        for (int i = 0; i < entries.length; i ++) {
            // Decode the PmiAssociation entities
            final int sourceEntityType = BinaryReader.readInt(buffer);
            final int sourceEntityId = BinaryReader.readInt(buffer);
            final int destinationEntityId = BinaryReader.readInt(buffer);
            Integer sourceOwningEntityStringId = null;
            Integer destinationOwningEntityStringId = null;
            // A block size above 5 (PMI model version 6 or later when set by PmiManager) adds two
            // owning entity string ids. For older data both stay null, so each entry spans either
            // three ints or five.
            if (reader.getBlockSize() > 5) {
                sourceOwningEntityStringId = BinaryReader.readInt(buffer);
                destinationOwningEntityStringId = BinaryReader.readInt(buffer);
            }
            entries[i] = new EntityAssociation(
                    sourceEntityType,
                    sourceEntityId,
                    destinationEntityId,
                    sourceOwningEntityStringId,
                    destinationOwningEntityStringId);
        } // FOR

        return new PmiAssociationList(entries);
    } // parse()
}  // class PmiAssociationList
