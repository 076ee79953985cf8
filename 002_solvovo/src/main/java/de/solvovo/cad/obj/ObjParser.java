/*
 * Reads OBJ text line by line into a fresh ObjModel, turning v, p, l and f statements into
 * vertices, points, lines and fan-triangulated faces. It records warnings for malformed lines and
 * the name of each other keyword it meets. readNextLine feeds parse only non-empty, trimmed,
 * lower-cased lines and reports each raw line's length to trackProgress, which notifies registered
 * listeners with a percentage. The getters read from the model built by the latest parse call.
 * Flags and listeners persist across calls, while warnings, unsupported keywords and the model are
 * replaced each time.
 */
package de.solvovo.cad.obj;

import de.solvovo.cad.progress.ProgressEvent;
import de.solvovo.cad.progress.ProgressListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ObjParser {
	
	/**
	 * Colour given to vertices whose definition has only three coordinates.
	 */
	public static final float[] DEFAULT_COLOR = {1, 1, 1};
	/**
	 * Group key used both in the flags map and for each MeshBuffer the importer builds.
	 */
	public static final String DEFAULT_GROUP = "0";
	
	private ObjModel model;
	
	private List warnings;
	/**
	 * Holds only the default group, mapped to true.
	 */
	private Map flags;
	
	private List listeners;
	/**
	 * Content length reported by the connection; it is -1 when the length is unknown, which turns
	 * progress events off.
	 */
	private long totalBytes;
	private long bytesRead;
	/**
	 * Characters counted since the last progress event; it drops by 10 each time an event fires.
	 */
	private int progress;
	
	private List unsupported;
	/**
	 * Maps each keyword to a description, so unsupported entries read like "vt (Texture
	 * vertices)".
	 */
	private Map keywords;
	
	public ObjParser() {
		warnings = new ArrayList();
		unsupported = new ArrayList();
		// Prepare some flags
		flags = new HashMap();
		// A single default group
		flags.put(DEFAULT_GROUP, true);
		// Descriptions of OBJ keywords, used when listing unsupported ones
		keywords = new HashMap();
		keywords.put("v", "Geometric vertices");
		keywords.put("vt", "Texture vertices");
		keywords.put("vn", "Vertex normal");
		keywords.put("vp", "Parameter space vertices");
		keywords.put("cstype", "Forms of curve or surface type");
		keywords.put("deg", "Degree");
		keywords.put("bmat", "Basis matrix");
		keywords.put("step", "Step size");
		keywords.put("p", "Point");
		keywords.put("l", "Line");
		keywords.put("f", "Face");
		keywords.put("curv", "Curve");
		keywords.put("curv2", "2D curve");
		keywords.put("surf", "Surface");
		keywords.put("g", "Group name");
		keywords.put("s", "Smoothing group");
		keywords.put("mg", "Merging group");
		keywords.put("o", "Object name");
		keywords.put("bevel", "Bevel interpolation");
		keywords.put("c_interp", "Color interpolation");
		keywords.put("d_interp", "Dissolve interpolation");
		keywords.put("lod", "Level of detail");
		keywords.put("usemtl", "Material name");
		keywords.put("mtllib", "Material library");
		keywords.put("shadow_obj", "Shadow casting");
		keywords.put("trace_obj", "Ray tracing");
		keywords.put("ctech", "Curve approximation technique");
		keywords.put("stech", "Surface approximation technique");
	}

	public void parse(URL source) throws Exception {
		// Resets the per-parse state so a reused parser reports only on the current source;
		// listeners and flags are kept.
		progress = 0;
		bytesRead = 0;
		warnings = new ArrayList();
		unsupported = new ArrayList();
		URLConnection connection = source.openConnection();
		totalBytes = connection.getContentLength();
		model = new ObjModel();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			String line = null;
			while ((line = readNextLine(reader)) != null) {
				// Runs of whitespace separate the fields, and the line is already trimmed, so
				// parts[0] is the keyword.
				String[] parts = line.split("\\s+");
				if (parts.length > 0) {
					try {
					// A vertex needs exactly 3 or 6 values after the keyword; any other count is
					// skipped with a warning.
					if (parts[0].equalsIgnoreCase("v")) {
						// Vertex
						if (parts.length == 4) {
							// Vertex with default color
							model.addVertex(Double.parseDouble(parts[1]), Double.parseDouble(parts[2]), Double.parseDouble(parts[3]));
						} else if (parts.length == 7) {
							// Vertex with its own color
							model.addVertex(Double.parseDouble(parts[1]), Double.parseDouble(parts[2]), Double.parseDouble(parts[3]),
									Float.parseFloat(parts[4]), Float.parseFloat(parts[5]), Float.parseFloat(parts[6]));
						} else {
							warnings.add(new String[]{"WARNING", "Found invalid vertex definition: " + line});
						}
					} else if (parts[0].equalsIgnoreCase("p")) {
						// Point
						if (parts.length == 1) {
							warnings.add(new String[]{"WARNING", "Skipped invalid line with no corners!"});
						} else {
							// Point references are parsed whole, without splitting on '/'.
							// Positive values are 1-based, so 1 is vertex 0. Negative values count
							// back from the vertices read so far, so -1 with 5 vertices gives
							// index 4.
							for (int index = 1; index < parts.length; index++) {
								// OBJ starts with 1 and not 0
								double reference = Double.parseDouble(parts[index]);
								if (reference > 0) {
									model.addPoint((int)reference-1);
								} else {
									model.addPoint(model.getVertexCount()+(int)reference);
								}
							}
						}
					} else if (parts[0].equalsIgnoreCase("l")) {
						// Line
						if (parts.length == 3) {
							// Only two-corner lines are accepted; longer polylines get the warning
							// instead. Each field keeps only the text before its first '/', so 3/1
							// refers to vertex 3.
							List references = new ArrayList();
							for (int index = 1; index < parts.length; index++) {
								double reference = Double.parseDouble(parts[index].split("/")[0]);
								if (reference > 0) {
									// OBJ starts with 1 and not 0
									references.add(new Integer((int)reference-1));
								} else {
									references.add(new Integer(model.getVertexCount()+(int)reference));
								}
							}
							model.addLine(((Integer)references.get(0)).intValue(), ((Integer)references.get(1)).intValue());
						} else {
							warnings.add(new String[]{"WARNING", "Skipped invalid line with " + (parts.length-1) + " corners!"});
						}
					} else if (parts[0].equalsIgnoreCase("f")) {
						// Face
						// Start with index 1, because position 0 is always set to "f"
						List references = new ArrayList();
						// A corner such as 7/2/4 contributes only its vertex number 7, resolved
						// the same way as point references.
						for (int index = 1; index < parts.length; index++) {
							double reference = Double.parseDouble(parts[index].split("/")[0]);
							if (reference > 0) {
								// OBJ starts with 1 and not 0
								references.add(new Integer((int)reference-1));
							} else {
								references.add(new Integer(model.getVertexCount()+(int)reference));
							}
						}
						// Short faces are demoted rather than dropped: one corner becomes a point
						// and two corners become a line, each with a warning.
						if (references.size() == 1) {
							// A face with one corner becomes a point
							model.addPoint(((Integer)references.get(0)).intValue());
							warnings.add(new String[]{"WARNING", "Converted face with only one corner to a point!"});
						} else if (references.size() == 2) {
							// A face with two corners becomes a line
							model.addLine(((Integer)references.get(0)).intValue(), ((Integer)references.get(1)).intValue());
							warnings.add(new String[]{"WARNING", "Converted face with only two corners to a line!"});
						} else if (references.size() > 2) {
							// Break faces down into a fan of triangles
							for (int index = 2; index < references.size(); index++) {
								// Fan triangulation keeps the first corner fixed, so corners a b c
								// d give the triangles (a,b,c) and (a,c,d), and n corners give n-2
								// triangles.
								model.addFace(((Integer)references.get(0)).intValue(),
											  ((Integer)references.get(index-1)).intValue(),
											  ((Integer)references.get(index)).intValue());
							}
							if (references.size() > 3) {
								warnings.add(new String[]{"WARNING", "Broke face with " + references.size() + " corners down to " + (references.size()-2) + " triangles!"});
							}
						} else {
							// Reached only with zero corners, that is, a bare f.
							warnings.add(new String[]{"WARNING", "Skipped invalid face with " + references.size() + " corners!"});
						}
					} else {
						// Collect unsupported instruction
						String type = parts[0];
						// Keywords missing from the table are listed as they stand; the contains
						// check keeps each entry once however often it appears.
						if (keywords.containsKey(type)) {
							type += " (" + keywords.get(type) + ")";
						}
						if (!unsupported.contains(type)) {
							unsupported.add(type);
						}
					}
					} catch (NumberFormatException ex) {
						// A bad number skips only the current line, and parsing goes on with the
						// next one.
						warnings.add(new String[]{"WARNING", "Skipped line with invalid number: " + line});
					}
				}
			}
		} catch (Exception ex) {
			// Other failures propagate to the caller, and the finally block still closes the
			// reader.
			throw ex;
		} finally {
			if (reader != null) {
				reader.close();
			}
		}
	}
	
	private String readNextLine(BufferedReader reader) throws Exception {
		String line = null;
		while ((line = reader.readLine()) != null) {
			trackProgress(line.length());
			// Lower-casing makes keyword matching case-insensitive. Progress has already been
			// counted on the untrimmed length, which excludes the line terminator.
			line = line.trim().toLowerCase();
			if (line.length() > 0) {
				break;
			}
		}
		// null at the end of the stream
		return line;
	}
	
	public List getPoints() {
		return model.getPoints();
	}
	
	public List getLines() {
		return model.getLines();
	}
	
	public List getFaces() {
		return model.getFaces();
	}
	
	public Map getFlags() {
		return flags;
	}
	
	public double[] getTransform() {
		// A 4x4 identity matrix given as 16 values, so the parser applies no transform.
		return new double[]{1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
	}
	
	public boolean isReversed() {
		return false;
	}
	
	public boolean isDegenerate() {
		// True when the box has zero extent on any axis, for example when every vertex has z = 0.
		double[][] bounds = model.getBounds();
		// Flat in at least one dimension when minimum equals maximum
		return bounds[0][0] == bounds[1][0] || bounds[0][1] == bounds[1][1] || bounds[0][2] == bounds[1][2];
	}
	
	public boolean hasFaces() {
		return model.getFaces().size() > 0;
	}
	
	public double[][] getBounds() {
		return model.getBounds();
	}
	
	public List getUnsupported() throws Exception {
		return unsupported;
	}
	
	public List getWarnings() {
		return warnings;
	}

	public List getInfo() {
		return model.getInfo();
	}
	
	private void trackProgress(int bytes) {
		bytesRead += bytes;
		progress += bytes;
		// Events fire only when at least one listener exists, the length is known and more than 10
		// characters have built up. The percentage is bytesRead*100/totalBytes cast to byte, so
		// 500 of 2000 reports 25.
		if (listeners != null && totalBytes > 0 && progress > 10) {
			progress -= 10;
			for (int index = 0; index < listeners.size(); index++) {
				// Skip null listeners
				ProgressListener listener = (ProgressListener)listeners.get(index);
				if (listener != null) {
					listener.onProgress(new ProgressEvent((byte)(bytesRead*100.0/totalBytes)));
				}
			}
		}
	}
	
	/**
	 * Null listeners are accepted here and skipped when events fire.
	 */
	public void addListener(ProgressListener listener) {
		if (listeners == null) {
			listeners = new ArrayList();
		}
		listeners.add(listener);
	}

}
