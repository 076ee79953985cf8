/*
 * Exports to EPS and reads the lines back. The first test checks the header, the page-fitted
 * bounding box, one stroke per line and one fill per point or face of the visible layer, the RGB
 * colours, and the skip notice for hidden layer B. The second test swaps in a tetrahedron to show
 * that face colours, not vertex colours, fill the faces.
 */
package de.solvovo.cad.dex.cadexport.eps;

import de.jreality.geometry.IndexedFaceSetFactory;
import de.jreality.scene.IndexedFaceSet;
import de.jreality.scene.data.Attribute;
import de.jreality.scene.data.DoubleArrayArray;
import de.solvovo.cad.dex.cadexport.TwoLayerScene;
import de.solvovo.cad.scene.ExportScene;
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

    // Lines are compared whole, so each operator such as "stroke" or "fill" has to stand on its
    // own line.
    List<String> eps = Files.readAllLines(out);
    assertEquals("%!PS-Adobe-3.0 EPSF-3.0", eps.get(0));
    // (0,0)-(10,10) scaled to 500 pt from (50,50)
    assertTrue(eps.contains("%%BoundingBox: 50 50 550 550 "), eps.toString());
    // Only layer A's line is stroked; counting B's line as well would make this two.
    assertEquals(1, eps.stream().filter("stroke"::equals).count());
    assertEquals(3, eps.stream().filter("fill"::equals).count()); // the point and two faces
    assertTrue(eps.contains("0.5 0.5 0.5 setrgbcolor"), eps.toString());
    assertTrue(eps.contains("0.0 1.0 0.0 setrgbcolor"), eps.toString());
    assertTrue(eps.contains("0.0 0.0 1.0 setrgbcolor"), eps.toString());
    assertEquals("%%EOF", eps.get(eps.size() - 1));
    // The first export-information row is a two-cell String array naming layer B as skipped.
    assertArrayEquals(new String[]{"Info", "Skip invisible layer: B"}, (String[]) exporter.getExportInformation().get(0));
  }

  /** A tetrahedron has as many faces as vertices; its face colours still fill their own faces. */
  @Test
  void fillsFacesWithFaceColors() throws Exception
  {
    IndexedFaceSetFactory faces = new IndexedFaceSetFactory();
    faces.setVertexCount(4);
    faces.setVertexCoordinates(new double[]{0, 0, 0, 10, 0, 0, 0, 10, 0, 0, 0, 5});
    // All vertex colours are zero, so any non-black colour checked below can only come from the
    // face colours.
    faces.setVertexColors(new double[12]);
    faces.setFaceCount(4);
    faces.setFaceIndices(new int[]{0, 1, 2, 0, 1, 3, 0, 2, 3, 1, 2, 3});
    faces.update();
    IndexedFaceSet tetrahedron = faces.getIndexedFaceSet();
    tetrahedron.setFaceAttributes(Attribute.COLORS, new DoubleArrayArray(new double[][]{{1, 0, 0}, {0, 1, 0}, {0, 0, 1}, {1, 1, 0}}));
    ExportScene scene = TwoLayerScene.create(dir);
    // Child 2 of layer A holds the square's faces; the tetrahedron replaces it with 4 vertices and
    // 4 faces, so the per-face and per-vertex colour arrays have the same length.
    scene.getRoot().getChildComponent(0).getChildComponent(2).setGeometry(tetrahedron);

    Path out = dir.resolve("out.eps");
    new EPSExporterImplementation().exportFile(out.toString(), scene, null);

    List<String> eps = Files.readAllLines(out);
    assertTrue(eps.contains("1.0 0.0 0.0 setrgbcolor"), eps.toString());
    assertTrue(eps.contains("0.0 0.0 1.0 setrgbcolor"), eps.toString());
    assertTrue(eps.contains("1.0 1.0 0.0 setrgbcolor"), eps.toString());
  }
}
