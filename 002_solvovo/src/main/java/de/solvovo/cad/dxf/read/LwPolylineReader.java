/*
 * Reads one LWPOLYLINE entity into a Polyline, taking pairs until the reader reports its end.
 * Groups for the whole entity set label, line type, color, visibility, scale, normal, flags,
 * elevation, thickness and widths, while groups 10, 20 and 42 go to the vertex setters. Unknown
 * groups are read and dropped.
 */
package de.solvovo.cad.dxf.read;

import de.solvovo.cad.dxf.entity.Polyline;
import de.solvovo.cad.dxf.model.DxfDocument;
import de.solvovo.cad.dxf.reader.RecordReader;
import de.solvovo.cad.geometry.NumberParser;

/**
 * Reads a polyline from lightweight LW Polyline entity from DXF
 * 
 */
public class LwPolylineReader
{

    /**
     * Returns the Polyline, or null if any value fails to parse.
     */
    public static Polyline readLwPolyline(DxfDocument document, RecordReader reader)
    {
        Polyline polyline = new Polyline(document);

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
                        polyline.setNodeLabel(data);
                        break;

                    case 6:
                        polyline.setLineType(data);
                        break;

                    case 62:
                        polyline.setColorIndex(Short.parseShort(data));
                        break;

                    case 60:
                        // Zero, whether written "0" or "0.0", makes it visible; any other number
                        // hides it.
                        float visible = Float.parseFloat(data);
                        polyline.setVisible(visible == 0);
                        break;

                    case 48:
                        polyline.setScale(NumberParser.parseDouble(data));
                        break;

                    case 210:
                        polyline.setNormalAt((byte) 0, NumberParser.parseDouble(data));
                        break;

                    case 220:
                        polyline.setNormalAt((byte) 1, NumberParser.parseDouble(data));
                        break;

                    case 230:
                        polyline.setNormalAt((byte) 2, NumberParser.parseDouble(data));
                        break;

                    case 70:
                        // Group 70 is parsed as a short, so a value such as "1.0" throws and the
                        // entity becomes null.
                        polyline.setFlags(Short.parseShort(data));
                        break;

                    case 42:
                        polyline.setVertexBulge(NumberParser.parseDouble(data));
                        break;

                    case 10:
                        // Only axis 0 (group 10) and axis 1 (group 20) are read, and a group 30
                        // would fall to default. No vertex index is passed, so which vertex
                        // setVertexCoordinate and setVertexBulge update is up to Polyline.
                        polyline.setVertexCoordinate((byte) 0, NumberParser.parseDouble(data));
                        break;

                    case 20:
                        polyline.setVertexCoordinate((byte) 1, NumberParser.parseDouble(data));
                        break;

                    case 38:
                        polyline.setElevation(NumberParser.parseDouble(data), true);
                        break;

                    case 39:
                        polyline.setThickness(NumberParser.parseDouble(data));
                        break;

                    case 40:
                        // Groups 40 and 41 go to setStartWidth and setEndWidth on the polyline
                        // itself, not through a vertex setter.
                        polyline.setStartWidth(NumberParser.parseDouble(data));
                        break;

                    case 41:
                        polyline.setEndWidth(NumberParser.parseDouble(data));
                        break;

                    default:
                        break;

                }

            }

            return polyline;
        } catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

}
