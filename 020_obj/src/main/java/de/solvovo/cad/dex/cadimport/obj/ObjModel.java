package de.solvovo.cad.dex.cadimport.obj;

import de.solvovo.cad.scene.ExportLog;

import java.util.ArrayList;

/**
 * Stores the vertices, points, lines and triangles of the OBJ file.
 */
public class ObjModel {

    private ArrayList information;
    private double[][] extremes;
    private ArrayList vertices;
    private ArrayList points;
    private ArrayList lines;
    private ArrayList triangles;

    /**
     * Creates an empty instance.
     */
    public ObjModel() {
        // Runs on every construction, and ObjParser.parse() creates a new model for each import.
        ExportLog.checkLicense("OBJ loader " + OBJImporterImplementation.TOOL_VERSION,
                "VendorOBJLoader.jar");
        vertices = new ArrayList();
        points = new ArrayList();
        lines = new ArrayList();
        triangles = new ArrayList();
    }

    /**
     * Add a vertex to the model using the default color (set by {@link ObjParser#DEFAULT_COLOR}).
     * 
     * @param x
     *            The x coordinate of the new vertex.
     * @param y
     *            The y coordinate of the new vertex.
     * @param z
     *            The z coordinate of the new vertex.
     */
    public void addVertex(double x, double y, double z) {
        addColoredVertex(x, y, z, ObjParser.DEFAULT_COLOR[0], ObjParser.DEFAULT_COLOR[1],
                ObjParser.DEFAULT_COLOR[2]);
    }

    /**
     * Adds a vertex with a custom color to the model.
     * 
     * @param x
     *            The x coordinate of the new vertex.
     * @param y
     *            The y coordinate of the new vertex.
     * @param z
     *            The z coordinate of the new vertex.
     * @param r
     *            The red color component of the new vertex.
     * @param g
     *            The green color component of the new vertex.
     * @param b
     *            The blue color component of the new vertex.
     */
    public void addColoredVertex(double x, double y, double z, float r, float g, float b) {
        // Each vertex is six values: coordinates first, then the color widened from float. Points,
        // lines and triangles hold references to this same array.
        vertices.add(new double[] { x, y, z, r, g, b });
        // extremes stays null until the first vertex is added, so getExtremeValues() returns null
        // for a model without vertices.
        if (extremes == null) {
            // Min and max start as two separate arrays with the same values, so updating one does
            // not change the other.
            extremes = new double[][] { { x, y, z }, { x, y, z } };
        } else {
            // The else-if is enough because min <= max always holds: a value below the minimum
            // cannot also exceed the maximum.
            if (x < extremes[0][0]) {
                extremes[0][0] = x;
            } else if (x > extremes[1][0]) {
                extremes[1][0] = x;
            }
            if (y < extremes[0][1]) {
                extremes[0][1] = y;
            } else if (y > extremes[1][1]) {
                extremes[1][1] = y;
            }
            if (z < extremes[0][2]) {
                extremes[0][2] = z;
            } else if (z > extremes[1][2]) {
                extremes[1][2] = z;
            }
        }
    }

    /**
     * Adds a point to the model. The (zero based) index will be used to get the coordinates.
     * Returns false if no vertex has been defined for this index.
     * 
     * @return True, if a point has been added, false otherwise.
     * @param index
     *            The (zero based) index of the new point.
     */
    public boolean addPoint(int index) {
        // Only the upper bound is checked. An index equal to or above the vertex count is
        // rejected, and the caller sees false.
        if (vertices.size() > index) {
            // Stores a reference to the vertex array, not a copy.
            points.add(new double[][] { (double[]) vertices.get(index) });
            return true;
        }
        return false;
    }

    /**
     * Adds a line to the model. The (zero based) indices will be used to get the coordinates.
     * Returns false if no vertex has been defined for one of the indices.
     * 
     * @return True, if a line has been added, false otherwise.
     * @param index1
     *            The (zero based) index of the first point.
     * @param index2
     *            The (zero based) index of the second point.
     */
    public boolean addLine(int index1, int index2) {
        int vcount = vertices.size();
        if (vcount > index1 && vcount > index2) {
            lines.add(new double[][] { (double[]) vertices.get(index1),
                    (double[]) vertices.get(index2) });
            return true;
        }
        return false;
    }

    /**
     * Adds a triangle to the model. The (zero based) indices will be used to get the coordinates.
     * Returns false if no vertex has been defined for one of the indices.
     * 
     * @return True, if a triangle has been added, false otherwise.
     * @param index1
     *            The (zero based) index of the first point.
     * @param index2
     *            The (zero based) index of the second point.
     * @param index3
     *            The (zero based) index of the third point.
     */
    public boolean addTriangle(int index1, int index2, int index3) {
        int vcount = vertices.size();
        if (vcount > index1 && vcount > index2 && vcount > index3) {
            triangles.add(new double[][] { (double[]) vertices.get(index1),
                    (double[]) vertices.get(index2), (double[]) vertices.get(index3) });
            return true;
        }
        return false;
    }

    /**
     * Returns the number of added vertices.
     * 
     * @return The number of added vertices.
     */
    public int getVertexCount() {
        return vertices.size();
    }

    /**
     * Returns the points of the model. Each entry is a double[][] holding one vertex array
     * (x, y, z, red, green, blue).
     * 
     * @return The points of the model.
     */
    public ArrayList getPoints() {
        return points;
    }

    /**
     * Returns the lines of the model. Each entry is a double[][] holding two vertex arrays
     * (x, y, z, red, green, blue).
     * 
     * @return The lines of the model.
     */
    public ArrayList getLines() {
        return lines;
    }

    /**
     * Returns the triangles of the model. Each entry is a double[][] holding three vertex arrays
     * (x, y, z, red, green, blue).
     * 
     * @return The triangles of the model.
     */
    public ArrayList getTriangles() {
        return triangles;
    }

    /**
     * Returns the minimum/maximum values for the x-, y- and z-coordinate. The first array holds
     * the minimums, the second array the maximums.
     * 
     * @return The minimum/maximum values for the x-, y- and z-coordinate or null if no vertex has
     *         been added.
     */
    public double[][] getExtremeValues() {
        return extremes;
    }

    /**
     * Return some information about this model.
     * 
     * @return Some information about this model.
     */
    public ArrayList getInformation() {
        // Built on the first call, so the counts describe the model at that moment. Later
        // additions are not reflected.
        if (information == null) {
            information = new ArrayList();
            information.add(new String[] { "File format", "Wavefront (OBJ)" });
            information.add(new String[] { "Vertex count", Integer.toString(vertices.size()) });
            information.add(new String[] { "Point count", Integer.toString(points.size()) });
            information.add(new String[] { "Line count", Integer.toString(lines.size()) });
            information.add(new String[] { "Triangle count", Integer.toString(triangles.size()) });
        }
        return information;
    }
}
