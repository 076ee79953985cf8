/*
 * Builds an ArcWall for the given document from one arc record by reading code/value pairs until
 * reader.isEndNext() reports true. Each code listed in the switch goes to one setter, and any
 * other code is read and dropped. If any read or parse throws, a stack trace is printed and the
 * method returns null.
 */
package de.solvovo.cad.dxf.read;

import de.solvovo.cad.dxf.entity.ArcWall;
import de.solvovo.cad.dxf.model.DxfDocument;
import de.solvovo.cad.dxf.reader.RecordReader;
import de.solvovo.cad.geometry.NumberParser;

/**
 * Reads an arc wall.
 */
public class ArcReader {

  /**
   * Reads an arc wall.
   *
   * @param document The document to add the graphical object too.
   * @param reader   The DXF reader.
   *
   * @return The new arc wall.
   */
  public static ArcWall readArc(DxfDocument document, RecordReader reader) {
    ArcWall arc;
    short code;
    String value;

    arc = new ArcWall(document);

    try {
      while (!reader.isEndNext()) {
        // The code is read before its value because each pair is a code line followed by a value
        // line; swapping the reads would misalign every later pair.
        code = reader.readShort();
        value = reader.readString();

        switch (code) {
          case 6:
            arc.setLineType(value);
            break;
          case 8:
            arc.setNodeLabel(value);
            break;
          case 10:
            // Codes 10, 20 and 30 fill center components 0, 1 and 2; for example code 20 with
            // value "4.5" sets component 1 to 4.5.
            arc.setCenterComponent((byte) 0, NumberParser.parseDouble(value));
            break;
          case 20:
            arc.setCenterComponent((byte) 1, NumberParser.parseDouble(value));
            break;
          case 30:
            arc.setCenterComponent((byte) 2, NumberParser.parseDouble(value));
            break;
          case 38:
            arc.setElevation(NumberParser.parseDouble(value), true);
            break;
          case 39:
            arc.setThickness(NumberParser.parseDouble(value));
            break;
          case 40:
            arc.setRadius(NumberParser.parseDouble(value));
            break;
          case 48:
            arc.setScale(NumberParser.parseDouble(value));
            break;
          case 50:
            arc.setAngleComponent((byte) 0, NumberParser.parseDouble(value));
            break;
          case 51:
            arc.setAngleComponent((byte) 1, NumberParser.parseDouble(value));
            break;
          case 60:
            // Visibility is true only when the value parses to zero, so "0" or "0.0" keeps the arc
            // visible and "1" hides it.
            arc.setVisible(Float.parseFloat(value) == 0f);
            break;
          case 62:
            arc.setColorIndex(Short.parseShort(value));
            break;
          case 67:
            arc.setPaperSpace(Integer.parseInt(value) != 0);
            break;
          case 210:
            arc.setNormalAt((byte) 0, NumberParser.parseDouble(value));
            break;
          case 220:
            arc.setNormalAt((byte) 1, NumberParser.parseDouble(value));
            break;
          case 230:
            arc.setNormalAt((byte) 2, NumberParser.parseDouble(value));
            break;
        } // switch(code)
      } // while()
    } // try
    catch (Exception ex) {
      ex.printStackTrace();
      arc = null;
    }

    return arc;
  } // readArc()

} // class ArcReader
