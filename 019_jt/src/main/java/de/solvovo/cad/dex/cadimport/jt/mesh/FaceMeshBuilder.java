package de.solvovo.cad.dex.cadimport.jt.mesh;

import java.util.ArrayList;
import java.util.List;

/**
 * FaceMeshBuilder
 */
public class FaceMeshBuilder {
    // Data
    private EntropyTables mesh;


    // Input
    private TopologyDecoder source;


    // Temporary
    private List pendingFaces;
    private BitList visited;
    private int faceCounter;


    // =========================================================================


    /**
     * Constructor
     *
     * @param decompressor
     */
    public FaceMeshBuilder(TopologyDecoder decompressor) {
        this.source = decompressor;
        this.pendingFaces = new ArrayList();
        this.visited = new BitList();
    }


    /**
     * Calculates an index's next position.
     * Like (i + 1) % order.
     *
     * @param i     an index
     * @param order order
     * @return next index, 0 after order - 1
     */
    private int wrapIndex(int i, int order) {
        return i == order - 1 ? 0 : i + 1;
    }


    /**
     * Calculates an index's previous position.
     * Like (i - 1) % order.
     *
     * @param i     an index
     * @param order order
     * @return previous index, order - 1 before 0
     */
    private int cyclicPrev(int i, int order) {
        // Branch-free predecessor: each term is masked with 0 or -1, so exactly one survives. For
        // example, i = 0 and order = 5 gives 0 + 4 = 4, and i = 3 gives 2 + 0 = 2.
        return (i - 1 & (i == 0 ? 0 : -1))
                + ((order - 1 & (i != 0 ? 0 : -1)));
    }


    /**
     * Create the vertex-face mesh.
     */
    public void build() {
        // Init
        if (this.mesh == null)
            this.mesh = new EntropyTables();
        if (this.mesh == null)
            throw new IllegalArgumentException("ERROR: DualVertexFacesMesh couldn't be initiated!");

        // Clears state so face values restart at 0 on every build.
        this.mesh.clear();
        this.reset();

        boolean done = true;
        // Each pass consumes one seed vertex; the loop ends once vertex symbols are exhausted.
        while (done) {
            done = this.runPass(done);
        }
    }


    /**
     * DualVertexFacesMesh
     *
     * @return mesh
     */
    public EntropyTables getMesh() {
        return this.mesh;
    }


    /**
     * Reset variables.
     */
    private void reset() {
        // Temporary
        this.pendingFaces.clear();
        this.visited = new BitList();

        this.faceCounter = 0;
    }


    /**
     * Execute one pass: seed a vertex and follow its faces.
     *
     * @param ok
     * @return false if no seed vertex is left
     */
    private boolean runPass(boolean ok) {
        ok = this.seedFace(ok);
        if (!ok)
            return ok;

        // Follow faces
        for (int face = this.popBestFace();
             face != -1;
             face = this.popBestFace()) {
            // A face is marked only after its free slots are filled, so popBestFace then drops it.
            this.verifyVertex(face);
            this.markDone(face);
        }
        return ok;
    }


    // =========================================================================


    /**
     * Creates a seed vertex and connects its faces.
     *
     * @param ok
     * @return false if no seed vertex is left
     */
    private boolean seedFace(boolean ok) {
        int vertex = this.nextSeedVertex();
        if (vertex == -1) {
            ok = false;
            return ok;
        }
        for (int i = 0, order = this.mesh.getRangeLength(vertex); i < order; i++)
            this.connectFace(vertex, i);

        return true;
    }


    /**
     * Returns the next vertex as seed.
     *
     * @return next vertex as seed
     */
    private int nextSeedVertex() {
        return this.createVertex(-1, -1);
    }


    /**
     * Creates a vertex from the next vertex symbol.
     *
     * @param neighbor neighbor
     * @param index    index
     * @return vertex, or -1 if no symbol is left
     */
    private int createVertex(int neighbor, int index) {
        int valence = this.source.nextVertexSymbol();
        int vertex = -1;
        if (valence > -1) {
            // Vertices are numbered in creation order. Vertex, face and edge symbols are read in
            // that fixed order per vertex, keeping the three cursors in step.
            vertex = this.mesh.getRangeCount();
            this.mesh.addRange(vertex, valence, 0);
            this.mesh.setRangeLast(vertex, this.source.nextFaceSymbol());
            this.mesh.setRangeFirst(vertex, this.source.nextEdgeSymbol());
        }
        return vertex;
    }


