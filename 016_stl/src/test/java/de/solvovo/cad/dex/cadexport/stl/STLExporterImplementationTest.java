/*
 * Exports to ASCII STL and compares every line: one facet per triangle of the visible square, with
 * points, lines and hidden layer B absent.
 */
package de.solvovo.cad.dex.cadexport.stl;

import de.solvovo.cad.dex.cadexport.TwoLayerScene;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class STLExporterImplementationTest
{
  @TempDir
  Path dir;

  /** One facet per face of the visible layers; points, lines and the hidden layer are left out. */
  @Test
  void writesVisibleFacets() throws Exception
  {
    Path out = dir.resolve("out.stl");
    new STLExporterImplementation().exportFile(out.toString(), TwoLayerScene.create(dir), null);

    List<String> stl = Files.readAllLines(out);
    // The strings are matched exactly, so normal components keep their sign, "-0.0" included, and
    // coordinates print as Java doubles.
    assertEquals(List.of(
        "solid",
        "  facet normal -0.0 0.0 -1.0",
        "    outer loop",
        "      vertex 0.0 0.0 0.0",
        "      vertex 10.0 0.0 0.0",
        "      vertex 10.0 10.0 0.0",
        "    endloop",
        "  endfacet",
        "  facet normal 0.0 -0.0 -1.0",
        "    outer loop",
        "      vertex 0.0 0.0 0.0",
        "      vertex 10.0 10.0 0.0",
        "      vertex 0.0 10.0 0.0",
        "    endloop",
        "  endfacet",
        "endsolid"), stl);
  }
}
