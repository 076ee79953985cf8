package de.solvovo.cad.dex.cadimport.jt.model.compression;

/**
 * The vertex binding bits of a vertex array (which attributes each vertex carries).
 */
public class VertexBinding {

    private long bits;

    public VertexBinding(long bits) {
        this.bits = bits;
    }

    public long getBits() {
        return bits;
    }
}
