package de.solvovo.cad.jt;

import de.solvovo.cad.core.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * JT file data container class, used to parse data from a JT file into.
 * 
 * @see JtImporter
 */

public class JtFile {
	// general file information
	private List infoRows;
	/**
	 * Kept free of duplicates by addReference and in insertion order, which is the order
	 * getInfoRows lists them in.
	 */
	private List existingRefs;
	private List missingRefs;
	
	// global properties
	private float version;
	/**
	 * Stays null until setComment is called, and getInfoRows then shows a null value for it.
	 */
	private String comment;
	private String type;
	
	/**
	 * Minus one marks "not yet set", which lets setLodCount accept only its first value.
	 */
	private int lodCount;
	/**
	 * The placeholder "---" shows in the file information until a detail is chosen.
	 */
	private String chosenLod;
	
	// global bounding box
	private double[][] bounds;
	
	// structures to store geometry data
	private Map shapes;
	/**
	 * Each map takes a key to a List. Shape entries are Object[]{vertices, faces, normals,
	 * auxInfo}, while polyline and point entries are Object[]{vertices, auxInfo}.
	 */
	private Map polylines;
	private Map points;
	
	/**
	 * Create an empty container.
	 */
	public JtFile() {
		// print JT loader version
		Logger.printVersion("JT loader v1.52", "ExampleJTLoader.jar");
		
		// create structures to store geometry data
		shapes = new HashMap();
		polylines = new HashMap();
		points = new HashMap();
		
		// create list of existing and missing segment references
		existingRefs = new ArrayList();
		missingRefs = new ArrayList();
		
		// set pseudo lod
		chosenLod = "---";
		// Minus one is the unset marker tested by setLodCount, so changing it breaks the
		// write-once rule.
		lodCount = -1;
		
		// set default type of JT file
		type = "Monolithic";
	}
	
	/**
	 * Sets the LOD detail that will be taken from the JT file, if there are several different LOD details contained.
	 * 
	 * @param lod
	 *             desired level of detailing
	 */
	public void setChosenLod(String lod) {
		// set detail
		chosenLod = lod;
	}
	
	/**
	 * Set the total number of LOD details contained in the JT file.<br/>
	 * Value can be set only once, first written number is kept.
	 * 
	 * @param count
	 *             total number of LOD details
	 */
	public void setLodCount(int count) {
		// check, if lod count was not yet set
		if (lodCount == -1) {
			// set number
			lodCount = count;
		}
	}
	
	/**
	 * Returns the total number of LOD details contained in the JT file.
	 * 
	 * @return number of LODs contained in the JT file
	 */
	public int getLodCount() {
		// return value
		return lodCount;
	}
	
	/**
	 * Set type term into JT file container.
	 * 
	 * @param s
	 *             String to set
	 */
	public void setType(String s) {
		// set type
		type = s;
	}
	
	/**
	 * Set version term into JT file container.
	 * 
	 * @param s
	 *             String to set
	 */
	public void setVersion(String s) {
		// parse version
		version = Float.parseFloat(s);
	}
	
	/**
	 * Returns version term of the parsed JT file, as it was set.
	 * 
	 * @return stored version term
	 */
	public float getVersion() {
		// return value
		return version;
	}
	
	/**
	 * Set comment term into JT file container.
	 * 
	 * @param s
	 *             String to set
	 */
	public void setComment(String s) {
		// set comment
		comment = s.trim();
	}
	
