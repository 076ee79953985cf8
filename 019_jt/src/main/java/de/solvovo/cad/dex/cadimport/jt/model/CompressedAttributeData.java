/*
 * Reads a compressed texture coordinate set and turns it into one list of floats, U and V
 * interleaved per vertex. read takes a header of I32 vertex count and I16 component and
 * quantization bit counts. It then branches on the file version (ArrayDecoder packets before JT
 * 10, IntegerSequenceDecoder packets from JT 10 on) and on whether values are float bit patterns
 * (0 bits) or quantized codes (more bits). Each of the four reading branches hashes the decoded
 * integers with BinaryReader.hash and compares the result with a stored U32 checksum, throwing
 * IllegalArgumentException on a mismatch. The buffer is consumed strictly in the order header,
 * quantizer ranges, value packets, checksum, so reordering any read shifts every later field.
 */
package de.solvovo.cad.dex.cadimport.jt.model;

import de.solvovo.cad.dex.cadimport.jt.codec.IntegerSequenceDecoder;
import de.solvovo.cad.u3d.predict.Predictor;
import de.solvovo.cad.dex.cadimport.jt.codec.ArrayDecoder;
import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ImportException;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Texture coordinate set.
 */
public class CompressedAttributeData {
    /**
     * Interleaved Float coordinates: entry 2i is U and entry 2i+1 is V of vertex i, taken from
     * components 0 and 1 only.
     */
    private List textureCoordinates;

    public CompressedAttributeData(int vertexCount, int textureCoordinateCount, int quantizationBits, List textureCoordinates1,
            List textureCoordinates2, List quantizedTextureCoordinates, UniformQuantizers quantizers, List textureCoordinates)
    {
        this.textureCoordinates = textureCoordinates;
    }

    public List getTextureCoordinates() {
        return textureCoordinates;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append("   textureCoordinates: ").append(textureCoordinates).append("\n");

        return sb.toString();
    }

