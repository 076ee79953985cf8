/*
 * Reads a region header as seven consecutive ints, keeping only the first as the region count; the
 * other six go to reserved constructor parameters and are not stored. toString prints just the
 * count.
 */
package de.solvovo.cad.dex.cadimport.jt.model;

import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;

import java.nio.ByteBuffer;

public class RegionHeader {

    private int regionCount;

    public RegionHeader(final int regionCount,
            final int reserved1, final int reserved2, final int reserved3,
            final int reserved4, final int reserved5, final int reserved6) {
        this.regionCount = regionCount;
    }

    public int getRegionCount() {
        return regionCount;
    }

    @Override
    public String toString() {
        final StringBuffer out = new StringBuffer();
        out.append("   Region count: ").append(regionCount).append("\n");

        return out.toString();
    }

    public static RegionHeader read(final ByteBuffer buf) {
        // Arguments evaluate left to right, so the first int read is the region count and the next
        // six fill reserved1 to reserved6 in order.
        return new RegionHeader(
                BinaryReader.readInt(buf),
                BinaryReader.readInt(buf),
                BinaryReader.readInt(buf),
                BinaryReader.readInt(buf),
                BinaryReader.readInt(buf),
                BinaryReader.readInt(buf),
                BinaryReader.readInt(buf)
        );
    }
}
