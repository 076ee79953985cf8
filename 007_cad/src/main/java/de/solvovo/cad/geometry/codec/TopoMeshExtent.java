/*
 * Reads four consecutive 32-bit integers from the buffer and passes them to the constructor as
 * area, length, width and height; Java evaluates the arguments left to right, so their order
 * matches the stream order.
 */
package de.solvovo.cad.geometry.codec;

import de.solvovo.cad.reader.BinaryReader;

import java.nio.ByteBuffer;

@SuppressWarnings({"DuplicatedCode", "UnusedDeclaration"})
public class TopoMeshExtent {

  public TopoMeshExtent(int area, int length, int width, int height) {
  }


  public static TopoMeshExtent read(ByteBuffer buffer) {

    return new TopoMeshExtent(BinaryReader.readInt32(buffer), BinaryReader.readInt32(buffer),
                                                BinaryReader.readInt32(buffer), BinaryReader.readInt32(buffer));
  }

}
