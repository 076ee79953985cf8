package de.solvovo.cad.u3d.predict;

import de.solvovo.cad.u3d.util.BinaryEncoder;
import de.solvovo.cad.u3d.util.WriteContext;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Bits substitution provider.
 */
public class PredictiveEncoder {
    /**
     * Packs the data into bits and writes them with a small header.
     *
     * @param context Write context.
     * @param data List of entire data.
     */
    private static ByteBuffer encodeBuffer(WriteContext context, List data) {
        // The returned array has length 4 and up, always a multiple of 4.
        Object[] params = BinaryEncoder.packBits(data);

        // assemble
        byte[] array = (byte[]) params[0];
        int bitCount = (Integer) params[1];

        // packBits fills bytes most significant first. Reversing each 4-byte group means that
        // reading it as a little-endian int gives the same 32-bit word.
        if (context.getByteOrder() == ByteOrder.LITTLE_ENDIAN) {
            // swap 4 byte groups
            for (int i=0; i < array.length/4; i++) {
                byte first  = array[i*4];
                byte second = array[i*4 + 1];
                byte third  = array[i*4 + 2];
                array[i*4 + 0] = array[i*4 + 3];
                array[i*4 + 1] = third;
                array[i*4 + 2] = second;
                array[i*4 + 3] = first;
            }   // end for i
        }   // end if LITTLE_ENDIAN

        // One byte of value 1, the bit count, the symbol count, the group count, then the packed
        // groups.
        ByteBuffer buffer = ByteBuffer.allocate(1 + 4 + 4 + 4 + array.length);
        buffer.order(context.getByteOrder());

        buffer.put((byte) 1);
        buffer.putInt(bitCount);

        buffer.putInt(data.size());   // nSymbols
        buffer.putInt(array.length/4);  // nGroups

        buffer.put(array);  // group of 4 bytes

        // done
        return buffer;
    }

    /**
     * Any predictor other than PredStride1 throws once the data has more than four entries.
     */
    public static ByteBuffer encode(WriteContext context, List data, Predictor predictor) {
        // map to prediction versions
        data = predictAll(data, predictor);

        // pack bits
        return encodeBuffer(context, data);
    }

    private static List predictAll(List data, Predictor predictor) {
        int count = data.size();

        // map
        List predicted = new ArrayList();
        for(int i=0; i < count; i++) {
            // The first four values pass through unchanged. Later ones are computed from the input
            // values, not the predicted ones.
            if(i < 4) {
                predicted.add(data.get(i));
            } else {
                predicted.add(predictValue(data, i, predictor));
            }   // end if
        }   // end for i

        // done
        return predicted;
    }

    private static int predictValue(List data, int i, Predictor predictor) {
        // fetch
        int n = (Integer) data.get(i);
        int xdiff = (Integer) data.get(i-1);
        int ydiff = (Integer) data.get(i-2);

        // predict
        switch(predictor) {
            // n - (xdiff - ydiff) - xdiff equals n - (2*D[n-1] - D[n-2]). For 10, 12, 15 the error
            // is 15 - 14 = 1.
            case PredStride1:
                // prediction: D[n]' = 2*D[n-1] - D[n-2]
                // error: e[n] = D[n] - D[n]'
                return n - (xdiff-ydiff) - xdiff;

            default:
                throw new RuntimeException("ERROR: Unimplemented predictor type found: " + predictor);
        }   // end switch
    }
}