    /**
     * Decodes a new face for a vertex slot.
     *
     * @param vertex
     * @param index  index from edge to vertex ring
     * @return face, or -1 if none is created
     */
    private int decodeFace(int vertex, int index) {
        // The class comes from the faces already attached to the vertex, so it must be computed
        // before this face is added; it selects which degree list is read.
        int edgeIndex = this.source.classifyVertex(vertex, this.mesh);
        int order = this.source.nextDegree(edgeIndex);
        int theta = -1;
        // Degree 0 means no new face here; returning -1 makes connectFace take one from the
        // pending stack instead.
        if (order != 0) {
            theta = this.mesh.getStateCount();

            long indexValue = 0;
            int indexCount = 0;
            if (order <= 64) {
                // Degree list per face order: 2 maps to 0, 3 to 1, and 9 or more to 7. Orders up
                // to 64 fit one long mask.
                indexValue = this.source.nextIndexValue(Math.min(7, Math.max(0, order - 2)));
                // Counts set bits while any bit remains; for example, mask 1011 in binary
                // gives 3.
                for (long flags = indexValue; flags != 0; flags >>>= 1) {
                    indexCount += (int) (flags & 1);
                }
                this.mesh.addStateMask(theta, order, indexCount, indexValue, 0);
            } else {
                // Orders above 64 take their flags from the raw bit stream instead of an index
                // list.
                BitList indexData = this.mesh.newBitList();
                this.source.readBits(indexData, order);
                int i = 0;
                for (int iCounter = order; i < iCounter; i++)
                    indexCount = indexData.getBit(i) ? indexCount + 1 : indexCount;

                this.mesh.addStateSet(theta, order, indexCount, indexData, 0);
            }
            if (indexCount > order) {
                if (indexCount > order)
                    throw new IllegalArgumentException("ERROR: Something's invalid!");
                return -2;
            }
            // Values
            for (int i = 0; i < indexCount; i++)
                this.mesh.setValue(theta, i, this.faceCounter++);
        }
        return theta;
    }


    /**
     * Returns neighbor
     *
     * @param vertex
     * @param index  index from edge to vertex ring
     * @return neighbor
     */
    private int popStackFace(int vertex, int index) {
        // A slot symbol is a 1-based distance from the top of the pending stack, so 1 picks the
        // face pushed last. -1 means no face. 0 or a value beyond the stack size is rejected.
        int back = this.source.nextSlotSymbol();
        if (back < -1)
            throw new IllegalArgumentException("ERROR: Something's invalid!");

        int face = -1;
        int order = -1;
        if (back > -1) {
            order = this.pendingFaces.size();
            if (back <= 0 || back > order)
                throw new IllegalArgumentException("ERROR: Something's invalid!");

            face = (Integer) this.pendingFaces.get(order - back);
        }
        return face;
    }


    /**
     * Returns index from neighbor ring to face ring
     *
     * @param vertex index
     * @param order  order
     * @return index from neighbor ring to face ring
     */
    private int readTailIndex(int vertex, int order) {
        int out = this.source.nextTailSymbol();
        if (out < -1)
            throw new IllegalArgumentException("ERROR: Something's invalid!");

        return out > -1 ? out : -1;
    }


    // =========================================================================


    /**
     * Creates and checks the vertices of all free slots of a face.
     */
    private void verifyVertex(int symbol) {
        int stack = 0;
        int slot;
        // Repeats until the face has no unset (-1) slot; each round creates the vertex for the
        // first free one.
        while ((slot = this.mesh.findSymbolIndex(symbol, -1)) != -1) {
            int vertex = this.createVertexFace(symbol, slot);

            // The new vertex must sit in the slot and hold the face at its ring position 0 (stack
            // is always 0).
            if (this.mesh.getSymbolValue(symbol, slot) == vertex
                    && this.mesh.getRangeValue(vertex, stack) == symbol)
                this.walkFaces(vertex, slot);
            else
                throw new IllegalArgumentException("ERROR: Found invalid VF");
        }

    }


