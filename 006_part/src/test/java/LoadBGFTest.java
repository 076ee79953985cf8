/*
 * Writes a BGF model with the helper from BGFImporterImplementationTest and captures System.out
 * while LoadBGF.main reads it. The printed summary must contain the layer count, the minimum and
 * maximum corners, the front and back materials, the load messages and the first entity's node
 * name, type and vertices.
 */
import de.solvovo.cad.dex.cadimport.bgf.BGFImporterImplementationTest;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertTrue;

public class LoadBGFTest {

    @Test
    void printsTheModelSummary(@TempDir Path dir) throws Exception {
        Path file = BGFImporterImplementationTest.writeModel(dir.resolve("model.bgf"));
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // Auto-flush pushes each println into the buffer, and the original stream is restored in
        // finally so later output goes to the console even if main throws.
        System.setOut(new PrintStream(buffer, true));
        try {
            LoadBGF.main(new String[]{file.toString()});
        } finally {
            System.setOut(out);
        }
        String printed = buffer.toString();
        assertTrue(printed.contains("Number of layers: 1"), printed);
        // The expected fragments join lines with "\n" and indent with spaces, so the match depends
        // on exactly these line ends and this indentation.
        assertTrue(printed.contains("   Minimum: 0.0, 0.0, 0.0\n   Maximum: 4.0, 3.0, 2.0"), printed);
        assertTrue(printed.contains("   F material: red\n   B material: blue"), printed);
        assertTrue(printed.contains("Load information:\n   INFO: Skipping byte"), printed);
        assertTrue(printed.contains("  Node name:      0\n  Entity type:    POLYLINE"), printed);
        assertTrue(printed.contains("  Vertices:       [0.0, 0.0, 0.0, 4.0, 0.0, 0.0]"), printed);
    }
}
