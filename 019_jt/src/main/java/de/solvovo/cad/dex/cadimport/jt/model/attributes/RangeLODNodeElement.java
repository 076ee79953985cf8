package de.solvovo.cad.dex.cadimport.jt.model.attributes;

import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;
import de.solvovo.cad.dex.cadimport.jt.model.BaseElement;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * Range LOD node; its object, child and attribute IDs come from the wrapped LOD data.
 */
public class RangeLODNodeElement extends BaseElement
{
  public static final String RANGE_LOD_NODE_TYPE_ID = "10dd104c-2ac8-11d1-9b-6b-0-80-c7-bb-59-97";

  private LodNodeData lodData;

  public RangeLODNodeElement(
          final LodNodeData lodData,
          final int ctxverscomp,
          final float[] lodMin,
          final float[] lodMax
  )
  {
    this.lodData = lodData;
  }

  public int getObjectId()
  {
    return lodData.getObjectId();
  }

  public String getTypeName()
  {
    return "<RangeLODNodeElement>";
  }

  @Override
  public int[] getChildIds()
  {
    return lodData.getChildIds();
  }

  @Override
  public int[] getAttributeIds()
  {
    return lodData.getAttributeIds();
  }

  @Override
  public String toString()
  {
    final StringBuffer buf = new StringBuffer();
    buf.append("   Meta data node data:\n");
    buf.append(lodData).append("\n");
    return buf.toString();
  }

  @Override
  public BaseElement copy(final BaseElement replicaParent)
  {
// Create a replica
    final RangeLODNodeElement replica;
    // Only the LOD data copy reaches the replica; the other arguments fill slots the constructor
    // does not store.
    replica = new RangeLODNodeElement(
            lodData.copy(),
            -1,
            null,
            null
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

  public static RangeLODNodeElement read(final ReaderState ctx)
  {
    final ByteBuffer buf = ctx.getBuffer();
    // LodNodeData reads its own version first; this node then reads a second version under the
    // same file version rules.
    final LodNodeData lodData = LodNodeData.read(ctx);

    int version = -1;
    if (ctx.getVersion() >= 10d) {
      version = BinaryReader.readUnsignedByte(buf);
    }
    else if (ctx.getVersion() >= 9d) {
      version = BinaryReader.readUnsignedShort(buf);
    }

    // Both bounds are read at every file version after the version: the minimum as a float vector and the
    // maximum as a float coordinate.
    final float[] lodMin = BinaryReader.readFloatArray(buf);
    final float[] lodMax = BinaryReader.readFloatTriple(buf);
    // Create and return a new instance with the read values
    final RangeLODNodeElement rangeData = new RangeLODNodeElement(
            lodData,
            version,
            lodMin,
            lodMax
    );
    return rangeData;
  }
}
