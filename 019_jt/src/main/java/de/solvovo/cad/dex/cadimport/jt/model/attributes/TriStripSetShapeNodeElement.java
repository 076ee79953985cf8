/*
 * Wraps a shape read by BaseShape.read with BaseShape.KIND_VERTEX as a tri-strip set node element.
 * Its object, child and attribute IDs and its strip count all come from that shape. copy
 * duplicates the shape and the whole child subtree.
 */
package de.solvovo.cad.dex.cadimport.jt.model.attributes;

import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;
import de.solvovo.cad.dex.cadimport.jt.model.BaseElement;

import java.util.List;

public class TriStripSetShapeNodeElement extends BaseElement
{
  public static final String TRI_STRIP_SET_NODE_TYPE_ID
          = "10dd1077-2ac8-11d1-9b-6b-0-80-c7-bb-59-97";

  private BaseShape vertexShape;

  public TriStripSetShapeNodeElement(final BaseShape vertexShape)
  {
    this.vertexShape = vertexShape;
  }

  public int getObjectId()
  {
    return vertexShape.getObjectId();
  }

  public String getTypeName()
  {
    return "<TriStripSetShapeNodeElement>";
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

  public int getStripCount()
  {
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
    final TriStripSetShapeNodeElement replica;
    replica = new TriStripSetShapeNodeElement(
            vertexShape.copy()
    );
    // The name and properties come from this node, while the parent is the given replicaParent
    // rather than this node's own parent.
    replica.setName(getName());
    replica.setProperties(getProperties());
    replica.setParent(replicaParent);

    // Add replicated child elements to the replica
    for (final BaseElement child : (List<BaseElement>) getChildren()) {
      // Each child is copied with the replica as its parent, so copying descends through the
      // subtree.
      replica.addChild(child.copy(replica));
    }

    // Finish
    return replica;
  }

  public static TriStripSetShapeNodeElement read(final ReaderState ctx)
  {
    // This node reads nothing after the shape, so the buffer position ends where BaseShape.read
    // leaves it.
    final BaseShape vertexShape = BaseShape.read(ctx, BaseShape.KIND_VERTEX);

    // Create a new tri-strip set shape node instance with the read values
    final TriStripSetShapeNodeElement shapeNode;
    shapeNode = new TriStripSetShapeNodeElement(vertexShape);
    return shapeNode;
  }
}
