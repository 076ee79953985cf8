package de.solvovo.cad.dex.cadimport.jt.bitlength;

import de.solvovo.cad.dex.cadimport.jt.codec.DecodeSource;
import de.solvovo.cad.dex.cadimport.jt.io.BitReader;

import java.util.ArrayList;
import java.util.List;

/**
 * Algorithm for decoding data that has been encoded with a "Bitlength Codec".
 * <p>
 * There are different versions of the Bitlength Codec depending on the type of data that
 * was encoded. But they all work similar.
 * Depending on configuration or other external information it should be known in advance
 * what type of data will be decoded.
 */
public class BitLengthCodec {

    /**
     * Decode a sequence of delta values.
     *
     * @param source a {@link DecodeSource}
     * @return a {@link List} of decoded values
     */
    public static List decodeDeltaValues(DecodeSource source) {

        BitReader bitReader = source.getBitReader();
        int lastBitLength = 0;
        ArrayList values = new ArrayList();

        // Reads until the reader has no bits left, so the stream alone decides how many values
        // come out; the source's value count is not used.
        while (bitReader.getBitLength() - bitReader.getBitPosition() > 0) {
            // if the following bit is zero then read a data value,
            // otherwise change the bit length
            if (bitReader.readUnsigned(1) == 0) {
                int entry = 0;
                // A bit length of zero yields the value 0 and reads no further bits.
                if (lastBitLength != 0) {
                    // Shifting left and then arithmetically right sign-extends the value, e.g.
                    // length 4 and bits 1110 give -2.
                    int toDrop = 32 - lastBitLength;
                    // reading the value, note that it has to be sign bit extended
                    entry = (bitReader.readUnsigned(lastBitLength) << toDrop) >> toDrop;
                }
                values.add(entry);
            } else {
                // variable length coding scheme for encoding length of data values
                // in bit;
                // the next bit read with readUnsigned is a "bit length change flag":
                // '1' means increase by two bit, '0' means decrease by two bit,
                // repeat while the same flag is read again
                int bitLength = bitReader.readUnsigned(1);
                do {
                    if (bitLength == 1)
                        lastBitLength += 2;
                    else
                        lastBitLength -= 2;
                } while (bitReader.readUnsigned(1) == bitLength);
                // The running length must stay within 0..32, or decoding stops with an exception.
                checkBitLength(lastBitLength);

                // A length change is always followed directly by a value read with the new length.
                int entry = 0;
                if (lastBitLength != 0) {
                    entry = (bitReader.readUnsigned(lastBitLength) << (32 - lastBitLength)) >> (32 - lastBitLength);
                }
                values.add(entry);
            }
        }
        return values;
    }

    /**
     * Decode a sequence of block values.
     * <p>
     * A "block" in this context is not a action block.
     */
    public static List decodeBlockValues(DecodeSource source) {

        BitReader bitReader = source.getBitReader();
        int cValue = 0;
        ArrayList rawInts = new ArrayList();
        int count = source.getValueCount();
        int upperLimit = source.getBitCount();

        // The first bit selects the mode: 0 means fixed-width offsets from a minimum, 1 means runs
        // of values whose width changes between runs.
        if (bitReader.readUnsigned(1) == 0) {
            // Six-bit fields can hold up to 63, so both header lengths are checked against 0..32.
            int minTcLengthHeader = checkBitLength(bitReader.readUnsigned(6));
            int rangeLengthHeader = checkBitLength(bitReader.readUnsigned(6));
            int tc = bitReader.readSigned(minTcLengthHeader);
            // Width needed for the span between minimum and maximum, e.g. minimum -3 and maximum 4
            // give a span of 7 and a width of 3 bits.
            int bitLength = bitLength(bitReader.readSigned(rangeLengthHeader) - tc);

            // Runs while either bits or values remain, so both must run out together; the checks
            // inside and after the loop reject any mismatch.
            while (bitReader.getBitPosition() < upperLimit || rawInts.size() < count) {
                checkPosition(bitReader, upperLimit);
                if (rawInts.size() >= count) {
                    throw new IllegalArgumentException("BithlengthCodec2 value count exceeded!");
                }
                cValue = bitReader.readUnsigned(bitLength) + tc;
                rawInts.add(cValue);
            }

        } else {
            // compressed data variable bit length encoding scheme
            cValue = bitReader.readSigned(32);
            int bitLength = bitReader.readUnsigned(3);
            int runBitLength = bitReader.readUnsigned(3);
            // For bitLength 3 the range is -4..3; a delta equal to either end means the width
            // change continues in the next field.
            int minBlockValue = -(1 << (bitLength - 1));
            int maxBlockValue = (1 << (bitLength - 1)) - 1;
            int currValue = 0;

            // A zero-bit run length would always read as an empty run and never advance i.
            if (count > 0 && runBitLength == 0) {
                throw new IllegalArgumentException("BithlengthCodec2 invalid run bit length!");
            }

            int deltaValue;
            for (int i = 0; i < count; i += deltaValue) {
                do {
                    checkPosition(bitReader, upperLimit);
                    deltaValue = bitReader.readSigned(bitLength);
                    currValue += deltaValue;
                } while (deltaValue == minBlockValue || deltaValue == maxBlockValue);

                // The same variable now holds the run length, which the for loop adds to i; every
                // value in the run uses the width accumulated in currValue.
                deltaValue = bitReader.readUnsigned(runBitLength);

                for (int j = i; j < i + deltaValue; ++j) {
                    checkPosition(bitReader, upperLimit);
                    // currValue is the accumulated width, so it is checked against 0..32 before
                    // each read.
                    checkBitLength(currValue);
                    int entry = bitReader.readSigned(currValue) + cValue;
                    rawInts.add(entry);
                }
            }
        }

        // Both the exact bit position and the exact value count must be met, or the block is
        // rejected.
        if (bitReader.getBitPosition() != upperLimit || rawInts.size() != count) {
            throw new IllegalArgumentException("BithlengthCodec2 didn't consume all bits!");
        }

        return rawInts;
    }


