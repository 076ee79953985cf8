package de.solvovo.cad.dex.cadimport.jt.model;

import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;

import java.nio.ByteBuffer;

@SuppressWarnings("unused")
public class TopologicalHeader {

  public TopologicalHeader(int version, long shapeLODSegmentType) {
  }


  /**
   * Below file version 10 the version is a uint8 and the segment type an int32. From file version 10 they are a
   * uint16 and an int64. Only versions 1 and 2 pass.
   */
  public static TopologicalHeader read(ReaderState headerValue) {
    ByteBuffer buffer = headerValue.getBuffer();

    int version = -1;

    if (headerValue.getVersion() < 10) {
      version = BinaryReader.readUnsignedByte(buffer);
    } else {
      version = BinaryReader.readUnsignedShort(buffer);
    }

    if ((version != 1) && (version != 2)) {
      throw new IllegalArgumentException("Found invalid version number: " + version);
    }

    long shapeLODSegmentType = -1L;

    if (headerValue.getVersion() < 10) {
      shapeLODSegmentType = BinaryReader.readInt(buffer);
    } else {
      shapeLODSegmentType = BinaryReader.readLong(buffer);
    }

    return new TopologicalHeader(version, shapeLODSegmentType);
  }
}
