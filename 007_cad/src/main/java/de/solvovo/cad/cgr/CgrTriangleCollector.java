/*
 * Collects triangles grouped by colour while growing an axis-aligned bounding box over every
 * corner, and builds a small summary of format, version and triangle count. Callers add triangles
 * and set the version first, then read the map, bounds and info; info is computed once and not
 * refreshed.
 */
package de.solvovo.cad.cgr;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class CgrTriangleCollector {
	/**
	 * Summary rows, built lazily by getInfo and cached from then on.
	 */
	private ArrayList info;
	/**
	 * Row 0 holds the minimum and row 1 the maximum x,y,z; null until the first triangle is added.
	 */
	private double[][] bounds;
	private HashMap trianglesByColor;
	private int version;
	
	public CgrTriangleCollector() {
		trianglesByColor = new HashMap();
	}
	
	public void setVersion(int inVersion) {
		version = inVersion;
	}
	
	// Calculates bounds
	private void expandBounds(double inX, double inY, double inZ) {
		if (bounds == null) {
			bounds = new double[][] { { inX, inY, inZ }, { inX, inY, inZ } };
		} else {
			// The else-if is enough: once bounds exist min <= max, so a value below the minimum
			// can never also be above the maximum.
			if (inX < bounds[0][0]) {
				bounds[0][0] = inX;
			} else if (inX > bounds[1][0]) {
				bounds[1][0] = inX;
			}
			if (inY < bounds[0][1]) {
				bounds[0][1] = inY;
			} else if (inY > bounds[1][1]) {
				bounds[1][1] = inY;
			}
			if (inZ < bounds[0][2]) {
				bounds[0][2] = inZ;
			} else if (inZ > bounds[1][2]) {
				bounds[1][2] = inZ;
			}
		}
	}
	
	public void addTriangle(ArrayList inVertices, Color inColor) {
		Color color = inColor;
		// Colours that are equal share one list, because the map compares keys with Color.equals.
		if (!trianglesByColor.containsKey(color)) {
			trianglesByColor.put(color, new ArrayList());
		}
		// Only the first three entries are read, and each must be a double[] of length three or
		// more; the coordinates are copied, so later changes to the caller's arrays do not alter
		// stored triangles.
		double[] c1 = (double[]) inVertices.get(0);
		double[] c2 = (double[]) inVertices.get(1);
		double[] c3 = (double[]) inVertices.get(2);
		
		// Update bounds
		expandBounds(c1[0], c1[1], c1[2]);
		expandBounds(c2[0], c2[1], c2[2]);
		expandBounds(c3[0], c3[1], c3[2]);
		
		((ArrayList) trianglesByColor.get(color)).add(new double[][] { { c1[0], c1[1], c1[2] }, { c2[0], c2[1], c2[2] }, { c3[0], c3[1], c3[2] } });
	}

	public HashMap getTrianglesByColor() {
		return trianglesByColor;
	}
	
	public double[][] getBounds() {
		return bounds;
	}

	public ArrayList getInfo() {
		// Triangles added or a version set after the first call are not reflected, since the rows
		// are built only once.
		if (info == null) {
			info = new ArrayList();
			
			// Header
			info.add(new String[] { "File format", "CATIA Graphical Representation" });

			// Calculate number of triangles
			int triangles = 0;
			for (Iterator it = trianglesByColor.values().iterator(); it.hasNext();) {
				triangles += ((ArrayList) it.next()).size();
			}
			
			// Information
			info.add(new String[] { "CGR version", Integer.toString(version) });
			info.add(new String[] { "Triangle count", Integer.toString(triangles) });
		}
		return info;
	}
}
