/*
 * Reads group-code/value pairs into a RelativeLine for the given document: a start coordinate, the
 * offsets dx and dy, start and end markers and display attributes. Reading ends when the
 * RecordReader reports that the end is next, and any parse exception prints a trace and yields
 * null.
 */
package de.solvovo.cad.dxf.read;

import de.solvovo.cad.dxf.model.DxfDocument;
import de.solvovo.cad.dxf.entity.RelativeLine;
import de.solvovo.cad.geometry.NumberParser;
import de.solvovo.cad.dxf.reader.RecordReader;

public class TextStyleReader {

    public static RelativeLine readTextStyle(DxfDocument doc, RecordReader txt) {
        RelativeLine line = new RelativeLine(doc);
        String str;
        short code;

        try {
            while( ! txt.isEndNext()) {
                code = txt.readShort();
                str  = txt.readString();

                switch(code) {
                    case  8:
                        line.setNodeLabel(str);
                    break;
                    case 10: line.setStartCoordinate((byte)0, NumberParser.parseDouble(str));       break;
                    case 20: line.setStartCoordinate((byte)1, NumberParser.parseDouble(str));       break;
                    case 30: line.setStartCoordinate((byte)2, NumberParser.parseDouble(str));       break;
                    // Codes 40 and 41 set the offsets separately from the start point, which codes
                    // 10, 20 and 30 set.
                    case 40: line.setDx(NumberParser.parseDouble(str));         break;
                    case 41: line.setDy(NumberParser.parseDouble(str));         break;
                    case 60: line.setVisible(Float.parseFloat(str) == 0);         break;
                    case 62: line.setColorIndex(Short.parseShort(str));              break;
                    case 67: line.setPaperSpace(Integer.parseInt(str) != 0);    break;
                    // Marker values are parsed as shorts, so text that is not an integer or lies
                    // outside the short range aborts the record with null.
                    case 68: line.setStartMarker(Short.parseShort(str));     break;
                    case 69: line.setEndMarker(Short.parseShort(str));     break;
                    default: break;
                }
            }
            return line;

        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
