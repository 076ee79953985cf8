package de.solvovo.cad.binary.records;

/**
 * JT segment types written by the exporter. The logical scene graph segment is zlib compressed,
 * shape segments are not.
 */
public enum Section
{
  LOGICAL_SCENE_GRAPH(1, true),
  SHAPE(6, false);

  private int value;
  private boolean compressionEnabled;

  Section(int value, boolean compressionEnabled)
  {
    this.value = value;
    this.compressionEnabled = compressionEnabled;
  }

  /**
   * Throws IllegalArgumentException for a segment type that is not written.
   */
  public static Section valueOf(int value)
  {
    for( Section section : values() ) {
      if( section.value == value ) {
        return section;
      }
    }
    throw new IllegalArgumentException( "Unsupported segment type: " + value );
  }

  public int getValue()
  {
    return this.value;
  }

  public boolean isCompressionEnabled()
  {
    return this.compressionEnabled;
  }
}
