package de.solvovo.cad.dxfaccess.loader.entities;

import de.solvovo.cad.dxfaccess.loader.DxfReader;
import de.solvovo.cad.dxfaccess.model.DxfModel;
import de.solvovo.cad.dxfaccess.collect.Tables;

/**
 * Loads TABLES section data
 */
public class TablesReader {

    /**
     * Walks the TABLES section and hands each TABLE marker to TableReader. Only a code 0 ENDSEC
     * ends the loop, and isNextGroupZero() is not checked. A failure returns null.
     */
    public static Tables readTables(DxfModel allData, DxfReader ldr) {
        Tables tab = new Tables(allData);
        boolean isRead = true;
        try {
            while (isRead) {
                short cd = ldr.readGroupCode();
                String val = ldr.readValue();
                switch (cd) {
                    case 0: {
                        if (val.equals("ENDSEC"))
                            isRead = false;
                        else if (val.equals("TABLE"))
                            TableReader.readTable(tab, ldr);
                        break;
                    }
                    default:
                        break;
                }
            }
            return tab;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
