package de.solvovo.cad.dex.cadimport.obj;

import de.solvovo.cad.render.buffer.MeshBuffer;
import de.solvovo.cad.dex.interfaces.CADImportInterface;
import de.solvovo.cad.progress.ProgressListener;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * File importer for the OBJ file format
 */
public class OBJImporterImplementation implements CADImportInterface {

    public static final String TOOL_VERSION = "v1.10";

    private ObjParser parser;
    private List entities;

    /**
     * Import the given file.
     * 
     * @param filePath
     *            The file to import
     * @throws java.lang.Exception
     *             If the file doesn't exist, is empty or can't be loaded or processed
     */
    public void importFile(String filePath, ProgressListener progressListener)
            throws Exception {
        File importFile = new File(filePath);
        // A missing file also reports length 0, but exists() is checked first so both cases give
        // the same error.
        if (!importFile.exists() || importFile.length() == 0) {
            throw new Exception("ERROR: File '" + filePath + "' doesn't exists or is empty!");
        }
        // Local files go through the URL path, so file and URL imports share one parsing route.
        importURL(importFile.toURI().toURL(), progressListener);
    }

    /**
     * Import the given URL. Any previously built entities are discarded.
     * 
     * @param url
     *            The URL to import
     * @throws java.lang.Exception
     *             Explaining the reason why the current URL can't be loaded or processed
     */
    public void importURL(URL url, ProgressListener progressListener) throws Exception {
        // Clears the cached list so the next getEntities() call rebuilds it from the new parser
        // instead of returning the previous file's entities.
        entities = null;
        // A fresh parser per import, so messages, unsupported keywords and the model start empty
        // each time.
        parser = new ObjParser();
        // The listener must be registered before parse(), because progress is only reported while
        // lines are read.
        parser.addProgressListener(progressListener);
        parser.parse(url);
    }

