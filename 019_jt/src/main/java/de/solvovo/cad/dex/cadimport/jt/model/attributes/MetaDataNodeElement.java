package de.solvovo.cad.dex.cadimport.jt.model.attributes;

import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;
import de.solvovo.cad.dex.cadimport.jt.model.BaseElement;

import java.util.List;

/**
 * Meta data node that only wraps GroupNodeData and reads no fields of its own.
 */
public class MetaDataNodeElement extends BaseElement
{
  public static final String META_DATA_NODE_TYPE_ID = "ce357245-38fb-11d1-a5-6-0-60-97-bd-c6-e1";

  private GroupNodeData groupData;

  public MetaDataNodeElement(final GroupNodeData groupData)
  {
    this.groupData = groupData;
  }

  public int getObjectId()
  {
    // The object ID is GroupNodeData.getCompression, matching PartNodeElement.
    return groupData.getCompression();
  }

  public String getTypeName()
  {
    return "<MetaDataNodeElement>";
  }

  @Override
  public int[] getChildIds()
  {
    return groupData.getIndices();
  }

  @Override
  public int[] getAttributeIds()
  {
    return groupData.getLinks();
  }

  @Override
  public String toString()
  {
    final StringBuffer buf = new StringBuffer();
    buf.append("   Meta data node data:\n");
    buf.append(groupData).append("\n");
    return buf.toString();
  }

  @Override
  public BaseElement copy(final BaseElement replicaParent)
  {
    // Create a replica
    final MetaDataNodeElement replica;
    replica = new MetaDataNodeElement(groupData.copy());
    replica.setName(getName());
    replica.setProperties(getProperties());
    replica.setParent(replicaParent);

    // Add replicated child elements to the replica
    for (final BaseElement child : (List<BaseElement>) getChildren()) {
      // Children are copied recursively with the replica as their parent.
      replica.addChild(child.copy(replica));
    }

    // Finish
    return replica;
  }

  public static MetaDataNodeElement read(final ReaderState ctx)
  {
    // GroupNodeData.read consumes all of this node's bytes; nothing is read after it.
    final GroupNodeData groupData = GroupNodeData.read(ctx);

    // Create a new meta data node instance with the read values
    final MetaDataNodeElement metaDataNode = new MetaDataNodeElement(groupData);
    return metaDataNode;
  }
}
