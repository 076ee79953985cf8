package de.solvovo.cad.dex.cadimport.jt.model;

import de.solvovo.cad.dex.cadimport.jt.io.ImportException;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the Shape LOD data itself.
 */
public class ShapeLod {

    public static final String GUID = "10dd10b0-2ac8-11d1-9b-6b-0-80-c7-bb-59-97";

    /**
     * Only the mesh data is kept. The metadata is read just to move past it in the stream.
     */
    private TopoMeshLodData data;

    /**
     * Creates a new shape LOD instance.
     *
     * @param metadata LOD metadata
     * @param data Vertex shape LOD data
     */
    public ShapeLod(final LodMetadata metadata, final TopoMeshLodData data) {
        this.data = data;
    }

    /**
     * Returns the strip start offsets of the tri-strip data (into the vertex list the getters below
     * give), else those of the triangles of the topologically compressed body, one strip of three
     * per triangle, or null when there is no such body.
     */
    public List getEntries() {
        final TriStripSetData shape = findShapeNode();
        if (shape != null) {
            return shape.getPrimitiveListIndices();
        }

        final LodList immediateShapes = findLodBody();
        if (immediateShapes != null) {
            final List offsets = new ArrayList();
            for (int i = 0; i <= immediateShapes.getTriangles().size(); i += 3) {
                offsets.add(i);
            }
            return offsets;
        }

        return null;
    }

    /**
     * Tri-strip data takes precedence over the topologically compressed LOD entry. Returns null
     * when neither one holds coordinates.
     */
    public List getVertices() {
        final TriStripSetData shape = findShapeNode();
        if (shape != null) {
            return shape.getCompressedVertexCoordinates() == null ? null
                    : byVertexList(shape.getVertexListIndices(), shape.getCompressedVertexCoordinates().getValues());
        } else {
            final CompressedVertexData lodEntry = findLodEntry();
            if (lodEntry != null) {
                if (lodEntry.getCoordinateArray() != null) {
                    return byVertexList(findLodBody().getTriangles(), lodEntry.getCoordinateArray().getValues());
                }
            }
        }

        return null;
    }

    /**
     * Uses the same lookup order as getVertices.
     */
    public List getNormals() {
        final TriStripSetData shape = findShapeNode();
        if (shape != null) {
            // point and polyline sets often have no normals or colours
            return shape.getCompressedVertexNormals() == null ? null
                    : byVertexList(shape.getVertexListIndices(), shape.getCompressedVertexNormals().getNormals());
        } else {
            final CompressedVertexData lodEntry = findLodEntry();
            if (lodEntry != null) {
                if (lodEntry.getNormalArray() != null) {
                    return byVertexList(findLodBody().getTriangles(), lodEntry.getNormalArray().getNormals());
                }
            }
        }

        return null;
    }

    /**
     * Uses the same lookup order. The fallback returns the colors of the LOD entry's color table.
     */
    public List getExtra() {
        final TriStripSetData shape = findShapeNode();
        if (shape != null) {
            return shape.getCompressedVertexColors() == null ? null
                    : byVertexList(shape.getVertexListIndices(), shape.getCompressedVertexColors().getColors());
        } else {
            final CompressedVertexData lodEntry = findLodEntry();
            if (lodEntry != null) {
                final ColorTable colors = lodEntry.getColorArray();
                if (colors != null) {
                    return byVertexList(findLodBody().getTriangles(), colors.getColors());
                }
            }
        }

        return null;
    }

    /**
     * Prefers tri-strips attached directly to the compressed data, then those under its
     * topological data. Returns null when there is no compressed data.
     */
    private TriStripSetData findShapeNode() {
        final CompressedTopoMeshData compressedRep
                = data.getCompressedLodData();
        if (compressedRep == null) {
            return null;
        }

        final TriStripSetData immediateShape = compressedRep.getTriStrips();
        if (immediateShape != null) {
            return immediateShape;
        }

        // Reached only when no tri-strips are attached directly to the compressed data.
        return compressedRep.getTopologicalData().getTriStrips();
    }

    /**
     * The x, y, z triples of values in the order of the vertex indices (the tri-strip vertex list,
     * or the triangle corners of the topologically compressed body); null stays null.
     */
    private static List byVertexList(final List indices, final List values) {
        if (values == null || indices == null) {
            return values;
        }
        final List result = new ArrayList();
        for (final Object index : indices) {
            final int i = ((Number) index).intValue();
            result.add(values.get(3 * i));
            result.add(values.get(3 * i + 1));
            result.add(values.get(3 * i + 2));
        }
        return result;
    }

    private LodList findLodBody() {
        final TopologyData compressedRep = data.getTopologicallyCompressedLodData();
        if (compressedRep == null) {
            return null;
        }

        return compressedRep.getData();
    }

    /**
     * Returns null when there is no LOD body.
     */
    private CompressedVertexData findLodEntry() {
        final LodList body = findLodBody();
        if (body == null) {
            return null;
        }

        return body.getVertexData();
    }

    @Override
    public String toString() {
        final StringBuffer out = new StringBuffer();
        out.append("   Vertex shape LOD data:\n").append(data).append("\n");

        return out.toString();
    }

    public static ShapeLod read(final ReaderState readerState,
            final byte versionMultiplier) throws ImportException {
        // The metadata is read before the mesh data, and both consume the same buffer.
        return new ShapeLod(LodMetadata.read(readerState), TopoMeshLodData.read(readerState, versionMultiplier));
    }
}
