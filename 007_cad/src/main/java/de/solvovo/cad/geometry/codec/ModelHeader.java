package de.solvovo.cad.geometry.codec;

import de.solvovo.cad.codec.DoubleArrayDecoder;
import de.solvovo.cad.codec.Predictor;
import de.solvovo.cad.codec.SymbolSequenceDecoder;
import de.solvovo.cad.reader.BinaryReader;
import de.solvovo.cad.reader.JtFormatException;
import de.solvovo.cad.reader.ReaderState;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * Model header.
 */
public class ModelHeader {

    public ModelHeader(int id, int countVersion, int count, List types, List faceLodCount, LodBlock lodBlock,
            ClodLists clodLists)
    {
    }

    public static ModelHeader read(ReaderState state, int[] edgeData) throws JtFormatException {
        ByteBuffer buffer = state.getBuffer();

        int version = -1;

        if (state.getScale() >= 9.0) {
            version = BinaryReader.readByte(buffer);
            if (version != 1) {
                throw new IllegalArgumentException("Found invalid version number: " + version);
            }
        }

        int id = BinaryReader.readInt(buffer);

        int countVersion = BinaryReader.readInt(buffer);

        if (countVersion != 1) {
            throw new IllegalArgumentException("Found invalid version number: " + countVersion);
        }

        int count = BinaryReader.readInt(buffer);

        List types = null;
        List faceLodCount = null;
        LodBlock lodBlock = null;
        ClodLists clodLists = null;

        if (count > 0) {
            if (state.getScale() < 9.0) {
                types = DoubleArrayDecoder.decodeWithPredictor(state, Predictor.PredLag1);
            } else {
                types = SymbolSequenceDecoder.decodeWithPredictor(state, Predictor.PredLag1);

            }

            if (types.contains(new Integer(1))) {
                if (state.getScale() < 9.0) {
                    faceLodCount = DoubleArrayDecoder.decodeWithPredictor(state, Predictor.PredLag1);
                } else {
                    lodBlock = LodBlock.read(state);
                }
            }

            if (types.contains(new Integer(2))) {
                clodLists = ClodLists.read(state);
            }
        }

        return new ModelHeader(id, countVersion, count, types, faceLodCount, lodBlock, clodLists);
    }
}
