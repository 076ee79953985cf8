/*
 * Holds the symbol streams of one compressed mesh and turns them into triangles. read decodes
 * eight face-degree lists, the vertex valence, group and flag lists, the face attribute masks, a
 * raw long array and the split-face lists. It chains all of them into one hash that must match the
 * stored checksum, and then reads the vertex records. getValues hands the streams to a
 * TopologyDecoder, and getTriangles fans the decoded rings into triangles and caches the result.
 * Only one of the two mask field sets is filled, chosen by the file version.
 */
package de.solvovo.cad.dex.cadimport.jt.model;

import de.solvovo.cad.dex.cadimport.jt.codec.IntegerSequenceDecoder;
import de.solvovo.cad.u3d.predict.Predictor;
import de.solvovo.cad.dex.cadimport.jt.codec.ArrayDecoder;
import de.solvovo.cad.dex.cadimport.jt.mesh.TopologyDecoder;
import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ImportException;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Compressed mesh data object.
 */
public class LodList {
    /**
     * Eight lists, one per face-degree context, kept in stream order.
     */
    private List faceDegrees;

    /**
     * getTriangles reads entry i as the length of ring i in the decoded record list.
     */
    private List vertexValences;

    /**
     * Indexed in step with vertexValences. A negative entry makes getTriangles skip that face
     * without consuming any records.
     */
    private List vertexGroups;

    private List vertexFlags;

    private List faceAttributeMasks;

    private List faceAttributeMask8_30;

    private List faceAttributeMask8_4;

    /**
     * Filled only for version 10 and later. The three pre-10 mask fields are then null, and for
     * older files it is the other way round.
     */
    private List faceAttributeMasksV10;

    private List faceAttributeMask8_30V10;

    /**
     * Read straight from the buffer with readLongArray rather than through a sequence decoder, in
     * both versions.
     */
    private long[] highDegreeFaceAttributeMasks;

    private List splitFaceSyms;

    private List splitFacePositions;

    private CompressedVertexData topologicallyCompressedVertexRecords;

    /**
     * Null until the first getTriangles call, which builds and caches it.
     */
    private List triangles;

    public LodList(List faceDegrees, List vertexValences, List vertexGroups, List vertexFlags, List faceAttributeMasks,
            List faceAttributeMask8_30, List faceAttributeMask8_4,List faceAttributeMasksV10,List faceAttributeMask8_30V10, long[] highDegreeFaceAttributeMasks,
            List splitFaceSyms, List splitFacePositions, CompressedVertexData topologicallyCompressedVertexRecords)
    {
        this.faceDegrees = faceDegrees;
        this.vertexValences = vertexValences;
        this.vertexGroups = vertexGroups;
        this.vertexFlags = vertexFlags;
        this.faceAttributeMasks = faceAttributeMasks;
        this.faceAttributeMask8_30 = faceAttributeMask8_30;
        this.faceAttributeMask8_4 = faceAttributeMask8_4;
        this.faceAttributeMasksV10 = faceAttributeMasksV10;
        this.faceAttributeMask8_30V10 = faceAttributeMask8_30V10;
        this.highDegreeFaceAttributeMasks = highDegreeFaceAttributeMasks;
        this.splitFaceSyms = splitFaceSyms;
        this.splitFacePositions = splitFacePositions;
        this.topologicallyCompressedVertexRecords = topologicallyCompressedVertexRecords;
    }

    public List getValues() {
        // Each call builds a fresh TopologyDecoder and decodes every symbol again, so callers that
        // need the result repeatedly should keep it.
        TopologyDecoder fd = new TopologyDecoder();
        fd.setSymbols(vertexValences, faceDegrees,vertexGroups, vertexFlags, faceAttributeMasks, faceAttributeMask8_30, faceAttributeMask8_4,
                faceAttributeMasksV10,faceAttributeMask8_30V10,
                highDegreeFaceAttributeMasks, splitFaceSyms, splitFacePositions);
        return fd.decodeSymbols();
    }

