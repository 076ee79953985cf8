/*
 * Holds the geometry read from one OBJ source: vertices stored as {x, y, z, r, g, b}, plus points,
 * lines and triangles that store the very vertex arrays found at the given indices when they are
 * added. An axis-aligned bounding box is widened as each vertex arrives, and a summary table is
 * built on request.
 */
package de.solvovo.cad.obj;

import de.solvovo.cad.core.ExportLog;

import java.util.ArrayList;

public class ObjModel {

	private double[][] bounds;
	private ArrayList vertices;
	private ArrayList points;
	private ArrayList lines;
	private ArrayList faces;
	private ArrayList infoRows;
	
	public ObjModel() {
		// Each new model writes the loader version to the export log.
		ExportLog.log("OBJ loader " + ObjImporter.VERSION, "AcmeOBJLoader.jar");
		
		vertices = new ArrayList();
		points = new ArrayList();
		lines = new ArrayList();
		faces = new ArrayList();
	}

	public void addVertex(double x, double y, double z) {
		// Vertices without their own colour take the parser's default of {1, 1, 1}.
		addVertex(x, y, z, ObjParser.DEFAULT_COLOR[0], ObjParser.DEFAULT_COLOR[1], ObjParser.DEFAULT_COLOR[2]);
	}
	
	public void addVertex(double x, double y, double z, float r, float g, float b) {
		vertices.add(new double[]{x, y, z, r, g, b});
		// bounds[0] holds the minimum, bounds[1] the maximum of x, y and z
		if (bounds == null) {
			// The first vertex sets both corners. For example, vertices (1,5,0) and then (3,2,0)
			// give a minimum of (1,2,0) and a maximum of (3,5,0).
			bounds = new double[][]{{x, y, z}, {x, y, z}};
		} else {
			if (x < bounds[0][0]) bounds[0][0] = x;
			else if (x > bounds[1][0]) bounds[1][0] = x;
			if (y < bounds[0][1]) bounds[0][1] = y;
			else if (y > bounds[1][1]) bounds[1][1] = y;
			if (z < bounds[0][2]) bounds[0][2] = z;
			else if (z > bounds[1][2]) bounds[1][2] = z;
		}
	}
	
	/**
	 * Returns false and adds nothing when the index is not below the current vertex count, so a
	 * reference to a vertex defined later in the file is dropped.
	 */
	public boolean addPoint(int index) {
		if (vertices.size() > index) {
			points.add(new double[][]{(double[])vertices.get(index)});
			return true;
		} else {
			return false;
		}
	}
	
	public boolean addLine(int start, int end) {
		int size = vertices.size();
		if (size > start && size > end) {
			lines.add(new double[][]{(double[])vertices.get(start), (double[])vertices.get(end)});
			return true;
		} else {
			return false;
		}
	}
	
	public boolean addFace(int one, int two, int three) {
		int size = vertices.size();
		if (size > one && size > two && size > three) {
			// Stores the vertex arrays themselves, so each triangle corner carries both its
			// coordinates and its colour.
			faces.add(new double[][]{(double[])vertices.get(one), (double[])vertices.get(two), (double[])vertices.get(three)});
			return true;
		} else {
			return false;
		}
	}
	
	public int getVertexCount() {
		return vertices.size();
	}
	
	public ArrayList getPoints() {
		return points;
	}
	
	public ArrayList getLines() {
		return lines;
	}
	
	public ArrayList getFaces() {
		return faces;
	}
	
	/**
	 * Null until the first vertex is added.
	 */
	public double[][] getBounds() {
		return bounds;
	}

	public ArrayList getInfo() {
		// The rows are built on the first call and then cached, so the counts reflect the model at
		// that moment.
		if (infoRows == null) {
			infoRows = new ArrayList();
			infoRows.add(new String[]{"File format", "Wavefront (OBJ)"});
			infoRows.add(new String[]{"Vertex count", Integer.toString(vertices.size())});
			infoRows.add(new String[]{"Point count", Integer.toString(points.size())});
			infoRows.add(new String[]{"Line count", Integer.toString(lines.size())});
			infoRows.add(new String[]{"Triangle count", Integer.toString(faces.size())});
		}
		return infoRows;
	}
	
}
