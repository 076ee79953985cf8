/*
 * Decodes a count followed by one unsigned byte per entry and then a float array, using the buffer
 * held by the ReaderState.
 */
package de.solvovo.cad.geometry.codec;

import de.solvovo.cad.reader.BinaryReader;
import de.solvovo.cad.reader.ReaderState;

import java.nio.ByteBuffer;

public class TopoMeshIndexedFloats {

  public TopoMeshIndexedFloats(int[] indexLength, float[] lodValuesA) {
  }


  /**
   * The arrays stay null when the count is zero or negative, and in that case nothing after the
   * count is read.
   */
  public static TopoMeshIndexedFloats read(ReaderState headerValue) {
    ByteBuffer buffer = headerValue.getBuffer();

    int[] indexLength = null;
    float[] lodValuesA = null;


    int numberOfLODs = BinaryReader.readInt32(buffer);
    if (numberOfLODs > 0) {
      // Each entry occupies one byte, so a count larger than the remaining bytes cannot be valid
      // and is rejected before the array is allocated; for example, 3 with 2 bytes left throws.
      if (numberOfLODs > buffer.remaining()) {
        throw new IllegalArgumentException("Found invalid number of LODs: " + numberOfLODs);
      }

      indexLength = new int[numberOfLODs];
      for (int idx = 0; idx < indexLength.length; ++idx) {
        indexLength[idx] = BinaryReader.readUInt8(buffer);
      }

      lodValuesA = BinaryReader.readFloats(buffer);
    }

    return new TopoMeshIndexedFloats(indexLength, lodValuesA);
  }

}
