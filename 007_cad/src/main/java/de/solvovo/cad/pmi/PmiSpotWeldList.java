/*
 * Decodes a counted list of spot weld entries into WeldPointData objects and formats them for
 * display. Each entry is a PmiPolyline, optionally followed by an origin point and three vectors.
 * The layout of each entry depends on the block size, which PmiManager.parse sets to the PMI model
 * version before this runs.
 */
package de.solvovo.cad.pmi;

import de.solvovo.cad.pmi2.WeldPointData;
import de.solvovo.cad.reader.BinaryReader;
import de.solvovo.cad.reader.ReaderState;

import java.nio.ByteBuffer;

/**
 * This class stores a list of {@link WeldPointData}
 * entries.
 */
public class PmiSpotWeldList {
    private WeldPointData[] entries;

    public PmiSpotWeldList(final WeldPointData[] entries) {
        this.entries = entries;
    }  // PmiSpotWeldList()

    @Override
    public String toString() {
        if (this.entries.length == 0) {
            return "      <No PMISpotWeldEntity available>";
        } // IF
        final StringBuffer buffer = new StringBuffer();
        for (int i=0; i<this.entries.length; i++) {
            buffer.append("   PMISpotWeldEntity[").append(i).append("] = ").append(this.entries[i]).append("\n");
        }
        return buffer.toString();
    } // toString()

    /**
     * Reads the PMI data.
     *
     * @param reader the reader providing the data
     * @return the created PMI list object (must not be null)
     */
    public static PmiSpotWeldList parse(
            final ReaderState reader
    ) {
        final ByteBuffer buffer = reader.getBuffer();
        final int count = BinaryReader.readInt(buffer);
        // Negative counts and any count above the remaining byte count are rejected before
        // allocating. An empty list needs only the count itself in the stream.
        if (count < 0 || count > buffer.remaining()) {
            throw new IllegalArgumentException("Found invalid entry count: " + count);
        }
        final WeldPointData[] entries = new WeldPointData[count]; // spot weld list
        for (int i=0; i<entries.length; i++) {
            final PmiPolyline polyline = PmiPolyline.read(reader);
            float[] origin      = null;
            float[] approach    = null;
            float[] clamping    = null;
            float[] normal      = null;
            // From block size 4 onward, each entry carries the origin, approach, clamping and
            // normal geometry after the polyline. Below that, all four stay null. The four reads
            // must stay in this order to match the stream.
            if (reader.getBlockSize() >= 4) {
                origin = BinaryReader.readPoint(buffer);
                approach = BinaryReader.readVector(buffer);
                clamping = BinaryReader.readVector(buffer);
                normal = BinaryReader.readVector(buffer);
            }
            entries[i] = new WeldPointData(
                    polyline,
                    origin,
                    approach,
                    clamping,
                    normal);
        }

        return new PmiSpotWeldList(entries);
    } // parse()
}  // class PmiSpotWeldList
