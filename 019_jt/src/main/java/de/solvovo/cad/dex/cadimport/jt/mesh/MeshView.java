package de.solvovo.cad.dex.cadimport.jt.mesh;

/**
 * PolygonView
 */
public class MeshView {
    // Data
    private EntropyTables mesh;


    /**
     * Constructor
     *
     * @param mesh mesh
     */
    public MeshView(EntropyTables mesh) {
        // Keeps the given tables, so later changes to them show through this view.
        this.mesh = mesh;
    }


    /**
     * Number of vertices of the mesh
     *
     * @return vertices
     */
    public int getVertexTotal() {
        return this.mesh.getRangeCount();
    }


    /**
     * Number of states of the mesh
     *
     * @return states
     */
    public int getEdgeTotal() {
        return this.mesh.getStateCount();
    }


    /**
     * Number of values of the mesh
     *
     * @return values
     */
    public int getFaceTotal() {
        return this.mesh.getValueCount();
    }


    /**
     * Number of bit lists of the mesh
     *
     * @return bit lists
     */
    public int getSlotTotal() {
        return this.mesh.getBitListCount();
    }


    /**
     * State at an index
     *
     * @param vertex
     * @return state
     */
    public SymbolState getVertexRing(int vertex) {
        return mesh.getState(vertex);
    }


    /**
     * Degree
     *
     * @param face face
     * @return edges
     */
    public int getDegree(int face) {
        // Degree is range first, which holds the edge symbol read at vertex creation; getSlotCount
        // returns the same field.
        return this.mesh.getRangeFirst(face);
    }


    /**
     * First face of a vertex
     *
     * @param face face
     * @return face
     */
    public int getFirstFace(int face) {
        // Range last holds the face symbol; a negative value makes TopologyDecoder skip the
        // vertex.
        return this.mesh.getRangeLast(face);
    }


    /**
     * Degree of a vertex
     *
     * @param vertex vertex
     * @return slots
     */
    public int getVertexDegree(int vertex) {
        return this.mesh.getRangeLength(vertex);
    }


    /**
     * Vertex for slot for vertex.
     *
     * @param slot   slot
     * @param vertex vertex
     * @return vertex for slot for vertex
     */
    public int getSlotVertex(int slot, int vertex) {
        return this.mesh.getRangeValue(slot, vertex);
    }


    /**
     * Edge for slot
     *
     * @param slot slot
     * @param face face
     * @return edge for slot for face
     */
    public int getEdgeSlot(int slot, int face) {
        return this.mesh.decodeValue(slot, face);
    }


    /**
     * Slot count for a vertex
     *
     * @param vertex vertex
     * @return slots
     */
    public int getSlotCount(int vertex) {
        return this.mesh.getRangeFirst(vertex);
    }


    /**
     * RingSize for vertex
     *
     * @param vertex vertex
     * @return FaceRing for vertex
     */
    public int getRingSize(int vertex) {
        return this.mesh.getRangeLength(vertex);
    }


    /**
     * Neighbor for vertex at slot.
     *
     * @param slot   slot
     * @param vertex vertex
     * @return neighbor
     */
    public int getNeighborAt(int slot, int vertex) {
        // The first argument selects the vertex ring and the second the position in it, whatever
        // the parameter names say.
        return this.mesh.getRangeValue(slot, vertex);
    }


    /**
     * Slot for vertex at slot
     *
     * @param slot   slot
     * @param vertex vertex
     * @return edge
     */
    public int getEdgeAt(int slot, int vertex) {
        // TopologyDecoder passes the neighbor index itself here, not its ring position.
        return this.mesh.decodeValue(slot, vertex);
    }
}