    /**
     * Returns the entities of the imported file: one point container, one container per line and
     * one triangle container. The list is built on the first call and cached afterwards.
     * 
     * @return A list of entity containers of the imported file
     * @throws java.lang.Exception
     *             If no file has been loaded
     */
    public List getEntities() throws Exception {
        // The parser is null only before the first import. After a failed parse it stays set,
        // holding whatever was read up to the failure.
        if (parser == null) {

            throw new Exception("ERROR: No OBJ file loaded!");
        }
        // Built once per import and then reused. Later changes to the parser's lists are not
        // reflected until importURL() runs again.
        if (entities == null) {
            List points = parser.getPoints();
            List lines = parser.getLines();
            List triangles = parser.getTriangles();
            entities = new ArrayList();
            // Build a point entity (if present)
            if (points.size() > 0) {
                // All points go into one flat array of x, y, z triples. For example, 4 points give
                // 12 coordinates and 12 color values.
                double[] pointsArray = new double[points.size() * 3];
                float[] colorArray = new float[pointsArray.length];
                for (int i = 0; i < points.size(); i++) {
                    // Each point entry is a double[][] with exactly one vertex array: x, y, z,
                    // then red, green, blue.
                    double[] source = ((double[][]) points.get(i))[0];
                    int index = i * 3;
                    pointsArray[index] = source[0];
                    pointsArray[index + 1] = source[1];
                    pointsArray[index + 2] = source[2];
                    // The colors are stored as doubles in the vertex and narrowed back to float
                    // here. They were floats when parsed, so no precision is lost.
                    colorArray[index] = (float) source[3];
                    colorArray[index + 1] = (float) source[4];
                    colorArray[index + 2] = (float) source[5];
                }
                // "0" matches ObjParser.DEFAULT_LAYER. Points use type byte 0, lines 1 and
                // triangles 2.
                entities.add(new MeshBuffer(pointsArray, null, colorArray, null, "0",
                        (byte) 0));
            }
            // Build a line entity (if present)
            if (lines.size() > 0) {
                // Unlike points and triangles, each line becomes its own container with 6
                // coordinates and 6 color values.
                for (int i = 0; i < lines.size(); i++) {
                    double[] point1 = ((double[][]) lines.get(i))[0];
                    double[] point2 = ((double[][]) lines.get(i))[1];
                    double[] linesArray = { point1[0], point1[1], point1[2], point2[0], point2[1],
                            point2[2] };
                    float[] colorArray = { (float) point1[3], (float) point1[4], (float) point1[5],
                            (float) point2[3], (float) point2[4], (float) point2[5] };
                    entities.add(new MeshBuffer(linesArray, null, colorArray, null, "0",
                            (byte) 1));
                }
            }
            // Build a face entity (if present)
            if (triangles.size() > 0) {
                int faces = triangles.size();
                // Vertices are duplicated per triangle rather than shared, so n triangles need 9n
                // coordinates and 3n indices.
                double[] trianglesArray = new double[faces * 9];
                int[] indexArray = new int[faces * 3];
                float[] colorArray = new float[trianglesArray.length];
                for (int i = 0; i < triangles.size(); i++) {
                    // Triangle i occupies coordinates i*9 to i*9+8 and indices i*3 to i*3+2. For
                    // example, i = 2 uses coordinates 18..26 and indices 6, 7, 8.
                    int start = i * 9;
                    int startIndex = i * 3;
                    double[][] source = (double[][]) triangles.get(i);
                    double[] point1 = source[0];
                    double[] point2 = source[1];
                    double[] point3 = source[2];
                    trianglesArray[start + 0] = point1[0];
                    trianglesArray[start + 1] = point1[1];
                    trianglesArray[start + 2] = point1[2];
                    trianglesArray[start + 3] = point2[0];
                    trianglesArray[start + 4] = point2[1];
                    trianglesArray[start + 5] = point2[2];
                    trianglesArray[start + 6] = point3[0];
                    trianglesArray[start + 7] = point3[1];
                    trianglesArray[start + 8] = point3[2];
                    // The index array simply counts 0..3n-1, because each triangle has its own
                    // three copied vertices.
                    indexArray[startIndex + 0] = startIndex + 0;
                    indexArray[startIndex + 1] = startIndex + 1;
                    indexArray[startIndex + 2] = startIndex + 2;
                    colorArray[start + 0] = (float) point1[3];
                    colorArray[start + 1] = (float) point1[4];
                    colorArray[start + 2] = (float) point1[5];
                    colorArray[start + 3] = (float) point2[3];
                    colorArray[start + 4] = (float) point2[4];
                    colorArray[start + 5] = (float) point2[5];
                    colorArray[start + 6] = (float) point3[3];
                    colorArray[start + 7] = (float) point3[4];
                    colorArray[start + 8] = (float) point3[5];
                }
                entities.add(new MeshBuffer(trianglesArray, indexArray, colorArray, null, "0",
                        (byte) 2));
            }
        }
        return entities;
    }

    /**
     * Returns a map of the layer names to their Boolean settings.
     * 
     * @return The layer meta data of the parser.
     * @throws java.lang.Exception
     *             If no file has been loaded
     */
    public Map getLayerMetaData() throws Exception {
        if (parser == null) {
            throw new Exception("ERROR: No OBJ file loaded!");
        }
        return parser.getLayerMetaData();
    }

    /**
     * Returns the 4x4 initial transformation matrix.
     * 
     * @return A 4x4 initial transformation matrix
     * @throws java.lang.Exception
     *             If no file has been loaded
     */
    public double[] getInitialTransformationMatrix() throws Exception {
        if (parser == null) {
            throw new Exception("ERROR: No OBJ file loaded!");
        }
        return parser.getInitialTransformation();
    }

    /**
     * Reports if the imported file uses a paper space.
     * 
     * @return <code>true</code> if paper space is in use or <code>false</code> if paper space
     *         isn't used.
     * @throws java.lang.Exception
     *             If no file has been loaded
     */
    public boolean isPaperSpaceIsUsed() throws Exception {
        if (parser == null) {
            throw new Exception("ERROR: No OBJ file loaded!");
        }
        return parser.isPaperSpaceUsed();
    }

