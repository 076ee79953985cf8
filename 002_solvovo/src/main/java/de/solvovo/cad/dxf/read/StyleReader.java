package de.solvovo.cad.dxf.read;

import de.solvovo.cad.dxf.entity.StyleInfo;
import de.solvovo.cad.dxf.reader.RecordReader;
import de.solvovo.cad.geometry.NumberParser;

/** Reads a text style definition. */
public class StyleReader {
  /** Reads a text style definition.
  *
  * @param reader The DXF reader.
  *
  * @return The new text style object.
  */
  public static StyleInfo readStyle(RecordReader reader) {
    StyleInfo info;
    short code;
    String value;

    info = new StyleInfo();

    try {
      while (!reader.isEndNext()) {
        code = reader.readShort();
        value = reader.readString();

        // Only code 2 and code 40 are kept. All other pairs are read and skipped.
        switch (code) {
          case 2:
            info.setStyleName(value);
            break;
          case 40:
            info.setTextHeight(NumberParser.parseDouble(value));
            break;
        } // switch(code)
      } // while()
    } // try
    catch (Exception ex) {
      // A malformed code 40 value makes the method return null.
      ex.printStackTrace();
      info = null;
    }

    return info;
  } // readStyle()

} // class StyleReader
