/*
 * Reads one level-of-detail record of a mesh, whose layout depends on the file version held by the
 * reader state. At version 9 and above it checks a record version of 1, reads an offset and then
 * dispatches on the reference type: vertex-kind shapes read TopologyData, all others
 * CompressedTopoMeshData, and the result is held in the matching field for the two getters.
 * Version 10 adds an optional header between the offset and the payload. Versions 8 and below read
 * only fixed header values through the other constructor.
 */
package de.solvovo.cad.dex.cadimport.jt.model;

import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ImportException;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;
import de.solvovo.cad.dex.cadimport.jt.model.attributes.BaseShape;
import de.solvovo.cad.dex.cadimport.jt.model.compression.AttributeCoder;

import java.nio.ByteBuffer;

/**
 * Triangle MeshSet
 */
public class TopoMeshLodData {

    /**
     * Set by read when the reference type is not the vertex kind; otherwise null.
     */
    private CompressedTopoMeshData compressedLodData = null;
    /**
     * Set by read when the reference type is the vertex kind; otherwise null.
     */
    private TopologyData topologicallyCompressedLodData = null;

    public final static String typeGuid = "10dd10b0-2ac8-11d1-9b-6b-0-80-c7-bb-59-97";

    public TopoMeshLodData(
            final int version,
            final int byteStreamChunkSize,
            final AttributeCoder numberOfBits,
            final int firstValue,
            final int secondValue,
            final int thirdValue
    ) {
    }

    /**
     * read passes exactly one non-null payload, chosen by the reference type.
     */
    public TopoMeshLodData(
            final int version,
            final long offset,
            final CompressedTopoMeshData compressedLodData,
            final TopologyData topologicallyCompressedLodData) {
        this.compressedLodData = compressedLodData;
        this.topologicallyCompressedLodData = topologicallyCompressedLodData;
    }

    public CompressedTopoMeshData getCompressedLodData() {
        return this.compressedLodData;
    }

    public TopologyData getTopologicallyCompressedLodData() {
        return this.topologicallyCompressedLodData;
    }

    @Override
    public String toString() {
        StringBuffer result = new StringBuffer();
        result.append("VertexShapeLODData.TopoMeshCompressedLODData:\n").append(this.compressedLodData).append("\n");
        result.append("VertexShapeLODData.TopoMeshTopologicallyCompressedLODData:\n").append(this.topologicallyCompressedLodData).append("\n");
        return result.toString();
    }

    /**
     * Reads the data at the current buffer position.<br>
     *
     * @param stateReader
     * @param referenceType
     * @return
     */
    public static TopoMeshLodData read(
        final ReaderState stateReader,
        final byte referenceType
    )
            throws ImportException {
        final ByteBuffer bitStream = stateReader.getBuffer();
        // The layout depends on file version. From 10: short version, offset, optional header, payload.
        // From 9: byte version, offset, payload. From 8: byte version, chunk size, coder. Below 8:
        // three ints only.
        if (stateReader.getVersion() >= 10.0) {
            // Version 10 stores the record version as a 16-bit value, and only 1 is accepted.
            int version = BinaryReader.readShort(bitStream);
            if (version != 1) {
                throw new IllegalArgumentException("Found invalid version number: " + version);
            }
            // A 64-bit offset follows the version in both the version 10 and version 9 layouts.
            long this_offset = BinaryReader.readLong(bitStream);

            // A nonzero flag byte means a header of a byte, a GUID, a short and an int comes next;
            // these have to be consumed so the payload read below starts at the right position.
            // With a zero flag nothing more is read here.
            int has_data = BinaryReader.readByte(bitStream);
            if (has_data != 0) {
                int the_miQuadricSimplificationFlag = BinaryReader.readByte(bitStream);
                Guid the_mxPredId = Guid.read(stateReader);
                int the_miSymbolicValueLOD = BinaryReader.readShort(bitStream);
                int the_miVertexCountLOD = BinaryReader.readInt(bitStream);
            }

            CompressedTopoMeshData vertexShapeCompressedRep = null;
            TopologyData topologicallyCompressedLodData = null;
            // KIND_VERTEX selects the topologically compressed form; every other reference type,
            // which is also passed on to the reader, gets the compressed mesh form.
            if (referenceType == BaseShape.KIND_VERTEX) {
                topologicallyCompressedLodData = TopologyData.read(stateReader);
            } else {
                vertexShapeCompressedRep = CompressedTopoMeshData.read(stateReader, referenceType);
            }

            return new TopoMeshLodData(
                    version, this_offset,
                    vertexShapeCompressedRep,
                    topologicallyCompressedLodData);
        }
        else if (stateReader.getVersion() >= 9.0) {
            // Version 9 keeps the same checks but stores the record version as a single byte and
            // has no optional header, so the payload follows the offset directly.
            int version = BinaryReader.readByte(bitStream);
            if (version != 1) {
                throw new IllegalArgumentException("Found invalid version number: " + version);
            }
            long this_offset = BinaryReader.readLong(bitStream);

            CompressedTopoMeshData vertexShapeCompressedRep = null;
            TopologyData topologicallyCompressedLodData = null;

            if (referenceType == BaseShape.KIND_VERTEX) {
                topologicallyCompressedLodData = TopologyData.read(stateReader);
            }
            else {
                vertexShapeCompressedRep = CompressedTopoMeshData.read(stateReader, referenceType);
            }

            return new TopoMeshLodData(
                    version,
                    this_offset,
                    vertexShapeCompressedRep,
                    topologicallyCompressedLodData);
        }
        else  if (stateReader.getVersion() >= 8.0) {
            // JT 8 stores this version as a 16-bit value.
            int version = BinaryReader.readShort(bitStream);
            if (stateReader.getVersion() < 8.0) {
                if ((version != 0) && (version != 1)) {
                    throw new IllegalArgumentException("Found invalid version number: " + version);
                }
            } else {
                if (version != 1) {
                    throw new IllegalArgumentException("Found invalid version number: " + version);
                }
            }
            // After the 16-bit version come a 32-bit chunk size and then an attribute coder block
            // read through the state reader.
            int byteStreamChunkSize = BinaryReader.readInt(bitStream);
            AttributeCoder the_miExponentBitmask = AttributeCoder.read(stateReader);
            
            return new TopoMeshLodData(
                    version,
                      byteStreamChunkSize,
                      the_miExponentBitmask,
                      -1, -1, -1);
        }
        else {
            // Below version 8 only three ints are read; arguments evaluate left to right, so they
            // fill firstValue, secondValue and thirdValue in stream order.
            return new TopoMeshLodData(
                    -1, -1, null,
                        BinaryReader.readInt(bitStream),
                        BinaryReader.readInt(bitStream),
                        BinaryReader.readInt(bitStream));
        }
    }
}