    /**
     * The triangles of the decoded mesh, three vertex record indices each: the faces (dual vertices
     * of getValues, ring after ring, a ring as long as the face's valence) cut into fans. Faces of
     * a negative group (holes) give no ring in getValues and no triangle here.
     */
    public List getTriangles() {
        if (triangles == null) {
            // Element 1 of the decoded result is taken as the flat list of vertex record indices.
            // A result with fewer than two elements makes get throw IndexOutOfBoundsException.
            List records = (List) getValues().get(1);
            triangles = new ArrayList();
            // k marks the start of the current ring in records. It advances only for faces that
            // are kept.
            for (int i = 0, k = 0; i < vertexValences.size(); i++) {
                if (((Number) vertexGroups.get(i)).intValue() < 0) {
                    continue;
                }
                int valence = ((Number) vertexValences.get(i)).intValue();
                // A ring of valence v gives v - 2 triangles, all sharing records[k]. For valence 4
                // at k = 0 this yields (r0, r1, r2) and (r0, r2, r3). A valence below 3 yields no
                // triangle but still moves k on by its valence.
                for (int j = 1; j + 1 < valence; j++) {
                    triangles.add(records.get(k));
                    triangles.add(records.get(k + j));
                    triangles.add(records.get(k + j + 1));
                }
                k += valence;
            }
        }
        return triangles;
    }

    public CompressedVertexData getVertexData() {
        return topologicallyCompressedVertexRecords;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append("   faceDegrees: ").append(faceDegrees).append("\n");
        sb.append("   vertexValences: ").append(vertexValences).append("\n");
        sb.append("   vertexGroups: ").append(vertexGroups).append("\n");
        sb.append("   vertexFlags: ").append(vertexFlags).append("\n");
        sb.append("   faceAttributeMasks: ").append(faceAttributeMasks).append("\n");
        sb.append("   faceAttributeMask8_30: ").append(faceAttributeMask8_30).append("\n");
        sb.append("   faceAttributeMask8_4: ").append(faceAttributeMask8_4).append("\n");
        sb.append("   highDegreeFaceAttributeMasks: ").append(Arrays.toString(highDegreeFaceAttributeMasks)).append("\n");
        sb.append("   splitFaceSyms: ").append(splitFaceSyms).append("\n");
        sb.append("   splitFacePositions: ").append(splitFacePositions).append("\n");
        sb.append("   topologicallyCompressedVertexRecords: ").append(topologicallyCompressedVertexRecords).append("\n");

        return sb.toString();
    }