	/**
	 * Returns general file information strings.
	 * 
	 * @return List of string[2] elements with first element being key and second element containing value
	 */
	public List getInfoRows() {
		// check, if list has been created yet
		if (infoRows == null) {
			// init counting
			int numFaces = 0, numLines = 0, numPoints = 0;
			// iterate over shapes to check number of faces
			Set keys = shapes.keySet();
			// Counts and rows are built only on the first call and then cached, so geometry or
			// references added later never show up here.
			for (Iterator itK = keys.iterator(); itK.hasNext();) {
				String key = (String)itK.next();
				List objList = (List)shapes.get(key);
				for (Iterator itO = objList.iterator(); itO.hasNext();) {
					// Index 1 holds the face indexes, three per triangle: 12 indexes give 4 faces,
					// and any remainder is dropped by integer division.
					Object[] objData = (Object[])itO.next();
					// increase faces by the number of triangles
					numFaces += ((int[])objData[1]).length/3;
				}
			}
			// iterate over polylines to check number of polylines
			keys = polylines.keySet();
			for (Iterator itK = keys.iterator(); itK.hasNext();) {
				String key = (String)itK.next();
				// Every list entry counts as one polyline, however many vertices it has.
				List objList = (List)polylines.get(key);
				// increase number of polylines
				numLines += objList.size();
			}
			// iterate over points to check number of points
			keys = points.keySet();
			for (Iterator itK = keys.iterator(); itK.hasNext();) {
				String key = (String)itK.next();
				List objList = (List)points.get(key);
				for (Iterator itO = objList.iterator(); itO.hasNext();) {
					// Index 0 holds x, y, z triples, so 9 doubles count as 3 points.
					Object[] objData = (Object[])itO.next();
					// increase points by the number of coordinate tuples
					numPoints += ((double[])objData[0]).length/3;
				}
			}
			
			// create list for file information
			infoRows = new ArrayList();
			// standard file info strings
			infoRows.add(new String[]{"File format", "Jupiter Tesselation (JT)"});
			// Shows 0.0 if setVersion was never called.
			infoRows.add(new String[]{"Version", Float.toString(version)});
			infoRows.add(new String[]{"Type", type});
			// add comment
			infoRows.add(new String[]{"Comment", comment});
			// export geometry information
			infoRows.add(new String[]{"", ""});
			// Shows -1 while no count has been set.
			infoRows.add(new String[]{"Number of LODs", Integer.toString(lodCount)});
			infoRows.add(new String[]{"Chosen LOD detail", chosenLod});
			infoRows.add(new String[]{"Number of faces", Integer.toString(numFaces)});
			infoRows.add(new String[]{"Number of polylines", Integer.toString(numLines)});
			infoRows.add(new String[]{"Number of points", Integer.toString(numPoints)});
			// export references information
			infoRows.add(new String[]{"Number of existing references", Integer.toString(existingRefs.size())});
			// Each reference row follows its count row with an empty key, so anything reading the
			// list depends on this order.
			for (Iterator itR = existingRefs.iterator(); itR.hasNext();) {
				String ref = (String)itR.next();
				// add reference
				infoRows.add(new String[]{"", ref});
			}
			infoRows.add(new String[]{"Number of missing references", Integer.toString(missingRefs.size())});
			for (Iterator itR = missingRefs.iterator(); itR.hasNext();) {
				String ref = (String)itR.next();
				// add reference
				infoRows.add(new String[]{"", ref});
			}
		}
		
		// return information
		return infoRows;
	}
	
