/*
 * Reads a model item header in stream order: three I32 compression levels, an F32 crease angle, a
 * shape metadata block and then indexed float data.
 */
package de.solvovo.cad.dex.cadimport.jt.model;

import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;

import java.nio.ByteBuffer;

public class ModelItem {

    public ModelItem(int bbCompressionLevel, int restartCompressionLevel, int vertexCoordCompressionLevel,
            float creaseAngle, ShapeMetadata shapeMetadata, IndexedFloatData topologicallyCompressedData) {
    }

    public static ModelItem read(ReaderState me) {

        ByteBuffer buffer  = me.getBuffer();

        // Java evaluates arguments left to right, so this argument order is the stream order, and
        // reordering the arguments would read bytes into the wrong fields.
        return new ModelItem(BinaryReader.readInt(buffer), BinaryReader.readInt(buffer),
                BinaryReader.readInt(buffer), BinaryReader.readFloat(buffer),
                ShapeMetadata.read(me), IndexedFloatData.read(me));
    }
}
