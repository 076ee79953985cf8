package de.solvovo.cad.dex.cadimport.jt.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;
import de.solvovo.cad.u3d.predict.PredictiveEncoder;
import de.solvovo.cad.u3d.predict.Predictor;
import de.solvovo.cad.u3d.util.WriteContext;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The lossy (quantized) vertex data of a JT 8 shape, built by hand: quantization parameters with
 * bits per vertex, the strip list, the quantized coordinates (point quantizer, count, x, y and z
 * codes), the quantized colours (colour quantizer, count, r, g, b and alpha codes) and the vertex
 * index list.
 */
class VertexCompressedRepTest
{
  private static final WriteContext LE = new WriteContext();

  static {
    LE.setByteOrder(ByteOrder.LITTLE_ENDIAN);
  }

  @Test
  void quantizedCoordinatesAndColoursAreDequantized() throws Exception
  {
    ByteBuffer b = ByteBuffer.allocate(1000).order(ByteOrder.LITTLE_ENDIAN);
    b.putShort((short) 1).put((byte) 0).put((byte) 0).put((byte) 1);   // version; normal, texture, colour binding
    b.put(new byte[] {8, 0, 0, 8});                                     // 8 bits per coordinate and colour
    cdp(b, 0, 3);                                                       // one strip of three vertices
    for (int axis = 0; axis < 3; axis++) {                              // x, y, z in 0..25.5, 8 bits
      b.putFloat(0f).putFloat(25.5f).put((byte) 8);
    }
    b.putInt(2);
    cdp(b, 0, 255);                                                     // x codes
    cdp(b, 10, 20);                                                     // y codes
    cdp(b, 255, 0);                                                     // z codes
    b.put((byte) 0);                                                    // RGB
    for (int channel = 0; channel < 4; channel++) {
      b.putFloat(0f).putFloat(1f).put((byte) 8);
    }
    b.putInt(2);
    cdp(b, 255, 0);
    cdp(b, 0, 51);
    cdp(b, 0, 0);
    cdp(b, 255, 255);                                                   // alpha
    cdp(b, 0, 1, 1);                                                    // vertex indices
    b.flip();

    ReaderState state = new ReaderState();
    state.setBuffer(b);
    state.setVersion(8.1f);
    VertexCompressedRep rep = VertexCompressedRep.read(state);

    assertEquals(Arrays.asList(0, 3), rep.getIndices());
    List v = rep.getVertices();
    double[] expected = {0, 1, 25.5, 25.5, 2, 0, 25.5, 2, 0};
    assertEquals(expected.length, v.size());
    for (int i = 0; i < expected.length; i++) {
      assertEquals(expected[i], ((Number) v.get(i)).doubleValue(), 1e-5);
    }
    List c = rep.getColors();
    float[] colours = {1, 0, 0, 0, 0.2f, 0, 0, 0.2f, 0};
    for (int i = 0; i < colours.length; i++) {
      assertEquals(colours[i], ((Number) c.get(i)).floatValue(), 1e-5);
    }
    assertEquals(b.limit(), b.position());
  }

  /** A bit length Int32CDP of up to four values (these are stored without prediction). */
  private static void cdp(ByteBuffer b, Integer... values)
  {
    b.put(PredictiveEncoder.encode(LE, Arrays.asList(values), Predictor.PredStride1).array());
  }
}
