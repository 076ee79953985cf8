package de.solvovo.cad.geometry.codec;

import de.solvovo.cad.reader.BinaryReader;
import de.solvovo.cad.reader.ReaderState;

import java.nio.ByteBuffer;

@SuppressWarnings("unused")
public class TopoMeshHeader {

  public TopoMeshHeader(int version, long shapeLODSegmentType) {
  }


  /**
   * Below scale 10 the version is a uint8 and the segment type an int32. From scale 10 they are a
   * uint16 and an int64. Only versions 1 and 2 pass.
   */
  public static TopoMeshHeader read(ReaderState headerValue) {
    ByteBuffer buffer = headerValue.getBuffer();

    int version = -1;

    if (headerValue.getScale() < 10) {
      version = BinaryReader.readUInt8(buffer);
    } else {
      version = BinaryReader.readUInt16(buffer);
    }

    if ((version != 1) && (version != 2)) {
      throw new IllegalArgumentException("Found invalid version number: " + version);
    }

    long shapeLODSegmentType = -1L;

    if (headerValue.getScale() < 10) {
      shapeLODSegmentType = BinaryReader.readInt32(buffer);
    } else {
      shapeLODSegmentType = BinaryReader.readInt64(buffer);
    }

    return new TopoMeshHeader(version, shapeLODSegmentType);
  }
}
