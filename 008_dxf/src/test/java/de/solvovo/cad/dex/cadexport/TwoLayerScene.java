package de.solvovo.cad.dex.cadexport;

import de.jreality.scene.SceneGraphComponent;
import de.solvovo.cad.dex.cadimport.obj.OBJImporterImplementation;
import de.solvovo.cad.scene.ExportScene;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The scene the exporter tests write: two OBJ files imported as the app does, joined into one
 * scene. Layer "A" (visible): a grey point at (5,5,5), a green line (0,0,1)-(10,10,1) and a blue
 * square (0,0,0)-(10,10,0) of two triangles; layer "B" (hidden): a line and a triangle at
 * 100..110. Extents (from A) are (0,0,0)-(10,10,5).
 */
public class TwoLayerScene
{
  public static ExportScene create(Path dir) throws Exception
  {
    ExportScene scene = load(dir.resolve("a.obj"),
        "v 5 5 5 0.5 0.5 0.5\nv 0 0 1 0 1 0\nv 10 10 1 0 1 0\n"
        + "v 0 0 0 0 0 1\nv 10 0 0 0 0 1\nv 10 10 0 0 0 1\nv 0 10 0 0 0 1\n"
        + "p 1\nl 2 3\nf 4 5 6\nf 4 6 7\n");
    scene.getRoot().getChildComponent(0).setName("A");

    SceneGraphComponent hidden = load(dir.resolve("b.obj"),
        "v 100 100 100\nv 110 100 100\nv 100 110 100\nl 1 2\nf 1 2 3\n").getRoot().getChildComponent(0);
    hidden.setName("B");
    hidden.setVisible(false);
    scene.getRoot().addChild(hidden);
    return scene;
  }

  private static ExportScene load(Path file, String obj) throws Exception
  {
    Files.writeString(file, obj);
    OBJImporterImplementation importer = new OBJImporterImplementation();
    importer.importFile(file.toString(), null);
    return new ExportScene(importer, file.toString());
  }
}
