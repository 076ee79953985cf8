/*
 * Writes a sample JT file and runs the Export3DPDF command-line entry on it. It then expects a
 * file named after the input with ".pdf" appended in the same folder, starting with the %PDF
 * header and containing a "/3D" entry.
 */
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.solvovo.cad.dex.cadimport.jt.JtSample;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class Export3DPDFTest
{
  @TempDir
  Path dir;

  @Test
  void writesAPdfBesideTheJtFile() throws Exception
  {
    Path jt = JtSample.write(dir, "model.jt");

    Export3DPDF.main(new String[] {jt.toString()});

    Path pdf = dir.resolve("model.jt.pdf");
    assertTrue(Files.exists(pdf));
    // ISO-8859-1 maps every byte to one character, so the binary PDF can be searched as text
    // without decoding errors.
    String text = new String(Files.readAllBytes(pdf), StandardCharsets.ISO_8859_1);
    assertTrue(text.startsWith("%PDF"));
    assertTrue(text.contains("/3D"), "no 3D annotation");
  }
}
