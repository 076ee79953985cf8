/*
 * Fills a MeshSurface for the given document with text attributes read as group-code/value pairs:
 * the string, style name, insertion and alignment points, height, width factor, angles, alignment
 * values and flags. Pairs are consumed until the RecordReader reports that the end is next, and
 * each short code selects a setter for its parsed value. Any exception stops reading, prints its
 * trace and returns null rather than the partly filled surface.
 */
package de.solvovo.cad.dxf.read;

import de.solvovo.cad.dxf.model.DxfDocument;
import de.solvovo.cad.dxf.entity.MeshSurface;
import de.solvovo.cad.geometry.NumberParser;
import de.solvovo.cad.dxf.reader.RecordReader;

public class TextReader2 {

    public static MeshSurface readText(DxfDocument doc, RecordReader txt) {
        MeshSurface surface = new MeshSurface(doc);
        String str;
        short code;

        try {
            while( ! txt.isEndNext()) {
                code = txt.readShort();
                str  = txt.readString();

                switch(code) {
                    case  1: surface.setText(str);                              break;
                    case  7: surface.setStyleName(str);                          break;
                    case  8: surface.setNodeLabel(str);                           break;
                    // Codes 10, 20 and 30 hold the insertion point and 11, 21 and 31 hold the
                    // alignment point, each split into component indices 0, 1 and 2, so the cases
                    // interleave two points.
                    case 10: surface.setInsertionPointComponent((byte)0, NumberParser.parseDouble(str));  break;
                    case 11: surface.setAlignmentPointComponent((byte)0, NumberParser.parseDouble(str)); break;
                    case 20: surface.setInsertionPointComponent((byte)1, NumberParser.parseDouble(str));  break;
                    case 21: surface.setAlignmentPointComponent((byte)1, NumberParser.parseDouble(str)); break;
                    case 30: surface.setInsertionPointComponent((byte)2, NumberParser.parseDouble(str));  break;
                    case 31: surface.setAlignmentPointComponent((byte)2, NumberParser.parseDouble(str)); break;
                    case 38: surface.setElevation(NumberParser.parseDouble(str), true);           break;
                    case 39: surface.setThickness(NumberParser.parseDouble(str));             break;
                    case 40: surface.setHeight(NumberParser.parseDouble(str));                 break;
                    case 41: surface.setWidthFactor(NumberParser.parseDouble(str));    break;
                    case 50: surface.setRotation(NumberParser.parseDouble(str));     break;
                    case 51: surface.setObliqueAngle(NumberParser.parseDouble(str));     break;
                    // Zero means visible: a value of "0" sets visible to true, and any other
                    // number sets it to false.
                    case 60: surface.setVisible(Float.parseFloat(str) == 0);         break;
                    case 62: surface.setColorIndex(Short.parseShort(str));              break;
                    case 67: surface.setPaperSpace(Integer.parseInt(str) != 0);    break;
                    // Codes 71 to 73 are parsed as bytes, so a value outside -128 to 127, such as
                    // "200", throws and the whole read returns null.
                    case 71: surface.setGenerationFlags(Byte.parseByte(str));         break;
                    case 72: surface.setHorizontalAlignment(Byte.parseByte(str));        break;
                    case 73: surface.setVerticalAlignment(Byte.parseByte(str));        break;
                    case 210: surface.setNormalAt((byte)0, NumberParser.parseDouble(str)); break;
                    case 220: surface.setNormalAt((byte)1, NumberParser.parseDouble(str)); break;
                    case 230: surface.setNormalAt((byte)2, NumberParser.parseDouble(str)); break;
                    // Codes with no case are skipped.
                    default: break;
                }
            }
            return surface;

        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
