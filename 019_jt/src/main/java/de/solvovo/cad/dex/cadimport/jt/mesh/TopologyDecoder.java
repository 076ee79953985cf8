package de.solvovo.cad.dex.cadimport.jt.mesh;

import java.util.ArrayList;
import java.util.List;

/**
 * TopologyDecompressor
 */
public class TopologyDecoder {
    // Input
    private List vertexSymbols;

    private List degreeSymbols;
    private List faceSymbols;
    private List edgeSymbols;
    private List indexSymbols;
    private List byteSymbols;
    private List longSymbols;
    private List wideSymbols;
    private long[] bitData;
    private List slotSymbols;
    private List tailSymbols;


    // Progress
    private int[] consumedCounts;
    private int[] indexCursors;


    // Status
    private int vertexCursor;
    private int faceCursor;
    private int edgeCursor;
    private int bitCursor;
    private int slotCursor;
    private int tailCursor;


    // Execution
    private FaceMeshBuilder builder;


    // =========================================================================


    /**
     * Set symbols for a rendered model.
     *
     * @param vertexSymbols
     * @param degreeSymbols
     * @param faceSymbols
     * @param edgeSymbols
     * @param indexSymbols
     * @param byteSymbols
     * @param longSymbols
     * @param indexSymbolsAlternatePasses used if indexSymbols is null
     * @param wide
     * @param bitData
     * @param slotSymbols
     * @param tailSymbols
     */
    public void setSymbols(
            List vertexSymbols,
            List degreeSymbols,
            List faceSymbols,
            List edgeSymbols,
            List indexSymbols,
            List byteSymbols,
            List longSymbols,
            List indexSymbolsAlternatePasses,
            List wide,
            long[] bitData,
            List slotSymbols,
            List tailSymbols) {
        this.vertexSymbols = vertexSymbols;
        this.degreeSymbols = degreeSymbols;
        this.faceSymbols = faceSymbols;
        this.edgeSymbols = edgeSymbols;
        this.indexSymbols = indexSymbols;
        this.byteSymbols = byteSymbols;
        this.longSymbols = longSymbols;
        this.wideSymbols = wide;
        // Whichever list is used must hold eight lists, one per vertex class.
        if (this.indexSymbols == null) {
            this.indexSymbols = indexSymbolsAlternatePasses;
        }
        this.bitData = bitData;
        this.slotSymbols = slotSymbols;
        this.tailSymbols = tailSymbols;
    }


    /**
     * Create the rendered model. This triggers decoding.
     *
     * @return out with neighbors and edges
     */
    public List decodeSymbols() {
        // The builder is reused; cursors are reset below, so a repeated call reads every list from
        // the start.
        if (this.builder == null) {
            this.builder = new FaceMeshBuilder(this);
        }

        // Flush
        this.consumedCounts = new int[8];
        this.indexCursors = new int[8];
        this.vertexCursor = 0;
        this.faceCursor = 0;
        this.edgeCursor = 0;
        this.bitCursor = 0;
        this.slotCursor = 0;
        this.tailCursor = 0;

        this.builder.build();

        // Verify: All symbols are read.
        for (int i = 0; i < 8; i++) {
            // All eight degree and index lists must be read to the end; leftovers mean stream and
            // rebuilt topology disagree.
            if (this.consumedCounts[i] != ((List) this.degreeSymbols.get(i)).size()
                    || this.indexCursors[i] != ((List) this.indexSymbols.get(i)).size())
                throw new IllegalArgumentException("ERROR: Not all symbols have been consumed!");
        }
        // Every other cursor must stand exactly at its list end, otherwise the exception below is
        // thrown.
        if (this.vertexCursor == this.vertexSymbols.size()
                && this.faceCursor == this.faceSymbols.size()
                && this.edgeCursor == this.edgeSymbols.size()
                && this.bitCursor == this.bitData.length
                && this.slotCursor == this.slotSymbols.size()
                && this.tailCursor == this.tailSymbols.size()) {
            MeshView mesh = new MeshView(this.builder.getMesh());

            // Write output.
            List out = new ArrayList();
            List outVertices = new ArrayList();
            List outEdges = new ArrayList();

            for (int i = 0, vertices = mesh.getVertexTotal(); i < vertices; i++) {
                // Vertices whose stored face symbol is negative, such as -1 from an exhausted face
                // list, add nothing to the output.
                if (mesh.getFirstFace(i) < 0)
                    continue;

                // Output is two parallel flat lists of neighbor and edge value per ring position;
                // ring boundaries are not recorded.
                for (int j = 0; j < mesh.getRingSize(i); j++) {
                    int index = mesh.getNeighborAt(i, j);
                    outVertices.add(index);
                    outEdges.add(mesh.getEdgeAt(i, index));
                }
            }

            out.add(outVertices);
            out.add(outEdges);

            return out;
        }

        throw new IllegalArgumentException("ERROR: Not all symbols have been consumed!");
    }


    // =========================================================================


    /**
     * Returns a degree (or -1 if none is left).
     *
     * @param valenceType 0 to 7
     * @return degree
     */
    public int nextDegree(int valenceType) {
        int out = -1;
        if (this.consumedCounts[valenceType] < ((List) this.degreeSymbols.get(valenceType)).size()) {
            out = ((Number) ((List) this.degreeSymbols.get(valenceType)).get(this.consumedCounts[valenceType])).intValue();
            this.consumedCounts[valenceType]++;
        }
        return out;
    }


