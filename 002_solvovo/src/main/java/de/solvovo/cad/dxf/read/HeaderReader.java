/*
 * Reads the HEADER section of a DXF stream into a DxfHeader. It picks out the version, the
 * $LTSCALE value and the code page from group-9 variable names and the pair that follows each one,
 * and stops at group-0 ENDSEC.
 */
package de.solvovo.cad.dxf.read;

import de.solvovo.cad.dxf.document.DxfHeader;
import de.solvovo.cad.dxf.reader.RecordReader;
import de.solvovo.cad.geometry.NumberParser;

/**
 * Reads the header of DXF file
 * 
 */
public class HeaderReader
{

    /**
     * Takes no document; returns the header, or null if a read or a parse throws.
     */
    public static DxfHeader readHeader(RecordReader reader)
    {
        DxfHeader header = new DxfHeader();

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
                            running = false;
                        break;

                    case 0x09:

                        // For a recognised name, the next pair is read here rather than by the
                        // loop, and it is stored only if its code is the expected one (1, 40 or
                        // 3). Otherwise that pair is consumed and dropped, whatever it holds.
                        if (data.equals("$ACADVER"))
                        {
                            groupID = reader.readShort();
                            data = reader.readString();
                            if (groupID == 1)
                                header.setVersion(data);
                            break;
                        }

                        if (data.equals("$LTSCALE"))
                        {
                            groupID = reader.readShort();
                            data = reader.readString();
                            if (groupID == 40)
                                header.setUnitScale(NumberParser.parseDouble(data));
                            break;
                        }

                        if (data.equals("$DWGCODEPAGE"))
                        {
                            groupID = reader.readShort();
                            data = reader.readString();
                            if (groupID == 3)
                                header.setCodePage(data);
                            break;
                        }

                        // Other variable names are ignored, and their value pairs go through the
                        // loop, which ignores every code except 0 and 9.
                        break;

                    default:
                        break;

                }

            }

            return header;
        } catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

}
