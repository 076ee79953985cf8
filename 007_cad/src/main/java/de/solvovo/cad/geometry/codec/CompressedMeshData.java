package de.solvovo.cad.geometry.codec;

import de.solvovo.cad.codec.IntegerSequenceDecoder;
import de.solvovo.cad.codec.Predictor;
import de.solvovo.cad.codec.SymbolSequenceDecoder;
import de.solvovo.cad.codec.mesh.FaceDecoder;
import de.solvovo.cad.reader.BinaryReader;
import de.solvovo.cad.reader.JtFormatException;
import de.solvovo.cad.reader.ReaderState;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Compressed mesh data object.
 */
public class CompressedMeshData {
    private List faceDegrees;

    private List vertexValences;

    private List vertexGroups;

    private List vertexFlags;

    private List faceAttributeMasks;

    private List faceAttributeMask8_30;

    private List faceAttributeMask8_4;

    private List faceAttributeMasksV10;

    private List faceAttributeMask8_30V10;

    private long[] highDegreeFaceAttributeMasks;

    private List splitFaceSyms;

    private List splitFacePositions;

    private TopologicallyCompressedVertexRecords topologicallyCompressedVertexRecords;

    public CompressedMeshData(List faceDegrees, List vertexValences, List vertexGroups, List vertexFlags, List faceAttributeMasks,
            List faceAttributeMask8_30, List faceAttributeMask8_4,List faceAttributeMasksV10,List faceAttributeMask8_30V10, long[] highDegreeFaceAttributeMasks,
            List splitFaceSyms, List splitFacePositions, TopologicallyCompressedVertexRecords topologicallyCompressedVertexRecords)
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

    public List decodeFaces() {
        FaceDecoder fd = new FaceDecoder();
        fd.setInputs(vertexValences, faceDegrees,vertexGroups, vertexFlags, faceAttributeMasks, faceAttributeMask8_30, faceAttributeMask8_4,
                faceAttributeMasksV10,faceAttributeMask8_30V10,
                highDegreeFaceAttributeMasks, splitFaceSyms, splitFacePositions);
        return fd.decode();
    }

    public TopologicallyCompressedVertexRecords getTopologicallyCompressedVertexRecords() {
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

    public static CompressedMeshData read(ReaderState state) throws JtFormatException {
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

        long checksum = 0;

        if (state.getScale()<10.0) {

            for (int i = 0; i < 8; i++) {
                List faceDegreesInner = SymbolSequenceDecoder.decodeWithPredictor(state, Predictor.PredNULL);

                faceDegrees.add(faceDegreesInner);
            }

            vertexValences = SymbolSequenceDecoder.decodeWithPredictor(state, Predictor.PredNULL);
            vertexGroups = SymbolSequenceDecoder.decodeWithPredictor(state, Predictor.PredNULL);
            vertexFlags = SymbolSequenceDecoder.decodeWithPredictor(state, Predictor.PredLag1);

            faceAttributeMasks = new ArrayList();

            for (int i = 0; i < 8; i++) {
                List faceAttributeMasksInner = SymbolSequenceDecoder.decodeWithPredictor(state, Predictor.PredNULL);

                faceAttributeMasks.add(faceAttributeMasksInner);
            }

            faceAttributeMask8_30 = SymbolSequenceDecoder.decodeWithPredictor(state, Predictor.PredNULL);
            faceAttributeMask8_4 = SymbolSequenceDecoder.decodeWithPredictor(state, Predictor.PredNULL);
            highDegreeFaceAttributeMasks = BinaryReader.readLongArray(buffer);
            splitFaceSyms = SymbolSequenceDecoder.decodeWithPredictor(state, Predictor.PredLag1);
            splitFacePositions = SymbolSequenceDecoder.decodeWithPredictor(state, Predictor.PredNULL);

            for (int i = 0; i < 8; i++) {
                long listChecksum = BinaryReader.listChecksum((List)faceDegrees.get(i));

                checksum = BinaryReader.checksum(listChecksum, checksum);
            }
            long result = BinaryReader.checksum(BinaryReader.listChecksum(vertexValences), checksum);

            result = BinaryReader.checksum(BinaryReader.listChecksum(vertexGroups), result);

            long longSequencCheck = BinaryReader.sequenceChecksum(vertexFlags);
            result = BinaryReader.checksum(longSequencCheck, result);

            for (int i = 0; i < 8; i++) {
                result = BinaryReader.checksum(BinaryReader.listChecksum((List)faceAttributeMasks.get(i)), result);
            }

            result = BinaryReader.checksum(BinaryReader.listChecksum(faceAttributeMask8_30), result);
            result = BinaryReader.checksum(BinaryReader.listChecksum(faceAttributeMask8_4), result);
            result = BinaryReader.checksum(highDegreeFaceAttributeMasks, result);
            result = BinaryReader.checksum(BinaryReader.listChecksum(splitFaceSyms), result);
            result = BinaryReader.checksum(BinaryReader.listChecksum(splitFacePositions), result);
            checksum = result;

        } else {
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
            highDegreeFaceAttributeMasks = BinaryReader.readLongArray(buffer);
            splitFaceSyms = IntegerSequenceDecoder.decodeWithPredictor(state, Predictor.PredLag1);
            splitFacePositions = IntegerSequenceDecoder.decodeWithPredictor(state, Predictor.PredNULL);

            for (int i = 0; i < 8; i++) {
                long listChecksum = BinaryReader.listChecksum((List)faceDegrees.get(i));

                checksum = BinaryReader.checksum(listChecksum, checksum);
            }
            long result = BinaryReader.checksum(BinaryReader.listChecksum(vertexValences), checksum);

            result = BinaryReader.checksum(BinaryReader.listChecksum(vertexGroups), result);

            long longSequencCheck = BinaryReader.sequenceChecksum(vertexFlags);
            result = BinaryReader.checksum(longSequencCheck, result);

            for (int i = 0; i < 8; i++) {
                result = BinaryReader.checksum(BinaryReader.listChecksum((List)faceAttributeMasksV10.get(i)), result);
            }

            result = BinaryReader.checksum(BinaryReader.listChecksum(faceAttributeMask8_30V10), result);
            result = BinaryReader.checksum(highDegreeFaceAttributeMasks, result);

            result = BinaryReader.checksum(BinaryReader.listChecksum(splitFaceSyms), result);
            result = BinaryReader.checksum(BinaryReader.listChecksum(splitFacePositions), result);
            checksum = result;
        }

        long readChecksum = BinaryReader.readChecksum(buffer);

        if (checksum != readChecksum) {
            throw new IllegalArgumentException("ERROR: Read values lead to wrong hash (expected: " + readChecksum + "): "
                    + checksum);
        }

        TopologicallyCompressedVertexRecords topologicallyCompressedVertexRecords = TopologicallyCompressedVertexRecords
                .read(state);

        return new CompressedMeshData(faceDegrees, vertexValences, vertexGroups, vertexFlags, faceAttributeMasks,
                faceAttributeMask8_30, faceAttributeMask8_4,faceAttributeMasksV10,faceAttributeMask8_30V10, highDegreeFaceAttributeMasks, splitFaceSyms,
                splitFacePositions, topologicallyCompressedVertexRecords);
    }
}
