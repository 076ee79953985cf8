/*
 * Reads a shape element record field by field from the state's buffer: group node data, an int of
 * flags, a name, a transformation matrix, a size, three int arrays, and a vertex binding matrix
 * only when the flags call for it. Every read advances the shared buffer, so the order here is the
 * file order.
 */
package de.solvovo.cad.dex.cadimport.jt.model;

import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;
import de.solvovo.cad.dex.cadimport.jt.model.attributes.GroupNodeData2;

import java.nio.ByteBuffer;

public class ShapeElement {

    public static final String GUID = "10dd103e-2ac8-11d1-9b-6b-0-80-c7-bb-59-97";

    public ShapeElement(final GroupNodeData2 groupNode, final int dsFlags,
            final String name, final float[][] transformation,
            final float size, final int[] materialIndices,
            final int[] memberTransformations, final int[] areaFactors,
            final float[][] vertexBindings) {}

    public static ShapeElement read(final ReaderState readerState) {
        final ByteBuffer buffer = readerState.getBuffer();

        final GroupNodeData2 groupNode = GroupNodeData2.read(readerState);
        final int dsFlags = BinaryReader.readInt(buffer);
        final String name = BinaryReader.readString(buffer);
        final float[][] transformation = BinaryReader.readFloatMatrix(buffer);
        final float size = BinaryReader.readFloat(buffer);
        final int[] materialIndices = BinaryReader.readIntArray(buffer, 2);
        final int[] memberTransformations = BinaryReader.readIntArray(buffer, 2);
        final int[] areaFactors = BinaryReader.readIntArray(buffer, 2);
        float[][] vertexBindings = null;
        // Bit 0 of dsFlags marks the matrix as present: dsFlags 3 reads it, while dsFlags 2 leaves
        // vertexBindings null and reads nothing more.
        if ((dsFlags & 1) != 0) {
            vertexBindings = BinaryReader.readFloatMatrix(buffer);
        }

        return new ShapeElement(groupNode, dsFlags, name, transformation, size, materialIndices, memberTransformations, areaFactors, vertexBindings);
    }
}
