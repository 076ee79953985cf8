package de.solvovo.cad.dex.cadexport.obj;

import de.solvovo.cad.dex.cadexport.TwoLayerScene;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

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
}
