package de.solvovo.cad.dxfaccess.loader.entities;

import de.solvovo.cad.dxfaccess.loader.DxfReader;
import de.solvovo.cad.dxfaccess.entities.TextStyle;

/**
 * Load font style data
 */
public class StyleReader {

    /**
     * Keeps only the style name (code 2) and the height (code 40) of a style entry, and reads and
     * drops other codes. A bad height returns null.
     */
    public static TextStyle readStyle(DxfReader ldr) {
        TextStyle style = new TextStyle();
        try {
            while (!ldr.isNextGroupZero()) {
                short cd = ldr.readGroupCode();
                String val = ldr.readValue();
                switch (cd) {
                    case 2: style.setName(val); break;
                    case 40: style.setHeight(Float.parseFloat(val)); break;
                    default:
                        break;
                }
            }
            return style;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
