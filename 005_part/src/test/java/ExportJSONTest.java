/*
 * Runs the ExportJSON command-line entry on a sample JT file. It expects a folder named after the
 * input with ".json" appended, holding a models.js that names both layers and a 1.json that
 * contains a "vertices" key.
 */
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.solvovo.cad.dex.cadimport.jt.JtSample;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExportJSONTest
{
  @TempDir
  Path dir;

  @Test
  void writesAJsonFolderWithOneModelPerLayer() throws Exception
  {
    Path jt = JtSample.write(dir, "model.jt");

    ExportJSON.main(new String[] {jt.toString()});

    Path folder = dir.resolve("model.jt.json");
    assertTrue(Files.isDirectory(folder));
    String models = Files.readString(folder.resolve("models.js"));
    assertTrue(models.contains("Layer A") && models.contains("Layer B"), models);
    assertTrue(Files.readString(folder.resolve("1.json")).contains("\"vertices\""));
  }
}