	/**
	 * Returns all geometry identifiers that are kept in the JT file.
	 * 
	 * @return keys of all geometry types combined
	 */
	public Map getAllNames() {
		// The map serves as a set: values are always Boolean.TRUE, and a name held in several
		// structures appears once.
		Map combined = new HashMap();

		Set keys = shapes.keySet();
		for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
			combined.put(iterator.next(), Boolean.TRUE);
		}
		keys = polylines.keySet();
		for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
			combined.put(iterator.next(), Boolean.TRUE);
		}
		keys = points.keySet();
		for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
			combined.put(iterator.next(), Boolean.TRUE);
		}

		// A new map is built on each call, so changing it leaves the stored geometry untouched.
		return combined;
	}
	
	/**
	 * Returns overall geometry bounds of the JT file.
	 * 
	 * @return bounding box
	 */
	public double[][] getBounds() {
		// Null until the first vertex is added. After that, row 0 holds the minimum and row 1 the
		// maximum x, y, z. The internal array itself is returned.
		return bounds;
	}
	
	/**
	 * Get shape geometry.
	 * 
	 * @return all loaded faces by their identifiers
	 */
	public Map getShapes() {
		// The internal map is returned, so changes made by the caller alter the container.
		return shapes;
	}

	/**
	 * Returns the polyline geometry of the JT file.
	 * 
	 * @return All loaded polylines categorized by their identifiers
	 */
	public Map getPolylines() {
		return polylines;
	}
	
	/**
	 * Returns point geometry definitions as kept in the JT file.
	 * 
	 * @return All loaded point geometry categorized by their identifiers
	 */
	public Map getPoints() {
		return points;
	}
	
	/**
	 * Add a shape defined by a set of faces and some attributes.
	 * 
	 * @param defVertices
	 *             vertex coordinate tuples defining the faces
	 * @param defFaces
	 *             vertex indexes defining faces
	 * @param defNormals
	 *             normal vector tuples of the faces
	 * @param auxInfo
	 *             additional info data
	 * @param key
	 *             unique name consisting of tree path information and geometry ID
	 */
	public void addShape(double[] defVertices, int[] defFaces, float[] defNormals, float[] auxInfo, String key) {
		// iterate over all vertices in order to update global bounds
		for (int v=0; v<defVertices.length; v+=3) {
			// update global bounding box
			updateBounds(defVertices[v+0], defVertices[v+1], defVertices[v+2]);
		}
		// check if list exists already
		if (!shapes.containsKey(key)) {
			// One key may collect several pieces: the list is created on first use, and later
			// pieces are appended, never replaced. The bounds were already widened above, and a
			// vertex array whose length is not a multiple of three fails there with an index
			// error.
			shapes.put(key, new ArrayList());
		}
		// add vertices and faces
		((List)shapes.get(key)).add(new Object[]{defVertices, defFaces, defNormals, auxInfo});
	}
	
	/**
	 * Add a polyline geometry consisting of some vertices.
	 * 
	 * @param defVertices
	 *             vertex coordinate tuples defining the lines
	 * @param auxInfo
	 *             additional info data
	 * @param key
	 *             unique name consisting of tree path information and geometry ID
	 */
	public void addPolyline(double[] defVertices, float[] auxInfo, String key) {
		// iterate over all vertices in order to update global bounds
		for (int v=0; v<defVertices.length; v+=3) {
			// update global bounding box
			updateBounds(defVertices[v], defVertices[v+1], defVertices[v+2]);
		}
		// check if list exists already
		if (!polylines.containsKey(key)) {
			// Same append rule as for shapes. An empty vertex array still adds an entry but leaves
			// the bounds unchanged.
			polylines.put(key, new ArrayList());
		}
		// add vertices and additional info
		((List)polylines.get(key)).add(new Object[]{defVertices, auxInfo});
	}
	
	/**
	 * Add a set of points geometry.
	 * 
	 * @param defVertices
	 *             vertex coordinate tuples defining the points
	 * @param auxInfo
	 * 			   additional info data
	 * @param key
	 *             unique name consisting of tree path information and geometry ID
	 */
	public void addPoint(double[] defVertices, float[] auxInfo, String key) {
		// iterate over all vertices in order to update global bounds
		for (int v=0; v<defVertices.length; v+=3) {
			// update global bounding box
			updateBounds(defVertices[v], defVertices[v+1], defVertices[v+2]);
		}
		// check if list exists already
		if (!points.containsKey(key)) {
			// Same append rule as for shapes and polylines.
			points.put(key, new ArrayList());
		}
		// add vertices and additional info
		((List)points.get(key)).add(new Object[]{defVertices, auxInfo});
	}
	
	/**
	 * Add an existing or missing reference to some other JT file.
	 * 
	 * @param ref
	 *             reference path
	 * @param exists
	 *             flag, if the reference is valid and was loaded
	 */
	public void addReference(String ref, boolean exists) {
		// check, if reference exists
		if (exists) {
			// check, if reference is already kept
			if (!existingRefs.contains(ref)) {
				// add reference
				existingRefs.add(ref);
			}
		} else {
			// check, if reference is already kept
			if (!missingRefs.contains(ref)) {
				// add reference
				missingRefs.add(ref);
			}
		}
	}
	
	/**
	 * Adds the tuple to the global bounding box, if needed.
	 * 
	 * @param x
	 *             component
	 * @param y
	 *             component
	 * @param z
	 *             component
	 */
	private void updateBounds(double x, double y, double z) {
		// check, if bounds exist already
		if (bounds == null) {
			// the first vertex is the bounding box
			bounds = new double[][]{{x, y, z}, {x, y, z}};
		} else {
			// check, if vertex is part of the bounding box yet (x-component)
			if (x < bounds[0][0]) {
				// The else-if is enough because the minimum never exceeds the maximum after the
				// first vertex, so a value below the minimum cannot also lie above the maximum. A
				// NaN component fails both tests and is ignored, except when it comes from the
				// very first vertex.
				bounds[0][0] = x;
			} else if (x > bounds[1][0]) {
				bounds[1][0] = x;
			}
			// check, if vertex is part of the bounding box yet (y-component)
			if (y < bounds[0][1]) {
				bounds[0][1] = y;
			} else if (y > bounds[1][1]) {
				bounds[1][1] = y;
			}
			// check, if vertex is part of the bounding box yet (z-component)
			if (z < bounds[0][2]) {
				bounds[0][2] = z;
			} else if (z > bounds[1][2]) {
				bounds[1][2] = z;
			}
		}
	}
	
	/**
	 * Verifies, if object name is stored in any structure, thus, exists
	 * 
	 * @param name
	 *             tested name
	 * @return true, if exists
	 */
	public boolean containsName(String name) {
		// return result
		return (
	      	shapes.containsKey(name)
	        || polylines.containsKey(name)
	        || points.containsKey(name)
	    );
	}
}
