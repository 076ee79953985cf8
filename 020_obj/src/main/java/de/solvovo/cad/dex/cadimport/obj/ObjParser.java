package de.solvovo.cad.dex.cadimport.obj;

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

/**
 * Parses Wavefront OBJ files into an {@link ObjModel}.
 */
public class ObjParser {

    /**
     * Default color used if wanted/needed, currently white.
     */
    public static final float[] DEFAULT_COLOR = { 1.0f, 1.0f, 1.0f };

    /**
     * The default layer name.
     */
    public static final String DEFAULT_LAYER = "0";

    private List messages = new ArrayList();
    private Map layers;
    private ObjModel model;
    private List progressListeners;
    private long totalBytes;
    private long bytesRead;
    private int pendingBytes;
    private List unsupportedEntities = new ArrayList();
    private Map keywordDescriptions;

    /**
     * Empty constructor.
     */
    public ObjParser() {
        layers = new HashMap();
        // The only layer is the default one, and it is enabled.
        layers.put(DEFAULT_LAYER, Boolean.TRUE);
        keywordDescriptions = new HashMap();
        keywordDescriptions.put("v", "Geometric vertices");
        keywordDescriptions.put("vt", "Texture vertices");
        keywordDescriptions.put("vn", "Vertex normal");
        keywordDescriptions.put("vp", "Parameter space vertices");
        keywordDescriptions.put("cstype", "Forms of curve or surface type");
        keywordDescriptions.put("deg", "Degree");
        keywordDescriptions.put("bmat", "Basis matrix");
        keywordDescriptions.put("step", "Step size");
        keywordDescriptions.put("p", "Point");
        keywordDescriptions.put("l", "Line");
        keywordDescriptions.put("f", "Face");
        keywordDescriptions.put("curv", "Curve");
        keywordDescriptions.put("curv2", "2D curve");
        keywordDescriptions.put("surf", "Surface");
        keywordDescriptions.put("g", "Group name");
        keywordDescriptions.put("s", "Smoothing group");
        keywordDescriptions.put("mg", "Merging group");
        keywordDescriptions.put("o", "Object name");
        keywordDescriptions.put("bevel", "Bevel interpolation");
        keywordDescriptions.put("c_interp", "Color interpolation");
        keywordDescriptions.put("d_interp", "Dissolve interpolation");
        keywordDescriptions.put("lod", "Level of detail");
        keywordDescriptions.put("usemtl", "Material name");
        keywordDescriptions.put("mtllib", "Material library");
        keywordDescriptions.put("shadow_obj", "Shadow casting");
        keywordDescriptions.put("trace_obj", "Ray tracing");
        keywordDescriptions.put("ctech", "Curve approximation technique");
        keywordDescriptions.put("stech", "Surface approximation technique");
    }

