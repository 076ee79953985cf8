/*
 * Reads a vertex block and flattens it per index. read takes a vertex source, then a normal, face
 * and colour source, each only when its flag is nonzero, and finally an index list decoded with
 * the strip-index predictor. For each index in that list, the constructor copies the three
 * consecutive values at 3 × index from the vertex list and, when present, from the normal and
 * colour lists, so all output lists share one order.
 */
package de.solvovo.cad.dex.cadimport.jt.model;

import de.solvovo.cad.dex.cadimport.jt.codec.IndexListReader;
import de.solvovo.cad.u3d.predict.Predictor;
import de.solvovo.cad.dex.cadimport.jt.io.ImportException;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;
import de.solvovo.cad.dex.cadimport.jt.model.geometry.ColorSource;
import de.solvovo.cad.dex.cadimport.jt.model.geometry.FaceSource;
import de.solvovo.cad.dex.cadimport.jt.model.geometry.NormalSource;
import de.solvovo.cad.dex.cadimport.jt.model.geometry.VertexSource;

import java.util.ArrayList;
import java.util.List;

public class VertexAttributes {

    /**
     * Holds three values per entry of the index list, so its size is three times the index count.
     */
    private List vertices;
    private List normals;
    private List colors;

    public VertexAttributes(final VertexSource mainVertexInfo,
            final NormalSource normalInfo, final FaceSource faceInfo,
            final ColorSource colorInfo, final List haeufigkeiten) {
        // Koordinaten
        final List vertexList = mainVertexInfo.getValues();
        this.vertices = new ArrayList();
        // For indices [2, 0] the result is the values at positions 6, 7, 8, then 0, 1, 2; an index
        // whose 3 × index + 2 lies past the list end throws IndexOutOfBoundsException, and a null
        // entry fails on unboxing.
        for (final int vertexI : (List<Integer>) haeufigkeiten) {
            this.vertices.add(vertexList.get(vertexI * 3));
            this.vertices.add(vertexList.get(vertexI * 3 + 1));
            this.vertices.add(vertexList.get(vertexI * 3 + 2));
        }

        // Normals
        if (normalInfo != null) {
            final List normalList = normalInfo.getValues();
            this.normals = new ArrayList();
            for (final int vertexI : (List<Integer>) haeufigkeiten) {
                this.normals.add(normalList.get(vertexI * 3));
                this.normals.add(normalList.get(vertexI * 3 + 1));
                this.normals.add(normalList.get(vertexI * 3 + 2));
            }
        }

        // Colors
        if (colorInfo != null) {
            final List colorList = colorInfo.getValues();

            // An empty colour list leaves colors null, the same as having no colour source.
            if (colorList.size() != 0) {
                this.colors = new ArrayList();
                for (final int vertexI : (List<Integer>) haeufigkeiten) {
                    this.colors.add(colorList.get(vertexI * 3));
                    this.colors.add(colorList.get(vertexI * 3 + 1));
                    this.colors.add(colorList.get(vertexI * 3 + 2));
                }
            }
        }
    }

    /**
     * String representation.
     *
     * @return String representation
     */
    @Override
    public String toString() {
        final StringBuffer out = new StringBuffer();
        out.append("   Vertices: ").append(vertices).append("\n");
        out.append("   Normals: ").append(normals).append("\n");
        out.append("   Colors: ").append(colors).append("\n");

        return out.toString();
    }

    public List getVertices() {
        return vertices;
    }

    public List getNormals() {
        return normals;
    }

    public List getColors() {
        return colors;
    }

    public static VertexAttributes read(final ReaderState readerState,
            final int faceFlag, final int colorFlag,
            final int normalFlag) throws ImportException {
        // Each read advances the shared buffer, so this order of sources and then the index list
        // must follow the file; a zero flag reads nothing and passes null.
        final VertexSource vertexSource = VertexSource.read(readerState);
        final NormalSource normalSource
                = normalFlag != 0 ? NormalSource.read(readerState) : null;
        final FaceSource faceSource
                = faceFlag != 0 ? FaceSource.read(readerState) : null;
        final ColorSource colorSource
                = colorFlag != 0 ? ColorSource.read(readerState) : null;
        final List haeufigkeiten
                = IndexListReader.read(readerState, Predictor.PredStripIndex);

        return new VertexAttributes(vertexSource, normalSource, faceSource, colorSource, haeufigkeiten);
    }
}
