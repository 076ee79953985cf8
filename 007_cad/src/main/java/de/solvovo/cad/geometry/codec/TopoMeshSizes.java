/*
 * Reads seven consecutive 32-bit integers, left to right, as counts of positions, normals, face
 * colors, textures and vertex colors, then a flags value and a coordinate count.
 */
package de.solvovo.cad.geometry.codec;

import de.solvovo.cad.reader.BinaryReader;

import java.nio.ByteBuffer;

@SuppressWarnings({"DuplicatedCode", "UnusedParameters", "UnusedDeclaration"})
public class TopoMeshSizes {

  public TopoMeshSizes(int numPositions, int numNormals, int numFCs, int numTextures, int numVCs, int flags, int numCoords) {
  }


  public static TopoMeshSizes read(ByteBuffer buffer) {

    return new TopoMeshSizes(BinaryReader.readInt32(buffer), BinaryReader.readInt32(buffer), BinaryReader.readInt32(buffer),
                             BinaryReader.readInt32(buffer), BinaryReader.readInt32(buffer),
                             BinaryReader.readInt32(buffer), BinaryReader.readInt32(buffer));
  }

}
