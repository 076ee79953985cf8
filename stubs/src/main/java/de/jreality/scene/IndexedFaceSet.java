// Stand-in for jReality (de.jreality.scene.IndexedFaceSet): only the members this project calls.
package de.jreality.scene;

import de.jreality.scene.data.Attribute;
import de.jreality.scene.data.DataList;

/**
 * Points joined by faces (and edges); the number of faces is the length of the INDICES face
 * attribute.
 */
public class IndexedFaceSet extends IndexedLineSet
{
  public int getNumFaces()
  {
    DataList indices = getFaceAttributes(Attribute.INDICES);
    return (indices == null) ? 0 : indices.size();
  }

  public DataList getFaceAttributes(Attribute attribute)
  {
    return faceMap().get(attribute);
  }

  public void setFaceAttributes(Attribute attribute, DataList data)
  {
    put(faceMap(), attribute, data);
  }
}
