/*
 * Unit tests for single record readers. Each builds bytes by hand with ByteBuffer or with
 * writer-side encoders (PredictiveEncoder, MeshRecord) and wraps them in a ReaderState through
 * state(). It then checks both the decoded values and how far the buffer position moved. The cases
 * are table of contents entry sizes by version, zlib and LZMA compressed element headers,
 * bit-length packets and lossless vertex records.
 */
package de.solvovo.cad.dex.cadimport.jt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.solvovo.cad.binary.records.MeshRecord;
import de.solvovo.cad.binary.records.Section;
import de.solvovo.cad.dex.cadimport.jt.codec.ArrayDecoder;
import de.solvovo.cad.dex.cadimport.jt.io.ImportException;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;
import de.solvovo.cad.dex.cadimport.jt.model.ElementData;
import de.solvovo.cad.dex.cadimport.jt.model.ElementRecord;
import de.solvovo.cad.dex.cadimport.jt.model.LosslessData;
import de.solvovo.cad.dex.cadimport.jt.model.SegmentHeader;
import de.solvovo.cad.u3d.predict.PredictiveEncoder;
import de.solvovo.cad.u3d.predict.Predictor;
import de.solvovo.cad.u3d.util.WriteContext;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;
import java.util.zip.Deflater;

import org.junit.jupiter.api.Test;
import org.tukaani.xz.LZMA2Options;
import org.tukaani.xz.LZMAOutputStream;

/**
 * The records a JT 8.1 file is made of, as 002's writer lays them out.
 */
class JtRecordsTest
{
  private static final byte[] GUID = {0x3e, 0x10, (byte) 0xdd, 0x10, (byte) 0xc8, 0x2a, (byte) 0xd1, 0x11,
      (byte) 0x9b, 0x6b, 0x00, (byte) 0x80, (byte) 0xc7, (byte) 0xbb, 0x59, (byte) 0x97};

  private static ReaderState state(ByteBuffer buffer, float version)
  {
    // Changes the order of the caller's buffer itself; the version decides which layout the
    // readers expect.
    buffer.order(ByteOrder.LITTLE_ENDIAN);
    ReaderState state = new ReaderState();
    state.setBuffer(buffer);
    state.setVersion(version);
    return state;
  }

  @Test
  void tableOfContentsEntriesAre28BytesBeforeJt10And32From10() throws Exception
  {
    // 16-byte GUID, I32 offset 205, I32 length and one more I32: 28 bytes before JT 10.
    ByteBuffer v8 = ByteBuffer.allocate(40).order(ByteOrder.LITTLE_ENDIAN).put(GUID).putInt(205).putInt(300).putInt(1 << 24);
    v8.flip();
    assertEquals(205, SegmentHeader.read(state(v8, 8.1f)).getOffset());
    assertEquals(28, v8.position());

    // From JT 10 the offset is an I64; 5000000000 exceeds the I32 maximum 2147483647, so only a
    // 64-bit read returns it, and the entry takes 32 bytes.
    ByteBuffer v10 = ByteBuffer.allocate(40).order(ByteOrder.LITTLE_ENDIAN).put(GUID).putLong(5000000000L).putInt(300).putInt(6 << 24);
    v10.flip();
    assertEquals(5000000000L, SegmentHeader.read(state(v10, 10.0f)).getOffset());
    assertEquals(32, v10.position());
  }

  @Test
  void compressedElementHeaderIsInflated() throws Exception
  {
    // element: I32 length (GUID + base type + data), GUID, U8 base type, data
    ByteBuffer element = ByteBuffer.allocate(4 + 17 + 4).order(ByteOrder.LITTLE_ENDIAN);
    // Length 21 is the 16-byte GUID, the base type byte and the 4-byte payload 4711; 25 bytes with
    // the length field.
    element.putInt(21).put(GUID).put((byte) 1).putInt(4711);
    byte[] zlib = deflate(element.array());
    ByteBuffer segment = ByteBuffer.allocate(9 + zlib.length).order(ByteOrder.LITTLE_ENDIAN);
    // Flag 2, the compressed length counting the following type byte, then type 2: a 9-byte prefix
    // before the zlib data.
    segment.putInt(2).putInt(zlib.length + 1).put((byte) 2).put(zlib).flip();

    ReaderState state = state(segment, 8.1f);
    state.setElement(ElementData.LOGICAL_SCENE_GRAPH);
    // With LOGICAL_SCENE_GRAPH and true, the header is read through the compression prefix.
    ElementRecord record = ElementRecord.read(state, true);

    assertEquals("10dd103e-2ac8-11d1-9b-6b-0-80-c7-bb-59-97", record.getElementId().toString());
    assertEquals(21, record.getLength());
    assertEquals(4711, record.getBuffer().getInt());
    // The read consumes the whole segment, prefix and compressed bytes alike.
    assertEquals(segment.limit(), segment.position());

    // a shape segment is not compressed: the header is read as it stands
    element.flip();
    ReaderState plain = state(element, 8.1f);
    plain.setElement(ElementData.SHAPE);
    assertEquals(21, ElementRecord.read(plain, true).getLength());
    // The next int is the payload, so read left the position right after the 21 header bytes (4 +
    // 16 + 1).
    assertEquals(4711, element.getInt());
  }

