/*
 * Reads an object list whose layout depends on the reader state's scale. Below 10 it reads an int
 * and a sequence from SymbolSequenceDecoder.decodeUnsigned16 converted to a list; from 10 on it
 * reads a long and a sequence from IntegerSequenceDecoder.decodeUnsigned. Both sequences use no
 * predictor.
 */
package de.solvovo.cad.geometry.codec;

import de.solvovo.cad.codec.IntegerSequenceDecoder;
import de.solvovo.cad.codec.Predictor;
import de.solvovo.cad.codec.SymbolSequenceDecoder;
import de.solvovo.cad.reader.BinaryReader;
import de.solvovo.cad.reader.JtFormatException;
import de.solvovo.cad.reader.ReaderState;

import java.nio.ByteBuffer;
import java.util.List;

public class ObjectList {

    public ObjectList(long longValue, List shortList) {

    }

    public static ObjectList parse(ReaderState me) throws JtFormatException {

        ByteBuffer buffer  = me.getBuffer();

        // The count is read before the sequence because constructor arguments evaluate left to
        // right.
        if (me.getScale() < 10.0) {
            return new ObjectList(BinaryReader.readInt(buffer),
                    BinaryReader.toList(SymbolSequenceDecoder.decodeUnsigned16(me, Predictor.PredNULL)));
        }

        return new ObjectList(BinaryReader.readLong(buffer),
                IntegerSequenceDecoder.decodeUnsigned(me, Predictor.PredNULL));
    }
}
