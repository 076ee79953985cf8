/*
 * Converts the pair list PAIRS to binary DXF bytes with DxfText.binary, once with two-byte and
 * once with one-byte group codes. It then reads those bytes back through BinaryReader and checks
 * that each group code comes back with its value as text, and that skipSection passes over the
 * rest of the pairs up to the next group code 0.
 */
package de.solvovo.cad.dxfaccess.loader;

import org.junit.jupiter.api.Test;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.util.Arrays;

import static de.solvovo.cad.dxfaccess.DxfText.binary;
import static de.solvovo.cad.dxfaccess.DxfText.pairs;
import static org.junit.jupiter.api.Assertions.*;

public class BinaryReaderTest {

    /** Strings, doubles, 16-bit and 32-bit integers (90-99, 1071) and a skipped run of pairs. */
    static final String PAIRS = pairs(0, "SECTION", 2, "ENTITIES", 10, "2.5", 62, "-3", 70, "300",
        90, "70000", 1071, "-2", 999, "skipped", 40, "1.0", 0, "EOF");

    @Test
    void readsEachGroupCodeWithItsValueType() throws Exception {
        for (boolean twoByteCodes : new boolean[] {true, false}) {
            byte[] file = binary(PAIRS, twoByteCodes);
            DxfReader reader = new BinaryReader(new BufferedInputStream(
                new ByteArrayInputStream(Arrays.copyOfRange(file, 22, file.length))));

            assertPair(reader, 0, "SECTION");
            assertPair(reader, 2, "ENTITIES");
            assertPair(reader, 10, "2.5");
            // 16-bit values are signed (a layer that is off has a negative colour)
            assertPair(reader, 62, "-3");
            assertPair(reader, 70, "300");
            assertPair(reader, 90, "70000");
            assertPair(reader, 1071, "-2");
            // Passes over 999 "skipped" and 40 "1.0" and stops before the 0 of EOF without
            // consuming it, so the next two assertions still see that pair.
            reader.skipSection();
            assertTrue(reader.isNextGroupZero());
            assertPair(reader, 0, "EOF");
        }
    }

    private static void assertPair(DxfReader reader, int code, String value) throws Exception {
        assertEquals(code, reader.readGroupCode());
        assertEquals(value, reader.readValue());
    }
}