    /**
     * Imports the given file to the instance fields of this importer.
     * 
     * @param url
     *            The URL to load the data from.
     * @throws java.lang.Exception
     *             If something goes wrong during parsing the file.
     */
    public void parse(URL url) throws Exception {
        pendingBytes = 0;
        bytesRead = 0;
        // The length comes from the connection that is read below and is -1 when the length is
        // unknown. It is the divisor for the progress percentage.
        URLConnection connection = url.openConnection();
        totalBytes = connection.getContentLength();
        // A new model per parse, so repeated parse() calls do not mix geometry. Messages and
        // unsupported keywords do accumulate on this parser.
        model = new ObjModel();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line = null;
            while ((line = readNonEmptyLine(reader)) != null) {
                // The line is already trimmed, so the first token is always the keyword, never an
                // empty string.
                String[] tokens = line.split("\\s+");
                if (tokens.length > 0) {
                    // Lines are lowercased in readNonEmptyLine(), so keywords match regardless of
                    // case.
                    if (tokens[0].equalsIgnoreCase("v")) {
                        // VERTEX
                        if (tokens.length == 4) {
                            // Read and save a vertex with the default color
                            model.addVertex(Double.parseDouble(tokens[1]),
                                    Double.parseDouble(tokens[2]), Double.parseDouble(tokens[3]));
                        } else if (tokens.length == 7) {
                            // Read and save a vertex with coordinates and color
                            model.addColoredVertex(Double.parseDouble(tokens[1]),
                                    Double.parseDouble(tokens[2]), Double.parseDouble(tokens[3]),
                                    Float.parseFloat(tokens[4]), Float.parseFloat(tokens[5]),
                                    Float.parseFloat(tokens[6]));
                        } else {
                            // A rejected vertex is not stored, so every later positive index
                            // refers to a vertex one place further on in the file.
                            messages.add(new String[] { "WARNING",
                                    "Found invalid vertex definition: " + line });
                        }
                    } else if (tokens[0].equalsIgnoreCase("p")) {
                        // POINT
                        if (tokens.length == 1) {
                            messages.add(new String[] { "WARNING",
                                    "Skipped invalid line with no corners!" });
                        } else {
                            // Each token is its own point, so "p 1 2 3" adds three points. Point
                            // tokens are not split on "/".
                            for (int i = 1; i < tokens.length; i++) {
                                // Read entity points, negative indices count back from the end
                                double index = Double.parseDouble(tokens[i]);
                                // OBJ indices start at 1: index 3 maps to 2, and -1 maps to the
                                // last vertex read so far (vertexCount - 1). Index 0 maps to
                                // vertexCount, which addPoint rejects.
                                if (index > 0) {
                                    // The result of addPoint is ignored, so out-of-range points
                                    // are dropped without a message.
                                    model.addPoint((int) index - 1);
                                } else {
                                    model.addPoint(model.getVertexCount() + (int) index);
                                }
                            }
                        }
                    } else if (tokens[0].equalsIgnoreCase("l")) {
                        // LINE
                        if (tokens.length != 3) {
                            // Not exactly 2 points
                            messages.add(new String[] { "WARNING",
                                    "Skipped invalid line with " + (tokens.length - 1)
                                            + " corners!" });
                        } else {
                            // Only the vertex index before the first "/" is used. For example,
                            // "5/2/1" gives index 4, and texture and normal references are
                            // ignored.
                            List corners = new ArrayList();
                            for (int i = 1; i < tokens.length; i++) {
                                // Read entity points
                                double index = Double.parseDouble(tokens[i].split("/")[0]);
                                if (index > 0) {
                                    corners.add(new Integer((int) index - 1));
                                } else {
                                    corners.add(new Integer(model.getVertexCount() + (int) index));
                                }
                            }
                            model.addLine(((Integer) corners.get(0)).intValue(),
                                    ((Integer) corners.get(1)).intValue());
                        }
                    } else if (tokens[0].equalsIgnoreCase("f")) {
                        // FACE => point, line or triangles
                        List corners = new ArrayList();
                        // Negative indices are resolved against the vertices read so far, not
                        // against the whole file.
                        for (int i = 1; i < tokens.length; i++) {
                            // Read entity points
                            double index = Double.parseDouble(tokens[i].split("/")[0]);
                            if (index > 0) {
                                corners.add(new Integer((int) index - 1));
                            } else {
                                corners.add(new Integer(model.getVertexCount() + (int) index));
                            }
                        }
                        // One or two corners are turned into a point or line rather than dropped.
                        // A face line with no corners falls through to the final else.
                        if (corners.size() == 1) {
                            // Point => Convert to a point!
                            model.addPoint(((Integer) corners.get(0)).intValue());
                            messages.add(new String[] { "WARNING",
                                    "Converted face with only one corner to a point!" });
                        } else if (corners.size() == 2) {
                            // Line => Convert to a line!
                            model.addLine(((Integer) corners.get(0)).intValue(),
                                    ((Integer) corners.get(1)).intValue());
                            messages.add(new String[] { "WARNING",
                                    "Converted face with only two corners to a line!" });
                        } else if (corners.size() > 2) {
                            // Triangle(s) => split into a triangle fan around the first corner
                            for (int i = 2; i < corners.size(); i++) {
                                // Fan triangulation: corners a, b, c, d, e give (a,b,c), (a,c,d),
                                // (a,d,e). This is exact only for convex faces. Rejected triangles
                                // are not reported.
                                model.addTriangle(((Integer) corners.get(0)).intValue(),
                                        ((Integer) corners.get(i - 1)).intValue(),
                                        ((Integer) corners.get(i)).intValue());
                            }
                            // The warning counts corners - 2 triangles even when addTriangle
                            // rejected some of them.
                            if (corners.size() > 3) {
                                messages.add(new String[] { "WARNING",
                                        "Broke face with " + corners.size()
                                                + " corners down to " + (corners.size() - 2)
                                                + " triangles!" });
                            }
                        } else {
                            // Skipped an invalid face
                            messages
                                    .add(new String[] { "WARNING",
                                            "Skipped invalid face with " + corners.size()
                                                    + " corners!" });
                        }
                    } else {
                        // Unsupported, warn about!
                        String message = tokens[0];
                        // Works because the keys are lowercase, matching the lowercased input.
                        if (keywordDescriptions.containsKey(tokens[0])) {
                            message += " (" + keywordDescriptions.get(tokens[0]) + ")";
                        }
                        // Each distinct keyword is listed once, however often it appears in the
                        // file.
                        if (!unsupportedEntities.contains(message)) {
                            unsupportedEntities.add(message);
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Any parse error, such as a NumberFormatException from a malformed number, reaches
            // the caller. The finally block still closes the reader.
            throw e;
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
    }

    /**
     * Reads the next non empty line, trimmed and in lower case.
     * 
     * @param reader
     *            The reader to get the line from.
     * @return The read line or null at the end of the stream.
     * @throws java.lang.Exception
     *             If something went wrong.
     */
    private String readNonEmptyLine(BufferedReader reader) throws Exception {
        String line = null;
        while ((line = reader.readLine()) != null) {
            // Counts characters before trimming, excluding line terminators, so bytesRead is an
            // approximation of the bytes consumed.
            reportProgress(line.length());
            // Everything after this point sees lowercased text, including the text quoted in
            // warnings.
            line = line.trim().toLowerCase();
            if (line.length() > 0) {
                break;
            }
        }
        return line;
    }

    /**
     * Returns the points of the parsed model.
     * 
     * @return The points of the model
     */
    public List getPoints() {
        return model.getPoints();
    }

    /**
     * Returns the lines of the parsed model.
     * 
     * @return The lines of the model
     */
    public List getLines() {
        return model.getLines();
    }

    /**
     * Returns the triangles of the parsed model.
     * 
     * @return The triangles of the model
     */
    public List getTriangles() {
        return model.getTriangles();
    }

    /**
     * Returns a map of the layer names to their Boolean settings. Only the default layer is
     * contained.
     * 
     * @return The layer meta data.
     */
    public Map getLayerMetaData() {
        return layers;
    }

    /**
     * Returns the 4x4 identity matrix as initial transformation.
     * 
     * @return A 4x4 identity matrix
     */
    public double[] getInitialTransformation() {
        // No transformation supported
        return new double[] { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 };
    }

    /**
     * OBJ files have no paper space.
     * 
     * @return Always <code>false</code>.
     */
    public boolean isPaperSpaceUsed() {
        return false;
    }

    /**
     * Reports if the model is flat along at least one axis.
     * 
     * @return <code>true</code> if the imported model is 2dimensional or <code>false</code> if it is
     *         3d.
     */
    public boolean is2D() {
        // Assumes at least one vertex was added, since extremes is null otherwise.
        double[][] extremes = model.getExtremeValues();
        // Flat means min equals max on any single axis, for example all z values equal. A single
        // vertex therefore counts as 2D.
        return (extremes[0][0] == extremes[1][0] || extremes[0][1] == extremes[1][1] || extremes[0][2] == extremes[1][2]);
    }

    /**
     * Shading is possible if the model contains triangles.
     * 
     * @return <code>true</code> if the model supports shading or <code>false</code> if it must be
     *         viewed as a 'wire frame'.
     */
    public boolean isShadingPossible() {
        // Points and lines alone cannot be shaded, so at least one triangle is required.
        return model.getTriangles().size() > 0;
    }

    /**
     * Returns the minimums and maximums of all vertices in the model.
     * 
     * @return The minimums and maximums of the model.
     */
    public double[][] getExtremeValues() {
        return model.getExtremeValues();
    }

    /**
     * Returns the messages collected during parsing as String arrays of dimension two (type and
     * text).
     * 
     * @return The import messages
     */
    public List getImportInformation() {
        return messages;
    }

    /**
     * Returns the additional model information as String arrays of dimension two (name and
     * description).
     * 
     * @return The additional model information
     */
    public List getAdditionalModelInformation() {
        return model.getInformation();
    }

    /**
     * Returns the list of all keywords found in the file which aren't supported by this importer,
     * with their description where known.
     * 
     * @return A list of strings with all keywords that aren't supported.
     * @throws java.lang.Exception
     *             Never thrown by this implementation
     */
    public List getUnsupportedEntities() throws Exception {
        return unsupportedEntities;
    }

    /**
     * Adds the number of read characters and notifies the listeners with the read percentage once
     * more than 10 characters are pending.
     * 
     * @param readBytes
     *            The number of characters read
     */
    private void reportProgress(int readBytes) {
        bytesRead += readBytes;
        pendingBytes += readBytes;
        // Only 10 is deducted per call, so listeners are notified at most once per line, and
        // pending characters can build up across long lines.
        if (progressListeners != null && totalBytes > 0 && pendingBytes > 10) {
            pendingBytes -= 10;
            for (int i = 0; i < progressListeners.size(); i++) {
                ProgressListener progressListner = (ProgressListener) progressListeners
                        .get(i);
                if (progressListner != null) {
                    // The percentage is of characters read against the content length. For
                    // example, 500 of 2000 gives 25.
                    progressListner.onProgress(new ProgressEvent((byte) (int) (bytesRead * 100.0d
                            / totalBytes)));
                }
            }
        }
    }

    /**
     * Adds a progress listener. Null listeners are skipped when notifying.
     * 
     * @param progressListener
     *            The listener to add
     */
    public void addProgressListener(ProgressListener progressListener) {
        if (progressListeners == null) {
            progressListeners = new ArrayList();
        }
        // Null is accepted here because importURL() may pass a null listener. Null entries are
        // skipped when notifying.
        progressListeners.add(progressListener);
    }

}
