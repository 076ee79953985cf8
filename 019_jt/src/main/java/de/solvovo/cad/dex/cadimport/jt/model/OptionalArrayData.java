/*
 * Reads a bit field from the buffer and then, for each of its first four flags, an index list when
 * that flag is 1.
 */
package de.solvovo.cad.dex.cadimport.jt.model;

import de.solvovo.cad.dex.cadimport.jt.codec.IndexListReader;
import de.solvovo.cad.u3d.predict.Predictor;
import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ImportException;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;

import java.util.List;

public class OptionalArrayData {

    public OptionalArrayData(
        final List the_mai0,
        final List the_mai1,
        final List the_mai2,
        final List the_mai3
    ) {
    }

    public static OptionalArrayData read(final ReaderState bitStream)
            throws ImportException {
        /*
         * Each flag set to 1 marks an optional index list that follows.
         */
        final int[] bitField = BinaryReader.readBitField(bitStream.getBuffer());

        // Lists follow in flag order, so they must be read from flag 0 to flag 3; a flag other
        // than 1 leaves the list null and consumes no bytes.
        List the_mai0 = null;
        if (bitField[0] == 1) {
            // Every present list is decoded through the stride-1 predictor.
            the_mai0 = IndexListReader.read(bitStream, Predictor.PredStride1);
        }

        List the_mai1 = null;
        if (bitField[1] == 1) {
            the_mai1 = IndexListReader.read(bitStream, Predictor.PredStride1);
        }

        List the_mai2 = null;
        if (bitField[2] == 1) {
            the_mai2 = IndexListReader.read(bitStream, Predictor.PredStride1);
        }

        List the_mai3 = null;
        if (bitField[3] == 1) {
            the_mai3 = IndexListReader.read(bitStream, Predictor.PredStride1);
        }

        // The four results, null where absent, go to the constructor in flag order.
        return new OptionalArrayData(the_mai0, the_mai1, the_mai2, the_mai3);
    }
}