  @Test
  void jt10ElementHeaderIsLzmaCompressed() throws Exception
  {
    ByteBuffer element = ByteBuffer.allocate(4 + 17 + 4).order(ByteOrder.LITTLE_ENDIAN);
    element.putInt(21).put(GUID).put((byte) 1).putInt(4711);
    ByteArrayOutputStream lzma = new ByteArrayOutputStream();
    // The uncompressed size, 25 bytes, is given to the stream up front.
    try (LZMAOutputStream out = new LZMAOutputStream(lzma, new LZMA2Options(), element.capacity())) {
      out.write(element.array());
    }
    ByteBuffer segment = ByteBuffer.allocate(9 + lzma.size()).order(ByteOrder.LITTLE_ENDIAN);
    // Same prefix as the zlib case but with flag and type 3, read as version 10.0.
    segment.putInt(3).putInt(lzma.size() + 1).put((byte) 3).put(lzma.toByteArray()).flip();

    ReaderState state = state(segment, 10.0f);
    state.setElement(ElementData.LOGICAL_SCENE_GRAPH);
    ElementRecord record = ElementRecord.read(state, true);

    assertEquals("10dd103e-2ac8-11d1-9b-6b-0-80-c7-bb-59-97", record.getElementId().toString());
    assertEquals(4711, record.getBuffer().getInt());
  }

  @Test
  void bitLengthPacketWithStride1PredictorGivesTheValuesBack() throws Exception
  {
    // A mix of steady steps, a negative value, a large jump and repeats.
    List<Integer> values = Arrays.asList(0, 3, 6, 9, 12, 15, 21, -4, 100000, 7, 7, 0);
    WriteContext ctx = new WriteContext();
    ctx.setByteOrder(ByteOrder.LITTLE_ENDIAN);
    ByteBuffer packet = ByteBuffer.wrap(PredictiveEncoder.encode(ctx, values, Predictor.PredStride1).array());

    assertEquals(values, ArrayDecoder.decode(state(packet, 8.1f), Predictor.PredStride1));
    // Decoding must end exactly at the end of the packet.
    assertEquals(packet.limit(), packet.position());

    // a value count the code text does not give is refused
    ByteBuffer wrong = ByteBuffer.wrap(PredictiveEncoder.encode(ctx, values, Predictor.PredStride1).array());
    // Overwrites the little-endian I32 at byte 5, taken here as the value count, with 13 while 12
    // values are encoded.
    wrong.order(ByteOrder.LITTLE_ENDIAN).putInt(5, values.size() + 1);
    assertThrows(ImportException.class, () -> ArrayDecoder.decode(state(wrong, 8.1f), Predictor.PredStride1));
  }

  @Test
  void losslessVertexRecordSplitsColoursNormalsAndCoordinates() throws Exception
  {
    WriteContext ctx = new WriteContext();
    ctx.setByteOrder(ByteOrder.LITTLE_ENDIAN);
    ctx.setSection(Section.SHAPE);
    List colors = Arrays.asList(1f, 0f, 0f, 0f, 1f, 0f);
    List normals = Arrays.asList(0f, 0f, 1f, 0f, 1f, 0f);
    List vertices = Arrays.asList(1.0, 2.0, 3.0, 4.0, 5.0, 6.0);
    // An empty first list, then colours, normals and vertex coordinates as doubles, encoded for
    // the shape section.
    ByteBuffer record = ByteBuffer.wrap(new MeshRecord(new java.util.ArrayList(), colors, normals, vertices).toBytes(ctx));

    // no texture coordinates, colours and normals bound
    LosslessData data = LosslessData.read(state(record, 8.1f), 0, 1, 1);
    assertEquals(vertices, data.getVertices());
    assertEquals(colors, data.getColors());
    assertEquals(normals, data.getNormals());
  }

  private static byte[] deflate(byte[] data)
  {
    Deflater deflater = new Deflater();
    deflater.setInput(data);
    deflater.finish();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] chunk = new byte[256];
    // Loops because one 256-byte chunk need not hold all compressed output.
    while (!deflater.finished()) {
      out.write(chunk, 0, deflater.deflate(chunk));
    }
    return out.toByteArray();
  }
}