    /**
     * Connects a face to a vertex slot, either newly decoded or taken from the stack.
     *
     * @param vertex index from edge to vertex ring
     * @param order  order
     * @return neighbor
     */
    private int connectFace(int vertex, int order) {
        // Creates face for innerIndex
        int neighbor = this.decodeFace(vertex, order);
        // A new face records the vertex at its slot 0 and goes onto the pending stack. Any failed
        // step yields -2.
        if (neighbor >= 0) {
            if (!this.mesh.setRangeValue(vertex, order, neighbor)
                    || !this.mesh.setSymbol(neighbor, 0, vertex)
                    || !this.pushFace(neighbor))
                neighbor = -2;

        } else if (neighbor == -1) {
            // Pop and +tail
            neighbor = this.popStackFace(vertex, order);
            int tail = this.readTailIndex(vertex, order);

            this.mesh.setRangeValue(vertex, order, neighbor);
            this.linkFaces(vertex, order, neighbor, tail);
        }
        return neighbor;
    }


    /**
     * Creates a vertex with a neighbor face at its index 0.
     *
     * @param neighbor index
     * @param index    order
     * @return vertex
     */
    private int createVertexFace(int neighbor, int index) {
        int vertex = this.createVertex(neighbor, index);
        this.mesh.setRangeValue(vertex, 0, neighbor);
        this.linkFaces(vertex, 0, neighbor, index);
        return vertex;
    }


    /**
     * Walks the known faces around a vertex in both directions, linking them,
     * and connects faces to the remaining slots.
     *
     * @param vertex index from edge to vertex ring
     * @param index  index
     */
    private void walkFaces(int vertex, int index) {
        int degree = this.mesh.getRangeLength(vertex);

        // Outer ring
        int face = this.mesh.getRangeValue(vertex, 0);
        int slot = index;

        // Inner ring
        int face2 = face;
        int slot2 = slot;

        // Index
        int offset = 1;
        int offset2 = offset;
        int neighbor;
        // Forward walk: each known neighbor face is rotated around this vertex through the shared
        // vertex x2, filling ring positions 1, 2, and so on. It stops at the first unset ring
        // entry or unknown shared vertex.
        while ((neighbor = this.mesh.getRangeValue(vertex, offset2)) != -1) {
            // x1-x2
            slot2 = this.cyclicPrev(slot2, this.mesh.getSymbolCount(face2));
            int x2 = this.mesh.getSymbolValue(face2, slot2);
            if (x2 == -1)
                break;

            // y1
            int y1 = this.mesh.findSymbolIndex(neighbor, x2);
            if (y1 <= -1)
                throw new IllegalArgumentException("ERROR: Found illegal slot index: " + y1);

            // y2
            int y2 = this.cyclicPrev(y1, this.mesh.getSymbolCount(neighbor));
            this.linkFaces(vertex, offset2, neighbor, y2);

            // Move on
            face2 = neighbor;
            slot2 = y2;
            offset2++;
            if (offset2 >= degree)
                return;
        }

        // Other direction
        int outerIndex = offset2;
        face2 = this.mesh.getRangeValue(vertex, 0);
        slot2 = slot;
        offset2 = this.mesh.getRangeLength(vertex) - 1;
        while ((neighbor = this.mesh.getRangeValue(vertex, offset2)) != -1) {
            // x1-x2
            int x1 = this.wrapIndex(slot2, this.mesh.getSymbolCount(face2));
            int x2 = this.mesh.getSymbolValue(face2, x1);
            if (x2 == -1)
                break;

            // y1
            slot2 = this.mesh.findSymbolIndex(neighbor, x2);
            if (slot2 <= -1)
                throw new IllegalArgumentException("ERROR: Found illegal slot index: " + slot2);

            // y2
            int y2 = this.wrapIndex(slot2, this.mesh.getSymbolCount(neighbor));
            // link
            this.linkFaces(vertex, offset2, neighbor, y2);

            // Move on
            face2 = neighbor;
            slot2 = y2;
            offset2--;
            if (offset2 < outerIndex)
                return;
        }

        // Update
        for (int i = outerIndex; i <= offset2; i++) {
            int connected = this.connectFace(vertex, i);
            if (connected < -1)
                throw new IllegalArgumentException("ERROR: Found illegal face index: " + connected);
        }
    }


