/*
 * Reads a base attribute record into a scene node that holds an object reference and a 4x4
 * transform, and copies that node under a new parent in resolve. readBaseAttributeNode needs the
 * buffer at the record start and the record's byte length, because the bytes left after the header
 * decide how the matrix values are stored.
 */
package de.solvovo.cad.a.b.e.c.metadata;

import de.solvovo.cad.geometry.codec.SceneNode;
import de.solvovo.cad.reader.BinaryReader;
import de.solvovo.cad.reader.ReaderState;

import de.solvovo.cad.importer.formats.jt.math.TransformMatrix;

import java.nio.ByteBuffer;
import java.util.List;

public class BaseAttributeNode extends SceneNode {

    public final static String TYPE_ID = "10dd1083-2ac8-11d1-9b-6b-0-80-c7-bb-59-97";


    private ObjectId baseAttribute = null;
    private TransformMatrix transform = null;


    public BaseAttributeNode(ObjectId baseAttribute, int version, TransformMatrix transform) {
        super();
        this.baseAttribute = baseAttribute;
        this.transform = transform;
    }


    public int getObjectId() { return baseAttribute.getObjectId(); }
    @Override
    public int[] getVertexIndices() { return new int[0]; }
    @Override
    public int[] getEdgeIndices() { return new int[0]; }

    public TransformMatrix getTransform() { return transform; }


    @Override
    public String toString() {
        final StringBuffer buffer = new StringBuffer();
        buffer.append("   Base attribute data:\n").append(baseAttribute).append("\n");
        buffer.append("   Transformation matrix: ").append(transform).append("\n");
        return buffer.toString();
    }


    @Override
    public SceneNode resolve(SceneNode parent) {
        // The copy gets its own ObjectId from copy() and a clone of the transform. The version is
        // not held, so -1 is passed.
        final BaseAttributeNode node = new BaseAttributeNode(baseAttribute.copy(), -1, (TransformMatrix) transform.clone());
        node.setLinks(getLinks());
        node.setMapping(getMapping());
        node.setParent(parent);
        for (final SceneNode child : (List<SceneNode>) getChildren()) node.addChild(child.resolve(node));
        return node;
    }


    public static BaseAttributeNode readBaseAttributeNode(ReaderState reader, int dataLength) {
        final ByteBuffer buffer = reader.getBuffer();
        // Storing the start position lets the bytes already consumed by the header be measured
        // later.
        final int startPosition = buffer.position();

        final ObjectId base = ObjectId.read(reader);

                int version = -1;
                // The version field exists only from reader scale 9.5 on. It is a short below 10
                // and a byte from 10 on, and any value other than 1 aborts the read.
                if (reader.getScale() >= 9.5) {
                    if (reader.getScale() < 10f) {
                        version = BinaryReader.readShort(buffer);
                    } else {
                        version = BinaryReader.readByte(buffer);
                    }
                    if (version != 1) {
                        throw new IllegalArgumentException("Found invalid version number: " + version);
                    }
                }

                // Each of the 16 mask bits, from bit 15 down to bit 0, marks whether matrix slots
                // 0 to 15 are stored. Slots that are not stored keep their identity value.
                int componentsAvailMask = BinaryReader.readUnsignedShort(buffer);
                final float[] matrix = { 1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f };

        int numElements = 0;
        // The count works on a copy so the mask stays intact for the read loop. For example, mask
        // 0x8421 has bits 15, 10, 5 and 0 set, which marks slots 0, 5, 10 and 15 and gives 4
        // elements.
        int temp = componentsAvailMask;
                for (int n=0; n<matrix.length; n++) {
                    if ((temp & 0x8000) != 0) {
                        numElements++;
                    }
                    temp <<= 1;
                }

        // Remaining bytes decide whether the stored components are doubles or floats.
        final int remaining = dataLength - (buffer.position() - startPosition);
                // With 4 stored slots, 32 bytes left means doubles and 16 bytes left means floats.
                // Any other remainder is also read as floats, and doubles are narrowed to float.
                final boolean isDoublePrecision = (remaining == (8 * numElements));

                for (int m=0; m<matrix.length; m++) {
                    if ((componentsAvailMask & 0x8000) != 0) {
                        if (isDoublePrecision) {
                            matrix[m] = (float) BinaryReader.readDouble(buffer);
                        } else {
                            matrix[m] = BinaryReader.readFloat(buffer);
                        }
                    }
                    componentsAvailMask <<= 1;
                }
                // A stored zero in the last slot is replaced by 1.
                if (matrix[15] == 0d) {
                    matrix[15] = 1f;
                }

        // Arguments are taken column-wise from the array: slots 0, 4, 8 and 12 fill the first four
        // parameters, so stored slot 4 becomes the second argument.
        TransformMatrix transform = new TransformMatrix(
                matrix[ 0], matrix[ 4], matrix[ 8], matrix[12],
                matrix[ 1], matrix[ 5], matrix[ 9], matrix[13],
                matrix[ 2], matrix[ 6], matrix[10], matrix[14],
                matrix[ 3], matrix[ 7], matrix[11], matrix[15]);

        return new de.solvovo.cad.a.b.e.c.metadata.BaseAttributeNode(base, version, transform);
    }

}
