package de.solvovo.cad.dxf.read;

import de.solvovo.cad.dxf.document.DxfTables;
import de.solvovo.cad.dxf.reader.RecordReader;
import de.solvovo.cad.geometry.NumberParser;

/**
 * Reads the sections of the table section.
 */
public class TablesReader {

  /**
   * Reads the table section.
   *
   * @param tables The tables structure.
   * @param reader The DXF reader.
   */
  public static void readTables(DxfTables tables, RecordReader reader) {
    short code;
    String value;
    boolean inLayers = false;
    boolean inVports = false;
    boolean inActive = false;
    boolean inLinetypes = false;
    boolean inStyles = false;
    boolean running = true;

    try {
      // One table is read per call, and the first code 0 ENDTAB ends the loop. An exception also
      // ends it; the caller is not told, and entries added before it stay in tables.
      while (running) {
        code = reader.readShort();
        value = reader.readString();

        switch (code) {
          case 0:
            // next table entry or end of the table
            if (value.equals("ENDTAB")) {
              // end of the table
              running = false;
            } else if (value.equals("LAYER")) {
              // The sub-reader takes an entry's pairs only after the matching name came with code
              // 2. Otherwise those pairs are read here.
              if (inLayers) {
                // entry of the LAYER table
                tables.addLayer(LayerReader.readLayer(reader));
              }
            } else if (value.equals("LTYPE")) {
              if (inLinetypes) {
                // entry of the LTYPE table
                tables.addLinetype(LinetypeReader.readLinetype(reader));
              }
            } else if (value.equals("STYLE")) {
              if (inStyles) {
                // entry of the STYLE table
                tables.addTextStyle(StyleReader.readStyle(reader));
              }
            } else if (value.equals("VPORT")) {
              // VPORT entries have no sub-reader, so their pairs arrive here. A new entry clears
              // inActive until its own *ACTIVE name sets it again.
              if (inVports) {
                // a following VPORT entry is not the active one
                inActive = false;
              }
            }
            break;
          case 2:
            // identifier of the section
            if (value.equals("LAYER")) {
              // Once set, these flags stay set for the rest of the call.
              inLayers = true; // in layer section
            } else if (value.equals("VPORT")) {
              inVports = true; // in VPORT section
            } else if (value.equals("LTYPE")) {
              inLinetypes = true; // in LTYPE section
            } else if (value.equals("STYLE")) {
              inStyles = true; // in STYLE section
            } else if (value.equals("*ACTIVE")) {
              // in *active VPORT section
              inActive = true;
            }
            break;
          case 16:
            // active VPORT X component
            if (inActive) {
              tables.setPlaneValue((byte) 0, NumberParser.parseDouble(value));
            }
            break;
          case 26:
            // active VPORT Y component
            if (inActive) {
              tables.setPlaneValue((byte) 1, NumberParser.parseDouble(value));
            }
            break;
          case 36:
            // active VPORT Z component
            if (inActive) {
              tables.setPlaneValue((byte) 2, NumberParser.parseDouble(value));
            }
            break;
          case 51:
            // active VPORT offset
            if (inActive) {
              tables.setPlaneOffset(NumberParser.parseDouble(value));
            }
            break;
        } // switch(code)
      } // while
    } // try

    catch (Exception ex) {
      ex.printStackTrace();
    }
  } // readTables()

} // class TablesReader