    public static LodList read(ReaderState state) throws ImportException {
        ByteBuffer buffer = state.getBuffer();

        List faceDegrees = new ArrayList();

        List vertexValences = null;

        List vertexGroups = null;

        List vertexFlags = null;

        List faceAttributeMasks = null;

        List faceAttributeMask8_30 = null;

        List faceAttributeMask8_4 = null;

        List faceAttributeMasksV10 = null;

        List faceAttributeMask8_30V10 = null;

        long[] highDegreeFaceAttributeMasks = null;

        List splitFaceSyms = null;

        List splitFacePositions = null;

        // Running hash over every decoded stream. Its start value of 0 and the exact order of the
        // hash calls below decide the result, so any reordering fails the check.
        long checksum = 0;

        if (state.getVersion()<10.0) {

            // The eight degree lists are read back to back, with no count for them in the stream.
            for (int i = 0; i < 8; i++) {
                List faceDegreesInner = ArrayDecoder.decode(state, Predictor.PredNULL);

                faceDegrees.add(faceDegreesInner);
            }

            vertexValences = ArrayDecoder.decode(state, Predictor.PredNULL);
            vertexGroups = ArrayDecoder.decode(state, Predictor.PredNULL);
            // Vertex flags and split-face symbols use Lag1 prediction, and the other streams use
            // none.
            vertexFlags = ArrayDecoder.decode(state, Predictor.PredLag1);

            faceAttributeMasks = new ArrayList();

            for (int i = 0; i < 8; i++) {
                List faceAttributeMasksInner = ArrayDecoder.decode(state, Predictor.PredNULL);

                faceAttributeMasks.add(faceAttributeMasksInner);
            }

            faceAttributeMask8_30 = ArrayDecoder.decode(state, Predictor.PredNULL);
            faceAttributeMask8_4 = ArrayDecoder.decode(state, Predictor.PredNULL);
            highDegreeFaceAttributeMasks = BinaryReader.readLongArray(buffer);
            splitFaceSyms = ArrayDecoder.decode(state, Predictor.PredLag1);
            splitFacePositions = ArrayDecoder.decode(state, Predictor.PredNULL);

            // Hashing starts only after every stream has been read and repeats the read order,
            // using the lists as the decoders returned them.
            for (int i = 0; i < 8; i++) {
                checksum = BinaryReader.hash(BinaryReader.toLongArray((List)faceDegrees.get(i)), checksum);
            }
            long result = BinaryReader.hash(BinaryReader.toLongArray(vertexValences), checksum);

            result = BinaryReader.hash(BinaryReader.toLongArray(vertexGroups), result);

            result = BinaryReader.hash(BinaryReader.toLongArray(vertexFlags), result);

            for (int i = 0; i < 8; i++) {
                result = BinaryReader.hash(BinaryReader.toLongArray((List)faceAttributeMasks.get(i)), result);
            }

            result = BinaryReader.hash(BinaryReader.toLongArray(faceAttributeMask8_30), result);
            result = BinaryReader.hash(BinaryReader.toLongArray(faceAttributeMask8_4), result);
            result = BinaryReader.hash(highDegreeFaceAttributeMasks, result);
            result = BinaryReader.hash(BinaryReader.toLongArray(splitFaceSyms), result);
            result = BinaryReader.hash(BinaryReader.toLongArray(splitFacePositions), result);
            // checksum takes the final value of the whole chain.
            checksum = result;

        } else {
            // From version 10 on, every stream comes from IntegerSequenceDecoder, and there is no
            // faceAttributeMask8_4 stream, so it takes no part in reading or hashing.
            for (int i = 0; i < 8; i++) {
                List faceDegreesInner = IntegerSequenceDecoder.decodeWithPredictor(state, Predictor.PredNULL);

                faceDegrees.add(faceDegreesInner);
            }

            vertexValences = IntegerSequenceDecoder.decodeWithPredictor(state, Predictor.PredNULL);
            vertexGroups = IntegerSequenceDecoder.decodeWithPredictor(state, Predictor.PredNULL);
            vertexFlags = IntegerSequenceDecoder.decodeWithPredictor(state, Predictor.PredLag1);

            faceAttributeMasksV10 = new ArrayList();

            for (int i = 0; i < 8; i++) {
                List faceAttributeMasksInner = IntegerSequenceDecoder.decodeWithPredictor(state, Predictor.PredNULL);

                faceAttributeMasksV10.add(faceAttributeMasksInner);
            }

            faceAttributeMask8_30V10 = IntegerSequenceDecoder.decodeWithPredictor(state, Predictor.PredNULL);
            // The raw long array keeps the same place in the stream as in the older layout, right
            // after the last mask list.
            highDegreeFaceAttributeMasks = BinaryReader.readLongArray(buffer);
            splitFaceSyms = IntegerSequenceDecoder.decodeWithPredictor(state, Predictor.PredLag1);
            splitFacePositions = IntegerSequenceDecoder.decodeWithPredictor(state, Predictor.PredNULL);

            for (int i = 0; i < 8; i++) {
                checksum = BinaryReader.hash(BinaryReader.toLongArray((List)faceDegrees.get(i)), checksum);
            }
            long result = BinaryReader.hash(BinaryReader.toLongArray(vertexValences), checksum);

            result = BinaryReader.hash(BinaryReader.toLongArray(vertexGroups), result);

            result = BinaryReader.hash(BinaryReader.toLongArray(vertexFlags), result);

            for (int i = 0; i < 8; i++) {
                result = BinaryReader.hash(BinaryReader.toLongArray((List)faceAttributeMasksV10.get(i)), result);
            }

            result = BinaryReader.hash(BinaryReader.toLongArray(faceAttributeMask8_30V10), result);
            result = BinaryReader.hash(highDegreeFaceAttributeMasks, result);

            result = BinaryReader.hash(BinaryReader.toLongArray(splitFaceSyms), result);
            result = BinaryReader.hash(BinaryReader.toLongArray(splitFacePositions), result);
            checksum = result;
        }

        // The stored checksum follows the symbol streams and is compared with the computed hash as
        // a plain long.
        long readChecksum = BinaryReader.readUnsignedLong(buffer);

        // A mismatch throws IllegalArgumentException, not ImportException, and stops the read
        // before any vertex record is read.
        if (checksum != readChecksum) {
            throw new IllegalArgumentException("ERROR: Read values lead to wrong hash (expected: " + readChecksum + "): "
                    + checksum);
        }

        // Vertex records follow the checksum in the stream, so they are read only once it has
        // matched.
        CompressedVertexData topologicallyCompressedVertexRecords = CompressedVertexData
                .read(state);

        return new LodList(faceDegrees, vertexValences, vertexGroups, vertexFlags, faceAttributeMasks,
                faceAttributeMask8_30, faceAttributeMask8_4,faceAttributeMasksV10,faceAttributeMask8_30V10, highDegreeFaceAttributeMasks, splitFaceSyms,
                splitFacePositions, topologicallyCompressedVertexRecords);
    }
}
