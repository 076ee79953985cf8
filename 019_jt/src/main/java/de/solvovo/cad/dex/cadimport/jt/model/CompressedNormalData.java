/*
 * Decodes a block of vertex normals from the reader's buffer into a flat list of floats, three per
 * normal in x, y, z order, and checks the decoded values against a 64-bit hash stored after them.
 * The static read method picks one of four decoding paths from the file version (below 10 or not)
 * and the quantized bit count (zero or positive); a negative count throws. Each path folds the
 * values it decoded into a running hash that starts at 0, and read throws if that does not match
 * the stored value. The object holds the finished normal list, which getNormals returns.
 */
package de.solvovo.cad.dex.cadimport.jt.model;

import de.solvovo.cad.dex.cadimport.jt.codec.ArrayDecoder;
import de.solvovo.cad.dex.cadimport.jt.codec.IntegerSequenceDecoder;
import de.solvovo.cad.u3d.predict.Predictor;
import de.solvovo.cad.dex.cadimport.jt.vertex.VertexDecoder;
import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ImportException;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;
import javax.vecmath.Vector3d;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class CompressedNormalData {

    /**
     * Flat list of floats, so normal i sits at indices 3i to 3i+2; read always passes a non-null
     * list.
     */
    private List normals = null;

    public CompressedNormalData(
            final int numData,
            final int the_miNumSequences,
            final int miQuantizedBits,
            final List highBitSequences,
            final List lowBitSequences,
            final List codes0,
            final List codes1,
            final List codes2,
            final List codes3,
            final long _miDataHash1x64,
            final List expandedSymbols,
            final List normals,
            final List RawEncodedBits
    ) {
        this.normals = normals;
    }

    public List getNormals() {
        return this.normals;
    }

    @Override
    public String toString() {
        StringBuffer result = new StringBuffer();
        result.append("   Normals: ").append(this.normals).append("\n");
        return result.toString();
    }

    public static CompressedNormalData read(final ReaderState stateReader)
            throws ImportException{

        final ByteBuffer buffer = stateReader.getBuffer();

        // Header: a 32-bit value count, then two 16-bit values, the sequence count and the
        // quantized bit count; within read the count only sets the number of normals on the
        // version 10 raw path.
        int numData = BinaryReader.readInt(buffer);
        int the_miNumSequences = BinaryReader.readShort(buffer);
        int miQuantizedBits = BinaryReader.readShort(buffer);

        List highBitSequences = new ArrayList();
        List lowBitSequences = new ArrayList();
        List codes0 = new ArrayList();
        List codes1 = new ArrayList();
        List codes2 = new ArrayList();
        List codes3 = new ArrayList();
        List normals = new ArrayList();
        List expandedSymbols = new ArrayList();
        List RawEncodedBits = new ArrayList();
        List mainSymbolList = new ArrayList();
        // Running hash; every path chains its values into it starting from 0 before it is compared
        // with the stored hash.
        long _miDataHash1x64 = 0;
        if (stateReader.getVersion() < 10.0) {
            // Raw path below file version 10. Each sequence is a high and a low array; high shifted left
            // 23 and ORed with low forms the float bits. For example, high 0x7F with low 0 gives
            // 0x3F800000, which is 1.0f.
            if (miQuantizedBits == 0) {
                // Each sequence is two array-coded lists, and result1 must hold at least as many
                // values as result0 because it is indexed by result0's positions.
                for (int i = 0; i < the_miNumSequences; i++) {
                    List result0 = ArrayDecoder.decode(stateReader, Predictor.PredNULL);
                    List result1 = ArrayDecoder.decode(stateReader, Predictor.PredNULL);

                    List mainBits = new ArrayList();
                    for (int j = 0; j < result0.size(); j++) {
                        // The shift binds tighter than the OR, so this computes (high << 23) | low
                        // as one boxed Integer.
                        mainBits.add(((Integer) result0.get(j)) << 23 | ((Integer) result1.get(j)));
                    }

                    expandedSymbols.add(mainBits);
                    highBitSequences.add(result0);
                    lowBitSequences.add(result1);
                }

                // Only the first three sequences become x, y and z; the first sequence's length
                // sets the normal count and the other two must be at least as long. Two values per
                // sequence give x0, y0, z0, x1, y1, z1.
                List mainBits0 = (List) expandedSymbols.get(0);
                List mainBits1 = (List) expandedSymbols.get(1);
                List mainBits2 = (List) expandedSymbols.get(2);
                for (int j = 0; j < mainBits0.size(); j++) {
                    normals.add(BinaryReader.toFloat((Integer) mainBits0.get(j)));
                    normals.add(BinaryReader.toFloat((Integer) mainBits1.get(j)));
                    normals.add(BinaryReader.toFloat((Integer) mainBits2.get(j)));
                }

                // Every combined word of every sequence, including any beyond the third, enters
                // the hash one value at a time, sequence by sequence.
                for (int i = 0; i < expandedSymbols.size(); i++) {
                    List compBits = (List) expandedSymbols.get(i);
                    for (int j = 0; j < compBits.size(); j++) {
                        _miDataHash1x64 = BinaryReader.hash(
                                new long[] {
                                    (long) ((Integer)
                                            compBits.get(j)).longValue()
                                }, _miDataHash1x64);
                    }
                }
            } else if (miQuantizedBits > 0) {
                // Quantized path: four array-coded code lists read in order 0 to 3; the four codes
                // at the same index together describe one normal.
                codes0 = ArrayDecoder.decode(stateReader, Predictor.PredNULL);
                codes1 = ArrayDecoder.decode(stateReader, Predictor.PredNULL);
                codes2 = ArrayDecoder.decode(stateReader, Predictor.PredNULL);
                codes3 = ArrayDecoder.decode(stateReader, Predictor.PredNULL);

                // The decoder is built from the header's bit count and turns each code quadruple
                // into a vector, narrowed here to float; the loop follows the length of codes3, so
                // the other lists must be at least that long.
                VertexDecoder vertexDecoder = new VertexDecoder(miQuantizedBits);
                for (int i = 0; i < codes3.size(); i++) {
                    Vector3d ref = vertexDecoder.decodeNormal(
                            (Integer) codes0.get(i), (Integer) codes1.get(i),
                            (Integer) codes2.get(i), (Integer) codes3.get(i));
                    normals.add((float) ref.x);
                    normals.add((float) ref.y);
                    normals.add((float) ref.z);
                }

                // The four code lists are hashed as whole arrays in the order they were read, each
                // step seeded with the previous result.
                _miDataHash1x64 = BinaryReader.hash(
                    BinaryReader.toLongArray(codes0), _miDataHash1x64);
                _miDataHash1x64 = BinaryReader.hash(
                    BinaryReader.toLongArray(codes1), _miDataHash1x64);
                _miDataHash1x64 = BinaryReader.hash(
                    BinaryReader.toLongArray(codes2), _miDataHash1x64);
                _miDataHash1x64 = BinaryReader.hash(
                    BinaryReader.toLongArray(codes3), _miDataHash1x64);
            } else {
                throw new IllegalArgumentException(
                    "ERROR: Negative number of quantized bits: "
                    + miQuantizedBits);
            }
        } else {
            // File version >= 10
            if (miQuantizedBits == 0) {
                // Raw path at version 10 and above: one unsigned-coded list of Longs per sequence,
                // each value a whole float bit pattern rather than high and low halves.
                for (int i = 0; i < the_miNumSequences; i++) {
                    RawEncodedBits.add(
                            IntegerSequenceDecoder.decodeUnsigned(stateReader, Predictor.PredNULL));
                }

                // numData, not a list length, sets how many normals are produced, so the first
                // three lists must each hold at least numData values. Narrowing each Long to int
                // keeps its low 32 bits, which are then read as a float.
                for (int i = 0; i < numData; i++) {
                    normals.add(
                            BinaryReader.toFloat(
                                    (int) ((Long) ((List) RawEncodedBits.get(
                                            0)).get(i)).longValue()));
                    normals.add(
                            BinaryReader.toFloat(
                                    (int) ((Long) ((List) RawEncodedBits.get(
                                            1)).get(i)).longValue()));
                    normals.add(
                            BinaryReader.toFloat(
                                    (int) ((Long) ((List) RawEncodedBits.get(
                                            2)).get(i)).longValue()));
                }

                // All sequences, not only the first three, are hashed, each as one array.
                for (int i = 0; i < the_miNumSequences; i++) {
                    _miDataHash1x64 = BinaryReader.hash(
                            BinaryReader.toLongArray(
                                    (List) RawEncodedBits.get(i)),
                                    _miDataHash1x64
                            );
                }
            }
            else if (miQuantizedBits > 0) {
                // Quantized path at version 10 and above: a single unsigned-coded list with one
                // packed Long per normal, which VertexDecoder.decode unpacks into a vector; the
                // list is then hashed once as a whole.
                mainSymbolList =  IntegerSequenceDecoder.decodeUnsigned(stateReader, Predictor.PredNULL);

                VertexDecoder vertexDecoder = new VertexDecoder(miQuantizedBits);
                for (int i = 0; i < mainSymbolList.size(); i++) {
                    Vector3d ref = vertexDecoder.decode(((Long) mainSymbolList.get(i)).longValue());
                    normals.add((float) ref.x);
                    normals.add((float) ref.y);
                    normals.add((float) ref.z);
                }
                _miDataHash1x64 = BinaryReader.hash(
                    BinaryReader.toLongArray(mainSymbolList), _miDataHash1x64);
            }
            else {
                throw new IllegalArgumentException(
                    "ERROR: Negative number of quantized bits: "
                    + miQuantizedBits);
            }
        }

        // The stored hash follows the payload and is read straight from the buffer; read returns
        // only when it equals the computed hash.
        long _miDataHash1 = BinaryReader.readUnsignedLong(buffer);
        if (_miDataHash1x64 != _miDataHash1) {
            throw new IllegalArgumentException(
                    "ERROR: Read values lead to wrong hash (expected: "
                    + _miDataHash1
                    + "): "
                    + _miDataHash1x64);
        }

        return new CompressedNormalData(
                numData, the_miNumSequences, miQuantizedBits, highBitSequences,
                lowBitSequences, codes0, codes1, codes2, codes3, _miDataHash1,
                expandedSymbols, normals, RawEncodedBits);
    }
}
