/*
 * Scene node for a vertex shape record that consists of a BaseShape alone, read with per-vertex
 * binding, with no version, crease angle or ID after it. Queries delegate to that shape, with
 * getVertexCount returning its type code and getFlags its base value. resolve copies the shape,
 * hands over links and mapping, sets the parent and resolves each child against the new node.
 */
package de.solvovo.cad.a.b.e.c.metadata;

import de.solvovo.cad.geometry.codec.SceneNode;
import de.solvovo.cad.reader.ReaderState;

import java.util.List;

public class VertexShapeSimpleNode extends SceneNode {

    public final static String TYPE_ID = "10dd1077-2ac8-11d1-9b-6b-0-80-c7-bb-59-97";


    private BaseShape shape = null;


    public VertexShapeSimpleNode(BaseShape shape) {
        super();

        this.shape = shape;
    }


    public int getVertexCount() { return shape.getTypeCode(); }
    @Override
    public int[] getVertexIndices() { return shape.getEmptyIndices(); }
    @Override
    public int[] getEdgeIndices() { return shape.getIndices(); }
    public int getFlags() { return shape.getBase(); }

    @Override
    public String toString() {
        final StringBuffer buffer = new StringBuffer();
        buffer.append("   Vertex shape data:\n").append(shape).append("\n");
        return buffer.toString();
    }


    @Override
    public SceneNode resolve(SceneNode parent) {
        final VertexShapeSimpleNode node = new VertexShapeSimpleNode(shape.copy());
        node.setLinks(getLinks());
        node.setMapping(getMapping());
        node.setParent(parent);
        for (final SceneNode child : (List<SceneNode>) getChildren()) node.addChild(child.resolve(node));
        return node;
    }


    public static VertexShapeSimpleNode readVertexShapeSimpleNode(ReaderState reader) {
        // The whole record is this BaseShape, so nothing else is read.
        final BaseShape shape = BaseShape.read(reader, BaseShape.BINDING_PER_VERTEX);

        return new VertexShapeSimpleNode(shape);
    }

}
