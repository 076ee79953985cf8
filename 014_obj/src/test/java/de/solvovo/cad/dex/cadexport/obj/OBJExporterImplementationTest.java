/*
 * Exports to Wavefront OBJ and compares the written lines: one "g" group per visible layer, and
 * vertices numbered across the whole file so later elements refer past earlier ones. The hidden
 * layer is left out. The second test swaps layer A's geometry and records the progress callback.
 */
package de.solvovo.cad.dex.cadexport.obj;

import de.jreality.geometry.IndexedFaceSetFactory;
import de.jreality.geometry.PointSetFactory;
import de.jreality.scene.SceneGraphComponent;
import de.solvovo.cad.dex.cadexport.TwoLayerScene;
import de.solvovo.cad.progress.ProgressEvent;
import de.solvovo.cad.scene.ExportScene;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class OBJExporterImplementationTest
{
  @TempDir
  Path dir;

  /** A group per visible layer; points, lines and faces numbered file-wide; the hidden layer is skipped. */
  @Test
  void writesVisibleGroups() throws Exception
  {
    Path out = dir.resolve("out.obj");
    new OBJExporterImplementation().exportFile(out.toString(), TwoLayerScene.create(dir), null);

    // The point takes vertex 1, the line vertices 2 and 3, and the square vertices 4 to 7, so its
    // faces read "f 4 5 6" and "f 4 6 7".
    assertEquals(List.of(
        "g A",
        "v 5.0 5.0 5.0",
        "p 1",
        "v 0.0 0.0 1.0",
        "v 10.0 10.0 1.0",
        "l 2 3",
        "v 0.0 0.0 0.0",
        "v 10.0 0.0 0.0",
        "v 10.0 10.0 0.0",
        "v 0.0 10.0 0.0",
        "vn 0.0 0.0 1.0",
        "vn 0.0 0.0 1.0",
        "f 4 5 6",
        "f 4 6 7"), Files.readAllLines(out));
  }

  /** Ten points and a face without face normals: the face is written without "vn"; progress runs within 0..100 up to 100. */
  @Test
  void writesFaceWithoutNormalsAndReportsProgress() throws Exception
  {
    PointSetFactory points = new PointSetFactory();
    points.setVertexCount(10);
    points.setVertexCoordinates(new double[]{0, 0, 0, 1, 0, 0, 2, 0, 0, 3, 0, 0, 4, 0, 0, 5, 0, 0, 6, 0, 0, 7, 0, 0, 8, 0, 0, 9, 0, 0});
    points.update();
    IndexedFaceSetFactory faces = new IndexedFaceSetFactory();
    faces.setVertexCount(3);
    faces.setVertexCoordinates(new double[]{0, 0, 0, 10, 0, 0, 0, 10, 0});
    faces.setFaceCount(1);
    faces.setFaceIndices(new int[]{0, 1, 2});
    faces.update();
    ExportScene scene = TwoLayerScene.create(dir);
    SceneGraphComponent layer = scene.getRoot().getChildComponent(0);
    layer.getChildComponent(0).setGeometry(points.getGeometry());
    // The line child gets no geometry, and the export has to pass over it.
    layer.getChildComponent(1).setGeometry(null);
    layer.getChildComponent(2).setGeometry(faces.getIndexedFaceSet());

    Path out = dir.resolve("out.obj");
    List<Byte> progress = new ArrayList<>();
    // Records each progress event's state as a byte.
    new OBJExporterImplementation().exportFile(out.toString(), scene, (ProgressEvent e) -> progress.add(e.getState()));

    List<String> obj = Files.readAllLines(out);
    // The ten points take vertices 1 to 10, so the face's vertices become 11, 12 and 13.
    assertEquals(List.of("v 10.0 0.0 0.0", "v 0.0 10.0 0.0", "f 11 12 13"), obj.subList(obj.size() - 3, obj.size()));
    // Index 11 comes after "g A" and the ten vertex lines, and it lists all ten points on one "p"
    // line.
    assertEquals("p 1 2 3 4 5 6 7 8 9 10", obj.get(11));
    assertTrue(obj.stream().noneMatch(line -> line.startsWith("vn")), obj.toString());
    assertTrue(progress.stream().allMatch(p -> p >= 0 && p <= 100), progress.toString());
    // The last reported state must be exactly 100.
    assertEquals(100, (int) progress.get(progress.size() - 1), progress.toString());
  }
}
