package de.solvovo.cad.dex.cadimport.jt.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;
import de.solvovo.cad.dex.cadimport.jt.model.attributes.BaseShape;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * JT 9 shape LOD data built by hand from the format's rules, with null codec packets: the
 * topologically compressed mesh of a tri-strip set and the compressed rep data of a point set.
 */
class ShapeLodTest
{
  /**
   * One quad face (a dual vertex of valence 4) and its hole (valence 4, group -1), joined by four
   * dual faces of degree 2. The first dual face has attribute mask 3, so it owns two vertex
   * records (the quad's corner and the hole's); the others own one each. The quad's corners are
   * thus records 0, 2, 3 and 4, and record 1 is used by the hole only.
   */
  @Test
  void topologicallyCompressedQuadBecomesTwoTriangles() throws Exception
  {
    // face degrees by context: the first face (vertex degree 4, nothing attached) in context 4,
    // the next three in context 3
    List<List<Integer>> degrees = lists(8);
    degrees.set(4, Arrays.asList(2));
    degrees.set(3, Arrays.asList(2, 2, 2));
    List<Integer> valences = Arrays.asList(4, 4);
    List<Integer> groups = Arrays.asList(0, -1);
    List<Integer> flags = Arrays.asList(0, 0);
    List<List<Integer>> masks = lists(8);
    masks.set(0, Arrays.asList(3, 1, 1, 1));

    ByteBuffer b = ByteBuffer.allocate(2000).order(ByteOrder.LITTLE_ENDIAN);
    b.put((byte) 1);                                       // LOD version
    b.put((byte) 1).putLong(0);                            // vertex shape LOD data: version, offset
    b.put((byte) 1).putInt(6).put((byte) 1);              // topological header, version
    long hash = 0;
    for (List<Integer> d : degrees) {
      hash = cdp(b, d, hash);
    }
    hash = cdp(b, valences, hash);
    hash = cdp(b, groups, hash);
    hash = cdp(b, flags, hash);
    for (List<Integer> m : masks) {
      hash = cdp(b, m, hash);
    }
    hash = cdp(b, Arrays.<Integer>asList(), hash);         // mask 8, 30 bits
    hash = cdp(b, Arrays.<Integer>asList(), hash);         // mask 8, 4 bits
    b.putInt(0);                                           // high degree masks
    hash = BinaryReader.hash(new long[0], hash);
    hash = cdp(b, Arrays.<Integer>asList(), hash);         // split face symbols
    hash = cdp(b, Arrays.<Integer>asList(), hash);         // split face positions
    b.putInt((int) hash);

    // vertex records: coordinates only
    b.putLong(1).put(new byte[4]).putInt(4).putInt(5);
    coordinates(b, new int[][] {{0, 9, 1, 1, 0}, {0, 9, 0, 1, 1}, {0, 9, 0, 0, 0}});
    b.flip();

    ReaderState state = new ReaderState();
    state.setBuffer(b);
    state.setVersion(9.5f);
    ShapeLod lod = ShapeLod.read(state, BaseShape.KIND_VERTEX);

    assertEquals(b.limit(), b.position());
    assertEquals(Arrays.asList(0, 3, 6), lod.getEntries());
    double[] corners = {0, 0, 0, 1, 0, 0, 1, 1, 0, 0, 0, 0, 1, 1, 0, 0, 1, 0};
    List v = lod.getVertices();
    assertEquals(corners.length, v.size());
    for (int i = 0; i < corners.length; i++) {
      assertEquals(corners[i], ((Number) v.get(i)).doubleValue(), 1e-9);
    }
  }

  @Test
  void compressedPointSetGivesItsVerticesWithoutNormalsOrColours() throws Exception
  {
    ByteBuffer b = ByteBuffer.allocate(1000).order(ByteOrder.LITTLE_ENDIAN);
    b.put((byte) 1).put((byte) 1).putLong(0);              // LOD version; shape LOD version, offset
    b.put((byte) 1).putInt(6).put((byte) 1);              // topological header, rep data version 1
    b.putInt(3).putInt(0);
    cdp(b, Arrays.asList(0, 3), 0);                        // primitive list
    cdp(b, Arrays.asList(2, 0, 1), 0);                     // vertex list
    b.putInt(1).putLong(1).put(new byte[4]).putInt(1);    // coordinates bound; one primitive length
    b.putInt(1);
    cdp(b, Arrays.<Integer>asList(), 0);
    b.putInt(0);
    coordinates(b, new int[][] {{0, 1, 2}, {3, 4, 5}, {6, 7, 8}});
    b.flip();

    ReaderState state = new ReaderState();
    state.setBuffer(b);
    state.setVersion(9.5f);
    ShapeLod lod = ShapeLod.read(state, BaseShape.KIND_NONE);

    assertEquals(b.limit(), b.position());
    assertEquals(Arrays.asList(0, 3), lod.getEntries());
    assertEquals(Arrays.asList(2.0, 5.0, 8.0, 0.0, 3.0, 6.0, 1.0, 4.0, 7.0), lod.getVertices());
    assertEquals(null, lod.getNormals());
    assertEquals(null, lod.getExtra());
  }

  /**
   * A compressed vertex coordinate array of 8-bit codes over 0..255 (code = coordinate), one
   * null codec packet per axis with the Lag1 predictor.
   */
  private static void coordinates(ByteBuffer b, int[][] codes)
  {
    b.putInt(codes[0].length).putShort((short) 3);
    for (int axis = 0; axis < 3; axis++) {
      b.putFloat(0f).putFloat(255f).put((byte) 8);
    }
    long hash = 0;
    for (int[] axis : codes) {
      b.put((byte) 0).putInt(4 * axis.length);
      long[] values = new long[axis.length];
      for (int i = 0; i < axis.length; i++) {
        // from the fifth value on, the difference to the one before
        b.putInt(i < 4 ? axis[i] : axis[i] - axis[i - 1]);
        values[i] = axis[i];
      }
      hash = BinaryReader.hash(values, hash);
    }
    b.putLong(hash);
  }

  private static List<List<Integer>> lists(int n)
  {
    List<List<Integer>> lists = new ArrayList<>();
    for (int i = 0; i < n; i++) {
      lists.add(Arrays.<Integer>asList());
    }
    return lists;
  }

  /** A null codec Int32CDP (byte count, then the values); returns the hash chained over them. */
  private static long cdp(ByteBuffer b, List<Integer> values, long hash)
  {
    b.put((byte) 0).putInt(4 * values.size());
    long[] longs = new long[values.size()];
    for (int i = 0; i < longs.length; i++) {
      b.putInt(values.get(i));
      longs[i] = values.get(i);
    }
    return BinaryReader.hash(longs, hash);
  }
}