    /**
     * Decode a sequence of long values.
     * <p>
     * A "block" in this context is not an action blocks.
     */
    public static List decodeLongValues(DecodeSource source) {
        BitReader bitReader = source.getBitReader();
        int cValue = 0;
        ArrayList rawInts = new ArrayList();
        int count = source.getValueCount();
        int upperLimit = source.getBitCount();

        // Same two modes as decodeBlockValues, but the minimum, maximum and base are read as
        // variable-length numbers.
        if (bitReader.readUnsigned(1) == 0) {
            // read the minimum value
            long tc = readVarLength(bitReader);
            // read the maximum value
            int tlenPlusRlen = readVarLength(bitReader);
            // the bit length of the values in this region
            int bitLength = bitLength(tlenPlusRlen - tc);

            // read the values
            while (bitReader.getBitPosition() < upperLimit || rawInts.size() < count) {
                checkPosition(bitReader, upperLimit);
                if (rawInts.size() >= count) {
                    throw new IllegalArgumentException("BithlengthCodec3 value count exceeded!");
                }
                // read the next value in the region
                long entry = bitReader.readUnsigned(bitLength) + tc & 0xFFFFFFFFL;
                // combine both numbers and add to result vector
                rawInts.add(entry);
            }
        } else {
            // compressed data variable bit length encoding scheme
            cValue = readVarLength(bitReader);
            // Fixed 4-bit delta and run fields; deltas of -8 or 7 continue into the next field.
            int bitLength = 4;
            int runBitLength = 4;
            int minBlockValue = -(1 << (bitLength - 1));
            int maxBlockValue = (1 << (bitLength - 1)) - 1;
            int currValue = 0;

            int deltaValue;
            for (int i = 0; i < count; i += deltaValue) {
                do {
                    checkPosition(bitReader, upperLimit);
                    deltaValue = bitReader.readSigned(bitLength);
                    currValue += deltaValue;
                } while (deltaValue == minBlockValue || deltaValue == maxBlockValue);

                deltaValue = bitReader.readUnsigned(runBitLength);

                for (int j = i; j < i + deltaValue; ++j) {
                    checkPosition(bitReader, upperLimit);
                    checkBitLength(currValue);
                    int readValue = bitReader.readSigned(currValue);
                    // Widening both operands to long keeps the sum from wrapping at 32 bits.
                    long entry = (long)readValue + (long)cValue;
                    rawInts.add(entry);
                }
            }
        }

        if (bitReader.getBitPosition() != upperLimit || rawInts.size() != count) {
            throw new IllegalArgumentException("BithlengthCodec3 didn't consume all bits!");
        }

        return rawInts;
    }

    /**
     * Reads a sequence of 4 bit bytes from BitReadStream, combines them
     * to a integer number and sign-bit extends the number so that it becomes
     * a signed integer.
     * The 5th bit of every byte read signals if further bytes are
     * necessary to form the result number. If it is zero then it is
     * the last byte, otherwise there is one more byte that follows.
     */
    private static int readVarLength(BitReader bitReader) {
        // The first nibble is the least significant. For example, nibbles F then 1 form 0x1F over
        // 8 bits, which stays 31 after sign extension; a single nibble E gives -2.
        int result = 0;
        int length = 0;

        do {
            result += bitReader.readUnsigned(4) << length;
            length += 4;
            // At most eight nibbles are allowed; a ninth throws.
            if (length > 32) {
                throw new IllegalArgumentException("Variable length value exceeds 32 bits!");
            }
        } while (bitReader.readUnsigned(1) != 0);

        // sign bit extend
        return (result << (32 - length)) >> (32 - length);
    }


    /**
     * Returns its argument so header reads can be checked inline.
     */
    private static int checkBitLength(int bitLength) {

        if (bitLength < 0 || bitLength > 32) {
            throw new IllegalArgumentException("Invalid bit length: " + bitLength);
        }
        return bitLength;
    }

    /**
     * Only a position beyond the limit fails; ending exactly at it is allowed.
     */
    private static void checkPosition(BitReader bitReader, int upperLimit) {

        if (bitReader.getBitPosition() > upperLimit) {
            throw new IllegalArgumentException("Bit position exceeds the available bits!");
        }
    }

    /**
     * Counts the significant bits of the absolute value: 0 gives 0, 7 gives 3, 8 gives 4.
     */
    private static int bitLength(long number) {

        int length = 0;
        long n = Math.abs(number);

        while (n > 0) {
            n >>= 1;
            ++length;
        }
        return length;
    }
}
