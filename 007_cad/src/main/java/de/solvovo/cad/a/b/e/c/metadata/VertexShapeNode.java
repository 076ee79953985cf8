/*
 * Reads a vertex shape record whose BaseShape is read with per-face binding, followed by a
 * version, a crease angle and an optional 8-byte ID, and keeps only the shape. Queries delegate to
 * the shape: getVertexCount returns its type code and getFlags its base value. resolve copies the
 * shape and rebuilds the subtree under a new parent.
 */
package de.solvovo.cad.a.b.e.c.metadata;

import de.solvovo.cad.geometry.codec.SceneNode;
import de.solvovo.cad.reader.BinaryReader;
import de.solvovo.cad.reader.ReaderState;

import java.nio.ByteBuffer;
import java.util.List;

public class VertexShapeNode extends SceneNode {

    public final static String TYPE_ID = "10dd1046-2ac8-11d1-9b-6b-0-80-c7-bb-59-97";


    private BaseShape shape           = null;


    public VertexShapeNode(BaseShape shape, int vertexCount, float creaseAngle, long id) {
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
        final VertexShapeNode node = new VertexShapeNode(shape.copy(), -1, -1f, -1);
        node.setLinks(getLinks());
        node.setMapping(getMapping());
        node.setParent(parent);
        for (final SceneNode child : (List<SceneNode>) getChildren()) node.addChild(child.resolve(node));
        return node;
    }


    public static VertexShapeNode readVertexShapeNode(ReaderState reader) {
        final ByteBuffer buffer = reader.getBuffer();

        final BaseShape shape = BaseShape.read(reader, BaseShape.BINDING_PER_FACE);

        final int version;
        // Below scale 9 there is no version field and -1 is used. Below 10 it is a short,
        // otherwise a byte.
        if (reader.getScale() < 9f) {
            version = -1;
        } else if (reader.getScale() < 10f) {
            version = BinaryReader.readShort(buffer);
        } else {
            version = BinaryReader.readByte(buffer);
        }
        // Accepted versions are 0, 1 and 2, and the check applies only where a version field was
        // read.
        if ((reader.getScale() >= 9f) && ((version < 0) || (version > 2))) {
            throw new IllegalArgumentException("Found invalid version number: " + version);
        }

        final float creaseAngle = BinaryReader.readFloat(buffer);
        // The 8-byte ID is read only from scale 9 on and only when the version is not 1. For
        // example, at scale 9 with version 0 the read is a short, a float and then 8 bytes, while
        // version 1 stops after the float.
        final long id = ((reader.getScale() < 9f) || (version == 1) ? -1 : BinaryReader.readLong(buffer));

        return new VertexShapeNode(
                shape,
                version,
                creaseAngle,
                id
        );
    }

}
