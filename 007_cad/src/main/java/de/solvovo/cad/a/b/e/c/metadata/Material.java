/*
 * Decodes a material attribute element: an object id, an optional version, a flag word, four
 * colours, shininess, and version-dependent opacity and reflectivity. Instances hold the object id
 * and the diffuse colour. resolve copies both into a new node under a new parent and resolves the
 * children recursively.
 */
package de.solvovo.cad.a.b.e.c.metadata;

import de.solvovo.cad.geometry.codec.SceneNode;
import de.solvovo.cad.jt.Log;
import de.solvovo.cad.reader.BinaryReader;
import de.solvovo.cad.reader.ReaderState;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

/**
 * Material attribute element.
 */
public class Material extends SceneNode {

  public final static String TYPE_ID = "10dd1030-2ac8-11d1-9b-6b-0-80-c7-bb-59-97";

  /**
   * Bit 0 gates the other three bits; for example flags 0x0006 without bit 0 set leave ambient,
   * specular and emissive all off.
   */
  private final static int FLAG_COLORS = 0x0001;
  private final static int FLAG_AMBIENT = 0x0002;
  private final static int FLAG_SPECULAR = 0x0004;
  private final static int FLAG_EMISSIVE = 0x0008;

  private ObjectId element;
  private float[] diffuseColor; // RGBA


  public Material(ObjectId e,
                  int version,
                  int flags,
                  float[] ac,
                  float[] dc,
                  float[] ec,
                  float[] sc,
                  float s,
                  float o,
                  float r) {

    this.element = e;
    this.diffuseColor = dc;
  }


  public int getObjectId() {
    return element.getObjectId();
  }


  @Override
  public int[] getVertexIndices() {
    return new int[0];
  }


  @Override
  public int[] getEdgeIndices() {
    return new int[0];
  }


  public boolean isEnabled() {
    return true;
  }


  public float[] getDiffuseColor() {
    return diffuseColor;
  }


  @Override
  public String toString() {
    StringBuffer b = new StringBuffer();

    b.append("   Base attribute data:\n").append(element).append("\n");
    b.append("   Diffuse color: ").append(Arrays.toString(diffuseColor)).append("\n");

    return b.toString();
  }


  @Override
  public SceneNode resolve(SceneNode parent) {
    // The copy keeps the object id and a copied diffuse array; the other arguments are given -1 or
    // null.
    Material result = new Material(element.copy(), -1, -1, null, BinaryReader.copyFloatArray(diffuseColor), null, null, -1, -1, -1);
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


  public static Material read(ReaderState d) {
    ByteBuffer buffer = d.getBuffer();

    ObjectId e1 = ObjectId.read(d);

    int versionNumber = -1;

    // A version field exists only from 9.5 on: one unsigned byte below 10, readUInt from 10. Only
    // 1 and 2 are accepted.
    if (d.getScale() >= 9.5) {

      if (d.getScale() < 10.0) {
        versionNumber = BinaryReader.readUnsignedByte(buffer);
      } else {
        versionNumber = BinaryReader.readUInt(buffer);
      }

      if (versionNumber != 1 && versionNumber != 2) {
        throw new IllegalArgumentException("Found invalid version number: " + versionNumber);
      }
    }


    int flags = BinaryReader.readUnsignedShort(buffer);

    // Decode enabled colors
    boolean hasColors = (flags & FLAG_COLORS) != 0;
    // Each colour bit counts only when FLAG_COLORS is also set.
    boolean hasAmbient = hasColors;
    boolean hasSpecular = hasColors;
    boolean hasEmissive = hasColors;
    if (hasAmbient) hasAmbient = (flags & FLAG_AMBIENT) != 0;
    if (hasSpecular) hasSpecular = (flags & FLAG_SPECULAR) != 0;
    if (hasEmissive) hasEmissive = (flags & FLAG_EMISSIVE) != 0;

    float[] ambientColor;
    // Below 9.5 a set bit means one grey float expanded to opaque RGBA, for example 0.2 becomes
    // {0.2, 0.2, 0.2, 1}; otherwise a full vector is read, even when the flag is off. The colours
    // are read in the order ambient, diffuse, emissive, specular.
    if (hasAmbient && d.getScale() < 9.5) {
      // Grey scale
      float g = BinaryReader.readFloat(buffer);
      ambientColor = new float[]{g, g, g, 1};
    } else {
      ambientColor = BinaryReader.readFloatVector(buffer);
    }


    // Diffuse is read as a full vector regardless of the flags.
    float[] diffuseColor = BinaryReader.readFloatVector(buffer);

    float[] emissiveColor;
    if (hasEmissive && d.getScale() < 9.5) {
      // Grey scale
      float g = BinaryReader.readFloat(buffer);
      emissiveColor = new float[]{g, g, g, 1};
    } else {
      emissiveColor = BinaryReader.readFloatVector(buffer);
    }

    float[] specularColor;
    if (hasSpecular && d.getScale() < 9.5) {
      // Grey scale
      float g = BinaryReader.readFloat(buffer);
      specularColor = new float[]{g, g, g, 1};
    } else {
      specularColor = BinaryReader.readFloatVector(buffer);
    }

    float shininess = BinaryReader.readFloat(buffer);
    // An out-of-range shininess is only logged, and parsing continues.
    if (shininess < 1 || shininess > 128) {
      Log.log("WARNING", "Found invalid shininess: " + shininess + " (valid: 1 ... 128)");
    }


    float opacity = -1;
    // Opacity is present for version number 2, for any version from 10, or for exactly 9.4; for
    // example 9.5 with version 1 reads none, and opacity stays -1.
    if (versionNumber == 2 || d.getScale() >= 10 || d.getScale() == 9.4f) {
      opacity = BinaryReader.readFloat(buffer);
    }

    float reflectivity = -1;
    // Reflectivity exists only from version 10.
    if (d.getScale() >= 10) {
      reflectivity = BinaryReader.readFloat(buffer);
    }

    return new Material(e1, versionNumber, flags, ambientColor, diffuseColor, emissiveColor, specularColor, shininess, opacity, reflectivity);
  }

}
