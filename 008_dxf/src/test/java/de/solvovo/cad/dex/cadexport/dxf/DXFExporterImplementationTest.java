/*
 * Exports the two-layer test scene to DXF and checks the text for layer flags, coloured entities,
 * the header and the end marker.
 */
package de.solvovo.cad.dex.cadexport.dxf;

import de.solvovo.cad.dex.cadexport.TwoLayerScene;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertTrue;

class DXFExporterImplementationTest
{
  @TempDir
  Path dir;

  /** Layers with their hidden flag, entities on their layer with the nearest ACI colour. */
  @Test
  void writesLayersAndColouredEntities() throws Exception
  {
    Path out = dir.resolve("out.dxf");
    new DXFExporterImplementation().exportFile(out.toString(), TwoLayerScene.create(dir), null);

    // Joining lines with "|" turns each group-code/value run into one matchable substring, and the
    // leading "|" pins a pattern to the start of a line.
    String dxf = Files.readString(out).replace(System.lineSeparator(), "|");
    assertTrue(dxf.contains("|0|LAYER|2|A|70|0|"), dxf);
    assertTrue(dxf.contains("|0|LAYER|2|B|70|1|"), dxf);
    // grey 127 -> 8 (128,128,128), green -> 3, blue -> 5
    assertTrue(dxf.contains("|0|POINT|8|A|62|8|67|0|10|5.0|20|5.0|30|5.0|"), dxf);
    assertTrue(dxf.contains("|0|LINE|8|A|62|3|67|0|10|0.0|20|0.0|30|1.0|11|10.0|21|10.0|31|1.0|"), dxf);
    assertTrue(dxf.contains("|0|3DFACE|8|A|62|5|"), dxf);
    // Layer B has no OBJ colours and gets 7, and its faces are written even though the layer is
    // hidden.
    assertTrue(dxf.contains("|0|3DFACE|8|B|62|7|"), dxf);
    assertTrue(dxf.startsWith("0|SECTION|2|HEADER|9|$ACADVER|1|AC1006|9|$EXTMIN|10|0.0|20|0.0|30|0.0|"), dxf);
    assertTrue(dxf.endsWith("|0|EOF|"), dxf);
  }
}
