/*
 * Reads one polyline header and its VERTEX children into a PolylineEntity for the given document.
 * The loop does not check reader.isEndNext(); it reads code/value pairs until a code 0 record with
 * value SEQEND clears the running flag. Each code 0 VERTEX record hands the reader to
 * VertexReader.readVertex, whose result is appended before reading resumes, so vertices keep file
 * order. Any exception, including one raised while reading a vertex, prints a stack trace and
 * returns null.
 */
package de.solvovo.cad.dxf.read;

import de.solvovo.cad.dxf.entity.PolylineEntity;
import de.solvovo.cad.dxf.model.DxfDocument;
import de.solvovo.cad.dxf.reader.RecordReader;
import de.solvovo.cad.geometry.NumberParser;

/**
 * Reads a polyline.
 */
public class PolylineReader {

  /**
   * Reads a polyline.
   *
   * @param document The document to add the graphical object too.
   * @param reader   The DXF reader.
   *
   * @return The new polyline.
   */
  public static PolylineEntity readPolyline(DxfDocument document, RecordReader reader) {
    PolylineEntity polyline;
    short code;
    String value;
    boolean running = true; // cleared when SEQEND is read

    polyline = new PolylineEntity(document);

    try {
      while (running) {
        code = reader.readShort();
        value = reader.readString();

        switch (code) {
          case 6:
            polyline.setLineType(value);
            break;
          case 8:
            polyline.setNodeLabel(value);
            break;
          case 30:
            // Code 30 only marks the elevation as fixed; its numeric value is neither parsed nor
            // stored.
            polyline.setElevationFixed(true);
            break;
          case 38:
            polyline.setElevation(NumberParser.parseDouble(value), true);
            break;
          case 39:
            polyline.setThickness(NumberParser.parseDouble(value));
            break;
          case 40:
            polyline.setStartWidth(NumberParser.parseDouble(value));
            break;
          case 41:
            polyline.setEndWidth(NumberParser.parseDouble(value));
            break;
          case 48:
            polyline.setScale(NumberParser.parseDouble(value));
            break;
          case 62:
            polyline.setColorIndex(Short.parseShort(value));
            break;
          case 70:
            polyline.setFlags(Short.parseShort(value));
            break;
          case 71:
            // Codes 71 and 72 set vertex counts at index 0 and 1, and codes 73 and 74 set smooth
            // counts at the same indices.
            polyline.setVertexCount((byte) 0, Integer.parseInt(value));
            break;
          case 72:
            polyline.setVertexCount((byte) 1, Integer.parseInt(value));
            break;
          case 73:
            polyline.setSmoothCount((byte) 0, Integer.parseInt(value));
            break;
          case 74:
            polyline.setSmoothCount((byte) 1, Integer.parseInt(value));
            break;
          case 210:
            polyline.setNormalAt((byte) 0, NumberParser.parseDouble(value));
            break;
          case 220:
            polyline.setNormalAt((byte) 1, NumberParser.parseDouble(value));
            break;
          case 230:
            polyline.setNormalAt((byte) 2, NumberParser.parseDouble(value));
            break;
          case 0: {
            // new entity or end of the polyline
            if (value.equals("VERTEX")) {
              // polyline vertex
              polyline.addVertex(VertexReader.readVertex(reader));
            } else if (value.equals("SEQEND")) {
              // end of the polyline
              running = false;
            } // VERTEX or SEQEND
          } // value
          break;
        } // switch(code)
      } // while()
    } // try
    catch (Exception ex) {
      ex.printStackTrace();
      polyline = null;
    }

    return polyline;
  } // readPolyline()

} // class PolylineReader
