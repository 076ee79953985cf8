/*
 * Holds one triangle as three vertex coordinate arrays plus a color array, starting with the
 * importer's shared default color until setColor replaces it.
 */
package de.solvovo.cad.dex.cadimport.threeds;

/**
 * A face represents one triangle of a model
 *
 */
public class Face {

    private double[][] vertices;
    private float[] color;

    public Face(double[][] vertices) {
        this.vertices = vertices;
        color = ThreeDsImporter.DEFAULT_COLOR;
    }

    public void setColor(float[] color) {
        this.color = color;
    }

    public double[][] getVertices() {
        return vertices;
    }

    public float[] getColor() {
        return color;
    }
}
