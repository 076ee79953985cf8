/*
 * Copies a stored list of DXF group-code/value pairs to a file and splices in redline content for
 * the given annotations. The static state is shared by all callers. startList registers a new list
 * and makes it current, addEntry appends strings to it alternately as code then value, and
 * exportDxf later reads the list back by name. While copying, boolean flags track whether the walk
 * is inside a section, the tables section, a table, the layer table or a layer entry. The flags
 * decide where one layer per annotation is added, where the layer count is raised, and where a
 * line and text entities are written after the ENTITIES header.
 */
package de.solvovo.cad.dxfaccess.writer;

import de.solvovo.cad.dxfaccess.draw.Annotation;
import de.solvovo.cad.dxfaccess.model.DxfModel;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;

public class DxfWriter {

  // Gesammelte DXF-Einträge je Name

  private static HashMap    layerLists = new HashMap();
  /**
   * The list addEntry appends to; startList replaces it with the same object it stores in the map,
   * so later entries land in that named list.
   */
  private static ArrayList  currentList = new ArrayList();


  // Beginnt eine neue Layer-Liste

  public static void startList(String name) {
    currentList = new ArrayList();
    // A name already in the map is replaced, so its earlier entries are dropped from the export.
    layerLists.put(name, currentList);
  }


  // Löscht eine vorhandene Layer-Liste

  public static void removeList(String name) {
    layerLists.remove(name);
  }


  // Fügt einen Eintrag ins Layer-Array

  public static String addEntry(String value) {
    currentList.add(value);
    return value;
  }


  // Exportiert eine dxf-Datei mit Beschriftungen

  public static boolean exportDxf(String filename, String key, DxfModel dxfModel, Annotation[] labels) {
    BufferedWriter p = null;
    try {
      // Ist die Bearbeitung gerade im Table - Bereich oder im Layer-Bereich?

      boolean inSection  = false;
      boolean inTables   = false;
      boolean inTable    = false;
      boolean inLayerTab = false;
      boolean inLayer    = false;
      // Set once the redline layers are written, so they are added only before the first layer
      // entry of the layer table.
      boolean birdInHand = false;

      // Pointer auf die Ausgabedatei

      p = new BufferedWriter(new FileWriter(filename));

      // Das durchlaufene Array

      ArrayList a = (ArrayList) layerLists.get(key);

      // Array-Eintrag durchlaufen

      for (int i = 0; i < a.size() - 1; i += 2) {
        String n = (String) a.get(i);
        String v = (String) a.get(i + 1);

        // Start/Endekarte

        if    (n.equals("0")) {

          // Start eines neuen Bereiches

          if    (v.equals("SECTION"))
            inSection = true;
          else

          // Ende eines neuen Bereiches

          if    (v.equals("ENDSEC")) {
            inTables = false;
            inSection = false;
          }
          else

          // Start von Tabellen

          if    (inTables && v.equals("TABLE"))
            inTable = true;
          else

          // Ende einer Tabelle

          if    (v.equals("ENDTAB")) {
            inTable = false;
            inLayerTab = false;
            inLayer = false;
          }
          else

          // Start des Bereichs der Layer-Tabelle

          if    (v.equals("LAYER")) {

            // Vor dem ersten Layer werden die Redlining-Layer eingefügt

            if    (inLayerTab && birdInHand == false) {
              // These layer records go out before the current 0/LAYER pair, one per label index,
              // each named with the shared prefix and colour code 62 set to 1, matching the layer
              // names writeRedlines uses.
              for (int j = 0; j < labels.length; j++) {
                p.write("0\n");
                p.write("LAYER\n");
                p.write("2\n");
                p.write("Static " + Annotation.LAYER_PREFIX + j + "\n");
                p.write("62\n");
                p.write("1\n");
              }
              birdInHand = true;
            }
            inLayer = true;
          }

          p.write(n + "\n");
          p.write(v + "\n");
        }
        else if (n.equals("2")) {
          // Pairs with code 2 outside a section take none of these branches and are not written.
          if    (inSection) {
            if    (v.equals("TABLES")) {
              inTables = true;
              p.write(n + "\n");
              p.write(v + "\n");
            }
            else if (inTable && v.equals("LAYER")) {
              inLayerTab = true;
              p.write(n + "\n");
              p.write(v + "\n");
            }
            else if (v.equals("ENTITIES")) {
              p.write(n + "\n");
              p.write(v + "\n");
              float[] o = dxfModel.getOffset();
              // Index 3 carries the model scale; writeRedlines reads only that slot, not the
              // offset values.
              writeRedlines(p, new float[] {o[0], o[1], o[2], dxfModel.getScale()}, labels);
            }
            else {
              p.write(n + "\n");
              p.write(v + "\n");
            }
          }
        }
        else if (n.equals("70")) {
          // A 70 seen in the layer table before any layer entry is the layer count; it is raised
          // by the number of redline layers. A non-integer value throws NumberFormatException, and
          // the export returns false.
          if    (inLayerTab && (inLayer == false)) {
            p.write(n + "\n");
            p.write((Integer.parseInt(v) + labels.length) + "\n");
          }
          else {
            p.write(n + "\n");
            p.write(v + "\n");
          }
        }
        else {
          p.write(n + "\n");
          p.write(v + "\n");
        }
      }
      p.close();
      return true;
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    } finally {
      try {
        if (p != null)
          p.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }


  // Ausgabe der Redlines

  private static void writeRedlines(BufferedWriter p, float[] offset, Annotation[] labels) {
    // Write failures here are printed and swallowed, so exportDxf still goes on and can return
    // true.
    try {
      for (int i = 0; i < labels.length; i++) {
        float[] start = labels[i].getStart();
        float[] end   = labels[i].getEnd();
        p.write("0\n");
        p.write("LINE\n");
        p.write("8\n");
        p.write("Static " + Annotation.LAYER_PREFIX + i + "\n");
        p.write("62\n");
        p.write("1\n");
        p.write("10\n");
        p.write(start[0] + "\n");
        p.write("20\n");
        p.write(start[1] + "\n");
        p.write("30\n");
        p.write(start[2] + "\n");
        p.write("11\n");
        p.write(end[0] + "\n");
        p.write("21\n");
        p.write(end[1] + "\n");
        p.write("31\n");
        p.write(end[2] + "\n");

        // Der Text

        String[] s = labels[i].getLines();
        for (int j = 0; j < s.length; j++) {
          p.write("0\n");
          p.write("TEXT\n");
          p.write("8\n");
          p.write("Static " + Annotation.LAYER_PREFIX + i + "\n");
          p.write("62\n");
          p.write("1\n");
          p.write("10\n");
          p.write(end[0] + "\n");
          p.write("20\n");
          // Lines step down by one text height, 0.06 divided by scale; with scale 2 the height is
          // 0.03 and line j=2 sits at end[1] minus 0.06.
          p.write((end[1] - j * (0.06f / offset[3])) + "\n");
          p.write("30\n");
          p.write(end[2] + "\n");

          p.write("40\n");          // text height
          p.write((0.06f / offset[3]) + "\n");

          p.write("1\n");           // Textstring
          p.write(s[j] + "\n");
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
