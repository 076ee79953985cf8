package de.solvovo.cad.dxf.read;

import de.solvovo.cad.dxf.entity.Attributes;
import de.solvovo.cad.dxf.reader.RecordReader;

/** Reads a layer entity. */
public class LayerReader {
  /** Reads a layer entity.
  *
  * @param reader The DXF reader.
  *
  * @return The new layer object.
  */
  public static Attributes readLayer(RecordReader reader) {
    Attributes layer;
    short code;
    String value;
    int colorIndex;

    layer = new Attributes();

    try {
      while (!reader.isEndNext()) {
        code = reader.readShort();
        value = reader.readString();

        switch (code) {
          case 2:
            layer.setLayer(value);
            break;
          case 6:
            layer.setLinetype(value);
            break;
          case 62:
            colorIndex = Integer.parseInt(value);
            // Values outside -255 to 255 become 7, so 300 becomes 7 while -12 is kept. After this
            // check the cast to short cannot overflow.
            if (colorIndex < -255 || colorIndex > 255) colorIndex = 7; // out of range: fall back to color 7
            layer.setColor((short) colorIndex);
            break;
          case 70:
            layer.setFlags(Short.parseShort(value));
            break;
        } // switch(code)
      } // while()
    } // try
    catch (Exception ex) {
      // A non-numeric code 62 or 70 value makes the layer null.
      ex.printStackTrace();
      layer = null;
    }

    return layer;
  } // readLayer()

} // class LayerReader
