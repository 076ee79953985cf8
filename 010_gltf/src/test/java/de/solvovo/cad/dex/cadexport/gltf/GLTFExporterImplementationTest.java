/*
 * Exports to glTF and checks the result by reading it back with the jgltf reader. The output path
 * becomes a directory holding numbered model files, models.js and productstructure.json. The tests
 * cover skipping hidden layers, merging all layers into one file when the fourth exportFile
 * argument is true, and choosing the index width from the largest index.
 */
package de.solvovo.cad.dex.cadexport.gltf;

import de.javagl.jgltf.model.AccessorModel;
import de.javagl.jgltf.model.AccessorShortData;
import de.javagl.jgltf.model.GltfConstants;
import de.javagl.jgltf.model.GltfModel;
import de.javagl.jgltf.model.MeshPrimitiveModel;
import de.javagl.jgltf.model.io.GltfModelReader;
import de.jreality.geometry.IndexedFaceSetFactory;
import de.solvovo.cad.dex.cadexport.TwoLayerScene;
import de.solvovo.cad.scene.ExportScene;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GLTFExporterImplementationTest
{
  @TempDir
  Path dir;

  /** The directory gets one glTF file per visible layer with faces, the product structure and models.js. */
  @Test
  void writesGltfDirectory() throws Exception
  {
    // The ".gltf" name is used as a directory, and the files checked below are resolved inside it.
    Path out = dir.resolve("model.gltf");
    new GLTFExporterImplementation().exportFile(out.toString(), TwoLayerScene.create(dir), null);

    // Only "1.gltf" exists because hidden layer B gets no model file.
    assertArrayEquals(new String[]{"1.gltf", "models.js", "productstructure.json"}, sorted(out));
    MeshPrimitiveModel square = primitive(out.resolve("1.gltf"));
    // The square's four vertices are shared by both triangles, giving 4 positions and colours but
    // 6 indices; layer A's point and line add nothing to the mesh.
    assertEquals(4, square.getAttributes().get("POSITION").getCount());
    assertEquals(4, square.getAttributes().get("COLOR_0").getCount());
    assertEquals(6, square.getIndices().getCount());
    String models = Files.readString(out.resolve("models.js"));
    // models.js maps the absolute path of each model file to its layer name.
    assertTrue(models.contains(out.resolve("1.gltf").toAbsolutePath() + "':'A'"), models);
    assertTrue(models.contains("var boundingBoxMaximum = [10.0, 10.0, 5.0];"), models);
    assertTrue(models.contains("var productStructureFile = \"model.gltf/productstructure.json\";"), models);
    // The product structure still lists hidden layer B.
    assertTrue(Files.readString(out.resolve("productstructure.json")).contains("{\"title\": \"B\", \"select\": true}"));
  }

  /** Coloured layers go into one merged file; otherwise each visible layer gets its own. */
  @Test
  void mergesLayersOnlyWhenAsked() throws Exception
  {
    ExportScene scene = TwoLayerScene.create(dir);
    // With B visible, merging gives 4 square vertices plus B's 3 triangle vertices, so 7
    // positions, and 6 + 3 = 9 indices.
    scene.getRoot().getChildComponent(1).setVisible(true);
    GLTFExporterImplementation exporter = new GLTFExporterImplementation();

    exporter.exportFile(dir.resolve("merged.glb").toString(), scene, null, true);
    assertArrayEquals(new String[]{"1.glb", "models.js", "productstructure.json"}, sorted(dir.resolve("merged.glb")));
    MeshPrimitiveModel all = primitive(dir.resolve("merged.glb").resolve("1.glb"));
    assertEquals(7, all.getAttributes().get("POSITION").getCount());
    assertEquals(9, all.getIndices().getCount());

    // The same exporter instance is reused; without merging, each visible layer gets its own file,
    // and 2.glb holds B's single triangle.
    exporter.exportFile(dir.resolve("layers.glb").toString(), scene, null, false);
    assertArrayEquals(new String[]{"1.glb", "2.glb", "models.js", "productstructure.json"}, sorted(dir.resolve("layers.glb")));
    assertEquals(3, primitive(dir.resolve("layers.glb").resolve("2.glb")).getIndices().getCount());
  }

  /** Index width follows the largest index, not the index count: one face reaching vertex 299 needs shorts. */
  @Test
  void widensIndicesForLargeVertexIndex() throws Exception
  {
    // Fills 300 vertices on a grid, x = i/30 and y = (i % 30)/3, so vertex 299 sits at about
    // (9.97, 9.67); the face uses only three of them.
    double[] coords = new double[300 * 3];
    for (int i = 0; i < 300; i++) {
      coords[i * 3] = i / 30.0;
      coords[i * 3 + 1] = i % 30 / 3.0;
    }
    IndexedFaceSetFactory faces = new IndexedFaceSetFactory();
    faces.setVertexCount(300);
    faces.setVertexCoordinates(coords);
    faces.setVertexColors(new double[300 * 3]);
    faces.setVertexNormals(new double[300 * 3]);
    faces.setFaceCount(1);
    faces.setFaceIndices(new int[]{0, 149, 299});
    faces.update();
    ExportScene scene = TwoLayerScene.create(dir);
    scene.getRoot().getChildComponent(0).getChildComponent(2).setGeometry(faces.getIndexedFaceSet());

    Path out = dir.resolve("model.gltf");
    new GLTFExporterImplementation().exportFile(out.toString(), scene, null);

    AccessorModel indices = primitive(out.resolve("1.gltf")).getIndices();
    // Three indices would fit in bytes, but the largest index, 299, is above 255, so unsigned
    // shorts are required.
    assertEquals(GltfConstants.GL_UNSIGNED_SHORT, indices.getComponentType());
    AccessorShortData data = (AccessorShortData) indices.getAccessorData();
    assertArrayEquals(new int[]{0, 149, 299}, new int[]{data.getInt(0), data.getInt(1), data.getInt(2)});
  }

  /**
   * Reads a model file, requires exactly one mesh, and returns that mesh's first primitive.
   */
  private static MeshPrimitiveModel primitive(Path file) throws Exception
  {
    GltfModel model = new GltfModelReader().read(file);
    assertEquals(1, model.getMeshModels().size());
    return model.getMeshModels().get(0).getMeshPrimitiveModels().get(0);
  }

  /**
   * Returns the file names of the output directory in sorted order; if the exporter created no
   * directory, list returns null and the sort throws.
   */
  private static String[] sorted(Path directory)
  {
    String[] names = new File(directory.toString()).list();
    Arrays.sort(names);
    return names;
  }
}
