package de.solvovo.cad.dex.cadimport.jt.codec;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;
import de.solvovo.cad.u3d.predict.Predictor;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Int32 compressed data packets built by hand from the format's rules: codec type, probability
 * context table (bit fields, most significant bit first, padded to a byte), out-of-band values,
 * code text length, value count and the code text as 32-bit words.
 */
class ArrayDecoderTest
{
  /** Three symbols 0, 1, 2 standing for 10, 20, 30, seen 1, 2 and 4 times. */
  private static final int[][] TABLE = {{0, 1, 10}, {1, 2, 20}, {2, 4, 30}};

  @Test
  void huffmanPacket() throws Exception
  {
    // The tree joins the two rarest nodes first; left branches are 1, right branches 0:
    // 10 -> 11, 20 -> 10, 30 -> 0.
    Bits code = new Bits().add(0, 1).add(3, 2).add(0, 1).add(2, 2).add(0, 1);
    ByteBuffer packet = packet(2, code, 5);

    assertEquals(Arrays.asList(30, 10, 30, 20, 30), ArrayDecoder.decode(state(packet, 8.1f), Predictor.PredNULL));
    assertEquals(packet.limit(), packet.position());
  }

  @Test
  void arithmeticPacketWithLag1Predictor() throws Exception
  {
    int[] symbols = {2, 0, 2, 2, 1, 2, 0, 1};
    Bits code = arithmeticCode(symbols);
    ByteBuffer packet = packet(3, code, symbols.length);

    // residuals 30, 10, 30, 30, 20, 30, 10, 20; Lag1 adds the previous value from the fifth on
    List<Integer> expected = new ArrayList<>(Arrays.asList(30, 10, 30, 30));
    for (int i = 4, last = 30; i < symbols.length; i++) {
      last += TABLE[symbols[i]][2];
      expected.add(last);
    }
    assertEquals(expected, ArrayDecoder.decode(state(packet, 8.1f), Predictor.PredLag1));
  }

  /** codec, one context table as TABLE, empty out-of-band values, then the code text. */
  private static ByteBuffer packet(int codec, Bits code, int valueCount)
  {
    Bits table = new Bits().add(TABLE.length, 32).add(4, 6).add(4, 6).add(8, 6).add(0, 6).add(0, 32);
    for (int[] e : TABLE) {
      table.add(e[0] + 2, 4).add(e[1], 4).add(e[2], 8);
    }
    ByteBuffer b = ByteBuffer.allocate(1000).order(ByteOrder.LITTLE_ENDIAN);
    b.put((byte) codec).putInt(1).put(table.bytes());
    b.put((byte) 1).putInt(0).putInt(0).putInt(0);            // out-of-band values: none
    int[] words = code.words();
    b.putInt(code.length).putInt(valueCount).putInt(words.length);
    for (int w : words) {
      b.putInt(w);
    }
    b.flip();
    return b;
  }

  /** A 16-bit arithmetic coder with underflow bits, as the decoder undoes it. */
  private static Bits arithmeticCode(int[] symbols)
  {
    int total = 0;
    for (int[] e : TABLE) {
      total += e[1];
    }
    Bits out = new Bits();
    int low = 0, high = 0xFFFF, pending = 0;
    for (int s : symbols) {
      int cumLow = 0;
      for (int i = 0; i < s; i++) {
        cumLow += TABLE[i][1];
      }
      int range = high - low + 1;
      high = low + range * (cumLow + TABLE[s][1]) / total - 1;
      low = low + range * cumLow / total;
      while (true) {
        if ((high & 0x8000) == (low & 0x8000)) {
          int bit = high >> 15;
          out.add(bit, 1);
          for (; pending > 0; pending--) {
            out.add(1 - bit, 1);
          }
        } else if ((low & 0x4000) != 0 && (high & 0x4000) == 0) {
          pending++;
          low &= 0x3FFF;
          high |= 0x4000;
        } else {
          break;
        }
        low = (low << 1) & 0xFFFF;
        high = ((high << 1) & 0xFFFF) | 1;
      }
    }
    pending++;
    int bit = (low & 0x4000) == 0 ? 0 : 1;
    out.add(bit, 1);
    for (; pending > 0; pending--) {
      out.add(1 - bit, 1);
    }
    // the decoder reads 16 bits ahead
    return out.add(0, 16);
  }

  static ReaderState state(ByteBuffer buffer, float version)
  {
    buffer.order(ByteOrder.LITTLE_ENDIAN);
    ReaderState state = new ReaderState();
    state.setBuffer(buffer);
    state.setVersion(version);
    return state;
  }

  /** Bit fields written most significant bit first. */
  static class Bits
  {
    private final ByteArrayOutputStream bits = new ByteArrayOutputStream();
    int length;

    Bits add(long value, int count)
    {
      for (int i = count - 1; i >= 0; i--) {
        bits.write((int) (value >> i) & 1);
        length++;
      }
      return this;
    }

    /** Padded with zero bits to whole bytes. */
    byte[] bytes()
    {
      byte[] b = bits.toByteArray();
      byte[] out = new byte[(b.length + 7) / 8];
      for (int i = 0; i < b.length; i++) {
        out[i / 8] |= b[i] << (7 - i % 8);
      }
      return out;
    }

    /** Padded with zero bits to whole 32-bit words. */
    int[] words()
    {
      byte[] b = bytes();
      int[] w = new int[(b.length + 3) / 4];
      for (int i = 0; i < b.length; i++) {
        w[i / 4] |= (b[i] & 0xFF) << (24 - 8 * (i % 4));
      }
      return w;
    }
  }
}
