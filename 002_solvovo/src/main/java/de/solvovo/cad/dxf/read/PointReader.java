/*
 * Reads one POINT entity into a Ray, taking pairs until the reader reports its end. It sets label,
 * paper space, visibility, color, elevation, thickness and normal, and the point's 10, 20 and 30
 * values become the ray's origin. Unknown groups are read and dropped.
 */
package de.solvovo.cad.dxf.read;

import de.solvovo.cad.dxf.entity.Ray;
import de.solvovo.cad.dxf.model.DxfDocument;
import de.solvovo.cad.dxf.reader.RecordReader;
import de.solvovo.cad.geometry.NumberParser;

/**
 * Reads a point from DXF
 * 
 */
public class PointReader
{

    /**
     * Returns the Ray, or null if a value fails to parse; pairs already read are not restored.
     */
    public static Ray readPoint(DxfDocument document, RecordReader reader)
    {
        Ray ray = new Ray(document);

        try
        {
            while (true)
            {
                // Checked before each pair, so the loop ends only here or through an exception.
                if (reader.isEndNext())
                    break;

                short groupID = reader.readShort();
                String data = reader.readString();

                switch (groupID)
                {
                    case 8:
                        ray.setNodeLabel(data);
                        break;

                    // Any nonzero integer sets paper space; a value like "1.0" throws.
                    case 67:
                        ray.setPaperSpace(Integer.parseInt(data) != 0);
                        break;

                    case 60:
                        // Zero, whether written "0" or "0.0", makes the point visible; any other
                        // value hides it.
                        float visible = Float.parseFloat(data);
                        ray.setVisible(visible == 0);
                        break;

                    case 62:
                        ray.setColorIndex(Short.parseShort(data));
                        break;

                    case 38:
                        ray.setElevation(NumberParser.parseDouble(data), true);
                        break;

                    case 39:
                        ray.setThickness(NumberParser.parseDouble(data));
                        break;

                    case 210:
                        ray.setNormalAt((byte) 0, NumberParser.parseDouble(data));
                        break;

                    case 220:
                        ray.setNormalAt((byte) 1, NumberParser.parseDouble(data));
                        break;

                    case 230:
                        ray.setNormalAt((byte) 2, NumberParser.parseDouble(data));
                        break;

                    case 10:
                        // Groups 10, 20 and 30 map to origin indexes 0, 1 and 2, so group 20 calls
                        // setOriginAt with index 1 and the parsed value.
                        ray.setOriginAt((byte) 0, NumberParser.parseDouble(data));
                        break;

                    case 20:
                        ray.setOriginAt((byte) 1, NumberParser.parseDouble(data));
                        break;

                    case 30:
                        ray.setOriginAt((byte) 2, NumberParser.parseDouble(data));
                        break;

                    default:
                        break;
                }

            }

            return ray;
        } catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

}
