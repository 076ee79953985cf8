/*
 * Builds a Circle for the given document by reading group-code/value pairs from a RecordReader
 * until the reader reports that the end is next. Each pair is read as a short code followed by its
 * string value, and the code picks which setter receives the parsed value. Any exception, such as
 * a malformed number, prints its trace and returns null, which drops the partly filled Circle.
 */
package de.solvovo.cad.dxf.read;

import de.solvovo.cad.dxf.model.DxfDocument;
import de.solvovo.cad.dxf.entity.Circle;
import de.solvovo.cad.geometry.NumberParser;
import de.solvovo.cad.dxf.reader.RecordReader;

public class EntityReader {

    public static Circle readEntity(DxfDocument doc, RecordReader txt) {
        Circle circle = new Circle(doc);
        String str;
        short code;

        try {
            while( ! txt.isEndNext()) {
                code = txt.readShort();
                str  = txt.readString();

                switch(code) {
                    case  6: circle.setLineType( str );                           break;
                    case  8: circle.setNodeLabel( str );                          break;
                    // Codes 10, 20 and 30 each set one center coordinate, at indices 0, 1 and 2.
                    case 10: circle.setCenterAt( (byte)0, NumberParser.parseDouble(str) ); break;
                    case 20: circle.setCenterAt( (byte)1, NumberParser.parseDouble(str) ); break;
                    case 30: circle.setCenterAt( (byte)2, NumberParser.parseDouble(str) ); break;
                    case 38: circle.setElevation(NumberParser.parseDouble(str), true);     break;
                    case 39: circle.setThickness(NumberParser.parseDouble(str));     break;
                    case 40: circle.setRadius(NumberParser.parseDouble(str));     break;
                    case 48: circle.setScale(NumberParser.parseDouble(str));      break;
                    // Visibility is true only when the value parses to zero: "0" or "0.0" give
                    // visible and "1" gives not visible. Non-numeric text ends the read with null.
                    case 60: circle.setVisible(Float.parseFloat(str) == 0);       break;
                    case 62: circle.setColorIndex(Short.parseShort(str));            break;
                    case 67: circle.setPaperSpace(Integer.parseInt(str) != 0);  break;
                    case 210: circle.setNormalAt((byte)0, NumberParser.parseDouble(str)); break;
                    case 220: circle.setNormalAt((byte)1, NumberParser.parseDouble(str)); break;
                    case 230: circle.setNormalAt((byte)2, NumberParser.parseDouble(str)); break;
                    default: break;
                }
            }
            return circle;

        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
