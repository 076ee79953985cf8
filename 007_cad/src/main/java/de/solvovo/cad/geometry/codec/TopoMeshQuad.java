/*
 * Reads four consecutive 32-bit integers as edge flag, vertex, normal and texture index; argument
 * evaluation order fixes the stream order.
 */
package de.solvovo.cad.geometry.codec;

import de.solvovo.cad.reader.BinaryReader;

import java.nio.ByteBuffer;

public class TopoMeshQuad {

  public TopoMeshQuad(int edgeFlag, int vIndex, int nIndex, int tIndex) {

  }


  public static TopoMeshQuad read(ByteBuffer buffer) {

    return new TopoMeshQuad(BinaryReader.readInt32(buffer), BinaryReader.readInt32(buffer),
                                                 BinaryReader.readInt32(buffer), BinaryReader.readInt32(buffer));
  }

}
