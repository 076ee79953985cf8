/*
 * Holds one LOD group: its distance pair, front and back material names, a name, raw vertices, and
 * the lines and triangles built from them. Lines are stored as two-point segments between
 * consecutive input points. Faces are triangles whose corners are looked up by index in the vertex
 * list, so vertices must be added before the faces that use them.
 */
package de.solvovo.cad.dex.cadimport.bgf;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to hold all required data for a LOD-group
 */
public class LodLevel {

    /**
     * Stored as far then near, in the order setDistance receives them.
     */
    private float[] distance;
    private String frontMaterial;
    private String backMaterial;
    private String name;
    private List lines = new ArrayList();
    private List vertices = new ArrayList();
    private List faces = new ArrayList();

    public void setDistance(float far, float near) {
        this.distance = new float[]{far, near};
    }

    public float[] getDistance() {
        return this.distance != null ? this.distance : new float[]{Float.NaN, Float.NaN};
    }

    public void setFrontMaterial(String material) {
        // fill with back-material if null
        this.frontMaterial = material == null ? this.backMaterial : material;
    }

    public String getFrontMaterial() {
        return this.frontMaterial;
    }

    public void setBackMaterial(String material) {
        // fill with front-material if null
        this.backMaterial = material == null ? this.frontMaterial : material;
    }

    public String getBackMaterial() {
        return this.backMaterial;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void addVertex(double x, double y, double z) {
        double[] v = new double[]{x, y, z};
        this.vertices.add(v);
    }

    public void addLines(List list) {
        // Treated as a polyline, so n points give n-1 segments and a list of 0 or 1 points gives
        // none. The float coordinates are widened to double.
        for (int i = 0; i < list.size() - 1; i++) {
            float[] f1 = (float[]) list.get(i);
            float[] f2 = (float[]) list.get(i + 1);
            this.lines.add(new double[][]{
                        {f1[0], f1[1], f1[2]},
                        {f2[0], f2[1], f2[2]}
                    });
        }
    }

    public int getVertexCount() {
        return this.vertices.size();
    }

    public void addFaces(int[] vIndices) {
        // Each run of three consecutive indices forms a triangle, so n indices give n-2 faces:
        // {0,1,2,3} yields (0,1,2) and (1,2,3). Fewer than three indices add nothing, and an index
        // outside the vertex list throws. Faces hold the same arrays stored in vertices.
        for (int i = 0; i < vIndices.length - 2; i++) {
            double[] v1 = (double[]) this.vertices.get(vIndices[i]);
            double[] v2 = (double[]) this.vertices.get(vIndices[i + 1]);
            double[] v3 = (double[]) this.vertices.get(vIndices[i + 2]);
            this.faces.add(new double[][]{v1, v2, v3});
        }
    }

    public int getLineCount() {
        return this.lines.size();
    }

    public List getLines() {
        // The live internal list is returned, so changes to it alter this LOD.
        return this.lines;
    }

    public int getFaceCount() {
        return this.faces.size();
    }

    public List getFaces() {
        return this.faces;
    }
}
