package de.solvovo.cad.dex.cadimport.jt.model.attributes;

import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;
import de.solvovo.cad.dex.cadimport.jt.model.BaseElement;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * Part node built on GroupNodeData; its object, child and attribute IDs all come from that data.
 */
public class PartNodeElement extends BaseElement
{
  public static final String PART_NODE_TYPE_ID = "ce357244-38fb-11d1-a5-6-0-60-97-bd-c6-e1";

  private GroupNodeData metaData;

  public PartNodeElement(
          final GroupNodeData metaData,
          final int ctxverscomp,
          final int reserved
  )
  {
    this.metaData = metaData;
  }

  public int getObjectId()
  {
    // The object ID is GroupNodeData.getCompression, matching MetaDataNodeElement.
    return metaData.getCompression();
  }

  public String getTypeName()
  {
    return "<PartNodeElement>";
  }

  @Override
  public int[] getChildIds()
  {
    return metaData.getIndices();
  }

  @Override
  public int[] getAttributeIds()
  {
    return metaData.getLinks();
  }

  @Override
  public String toString()
  {
    final StringBuffer buf = new StringBuffer();
    buf.append("   Meta data node data:\n");
    buf.append(metaData).append("\n");
    return buf.toString();
  }

  @Override
  public BaseElement copy(final BaseElement replicaParent)
  {
    // Create a replica
    final PartNodeElement replica;
    // The -1 arguments fill slots the constructor does not store.
    replica = new PartNodeElement(
            metaData.copy(),
            -1,
            -1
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

  public static PartNodeElement read(final ReaderState ctx)
  {
    final ByteBuffer buf = ctx.getBuffer();
    final GroupNodeData metaData = GroupNodeData.read(ctx);

    final int version;
    // Unlike the other nodes, the version is read at every file version: a short below 10, an unsigned
    // byte from 10. It is not checked.
    if (ctx.getVersion() < 10d) {
      version = BinaryReader.readShort(buf);
    }
    else {
      version = BinaryReader.readUnsignedByte(buf);
    }
    // A reserved int always follows the version and is passed on to the constructor.
    final int reserved = BinaryReader.readInt(buf);

    // Create a new part node instance with the read values
    final PartNodeElement partNode = new PartNodeElement(
            metaData,
            version,
            reserved
    );
    return partNode;
  }
}
