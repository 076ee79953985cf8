/*
 * Exports to the three.js JSON model format and checks the output directory. Unlike glTF, every
 * layer gets its own numbered file, hidden B included, unless the fourth exportFile argument asks
 * for one merged file. models.js and productstructure.json are written alongside.
 */
package de.solvovo.cad.dex.cadexport.json;

import de.jreality.scene.IndexedFaceSet;
import de.jreality.scene.data.Attribute;
import de.jreality.scene.data.DoubleArrayArray;
import de.solvovo.cad.dex.cadexport.TwoLayerScene;
import de.solvovo.cad.scene.ExportScene;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class JSONExporterImplementationTest
{
  @TempDir
  Path dir;

  /** One three.js model file per layer, the product structure and models.js. */
  @Test
  void writesOneFilePerLayer() throws Exception
  {
    Path out = dir.resolve("model.json");
    new JSONExporterImplementation().exportFile(out.toString(), TwoLayerScene.create(dir), null);

    assertArrayEquals(new String[]{"1.json", "2.json", "models.js", "productstructure.json"}, sorted(out));
    // Lines are joined with "|" so multi-line arrays such as "colors" can be matched; the tabs are
    // the file's own indentation.
    String square = Files.readString(out.resolve("1.json")).replace(System.lineSeparator(), "|");
    assertTrue(square.contains("\"vertices\"     : 4,"), square);
    assertTrue(square.contains("\"faces\"        : 2,"), square);
    // The single colour entry 255 is blue (0,0,1) packed as 0xRRGGBB.
    assertTrue(square.contains("\"colors\":[|\t\t255|\t],"), square); // blue
    // Hidden layer B is written too, and its one triangle counts as one face.
    assertTrue(Files.readString(out.resolve("2.json")).contains("\"faces\"        : 1,"));
    String models = Files.readString(out.resolve("models.js"));
    // models.js uses paths relative to the output, built with File.separator, while
    // productStructureFile is written with "/".
    assertTrue(models.contains("'model.json" + File.separator + "1.json':'A'"), models);
    assertTrue(models.contains("'model.json" + File.separator + "2.json':'B'"), models);
    assertTrue(models.contains("var productStructureFile = \"model.json/productstructure.json\";"), models);
    String structure = Files.readString(out.resolve("productstructure.json"));
    assertTrue(structure.contains("{\"title\": \"A\", \"select\": true},"), structure);
  }

  /** All layers in one file, under a single product structure node. */
  @Test
  void mergesLayersWhenAsked() throws Exception
  {
    Path out = dir.resolve("merged");
    new JSONExporterImplementation().exportFile(out.toString(), TwoLayerScene.create(dir), null, true);

    assertArrayEquals(new String[]{"1.json", "models.js", "productstructure.json"}, sorted(out));
    String all = Files.readString(out.resolve("1.json"));
    // The 4 square vertices plus B's 3 give 7 vertices, and 2 + 1 faces give 3.
    assertTrue(all.contains("\"vertices\"     : 7,"), all);
    assertTrue(all.contains("\"faces\"        : 3,"), all);
    // Merged output has a single product structure node named "RootNode" instead of one node per
    // layer.
    assertTrue(Files.readString(out.resolve("productstructure.json")).contains("{\"title\": \"RootNode\", \"select\": true}"));
  }

  /** A colour per face colours all corners of that face. */
  @Test
  void takesFaceColoursPerFace() throws Exception
  {
    ExportScene scene = TwoLayerScene.create(dir);
    IndexedFaceSet square = (IndexedFaceSet) scene.getRoot().getChildComponent(0).getChildComponent(2).getGeometry();
    // Sets two face colours, red and green, one for each of the square's triangles.
    square.setFaceAttributes(Attribute.COLORS, new DoubleArrayArray(new double[][]{{1, 0, 0}, {0, 1, 0}}));
    Path out = dir.resolve("faces.json");
    new JSONExporterImplementation().exportFile(out.toString(), scene, null);

    String model = Files.readString(out.resolve("1.json")).replace(System.lineSeparator(), "|");
    // Red (1,0,0) packs to 255 << 16 = 16711680, and green (0,1,0) packs to 255 << 8 = 65280.
    assertTrue(model.contains("\"colors\":[|\t\t16711680,|\t\t65280|\t],"), model);
    // Each face row ends with three colour indices, 0,0,0 for the first face and 1,1,1 for the
    // second, so every corner takes its own face's colour.
    assertTrue(model.contains("160, 0, 1, 2, 0, 0, 0, 0, 0, 0,|\t\t160, 0, 2, 3, 0, 0, 0, 1, 1, 1|"), model);
  }

  private static String[] sorted(Path directory)
  {
    String[] names = new File(directory.toString()).list();
    Arrays.sort(names);
    return names;
  }
}
