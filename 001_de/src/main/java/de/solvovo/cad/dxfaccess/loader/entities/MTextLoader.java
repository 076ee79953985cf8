/*
 * Fills a TextEntity, attached to the given DxfModel, from the pairs of one MTEXT entity: text,
 * style, position, direction, height, rotation, attachment, color, space and extrusion. readMText
 * checks isNextGroupZero() before every pair. It hands each recognized code to the matching setter
 * and parses numbers as it goes.
 */
package de.solvovo.cad.dxfaccess.loader.entities;

import de.solvovo.cad.dxfaccess.entities.TextEntity;
import de.solvovo.cad.dxfaccess.loader.DxfReader;
import de.solvovo.cad.dxfaccess.model.DxfModel;

public class MTextLoader {

    /**
     * Reads one MTEXT entity into a TextEntity until dxfReader.isNextGroupZero() reports true,
     * skipping codes not listed. A failed number parse discards the entity and returns null.
     */
    public static TextEntity readMText(DxfModel model, DxfReader dxfReader) {
        final TextEntity text = new TextEntity(model);
        try {
            while (true) {
                // Checked before each read so the loop stops ahead of the next entity's code-0
                // pair; if that pair comes first, an unfilled TextEntity is returned.
                if (dxfReader.isNextGroupZero()) {
                    return text;
                }
                final short grCode = dxfReader.readGroupCode();
                final String grValue = dxfReader.readValue();
                switch (grCode) {
                    // In DXF, long MTEXT content is split into code 3 chunks followed by a final
                    // code 1 piece. The chunks go to appendText and the last piece to setText,
                    // each in the order the reader delivers them.
                    case 3:
                        text.appendText(grValue);
                        break;
                    // the text
                    case 1:
                        text.setText(grValue);
                        break;
                    case 7:
                        text.setTextStyleName(grValue);
                        break;
                    // layer
                    case 8:
                        text.setLayer(grValue);
                        break;
                    // position
                    case 10:
                        text.setInsertionPointComponent((byte) 0, Float.parseFloat(grValue));
                        break;
                    case 20:
                        text.setInsertionPointComponent((byte) 1, Float.parseFloat(grValue));
                        break;
                    case 30:
                        text.setInsertionPointComponent((byte) 2, Float.parseFloat(grValue));
                        break;
                    // x-axis direction
                    case 11:
                        text.setXAxisDirectionComponent((byte) 0, Float.parseFloat(grValue));
                        break;
                    case 21:
                        text.setXAxisDirectionComponent((byte) 1, Float.parseFloat(grValue));
                        break;
                    case 31:
                        text.setXAxisDirectionComponent((byte) 2, Float.parseFloat(grValue));
                        break;
                    case 40:
                        text.setHeight(Float.parseFloat(grValue));
                        break;
                    // rotation
                    case 50:
                        text.setRotation(Float.parseFloat(grValue));
                        break;
                    case 71:
                        // Byte.parseByte allows only whole numbers in -128..127; a value like "5"
                        // works, while a larger or malformed one throws and discards the text.
                        text.setAttachmentPoint(Byte.parseByte(grValue));
                        break;
                    // color
                    case 62:
                        text.setColorIndex(Short.parseShort(grValue));
                        break;
                    // space
                    case 67:
                        // Any nonzero integer means paper space, for example "1" gives true.
                        text.setPaperSpace(Integer.parseInt(grValue) != 0);
                        break;
                    // extrusion
                    case 210:
                        text.setNormalComponent((byte) 0, Float.parseFloat(grValue));
                        break;
                    case 220:
                        text.setNormalComponent((byte) 1, Float.parseFloat(grValue));
                        break;
                    case 230:
                        text.setNormalComponent((byte) 2, Float.parseFloat(grValue));
                        break;
                    case 38:
                        text.setElevation(Float.parseFloat(grValue), true);
                        break;
                }
            }
        } catch (final Exception ex) {
            // One bad number ends the read here; control then falls to return null, and the values
            // read so far are lost.
            ex.printStackTrace();
        }
        return null;
    }

}
