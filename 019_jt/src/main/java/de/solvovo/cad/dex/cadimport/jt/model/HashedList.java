package de.solvovo.cad.dex.cadimport.jt.model;

import de.solvovo.cad.dex.cadimport.jt.codec.ArrayDecoder;
import de.solvovo.cad.dex.cadimport.jt.codec.IntegerSequenceDecoder;
import de.solvovo.cad.u3d.predict.Predictor;
import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ImportException;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * JT: Hashed List
 */
public class HashedList {

    public HashedList(long hashValue, List signedIntValuesList) {

    }

    public static HashedList read(ReaderState scope) throws ImportException {

        ByteBuffer bb = scope.getBuffer();

        // Below file version 10, the hash is read as a signed int32, and the values are decoded unsigned
        // and then converted to signed. From file version 10 on, the hash is read unsigned and the list
        // is decoded directly. The hash is not verified here.
        if (scope.getVersion() < 10.0) {
            long hashValue = BinaryReader.readInt(bb);
            List decoded = ArrayDecoder.decodeUnsigned(scope,
                    Predictor.PredNULL);

            List signedIntValuesList
                    = BinaryReader.toSignedIntList(decoded);
            return new HashedList(hashValue, signedIntValuesList);
        } else {
            long hashValue = BinaryReader.readUnsignedLong(bb);
            List signedIntValuesList = IntegerSequenceDecoder.decodeUnsigned(scope, Predictor.PredNULL);
            return new HashedList(hashValue, signedIntValuesList);
        }
    }
}
