package de.solvovo.cad.dxf.read;

import de.solvovo.cad.dxf.entity.LineType;
import de.solvovo.cad.dxf.reader.RecordReader;
import de.solvovo.cad.geometry.NumberParser;

/** Reads a line style. */
public class LinetypeReader {
  /** Reads a line style definition.
  *
  * @param reader The DXF reader.
  *
  * @return The new line style object.
  */
  public static LineType readLinetype(RecordReader reader) {
    LineType linetype;
    short code;
    String value;

    linetype = new LineType();

    try {
      while (!reader.isEndNext()) {
        code = reader.readShort();
        value = reader.readString();

        // Codes other than 2, 40 and 49 are read and ignored.
        switch (code) {
          case 2:
            linetype.setName(value);
            break;
          case 40:
            linetype.setScale(NumberParser.parseDouble(value));
            break;
          case 49:
            // Each code 49 adds one dash, so the dashes keep the order they have in the file.
            linetype.addDash(NumberParser.parseDouble(value));
            break;
        } // switch(code)
      } // while()
    } // try
    catch (Exception ex) {
      // One malformed number makes the whole line type null.
      ex.printStackTrace();
      linetype = null;
    }

    return linetype;
  } // readLinetype()

} // class LinetypeReader
