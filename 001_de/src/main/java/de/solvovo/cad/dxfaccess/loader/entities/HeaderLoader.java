/*
 * Reads the HEADER section's pairs from a DxfReader into a new DxfHeader and keeps only three
 * variables: the drawing version, the linetype scale and the code page. Each variable name arrives
 * as a code 9 pair, and its value is taken from the pair right after it. Reading goes on until a
 * code 0 ENDSEC pair.
 */
package de.solvovo.cad.dxfaccess.loader.entities;

import de.solvovo.cad.dxfaccess.collect.DxfHeader;
import de.solvovo.cad.dxfaccess.loader.DxfReader;

public class HeaderLoader {

    /**
     * Unlike the entity loaders it does not check isNextGroupZero(); it reads every pair itself,
     * including the closing ENDSEC, and returns null when any read or parse throws.
     */
    public static DxfHeader readHeader(DxfReader dxfReader) {
        final DxfHeader header = new DxfHeader();
        boolean process = true;
        try {
            while (process) {
                final short grCode = dxfReader.readGroupCode();
                final String grValue = dxfReader.readValue();
                switch (grCode) {
                    // For a known name the following pair is consumed here. If its code is not the
                    // expected 1, 40 or 3, that value is dropped and never reaches the outer
                    // switch. Example: 9 / $LTSCALE followed by 40 / "2.5" sets the scale to 2.5.
                    case 9:
                        if (grValue.equals("$ACADVER")) {
                            final short grCodeVersion = dxfReader.readGroupCode();
                            final String grValueVersion = dxfReader.readValue();
                            if (grCodeVersion == 1) {
                                header.setAcadVersion(grValueVersion);
                            }
                        } else if (grValue.equals("$LTSCALE")) {
                            final short grCodeLtscale = dxfReader.readGroupCode();
                            final String grValueLtscale = dxfReader.readValue();
                            if (grCodeLtscale == 40) {
                                header.setScale(Float.parseFloat(grValueLtscale));
                            }
                        } else if (grValue.equals("$DWGCODEPAGE")) {
                            final short grCodePage = dxfReader.readGroupCode();
                            final String grValuePage = dxfReader.readValue();
                            if (grCodePage == 3) {
                                header.setCodePage(grValuePage);
                            }
                        }
                        break;
                    // Code 0 pairs other than ENDSEC are read and ignored, so the loop keeps going
                    // past them.
                    case 0:
                        if (grValue.equals("ENDSEC")) {
                            process = false;
                        }
                        break;
                }
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return header;
    }

}
