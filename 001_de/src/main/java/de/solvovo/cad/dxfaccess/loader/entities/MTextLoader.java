package de.solvovo.cad.dxfaccess.loader.entities;

import de.solvovo.cad.dxfaccess.entities.TextEntity;
import de.solvovo.cad.dxfaccess.loader.DxfReader;
import de.solvovo.cad.dxfaccess.model.DxfModel;

public class MTextLoader {

    /**
     * Reads one MTEXT entity into a TextEntity until dxfReader.isEntityEnd() reports true,
     * skipping codes not listed. A failed number parse discards the entity and returns null.
     */
    public static TextEntity readMText(DxfModel model, DxfReader dxfReader) {
        final TextEntity text = new TextEntity(model);
        try {
            while (true) {
                if (dxfReader.isEntityEnd()) {
                    return text;
                }
                final short grCode = dxfReader.readGroupCode();
                final String grValue = dxfReader.readGroupValue();
                switch (grCode) {
                    // DXF splits long MTEXT strings into code 3 chunks that come before the final
                    // code 1 chunk. Each chunk is passed on as it is read, in file order.
                    case 3:
                        text.setAdditionalText(grValue);
                        break;
                    // the text
                    case 1:
                        text.setText(grValue);
                        break;
                    case 7:
                        text.setStyleName(grValue);
                        break;
                    // layer
                    case 8:
                        text.setLayerName(grValue);
                        break;
                    // position
                    case 10:
                        text.setInsertionPoint((byte) 0, Float.parseFloat(grValue));
                        break;
                    case 20:
                        text.setInsertionPoint((byte) 1, Float.parseFloat(grValue));
                        break;
                    case 30:
                        text.setInsertionPoint((byte) 2, Float.parseFloat(grValue));
                        break;
                    // alignment
                    case 11:
                        text.setAlignment((byte) 0, Float.parseFloat(grValue));
                        break;
                    case 21:
                        text.setAlignment((byte) 1, Float.parseFloat(grValue));
                        break;
                    case 31:
                        text.setAlignment((byte) 2, Float.parseFloat(grValue));
                        break;
                    case 40:
                        text.setHeight(Float.parseFloat(grValue));
                        break;
                    // rotation
                    case 50:
                        text.setRotation(Float.parseFloat(grValue));
                        break;
                    case 71:
                        // Byte.parseByte throws for values above 127, and that discards the whole
                        // entity.
                        text.setAttachment(Byte.parseByte(grValue));
                        break;
                    // color
                    case 62:
                        text.setColor(Short.parseShort(grValue));
                        break;
                    // space
                    case 67:
                        // Any nonzero value counts as paper space.
                        text.setPaperSpace(Integer.parseInt(grValue) != 0);
                        break;
                    // extrusion
                    case 210:
                        text.setExtrusion((byte) 0, Float.parseFloat(grValue));
                        break;
                    case 220:
                        text.setExtrusion((byte) 1, Float.parseFloat(grValue));
                        break;
                    case 230:
                        text.setExtrusion((byte) 2, Float.parseFloat(grValue));
                        break;
                    case 38:
                        text.setElevation(Float.parseFloat(grValue), true);
                        break;
                }
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

}
