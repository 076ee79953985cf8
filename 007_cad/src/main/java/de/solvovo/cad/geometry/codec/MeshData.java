/*
 * Decodes a block of normals into one flat float list, choosing one of four paths by format
 * version (below 10, or 10 and later) and by whether numQuantizedBits is zero. Each path feeds its
 * decoded integers through BinaryReader.updateHash, then compares the result with a long read
 * after the data and throws on a mismatch. Instances keep only the normals list.
 */
package de.solvovo.cad.geometry.codec;

import de.solvovo.cad.codec.IntegerSequenceDecoder;
import de.solvovo.cad.codec.Predictor;
import de.solvovo.cad.codec.SymbolSequenceDecoder;
import de.solvovo.cad.io.formats.jt.math.Vector3;
import de.solvovo.cad.io.formats.jt.codec.quantize.Dequantizer;
import de.solvovo.cad.reader.JtFormatException;
import de.solvovo.cad.reader.BinaryReader;
import de.solvovo.cad.reader.ReaderState;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class MeshData {

  /**
   * A flat list with three consecutive floats, x, y and z, for each normal.
   */
  private List normals;


  public MeshData(int compressionLevel, int components, int numQuantizedBits,
                  List shift_0, List shift_1,
                  List quantizedNormal_0, List quantizedNormal_1, List quantizedNormal_2, List quantizedNormal_3,
                  long checksum, List components_v_6, List normals, List numerics) {

    this.normals = normals;
  }


  public List getNormals() {
    return normals;
  }


  @Override
  public String toString() {
    StringBuffer b = new StringBuffer();

    b.append("   Normals: ").append(normals).append("\n");

    return b.toString();
  }

  // ==========================================================================


  public static MeshData read(ReaderState d) throws JtFormatException {
    ByteBuffer buffer = d.getBuffer();

    // In the 10+ uncompressed path this value serves as the number of normals to emit.
    int compressionLevel = BinaryReader.readInt(buffer);

    int components = BinaryReader.readUInt(buffer);
    int numQuantizedBits = BinaryReader.readUInt(buffer);


    List shift_0 = new ArrayList();
    List shift_1 = new ArrayList();
    List quantizedNormal_0 = new ArrayList();
    List quantizedNormal_1 = new ArrayList();
    List quantizedNormal_2 = new ArrayList();
    List quantizedNormal_3 = new ArrayList();
    List normals = new ArrayList();
    List numerics = new ArrayList();
    List components_v_6 = new ArrayList();

    long checksum = 0L;

    if (d.getScale() < 10.0) {

      if (numQuantizedBits == 0) { // uncompressed

        // Each component is built from two symbol sequences combined as (c0 << 23) | c1; for
        // example c0 = 1 and c1 = 5 give 8388608 + 5 = 8388613, which toFloat then converts.
        for (int i = 0; i < components; i++) {
          List c_0 = SymbolSequenceDecoder.decodeWithPredictor(d, Predictor.PredNULL);
          List c_1 = SymbolSequenceDecoder.decodeWithPredictor(d, Predictor.PredNULL);

          // Put values into buffer
          List c_v = new ArrayList();

          for (int j = 0; j < c_0.size(); j++) {
            int c_j = (((int) c_0.get(j)) << 23) | (int) c_1.get(j);
            c_v.add(c_j);
          }

          components_v_6.add(c_v);
          shift_0.add(c_0);
          shift_1.add(c_1);

        }

        // The first three combined components supply x, y and z, so at least three components are
        // needed, and the count of normals is the size of component 0.
        List components_0 = (List) components_v_6.get(0);
        List components_1 = (List) components_v_6.get(1);
        List components_2 = (List) components_v_6.get(2);

        for (int i = 0; i < components_0.size(); i++) {
          normals.add(BinaryReader.toFloat((int) components_0.get(i)));
          normals.add(BinaryReader.toFloat((int) components_1.get(i)));
          normals.add(BinaryReader.toFloat((int) components_2.get(i)));
        }

        // update checksum
        for (int i = 0; i < components_v_6.size(); i++) {
          List component = (List) components_v_6.get(i);
          for (int j = 0; j < component.size(); j++) {
            long v = (int) component.get(j);
            checksum = BinaryReader.updateHash(new long[]{v}, checksum);
          }
        }


      }
      else if (numQuantizedBits > 0) {

        // Four symbol sequences are decoded; the size of the fourth sets how many normals are
        // produced.
        quantizedNormal_0 = SymbolSequenceDecoder.decodeWithPredictor(d, Predictor.PredNULL);
        quantizedNormal_1 = SymbolSequenceDecoder.decodeWithPredictor(d, Predictor.PredNULL);
        quantizedNormal_2 = SymbolSequenceDecoder.decodeWithPredictor(d, Predictor.PredNULL);
        quantizedNormal_3 = SymbolSequenceDecoder.decodeWithPredictor(d, Predictor.PredNULL);

        // Each group of four quantized values is turned into a Vector3, whose coordinates are
        // stored as floats.
        Dequantizer dequantizer = new Dequantizer(numQuantizedBits);

        // normals (de-quantization)
        for (int i = 0; i < quantizedNormal_3.size(); i++) {
          int j = (int) quantizedNormal_0.get(i);
          int k = (int) quantizedNormal_1.get(i);
          int l = (int) quantizedNormal_2.get(i);
          int t = (int) quantizedNormal_3.get(i);
          // de-quantize
          Vector3 v = dequantizer.dequantize(j, k, l, t);
          normals.add((float) v.x);
          normals.add((float) v.y);
          normals.add((float) v.z);
        }

        // The four sequences are hashed in order 0 to 3.
        checksum = BinaryReader.updateHash(BinaryReader.toLongArrayFromInts(quantizedNormal_0), checksum);
        checksum = BinaryReader.updateHash(BinaryReader.toLongArrayFromInts(quantizedNormal_1), checksum);
        checksum = BinaryReader.updateHash(BinaryReader.toLongArrayFromInts(quantizedNormal_2), checksum);
        checksum = BinaryReader.updateHash(BinaryReader.toLongArrayFromInts(quantizedNormal_3), checksum);


      } else {
        // Any negative bit count is rejected.
        throw new IllegalArgumentException("ERROR: Negative number of quantized bits: " + numQuantizedBits);
      }


    }
    else { // version 10+


      if (numQuantizedBits == 0) { // uncompressed

        for (int i = 0; i < components; i++) {

          // One unsigned sequence per component; its elements are Long values, hence the (long)
          // casts below.
          numerics.add(IntegerSequenceDecoder.decodeUnsigned(d, Predictor.PredNULL));
        }

        // Runs compressionLevel times over the first three lists, so each of them must hold at
        // least compressionLevel entries.
        for (int i = 0; i < compressionLevel; i++) {
          normals.add(BinaryReader.toFloat((int) ((long) ((List) numerics.get(0)).get(i))));
          normals.add(BinaryReader.toFloat((int) ((long) ((List) numerics.get(1)).get(i))));
          normals.add(BinaryReader.toFloat((int) ((long) ((List) numerics.get(2)).get(i))));
        }

        // update checksum
        for (int i = 0; i < numerics.size(); i++) {
          List component = (List) numerics.get(i);
          checksum = BinaryReader.updateHash(BinaryReader.toLongArray(component), checksum);
        }


      }
      else if (numQuantizedBits > 0) {

        // A single sequence of packed values; each one is unpacked into one normal.
        List quantized = IntegerSequenceDecoder.decodeUnsigned(d, Predictor.PredNULL);

        Dequantizer dequantizer = new Dequantizer(numQuantizedBits);

        // normals (de-quantization)
        for (int i = 0; i < quantized.size(); i++) {
          long j = (long) quantized.get(i);
          // de-quantize
          Vector3 v = dequantizer.dequantizePacked(j);
          normals.add((float) v.x);
          normals.add((float) v.y);
          normals.add((float) v.z);
        }

        checksum = BinaryReader.updateHash(BinaryReader.toLongArray(quantized), checksum);


      } else {
        throw new IllegalArgumentException("ERROR: Negative number of quantized bits: " + numQuantizedBits);
      }

    }


    // read checksum
    long expectedChecksum = BinaryReader.readLong(buffer);
    if (checksum != expectedChecksum) {
      throw new IllegalArgumentException("ERROR: Read values lead to wrong hash (expected: " + expectedChecksum + "): " + checksum);
    }


    // create result
    return new MeshData(compressionLevel, components, numQuantizedBits,
        shift_0, shift_1,
        quantizedNormal_0, quantizedNormal_1, quantizedNormal_2, quantizedNormal_3,
        expectedChecksum, components_v_6, normals, numerics);
  }

}
