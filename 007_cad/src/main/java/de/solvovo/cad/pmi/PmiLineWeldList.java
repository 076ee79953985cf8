package de.solvovo.cad.pmi;

import de.solvovo.cad.reader.BinaryReader;
import de.solvovo.cad.reader.ReaderState;

/**
 * This class stores a list of {@link PmiTwoDText}
 * entries.
 */
public class PmiLineWeldList {
    private PmiTwoDText[] entries;

    public PmiLineWeldList(final PmiTwoDText[] entries) {
        this.entries = entries;
    }  // PmiLineWeldList()

    @Override
    public String toString() {
        // entries must not be null. An empty array prints a placeholder; the label matches the
        // dimension list.
        if (this.entries.length == 0) {
            return "      <No PMI2DData available>";
        } // IF
        final StringBuffer buffer = new StringBuffer();
        for (int i=0; i < this.entries.length; i++) {
            buffer.append("   PMI2DData[").append(i).append("] = ").append(this.entries[i]).append("\n");
        }
        return buffer.toString();
    } // toString()

    /**
     * Reads the PMI data.
     *
     * @param reader the reader providing the data
     * @return the created PMI list object (must not be null)
     */
    public static PmiLineWeldList parse(
            final ReaderState reader
    ) {
        // Rejects negative counts and counts beyond the remaining bytes before allocating.
        final int count = BinaryReader.readInt(reader.getBuffer());
        if (count < 0 || count > reader.getBuffer().remaining()) {
            throw new IllegalArgumentException("Found invalid entry count: " + count);
        }
        final PmiTwoDText[] entries = new PmiTwoDText[count]; // LineWeld text list
        // Entries are read back to back, so each PmiTwoDText.parse must consume exactly its own
        // bytes.
        for (int i=0; i < entries.length; i++) {
            entries[i] = PmiTwoDText.parse(reader);
        }

        return new PmiLineWeldList(entries);
    } // parse()
}  // class PmiLineWeldList
