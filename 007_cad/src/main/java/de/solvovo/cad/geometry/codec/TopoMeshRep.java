package de.solvovo.cad.geometry.codec;

import de.solvovo.cad.reader.BinaryReader;
import de.solvovo.cad.reader.JtFormatException;
import de.solvovo.cad.reader.ReaderState;

import java.nio.ByteBuffer;

public class TopoMeshRep {

    private TopoMeshTopology           v1Data;
    private TopoMeshCompressedRepData  v2Data;

    public TopoMeshRep(TopoMeshHeader header, TopoMeshTopology topoMeshTopoData, TopoMeshCompressedRepData topoMeshCompressedRepData) {
        this.v1Data = topoMeshTopoData;
        this.v2Data = topoMeshCompressedRepData;
    }

    public TopoMeshTopology getV1Data() {
        return v1Data;
    }

    public TopoMeshCompressedRepData getV2Data() {
        return v2Data;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append("   topoMeshCompressedRepDataV1:\n").append(v1Data).append("\n");
        sb.append("   topoMeshCompressedRepDataV2:\n").append(v2Data).append("\n");

        return sb.toString();
    }


    public static TopoMeshRep parse(ReaderState me, byte ho3DStored) throws JtFormatException {

        ByteBuffer buffer = me.getBuffer();

        TopoMeshHeader header  = TopoMeshHeader.read(me);

        int version = -1;
        if (me.getScale() < 10) {
            version = BinaryReader.readUnsignedByte(buffer);
        } else {
            version = BinaryReader.readShort(buffer);
        }

        if (version == 1) {
            return new TopoMeshRep(header, TopoMeshTopology.read(me, ho3DStored), null);

        } else if (version >= 2) {
            return new TopoMeshRep(header, null, TopoMeshCompressedRepData.read(me, ho3DStored));
        }

        throw new IllegalArgumentException("Found invalid version number: " + version);
    }
}
