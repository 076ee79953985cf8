/*
 * Reads a metadata node as a GroupData record followed by a version field and a 4-byte attribute
 * count. The group's child IDs serve as vertex indices and its attribute IDs as edge indices. Only
 * the GroupData is held, and resolve copies it and rebuilds the subtree beneath a new parent.
 */
package de.solvovo.cad.a.b.e.c.metadata;

import de.solvovo.cad.geometry.codec.SceneNode;
import de.solvovo.cad.reader.BinaryReader;
import de.solvovo.cad.reader.ReaderState;

import java.nio.ByteBuffer;
import java.util.List;

public class MetaDataNode extends SceneNode {

    public final static String TYPE_ID = "ce357244-38fb-11d1-a5-6-0-60-97-bd-c6-e1";


    private GroupData groupData = null;

    public MetaDataNode(GroupData groupData, int version, int numberOfElements) {
        super();
        this.groupData = groupData;
    }


    public int   getObjectId()      { return groupData.getObjectId(); }
    @Override
    public int[] getVertexIndices() { return groupData.getChildIds(); }
    @Override
    public int[] getEdgeIndices()   { return groupData.getAttributeIds(); }

    @Override
    public String toString() {
        final StringBuffer buffer = new StringBuffer();
        buffer.append("   Meta data node data:\n").append(groupData).append("\n");
        return buffer.toString();
    }


    @Override
    public SceneNode resolve(SceneNode parent) {
        final MetaDataNode node = new MetaDataNode(groupData.copy(), -1, -1);
        node.setLinks(getLinks());
        node.setMapping(getMapping());
        node.setParent(parent);
        for (final SceneNode child : (List<SceneNode>) getChildren()) node.addChild(child.resolve(node));
        return node;
    }


    public static MetaDataNode readMetaDataNode(ReaderState reader) {
        final ByteBuffer buffer = reader.getBuffer();

        final GroupData groupData = GroupData.readGroupData(reader);

        // This field is read at every reader scale, as a short below 10 and as a byte from 10 on,
        // and it is not checked.
        final int version = (reader.getScale() < 10f ? BinaryReader.readShort(buffer) : BinaryReader.readByte(buffer));;

        // The count must be read so the buffer ends just past this record.
        final int numberOfAttributes = BinaryReader.readInt(buffer);

        return new MetaDataNode(groupData, version, numberOfAttributes);
    }

}
