/*
 * Reads one TABLE of the TABLES section into the shared Tables object and returns once its ENDTAB
 * marker is read. A code 2 table name sets a flag, and later code 0 entry names go to LayerLoader,
 * LineTypeReader or StyleReader only when the matching flag is set. In a VPORT table, the *ACTIVE
 * entry turns on copying of codes 16/26/36 and 51 into the plane settings.
 */
package de.solvovo.cad.dxfaccess.loader.entities;

import de.solvovo.cad.dxfaccess.loader.DxfReader;
import de.solvovo.cad.dxfaccess.collect.Tables;
import de.solvovo.cad.dxfaccess.entities.LineType;
import de.solvovo.cad.dxfaccess.entities.TextStyle;

/**
 * Loads table data
 */
public class TableReader {

    /**
     * The flags are local to one call, so each TABLE starts with all of them false. The entry
     * readers stop before the next code 0 pair, and this loop then reads that pair.
     */
    public static void readTable(Tables tab, DxfReader ldr) {
        boolean isRead = true;
        boolean isLayerTable = false;
        boolean isVportTable = false;
        boolean isLinetypesTable = false;
        boolean isStyleTable = false;
        boolean isActiveData = false;
        try {
            while (isRead) {
                short cd = ldr.readGroupCode();
                String val = ldr.readValue();
                switch (cd) {
                    case 0: {
                        if (val.equals("ENDTAB"))
                            isRead = false;
                        else if (val.equals("LAYER")) {
                            if (isLayerTable) {
                                tab.addLayer(LayerLoader.readLayer(ldr));
                            }
                        }
                        else if (val.equals("LTYPE")) {
                            if (isLinetypesTable) {
                                LineType lt = LineTypeReader.readLineType(ldr);
                                tab.addLineType(lt);
                            }
                        }
                        else if (val.equals("STYLE")) {
                            if (isStyleTable) {
                                TextStyle sty = StyleReader.readStyle(ldr);
                                tab.addTextStyle(sty);
                            }
                        }
                        else if ((val.equals("VPORT")) && (isVportTable))
                            isActiveData = false;
                        break;
                    }
                    // Code 2 is both the table name and an entry name. The *ACTIVE check therefore
                    // sees the name of a VPORT entry, whose pairs are read one by one in this loop
                    // rather than by a separate reader.
                    case 2: { //name of the table
                        if (val.equals("LAYER"))
                            isLayerTable = true;
                        else if (val.equals("VPORT"))
                            isVportTable = true;
                        else if (val.equals("LTYPE"))
                            isLinetypesTable = true;
                        else if (val.equals("STYLE"))
                            isStyleTable = true;
                        else if (val.equals("*ACTIVE")) //active viewport
                            isActiveData = true;
                        break;
                    }
                    // Codes 16, 26 and 36 give axis 0, 1 and 2 of the plane vector, but only while
                    // isActiveData is set. A new VPORT entry clears the flag, so values from later
                    // entries are ignored.
                    case 16: if (isActiveData) tab.setPlaneComponent((byte)0, Float.parseFloat(val)); break;
                    case 26: if (isActiveData) tab.setPlaneComponent((byte)1, Float.parseFloat(val)); break;
                    case 36: if (isActiveData) tab.setPlaneComponent((byte)2, Float.parseFloat(val)); break;
                    // Code 51 sets the plane offset under the same condition.
                    case 51: if (isActiveData) tab.setPlaneOffset(Float.parseFloat(val)); break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            // Nothing is returned, so entries added before the exception stay in tab, and
            // TablesReader goes on with its own loop.
            e.printStackTrace();
        }
    }
}
