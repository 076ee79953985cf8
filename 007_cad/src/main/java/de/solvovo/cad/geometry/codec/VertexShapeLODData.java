/*
 * Reads a shape's level-of-detail record whose layout depends on the reader's scale, testing four
 * branches from the highest threshold down. From scale 9 up, it reads a version and a LOD index,
 * then either a topologically compressed block or a TopoMeshRep chosen by the element type.
 * Whichever block is built is returned by its getter, and the other stays null. Lower scales read
 * only a few integers and possibly a material binding, which leaves both blocks null.
 */
package de.solvovo.cad.geometry.codec;

import de.solvovo.cad.a.b.e.c.metadata.BaseShape;
import de.solvovo.cad.geometry.codec.attributes.MaterialBinding;
import de.solvovo.cad.reader.BinaryReader;
import de.solvovo.cad.reader.JtFormatException;
import de.solvovo.cad.reader.ReaderState;

import java.nio.ByteBuffer;

@SuppressWarnings({"FinalPrivateFieldWithConstructors", "WeakerAccess", "UnusedDeclaration", "unused"})
public class VertexShapeLODData {

  public static final String GUID = "10dd10b0-2ac8-11d1-9b-6b-0-80-c7-bb-59-97";

  // At most one of these two is set: the topological block when the element type is
  // BaseShape.BINDING_PER_VERTEX, otherwise the rep.
  private TopoMeshRep topoMeshCompressedLOD;
  private TopoMeshTopologicallyCompressedLODData topoMeshTopologicallyCompressedLOD;



  // Used for the layouts below scale 9; both block fields stay null.
  public VertexShapeLODData(int version, int length, MaterialBinding matBinding, int cntrlPts, int ctrlPtCoord, int normalCoord) {
  }

  public VertexShapeLODData(int version, long lodIndex, TopoMeshRep rep, TopoMeshTopologicallyCompressedLODData topoMeshTopologicallyCompressedLOD) {
    this.topoMeshCompressedLOD = rep;
    this.topoMeshTopologicallyCompressedLOD = topoMeshTopologicallyCompressedLOD;
  }


  public TopoMeshRep getTopoMeshCompressedLOD() {
    return topoMeshCompressedLOD;
  }

  public TopoMeshTopologicallyCompressedLODData getTopoMeshTopologicallyCompressedLOD() {
    return topoMeshTopologicallyCompressedLOD;
  }


  // Prints both blocks; the absent one appears as the text null.
  @SuppressWarnings("StringConcatenationMissingWhitespace")
  public String toString() {
    StringBuffer buffer = new StringBuffer();

    buffer.append("VertexShapeLODData.TopoMeshCompressedLODData:\n").append(topoMeshCompressedLOD).append("\n");
    buffer.append("VertexShapeLODData.TopoMeshTopologicallyCompressedLODData:\n").append(topoMeshTopologicallyCompressedLOD).append("\n");

    return buffer.toString();
  }


  // Branches are tested in descending order of scale. For example, 10.5 takes the first branch,
  // 9.2 the second, 8.0 the third and 7.9 the final three-integer layout. Each branch consumes a
  // different field sequence, so the scale must match the stream.
  public static VertexShapeLODData read(ReaderState readerState, @SuppressWarnings("OverlyLongMethod") byte shapeLODElementType)
                                 throws JtFormatException {

    ByteBuffer buffer = readerState.getBuffer();



    // Scale 10 and up: a 16-bit version that must be 1, then the LOD index, then an optional block
    // introduced by a byte.
    if (readerState.getScale() >= 10.0D) {
      int version = BinaryReader.readUInt16(buffer);
      if (version != 1) {
        throw new IllegalArgumentException("Found invalid version number: " + version);
      }

      long lODIndex = BinaryReader.readFlags(buffer);

      // the values of the optional block are read but not kept
      int bufferType = BinaryReader.readUInt8(buffer);
      // A zero byte means the block is absent. Otherwise a second byte, a Uuid, a 16-bit version
      // number and a 32-bit size follow, and they must still be consumed so the later reads stay
      // aligned.
      if (bufferType != 0) {
        bufferType = BinaryReader.readUInt8(buffer);

        Uuid tag = Uuid.read(readerState);

        int specificationVersionNumber = BinaryReader.readUInt16(buffer);

        int bufferSize = BinaryReader.readInt32(buffer);
      }

      TopoMeshRep rep = null;
      TopoMeshTopologicallyCompressedLODData topoMeshTopologicallyCompressedLOD = null;

      // The element type BINDING_PER_VERTEX selects the topologically compressed reader; any other
      // type goes to TopoMeshRep.parse, which receives the type as well.
      if (shapeLODElementType == BaseShape.BINDING_PER_VERTEX) {
        topoMeshTopologicallyCompressedLOD = TopoMeshTopologicallyCompressedLODData.read(readerState);
      } else {
        rep = TopoMeshRep.parse(readerState, shapeLODElementType);
      }

      return new VertexShapeLODData(version, lODIndex, rep, topoMeshTopologicallyCompressedLOD);
    } else if (readerState.getScale() >= 9.0D) {
      int version = BinaryReader.readUInt8(buffer);
      if (version != 1) {
        throw new IllegalArgumentException("Found invalid version number: " + version);
      }

      long lODIndex = BinaryReader.readFlags(buffer);

      TopoMeshRep rep = null;
      TopoMeshTopologicallyCompressedLODData topoMeshTopologicallyCompressedLOD = null;

      if (shapeLODElementType == BaseShape.BINDING_PER_VERTEX) {
        topoMeshTopologicallyCompressedLOD = TopoMeshTopologicallyCompressedLODData.read(readerState);
      } else {
        rep = TopoMeshRep.parse(readerState, shapeLODElementType);
      }

      return new VertexShapeLODData(version, lODIndex, rep, topoMeshTopologicallyCompressedLOD);
    } else if (readerState.getScale() >= 8.0D) {
      int version = BinaryReader.readUInt8(buffer);
      // Inside this branch the scale is at least 8, so the version check that applies is the one
      // requiring 1.
      if (readerState.getScale() < 8.0D) {
        if ((version != 0) && (version != 1)) {
          throw new IllegalArgumentException("Found invalid version number: " + version);
        }
      } else if (readerState.getScale() >= 8.0D) {
        if (version != 1) {
          throw new IllegalArgumentException("Found invalid version number: " + version);
        }
      }

      int bufferSize = BinaryReader.readInt32(buffer);

      MaterialBinding face = MaterialBinding.read(readerState);


      return new VertexShapeLODData(version, bufferSize, face, -1, -1, -1);
    }
    // Below scale 8: three 32-bit integers with no version byte.
    int cntrlPts = BinaryReader.readInt32(buffer);

    int ctrlPtCoord = BinaryReader.readInt32(buffer);

    int normalCoord = BinaryReader.readInt32(buffer);

    return new VertexShapeLODData(-1, -1, null, cntrlPts, ctrlPtCoord, normalCoord);
  }

}
