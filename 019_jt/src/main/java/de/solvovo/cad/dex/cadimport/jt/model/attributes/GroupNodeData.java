package de.solvovo.cad.dex.cadimport.jt.model.attributes;

import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;

import java.nio.ByteBuffer;

/**
 * Implements the GroupNodeData in the JT file specification on top of GroupNodeData2.
 */
public class GroupNodeData {

//    ---[ Instance variables ]-------------------------------------------------------------------------------------------

    private GroupNodeData2 data;


//    ---[ Constructors ]-------------------------------------------------------------------------------------------------

    public GroupNodeData(
            GroupNodeData2 data,
            int version) {
        super();

        // The version argument is not stored.
        this.data = data;
    }


//    ---[ Interface methods ]--------------------------------------------------------------------------------------------

    public int getCompression() {
        return data.getObjectId();
    }

    public int[] getIndices() {
        return data.getChildIds();
    }

    public int[] getLinks() {
        return data.getAttributeIds();
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb
                .append("   Group node data:")
                .append('\n')
                .append(this.data)
                .append('\n');

        return sb.toString();
    }

    /**
     * Returns a copy holding a copy of the group node data.
     */
    public GroupNodeData copy() {
        // -1 fills the version slot, which the constructor drops.
        GroupNodeData groupNodeData = new GroupNodeData(
                data.copy(),
                -1
        );
        return groupNodeData;
    }

    public static GroupNodeData read(ReaderState reader) {
        ByteBuffer buffer = reader.getBuffer();

        GroupNodeData2 data2 = GroupNodeData2.read(reader);

        int version = -1;
        // Always read after GroupNodeData2, with no lower file version bound and no range check. It is
        // 16-bit below 10.0 and 8-bit from 10.0.
        if (reader.getVersion() < 10.0) {
            version = BinaryReader.readShort(buffer);
        } else {
            version = buffer.get() & 0xFF;
        }

        return new GroupNodeData(
                data2,
                version
        );
    }
}
