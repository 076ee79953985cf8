package de.solvovo.cad.scene;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is used to transfer meta data. The information is stored in hierarchical structures where each
 * JtMetadata object may have child objects.
 */
public class JtMetadata {
  /**
   * Attributes, options and metadata live in separate maps, so one name can be used in each
   * without the values replacing one another.
   */
  private String name; // the node's name
  private String type; // the node's type
  private String id; // the node's object id in the file

  private Map<String, String> attributes; // attributes of the node
  private Map<String, String> properties; // properties of the node
  private Map<String, String> remarks; // remarks on the node
  private Map options; // options of the node
  private Map metadata; // meta-data of the object that is represented by the node

  private List children;

  private boolean visible;

  public JtMetadata(String name, String type) {
    this.name = name;
    this.type = type;

    attributes = new HashMap<String, String>();
    properties = new HashMap<String, String>();
    remarks = new HashMap<String, String>();
    options = new HashMap();
    metadata = new HashMap();
    children = new ArrayList();
  }

  /**
   * Putting a name that is already in the map replaces its earlier value.
   */
  public void putAttribute(String name, String value) {
    attributes.put(name, value);
  }

  public void putProperty(String name, String value) {
    properties.put(name, value);
  }

  public void putOption(String name, String value) {
    options.put(name, value);
  }

  public void putMetadata(String name, String value) {
    metadata.put(name, value);
  }

  public void addChild(JtMetadata child) {
    children.add(child);
  }

  public String getName() {
    return name;
  }

  public String getType() {
    return type;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setVisible(boolean value) {
    visible = value;
  }

  public boolean isVisible() {
    return visible;
  }

  /**
   * Throws IndexOutOfBoundsException unless index is from 0 to getChildCount() - 1.
   */
  public JtMetadata getChild(int index) {
    return (JtMetadata) children.get(index);
  }

  public int getChildCount() {
    return children.size();
  }

  /**
   * The map is returned directly, so changes made by the caller change this node.
   */
  public Map<String, String> getAttributes() {
    return attributes;
  }

  public Map<String, String> getProperties() {
    return properties;
  }

  public Map<String, String> getRemarks() {
    return remarks;
  }

  public Map getOptions() {
    return options;
  }

  public Map getMetadata() {
    return metadata;
  }
}
