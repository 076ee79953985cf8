/*
 * Reads a box from the state's buffer as six consecutive floats, first the corner x1, y1, z1, then
 * x2, y2, z2, advancing the shared buffer past them, and builds a BoundingBox from them.
 */
package de.solvovo.cad.dex.cadimport.jt.model;

import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;

import java.nio.ByteBuffer;

public class BoundingBox {

    /**
     * Creates a new bounding box.
     */
    public BoundingBox(final float x1, final float y1, final float z1, final float x2, final float y2, final float z2) {}

    public static BoundingBox read(final ReaderState readerState) {
        final ByteBuffer buffer = readerState.getBuffer();
        // The read order must match the file layout, since each call consumes the next float.
        final float x1 = BinaryReader.readFloat(buffer);
        final float y1 = BinaryReader.readFloat(buffer);
        final float z1 = BinaryReader.readFloat(buffer);
        final float x2 = BinaryReader.readFloat(buffer);
        final float y2 = BinaryReader.readFloat(buffer);
        final float z2 = BinaryReader.readFloat(buffer);

        return new BoundingBox(x1, y1, z1, x2, y2, z2);
    }
}
