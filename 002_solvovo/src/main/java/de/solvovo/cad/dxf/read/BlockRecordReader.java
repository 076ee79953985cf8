/*
 * Reads group-code/value pairs from a RecordReader into a new Insert tied to the given document,
 * passing each code's value to one setter. The loop stops when the reader reports that the end is
 * next. Any parse failure abandons the whole record and yields null instead of a partly filled
 * Insert.
 */
package de.solvovo.cad.dxf.read;

import de.solvovo.cad.dxf.model.DxfDocument;
import de.solvovo.cad.dxf.entity.Insert;
import de.solvovo.cad.geometry.NumberParser;
import de.solvovo.cad.dxf.reader.RecordReader;

public class BlockRecordReader {

    public static Insert readBlockRecord(DxfDocument doc, RecordReader txt) {
        Insert insert = new Insert(doc);
        String str;
        short code;

        try {
            // The end test runs before each pair, so a record that ends at once still returns an
            // Insert with nothing set by this loop.
            while( ! txt.isEndNext()) {
                code = txt.readShort();
                str  = txt.readString();

                switch(code) {
                    case  2: insert.setBlockName(str);                        break;
                    case  8: insert.setNodeLabel(str);                        break;
                    case 38: insert.setElevation(NumberParser.parseDouble(str), true);  break;
                    case 62: insert.setColorIndex(Short.parseShort(str));        break;
                    // Any nonzero integer counts as paper space. Text that is not an integer ends
                    // the whole read with null.
                    case 67: insert.setPaperSpace(Integer.parseInt(str) != 0); break;
                    case 210: insert.setNormalAt((byte)0, NumberParser.parseDouble(str)); break;
                    case 220: insert.setNormalAt((byte)1, NumberParser.parseDouble(str)); break;
                    case 230: insert.setNormalAt((byte)2, NumberParser.parseDouble(str)); break;
                    // Codes without a case are read and ignored.
                    default: break;
                }
            }
            return insert;

        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
