/*
 * Reads a regions header, then reads a value list block from the same state only when the header's
 * count is positive. It prints the block to standard output, printing null when the block was
 * skipped.
 */
package de.solvovo.cad.geometry.codec;

import de.solvovo.cad.reader.JtFormatException;
import de.solvovo.cad.reader.ReaderState;

import java.nio.ByteBuffer;

public class RegionsTopology {

    public static RegionsTopology parse(ReaderState me) throws JtFormatException {

        ByteBuffer buffer = me.getBuffer();

        RegionsHeader regionsHeader = RegionsHeader.parse(buffer);

        ValueListBlock regionsTopologyData = null;

        if (regionsHeader.getCount() > 0) {
            regionsTopologyData = ValueListBlock.read(me);
        }

        System.out.println("regionsTopologyData: " + regionsTopologyData);

        return new RegionsTopology();
    }
}
