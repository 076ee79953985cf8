package de.solvovo.cad.dxf.read;

import de.solvovo.cad.dxf.entity.EntityAttributes;
import de.solvovo.cad.dxf.reader.RecordReader;
import de.solvovo.cad.geometry.NumberParser;

/**
 * Reads a vertex from DXF document
 * 
 */
public class VertexReader
{

    /**
     * Unlike the entity readers, this fills a plain EntityAttributes and takes no document. Group
     * 70 is stored as the vertex flags. Groups not listed are read and dropped, and a parse failure
     * prints the stack trace and returns null.
     */
    public static EntityAttributes readVertex(RecordReader reader)
    {
        EntityAttributes attributes = new EntityAttributes();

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

                    case 10:
                        attributes.setVectorAt((byte) 0, NumberParser.parseDouble(data));
                        break;

                    case 20:
                        attributes.setVectorAt((byte) 1, NumberParser.parseDouble(data));
                        break;

                    case 30:
                        attributes.setVectorAt((byte) 2, NumberParser.parseDouble(data));
                        break;

                    case 42:
                        attributes.setBulge(NumberParser.parseDouble(data));
                        break;

                    case 70:
                        attributes.setFlags(Short.parseShort(data));
                        break;

                    // The slot is the code minus 71, so 71 gives slot 0 and 74 gives slot 3.
                    case 71:
                        attributes.setIndexAt(0, Integer.parseInt(data));
                        break;

                    case 72:
                        attributes.setIndexAt(1, Integer.parseInt(data));
                        break;

                    case 73:
                        attributes.setIndexAt(2, Integer.parseInt(data));
                        break;

                    case 74:
                        attributes.setIndexAt(3, Integer.parseInt(data));
                        break;

                    default:
                        break;

                }

            }

            return attributes;
        } catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

}
