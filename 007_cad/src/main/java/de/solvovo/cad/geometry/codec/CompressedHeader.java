package de.solvovo.cad.geometry.codec;

import de.solvovo.cad.reader.BinaryReader;
import de.solvovo.cad.reader.ReaderState;

import java.nio.ByteBuffer;

public class CompressedHeader {

    public CompressedHeader(int bbCompressionLevel, int restartCompressionLevel, int vertexCoordCompressionLevel,
            float creaseAngle, ShapeMetadata shapeMetadata, TopoMeshIndexedFloats topologicallyCompressedData) {
    }

    public static CompressedHeader parse(ReaderState me) {

        ByteBuffer buffer  = me.getBuffer();

        return new CompressedHeader(BinaryReader.readInt(buffer), BinaryReader.readInt(buffer),
                BinaryReader.readInt(buffer), BinaryReader.readFloat(buffer),
                ShapeMetadata.read(me), TopoMeshIndexedFloats.read(me));
    }
}
