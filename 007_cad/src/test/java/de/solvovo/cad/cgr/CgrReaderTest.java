/*
 * Covers two parts of CGR reading. CgrReader.main reads a file of a fixed name, so the first test
 * writes a generated CGR file under that name and checks the console dump: the entry tree, the
 * vertex list and the byte-count check. The second test calls Blocks.readBlocks directly on a
 * hand-built ByteBuffer.
 */
package de.solvovo.cad.cgr;

import de.solvovo.cad.cgr.parser.entry.Blocks;
import de.solvovo.cad.cgr.parser.entry.StorageType;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

public class CgrReaderTest {

    /** The file name CgrReader.main reads; on Linux one file of that name in the working directory. */
    private static final File FIXED = new File("D:\\EclipseWorkspace\\CADFiles\\CGR\\AllCGRFiles\\1101610\\Product1.cgr");

    @Test
    void dumpPrintsTheEntryTreeVerticesAndByteCheck() throws Exception {
        // The test is skipped rather than overwriting an existing file of that name, and the file
        // it writes is deleted in finally even if main fails.
        assumeFalse(FIXED.exists(), "a file of the fixed name is already there");
        Files.write(FIXED.toPath(), CgrFiles.file(CgrFiles.twoColouredFaces()));
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(buffer, true));
        try {
            CgrReader.main(new String[0]);
        } finally {
            System.setOut(out);
            Files.delete(FIXED.toPath());
        }
        String printed = buffer.toString();
        // Entry ids join the ids of their ancestors with underscores. The bracketed number is −1
        // for entries without a block and the block size otherwise; CgrFiles gives MAIN the size
        // 4.
        assertTrue(printed.contains("1 ... Root Entry [-1]\n1_2 ... MAIN [4]\n1_3 ... SceneGraph [-1]\n1_3_4 ... MainDataStream ["), printed);
        // [21] is 7 vertices × 3 coordinates.
        assertTrue(printed.contains("   vertices: [21] [0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 1.0, 1.0, 0.0, 0.0, 1.0,"), printed);
        assertTrue(printed.contains("INFO: Read exactly all expected bytes"), printed);
    }

    @Test
    void blockListKeepsTheLastBlockAndChecksTheStorageType() throws Exception {
        ByteBuffer b = ByteBuffer.allocate(64);
        // A count of 2 is followed by two blocks of five ints, (8,100,100,0,0) and
        // (30,12,12,100,0). readBlocks keeps the last block's offset 30 and size 12 and consumes 4
        // + 2 × 20 = 44 bytes.
        b.putInt(2).putInt(8).putInt(100).putInt(100).putInt(0).putInt(0).putInt(30).putInt(12).putInt(12).putInt(100).putInt(0);
        b.flip();
        Blocks blocks = Blocks.readBlocks(b, StorageType.STGTY_STREAM);
        assertEquals(30, blocks.getOffset());
        assertEquals(12, blocks.getSize());
        assertEquals(44, b.position());
        b.position(0);
        // Rewinding to 0 re-parses the same bytes, which are then refused under the root storage
        // type.
        Exception e = assertThrows(Exception.class, () -> Blocks.readBlocks(b, StorageType.STGTY_ROOT));
        assertEquals("Found unsupported storage type: STGTY_ROOT", e.getMessage());
    }
}