    /**
     * Returns the next vertex symbol (or -1).
     *
     * @return vertex symbol
     */
    public int nextVertexSymbol() {
        int out = -1;
        if (this.vertexCursor < this.vertexSymbols.size()) {
            out = ((Number) this.vertexSymbols.get(this.vertexCursor)).intValue();
            this.vertexCursor++;
        }
        return out;
    }


    /**
     * Returns the next face symbol (or -1).
     *
     * @return face symbol
     */
    public int nextFaceSymbol() {
        int out = -1;
        if (this.faceCursor < this.faceSymbols.size()) {
            out = ((Number) this.faceSymbols.get(this.faceCursor)).intValue();
            this.faceCursor++;
        }
        return out;
    }


    /**
     * Returns the next edge symbol (or 0).
     *
     * @return edge symbol
     */
    public int nextEdgeSymbol() {
        // Defaults to 0, unlike the other readers, which return -1.
        int out = 0;
        if (this.edgeCursor < this.edgeSymbols.size()) {
            out = ((Number) this.edgeSymbols.get(this.edgeCursor)).intValue();
            this.edgeCursor++;
        }
        return out;
    }


    /**
     * Returns an index.
     *
     * @param j
     * @return index
     */
    public long nextIndexValue(int j) {
        long out = 0;

        int k = this.indexCursors[j];
        // If list j is exhausted the low part stays 0, but the cursor still advances, so the end
        // check in decodeSymbols fails for that class.
        if (k < ((List) this.indexSymbols.get(j)).size())
            out = ((Number) ((List) this.indexSymbols.get(j)).get(k)).intValue();

        // Class 7 needs high bits. wideSymbols supply bits 32 and up; otherwise the byte entry
        // (the mask's next 30 bits) goes to bit 30 and the long entry (its 4 top bits) to bit 60.
        // k is read before the increment, so these lists advance in step with index list 7.
        if (j == 7) {
            if (this.wideSymbols == null)
                out |= ((long) ((Number) this.longSymbols.get(k)).intValue() << 60) + ((long) ((Number) this.byteSymbols.get(k)).intValue() << 30);
            else
                out |= (long) ((Number) this.wideSymbols.get(k)).intValue() << 32;
        }
        this.indexCursors[j]++;

        return out;
    }


    /**
     * Reads the given number of bits into the bit list.
     *
     * @param data
     * @param bits
     */
    public void readBits(BitList data, int bits) {
        // With bitData exhausted the list stays empty, so the caller counts zero set bits.
        if (this.bitCursor < this.bitData.length) {
            data.appendZeroWords(bits);
            // One bitData entry per 32 bits, rounded up: 70 bits need (70 + 31) >> 5 = 3 words.
            int words = bits + 32 - 1 >> 5;
            for (int j = 0; j < words; j++)
                data.set(j, this.bitData[this.bitCursor + j]);

            this.bitCursor += words;
        } else {
            data.appendZeroWords(0);
        }
    }


    /**
     * Returns a slot position (or -1).
     *
     * @return slot position
     */
    public int nextSlotSymbol() {
        int out = -1;
        if (this.slotCursor < this.slotSymbols.size()) {
            out = ((Number) this.slotSymbols.get(this.slotCursor)).intValue();
            this.slotCursor++;
        }
        return out;
    }


    /**
     * Returns a tail index (or -1 as default)
     *
     * @return tail index
     */
    public int nextTailSymbol() {
        int out = -1;
        if (this.tailCursor < this.tailSymbols.size()) {
            out = ((Number) this.tailSymbols.get(this.tailCursor)).intValue();
            this.tailCursor++;
        }
        return out;
    }


    /**
     * Classifies a vertex and returns the classification (0-7).
     * The classification depends on the vertex degree and the symbol counts of its faces.
     *
     * @param vertexIndex
     * @param mesh
     * @return vertex classification
     */
    public int classifyVertex(int vertexIndex, EntropyTables mesh) {
        // Degree 3 maps to classes 0 to 2, degree 4 to 3 to 5, degree 5 to 6, any other to 7.
        // Symbol counts of attached faces are compared to 6 or 4 per face. For example, degree 3
        // with faces of 3 and 4 symbols gives 7 < 12, so class 0.
        int degree = mesh.getRangeLength(vertexIndex);
        int trianglesTotal = 0;
        int slotsTotal = 0;
        for (int triangleIndex = 0; triangleIndex < degree; triangleIndex++) {
            int neighborSlot = mesh.getRangeValue(vertexIndex, triangleIndex);
            if (mesh.hasSymbols(neighborSlot)) {
                trianglesTotal++;
                slotsTotal += mesh.getSymbolCount(neighborSlot);
            }
        }
        int unmarked = 0;
        if (degree == 3) {
            unmarked = slotsTotal < trianglesTotal * 6 ?
                    0 : slotsTotal == trianglesTotal * 6 ?
                    1 : 2;
        } else if (degree == 4) {
            unmarked = slotsTotal < trianglesTotal * 4 ?
                    3 : slotsTotal == trianglesTotal * 4 ?
                    4 : 5;
        } else if (degree == 5) {
            unmarked = 6;
        } else {
            unmarked = 7;
        }

        return unmarked;
    }
}
