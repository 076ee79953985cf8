package de.solvovo.cad.dxfaccess.draw;

/**
 * Labels (Annotations) for a certain face found in a model.
 */
public class Annotation {

  /** Prefix to build layer names from */
  public final static String  LAYER_PREFIX = "Redlining ";

  /**
   * The constructor arguments are stored as given, and the getters return those same arrays.
   * Changing an array later changes the annotation.
   */
  private String              label;
  private float[]             start;
  private float[]             end;
  private String[]            lines;


  /** Generate a new label set.
   * @param label The label name
   * @param start The start position where the label is attached
   * @param end The end of the reference line
   * @param lines The text lines
   */
  public Annotation(String label, float[] start, float[] end, String[] lines) {
    // DxfWriter reads indices 0 to 2 of start and end. An empty lines array produces no TEXT
    // entities.
    this.label = label;
    this.start = start;
    this.end   = end;
    this.lines = lines;
  }


  /** Return label.
   * @return The label name
   */
  public String getLabel() {
    return label;
  }


  /** Return the vector defining the start point.
   * @return Vector as array of 3 floats
   */
  public float[] getStart() {
    return start;
  }


  /** Return the vector defining the end point.
   * @return Vector as array of 3 floats
   */
  public float[] getEnd() {
    return end;
  }


  /** Return the lines of the label text.
   * @return Label lines
   */
  public String[] getLines() {
    return lines;
  }
}
