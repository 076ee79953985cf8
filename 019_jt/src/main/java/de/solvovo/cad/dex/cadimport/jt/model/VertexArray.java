/*
 * Holds a list of vertices, and the constructor keeps only that list and ignores the property and
 * quantization arguments. read returns null without reading anything from the state, so
 * CompressedVertexData.read always gets a null vertex array from it.
 */
package de.solvovo.cad.dex.cadimport.jt.model;

import de.solvovo.cad.dex.cadimport.jt.io.ImportException;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;
import de.solvovo.cad.dex.cadimport.jt.model.compression.VertexBinding;

import java.util.List;

public class VertexArray {

    private List vertices;

    public VertexArray(int compVertexProperties, int values,
            VertexBinding vertexCoordinateQuantizationBits,
            List vertexNormalQuantizationBits,
            List vertexColorQuantizationBits,
            List vertexTextureCoordinateQuantizationBits,
            long compVertexProperties64,
            List vertices) {
        this.vertices = vertices;
    }

    public List getVertices() {
        return vertices;
    }

    public String toString() {
        final StringBuffer result = new StringBuffer();
        result.append("   vertices: ").append(vertices).append("\n");
        return result.toString();
    }

    public static VertexArray read(
            ReaderState state) throws ImportException {
        return null;
    }

}
