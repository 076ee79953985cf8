/*
 * Fills a Line bound to the given document from one circle record's code/value pairs until
 * reader.isEndNext() reports true, mapping each listed code to a setter and skipping the rest. Any
 * exception while reading or parsing prints a stack trace and yields null rather than a half-built
 * object.
 */
package de.solvovo.cad.dxf.read;

import de.solvovo.cad.dxf.entity.Line;
import de.solvovo.cad.dxf.model.DxfDocument;
import de.solvovo.cad.dxf.reader.RecordReader;
import de.solvovo.cad.geometry.NumberParser;

/** Reads a circle. */
public class CircleReader {
  /** Reads a circle.
  *
  * @param document The document to add the graphical object too.
  * @param reader The DXF reader.
  *
  * @return The new circle.
  */
  public static Line readCircle(DxfDocument document, RecordReader reader) {
    Line circle;
    short code;
    String value;

    circle = new Line(document);

    try {
      while (!reader.isEndNext()) {
        code = reader.readShort();
        value = reader.readString();

        switch (code) {
          case 6:
            circle.setLineType(value);
            break;
          case 8:
            circle.setNodeLabel(value);
            break;
          // Codes 10, 20 and 30 write axis 0, 1 and 2 of point 0, while 11, 21 and 31 write the
          // same axes of point 1; for example code 21 sets axis 1 of point 1.
          case 10:
            circle.setCoordinateAt((byte) 0, (byte) 0, NumberParser.parseDouble(value));
            break;
          case 11:
            circle.setCoordinateAt((byte) 0, (byte) 1, NumberParser.parseDouble(value));
            break;
          case 20:
            circle.setCoordinateAt((byte) 1, (byte) 0, NumberParser.parseDouble(value));
            break;
          case 21:
            circle.setCoordinateAt((byte) 1, (byte) 1, NumberParser.parseDouble(value));
            break;
          case 30:
            circle.setCoordinateAt((byte) 2, (byte) 0, NumberParser.parseDouble(value));
            break;
          case 31:
            circle.setCoordinateAt((byte) 2, (byte) 1, NumberParser.parseDouble(value));
            break;
          case 38:
            circle.setElevation(NumberParser.parseDouble(value), true);
            break;
          case 39:
            circle.setThickness(NumberParser.parseDouble(value));
            break;
          case 48:
            circle.setScale(NumberParser.parseDouble(value));
            break;
          case 60:
            circle.setVisible(Float.parseFloat(value) == 0f);
            break;
          case 62:
            // Short.parseShort throws for a value outside -32768 to 32767 or with a decimal point,
            // which jumps to the catch and returns null.
            circle.setColorIndex(Short.parseShort(value));
            break;
          case 67:
            // Any nonzero integer marks paper space; a decimal value such as "1.0" makes
            // Integer.parseInt throw.
            circle.setPaperSpace(Integer.parseInt(value) != 0);
            break;
        } // switch(code)
      } // while()
    } // try
    catch (Exception ex) {
      ex.printStackTrace();
      circle = null;
    }

    return circle;
  } // readCircle()

} // class CircleReader
