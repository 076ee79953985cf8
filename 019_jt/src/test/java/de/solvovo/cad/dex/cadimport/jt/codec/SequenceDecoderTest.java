package de.solvovo.cad.dex.cadimport.jt.codec;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.solvovo.cad.dex.cadimport.jt.codec.ArrayDecoderTest.Bits;
import de.solvovo.cad.u3d.predict.Predictor;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * Integer packets built by hand (JT 10, and the model header's from JT 9 on): I32 value count, U16 codec, and for the fixed width codec
 * I32 code text length in bits and the code text as 32-bit words. The fixed width code text is
 * a 0 bit, minimum and maximum as 4-bit groups (least significant first, each followed by a
 * continue bit), then every value minus the minimum in the width of max - min.
 */
class SequenceDecoderTest
{
  @Test
  void fixedWidthPacketWithLag1Predictor() throws Exception
  {
    // residuals 5 7 6 9 1 2 0 3 over 0..9: four bits each
    Bits code = new Bits().add(0, 1).add(0, 4).add(0, 1).add(9, 4).add(1, 1).add(0, 4).add(0, 1);
    for (int v : new int[] {5, 7, 6, 9, 1, 2, 0, 3}) {
      code.add(v, 4);
    }
    ByteBuffer packet = fixed(8, code);

    assertEquals(Arrays.asList(5, 7, 6, 9, 10, 12, 12, 15),
        IntegerSequenceDecoder.decodeWithPredictor(ArrayDecoderTest.state(packet, 10.0f), Predictor.PredLag1));
    assertEquals(packet.limit(), packet.position());
  }

  @Test
  void deltaPacketJoinsHighAndLowBitsAboveTheMinimum() throws Exception
  {
    // 1000 + 0x123 and 1000 + 0x2ab: span 10 bits, the top 2 bits chopped off
    ByteBuffer high = fixed(2, new Bits().add(0, 1).add(1, 4).add(0, 1).add(2, 4).add(0, 1).add(0, 1).add(1, 1));
    ByteBuffer low = fixed(2, new Bits().add(0, 1).add(3, 4).add(1, 1).add(2, 4).add(0, 1).add(0xb, 4).add(1, 1)
        .add(0xa, 4).add(1, 1).add(0, 4).add(0, 1).add(0, 8).add(0x88, 8));
    ByteBuffer packet = ByteBuffer.allocate(100).order(ByteOrder.LITTLE_ENDIAN);
    packet.putInt(2).putShort((short) 4).putShort((short) 2).putInt(1000).putShort((short) 10).put(high).put(low).flip();

    assertEquals(Arrays.asList(1000L + 0x123, 1000L + 0x2ab),
        IntegerSequenceDecoder.decodeUnsigned(ArrayDecoderTest.state(packet, 10.0f), Predictor.PredNULL));
  }

  @Test
  void moveToFrontPacketTakesLiteralsAndDictionaryPlaces() throws Exception
  {
    // literals 7, 3; codes -1 (next literal), -1, 1, 0, 1 over -1..1: two bits each
    ByteBuffer literals = fixed(2, new Bits().add(0, 1).add(3, 4).add(0, 1).add(7, 4).add(0, 1).add(4, 3).add(0, 3));
    Bits codes = new Bits().add(0, 1).add(0xf, 4).add(0, 1).add(1, 4).add(0, 1);
    for (int c : new int[] {-1, -1, 1, 0, 1}) {
      codes.add(c + 1, 2);
    }
    ByteBuffer packet = ByteBuffer.allocate(100).order(ByteOrder.LITTLE_ENDIAN);
    packet.putInt(5).putShort((short) 5).put(literals).put(fixed(5, codes)).flip();

    assertEquals(Arrays.asList(7, 3, 7, 7, 3),
        IntegerSequenceDecoder.decodeWithPredictor(ArrayDecoderTest.state(packet, 10.0f), Predictor.PredNULL));
  }

  @Test
  void symbolSequenceOfRawValuesWithLag1Predictor() throws Exception
  {
    // delta codec with no chopped bits: one raw packet (byte count, values) follows
    ByteBuffer packet = ByteBuffer.allocate(100).order(ByteOrder.LITTLE_ENDIAN);
    packet.putInt(6).putShort((short) 4).putShort((short) 0).putInt(6).putShort((short) 0).putInt(24);
    for (int v : new int[] {4, -2, 9, 1, 3, -5}) {
      packet.putInt(v);
    }
    packet.flip();

    assertEquals(Arrays.asList(4, -2, 9, 1, 4, -1),
        SymbolSequenceDecoder.decodeWithPredictor(ArrayDecoderTest.state(packet, 9.5f), Predictor.PredLag1));
    assertEquals(packet.limit(), packet.position());
  }

  private static ByteBuffer fixed(int count, Bits code)
  {
    int[] words = code.words();
    ByteBuffer b = ByteBuffer.allocate(10 + 4 * words.length).order(ByteOrder.LITTLE_ENDIAN);
    b.putInt(count).putShort((short) 1).putInt(code.length);
    for (int w : words) {
      b.putInt(w);
    }
    b.flip();
    return b;
  }
}
