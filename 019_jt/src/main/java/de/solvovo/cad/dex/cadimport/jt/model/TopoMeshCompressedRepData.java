/*
 * Reads a compressed mesh representation: first the triangle-strip topology, then a one-byte
 * version that must be 1, then a 64-bit flag word. When the flag's top bit is clear, the record
 * ends there. Otherwise a count follows, and then that many items, each with a Guid, a 16-bit type
 * code, decoded arrays whose kinds depend on the type name, and a 32-bit length. Only the topology
 * is stored, and getTriStrips returns it.
 */
package de.solvovo.cad.dex.cadimport.jt.model;

import de.solvovo.cad.dex.cadimport.jt.codec.ArrayDecoder;
import de.solvovo.cad.u3d.predict.Predictor;
import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ImportException;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"FinalPrivateFieldWithConstructors", "unused", "WeakerAccess"})
public class TopoMeshCompressedRepData {

  private TriStripSetData topology;


  // Used when flag bit 63 is clear; it fills the remaining arguments with -1 and null.
  public TopoMeshCompressedRepData(TriStripSetData topology, int version, long flags) {
    this(topology, version, flags, -1, null, null, null, null, null, null, null, null, null);
  }


  public TopoMeshCompressedRepData(TriStripSetData topology, int version, long flags, int numberOfVertices, Guid[] shapeCompressionUUIDs,
                                    int[] sizes, List uniformData, List encodedSizes, List sizes1, List sizes2,
                                    List sizes3, List sizes4, int[] dataLengths) {
    this.topology = topology;
  }

  public TriStripSetData getTriStrips() {
    return topology;
  }


  @SuppressWarnings("StringConcatenationMissingWhitespace")
  public String toString() {
    StringBuffer buffer = new StringBuffer();

    buffer.append("   topoMeshCompressedRepDataV1:\n").append(topology).append("\n");

    return buffer.toString();
  }


  // typeCode is passed only to TriStripSetData.read. The topology comes first in the stream, ahead
  // of the version byte.
  public static TopoMeshCompressedRepData read(ReaderState reader, byte typeCode) throws ImportException {
    ByteBuffer buffer = reader.getBuffer();

    TriStripSetData topology = TriStripSetData.read(reader, typeCode);

    int version = BinaryReader.readUnsignedByte(buffer);
    if (version != 1) {
      throw new IllegalArgumentException("Found invalid version number: " + version);
    }

    long flags = BinaryReader.readLong(buffer);
    // Shift binds before &, so only bit 63 decides whether per-item data follows.
    if ((flags & 1l << 63) == 0) {
      return new TopoMeshCompressedRepData(topology, version, flags);
    }

    long vertexCount = BinaryReader.readLong(buffer);
    // The count is read as a long. Rejecting negatives and values above the remaining byte count
    // makes the int cast below exact and bounds the array sizes, since each item needs at least
    // one byte. For example, 5 with 40 bytes left passes, while 50 fails.
    if ((vertexCount < 0) || (vertexCount > buffer.remaining())) {
      throw new IllegalArgumentException("Found invalid number of vertices: " + vertexCount);
    }

    int numberOfVertices = (int) vertexCount;

    Guid[] shapeCompressionUUIDs = new Guid[numberOfVertices];
    int[] sizes = new int[numberOfVertices];

    // These lists gather decoded arrays from every item into single flat sequences, so nothing in
    // them marks where one item's arrays end.
    List uniformData = new ArrayList();
    List encodedSizes = new ArrayList();
    List sizes1 = new ArrayList();
    List sizes2 = new ArrayList();
    List sizes3 = new ArrayList();
    List sizes4 = new ArrayList();

    int[] dataLengths = new int[numberOfVertices];

    for (int idx = 0; idx < numberOfVertices; ++idx) {
      shapeCompressionUUIDs[idx] = Guid.read(reader);

      sizes[idx] = BinaryReader.readUnsignedShort(buffer);

      // The type code gives the number of entries, and typeNameOf is called with that same code on
      // each pass.
      int numberOfEntries = BinaryReader.countOf(sizes[idx]);
      for (int idx2 = 0; idx2 < numberOfEntries; ++idx2) {
        String typeName = BinaryReader.typeNameOf(sizes[idx]);

        // Names starting with F put one array into uniformData. F64 also adds arrays to
        // encodedSizes and sizes1, and F32 adds one to sizes1, so an F64 entry decodes three
        // arrays and an F32 entry two.
        if (typeName.charAt(0) == 'F') {
          uniformData.add(ArrayDecoder.decode(reader, Predictor.PredNULL));

          if (typeName.equals("F64")) {
            encodedSizes.add(ArrayDecoder.decode(reader, Predictor.PredNULL));
          }

          if ((typeName.equals("F32")) || (typeName.equals("F64"))) {
            sizes1.add(ArrayDecoder.decode(reader, Predictor.PredNULL));
          }
        } else {
          // Other names put one array into sizes2. U32, I32, U64 and I64 add one to sizes3, and
          // U64 and I64 also add one to sizes4, so an I64 entry decodes three arrays and a U32
          // entry two.
          sizes2.add(ArrayDecoder.decode(reader, Predictor.PredNULL));

          if ((typeName.equals("U32")) || (typeName.equals("I32")) || (typeName.equals("U64")) || (typeName.equals("I64"))) {
            sizes3.add(ArrayDecoder.decode(reader, Predictor.PredNULL));
          }

          if ((typeName.equals("U64")) || (typeName.equals("I64"))) {
            sizes4.add(ArrayDecoder.decode(reader, Predictor.PredNULL));
          }
        }
      }

      // The 32-bit length closes each item and is read after all of its arrays.
      dataLengths[idx] = BinaryReader.readInt(buffer);
    }

    return new TopoMeshCompressedRepData(topology, version, flags, numberOfVertices, shapeCompressionUUIDs, sizes, uniformData,
                                         encodedSizes, sizes1, sizes2, sizes3, sizes4, dataLengths);
  }
}
