/*
 * Loads a CGR file through a CgrReader and exposes the result through the CADImportInterface
 * methods. importFile checks the file and passes its URL to importURL, which creates a fresh
 * reader, registers the progress listener and loads. Most getters then delegate to that reader and
 * throw if no import has run yet; a few return fixed values without that check. getEntities turns
 * the reader's colour-keyed triangle lists into one MeshBuffer per triangle, with one normal and
 * one colour copied to all three vertices, and caches that list until the next import.
 */
package de.solvovo.cad.cgr;

import de.solvovo.cad.dex.interfaces.CADImportInterface;
import de.solvovo.cad.progress.ProgressListener;
import de.solvovo.cad.render.buffer.MeshBuffer;

import java.awt.Color;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CgrImporter implements CADImportInterface {
	public final static String VERSION = "v1.00";
	private CgrReader parser;
	/**
	 * Cached result of getEntities; null means it must be built from the current parser, so each
	 * import resets it.
	 */
	private ArrayList elements;
	
	public void importFile(String inFileName, ProgressListener inListener) throws Exception {
		File     file    = new File(inFileName);
		// Rejects missing and zero-length files before any parsing, so an empty file fails here
		// with a message naming it, not inside the reader.
		if (!file.exists() || file.length() == 0) {
			throw new Exception("ERROR: File '" + inFileName + "' doesn't exists or is empty!");
		}
		importURL(file.toURI().toURL(), inListener);
	}

	public void importURL(URL inFileURL, ProgressListener inListener) throws Exception {
		// Clearing the cache first makes getEntities rebuild from this load instead of returning
		// triangles of an earlier file.
		elements = null;
		parser = new CgrReader();
		parser.addObserver(inListener);
		parser.load(inFileURL);
	}
	
	public ArrayList getEntities() throws Exception {
		if (parser == null) {
			throw new Exception("ERROR: No CGR file loaded!");
		}
		
		// Built only on the first call after an import; later calls return the same list object,
		// so changes a caller makes to it are seen by every later caller.
		if (elements == null) {
			elements = new ArrayList();
			
			// Create CAD elements
			HashMap data = parser.getGeometryMap();
			// HashMap gives no fixed key order, so the order of colour groups in the result can
			// differ between runs; within one colour the reader's list order is kept.
			for (Iterator it = data.keySet().iterator(); it.hasNext();) {
				Color color = (Color) it.next();
				for (Iterator it2 = ((List) data.get(color)).iterator(); it2.hasNext();) {
					double[][] vertices   = (double[][]) it2.next();
					// Flattens the three corner points into x,y,z triples; each stored triangle
					// must have three points of at least three coordinates each.
					double[]   vertexSet = new double[] { vertices[0][0], vertices[0][1], vertices[0][2], vertices[1][0], vertices[1][1], vertices[1][2], vertices[2][0], vertices[2][1], vertices[2][2] };
					// Each triangle is its own mesh, so the indices are always just its three
					// vertices.
					int[]      indices    = new int[] { 0, 1, 2 };
					
					// Compute normals
					float[] normal   = computeNormal(vertices[0], vertices[1], vertices[2]);
					// The single face normal is repeated for all three vertices, so every vertex
					// of a triangle carries the same normal.
					float[] normals  = new float[] { normal[0], normal[1], normal[2], normal[0], normal[1], normal[2], normal[0], normal[1], normal[2] };
					float[] rgb      = color.getRGBColorComponents(null);
					// getRGBColorComponents drops alpha, so only red, green and blue in the range
					// 0..1 are repeated per vertex.
					float[] colors   = new float[] { rgb[0], rgb[1], rgb[2], rgb[0], rgb[1], rgb[2], rgb[0], rgb[1], rgb[2] };

					// Finally create the element
					elements.add(new MeshBuffer(vertexSet, indices, colors, normals, "0", (byte) 2));
				}
			}
		}
		return elements;
	}
	
	// Computes the normal of a set of 3 points
	private float[] computeNormal(double[] c1, double[] c2, double[] c3) {
		// The normal is (c1 - c2) x (c1 - c3), scaled to length one. For c1=(0,0,0), c2=(1,0,0),
		// c3=(0,1,0): c2Vector=(-1,0,0), c1Vector=(0,-1,0), cross=(0,0,1), length 1, so corners
		// running counter-clockwise seen from +z give +z.
		double[] c1Vector = subtract(c1, c3);
		double[] c2Vector = subtract(c1, c2);
		double[] normal   = crossProduct(c2Vector, c1Vector);
		// A degenerate triangle (collinear or repeated points) has length 0, and the divisions
		// then give NaN components rather than an exception.
		double   length   = Math.sqrt(normal[0] * normal[0] + normal[1] * normal[1] + normal[2] * normal[2]);
		normal[0] /= length;
		normal[1] /= length;
		normal[2] /= length;
		return new float[] { (float) normal[0], (float) normal[1], (float) normal[2] };
	}
	
	// Computes the cross product
	public static double[] crossProduct(double[] c1, double[] c2) {
		// Right-handed cross product, e.g. (1,0,0) x (0,1,0) = (0,0,1); swapping the arguments
		// flips the sign.
		return new double[] { c1[1] * c2[2] - c1[2] * c2[1], c1[2] * c2[0] - c1[0] * c2[2], c1[0] * c2[1] - c1[1] * c2[0] };
	}

	
	// Subtracts two vertices
	private double[] subtract(double[] c1, double[] c2) {
		// Returns a new array holding c1 - c2; reassigning the parameter leaves the caller's
		// arrays unchanged.
		c1 = new double[] { c1[0] - c2[0], c1[1] - c2[1], c1[2] - c2[2] };
		return c1;
	}
	
	public HashMap getLayerMetaData() throws Exception {
		if (parser == null) {
			throw new Exception("ERROR: No CGR file loaded!");
		}
		return parser.getFlags();
	}
	
	public double[] getInitialTransformationMatrix() throws Exception {
		if (parser == null) {
			throw new Exception("ERROR: No CGR file loaded!");
		}
		return parser.getIdentityMatrix();
	}
	
	public boolean isPaperSpaceIsUsed() throws Exception {
		if (parser == null) {
			throw new Exception("ERROR: No CGR file loaded!");
		}
		return parser.isMirrored();
	}
	
	public boolean is2D() throws Exception {
		if (parser == null) {
			throw new Exception("ERROR: No CGR file loaded!");
		}
		return parser.hasDegenerateBounds();
	}
	
	public boolean isShadingPossible() throws Exception {
		if (parser == null) {
			throw new Exception("ERROR: No CGR file loaded!");
		}
		return parser.isSupported();
	}
	
	public double[][] getExtremeValues() throws Exception {
		if (parser == null) {
			throw new Exception("ERROR: No CGR file loaded!");
		}
		return parser.getTransforms();
	}
	
	public float[] getBackGroundColor() throws Exception {
		return null;
	}
	
	public ArrayList getImportInformation() throws Exception {
		if (parser == null) {
			throw new Exception("ERROR: No CGR file loaded!");
		}
		return parser.getPending();
	}
	
	public ArrayList getAdditionalModelInformation() throws Exception {
		if (parser == null) {
			throw new Exception("ERROR: No CGR file loaded!");
		}
		return parser.getNames();
	}
	
	/**
	 * Always an empty list, even before any import, since no parser check is made here.
	 */
	public ArrayList getUnsupportedEntities() throws Exception {
		return new ArrayList();
	}

	public double[][] getViewPort() throws Exception {
		return null;
	}
	
	public String[] getFileFilter() {
		// The first entry is the extension, the second the readable description.
		String[] extensions = new String[] {
				".cgr",
				"CATIA Graphical Representation"
		};
		return extensions;
	}

	public String getToolName() {
		return "CGRImport";
	}

	public String getToolDescription() {
		return "Imports CATIA Graphical Representation files";
	}

	public String getToolVersion() {
		return VERSION;
	}
}
