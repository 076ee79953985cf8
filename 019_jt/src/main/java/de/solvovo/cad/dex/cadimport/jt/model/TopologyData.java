package de.solvovo.cad.dex.cadimport.jt.model;

import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ImportException;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;

import java.nio.ByteBuffer;

public class TopologyData {

    /**
     *
     * Creates a new topologically compressed LSG segment data instance.
     *
     * @param topologicalMeta Topological metadata
     * @param redundantVersionNumber Redundant version number
     * @param data Data
     */
    public TopologyData(final TopologicalHeader topologicalMeta,
            final int redundantVersionNumber, final LodList data) {
        this.data = data;
    }

    /**
     * Only the LOD list is kept. The header and the version are read to advance the buffer.
     */
    private LodList data;

    public LodList getData() {
        return data;
    }

    @Override
    public String toString() {
        final StringBuffer out = new StringBuffer();
        out.append("   topologicalCompressedRepData:\n").append(data).append("\n");

        return out.toString();
    }

    public static TopologyData read(final ReaderState readerState)
            throws ImportException {
        final ByteBuffer buffer = readerState.getBuffer();
        // The header comes before the version field.
        final TopologicalHeader topologicalMeta = TopologicalHeader.read(readerState);
        int redundantVersionNumber = -1;
        // Below file version 10 the version is one unsigned byte, and from 10 on it is a short. The width
        // of this field therefore depends on the file version.
        if (readerState.getVersion() < 10) {
            redundantVersionNumber = BinaryReader.readUnsignedByte(buffer);
        } else {
            redundantVersionNumber = BinaryReader.readShort(buffer);
        }

        // Only versions 1 and 2 are accepted. Any other value throws IllegalArgumentException, not
        // ImportException.
        if (redundantVersionNumber != 1 && redundantVersionNumber != 2) {
            throw new IllegalArgumentException("Found invalid version number: "
                    + redundantVersionNumber);
        }
        final LodList data = LodList.read(readerState);
        return new TopologyData(topologicalMeta, redundantVersionNumber, data);
    }
}
