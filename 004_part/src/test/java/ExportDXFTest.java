/*
 * Runs the ExportDXF command-line entry on a sample JT file and reads the ".dxf" written next to
 * it. The test checks the number of 3DFACE entries and that both layer names appear as lines of
 * their own.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.solvovo.cad.dex.cadimport.jt.JtSample;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExportDXFTest
{
  @TempDir
  Path dir;

  @Test
  void writesTheTrianglesOfBothLayersAsDxfFaces() throws Exception
  {
    Path jt = JtSample.write(dir, "model.jt");

    ExportDXF.main(new String[] {jt.toString()});

    String dxf = Files.readString(dir.resolve("model.jt.dxf"));
    // The limit −1 keeps trailing empty pieces, so the count of pieces minus one equals the number
    // of occurrences even when "3DFACE" ends the text.
    assertEquals(3, dxf.split("3DFACE", -1).length - 1, dxf);
    assertTrue(dxf.contains("\nLayer A\n") && dxf.contains("\nLayer B\n"), dxf);
  }
}
