package de.solvovo.cad.pmi;

import de.solvovo.cad.reader.BinaryReader;
import de.solvovo.cad.reader.ReaderState;

/**
 * This class stores a list of {@link PmiPolyline}
 * entries.
 */
public class Pmi3DDataList {
    private PmiPolyline[] entries;

    public Pmi3DDataList(final PmiPolyline[] entries) {
        this.entries = entries;
    }  // Pmi3DDataList()

    @Override
    public String toString() {
        // entries must not be null. An empty array prints a placeholder.
        if (this.entries.length == 0) {
            return "      <No PMI3DData available>";
        } // IF
        final StringBuffer buffer = new StringBuffer();
        for (int i=0; i<this.entries.length; i++) {
            buffer.append("   PMI3DData[").append(i).append("] = ").append(this.entries[i]).append("\n");
        }
        return buffer.toString();
    } // toString()

    /**
     * Reads the PMI data.
     *
     * @param reader the reader providing the data
     * @return the created PMI list object (must not be null)
     */
    public static Pmi3DDataList parse(
            final ReaderState reader
    ) {
        // Rejects negative counts and counts beyond the remaining bytes before allocating.
        final int count = BinaryReader.readInt(reader.getBuffer());
        if (count < 0 || count > reader.getBuffer().remaining()) {
            throw new IllegalArgumentException("Found invalid entry count: " + count);
        }
        final PmiPolyline[] entries = new PmiPolyline[count]; // Reference Geometry
        for (int i=0; i<entries.length; i++) {
            entries[i] = PmiPolyline.read(reader);
        }

        return new Pmi3DDataList(entries);
    } // parse()
}  // class Pmi3DDataList
