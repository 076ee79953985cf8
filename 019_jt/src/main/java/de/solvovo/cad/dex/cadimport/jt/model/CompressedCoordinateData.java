/*
 * Reads one block of compressed vertex coordinates and turns it into a flat list of Double values
 * in x, y, z order. The block starts with an I32, a U16 sequence count and the per-axis quantizer
 * settings, and then holds integer sequences. Before version 10 these are decoded by ArrayDecoder,
 * from version 10 on by IntegerSequenceDecoder. When the quantizer bit count is 0, the values are
 * raw float bits; otherwise they are dequantized codes. Every decoded sequence is chained into one
 * hash, which must match the I64 that ends the block.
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

public class CompressedCoordinateData {

  private List vertexCoordinates;

  public CompressedCoordinateData(int startup, int numberOfQuantizedValues, CoordinateQuantization coordQuant, List sequencesX,
                                     List sequencesY, List sequenceZ, long hashD, List vertexCoordinates,
                                     List arithCodingSequences) {
    this.vertexCoordinates = vertexCoordinates;
  }

  /**
   * Values are interleaved per vertex as x0, y0, z0, x1, and so on, so the list size is three
   * times the vertex count.
   */
  @SuppressWarnings("UnusedDeclaration")
  public List getValues() {
    return vertexCoordinates;
  }


  @SuppressWarnings("StringConcatenationMissingWhitespace")
  public String toString() {
    StringBuffer buffer = new StringBuffer();

    buffer.append("   vertexCoordinates: ").append(vertexCoordinates).append("\n");

    return buffer.toString();
  }


  /**
   * Must be called with the buffer at the start of the block. The fields are consumed strictly in
   * order, and the hash is read last, so the buffer ends just past the block.
   */
  public static CompressedCoordinateData read(ReaderState readerState) throws ImportException {
    ByteBuffer buffer = readerState.getBuffer();

    List sequencesX = new ArrayList();
    List sequencesY = new ArrayList();
    List sequenceZ = new ArrayList();

    List vertexCoordinates = new ArrayList();

    List arithCodingSequences = new ArrayList();
    List quantizedSequences = new ArrayList();

    // Each hash call receives the previous result as its seed. This makes the final value depend
    // on both the order and the grouping of every sequence hashed below.
    long hashD = 0l;


    int startup = BinaryReader.readInt(buffer);

    // This count sets how many sequences are decoded in both bit-count-0 branches and in the
    // version-10 quantized branch. Those branches read entries 0, 1 and 2, so a count below 3
    // fails there with an index error.
    int numberOfQuantizedValues = BinaryReader.readUnsignedShort(buffer);


    CoordinateQuantization coordQuant = CoordinateQuantization.read(readerState);

    double fileVersion = readerState.getVersion();
    int numBits = coordQuant.getBits();


    // A file version below 10 uses the symbol sequence decoder with Integer values. A file version of 10 and
    // above uses the integer sequence decoder with Long values.
    if (fileVersion < 10) {
      // A bit count of 0 means the sequences carry the IEEE bits of the floats rather than
      // quantizer codes.
      if (numBits == 0) {
        for (int idx = 0; idx < numberOfQuantizedValues; ++idx) {
          List sequenceX = ArrayDecoder.decode(readerState, Predictor.PredLag1);
          List sequenceY = ArrayDecoder.decode(readerState, Predictor.PredLag1);

          // packs each pair of values into one integer
          List combinedSequence = new ArrayList();
          for (int idx2 = 0; idx2 < sequenceX.size(); ++idx2) {
            // Each pair is packed as first value shifted left by 23, ORed with the second. For
            // example, 1 and 5 give 8388608 | 5 = 8388613.
            combinedSequence.add(((Integer) sequenceX.get(idx2)).intValue() << 23 | ((Integer) sequenceY.get(idx2)).intValue());
          }

          sequencesX.add(sequenceX);
          sequencesY.add(sequenceY);
          sequenceZ.add(combinedSequence);
        }

        // Each packed int is taken as the raw bits of a float. The loop runs over the length of
        // the x list, so the y and z lists must be at least as long.
        List coordinatesX = (List) sequenceZ.get(0);
        List coordinatesY = (List) sequenceZ.get(1);
        List coordinatesZ = (List) sequenceZ.get(2);
        for (int idx = 0; idx < coordinatesX.size(); ++idx) {
          vertexCoordinates.add(Double.valueOf(BinaryReader.toFloat(((Integer) coordinatesX.get(idx)).intValue())));
          vertexCoordinates.add(Double.valueOf(BinaryReader.toFloat(((Integer) coordinatesY.get(idx)).intValue())));
          vertexCoordinates.add(Double.valueOf(BinaryReader.toFloat(((Integer) coordinatesZ.get(idx)).intValue())));
        }

        for (int idx = 0; idx < sequenceZ.size(); ++idx) {
          List descriptices = (List) sequenceZ.get(idx);

          for (int idx2 = 0; idx2 < descriptices.size(); ++idx2) {
            // Each value is hashed as its own one-element array, which differs from hashing the
            // whole list in one call.
            hashD = BinaryReader.hash(new long[] {((Integer) descriptices.get(idx2)).intValue()}, hashD);
          }
        }
      } else if (numBits > 0) {
        // This branch always decodes exactly three sequences, whatever the sequence count says.
        sequenceZ.add(ArrayDecoder.decode(readerState, Predictor.PredLag1));
        sequenceZ.add(ArrayDecoder.decode(readerState, Predictor.PredLag1));
        sequenceZ.add(ArrayDecoder.decode(readerState, Predictor.PredLag1));

        // Codes are spread uniformly over {min, max}. For example, with 2 bits and a range of {0,
        // 3}, the largest code 3 gives a step of 1, so code 2 becomes 2.0.
        List coordinatesX = BinaryReader.dequantize((List) sequenceZ.get(0), coordQuant.getScaleX(), numBits);
        List coordinatesY = BinaryReader.dequantize((List) sequenceZ.get(1), coordQuant.getScaleY(), numBits);
        List coordinatesZ = BinaryReader.dequantize((List) sequenceZ.get(2), coordQuant.getScaleZ(), numBits);

        for (int idx = 0; idx < coordinatesX.size(); ++idx) {
          vertexCoordinates.add(coordinatesX.get(idx));
          vertexCoordinates.add(coordinatesY.get(idx));
          vertexCoordinates.add(coordinatesZ.get(idx));
        }

        for (int idx = 0; idx < sequenceZ.size(); ++idx) {
          hashD = BinaryReader.hash(BinaryReader.toLongArray((List) sequenceZ.get(idx)), hashD);
        }
      } else {
        throw new IllegalArgumentException("ERROR: Negative number of quantized bits: " + numBits);
      }
    } else if (numBits == 0) {
      for (int idx = 0; idx < numberOfQuantizedValues; ++idx) {
        arithCodingSequences.add(IntegerSequenceDecoder.decodeUnsigned(readerState, Predictor.PredLag1));
      }

      // The Long values from decodeUnsigned are narrowed to int before their bits are read as a
      // float.
      for (int idx = 0; idx < ((List) arithCodingSequences.get(0)).size(); ++idx) {
        vertexCoordinates.add(Double.valueOf(BinaryReader.toFloat((int) ((Long) ((List) arithCodingSequences.get(0)).get(idx)).longValue())));
        vertexCoordinates.add(Double.valueOf(BinaryReader.toFloat((int) ((Long) ((List) arithCodingSequences.get(1)).get(idx)).longValue())));
        vertexCoordinates.add(Double.valueOf(BinaryReader.toFloat((int) ((Long) ((List) arithCodingSequences.get(2)).get(idx)).longValue())));
      }

      // All decoded sequences are hashed, including any beyond the first three that the
      // coordinates use.
      for (int idx = 0; idx < arithCodingSequences.size(); ++idx) {
        hashD = BinaryReader.hash(BinaryReader.toLongArray((List) arithCodingSequences.get(idx)), hashD);
      }
    } else if (numBits > 0) {
      for (int idx = 0; idx < numberOfQuantizedValues; ++idx) {
        quantizedSequences.add(IntegerSequenceDecoder.decodeUnsigned(readerState, Predictor.PredLag1));
      }

      List coordinatesX = BinaryReader.dequantize((List) quantizedSequences.get(0), coordQuant.getScaleX(), numBits);
      List coordinatesY = BinaryReader.dequantize((List) quantizedSequences.get(1), coordQuant.getScaleY(), numBits);
      List coordinatesZ = BinaryReader.dequantize((List) quantizedSequences.get(2), coordQuant.getScaleZ(), numBits);

      for (int idx = 0; idx < coordinatesX.size(); ++idx) {
        vertexCoordinates.add(coordinatesX.get(idx));
        vertexCoordinates.add(coordinatesY.get(idx));
        vertexCoordinates.add(coordinatesZ.get(idx));
      }

      for (int idx = 0; idx < quantizedSequences.size(); ++idx) {
        hashD = BinaryReader.hash(BinaryReader.toLongArray((List) quantizedSequences.get(idx)), hashD);
      }
    } else {
      throw new IllegalArgumentException("ERROR: Negative number of quantized bits: " + numBits);
    }

    // The stored I64 is compared as is with the computed hash, which always lies in 0 to 2^32 - 1.
    // Any mismatch aborts the read with an IllegalArgumentException.
    long hash = BinaryReader.readLong(buffer);
    if (hashD != hash) {
      throw new IllegalArgumentException("ERROR: Read values lead to wrong hash (expected: " + hash + "): " + hashD);
    }

    return new CompressedCoordinateData(startup, numberOfQuantizedValues, coordQuant, sequencesX, sequencesY, sequenceZ, hash,
                                           vertexCoordinates, arithCodingSequences);
  }

}
