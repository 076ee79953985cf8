/*
 * Interleaves per-vertex floats from four lists, deflates them and prefixes the raw and deflated
 * sizes. The normals list drives the loop at three values per vertex. xs supplies two values per
 * vertex and ys and zs three each, and an empty one of these three is skipped.
 */
package de.solvovo.cad.binary.records;

import de.solvovo.cad.u3d.util.BinaryEncoder;
import de.solvovo.cad.u3d.util.WriteContext;

import java.nio.ByteBuffer;
import java.util.List;

public class MeshRecord
{
  private List xs;
  private List ys;
  private List zs;
  private List normals;

  public MeshRecord(List xs, List ys, List zs, List normals)
  {
    this.xs = xs;
    this.ys = ys;
    this.zs = zs;
    this.normals = normals;
  }

  /**
   * Writes the interleaved float data, encodes it and prefixes it with the raw and encoded sizes.
   */
  public byte[] toBytes(WriteContext ctx)
  {
    // This is four bytes per element of all four lists. It matches what the loop writes only when
    // each non-empty list holds the per-vertex count the loop reads: 6 normals need 4 xs and 6 ys.
    int size = (this.xs.size() + this.ys.size() + this.zs.size() + this.normals.size()) * 4;
    ByteBuffer bb = ByteBuffer.allocate(size);
    bb.order(ctx.getByteOrder());
    for( int i = 0; i < this.normals.size(); i += 3 ) {
      if( xs.size() > 0 ) {
        // two values per entry, while the other lists hold three
        int index = (int)(i / 3) * 2;
        bb.putFloat(((Float) xs.get(index)).floatValue());
        bb.putFloat(((Float) xs.get(index + 1)).floatValue());
      }
      if( ys.size() > 0 ) {
        bb.putFloat(((Float) ys.get(i)).floatValue());
        bb.putFloat(((Float) ys.get(i + 1)).floatValue());
        bb.putFloat(((Float) ys.get(i + 2)).floatValue());
      }
      if( zs.size() > 0 ) {
        bb.putFloat(((Float) zs.get(i)).floatValue());
        bb.putFloat(((Float) zs.get(i + 1)).floatValue());
        bb.putFloat(((Float) zs.get(i + 2)).floatValue());
      }
      // Normals are stored as Double but written narrowed to float, unlike the Float coordinate
      // lists.
      bb.putFloat(((Double) this.normals.get(i)).floatValue());
      bb.putFloat(((Double) this.normals.get(i + 1)).floatValue());
      bb.putFloat(((Double) this.normals.get(i + 2)).floatValue());
    }
    byte[] ba1 = BinaryEncoder.deflate(bb.array());
    ByteBuffer bb2 = ByteBuffer.allocate(ba1.length + 8);
    bb2.order(ctx.getByteOrder());
    bb2.putInt(size);
    bb2.putInt(ba1.length);
    bb2.put(ba1);
    return bb2.array();
  }
}
