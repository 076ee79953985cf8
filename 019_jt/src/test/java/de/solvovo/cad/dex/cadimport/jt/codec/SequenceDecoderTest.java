package de.solvovo.cad.dex.cadimport.jt.codec;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.solvovo.cad.dex.cadimport.jt.codec.ArrayDecoderTest.Bits;
import de.solvovo.cad.u3d.predict.Predictor;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * JT 10 Int32CDP2 packets built by hand: value count, codec type, and for the bit length codec the
 * code text length and words.
 */
class ListDecoderTest
{
  @Test
  void bitLengthPacketOfFixedWidthValues() throws Exception
  {
    // mode 0: 6-bit widths of minimum and maximum, both signed, then every value minus the
    // minimum in the width of max - min
    Bits code = new Bits().add(0, 1).add(4, 6).add(5, 6).add(5, 4).add(9, 5);
    for (int v : new int[] {5, 7, 6, 9}) {
      code.add(v - 5, 3);
    }
    ByteBuffer packet = cdp2(4, code);

    assertEquals(Arrays.asList(5L, 7L, 6L, 9L), ListDecoder.decode(ArrayDecoderTest.state(packet, 10.0f), Predictor.PredNULL));
    assertEquals(packet.limit(), packet.position());
  }

  @Test
  void chopperPacketJoinsHighAndLowBits() throws Exception
  {
    // values 0x123 and 0x2ab: bias 0, span 10 bits, the top 2 bits chopped off
    ByteBuffer high = cdp2(2, new Bits().add(0, 1).add(2, 6).add(3, 6).add(1, 2).add(2, 3).add(0, 1).add(1, 1));
    ByteBuffer low = cdp2(2, new Bits().add(0, 1).add(9, 6).add(9, 6).add(0x23, 9).add(0xab, 9).add(0, 8).add(0x88, 8));
    ByteBuffer packet = ByteBuffer.allocate(100).order(ByteOrder.LITTLE_ENDIAN);
    packet.putInt(2).put((byte) 4).put((byte) 2).putInt(0).put((byte) 10).put(high).put(low).flip();

    assertEquals(Arrays.asList(0x123L, 0x2abL), ListDecoder.decode(ArrayDecoderTest.state(packet, 10.0f), Predictor.PredNULL));
  }

  private static ByteBuffer cdp2(int count, Bits code)
  {
    int[] words = code.words();
    ByteBuffer b = ByteBuffer.allocate(13 + 4 * words.length).order(ByteOrder.LITTLE_ENDIAN);
    b.putInt(count).put((byte) 1).putInt(code.length).putInt(words.length);
    for (int w : words) {
      b.putInt(w);
    }
    b.flip();
    return b;
  }
}
