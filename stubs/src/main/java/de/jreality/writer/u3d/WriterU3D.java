// Stand-in for jReality (de.jreality.writer.u3d.WriterU3D): writes the U3D file header block only
// (ECMA-363, 9.4.1), no declaration or continuation blocks, so the file holds no geometry.
package de.jreality.writer.u3d;

import de.jreality.io.JrScene;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Writes a scene as Universal 3D (U3D) file.
 */
public class WriterU3D
{
  /** Block type of the file header block: "U3D" and a zero byte, little-endian. */
  private static final int BLOCK_TYPE_FILE_HEADER = 0x00443355;

  /** Character encoding of the strings: the IANA MIBenum of UTF-8. */
  private static final int CHARACTER_ENCODING_UTF8 = 106;

  /** Bytes of the header block's data: version (2 x I16), profile, declaration size, file size, encoding. */
  private static final int HEADER_DATA_SIZE = 2 + 2 + 4 + 4 + 8 + 4;

  /** Bytes of the whole header block: type, data size and metadata size before the data. */
  private static final int HEADER_BLOCK_SIZE = 4 + 4 + 4 + HEADER_DATA_SIZE;

  /**
   * Writes the file header block of the scene to the stream and flushes it; the stream stays open.
   */
  public static void write(JrScene scene, OutputStream out) throws IOException
  {
    ByteBuffer block = ByteBuffer.allocate(HEADER_BLOCK_SIZE).order(ByteOrder.LITTLE_ENDIAN);
    block.putInt(BLOCK_TYPE_FILE_HEADER);
    block.putInt(HEADER_DATA_SIZE);
    block.putInt(0); // no metadata
    block.putShort((short) 0); // major version
    block.putShort((short) 0); // minor version
    block.putInt(0); // profile: base profile, no extensions
    block.putInt(HEADER_BLOCK_SIZE); // declaration size: the header is the only declaration
    block.putLong(HEADER_BLOCK_SIZE); // file size
    block.putInt(CHARACTER_ENCODING_UTF8);
    out.write(block.array());
    out.flush();
  }
}
