/*
 * Reads a vertex shape record from the reader state: header ints, primitive and vertex index
 * lists, a 64-bit vertex binding mask with quantization parameters, and then the compressed
 * attribute blocks that the mask announces. Which fields are present and which integer codec
 * decodes them depend on the file version and on whether the reference type is the polyline kind.
 * A zero compressed primitive length count ends the record early, and the ten-argument constructor
 * then supplies nulls for every attribute block. The getters expose the two index lists and the
 * coordinate, normal and color blocks; each block is null when its binding bits are clear.
 */
package de.solvovo.cad.dex.cadimport.jt.model;

import de.solvovo.cad.dex.cadimport.jt.codec.ArrayDecoder;
import de.solvovo.cad.dex.cadimport.jt.codec.IntegerSequenceDecoder;
import de.solvovo.cad.u3d.predict.Predictor;
import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ImportException;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;
import de.solvovo.cad.dex.cadimport.jt.model.attributes.BaseShape;
import de.solvovo.cad.dex.cadimport.jt.model.compression.AttributeCoder;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * Vertex shape node
 */
public class TriStripSetData {

    /**
     * Decoded with the array codec below file version 10 and with the list codec and the Lag1
     * predictor from 10 on.
     */
    private List primitiveListIndices = null;

    /**
     * Read right after primitiveListIndices with the same codec.
     */
    private List vertexListIndices = null;

    /**
     * Present only when any of the low three binding bits is set and the record did not end early;
     * otherwise null.
     */
    private CompressedCoordinateData compressedVertexCoordinates = null;

    /**
     * Present only when binding bit 3 is set; otherwise null.
     */
    private CompressedNormalData compressedVertexNormals = null;
    /**
     * Present only when either of binding bits 4 and 5 is set; otherwise null.
     */
    private ColorTable compressedVertexColors = null;

    /**
     * Creates the data without any compressed vertex attribute arrays.
     */
    public TriStripSetData(
            final int materialIndex,
            final int vertexCoordinateArrayCount,
            final int byteStreamChunkCount,
            final List primitiveTypeList,
            final List primitiveListIndices,
            final List vertexListIndices,
            final int veretxBindingsNo,
            final long vertexBindings,
            final AttributeCoder scalarQuantizationParameters,
            final int secondaryVectorCount
    ) {
        // Delegates with -1 for the stride and hashed list count and null for the index
        // coordinates and every attribute block; the last parameter lands in the
        // compressedPrimitiveLengthCount slot.
        this(
            materialIndex,
            vertexCoordinateArrayCount,
            byteStreamChunkCount,
            primitiveTypeList,
            primitiveListIndices,
            vertexListIndices,
            veretxBindingsNo,
            vertexBindings,
            scalarQuantizationParameters,
            secondaryVectorCount,
            -1,
            null,
            -1,
            null,
            null,
            null,
            null,
            null
        );
    }

    /**
     * Stores the two index lists and the coordinate, normal and color blocks that the getters
     * return.
     */
    public TriStripSetData(
            final int materialIndex,
            final int vertexCoordinateArrayCount,
            final int byteStreamChunkCount,
            final List primitiveTypeList,
            final List primitiveListIndices,
            final List vertexListIndices,
            final int veretxBindingsNo,
            final long vertexBindings,
            final AttributeCoder scalarQuantizationParameters,
            final int compressedPrimitiveLengthCount,
            final int primitiveListIndexStride,
            final List primitiveListIndexCoordinates,
            final int hashedListCount,
            final CompressedCoordinateData vertexCoordinateHashedList4Byte,
            final CompressedNormalData vertexNormalHashedList4Byte,
            final ColorTable vertexShapeHashedList4Byte,
            final CompressedAttributeData[] compressedAttrVectorHashedList4Byte,
            final HashedList vertexAttributeHashedList
    ) {
        this.primitiveListIndices = primitiveListIndices;
        this.vertexListIndices = vertexListIndices;
        this.compressedVertexCoordinates = vertexCoordinateHashedList4Byte;
        this.compressedVertexNormals = vertexNormalHashedList4Byte;
        this.compressedVertexColors = vertexShapeHashedList4Byte;
    }

    public CompressedCoordinateData getCompressedVertexCoordinates() {
        return this.compressedVertexCoordinates;
    }

    public CompressedNormalData getCompressedVertexNormals() {
        return this.compressedVertexNormals;
    }

    public ColorTable getCompressedVertexColors() {
        return this.compressedVertexColors;
    }