    /**
     * Assigns variables of a cross-link. Also neighbors.
     *
     * @param vertex index from edge to vertex ring
     * @param index  order
     * @param neighbor neighbor
     * @param neighborIndex neighborIndex from neighbor to vertex ring
     */
    private void linkFaces(int vertex, int index, int neighbor, int neighborIndex) {
        // Writes the vertex into the neighbor's slot, then infers the ring entries on either side
        // of index from the faces around x1 and x2. Entries already set are never overwritten.
        int y2 = neighborIndex;

        // Face to vertex ring
        int y1 = this.wrapIndex(neighborIndex, this.mesh.getSymbolCount(neighbor));
        int x2 = this.cyclicPrev(y2, this.mesh.getSymbolCount(neighbor));
        this.mesh.setSymbol(neighbor, neighborIndex, vertex);

        int x1 = this.mesh.getSymbolValue(neighbor, x2);
        int offset;
        int offset2;
        if (x1 != -1) {
            offset = this.mesh.findRangeIndex(x1, neighbor);

            // Neighbor to vertex ring
            offset2 = this.wrapIndex(index, this.mesh.getRangeLength(vertex));
            // Not yet set?
            if (this.mesh.getRangeValue(vertex, offset2) == -1) {
                int otherOffset = this.cyclicPrev(offset, this.mesh.getRangeLength(x1));
                this.mesh.setRangeValue(vertex, offset2, this.mesh.getRangeValue(x1, otherOffset));
            }
        }
        x2 = this.mesh.getSymbolValue(neighbor, y1);
        if (x2 != -1) {
            offset = this.mesh.findRangeIndex(x2, neighbor);

            // Vertex ring to neighbor
            offset2 = this.cyclicPrev(index, this.mesh.getRangeLength(vertex));
            // Not yet set?
            if (this.mesh.getRangeValue(vertex, offset2) == -1) {
                int otherOffset = this.wrapIndex(offset, this.mesh.getRangeLength(x2));
                this.mesh.setRangeValue(vertex, offset2, this.mesh.getRangeValue(x2, otherOffset));
            }
        }
    }


    // =========================================================================


    /**
     * Pushes a value to the stack.
     *
     * @param symbol
     * @return ok
     */
    private boolean pushFace(int symbol) {
        this.pendingFaces.add(symbol);
        return true;
    }


    /**
     * Returns the next face to explore among the latest pending faces, or -1.
     *
     * @return face
     */
    private int popBestFace() {
        int nextFace = -1;
        // Drop visited faces from the top.
        while (this.pendingFaces.size() > 0
                && this.visited.getBit((Integer) this.pendingFaces.get(this.pendingFaces.size() - 1))) {
            this.pendingFaces.remove(this.pendingFaces.size() - 1);
        }

        // At most 16 of the topmost pending faces are considered.
        int candidates = 2 << 3; // Max saved candidates.
        int bestParam = 9999999;
        // Removing index i keeps lower indices valid. The bound is recomputed with the smaller
        // size, so each removal lets the loop reach one entry further down.
        for (int i = this.pendingFaces.size() - 1; i >= Math.max(0, this.pendingFaces.size() - candidates); i--) {
            int face = (Integer) this.pendingFaces.get(i);
            if (this.visited.getBit(face)) {
                this.pendingFaces.remove(i);
            } else {
                int param = this.mesh.getLiveSymbols(face);
                // Fewest live symbols wins; on ties the strict comparison keeps the face nearest
                // the top.
                if (param < bestParam) {
                    bestParam = param;
                    nextFace = face;
                }
            }
        }

        return nextFace;
    }


    /**
     * Marks visited.
     *
     * @param face face
     */
    private void markDone(int face) {
        this.visited.setBit(face);
    }
}
