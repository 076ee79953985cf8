/*
 * Builds a value list block by decoding one symbol sequence from the reader state with
 * Predictor.PredNULL and passing the resulting list to the constructor.
 */
package de.solvovo.cad.geometry.codec;

import de.solvovo.cad.codec.Predictor;
import de.solvovo.cad.codec.SymbolSequenceDecoder;
import de.solvovo.cad.reader.JtFormatException;
import de.solvovo.cad.reader.ReaderState;

import java.util.List;

/**
 * Value list block.
 */
public class ValueListBlock {
    public ValueListBlock(List values) {

    }

    public static ValueListBlock read(ReaderState state) throws JtFormatException {
        return new ValueListBlock(SymbolSequenceDecoder.decodeWithPredictor(state, Predictor.PredNULL));
    }
}
