/*
 * A scene graph group node whose data is a BaseNode2 decoded by read. The SceneNode index getters
 * are answered from that content: child object ids as vertex indices and attribute ids as edge
 * indices. resolve builds a new group around a copy of the content and rebuilds the subtree
 * beneath it.
 */
package de.solvovo.cad.a.b.e.c.metadata;

import de.solvovo.cad.geometry.codec.SceneNode;
import de.solvovo.cad.reader.ReaderState;

import java.util.List;

/**
 * Instance of this class represents an internal group node.
 */
public class GroupNode extends SceneNode {

  public static final String TYPE_ID = "10dd101b-2ac8-11d1-9b-6b-0-80-c7-bb-59-97";

  private BaseNode2 content;


  public GroupNode(BaseNode2 content) {

    this.content = content;
  }


  public int getCount() {
    return content.getObjectId();
  }


  @Override
  public int[] getVertexIndices() {
    return content.getChildObjectIds();
  }


  @Override
  public int[] getEdgeIndices() {
    return content.getAttributeIds();
  }


  @Override
  public String toString() {
    StringBuffer b = new StringBuffer();

    b.append("   Group node data:\n").append(content).append("\n");

    return b.toString();
  }


  @Override
  public SceneNode resolve(SceneNode parent) {
    // The new node takes the same links and mapping and gets its parent before the children are
    // resolved, so each child resolves with the new node as its parent and the original order is
    // kept.
    GroupNode result = new GroupNode(content.copy());
    result.setLinks(getLinks());
    result.setMapping(getMapping());
    result.setParent(parent);

    List<SceneNode> children = getChildren();
    for (SceneNode child : children) {
      result.addChild(child.resolve(result));
    }

    return result;
  }


  // ==========================================================================


  public static GroupNode read(ReaderState d) {

    return new GroupNode(BaseNode2.readBaseNode(d));
  }

}
