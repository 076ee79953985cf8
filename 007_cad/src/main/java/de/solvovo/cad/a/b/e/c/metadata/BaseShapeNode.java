/*
 * Wraps a BaseNode, read from the buffer and followed by one flag byte, as a scene node, and
 * forwards ID and index queries to that BaseNode. resolve copies the BaseNode, hands over links
 * and mapping, and resolves each child against the new node.
 */
package de.solvovo.cad.a.b.e.c.metadata;

import de.solvovo.cad.geometry.codec.SceneNode;
import de.solvovo.cad.reader.BinaryReader;
import de.solvovo.cad.reader.ReaderState;

import java.nio.ByteBuffer;
import java.util.List;

public class BaseShapeNode extends SceneNode {

    public final static String TYPE_ID = "d239e7b6-dd77-4289-a0-7d-b0-ee-79-f7-94-94";


    private BaseNode baseShape = null;


    public BaseShapeNode(BaseNode baseShape, int flags) {
        super();
        this.baseShape = baseShape;
    }


    /**
     * The object ID reported here is the wrapped node's type code.
     */
    public int   getObjectId()     { return baseShape.getTypeCode(); }
    @Override
    public int[] getVertexIndices() { return baseShape.getEmptyIndices(); }
    @Override
    public int[] getEdgeIndices() { return baseShape.getIndices(); }

    @Override
    public String toString() {
        final StringBuffer buffer = new StringBuffer();
        buffer.append("   Base shape data:\n").append(baseShape).append("\n");
        return buffer.toString();
    }


    @Override
    public SceneNode resolve(SceneNode parent) {
        // The flags are not held, so the copy is built with -1.
        final BaseShapeNode node = new BaseShapeNode(baseShape.copy(), -1);
        node.setLinks(getLinks());
        node.setMapping(getMapping());
        node.setParent(parent);
        for (final SceneNode child : (List<SceneNode>) getChildren()) node.addChild(child.resolve(node));
        return node;
    }


    public static BaseShapeNode readBaseShapeNode(ReaderState reader) {
        final ByteBuffer buffer = reader.getBuffer();

        final BaseNode shape = BaseNode.read(reader);

        // This byte must be consumed so the buffer ends just past the record.
        final int flags = BinaryReader.readByte(buffer);

        return new de.solvovo.cad.a.b.e.c.metadata.BaseShapeNode(shape, flags);
    }

}
