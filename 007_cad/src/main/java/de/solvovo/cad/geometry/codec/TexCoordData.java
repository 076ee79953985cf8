/*
 * Reads a flag array, then, for each of the first four flags equal to 1, a double array decoded
 * with stride-1 prediction. Lists whose flag is not 1 stay null and are passed to the constructor
 * as null.
 */
package de.solvovo.cad.geometry.codec;

import de.solvovo.cad.codec.DoubleArrayDecoder;
import de.solvovo.cad.codec.Predictor;
import de.solvovo.cad.reader.JtFormatException;
import de.solvovo.cad.reader.BinaryReader;
import de.solvovo.cad.reader.ReaderState;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * Container class for decoded texture co-ordinate data.
 */
public class TexCoordData {

  public TexCoordData(List t0, List t1, List t2, List t3) {

  }


  // ==========================================================================


  public static TexCoordData read(ReaderState d) throws JtFormatException {
    ByteBuffer buffer = d.getBuffer();

    int[] containsTexFlags = BinaryReader.readFlags(buffer);

    List t0 = null;
    List t1 = null;
    List t2 = null;
    List t3 = null;

    // Only a flag value of exactly 1 triggers a decode. The lists are read in order t0 to t3 from
    // the shared buffer, and readFlags must return at least four entries.
    if (containsTexFlags[0] == 1) {
      t0 = DoubleArrayDecoder.decode(d, Predictor.PredStride1);
    }
    if (containsTexFlags[1] == 1) {
      t1 = DoubleArrayDecoder.decode(d, Predictor.PredStride1);
    }
    if (containsTexFlags[2] == 1) {
      t2 = DoubleArrayDecoder.decode(d, Predictor.PredStride1);
    }
    if (containsTexFlags[3] == 1) {
      t3 = DoubleArrayDecoder.decode(d, Predictor.PredStride1);
    }

    return new TexCoordData(t0, t1, t2, t3);
  }
}
