/*
 * Scene node for a metadata record that consists of a GroupData alone. Child IDs serve as vertex
 * indices and attribute IDs as edge indices. resolve copies the GroupData, hands over links and
 * mapping, sets the new parent and resolves each child against the new node.
 */
package de.solvovo.cad.a.b.e.c.metadata;

import de.solvovo.cad.geometry.codec.SceneNode;
import de.solvovo.cad.reader.ReaderState;

import java.util.List;

public class MetaDataNodeSimple extends SceneNode {

    public final static String TYPE_ID = "ce357245-38fb-11d1-a5-6-0-60-97-bd-c6-e1";


    private GroupData groupData = null;

    public MetaDataNodeSimple(GroupData groupData) {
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
        final MetaDataNodeSimple node = new MetaDataNodeSimple(groupData.copy());
        node.setLinks(getLinks());
        node.setMapping(getMapping());
        node.setParent(parent);
        for (final SceneNode child : (List<SceneNode>) getChildren()) node.addChild(child.resolve(node));
        return node;
    }


    public static MetaDataNodeSimple readMetaDataNodeSimple(ReaderState reader) {
        // The whole record is the GroupData, so the buffer ends just past it.
        return new MetaDataNodeSimple(GroupData.readGroupData(reader));
    }

}
