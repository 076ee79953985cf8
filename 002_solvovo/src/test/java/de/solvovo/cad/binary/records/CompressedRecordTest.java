package de.solvovo.cad.binary.records;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import de.solvovo.cad.u3d.util.WriteContext;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.zip.Inflater;

import org.junit.jupiter.api.Test;

/**
 * A JT element: I32 length (GUID + base type + data), GUID, U8 base type, data; zlib wrapped in
 * the logical scene graph segment only.
 */
class CompressedRecordTest
{
   private static final Guid PARTITION = new Guid("10dd103e-2ac8-11d1-9b-6b-0-80-c7-bb-59-97");

   @Test
   void elementIsZlibWrappedInTheSceneGraphSegmentAndPlainInAShapeSegment() throws Exception
   {
      byte[] data = {1, 2, 3, 4, 5};
      WriteContext context = new WriteContext();
      context.setByteOrder(ByteOrder.LITTLE_ENDIAN);

      context.setSection(Section.LOGICAL_SCENE_GRAPH);
      ByteBuffer wrapped = ByteBuffer.wrap(new CompressedRecord(data.length + 17, PARTITION, 1, 2L, 2, 0, ByteBuffer.wrap(data), true)
            .toBytes(context)).order(ByteOrder.LITTLE_ENDIAN);
      assertEquals(2, wrapped.getInt());                        // compression flag: zlib
      assertEquals(wrapped.remaining() - 4, wrapped.getInt());  // compressed length, counting the algorithm byte
      assertEquals(2, wrapped.get());                           // algorithm: zlib
      byte[] element = inflate(Arrays.copyOfRange(wrapped.array(), 9, wrapped.capacity()));

      ByteBuffer expected = ByteBuffer.allocate(4 + 16 + 1 + data.length).order(ByteOrder.LITTLE_ENDIAN);
      expected.putInt(22).put(PARTITION.toBytes(context)).put((byte) 1).put(data);
      assertArrayEquals(expected.array(), element);

      context.setSection(Section.SHAPE);
      assertArrayEquals(expected.array(), new CompressedRecord(data.length + 17, PARTITION, 1, 2L, 2, 0, ByteBuffer.wrap(data), true)
            .toBytes(context));
   }

   private static byte[] inflate(byte[] compressed) throws Exception
   {
      Inflater inflater = new Inflater();
      inflater.setInput(compressed);
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[256];
      while (!inflater.finished()) {
         out.write(buffer, 0, inflater.inflate(buffer));
      }
      return out.toByteArray();
   }
}
