/*
 * Reads one single-line text record into a SurfaceEntity bound to the given document, reading
 * code/value pairs until reader.isEndNext() reports true and sending each listed code to a setter.
 * Code 1 sets the text and code 3 appends to it, so the final string depends on the order in which
 * these records arrive. Any read or parse exception prints a stack trace and the method returns
 * null.
 */
package de.solvovo.cad.dxf.read;

import de.solvovo.cad.dxf.entity.SurfaceEntity;
import de.solvovo.cad.dxf.model.DxfDocument;
import de.solvovo.cad.dxf.reader.RecordReader;
import de.solvovo.cad.geometry.NumberParser;

/** Reads single line text. */
public class TextReader {
  /** Reads single line text.
  *
  * @param document The document to add the graphical object too.
  * @param reader The DXF reader.
  *
  * @return The new text object.
  */
  public static SurfaceEntity readText(DxfDocument document, RecordReader reader) {
    SurfaceEntity entity;
    short code;
    String value;

    entity = new SurfaceEntity(document);

    try {
      while (!reader.isEndNext()) {
        code = reader.readShort();
        value = reader.readString();

        switch (code) {
          case 1:
            entity.setText(value);
            break;
          case 3:
            entity.appendText(value);
            break;
          case 7:
            entity.setStyleName3(value);
            break;
          case 8:
            entity.setNodeLabel(value);
            break;
          // Codes 10/20/30 set insertion point components 0 to 2 and codes 11/21/31 set rotation
          // components. Codes 210 to 230 go to setNormalAt instead.
          case 10:
            entity.setInsertionPointComponent((byte) 0, NumberParser.parseDouble(value));
            break;
          case 11:
            entity.setRotationComponent((byte) 0, NumberParser.parseDouble(value));
            break;
          case 20:
            entity.setInsertionPointComponent((byte) 1, NumberParser.parseDouble(value));
            break;
          case 21:
            entity.setRotationComponent((byte) 1, NumberParser.parseDouble(value));
            break;
          case 30:
            entity.setInsertionPointComponent((byte) 2, NumberParser.parseDouble(value));
            break;
          case 31:
            entity.setRotationComponent((byte) 2, NumberParser.parseDouble(value));
            break;
          case 38:
            entity.setElevation(NumberParser.parseDouble(value), true);
            break;
          case 39:
            entity.setThickness(NumberParser.parseDouble(value));
            break;
          case 40:
            entity.setHeight(NumberParser.parseDouble(value));
            break;
          case 50:
            // The code 50 value is passed straight to setAngleRadians with no unit conversion, so
            // it is stored as read.
            entity.setAngleRadians(NumberParser.parseDouble(value));
            break;
          case 60:
            // A value that parses to zero keeps the text visible; any other number hides it.
            entity.setVisible(Float.parseFloat(value) == 0f);
            break;
          case 62:
            entity.setColorIndex(Short.parseShort(value));
            break;
          case 67:
            entity.setPaperSpace(Integer.parseInt(value) != 0);
            break;
          case 71:
            // Byte.parseByte accepts only -128 to 127; a larger value such as "200" throws and
            // makes the whole text return null.
            entity.setAttachmentPoint(Byte.parseByte(value));
            break;
          case 210:
            entity.setNormalAt((byte) 0, NumberParser.parseDouble(value));
            break;
          case 220:
            entity.setNormalAt((byte) 1, NumberParser.parseDouble(value));
            break;
          case 230:
            entity.setNormalAt((byte) 2, NumberParser.parseDouble(value));
            break;
        } // switch(code)
      } // while()
    } // try
    catch (Exception ex) {
      // Printing and nulling here means one malformed value discards the whole text object, not
      // just that field.
      ex.printStackTrace();
      entity = null;
    }

    return entity;
  } // readText()

} // class TextReader
