/*
 * Reads one compressed topological mesh block: a topological header, then a version field whose
 * width depends on the file version, then a body whose layout that version selects. Version 1
 * yields tri-strip data and any version of 2 or above yields compressed rep data, so exactly one
 * of the two getters returns a non-null object. The header is passed to the constructor but not
 * stored.
 */
package de.solvovo.cad.dex.cadimport.jt.model;

import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ImportException;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;

import java.nio.ByteBuffer;

public class CompressedTopoMeshData {

    private TriStripSetData           v1Data;
    private TopoMeshCompressedRepData  v2Data;

    public CompressedTopoMeshData(TopologicalHeader header, TriStripSetData topoMeshTopoData, TopoMeshCompressedRepData topoMeshCompressedRepData) {
        this.v1Data = topoMeshTopoData;
        this.v2Data = topoMeshCompressedRepData;
    }

    public TriStripSetData getTriStrips() {
        return v1Data;
    }

    public TopoMeshCompressedRepData getTopologicalData() {
        return v2Data;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append("   topoMeshCompressedRepDataV1:\n").append(v1Data).append("\n");
        sb.append("   topoMeshCompressedRepDataV2:\n").append(v2Data).append("\n");

        return sb.toString();
    }


    public static CompressedTopoMeshData read(ReaderState me, byte ho3DStored) throws ImportException {

        ByteBuffer buffer = me.getBuffer();

        TopologicalHeader header  = TopologicalHeader.read(me);

        // Files below version 10 store this version as an unsigned byte and later files as a
        // signed short, so only the newer layout can produce a negative value.
        int version = -1;
        if (me.getVersion() < 10) {
            version = BinaryReader.readUnsignedByte(buffer);
        } else {
            version = BinaryReader.readShort(buffer);
        }

        if (version == 1) {
            return new CompressedTopoMeshData(header, TriStripSetData.read(me, ho3DStored), null);

        } else if (version >= 2) {
            return new CompressedTopoMeshData(header, null, TopoMeshCompressedRepData.read(me, ho3DStored));
        }

        // A version of 0 or any negative value reaches this point and is rejected.
        throw new IllegalArgumentException("Found invalid version number: " + version);
    }
}
