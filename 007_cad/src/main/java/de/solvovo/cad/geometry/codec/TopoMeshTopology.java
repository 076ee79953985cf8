/*
 * Decodes one compressed mesh topology record from the ReaderState's buffer in a fixed sequence:
 * index values, several integer sequences, a material binding and a flag word, then optional
 * compressed vertex attribute blocks. The reader's scale picks the encoding. Below 10, sequences
 * come from SymbolSequenceDecoder; otherwise they come from IntegerSequenceDecoder, and some
 * fields exist in only one of these cases. A zero coordinate-array count ends the record early and
 * routes through the short constructor. Bits of the flag word decide which attribute blocks
 * follow, and callers reach the results through the getters.
 */
package de.solvovo.cad.geometry.codec;

import de.solvovo.cad.codec.IntegerSequenceDecoder;
import de.solvovo.cad.codec.Predictor;
import de.solvovo.cad.codec.SymbolSequenceDecoder;
import de.solvovo.cad.geometry.codec.attributes.MaterialBinding;
import de.solvovo.cad.a.b.e.c.metadata.BaseShape;
import de.solvovo.cad.reader.BinaryReader;
import de.solvovo.cad.reader.JtFormatException;
import de.solvovo.cad.reader.ReaderState;

import java.nio.ByteBuffer;
import java.util.List;

@SuppressWarnings({"DuplicatedCode", "WeakerAccess", "UnusedDeclaration"})
public class TopoMeshTopology {

  // Null unless the record has a nonzero coordinate-array count and any of flag bits 0 to 2 is
  // set.
  private CompressedVertexCoordinates compressedVertexCoordinates;
  // Null unless the count is nonzero and flag bit 3 is set.
  private MeshData compressedVertexNormals;
  // Null unless the count is nonzero and flag bit 4 or 5 is set.
  private ColorSet compressedVertexColors;
  private List primitiveListIndices;
  private List vertexListIndices;


  // Used when the coordinate-array count is zero; it passes -1 for the absent integers and null
  // for the absent lists and blocks, so a single constructor handles both layouts.
  public TopoMeshTopology(int coordAIndex, int vertexAIndex, int normalAIndex, List triangleStripListIndices, List vertexListIndices,
                          List triStripSetBitFields, int faceList, long eFlags, MaterialBinding matBinding,
                          int numberAndCompCoordArray) {
    this(coordAIndex, vertexAIndex, normalAIndex, triangleStripListIndices, vertexListIndices, triStripSetBitFields, faceList, eFlags,
         matBinding, numberAndCompCoordArray, -1, null, -1, null, null, null, null, null);
  }


  // Keeps the two index lists and the coordinate, normal and color blocks that the getters and
  // toString return.
  public TopoMeshTopology(int coordAIndex, int vertexAIndex, int normalAIndex, List triangleStripListIndices, List vertexListIndices,
      List triStripSetBitFields, int faceList, long eFlags, MaterialBinding matBinding,
      int numberAndCompCoordArray, int disEdges, List edgeStripVertexIndices,
      int codedLength, CompressedVertexCoordinates compressedVertexCoordinates, MeshData compressedVertexNormals, ColorSet compressedVertexColors,
      TextureCoordinates[] compressedVertexTextureCoordinate, ObjectList lastOpenGLSize) {
    this.primitiveListIndices = vertexListIndices;
    this.vertexListIndices = triStripSetBitFields;
    this.compressedVertexCoordinates = compressedVertexCoordinates;
    this.compressedVertexNormals = compressedVertexNormals;
    this.compressedVertexColors = compressedVertexColors;
  }

  public CompressedVertexCoordinates getCompressedVertexCoordinates() {
    return compressedVertexCoordinates;
  }

  public MeshData getCompressedVertexNormals() {
    return compressedVertexNormals;
  }

  public ColorSet getCompressedVertexColors() {
    return compressedVertexColors;
  }

  public List getPrimitiveListIndices() {
    return primitiveListIndices;
  }

