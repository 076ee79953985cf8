/*
 * Reads one entity's pairs into a SplineEntity until the reader reports its end. It sets label,
 * paper space, visibility, color, line type, scale and normal, and passes each 10, 20 and 30 value
 * to addCoordinate with axis 0, 1 or 2. Unknown groups are read and dropped.
 */
package de.solvovo.cad.dxf.read;

import de.solvovo.cad.dxf.entity.SplineEntity;
import de.solvovo.cad.dxf.model.DxfDocument;
import de.solvovo.cad.dxf.reader.RecordReader;
import de.solvovo.cad.geometry.NumberParser;

/**
 * Reads the spline entity
 * 
 */
public class DimensionReader
{

    /**
     * Returns the filled SplineEntity, or null when a value fails to parse.
     */
    public static SplineEntity readDimension(DxfDocument document, RecordReader reader)
    {
        SplineEntity spline = new SplineEntity(document);

        try
        {
            while (true)
            {
                if (reader.isEndNext())
                    break;

                short groupID = reader.readShort();
                String data = reader.readString();

                switch (groupID)
                {
                    case 8:
                        spline.setNodeLabel(data);
                        break;

                    case 67:
                        // A decimal value such as "1.0" throws here and makes the method return
                        // null.
                        spline.setPaperSpace(Integer.parseInt(data) != 0);
                        break;

                    case 60:
                        float visible = Float.parseFloat(data);
                        // Zero, whether written "0" or "0.0", makes the entity visible; any other
                        // value hides it.
                        spline.setVisible(visible == 0);
                        break;

                    case 62:
                        spline.setColorIndex(Short.parseShort(data));
                        break;

                    case 6:
                        spline.setLineType(data);
                        break;

                    case 48:
                        spline.setScale(NumberParser.parseDouble(data));
                        break;

                    case 210:
                        spline.setNormalAt((byte) 0, NumberParser.parseDouble(data));
                        break;

                    case 220:
                        spline.setNormalAt((byte) 1, NumberParser.parseDouble(data));
                        break;

                    case 230:
                        spline.setNormalAt((byte) 2, NumberParser.parseDouble(data));
                        break;

                    case 10:
                        // Coordinates go through addCoordinate with only an axis and no point
                        // index, so this reader keeps no count of points; how repeated groups are
                        // stored is up to SplineEntity.
                        spline.addCoordinate((byte) 0, NumberParser.parseDouble(data));
                        break;

                    case 20:
                        spline.addCoordinate((byte) 1, NumberParser.parseDouble(data));
                        break;

                    case 30:
                        spline.addCoordinate((byte) 2, NumberParser.parseDouble(data));
                        break;

                    default:
                        break;
                }

            }

            return spline;
        } catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

}