    /**
     * Reports if the imported model is two dimensional.
     * 
     * @return <code>true</code> if the imported model is 2dimensional or <code>false</code> if it
     *         is 3d.
     * @throws java.lang.Exception
     *             If no file has been loaded
     */
    public boolean is2D() throws Exception {
        if (parser == null) {
            throw new Exception("ERROR: No OBJ file loaded!");
        }
        return parser.is2D();
    }

    /**
     * Reports if the model can be rendered as a shaded model.
     * 
     * @return <code>true</code> if the model supports shading or <code>false</code> if it must be
     *         viewed as a 'wire frame'.
     * @throws java.lang.Exception
     *             If no file has been loaded
     */
    public boolean isShadingPossible() throws Exception {
        if (parser == null) {
            throw new Exception("ERROR: No OBJ file loaded!");
        }
        return parser.isShadingPossible();
    }

    /**
     * Returns the coordinates of two points. The first point holds the minimums (x<sub>min</sub>,
     * y<sub>min</sub>, z<sub>min</sub>) and the second point the maximums (x<sub>max</sub>,
     * y<sub>max</sub>, z<sub>max</sub>) of all vertices in the model.
     * 
     * @return The minimums and maximums of the model.
     * @throws java.lang.Exception
     *             If no file has been loaded
     */
    public double[][] getExtremeValues() throws Exception {
        if (parser == null) {
            throw new Exception("ERROR: No OBJ file loaded!");
        }
        return parser.getExtremeValues();
    }

    /**
     * Returns the background color, which is always null for OBJ files.
     * 
     * @return null
     * @throws java.lang.Exception
     *             Never thrown by this implementation
     */
    public float[] getBackGroundColor() throws Exception {
        return null;
    }

    /**
     * Returns the messages collected during import. The list contains String arrays of dimension
     * two holding the message type and the message text.
     * 
     * @return The import messages
     * @throws java.lang.Exception
     *             If no file has been loaded
     */
    public List getImportInformation() throws Exception {
        if (parser == null) {
            throw new Exception("ERROR: No OBJ file loaded!");
        }
        return parser.getImportInformation();
    }

    /**
     * Returns a list of additional model information for this model. The list contains String
     * arrays of dimension two holding the name and the description.
     * 
     * @return The additional model information
     * @throws java.lang.Exception
     *             If no file has been loaded
     */
    public List getAdditionalModelInformation() throws Exception {
        if (parser == null) {
            throw new Exception("ERROR: No OBJ file loaded!");
        }
        return parser.getAdditionalModelInformation();
    }

    /**
     * Returns the list of all file keywords which aren't supported by this importer.
     * 
     * @return A list of strings with all keywords that aren't supported.
     * @throws Exception
     *             If no file has been loaded
     */
    public List getUnsupportedEntities() throws Exception {
        if (parser == null) {
            throw new Exception("ERROR: No OBJ file loaded!");
        }
        return parser.getUnsupportedEntities();
    }

    /**
     * Returns null, meaning this importer supplies no viewport.
     */
    public double[][] getViewPort() throws Exception {
        return null;
    }

    /**
     * Returns the file filter for this tool. The first index contains the file extension and the
     * second index the file extension explanation as a human readable string.
     * 
     * @return The file filter for this tool
     */
    public String[] getFileFilter() {
        // Index 0 is the extension including its dot, and index 1 is the label for that extension.
        return new String[] { ".obj", "Wavefront (OBJ)" };
    }

    /**
     * Returns the name of the tool.
     * 
     * @return The name of the tool
     */
    public String getToolName() {
        return "OBJImport";
    }

    /**
     * Returns a short description of the tool.
     * 
     * @return The description of the tool
     */
    public String getToolDescription() {
        return "Imports Wavefront OBJ files";
    }

    /**
     * Returns the version of the tool.
     * 
     * @return The version of the tool
     */
    public String getToolVersion() {
        return TOOL_VERSION;
    }

}
