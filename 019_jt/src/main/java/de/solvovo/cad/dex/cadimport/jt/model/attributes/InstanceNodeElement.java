package de.solvovo.cad.dex.cadimport.jt.model.attributes;

import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;
import de.solvovo.cad.dex.cadimport.jt.model.BaseElement;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * Instance node that points at exactly one child by object ID on top of the common object data.
 */
public class InstanceNodeElement extends BaseElement
{
  public static final String INSTANCE_NODE_TYPE_ID = "10dd102a-2ac8-11d1-9b-6b-0-80-c7-bb-59-97";

  private ObjectNodeData objectData;
  private int childId;

  public InstanceNodeElement(final ObjectNodeData objectData, final int childId)
  {
    this.objectData = objectData;
    this.childId = childId;
  }

  public int getObjectId()
  {
    return objectData.getObjectId();
  }

  public String getTypeName()
  {
    return "<InstanceNodeElement>";
  }

  @Override
  public int[] getChildIds()
  {
    // Always a fresh one-element array; for example, childId 42 yields [42].
    return new int[]{childId};
  }

  @Override
  public int[] getAttributeIds()
  {
    return objectData.getAttributeIds();
  }

  @Override
  public String toString()
  {
    final StringBuffer buf = new StringBuffer();
    buf.append("   Base node data:\n");
    buf.append(objectData).append("\n");

    buf.append("   Child node object ID: ").append(childId).append("\n");
    return buf.toString();
  }

  @Override
  public BaseElement copy(final BaseElement replicaParent)
  {
    // Create a replica
    final InstanceNodeElement replica;
    replica = new InstanceNodeElement(
            objectData.copy(),
            childId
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

  public static InstanceNodeElement read(final ReaderState ctx)
  {
    final ObjectNodeData objectData = ObjectNodeData.read(ctx);

    // Read version number
    final ByteBuffer buf = ctx.getBuffer();
    int version = -1;
    // From file version 9 a version precedes the child ID: a short below file version 10, an unsigned byte from
    // 10. Any value other than 1 aborts the read. Below file version 9 nothing is read and version stays
    // -1.
    if (ctx.getVersion() >= 9d) {
      if (ctx.getVersion() < 10d) {
        version = BinaryReader.readShort(buf);
      }
      else {
        version = BinaryReader.readUnsignedByte(buf);
      }
      if (version != 1) {
        throw new IllegalArgumentException("Found invalid version number: " + version);
      }
    }
    // The child ID follows the optional version in the same buffer.
    final int childId = BinaryReader.readInt(ctx.getBuffer());

    // Create a new instance node instance with the read values
    final InstanceNodeElement instanceNode = new InstanceNodeElement(
            objectData,
            childId
    );
    return instanceNode;
  }
}
