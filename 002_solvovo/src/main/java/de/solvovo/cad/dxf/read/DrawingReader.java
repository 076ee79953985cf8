/*
 * Reads the TABLES section into a DxfTables, handing the reader to TablesReader each time a
 * group-0 TABLE appears, until ENDSEC.
 */
package de.solvovo.cad.dxf.read;

import de.solvovo.cad.dxf.document.DxfTables;
import de.solvovo.cad.dxf.model.DxfDocument;
import de.solvovo.cad.dxf.reader.RecordReader;

/**
 * Reads the TABLES section
 * 
 */
public class DrawingReader
{

    /**
     * Returns null if anything throws, so tables read before the failure are lost.
     */
    public static DxfTables readDrawing(DxfDocument document, RecordReader reader)
    {
        DxfTables tables = new DxfTables(document);

        boolean running = true;
        try
        {
            while (running)
            {

                short groupID = reader.readShort();
                String data = reader.readString();

                switch (groupID)
                {

                    case 0x00:
                        if (data.equals("ENDSEC"))
                        {
                            running = false;
                            break;
                        }

                        // Other group-0 names reach the break and are ignored, as are all non-zero
                        // groups.
                        if (data.equals("TABLE"))
                            TablesReader.readTables(tables, reader);

                        break;

                    default:
                        break;
                }

            }

            return tables;
        } catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

}
