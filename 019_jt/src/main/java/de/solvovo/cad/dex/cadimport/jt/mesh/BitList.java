/*
 * Grows a list of Long words and uses it as a bit set. Each word holds 32 bits, because a bit
 * position is split into a word index by shifting right by 5 and a bit index by taking the
 * remainder modulo 32.
 */
package de.solvovo.cad.dex.cadimport.jt.mesh;

import java.util.ArrayList;

public class BitList  extends ArrayList  {

    private static final long serialVersion = 73647484;
    public static final int WORD_SHIFT = 5;
    public static final int BITS_PER_WORD = 1 << WORD_SHIFT;


    public BitList() {

        super();
    }

    public BitList(BitList from) {
    }


    public void appendZeroWords(int wordCount) {

        for (int i = 0; i < wordCount; ++i)
            this.add(0L);
    }


    /**
     * Bits past the last word read as false.
     */
    public boolean getBit(int bit) {

        if ((bit >> WORD_SHIFT) < super.size())
            return 0L != ((Long)super.get(bit >> WORD_SHIFT) & (1L << (bit % BITS_PER_WORD)));
        else
            return false;
    }

    public void setBit(int bit) {

        // Example: bit 37 lies in word 1 at bit 5. Any missing words up to and including that one
        // are appended as zero.
        int maskWordNum = bit >> WORD_SHIFT;
        if (maskWordNum >= super.size())
            while (super.size() < maskWordNum + 1)
                super.add(0L);

        super.set(maskWordNum, (Long)super.get(maskWordNum) | (1L << (bit % BITS_PER_WORD)));
    }
}
