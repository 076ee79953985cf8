/*
 * Reads a versioned block made of an id, a count and up to three optional parts, which the decoded
 * type codes select. It checks two version fields along the way. Files below 9.0 decode the type
 * list and the face LOD counts with ArrayDecoder. From 9.0 on, the type list comes from the symbol
 * sequence decoder and the face LOD counts come from a LodBlock.
 */
package de.solvovo.cad.dex.cadimport.jt.model;


import de.solvovo.cad.u3d.predict.Predictor;
import de.solvovo.cad.dex.cadimport.jt.codec.ArrayDecoder;
import de.solvovo.cad.dex.cadimport.jt.codec.SymbolSequenceDecoder;
import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ImportException;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * Model header.
 */
public class IntArrayData {

    public IntArrayData(int id, int countVersion, int count, List types, List faceLodCount, LodBlock lodBlock,
            ClodLists clodLists)
    {
    }

    public static IntArrayData read(ReaderState state, int[] edgeData) throws ImportException {
        ByteBuffer buffer = state.getBuffer();

        int version = -1;

        // Only files of version 9.0 and later carry this leading byte, and it must equal 1.
        if (state.getVersion() >= 9.0) {
            version = BinaryReader.readByte(buffer);
            if (version != 1) {
                throw new IllegalArgumentException("Found invalid version number: " + version);
            }
        }

        int id = BinaryReader.readInt(buffer);

        int countVersion = BinaryReader.readInt(buffer);

        // This second version field appears in every file version and must also equal 1.
        if (countVersion != 1) {
            throw new IllegalArgumentException("Found invalid version number: " + countVersion);
        }

        int count = BinaryReader.readInt(buffer);

        List types = null;
        List faceLodCount = null;
        LodBlock lodBlock = null;
        ClodLists clodLists = null;

        // A count of zero or less ends the read here, so all four optional parts stay null.
        if (count > 0) {
            if (state.getVersion() < 9.0) {
                types = ArrayDecoder.decode(state, Predictor.PredLag1);
            } else {
                types = SymbolSequenceDecoder.decodeWithPredictor(state, Predictor.PredLag1);

            }

            // Type code 1 adds face LOD counts and type code 2 adds CLOD lists. When both are
            // present, they follow in that order in the stream, and a repeated code changes
            // nothing.
            if (types.contains(new Integer(1))) {
                if (state.getVersion() < 9.0) {
                    faceLodCount = ArrayDecoder.decode(state, Predictor.PredLag1);
                } else {
                    lodBlock = LodBlock.read(state);
                }
            }

            if (types.contains(new Integer(2))) {
                clodLists = ClodLists.read(state);
            }
        }

        return new IntArrayData(id, countVersion, count, types, faceLodCount, lodBlock, clodLists);
    }
}
