/*
 * Reads one XLINE entity into an XLine, taking pairs until the reader reports its end. Label, line
 * type, color, paper space, visibility, normal and elevation are set from their groups. Groups 10,
 * 20 and 30 fill the start point and groups 11, 21 and 31 fill the direction, while unknown groups
 * are read and dropped.
 */
package de.solvovo.cad.dxf.read;

import de.solvovo.cad.dxf.entity.XLine;
import de.solvovo.cad.dxf.model.DxfDocument;
import de.solvovo.cad.dxf.reader.RecordReader;
import de.solvovo.cad.geometry.NumberParser;

/**
 * Reads the xLine entity from DXF file
 * 
 */
public class XLineReader
{

    /**
     * Returns the XLine, or null if a value fails to parse.
     */
    public static XLine readXLine(DxfDocument document, RecordReader reader)
    {
        XLine xLine = new XLine(document);

        try
        {
            while (true)
            {
                // The end test comes before each read, so the loop leaves only here or through an
                // exception.
                if (reader.isEndNext())
                    break;

                short groupID = reader.readShort();
                String data = reader.readString();

                switch (groupID)
                {
                    case 8:
                        xLine.setNodeLabel(data);
                        break;

                    case 6:
                        xLine.setLineType(data);
                        break;

                    case 62:
                        xLine.setColorIndex(Short.parseShort(data));
                        break;

                    // Any nonzero integer sets paper space; a decimal value like "1.0" throws.
                    case 67:
                        xLine.setPaperSpace(Integer.parseInt(data) != 0);
                        break;

                    case 60:
                        // Zero, whether written "0" or "0.0", makes it visible; any other value
                        // hides it.
                        float visible = Float.parseFloat(data);
                        xLine.setVisible(visible == 0);
                        break;

                    case 210:
                        xLine.setNormalAt((byte) 0, NumberParser.parseDouble(data));
                        break;

                    case 220:
                        xLine.setNormalAt((byte) 1, NumberParser.parseDouble(data));
                        break;

                    case 230:
                        xLine.setNormalAt((byte) 2, NumberParser.parseDouble(data));
                        break;

                    case 10:
                        // The tens digit of the group gives the axis and the units digit the
                        // vector, so group 21 sets direction index 1 and group 30 sets start point
                        // index 2.
                        xLine.setStartPointAt((byte) 0, NumberParser.parseDouble(data));
                        break;

                    case 20:
                        xLine.setStartPointAt((byte) 1, NumberParser.parseDouble(data));
                        break;

                    case 30:
                        xLine.setStartPointAt((byte) 2, NumberParser.parseDouble(data));
                        break;

                    case 11:
                        xLine.setDirectionAt((byte) 0, NumberParser.parseDouble(data));
                        break;

                    case 21:
                        xLine.setDirectionAt((byte) 1, NumberParser.parseDouble(data));
                        break;

                    case 31:
                        xLine.setDirectionAt((byte) 2, NumberParser.parseDouble(data));
                        break;

                    case 38:
                        xLine.setElevation(NumberParser.parseDouble(data), true);
                        break;

                    default:
                        break;
                }
            }

            return xLine;
        } catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

}