    public static CompressedAttributeData read(ReaderState state) throws ImportException {
        ByteBuffer buffer = state.getBuffer();

        int vertexCount = BinaryReader.readInt(buffer);
        // Both counts are I16 read as signed, so a file value above 32767 comes back negative; a
        // negative bit count ends in the throwing else branches.
        int textureCoordinateCount = BinaryReader.readShort(buffer);
        int quantizedBitCount = BinaryReader.readShort(buffer);

        // Components 0 and 1 are always fetched below as U and V, so at least two are required.
        if (textureCoordinateCount < 2) {
            throw new IllegalArgumentException("ERROR: Invalid number of texture coordinates: " + textureCoordinateCount);
        }

        List textureCoordinatesU = new ArrayList();
        List textureCoordinatesV = new ArrayList();
        List textureCoordinatesUV = new ArrayList();

        List quantizedTextureCoordinates = new ArrayList();

        UniformQuantizers ufs = null;

        List textureCoordinates = new ArrayList();

        List compressedTextureCoordinatesV10 = new ArrayList();
        List quantizedTextureCoordinatesV10 = new ArrayList();

        // Before JT 10 the packets are Int32CDPs read by ArrayDecoder; from JT 10 on,
        // IntegerSequenceDecoder reads them.
        if (state.getVersion() < 10.0) {

            // Bit count 0: the values are later taken as float bit patterns rather than as
            // quantizer codes.
            if (quantizedBitCount == 0) {
                for (int i = 0; i < textureCoordinateCount; ++i) {
                    // 1 Mesh compressed texture coordinate (MeshCompTextureCoord)
                    List textureCoordinatesUInner = ArrayDecoder.decode(state, Predictor.PredNULL);
                    // Each component is two Int32CDP packets, U then V, both without predictor;
                    // the read order matters because each consumes the buffer.
                    List textureCoordinatesVInner = ArrayDecoder.decode(state, Predictor.PredNULL);
                    List textureCoordinatesUVInner = new ArrayList();

                    // The pair is walked by the U list's length, so V must hold at least as many
                    // values.
                    for (int j = 0; j < textureCoordinatesUInner.size(); ++j) {
                        int u = ((Integer)textureCoordinatesUInner.get(j)).intValue();
                        int v = ((Integer)textureCoordinatesVInner.get(j)).intValue();

                        // Shift binds tighter than OR, so this is (u << 23) | v; for example u =
                        // 1, v = 5 gives 8388613.
                        int uv = u << 23 | v;

                        textureCoordinatesUVInner.add(new Integer(uv));
                    }

                    // 2 Mesh compressed texture coordinates U
                    textureCoordinatesU.add(textureCoordinatesUInner);

                    // 3 Mesh compressed texture coordinates V
                    textureCoordinatesV.add(textureCoordinatesVInner);

                    // 4 Mesh compressed texture coordinates UV
                    textureCoordinatesUV.add(textureCoordinatesUVInner);

                    // 5 Checksum
                    long checksum = 0;

                    // The checksum restarts at 0 for each component and is continued value by
                    // value, each combined value hashed as a one-element array seeded with the
                    // previous result.
                    for (int j = 0; j < textureCoordinatesUVInner.size(); ++j) {
                        long compressedCoordinate = ((Integer)textureCoordinatesUVInner.get(j)).intValue();
                        long[] longArray = new long[] { compressedCoordinate };
                        checksum = BinaryReader.hash(longArray, checksum);
                    }

                    // In this branch a stored U32 checksum follows each component's two packets,
                    // so it is read inside the loop.
                    long readChecksum = BinaryReader.readUnsignedLong(buffer);

                    // A mismatch stops the import with IllegalArgumentException rather than
                    // ImportException.
                    if (checksum != readChecksum) {
                        String message = "ERROR: Read values lead to wrong hash (expected: " + readChecksum + "): " + checksum;
                        throw new IllegalArgumentException(message);
                    }
                }

                // Only the combined lists of components 0 and 1 feed the output list.
                List integerList = (List)textureCoordinatesUV.get(0);
                List integerListOne = (List)textureCoordinatesUV.get(1);
                for (int i = 0; i < integerList.size(); i++) {
                    Integer currentVal = (Integer)integerList.get(i);
                    Integer currentValOne = (Integer)integerListOne.get(i);
                    // Each combined int is reinterpreted as IEEE float bits, not converted
                    // numerically; for example 0x3F800000 gives 1.0f.
                    Float tc = new Float(BinaryReader.toFloat(currentVal));
                    textureCoordinates.add(tc);
                    tc = new Float(BinaryReader.toFloat(currentValOne));
                    textureCoordinates.add(tc);
                }

            } else if (quantizedBitCount > 0) {
                // The quantizer ranges come before any code packet and are read with the component
                // count.
                ufs = UniformQuantizers.read(state, textureCoordinateCount);

                // One Int32CDP per component, with the lag-1 predictor undone, so each list holds
                // the absolute codes.
                for (int i = 0; i < textureCoordinateCount; ++i) {
                    // 1 Quantized texture components (CompTextureCoordComponent)
                    List quantizedTextureCoordinateInner = ArrayDecoder.decode(state,
                            Predictor.PredLag1);

                    // 2 quantizedTextureCoordinates
                    quantizedTextureCoordinates.add(quantizedTextureCoordinateInner);
                }
                // Component 0 goes through the first range and component 1 through the second;
                // with 8 bits and range [0, 1], code 0 gives 0, code 255 gives 1 and code 51 gives
                // 0.2.
                List unquantizedTextureCoordinatesU = BinaryReader.dequantize((List)quantizedTextureCoordinates.get(0), ufs
                        .getFirstQuantizerRange(), quantizedBitCount);
                List unquantizedTextureCoordinatesV = BinaryReader.dequantize((List)quantizedTextureCoordinates.get(1), ufs
                        .getSecondQuantizerRange(), quantizedBitCount);

                // Each U value is paired with the V value of the same index, walking the U list's
                // length.
                for (int i = 0; i < unquantizedTextureCoordinatesU.size(); i++) {
                    Double currentVal = (Double)unquantizedTextureCoordinatesU.get(i);
                    // Doubles from dequantize are narrowed to Float here.
                    Float texValue = new Float(currentVal.doubleValue());
                    textureCoordinates.add(texValue);
                    currentVal = (Double)unquantizedTextureCoordinatesV.get(i);
                    texValue = new Float(currentVal.doubleValue());
                    textureCoordinates.add(texValue);

                }

                // 3 Checksum
                long checksum = 0;

                // Here one checksum covers all components: each component's codes are hashed in
                // turn, each call seeded with the previous result.
                for (int i = 0; i < quantizedTextureCoordinates.size(); ++i) {

                    checksum = BinaryReader.hash(BinaryReader.toLongArray((List)quantizedTextureCoordinates.get(i)), checksum);
                }
                // The single checksum follows all code packets, so it is read only after the loop.
                long readChecksum = BinaryReader.readUnsignedLong(buffer);

                if (checksum != readChecksum) {
                    String message = "ERROR: Read values lead to wrong hash (expected: " + readChecksum + "): " + checksum;
                    throw new IllegalArgumentException(message);
                }
            } else {
                throw new IllegalArgumentException("ERROR: Negative number of quantized bits: " + quantizedBitCount);
            }
        } else {
            // From JT 10 on, both branches build one running checksum and the stored value is read
            // once after the branch.
            long checksum = 0;
            List tempDecoded;
            if (quantizedBitCount == 0) {
                // Each component is a single packet of unsigned values (Long), with no separate U
                // and V packets and no per-component checksum.
                for (int i = 0; i < textureCoordinateCount; ++i) {
                    // 1 Mesh compressed texture coordinate (MeshCompTextureCoord)
                    tempDecoded = IntegerSequenceDecoder.decodeUnsigned(state, Predictor.PredNULL);

                    // 2 Mesh compressed texture coordinates
                    compressedTextureCoordinatesV10.add(tempDecoded);

                }

                // intValue keeps the low 32 bits of each Long, which are then taken as float bits
                // of U and V.
                for (int j = 0; j < ((List)compressedTextureCoordinatesV10.get(0)).size(); j++) {
                    Long currentVal = (Long)((List)compressedTextureCoordinatesV10.get(0)).get(j);
                    Long currentValOne = (Long)((List)compressedTextureCoordinatesV10.get(1)).get(j);
                    Float tc = new Float(BinaryReader.toFloat(currentVal.intValue()));
                    textureCoordinates.add(tc);
                    tc = new Float(BinaryReader.toFloat(currentValOne.intValue()));
                    textureCoordinates.add(tc);

                }
                // All components are hashed in order; toLongArray widens each Long unchanged.
                for (int i = 0; i < compressedTextureCoordinatesV10.size(); i++) {
                    checksum = BinaryReader.hash(BinaryReader.toLongArray((List)compressedTextureCoordinatesV10.get(i)), checksum);
                }
            } else if (quantizedBitCount > 0) {
                // After the ranges, exactly two packets, U then V, are read whatever the component
                // count, each with the lag-1 predictor undone.
                ufs = UniformQuantizers.read(state, textureCoordinateCount);
                // 1 Quantized texture components (CompTextureCoordComponent) for U and V
                quantizedTextureCoordinatesV10.add(IntegerSequenceDecoder.decodeUnsigned(state, Predictor.PredLag1));
                quantizedTextureCoordinatesV10.add(IntegerSequenceDecoder.decodeUnsigned(state, Predictor.PredLag1));

                // The codes are hashed before dequantization, U list first, so the checksum covers
                // the stored codes and not the floats.
                checksum = BinaryReader.hash(BinaryReader.toLongArray((List)quantizedTextureCoordinatesV10.get(0)), checksum);
                checksum = BinaryReader.hash(BinaryReader.toLongArray((List)quantizedTextureCoordinatesV10.get(1)), checksum);

                // Same mapping as for older files: with 10 bits and range [-1, 1], code 0 gives -1
                // and code 1023 gives 1.
                List unquantizedTextureCoordinatesU = BinaryReader.dequantize((List)quantizedTextureCoordinatesV10.get(0), ufs
                        .getFirstQuantizerRange(), quantizedBitCount);
                List unquantizedTextureCoordinatesV = BinaryReader.dequantize((List)quantizedTextureCoordinatesV10.get(1), ufs
                        .getSecondQuantizerRange(), quantizedBitCount);
                // U and V are interleaved by index over the U list's length.
                for (int i = 0; i < unquantizedTextureCoordinatesU.size(); i++) {
                    Double currentVal = (Double)unquantizedTextureCoordinatesU.get(i);
                    Float texValue = new Float(currentVal.doubleValue());
                    textureCoordinates.add(texValue);
                    currentVal = (Double)unquantizedTextureCoordinatesV.get(i);
                    texValue = new Float(currentVal.doubleValue());
                    textureCoordinates.add(texValue);

                }

            } else {
                // A negative bit count throws before the checksum is read.
                throw new IllegalArgumentException("ERROR: Negative number of quantized bits: " + quantizedBitCount);
            }

            // 3 Checksum
            long readChecksum = BinaryReader.readUnsignedLong(buffer);

            // Reached only after one of the two reading branches; on a mismatch the buffer has
            // already moved past the checksum.
            if (checksum != readChecksum) {
                String message = "ERROR: Read values lead to wrong hash (expected: " + readChecksum + "): " + checksum;
                throw new IllegalArgumentException(message);
            }
        }
        // For JT 10 files the U, V and quantized lists passed here stay empty, since that branch
        // fills its own lists instead.
        return new CompressedAttributeData(vertexCount, textureCoordinateCount, quantizedBitCount, textureCoordinatesU,
                textureCoordinatesV, quantizedTextureCoordinates, ufs, textureCoordinates);
    }
}
