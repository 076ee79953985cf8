package de.solvovo.cad.a.b.e.c.metadata;

import de.solvovo.cad.reader.BinaryReader;
import de.solvovo.cad.reader.ReaderState;

import java.nio.ByteBuffer;

/**
 * Container class for decoded base node data (e.g. for all derived BaseShape nodes).
 */
public class BaseNode {

  private ObjectIdAttributes header;

  /**
   * Holds the depth, which is only read below scale 8; otherwise it is -1.
   */
  private int value;


  public BaseNode(ObjectIdAttributes header,
                  float[][] transformMatrix,
                  float[][] boundingBox,
                  float areaFactor,
                  int[] vertexShapeIndices,
                  int[] nodeIndices,
                  int[] polygonIndices,
                  long reserved,
                  int depth,
                  float compressionLevel) {

    this.header = header;
    this.value = depth;
  }


  /**
   * Returns the explicitly read type ID code.
   */
  public int getTypeCode() {
    return header.getObjectId();
  }


  /**
   * Returns the indices of all empty attributes.
   */
  public int[] getEmptyIndices() {
    // Always empty; no empty attributes are tracked.
    return new int[0];
  }


  /**
   * Returns the indices of all set attributes.
   */
  public int[] getIndices() {
    return header.getAttributeIds();
  }


  /**
   * Returns the explicitly read base value.
   */
  public int getValue() {
    return value;
  }


  /**
   * Returns a textual description of this node data.
   */
  @Override
  public String toString() {
    StringBuffer b = new StringBuffer();

    b.append("   Base node data:\n").append(header).append("\n");

    return b.toString();
  }


  /**
   * Creates a copy that keeps only the header and the base value.
   */
  public BaseNode copy() {
    // Fields that are not stored are passed as -1 or null; only the header copy and the value
    // survive.
    return new BaseNode(header.copy(), null, null, -1, null, null, null, -1, value, -1);
  }


  // ==========================================================================


  public static BaseNode read(ReaderState d) {
    ByteBuffer buffer = d.getBuffer();

    ObjectIdAttributes objectAttributes = ObjectIdAttributes.readObjectIdAttributes(d);

    int versionNumber = -1;

    // The version field exists only from scale 9: one byte below 10, an unsigned int from 10. Any
    // value other than 1 throws.
    if (d.getScale() >= 9.0) {

      if (d.getScale() < 10.0) {
        versionNumber = BinaryReader.readUnsignedByte(buffer);
      } else {
        versionNumber = BinaryReader.readUInt(buffer);
      }

      if (versionNumber != 1) {
        throw new IllegalArgumentException("Found invalid version number: " + versionNumber);
      }
    }


    float[][] transformMatrix = null;
    // The transform matrix is only present below scale 10 and stays null otherwise.
    if (d.getScale() < 10.0) {
      transformMatrix = BinaryReader.readFloatMatrix(buffer);
    }

    float[][] boundingBox = BinaryReader.readFloatMatrix(buffer);

    float areaFactor = BinaryReader.readFloat(buffer);

    int[] vertexShapeIndices = BinaryReader.readIntArray(buffer);

    int[] nodeIndices = BinaryReader.readIntArray(buffer);

    int[] polygonIndices = BinaryReader.readIntArray(buffer);

    // Read even though unused, so that the fields after it start at the right position.
    long reserved = BinaryReader.readLong(buffer);

    int depth = -1;
    float compressionLevel = -1;

    // Below scale 8 an int depth follows; from 8 a float compression level follows instead, which
    // must lie between 0 and 1.
    if (d.getScale() < 8) {
      // before JT 8
      depth = BinaryReader.readInt(buffer);
    }
    else {
      // JT 8+
      compressionLevel = BinaryReader.readFloat(buffer);

      if (d.getScale() >= 8) {
        if (compressionLevel < 0 || compressionLevel > 1) {
          throw new IllegalArgumentException("Found invalid compression level: " + compressionLevel);
        }
      }
    }

    return new BaseNode(objectAttributes, transformMatrix, boundingBox, areaFactor, vertexShapeIndices, nodeIndices, polygonIndices, reserved, depth, compressionLevel);
  }
}
