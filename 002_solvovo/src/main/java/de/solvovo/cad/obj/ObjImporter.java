/*
 * Adapts ObjParser to the Importer plugin interface: loadFile checks a local path and passes its
 * URL to load, which starts a fresh ObjParser and runs it to the end with the given progress
 * listener. Every query after that delegates to that parser. Each query throws until load has run,
 * except the fixed format, name, description and version answers and the null colour and normal
 * answers. getShapes turns the parser's point, line and triangle lists into MeshBuffer objects,
 * builds them once and caches them until the next load.
 */
package de.solvovo.cad.obj;

import de.solvovo.cad.render.buffer.MeshBuffer;
import de.solvovo.cad.core.plugin.Importer;
import de.solvovo.cad.progress.ProgressListener;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ObjImporter implements Importer {
	
	/**
	 * Returned by getVersion and written to the export log each time an ObjModel is constructed.
	 */
	public static final String VERSION = "v1.10";
	
	/**
	 * Null until load runs; the null check in each query is how it detects that no file has been
	 * loaded.
	 */
	private ObjParser parser;
	/**
	 * Result of getShapes, built lazily; load resets it to null so the next call rebuilds it from
	 * the new parse.
	 */
	private List shapes;
	
	@Override
	public void loadFile(String path, ProgressListener listener) throws Exception {
		File file = new File(path);
		// A zero-length file is rejected here just like a missing one, so it never reaches the
		// parser.
		if (!file.exists() || file.length() == 0) {
			throw new Exception("ERROR: File '" + path + "' doesn't exists or is empty!");
		} else {
			load(file.toURI().toURL(), listener);
		}
	}

	@Override
	public void load(URL source, ProgressListener listener) throws Exception {
		// Clearing the cache before replacing the parser keeps getShapes from handing back shapes
		// from the previous file.
		shapes = null;
		// A new parser on each load means only this call's listener receives progress events.
		parser = new ObjParser();
		parser.addListener(listener);
		parser.parse(source);
	}

	@Override
	public List getShapes() throws Exception {
		if (parser != null) {
			// The shapes are built on the first call only; later calls return the same list object
			// until load replaces the parser.
			if (shapes == null) {
				List points = parser.getPoints();
				List lines = parser.getLines();
				List faces = parser.getFaces();
				shapes = new ArrayList();
				
				// All points share one buffer of three values per point, so 2 points give
				// pointVertices and pointColors 6 entries each.
				if (points.size() > 0) {
					double[] pointVertices = new double[points.size()*3];
					float[] pointColors = new float[pointVertices.length];
					for (int index = 0; index < points.size(); index++) {
						// Each point is a one-element array that wraps its vertex {x, y, z, r, g,
						// b}, so slots 0-2 hold the coordinates and slots 3-5 hold the colour.
						double[] point = ((double[][])points.get(index))[0];
						int index3 = index*3;
						pointVertices[index3] = point[0];
						pointVertices[index3+1] = point[1];
						pointVertices[index3+2] = point[2];
						pointColors[index3] = (float)point[3];
						pointColors[index3+1] = (float)point[4];
						pointColors[index3+2] = (float)point[5];
					}
					// Shape type 0: points
					shapes.add(new MeshBuffer(pointVertices, null, pointColors, null, ObjParser.DEFAULT_GROUP, (byte) 0));
				}
				
				// Unlike points and triangles, each line segment gets its own two-vertex
				// MeshBuffer, so n lines add n shapes.
				if (lines.size() > 0) {
					for (int index = 0; index < lines.size(); index++) {
						double[][] line = (double[][])lines.get(index);
						double[] lineVertices = new double[]{line[0][0], line[0][1], line[0][2], line[1][0], line[1][1], line[1][2]};
						float[] lineColors = new float[]{(float)line[0][3], (float)line[0][4], (float)line[0][5], (float)line[1][3], (float)line[1][4], (float)line[1][5]};
						// Shape type 1: lines
						shapes.add(new MeshBuffer(lineVertices, null, lineColors, null, ObjParser.DEFAULT_GROUP, (byte) 1));
					}
				}
				
				// Triangles are unrolled without shared vertices: face k fills coordinates and
				// colours at 9k to 9k+8, and fills indices 3k to 3k+2 with the values 3k, 3k+1 and
				// 3k+2. For 2 faces that gives 18 coordinates, 18 colours and the indices 0 to 5.
				if (faces.size() > 0) {
					int faceCount = faces.size();
					double[] faceVertices = new double[faceCount*9];
					int[] indices = new int[faceCount*3];
					float[] faceColors = new float[faceCount*9];
					for (int index = 0; index < faces.size(); index++) {
						int index9 = index*9;
						int index3 = index*3;
						double[][] face = (double[][])faces.get(index);
						double[] corner1 = face[0];
						double[] corner2 = face[1];
						double[] corner3 = face[2];
						// Build vertices
						faceVertices[index9+0] = corner1[0];
						faceVertices[index9+1] = corner1[1];
						faceVertices[index9+2] = corner1[2];
						faceVertices[index9+3] = corner2[0];
						faceVertices[index9+4] = corner2[1];
						faceVertices[index9+5] = corner2[2];
						faceVertices[index9+6] = corner3[0];
						faceVertices[index9+7] = corner3[1];
						faceVertices[index9+8] = corner3[2];
						// Build indices
						indices[index3] = index3;
						indices[index3+1] = index3+1;
						indices[index3+2] = index3+2;
						// Build colors
						faceColors[index9+0] = (float)corner1[3];
						faceColors[index9+1] = (float)corner1[4];
						faceColors[index9+2] = (float)corner1[5];
						faceColors[index9+3] = (float)corner2[3];
						faceColors[index9+4] = (float)corner2[4];
						faceColors[index9+5] = (float)corner2[5];
						faceColors[index9+6] = (float)corner3[3];
						faceColors[index9+7] = (float)corner3[4];
						faceColors[index9+8] = (float)corner3[5];
					}
					// Shape type 2: triangles
					shapes.add(new MeshBuffer(faceVertices, indices, faceColors, null, ObjParser.DEFAULT_GROUP, (byte) 2));
				}
				
			}
			// This is an empty list when the file held no points, lines or faces.
			return shapes;
		} else {
			throw new Exception("ERROR: No OBJ file loaded!");
		}
	}

	@Override
	public Map getFlags() throws Exception {
		if (parser != null) {
			return parser.getFlags();
		} else {
			throw new Exception("ERROR: No OBJ file loaded!");
		}
	}

	@Override
	public double[] getTransform() throws Exception {
		if (parser != null) {
			return parser.getTransform();
		} else {
			throw new Exception("ERROR: No OBJ file loaded!");
		}
	}

	@Override
	public boolean isReversed() throws Exception {
		if (parser != null) {
			return parser.isReversed();
		} else {
			throw new Exception("ERROR: No OBJ file loaded!");
		}
	}

	@Override
	public boolean isDegenerate() throws Exception {
		if (parser != null) {
			return parser.isDegenerate();
		} else {
			throw new Exception("ERROR: No OBJ file loaded!");
		}
	}

	@Override
	public boolean hasFaces() throws Exception {
		if (parser != null) {
			return parser.hasFaces();
		} else {
			throw new Exception("ERROR: No OBJ file loaded!");
		}
	}

	@Override
	public double[][] getBounds() throws Exception {
		if (parser != null) {
			return parser.getBounds();
		} else {
			throw new Exception("ERROR: No OBJ file loaded!");
		}
	}

	@Override
	public float[] getColors() throws Exception {
		// Colors are already stored per vertex in the shapes
		return null;
	}

	@Override
	public List getWarnings() throws Exception {
		if (parser != null) {
			return parser.getWarnings();
		} else {
			throw new Exception("ERROR: No OBJ file loaded!");
		}
	}

	@Override
	public List getInfo() throws Exception {
		if (parser != null) {
			return parser.getInfo();
		} else {
			throw new Exception("ERROR: No OBJ file loaded!");
		}
	}

	@Override
	public List getUnsupported() throws Exception {
		if (parser != null) {
			return parser.getUnsupported();
		} else {
			throw new Exception("ERROR: No OBJ file loaded!");
		}
	}

	@Override
	public double[][] getNormals() throws Exception {
		// No normals are produced, so callers get null rather than an empty array.
		return null;
	}

	@Override
	public String[] getFileFormat() {
		// Pairs the file extension with its display label.
		return new String[]{".obj", "Wavefront (OBJ)"};
	}

	@Override
	public String getName() {
		return "OBJImport";
	}

	@Override
	public String getDescription() {
		return "Imports Wavefront OBJ files";
	}

	@Override
	public String getVersion() {
		return VERSION;
	}

}
