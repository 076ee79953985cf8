/*
 * Reads one SOLID or TRACE entity from a DXF stream into a Solid, taking pairs until the reader
 * reports the entity's end. The common attributes (label, paper space, visibility, color,
 * elevation, thickness and normal) and up to four corner points are set from their group codes;
 * unknown groups are read and dropped.
 */
package de.solvovo.cad.dxf.read;

import de.solvovo.cad.dxf.entity.Solid;
import de.solvovo.cad.dxf.model.DxfDocument;
import de.solvovo.cad.dxf.reader.RecordReader;
import de.solvovo.cad.geometry.NumberParser;

/**
 * Reads the common entities from DXF file (solid, trace)
 * 
 */
public class CommonEntityReader
{

    /**
     * Returns the filled Solid, or null if any value fails to parse; the pairs read before the
     * failure are lost with it.
     */
    public static Solid readCommonEntity(DxfDocument document, RecordReader reader)
    {
        Solid solid = new Solid(document);

        try
        {
            while (true)
            {
                // The end check comes before each pair is read, so the loop leaves only through
                // isEndNext or through an exception.
                if (reader.isEndNext())
                    break;

                short groupID = reader.readShort();
                String data = reader.readString();

                switch (groupID)
                {
                    case 8:
                        solid.setNodeLabel(data);
                        break;

                    case 67:
                        // Any nonzero integer sets paper space; a decimal such as "1.0" throws,
                        // and the whole entity becomes null.
                        solid.setPaperSpace(Integer.parseInt(data) != 0);
                        break;

                    case 60:
                        // The value is parsed as a float, so "0" and "0.0" both make the entity
                        // visible; any other number hides it.
                        float visible = Float.parseFloat(data);
                        solid.setVisible(visible == 0);
                        break;

                    case 62:
                        solid.setColorIndex(Short.parseShort(data));
                        break;

                    case 38:
                        solid.setElevation(NumberParser.parseDouble(data), true);
                        break;

                    case 39:
                        solid.setThickness(NumberParser.parseDouble(data));
                        break;

                    case 210:
                        // Groups 210, 220 and 230 fill normal components 0, 1 and 2.
                        solid.setNormalAt((byte) 0, NumberParser.parseDouble(data));
                        break;

                    case 220:
                        solid.setNormalAt((byte) 1, NumberParser.parseDouble(data));
                        break;

                    case 230:
                        solid.setNormalAt((byte) 2, NumberParser.parseDouble(data));
                        break;

                    case 10:
                        // Corners use setCoordinate(axis, corner). The tens digit of the group
                        // picks the axis (1 for index 0, 2 for index 1, 3 for index 2) and the
                        // units digit picks the corner, so group 22 sets axis 1 of corner 2 and
                        // group 13 sets axis 0 of corner 3.
                        solid.setCoordinate((byte) 0, (byte) 0, NumberParser.parseDouble(data));
                        break;

                    case 20:
                        solid.setCoordinate((byte) 1, (byte) 0, NumberParser.parseDouble(data));
                        break;

                    case 30:
                        solid.setCoordinate((byte) 2, (byte) 0, NumberParser.parseDouble(data));
                        break;

                    case 11:
                        solid.setCoordinate((byte) 0, (byte) 1, NumberParser.parseDouble(data));
                        break;

                    case 21:
                        solid.setCoordinate((byte) 1, (byte) 1, NumberParser.parseDouble(data));
                        break;

                    case 31:
                        solid.setCoordinate((byte) 2, (byte) 1, NumberParser.parseDouble(data));
                        break;

                    case 12:
                        solid.setCoordinate((byte) 0, (byte) 2, NumberParser.parseDouble(data));
                        break;

                    case 22:
                        solid.setCoordinate((byte) 1, (byte) 2, NumberParser.parseDouble(data));
                        break;

                    case 32:
                        solid.setCoordinate((byte) 2, (byte) 2, NumberParser.parseDouble(data));
                        break;

                    case 13:
                        solid.setCoordinate((byte) 0, (byte) 3, NumberParser.parseDouble(data));
                        break;

                    case 23:
                        solid.setCoordinate((byte) 1, (byte) 3, NumberParser.parseDouble(data));
                        break;

                    case 33:
                        solid.setCoordinate((byte) 2, (byte) 3, NumberParser.parseDouble(data));
                        break;

                    default:
                        break;
                }

            }

            return solid;
        } catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

}
