/*
 * Exports the test scene to a 3D PDF and reads it back. The checks cover one page, a title from
 * the source file, a 3D annotation whose stream holds U3D data, and a text table that counts only
 * the visible layer.
 */
package de.solvovo.cad.dex.cadexport.pdf3d;

import com.lowagie.text.pdf.PRStream;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import de.solvovo.cad.dex.cadexport.TwoLayerScene;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PDF3DExporterImplementationTest
{
  @TempDir
  Path dir;

  /** One page with the information table (counts of the visible layers only) and a 3D annotation holding the U3D stream. */
  @Test
  void writesPdfWith3DAnnotation() throws Exception
  {
    Path out = dir.resolve("out.pdf");
    new PDF3DExporterImplementation().exportFile(out.toString(), TwoLayerScene.create(dir), null);

    // No "out.pdf.u3d" file may remain next to the PDF.
    assertFalse(Files.exists(dir.resolve("out.pdf.u3d")));
    PdfReader pdf = new PdfReader(out.toString());
    assertEquals(1, pdf.getNumberOfPages());
    // The title uses "a.obj", the file name that TwoLayerScene passes to ExportScene.
    assertEquals("3D-PDF export of 'a.obj'", pdf.getInfo().get("Title"));
    PdfDictionary annotation = pdf.getPageN(1).getAsArray(PdfName.ANNOTS).getAsDict(0);
    assertEquals(new PdfName("3D"), annotation.get(PdfName.SUBTYPE));
    // Resolves the annotation's 3DD entry from its reference to the stream itself.
    PRStream u3d = (PRStream) PdfReader.getPdfObject(annotation.get(new PdfName("3DD")));
    assertEquals(new PdfName("U3D"), u3d.get(PdfName.SUBTYPE));
    byte[] data = PdfReader.getStreamBytes(u3d);
    // The stream bytes must begin with the ASCII text "U3D".
    assertEquals("U3D", new String(data, 0, 3, "US-ASCII"));

    String table = new PdfTextExtractor(pdf).getTextFromPage(1);
    assertTrue(table.contains("Maximum coordinate: 10.0, 10.0, 5.0"), table);
    // Layer B's line and face are not counted, which leaves one point, one line and two faces.
    assertTrue(table.contains("Number of points: 1"), table);
    assertTrue(table.contains("Number of lines: 1"), table);
    assertTrue(table.contains("Number of faces: 2"), table);
  }
}
