package de.solvovo.cad.pmi;

import de.solvovo.cad.pmi2.Pmi2dData;
import de.solvovo.cad.reader.BinaryReader;
import de.solvovo.cad.reader.ReaderState;

import java.nio.ByteBuffer;

/**
 * This class stores a list of {@link Pmi2dData}
 * entries.
 */
public class PmiNoteList {
    private Pmi2dData[] entries;

    public PmiNoteList(final Pmi2dData[] entries) {
        this.entries = entries;
    }  // PmiNoteList()

    @Override
    public String toString() {
        // entries must not be null. An empty array prints a placeholder.
        if (this.entries.length == 0) {
            return "      <No PMINoteEntity available>";
        } // IF
        final StringBuffer buffer = new StringBuffer();
        for (int i=0; i<this.entries.length; i++) {
            buffer.append("   PMINoteEntity[").append(i).append("] = ").append(this.entries[i]).append("\n");
        }
        return buffer.toString();
    } // toString()

    /**
     * Reads the PMI data.
     *
     * @param reader the reader providing the data
     * @return the created PMI list object (must not be null)
     */
    public static PmiNoteList parse(
            final ReaderState reader
    ) {
        final ByteBuffer buffer = reader.getBuffer();
        // Rejects negative counts and counts beyond the remaining bytes before allocating.
        final int count = BinaryReader.readInt(buffer);
        if (count < 0 || count > buffer.remaining()) {
            throw new IllegalArgumentException("Found invalid entry count: " + count);
        }
        final Pmi2dData[] entries = new Pmi2dData[count];
        for (int i=0; i<entries.length; i++) {
            final PmiTwoDText pmi2d = PmiTwoDText.parse(reader);
            // Long holds the unsigned 32-bit value, and null marks a missing flag.
            Long urlFlag = null;
            // When called from PmiManager.parse, the block size is the PMI model version. Only
            // version 6 and above appends the flag after each note's text.
            if (reader.getBlockSize() > 5) {
                urlFlag = BinaryReader.readUnsignedInt(buffer);
            }
            entries[i] = new Pmi2dData(pmi2d, urlFlag);
        }

        return new PmiNoteList(entries);
    } // parse()
}  // class PmiNoteList
