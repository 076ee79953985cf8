/*
 * Pairs a byte buffer with an int value and a string label; the three are set only in the
 * constructor and read back through getters, with no setters.
 */
package de.solvovo.cad.dex.cadimport.jt.io;

import java.nio.ByteBuffer;

public class DataChunk {

    private ByteBuffer buffer;
    private int value;
    private String label;

    public DataChunk(final ByteBuffer buffer, final int value, final String label) {
        this.buffer = buffer;
        this.value = value;
        this.label = label;
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }

    public int getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
