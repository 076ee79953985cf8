/*
 * Reads one shape record into a Layer object, taking code/value pairs until reader.isEndNext()
 * reports true, routing each listed code to a setter and dropping the rest. The object is built
 * with no document. Any read or parse failure prints a stack trace and returns null.
 */
package de.solvovo.cad.dxf.read;

import de.solvovo.cad.dxf.entity.Layer;
import de.solvovo.cad.dxf.reader.RecordReader;
import de.solvovo.cad.geometry.NumberParser;

/** Reads a shape entity. */
public class ShapeReader {
  /** Reads a shape entity.
  *
  * @param reader The DXF reader.
  *
  * @return The new shape object.
  */
  public static Layer readShape(RecordReader reader) {
    Layer shape;
    short code;
    String value;

    shape = new Layer();

    try {
      while (!reader.isEndNext()) {
        code = reader.readShort();
        value = reader.readString();

        switch (code) {
          case 2:
            shape.setName(value);
            break;
          case 8:
            shape.setLayer(value);
            break;
          case 10:
            // Codes 10, 20 and 30 fill origin axes 0 to 2, and codes 210, 220 and 230 fill
            // direction axes 0 to 2; for example code 220 sets direction axis 1.
            shape.setOriginAt((byte) 0, NumberParser.parseDouble(value));
            break;
          case 20:
            shape.setOriginAt((byte) 1, NumberParser.parseDouble(value));
            break;
          case 30:
            shape.setOriginAt((byte) 2, NumberParser.parseDouble(value));
            break;
          case 38:
            shape.setElevation(NumberParser.parseDouble(value), true);
            break;
          case 41:
            // Codes 41, 42 and 43 give per-axis scales 0, 1 and 2, unlike the single scale that
            // the entity readers here take from code 48.
            shape.setScaleAt((byte) 0, NumberParser.parseDouble(value));
            break;
          case 42:
            shape.setScaleAt((byte) 1, NumberParser.parseDouble(value));
            break;
          case 43:
            shape.setScaleAt((byte) 2, NumberParser.parseDouble(value));
            break;
          case 50:
            shape.setRotation(NumberParser.parseDouble(value));
            break;
          case 62:
            shape.setColorIndex(Short.parseShort(value));
            break;
          case 67:
            // Here a nonzero code 67 puts the shape in paper space, and 0 in model space.
            shape.setPaperSpace(Integer.parseInt(value) != 0);
            break;
          case 210:
            shape.setDirectionAt((byte) 0, NumberParser.parseDouble(value));
            break;
          case 220:
            shape.setDirectionAt((byte) 1, NumberParser.parseDouble(value));
            break;
          case 230:
            shape.setDirectionAt((byte) 2, NumberParser.parseDouble(value));
            break;
        } // switch(code)
      } // while()
    } // try
    catch (Exception ex) {
      ex.printStackTrace();
      shape = null;
    }

    return shape;
  } // readShape()

} // class ShapeReader
