/*
 * A root scene graph node. read decodes, in order, a ByteBlock, a version uint, a Material element
 * and material attribute properties, printing each one to standard output. Any exception is
 * printed and null is returned, so callers must handle null. getVersion always answers 1, and both
 * index getters return null rather than arrays.
 */
package de.solvovo.cad.a.b.e.c.metadata;

import de.solvovo.cad.geometry.codec.ByteBlock;
import de.solvovo.cad.geometry.codec.SceneNode;
import de.solvovo.cad.reader.BinaryReader;
import de.solvovo.cad.reader.ReaderState;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * Root scene graph node.
 */
public class RootNode extends SceneNode {

  public static final String TYPE_ID = "f338a4af-d7d2-41c5-bc-f2-c5-5a-88-b2-1e-73";


  public RootNode(int vi) {

  }


  public int getVersion() {
    return 1;
  }


  @Override
  public int[] getVertexIndices() {
    return null;
  }


  @Override
  public int[] getEdgeIndices() {
    return null;
  }


  // ==========================================================================


  @Override
  public SceneNode resolve(SceneNode parent) {
    // The new root shares the same links and mapping and is given its parent before the children
    // are resolved, so each child is resolved with the new root as its parent.
    RootNode result = new RootNode(-1);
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


  public static RootNode read(ReaderState d) {
    ByteBuffer buffer = d.getBuffer();


    // Each step consumes bytes from the shared buffer, so this order decides which field each read
    // sees.
    try {

      ByteBlock logicalElement = ByteBlock.read(d);
      System.out.println("logicalElement: " + logicalElement);
      int versionNumber = BinaryReader.readUInt(buffer);
      System.out.println("versionNumber: " + versionNumber);
      Material materialAttributeElement = Material.read(d);
      System.out.println("materialAttributeElement: " + materialAttributeElement);
      MaterialAttributeProperties materialAttributeElementProperties = MaterialAttributeProperties.readMaterialAttributeProperties(d);
      System.out.println("materialAttributeElementProperties: " + materialAttributeElementProperties);

      return new RootNode(versionNumber);
    }
    catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }
}