  public List getVertexListIndices() {
    return vertexListIndices;
  }

  // Builds an indented multi-line dump; null members print as the text null, because
  // StringBuffer.append of a null Object writes that word.
  @SuppressWarnings("StringConcatenationMissingWhitespace")
  public String toString() {
    StringBuffer buffer = new StringBuffer();

    buffer.append("   primitiveListIndices: ").append(primitiveListIndices).append("\n");
    buffer.append("   vertexListIndices: ").append(vertexListIndices).append("\n");
    buffer.append("   compressedVertexCoordinateArray:\n").append(compressedVertexCoordinates).append("\n");
    buffer.append("   compressedVertexNormalArray:\n").append(compressedVertexNormals).append("\n");
    buffer.append("   compressedVertexColorArray:\n").append(compressedVertexColors).append("\n");

    return buffer.toString();
  }


  // Every step advances the shared buffer position, so the order of reads here must match the
  // stream exactly. versionByte and the reader's scale decide which optional fields are present.
  public static TopoMeshTopology read(ReaderState headerValue, byte versionByte) throws JtFormatException {
    ByteBuffer buffer = headerValue.getBuffer();


    int coordAIndex = -1;

    // coordAIndex is read only when versionByte equals BaseShape.BINDING_PER_FACE or the scale is
    // at least 10; for example, another versionByte at scale 9 leaves it at -1.
    if ((versionByte != BaseShape.BINDING_PER_FACE) && (headerValue.getScale() < 10)) {
    } else {
      coordAIndex = BinaryReader.readInt32(buffer);
    }

    int vertexAIndex = BinaryReader.readInt32(buffer);

    int normalAIndex = BinaryReader.readInt32(buffer);

    List triangleStripListIndices = null;


    // Same condition as above. When it holds, the scale picks the decoder: a per-face versionByte
    // at scale 9 uses the symbol decoder, while any versionByte at scale 10 uses the integer
    // decoder.
    if ((versionByte != BaseShape.BINDING_PER_FACE) && (headerValue.getScale() < 10)) {
    } else {
      if (headerValue.getScale() < 10) {
        triangleStripListIndices = SymbolSequenceDecoder.decodeWithPredictor(headerValue, Predictor.PredNULL);
      } else {
        triangleStripListIndices = IntegerSequenceDecoder.decodeWithPredictor(headerValue, Predictor.PredNULL);
      }
    }


    List vertexListIndices = null;
    List triStripSetBitFields = null;

    // Below scale 10 both lists use the symbol decoder without prediction. From 10 on they use the
    // integer decoder with Predictor.PredLag1, whereas the other sequences in this method use
    // PredNULL.
    if (headerValue.getScale() < 10) {
      vertexListIndices = SymbolSequenceDecoder.decodeWithPredictor(headerValue, Predictor.PredNULL);

      triStripSetBitFields = SymbolSequenceDecoder.decodeWithPredictor(headerValue, Predictor.PredNULL);
    } else {
      vertexListIndices = IntegerSequenceDecoder.decodeWithPredictor(headerValue, Predictor.PredLag1);

      triStripSetBitFields = IntegerSequenceDecoder.decodeWithPredictor(headerValue, Predictor.PredLag1);
    }

    // This integer precedes the flag word and the MaterialBinding block; all three must be
    // consumed in this order.
    int matBinding = BinaryReader.readInt32(buffer);

    long eFlags = BinaryReader.readFlags(buffer);

    MaterialBinding face = MaterialBinding.read(headerValue);


    // A count of zero means no edge data or attribute blocks follow for this record, so reading
    // stops here.
    int numberAndCompCoordArray = BinaryReader.readInt32(buffer);

    if (numberAndCompCoordArray == 0) {
      return new TopoMeshTopology(coordAIndex, vertexAIndex, normalAIndex, triangleStripListIndices, vertexListIndices,
                                  triStripSetBitFields, matBinding, eFlags, face, numberAndCompCoordArray);
    }

    int disEdges = -1;


    // disEdges is present only below scale 10; otherwise it stays -1.
    if (headerValue.getScale() < 10) {
      disEdges = BinaryReader.readInt32(buffer);
    }

    List edgeStripVertexIndices = null;


    // The edge strip sequence always uses PredNULL; only the decoder class changes with the scale.
    if (headerValue.getScale() < 10) {
      edgeStripVertexIndices = SymbolSequenceDecoder.decodeWithPredictor(headerValue, Predictor.PredNULL);
    } else {
      edgeStripVertexIndices = IntegerSequenceDecoder.decodeWithPredictor(headerValue, Predictor.PredNULL);
    }

    int codedLength = BinaryReader.readInt32(buffer);

    CompressedVertexCoordinates compressedVertexCoordinates = null;

    // Mask 7 covers bits 0 to 2, and any one of them set means a coordinate block follows. The
    // blocks after it are read in a fixed order: coordinates, normals, colors, texture sets 0 to
    // 7, then the object list.
    if ((eFlags & 7l) != 0l) {
      compressedVertexCoordinates = CompressedVertexCoordinates.read(headerValue);
    }

    MeshData compressedVertexNormals = null;

    // Mask 8 is bit 3, which gates the normal block.
    if ((eFlags & 8l) != 0l) {
      compressedVertexNormals = MeshData.read(headerValue);
    }

    ColorSet compressedVertexColors = null;

    // Mask 48 covers bits 4 and 5, which gate the color block.
    if ((eFlags & 48l) != 0l) {
      compressedVertexColors = ColorSet.read(headerValue);
    }

    // each texture coordinate set has its own four flag bits
    TextureCoordinates[] compressedVertexTextureCoordinate = new TextureCoordinates[8];

    // Mask 3840 covers bits 8 to 11 for set 0. Each following mask moves four bits up, ending at
    // bits 36 to 39 for set 7. Slots whose bits are clear stay null.
    if ((eFlags & 3840l) != 0l) {
      compressedVertexTextureCoordinate[0] = TextureCoordinates.read(headerValue);
    }

    if ((eFlags & 61440l) != 0l) {
      compressedVertexTextureCoordinate[1] = TextureCoordinates.read(headerValue);
    }

    if ((eFlags & 983040l) != 0l) {
      compressedVertexTextureCoordinate[2] = TextureCoordinates.read(headerValue);
    }

    if ((eFlags & 15728640l) != 0l) {
      compressedVertexTextureCoordinate[3] = TextureCoordinates.read(headerValue);
    }

    if ((eFlags & 251658240l) != 0l) {
      compressedVertexTextureCoordinate[4] = TextureCoordinates.read(headerValue);
    }

    if ((eFlags & 4026531840l) != 0l) {
      compressedVertexTextureCoordinate[5] = TextureCoordinates.read(headerValue);
    }

    if ((eFlags & 64424509440l) != 0l) {
      compressedVertexTextureCoordinate[6] = TextureCoordinates.read(headerValue);
    }

    if ((eFlags & 1030792151040l) != 0l) {
      compressedVertexTextureCoordinate[7] = TextureCoordinates.read(headerValue);
    }

    ObjectList lastOpenGLSize = null;

    // Shift binds tighter than &, so this tests only bit 63 of the flag word; when it is set, an
    // ObjectList block is read last.
    if ((eFlags & 1l << 63) != 0l) {
      lastOpenGLSize = ObjectList.parse(headerValue);
    }

    return new TopoMeshTopology(coordAIndex, vertexAIndex, normalAIndex, triangleStripListIndices, vertexListIndices, triStripSetBitFields,
                                matBinding, eFlags, face, numberAndCompCoordArray, disEdges, edgeStripVertexIndices, codedLength,
                                compressedVertexCoordinates, compressedVertexNormals, compressedVertexColors, compressedVertexTextureCoordinate,
                                lastOpenGLSize);
  }

}
