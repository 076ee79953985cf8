/*
 * Reads the pairs of one DIMENSION entity into an Insert, which is the same type INSERT records
 * use, so a dimension is kept as a block reference. The loop stops before the next code 0 pair and
 * leaves it for the ENTITIES loop.
 */
package de.solvovo.cad.dxfaccess.loader.entities;

import de.solvovo.cad.dxfaccess.loader.DxfReader;
import de.solvovo.cad.dxfaccess.model.DxfModel;
import de.solvovo.cad.dxfaccess.entities.Insert;

/*
* Loads DIMENSION data
*/
public class DimensionReader {

    /**
     * If any value fails to parse, this returns null, and EntitiesReader passes that null straight
     * to visit.
     */
    public static Insert readDimension(DxfModel allData, DxfReader ldr) {
        Insert dimension = new Insert(allData);
        try {
            while (!ldr.isNextGroupZero()) {
                short cd = ldr.readGroupCode();
                String val = ldr.readValue();
                switch (cd) {
                    // Code 2 names the referenced block, and no point codes such as 10/20/30 are
                    // kept here.
                    case 2: dimension.setBlockName(val); break;
                    case 8: dimension.setLayer(val); break;
                    case 38: dimension.setElevation(Float.parseFloat(val), true); break;
                    case 62: dimension.setColorIndex(Short.parseShort(val)); break;
                    case 67: dimension.setPaperSpace((Integer.parseInt(val) != 0)); break;
                    case 210: dimension.setNormalComponent((byte)0, Float.parseFloat(val)); break;
                    case 220: dimension.setNormalComponent((byte)1, Float.parseFloat(val)); break;
                    case 230: dimension.setNormalComponent((byte)2, Float.parseFloat(val)); break;
                    default:
                        break;
                }
            }
            return dimension;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
