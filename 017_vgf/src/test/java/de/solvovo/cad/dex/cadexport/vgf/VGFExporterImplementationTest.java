/*
 * Exports to VGF and checks the text for the header, the bounding box from the visible extents,
 * one PMESH with the square's vertex pool and triangle lists, and layer A's line at the end.
 */
package de.solvovo.cad.dex.cadexport.vgf;

import de.solvovo.cad.dex.cadexport.TwoLayerScene;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertTrue;

class VGFExporterImplementationTest
{
  @TempDir
  Path dir;

  /** One PMESH of the visible faces, then each visible line once; the hidden layer is left out. */
  @Test
  void writesMeshAndLinesOfVisibleLayers() throws Exception
  {
    Path out = dir.resolve("out.vgf");
    new VGFExporterImplementation().exportFile(out.toString(), TwoLayerScene.create(dir), null);

    String vgf = Files.readString(out).replace(System.lineSeparator(), "|");
    assertTrue(vgf.startsWith("DIV-VIZ2|HEADER|(|  VERSION=1:00;|"), vgf);
    assertTrue(vgf.contains("|  BBOX {0, 0, 0, 10.0, 10.0, 5.0, 0, 0, 0}|"), vgf);
    // Zero coordinates print as "0" and others as doubles such as "10.0"; each pool row carries
    // three more values after its coordinates.
    assertTrue(vgf.contains("|      PMESH {|        VERTEX_POOL {|          {0, 0, 0, "), vgf);
    assertTrue(vgf.contains("|          {0, 10.0, 0, -0.6666667, 0.6666667, -0.3333333}|        }|"
        + "        STRIP_LIST {|          {0, 1, 2}|          {0, 2, 3}|        }|"), vgf);
    // Layer A's line closes the file, and B's line is absent.
    assertTrue(vgf.endsWith("|    {|      LINE {|          {0, 0, 1.0}|          {10.0, 10.0, 1.0}|      }|    }|  }|}|"), vgf);
  }
}
