package de.solvovo.cad.dex.cadimport.jt.arithmetic;

import de.solvovo.cad.dex.cadimport.jt.codec.ContextEntry;
import de.solvovo.cad.dex.cadimport.jt.codec.DecodeSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides an algorithm for decoding data that has been encoded
 * with an ArithmeticCodec.
 */
public class ArithmeticDecoder {


    /**
     * Decodes the symbols of an arithmetic coded stream; symbols equal to the
     * escape symbol are replaced by out-of-band values.
     */
    public static List decodeSymbols(DecodeSource source, int escapeSymbol) {

        ArrayList decodedSymbols = new ArrayList();
        // calculate cumulative frequencies for that model ...
        CumulativeFrequencyModel cfModel = new CumulativeFrequencyModel(source.getContextTable());

        // decoding state:
        // undefined interval is represented with two 16-bit unsigned integers
        int low = 0, high = 65535;
        // value is the 16-bit unsigned code value that is currently examined
        int value = 0;
        // the remaining bits of the current code word
        int rest = 0;

        // current context index
        int context = 0;
        // receives the cumulative frequency range of the selected symbol and the total
        int[] cfSlice = new int[3];

        // number (count) of decoded symbols
        int symbolCount = 0;
        // target number of decoded symbols
        int numSymbols = source.getValueCount();

        int currentType = 0;
        // index of the next out-of-band value
        int outOfBandIndex = 0;

        // read initial value
        List outOfBand = source.getOutOfBandData();
        // A code word holds its bits in [0] and the number of valid bits in [1]; the first word is
        // used as a full 32 bits.
        int[] fourBytes = source.nextCodeWord();
        if (fourBytes == null) {
            throw new IllegalArgumentException("ERROR: No more code bytes available!");
        }
        // The top 16 bits start the code value, and the low 16 wait in rest.
        value = (fourBytes[0] >> 16) & 0x0000FFFF;
        rest = (fourBytes[0] << 16) & 0xFFFF0000;
        // 16 bits of the first code word are left
        int numRest = 16;

        // decode symbols
        while (symbolCount < numSymbols) {
            // search for entry in the model that brackets the current value
            int prob = (value - low + 1) * cfModel.getTotal(context) - 1;
            // Scales the code value to a cumulative count in 0..total-1; the product stays within
            // int only while the table total is below 32768.
            int x = (high - low + 1);
            prob /= x;
            ContextEntry entry = cfModel.lookup(context, prob, cfSlice);

            // update interval bounds
            x = high - low + 1;
            // high must be computed first, because both bounds are derived from the old low.
            high = low + x * cfSlice[1] / cfSlice[2] - 1;
            low = low + x * cfSlice[0] / cfSlice[2];

            // renormalize the interval and shift in further code bits
            while (true) {
                // highest bits are unequal
                if ((~(high ^ low) & 0x8000) <= 0) {
                    // Reached when the top bits differ. Unless low is 01... and high is 10..., no
                    // underflow remains and the symbol is complete.
                    if ((low & 0x4000) <= 0 || (high & 0x4000) != 0) {
                        // An escape symbol in a context above 0 adds nothing to the output and
                        // only switches context; in context 0 it consumes the next out-of-band
                        // value.
                        currentType = entry.getSymbol();

                        // store symbol
                        // take care about escape symbols, default is no escape symbol
                        if ((currentType != escapeSymbol) || (context <= 0)) {
                            // check if not enough data is available for out-of-band values
                            if ((currentType == escapeSymbol)
                                    && (outOfBandIndex >= outOfBand.size())) {
                                throw new IllegalArgumentException("'Out-Of-Band' data missing!"
                                        + " Read values: " + symbolCount + " / " + numSymbols);
                            }

                            if ((currentType == escapeSymbol)
                                    && (outOfBandIndex < outOfBand.size())) {
                                // take symbol from out of band data
                                decodedSymbols.add((long) ((int) outOfBand.get(outOfBandIndex++)));
                            } else {
                                // take symbol from values vector as usual
                                decodedSymbols.add(entry.getAssociatedValue());
                            }
                        }

                        // The entry picks the context table for the next symbol; skipped escapes
                        // also count toward numSymbols.
                        context = entry.getNextContext();

                        // decode next symbol
                        ++symbolCount;
                        break;
                    }

                    // outstanding underflow
                    value = (value ^ 0x4000) & 0x0000FFFF;
                    // Underflow case with low 01... and high 10...: flipping bit 14 of value and
                    // clearing or setting it in the bounds lets the following shift remove it.
                    low = (low & 0x3FFF) & 0x0000FFFF;
                    high = (high | 0x4000) & 0x0000FFFF;
                }

                // shift the interval bounds by one bit
                low = (low << 1) & 0x0000FFFF;
                // Shifting a 1 into high keeps it the inclusive upper end of the interval.
                high = ((high << 1) & 0x0000FFFF) | 0x00000001;
                // update value
                value = (value << 1) & 0x0000FFFF;
                // read the next code word when the current one is used up
                if (numRest == 0) {
                    // Later words may carry fewer than 32 valid bits, as given by their second
                    // element.
                    fourBytes = source.nextCodeWord();
                    if (fourBytes == null) {
                        throw new IllegalArgumentException("ERROR: No more code bytes available!");
                    }
                    rest = fourBytes[0];
                    numRest = fourBytes[1];
                }
                // Feeds the most significant remaining code bit into the low end of value.
                value = value | ((rest >> 31) & 0x00000001);
                rest <<= 1;
                numRest--;
            }
        }
        return decodedSymbols;
    }
}
