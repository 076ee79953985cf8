package de.solvovo.cad.dex.cadimport.jt.model.attributes;

import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;
import de.solvovo.cad.dex.cadimport.jt.model.BaseElement;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * Partition node that keeps its group data and file name; selection is a runtime flag that starts
 * false and is never read from the buffer.
 */
public class PartitionNodeElement extends BaseElement
{
  public static final String PARTITION_NODE_TYPE_ID
          = "10dd103e-2ac8-11d1-9b-6b-0-80-c7-bb-59-97";

  private GroupNodeData2 groupData;
  private String fileName;

  private boolean selected;

  public PartitionNodeElement(final GroupNodeData2 groupData,
          final int version, final int indexableAttributes, final String fileName,
          final float[][] transformAttrStates, final float area,
          final int[] reserved1, final int[] reserved2,
          final int[] attrIds, final float[][] compressedRep)
  {
    this.groupData = groupData;
    this.fileName = fileName;

    // Every new node starts unselected, and so does each replica built by copy.
    this.selected = false;
  }

  public int getObjectId()
  {
    return groupData.getObjectId();
  }

  public String getTypeName()
  {
    return "<PartitionNodeElement>";
  }

  @Override
  public int[] getChildIds()
  {
    return groupData.getChildIds();
  }

  @Override
  public int[] getAttributeIds()
  {
    return groupData.getAttributeIds();
  }

  public String getFileName()
  {
    return fileName;
  }

  public void setSelected(final boolean selected)
  {
    this.selected = selected;
  }

  public boolean isSelected()
  {
    return selected;
  }

  @Override
  public String toString()
  {
    final StringBuffer buf = new StringBuffer();
    buf.append("   Group node data:\n");
    buf.append(groupData).append("\n");

    buf.append("   File name: ").append(fileName).append("\n");
    return buf.toString();
  }

  @Override
  public BaseElement copy(final BaseElement replicaParent)
  {
    // Create a replica
    final PartitionNodeElement replica;
    // Only the group data copy and the file name reach the replica; the -1 and null arguments fill
    // slots the constructor does not store.
    replica = new PartitionNodeElement(
            groupData.copy(),
            -1,
            -1,
            fileName,
            null,
            -1.0f,
            null,
            null,
            null,
            null
    );
    replica.setName(getName());
    replica.setProperties(getProperties());
    replica.setParent(replicaParent);

    // Add replicated child elements to the replica
    for (final BaseElement child : (List<BaseElement>) getChildren()) {
      // Each child is copied with the replica as its parent, so the copied subtree hangs under the
      // new node, not the original.
      replica.addChild(child.copy(replica));
    }

    // Finish
    return replica;
  }

  /**
   * Fields are read in buffer order, and some reads depend on ctx.getVersion(); dropping or
   * reordering a read shifts every later field.
   */
  public static PartitionNodeElement read(final ReaderState ctx)
  {
    final ByteBuffer buf = ctx.getBuffer();

    final GroupNodeData2 groupData = GroupNodeData2.read(ctx);
    int version = -1;
    // The version byte is present only from file version 10 on; below that nothing is read and version
    // stays -1.
    if (ctx.getVersion() >= 10f) {
      version = BinaryReader.readUnsignedByte(buf);
    }
    final int indexableAttributes = BinaryReader.readInt(buf);
    final String fileName = BinaryReader.readString(buf);

    final float[][] transformAttrStates = BinaryReader.readFloatMatrix(buf);
    final float area = BinaryReader.readFloat(buf);
    final int[] reserved1 = BinaryReader.readIntArray(buf, 2);
    final int[] reserved2 = BinaryReader.readIntArray(buf, 2);
    final int[] attrIds = BinaryReader.readIntArray(buf, 2);

    float[][] compressedRep = null;
    // The compressed representation is read only for file versions from 8 up to but not including 10, and
    // only when bit 0 of indexableAttributes is set; otherwise it stays null.
    if (ctx.getVersion() >= 8f && ctx.getVersion() < 10f) {
      if ((indexableAttributes & 1) != 0) {
        compressedRep = BinaryReader.readFloatMatrix(buf);
      }
    }

    // Create a new partition node instance with the read values
    final PartitionNodeElement partitionNode = new PartitionNodeElement(
            groupData,
            version,
            indexableAttributes,
            fileName,
            transformAttrStates,
            area,
            reserved1,
            reserved2,
            attrIds,
            compressedRep
    );
    return partitionNode;
  }
}
