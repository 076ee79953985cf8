package de.solvovo.cad.dex.cadimport.jt.model.attributes;

import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;
import de.solvovo.cad.dex.cadimport.jt.model.BaseElement;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * Point set shape node; of its constructor arguments only the vertex shape is kept.
 */
public class PointSetShapeNodeElement extends BaseElement
{
  public static final String POINT_SET_NODE_TYPE_ID = "98134716-10-818-19-98-8-0-9-83-5d-5a";

  private BaseShape vertexShape;

  public PointSetShapeNodeElement(
          final BaseShape vertexShape,
          final int ctxverscomp,
          final float scale,
          final long vsnr
  )
  {
    this.vertexShape = vertexShape;
  }

  public int getObjectId()
  {
    return vertexShape.getObjectId();
  }

  public String getTypeName()
  {
    return "<PointSetShapeNodeElement>";
  }

  @Override
  public int[] getChildIds()
  {
    return vertexShape.getIndices();
  }

  @Override
  public int[] getAttributeIds()
  {
    return vertexShape.getLinks();
  }

  public int getPointCount()
  {
    // The point count is whatever the vertex shape's getCompression returns.
    return vertexShape.getCompression();
  }

  @Override
  public String toString()
  {
    final StringBuffer buf = new StringBuffer();
    buf.append("   Vertex shape data:\n");
    buf.append(vertexShape).append("\n");

    return buf.toString();
  }

  @Override
  public BaseElement copy(final BaseElement replicaParent)
  {
    // Create a replica
    final PointSetShapeNodeElement replica;
    // The -1 arguments fill slots the constructor does not store; only the shape copy reaches the
    // replica.
    replica = new PointSetShapeNodeElement(
            vertexShape.copy(),
            -1,
            -1f,
            -1l
    );
    replica.setName(getName());
    replica.setProperties(getProperties());
    replica.setParent(replicaParent);

    // Add replicated child elements to the replica
    for (final BaseElement child : (List<BaseElement>) getChildren()) {
      replica.addChild(child.copy(replica));
    }

    // Finish
    return replica;
  }

  public static PointSetShapeNodeElement read(final ReaderState ctx)
  {
    final ByteBuffer buf = ctx.getBuffer();

    // The shape is read with KIND_NONE, unlike the tri-strip node.
    final BaseShape vertexShape = BaseShape.read(ctx, BaseShape.KIND_NONE);

    // Read version number
    int version = -1;
    // From file version 9 a version is read (a short below 10, an unsigned byte from 10), and only 0, 1
    // and 2 are accepted. Below file version 9 it stays -1.
    if (ctx.getVersion() >= 9d) {
      if (ctx.getVersion() < 10d) {
        version = BinaryReader.readShort(buf);
      }
      else {
        version = BinaryReader.readUnsignedByte(buf);
      }
      if ((version < 0) || (version > 2)) {
        throw new IllegalArgumentException("Found invalid version number: " + version);
      }
    }
    // The float always follows, at every file version and every version.
    final float scale = BinaryReader.readFloat(buf);

    // Read the optional long value from 9.0 on, absent for version 1
    long vsnr = -1;
    // For example, version 0 or 2 at file version 9.5 reads 8 more bytes, while version 1 reads none.
    if (ctx.getVersion() >= 9d && version != 1) {
      vsnr = BinaryReader.readLong(buf);
    }
    // Create a new point set shape node instance with the read values
    final PointSetShapeNodeElement shapeNode;
    shapeNode = new PointSetShapeNodeElement(vertexShape, version, scale, vsnr);
    return shapeNode;
  }
}
