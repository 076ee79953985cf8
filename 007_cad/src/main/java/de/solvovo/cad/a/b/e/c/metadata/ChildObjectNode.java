/*
 * Reads a scene node that ties one object and its attribute IDs to a single child object ID. The
 * record is an ObjectIdAttributes block, then a version field from reader scale 9 on, then a
 * 4-byte child ID. The child ID is the only vertex index and the attribute IDs are the edge
 * indices. resolve copies the block into a fresh node under a new parent and resolves each child
 * against it.
 */
package de.solvovo.cad.a.b.e.c.metadata;

import de.solvovo.cad.geometry.codec.SceneNode;
import de.solvovo.cad.reader.BinaryReader;
import de.solvovo.cad.reader.ReaderState;

import java.nio.ByteBuffer;
import java.util.List;

public class ChildObjectNode extends SceneNode {

    public final static String TYPE_ID = "10dd102a-2ac8-11d1-9b-6b-0-80-c7-bb-59-97";


    private ObjectIdAttributes baseNode = null;
    private int      childObjectId      = -1;


    public ChildObjectNode(ObjectIdAttributes baseNode, int childObjectId) {
        super();
        this.baseNode = baseNode;
        this.childObjectId = childObjectId;
    }


    public int      getObjectId()      { return baseNode.getObjectId(); }
    @Override
    public int[]    getVertexIndices() { return new int[] { childObjectId }; }
    @Override
    public int[]    getEdgeIndices()   { return baseNode.getAttributeIds(); }


    @Override
    public String toString() {
        final StringBuffer buffer = new StringBuffer();
        buffer.append("   Base node data:\n").append(baseNode).append("\n");
        buffer.append("   Child node object ID: ").append(childObjectId).append("\n");
        return buffer.toString();
    }


    @Override
    public SceneNode resolve(SceneNode parent) {
        final ChildObjectNode node = new ChildObjectNode(baseNode.copy(), childObjectId);
        node.setLinks(getLinks());
        node.setMapping(getMapping());
        node.setParent(parent);
        for (final SceneNode child : (List<SceneNode>) getChildren()) node.addChild(child.resolve(node));
        return node;
    }


    public static ChildObjectNode readChildObjectNode(ReaderState reader) {
        final ObjectIdAttributes base = ObjectIdAttributes.readObjectIdAttributes(reader);

        final ByteBuffer buffer = reader.getBuffer();

        // Below scale 9 there is no version field. Below 10 it is a short, otherwise a byte, and
        // from scale 9 on any value other than 1 aborts.
        final int version = (reader.getScale() < 9f ? -1 : (reader.getScale() < 10f ? BinaryReader.readShort(buffer) : BinaryReader.readByte(buffer)));
        if ((reader.getScale() >= 9f) && (version != 1)) {
            throw new IllegalArgumentException("Found invalid version number: " + version);
        }

        final int childObjectId = BinaryReader.readInt(reader.getBuffer());

        return new ChildObjectNode(base, childObjectId);
    }

}
