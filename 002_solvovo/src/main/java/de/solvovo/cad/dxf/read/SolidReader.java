/*
 * Reads one solid record into a Revolution bound to the given document, looping over code/value
 * pairs until reader.isEndNext() reports true. Each listed code goes to one setter, so a repeated
 * code calls that setter again with the later value, and unlisted codes are ignored. A read or
 * parse exception prints a stack trace and the method returns null, so callers must check for
 * null.
 */
package de.solvovo.cad.dxf.read;

import de.solvovo.cad.dxf.entity.Revolution;
import de.solvovo.cad.dxf.model.DxfDocument;
import de.solvovo.cad.dxf.reader.RecordReader;
import de.solvovo.cad.geometry.NumberParser;

/** Reads a solid or a revolution. */
public class SolidReader {
  /** Reads a solid or a revolution.
  *
  * @param document The document to add the graphical object too.
  * @param reader The DXF reader.
  *
  * @return The new solid object.
  */
  public static Revolution readSolid(DxfDocument document, RecordReader reader) {
    Revolution revolution;
    short code;
    String value;

    revolution = new Revolution(document);

    try {
      while (!reader.isEndNext()) {
        code = reader.readShort();
        value = reader.readString();

        switch (code) {
          case 6:
            revolution.setLineType(value);
            break;
          case 8:
            revolution.setNodeLabel(value);
            break;
          case 10:
            // Codes 10, 20 and 30 give center axes 0 to 2, and the interleaved codes 11, 21 and 31
            // give axis components 0 to 2; code 31 with value "1" sets axis component 2 to 1.
            revolution.setCenterComponent((byte) 0, NumberParser.parseDouble(value));
            break;
          case 11:
            revolution.setAxisComponent((byte) 0, NumberParser.parseDouble(value));
            break;
          case 20:
            revolution.setCenterComponent((byte) 1, NumberParser.parseDouble(value));
            break;
          case 21:
            revolution.setAxisComponent((byte) 1, NumberParser.parseDouble(value));
            break;
          case 30:
            revolution.setCenterComponent((byte) 2, NumberParser.parseDouble(value));
            break;
          case 31:
            revolution.setAxisComponent((byte) 2, NumberParser.parseDouble(value));
            break;
          case 38:
            revolution.setElevation(NumberParser.parseDouble(value), true);
            break;
          case 39:
            revolution.setThickness(NumberParser.parseDouble(value));
            break;
          case 40:
            // Code 40 goes to setScale3 and code 48 to setScale, which are two separate values.
            revolution.setScale3(NumberParser.parseDouble(value));
            break;
          case 41:
            // Codes 41 and 42 set angle range components 0 and 1.
            revolution.setAngleRangeComponent((byte) 0, NumberParser.parseDouble(value));
            break;
          case 42:
            revolution.setAngleRangeComponent((byte) 1, NumberParser.parseDouble(value));
            break;
          case 48:
            revolution.setScale(NumberParser.parseDouble(value));
            break;
          case 60:
            // Only a value that parses to zero makes the solid visible; "1" hides it.
            revolution.setVisible(Float.parseFloat(value) == 0f);
            break;
          case 62:
            revolution.setColorIndex(Short.parseShort(value));
            break;
          case 67:
            revolution.setPaperSpace(Integer.parseInt(value) != 0);
            break;
          case 210:
            revolution.setNormalAt((byte) 0, NumberParser.parseDouble(value));
            break;
          case 220:
            revolution.setNormalAt((byte) 1, NumberParser.parseDouble(value));
            break;
          case 230:
            revolution.setNormalAt((byte) 2, NumberParser.parseDouble(value));
            break;
        } // switch(code)
      } // while()
    } // try
    catch (Exception ex) {
      ex.printStackTrace();
      revolution = null;
    }

    return revolution;
  } // readSolid()

} // class SolidReader
