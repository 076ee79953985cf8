package de.solvovo.cad.u3d.predict;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import de.solvovo.cad.u3d.util.WriteContext;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The JT Int32 packet with the bit-length codec and the Stride1 predictor, as the shape's
 * primitive (strip start) list is written.
 */
class PredictiveEncoderTest
{
   @Test
   void stride1ResidualsDecodeBackToTheIndexList()
   {
      int[] starts = {0, 3, 6, 9, 12, 15, 19, 20, 26, 26};

      ByteBuffer packet = ByteBuffer.wrap(PredictiveEncoder.encode(littleEndian(), toList(starts), Predictor.PredStride1).array())
            .order(ByteOrder.LITTLE_ENDIAN);

      assertEquals(1, packet.get());
      int bitCount = packet.getInt();
      int valueCount = packet.getInt();
      int[] words = new int[packet.getInt()];
      for (int i = 0; i < words.length; i++) {
         words[i] = packet.getInt();
      }
      assertEquals(0, packet.remaining());
      assertEquals(starts.length, valueCount);

      int[] residuals = decodeBitLength(words, bitCount, valueCount);
      // the first four values are stored as they are, then v[i] - (2 v[i-1] - v[i-2])
      assertArrayEquals(new int[] {0, 3, 6, 9, 0, 0, 1, -3, 5, -6}, residuals);
      for (int i = 4; i < residuals.length; i++) {
         residuals[i] += 2 * residuals[i - 1] - residuals[i - 2];
      }
      assertArrayEquals(starts, residuals);
   }

   /**
    * The JT bit-length decoding: a 0 bit keeps the field width; a 1 bit is followed by the
    * adjustment bit (1: wider, 0: narrower by 2) repeated until the opposite bit; then the value in
    * two's complement of the field width (none for width 0).
    */
   private static int[] decodeBitLength(int[] words, int bitCount, int valueCount)
   {
      int[] position = {0};
      int[] values = new int[valueCount];
      int width = 0;
      for (int v = 0; v < valueCount; v++) {
         if (bit(words, position) == 1) {
            int adjustment = bit(words, position);
            do {
               width += adjustment == 1 ? 2 : -2;
            } while (bit(words, position) == adjustment);
         }
         int value = 0;
         for (int b = 0; b < width; b++) {
            value = (value << 1) | bit(words, position);
         }
         values[v] = width == 0 ? 0 : (value << (32 - width)) >> (32 - width);
      }
      assertEquals(bitCount, position[0]);
      return values;
   }

   private static int bit(int[] words, int[] position)
   {
      int p = position[0]++;
      return (words[p / 32] >>> (31 - p % 32)) & 1;
   }

   private static List toList(int[] values)
   {
      List list = new ArrayList();
      for (int value : values) {
         list.add(value);
      }
      return list;
   }

   private static WriteContext littleEndian()
   {
      WriteContext context = new WriteContext();
      context.setByteOrder(ByteOrder.LITTLE_ENDIAN);
      return context;
   }
}