    /**
     * @return the primitiveListIndices
     */
    public List getPrimitiveListIndices() {
        return primitiveListIndices;
    }

    /**
     * @return the vertexListIndices
     */
    public List getVertexListIndices() {
        return vertexListIndices;
    }

    @Override
    public String toString() {
        StringBuffer result = new StringBuffer();
        result.append("   primitiveListIndices: ").append(this.primitiveListIndices).append("\n");
        result.append("   vertexListIndices: ").append(this.vertexListIndices).append("\n");
        result.append("   compressedVertexCoordinateArray:\n").append(this.compressedVertexCoordinates).append("\n");
        result.append("   compressedVertexNormalArray:\n").append(this.compressedVertexNormals).append("\n");
        result.append("   compressedVertexColorArray:\n").append(this.compressedVertexColors).append("\n");
        return result.toString();
    }

    /**
     * Reads the data at the current buffer position.
     */
    public static TriStripSetData read(
            final ReaderState stateReader,
            final byte referenceType
    )
        throws ImportException {
        final ByteBuffer buffer = stateReader.getBuffer();

        // The material index is present only for polylines or at file version 10 and above; otherwise it
        // stays -1 and no bytes are consumed.
        int materialIndex = -1;
        if ((referenceType == BaseShape.KIND_POLYLINE)
                || (stateReader.getVersion() >= 10.0f)) {
            materialIndex = BinaryReader.readInt(buffer);
        }
        // The vertex coordinate count and chunk count are always present, right after the optional
        // material index.
        int vertexCoordinateArrayCount = BinaryReader.readInt(buffer);
        int byteStreamChunkCount = BinaryReader.readInt(buffer);
        List primitiveTypeList = null;
        // The primitive type list appears under the same condition as the material index. Below
        // file version 10 it uses the array codec, at 10 and above the list codec.
        if ((referenceType == BaseShape.KIND_POLYLINE)
                || (stateReader.getVersion() >= 10.0f)) {
            if (stateReader.getVersion() < 10.0f) {
                primitiveTypeList = ArrayDecoder.decode(stateReader, Predictor.PredNULL);
            }
            else {
                primitiveTypeList = IntegerSequenceDecoder.decodeWithPredictor(stateReader, Predictor.PredNULL);
            }
        }

        List vertexCoordinateCoordinates = null;
        List compressedNormalArrayCoordinates = null;
        List primitiveListIndices = null;
        List vertexListIndices = null;
        // The codec and predictor must match the stream's file version. Below 10 it is the array codec
        // with no predictor, from 10 up the list codec with Lag1. A mismatch misreads every field
        // that follows.
        if (stateReader.getVersion() < 10.0f) {
            primitiveListIndices = ArrayDecoder.decode(stateReader, Predictor.PredNULL);
            vertexListIndices = ArrayDecoder.decode(stateReader, Predictor.PredNULL);
        }
        else {
            primitiveListIndices = IntegerSequenceDecoder.decodeWithPredictor(stateReader, Predictor.PredLag1);
            vertexListIndices = IntegerSequenceDecoder.decodeWithPredictor(stateReader, Predictor.PredLag1);
        }
        // A 32-bit count precedes the 64-bit binding mask whose bit groups select the attribute
        // blocks read at the end.
        int veretxBindingsNo = BinaryReader.readInt(buffer);
        long vertexBindings = BinaryReader.readLong(buffer);
        // The quantization parameters are read through the state reader and come before the
        // compressed primitive length count.
        AttributeCoder scalarQuantizationParameters = AttributeCoder.read(stateReader);
        int compressedPrimitiveLengthCount = BinaryReader.readInt(buffer);
        // With a zero count the record stops here: no stride, index coordinates, hashed list count
        // or attribute blocks are read, whatever the binding mask says.
        if (compressedPrimitiveLengthCount == 0) {
            return new TriStripSetData(
                    materialIndex, vertexCoordinateArrayCount, byteStreamChunkCount,
                    primitiveTypeList,
                    primitiveListIndices, vertexListIndices,
                    veretxBindingsNo, vertexBindings, scalarQuantizationParameters,
                    compressedPrimitiveLengthCount);
        }

        // The stride exists only below file version 10; at 10 and above it stays -1 and nothing is read.
        int primitiveListIndexStride = -1;
        if (stateReader.getVersion() < 10.0f) {
            primitiveListIndexStride = BinaryReader.readInt(buffer);
        }
        List primitiveListIndexCoordinates = null;
        // The index coordinates follow the same version split as the primitive type list: array
        // codec below 10, list codec with no predictor from 10 on.
        if (stateReader.getVersion() < 10.0f) {
            primitiveListIndexCoordinates = ArrayDecoder.decode(stateReader, Predictor.PredNULL);
        }
        else {
            primitiveListIndexCoordinates = IntegerSequenceDecoder.decodeWithPredictor(stateReader, Predictor.PredNULL);
        }
        // The hashed list count is the last fixed field before the attribute blocks.
        int hashedListCount = BinaryReader.readInt(buffer);

        // Each group of bits in the vertex bindings marks an attribute block that follows.
        CompressedCoordinateData vertexCoordinateHashedList4Byte = null;
        // Mask 7 covers bits 0 to 2, and any of them set means a coordinate block follows. For
        // example, bindings 0x9 set bit 0 and bit 3, so a coordinate block and then a normal block
        // are read.
        if ((vertexBindings & 7L) != 0L) {
            vertexCoordinateHashedList4Byte = CompressedCoordinateData.read(stateReader);
        }

        CompressedNormalData vertexNormalHashedList4Byte = null;
        // Bit 3 alone announces the normal block, whose reader ends with its own hash check.
        if ((vertexBindings & 8L) != 0L) {
            vertexNormalHashedList4Byte = CompressedNormalData.read(stateReader);
        }

        ColorTable vertexShapeHashedList4Byte = null;
        // Bits 4 and 5 (mask 0x30) announce one color table.
        if ((vertexBindings & 0x30L) != 0L) {
            vertexShapeHashedList4Byte = ColorTable.read(stateReader);
        }

        // Eight slots, one per 4-bit group starting at bit 8: slot k is read when bits 8+4k to
        // 11+4k hold anything, so 0x100 fills slot 0 and 0x2000 fills slot 1. Unset slots stay
        // null, and blocks appear in ascending slot order, so the checks must run in this
        // sequence.
        CompressedAttributeData[] compressedAttrVectorHashedList4Byte = new CompressedAttributeData[8];
        if ((vertexBindings & 0xf00L) != 0L) {
            compressedAttrVectorHashedList4Byte[0] = CompressedAttributeData.read(stateReader);
        }
        if ((vertexBindings & 0xf000L) != 0L) {
            compressedAttrVectorHashedList4Byte[1] = CompressedAttributeData.read(stateReader);
        }
        if ((vertexBindings & 0xf0000L) != 0L) {
            compressedAttrVectorHashedList4Byte[2] = CompressedAttributeData.read(stateReader);
        }
        if ((vertexBindings & 0xf00000L) != 0L) {
            compressedAttrVectorHashedList4Byte[3] = CompressedAttributeData.read(stateReader);
        }
        if ((vertexBindings & 0xf000000L) != 0L) {
            compressedAttrVectorHashedList4Byte[4] = CompressedAttributeData.read(stateReader);
        }
        if ((vertexBindings & 0xf0000000L) != 0L) {
            compressedAttrVectorHashedList4Byte[5] = CompressedAttributeData.read(stateReader);
        }
        if ((vertexBindings & 0xf00000000L) != 0L) {
            compressedAttrVectorHashedList4Byte[6] = CompressedAttributeData.read(stateReader);
        }
        if ((vertexBindings & 0xf000000000L) != 0L) {
            compressedAttrVectorHashedList4Byte[7] = CompressedAttributeData.read(stateReader);
        }

        HashedList vertexAttributeHashedList = null;
        // Bit 63 announces a trailing hashed list; as the sign bit it makes vertexBindings
        // negative, and the & test isolates just that bit.
        if ((vertexBindings & 0x8000000000000000L) != 0L) {
            vertexAttributeHashedList = HashedList.read(stateReader);
        }

        // Blocks whose bits were clear arrive here as null, or as null slots in the eight-entry
        // array.
        return new TriStripSetData(
                materialIndex, vertexCoordinateArrayCount, byteStreamChunkCount,
                primitiveTypeList, primitiveListIndices, vertexListIndices,
                veretxBindingsNo, vertexBindings, scalarQuantizationParameters,
                compressedPrimitiveLengthCount, primitiveListIndexStride,
                primitiveListIndexCoordinates, hashedListCount,
                vertexCoordinateHashedList4Byte,
                vertexNormalHashedList4Byte,
                vertexShapeHashedList4Byte,
                compressedAttrVectorHashedList4Byte,
                vertexAttributeHashedList);

    }
}
