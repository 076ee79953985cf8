/*
 * Reads an object id record whose layout depends on the format version and keeps only the integer
 * object id. The fields are read in this order: id, a version from 9 on (followed by two skipped
 * bytes below 9.5), the type code, a sequence number from 8, and an extended sequence number from
 * 10.
 */
package de.solvovo.cad.a.b.e.c.metadata;

import de.solvovo.cad.reader.BinaryReader;
import de.solvovo.cad.reader.ReaderState;

import java.nio.ByteBuffer;

/**
 * Implementation for decoding object ID data.
 */
public class ObjectId {

  private int objectId;


  public ObjectId(int objectId, int typeCode, int versionNumber, long sequenceNumber, long extendedSequenceNumber) {

    this.objectId = objectId;
  }


  public int getObjectId() {
    return this.objectId;
  }


  @Override
  public String toString() {
    StringBuffer b = new StringBuffer();

    b.append("   Object ID: ").append(objectId).append("\n");

    return b.toString();
  }


  /**
   * Creates a copy that keeps only the object ID.
   */
  public ObjectId copy() {
    return new ObjectId(objectId, -1, -1, -1L, -1L);
  }


  // ==========================================================================


  public static ObjectId read(ReaderState d) {
    ByteBuffer buffer = d.getBuffer();

    // First: object ID
    int objectId = BinaryReader.readInt(buffer);


    // JT 9+
    int versionNumber = -1;
    if (d.getScale() >= 9.0) {

      if (d.getScale() < 10.0) {
        versionNumber = BinaryReader.readUnsignedByte(buffer);
      } else {
        versionNumber = BinaryReader.readUInt(buffer);
      }

      // Only version 1 is accepted; any other value throws.
      if (versionNumber != 1) {
        throw new IllegalArgumentException("Found invalid version number: " + versionNumber);
      }

      // Versions in [9, 9.5) carry two extra bytes after the version, and these are skipped so
      // that the type code is read from the right offset.
      if (d.getScale() < 9.5) {
        BinaryReader.skip(buffer, 2);
      }
    }

    // Next: object type id to identify object
    int typeCode = BinaryReader.readUInt(buffer);

    // -1 marks a sequence number absent in older versions.
    long sequenceNumber = -1;
    if (d.getScale() >= 8.0) {
      sequenceNumber = BinaryReader.readLong(buffer);
    }

    long extendedSequenceNumber = -1;
    if (d.getScale() >= 10.0) {
      extendedSequenceNumber = BinaryReader.readLong(buffer);
    }

    return new ObjectId(objectId, typeCode, versionNumber, sequenceNumber, extendedSequenceNumber);
  }

}
