/*
 * Reads a named group record into a scene node that holds its BaseNode2 and file name. The fields
 * are read strictly in order: the BaseNode2, a flag byte from reader scale 10 on, a 4-byte flag
 * word, the file name string, a float matrix, a float, three int arrays and, depending on scale
 * and flags, a second float matrix. Queries forward to the BaseNode2, with child IDs as vertex
 * indices and attribute IDs as edge indices.
 */
package de.solvovo.cad.a.b.e.c.metadata;

import de.solvovo.cad.geometry.codec.SceneNode;
import de.solvovo.cad.reader.BinaryReader;
import de.solvovo.cad.reader.ReaderState;

import java.nio.ByteBuffer;
import java.util.List;

public class NamedGroupNode extends SceneNode {

    public final static String TYPE_ID = "10dd103e-2ac8-11d1-9b-6b-0-80-c7-bb-59-97";


    private BaseNode2 baseNode = null;
    private String   fileName = null;


    public NamedGroupNode(
            BaseNode2 baseNode,
            int flags,
            int flags2,
            String fileName,
            float[][] worldPrincipal,
            float cuttingPlaneScale,
            int[] clippingPlaneIds,
            int[] cuttingPlaneIds,
            int[] stub1Ids,
            float[][] cuttingPlane
    ) {
        super();
        this.baseNode = baseNode;
        this.fileName = fileName;
    }


    public int      getObjectId()      { return baseNode.getObjectId(); }
    @Override
    public int[]    getVertexIndices() { return baseNode.getChildObjectIds(); }
    @Override
    public int[]    getEdgeIndices()   { return baseNode.getAttributeIds(); }
    public String   getFileName()      { return fileName; }


    @Override
    public String toString() {
        final StringBuffer buffer = new StringBuffer();
        buffer.append("   Group node data:\n").append(baseNode).append("\n");
        buffer.append("   File name: ").append(fileName).append("\n");
        return buffer.toString();
    }


    @Override
    public SceneNode resolve(SceneNode parent) {
        // Only the BaseNode2 copy and the file name reach the new node; the other constructor
        // parameters receive null or -1.
        final NamedGroupNode node = new NamedGroupNode(baseNode.copy(), -1, -1, fileName, null, -1, null, null, null, null);
        node.setLinks(getLinks());
        node.setMapping(getMapping());
        node.setParent(parent);
        for (final SceneNode child : (List<SceneNode>) getChildren()) node.addChild(child.resolve(node));
        return node;
    }


    public static NamedGroupNode readNamedGroupNode(ReaderState reader) {
        final ByteBuffer buffer = reader.getBuffer();

        final BaseNode2 base = BaseNode2.readBaseNode(reader);

        // Below scale 10 there is no flag byte, and -1 is used.
        final int flags = (reader.getScale() < 10f ? -1 : BinaryReader.readByte(buffer));
        final int flags2 = BinaryReader.readInt(buffer);
        final String fileName = BinaryReader.readString(buffer);
        final float[][] matrix1 = BinaryReader.readFloatMatrix(buffer);
        final float scale = BinaryReader.readFloat(buffer);
        final int[] planeStubIds = BinaryReader.readIntArray(buffer);
        final int[] clippingRefs = BinaryReader.readIntArray(buffer);
        final int[] planeRefs = BinaryReader.readIntArray(buffer);

        float[][] matrix2 = null;

        // Only files before version 10 carry the second matrix, and only when flag bit 0 is set.
        if (reader.getScale() >= 8f) {
            if (reader.getScale() < 10f) {
                if ((flags2 & 0x0001) != 0) {
                    matrix2 = BinaryReader.readFloatMatrix(buffer);
                }
            }
        }

        // matrix2 stays null whenever the conditions above do not all hold.
        return new NamedGroupNode(base, flags, flags2, fileName, matrix1, scale, planeStubIds, clippingRefs, planeRefs, matrix2);
    }

}
