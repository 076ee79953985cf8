package de.solvovo.cad.dex.cadexport.eps;

import de.solvovo.cad.dex.cadexport.TwoLayerScene;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class EPSExporterImplementationTest
{
  @TempDir
  Path dir;

  /** Top view of the visible layer fitted to the page; the hidden layer is skipped. */
  @Test
  void drawsVisibleLayerOnly() throws Exception
  {
    Path out = dir.resolve("out.eps");
    EPSExporterImplementation exporter = new EPSExporterImplementation();
    exporter.exportFile(out.toString(), TwoLayerScene.create(dir), null);

    List<String> eps = Files.readAllLines(out);
    assertEquals("%!PS-Adobe-3.0 EPSF-3.0", eps.get(0));
    // (0,0)-(10,10) scaled to 500 pt from (50,50)
    assertTrue(eps.contains("%%BoundingBox: 50 50 550 550 "), eps.toString());
    assertEquals(1, eps.stream().filter("stroke"::equals).count());
    assertEquals(3, eps.stream().filter("fill"::equals).count()); // the point and two faces
    assertTrue(eps.contains("0.5 0.5 0.5 setrgbcolor"), eps.toString());
    assertTrue(eps.contains("0.0 1.0 0.0 setrgbcolor"), eps.toString());
    assertTrue(eps.contains("0.0 0.0 1.0 setrgbcolor"), eps.toString());
    assertEquals("%%EOF", eps.get(eps.size() - 1));
    assertArrayEquals(new String[]{"Info", "Skip invisible layer: B"}, (String[]) exporter.getExportInformation().get(0));
  }
}
