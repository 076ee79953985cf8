/*
 * Builds a Face3dEntity for the given document from one hatch record, reading code/value pairs
 * until reader.isEndNext() reports true and handing each listed code to a setter. Unlisted codes
 * are consumed and ignored. A failed read or number parse prints a stack trace and the method
 * returns null.
 */
package de.solvovo.cad.dxf.read;

import de.solvovo.cad.dxf.entity.Face3dEntity;
import de.solvovo.cad.dxf.model.DxfDocument;
import de.solvovo.cad.dxf.reader.RecordReader;
import de.solvovo.cad.geometry.NumberParser;

/** Reads a 3D hatch. */
public class HatchReader {
  /** Reads a 3D hatch.
  *
  * @param document The document to add the graphical object too.
  * @param reader The DXF reader.
  *
  * @return The new hatch.
  */
  public static Face3dEntity readHatch(DxfDocument document, RecordReader reader) {
    Face3dEntity hatch;
    short code;
    String value;

    hatch = new Face3dEntity(document);

    try {
      while (!reader.isEndNext()) {
        code = reader.readShort();
        value = reader.readString();

        switch (code) {
          case 8:
            hatch.setNodeLabel(value);
            break;
          case 10:
            // Corner codes split by digit: the tens digit minus one picks the axis and the units
            // digit picks the corner, so code 10 is axis 0 of corner 0 and code 32 is axis 2 of
            // corner 2, giving four corners of three axes each.
            hatch.setCornerCoordinate((byte) 0, (byte) 0, NumberParser.parseDouble(value));
            break;
          case 11:
            hatch.setCornerCoordinate((byte) 0, (byte) 1, NumberParser.parseDouble(value));
            break;
          case 12:
            hatch.setCornerCoordinate((byte) 0, (byte) 2, NumberParser.parseDouble(value));
            break;
          case 13:
            hatch.setCornerCoordinate((byte) 0, (byte) 3, NumberParser.parseDouble(value));
            break;
          case 20:
            hatch.setCornerCoordinate((byte) 1, (byte) 0, NumberParser.parseDouble(value));
            break;
          case 21:
            hatch.setCornerCoordinate((byte) 1, (byte) 1, NumberParser.parseDouble(value));
            break;
          case 22:
            hatch.setCornerCoordinate((byte) 1, (byte) 2, NumberParser.parseDouble(value));
            break;
          case 23:
            hatch.setCornerCoordinate((byte) 1, (byte) 3, NumberParser.parseDouble(value));
            break;
          case 30:
            hatch.setCornerCoordinate((byte) 2, (byte) 0, NumberParser.parseDouble(value));
            break;
          case 31:
            hatch.setCornerCoordinate((byte) 2, (byte) 1, NumberParser.parseDouble(value));
            break;
          case 32:
            hatch.setCornerCoordinate((byte) 2, (byte) 2, NumberParser.parseDouble(value));
            break;
          case 33:
            hatch.setCornerCoordinate((byte) 2, (byte) 3, NumberParser.parseDouble(value));
            break;
          case 60:
            // A value of zero ("0" or "0.0") makes the hatch visible; any other number hides it.
            hatch.setVisible(Float.parseFloat(value) == 0f);
            break;
          case 62:
            hatch.setColorIndex(Short.parseShort(value));
            break;
          case 67:
            hatch.setPaperSpace(Integer.parseInt(value) != 0);
            break;
          case 70:
            // The code 70 value is passed as a short to setInvisibleEdges; a value beyond the
            // short range throws and makes the method return null.
            hatch.setInvisibleEdges(Short.parseShort(value));
            break;
        } // switch(code)
      } // while()
    } // try
    catch (Exception ex) {
      ex.printStackTrace();
      hatch = null;
    }

    return hatch;
  } // readHatch()

} // class HatchReader
