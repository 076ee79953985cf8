/*
 * Adapts a 3DS reader to the CAD import interface. importFile checks the file and turns its path
 * into a URL, and importURL then creates a fresh reader, attaches the progress listener and loads.
 * getEntities groups the reader's faces by layer and by color, and turns each group into one
 * MeshBuffer. The reader field is shared state: each query except getViewPort and the tool
 * descriptor methods throws until an import has created it. The entity list is built once and kept
 * until the next import clears it.
 */
package de.solvovo.cad.dex.cadimport.threeds;

import de.solvovo.cad.render.buffer.MeshBuffer;
import de.solvovo.cad.dex.interfaces.CADImportInterface;
import de.solvovo.cad.progress.ProgressListener;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Interface implementation as connector for the 3DS file importer
 */
public class DS3ImporterImplementation implements CADImportInterface {
    public static final String TOOL_VERSION = "v1.10";
    private ThreeDsImporter reader;
    private ArrayList entities;

    public void importFile(String fileName, ProgressListener progressListener) throws Exception {
        File file = new File(fileName);
        // Rejects missing and zero-length files before any reader is created, so a failure here
        // leaves the reader and entities from a previous import in place.
        if (!file.exists() || file.length() == 0) {
            throw new Exception("ERROR: File '" + fileName + "' doesn't exists or is empty!");
        }

        URL url = file.toURI().toURL();
        importURL(url, progressListener);
    }

    public void importURL(URL url, ProgressListener progressListener) throws Exception {
        // Reset the reader
        entities = null;
        // A new reader per import means every getter after this call answers from the new source
        // only; clearing entities first forces getEntities to rebuild instead of returning the old
        // list.
        reader = new ThreeDsImporter();

        // Run the reading process and deliver progress information
        reader.addProgressListener(progressListener);
        // The listener is attached before load so it is registered for the whole loading run. If
        // load throws, reader is already assigned, so later getters pass their null check.
        reader.load(url);

    }

    public ArrayList getEntities() throws Exception {
        // The reader stays null until the first importURL call.
        if (reader == null) {
            throw new Exception("ERROR: No 3DS file loaded!");
        }

        // The list is built lazily on the first call and then cached; later calls return the same
        // list instance.
        if (entities == null) {
            entities = new ArrayList();

            // Load the faces into color groups
            Map meshes = reader.getMeshes();
            // Maps each layer name to a map from color hash to a two-element array holding the
            // color and the list of vertex triples.
            Map faces = new HashMap();
            for (Object key : meshes.keySet()) {
                // Fetch the faces of the current mesh
                String layer = (String) key;
                List faceList = (List) meshes.get(layer);
                Iterator iterator = faceList.iterator();
                Face face;
                while (iterator.hasNext()) {
                    face = (Face) iterator.next();

                    // Where to insert this one?
                    float[] color = face.getColor();
                    // Arrays.hashCode uses the color values, so faces whose colors are equal but
                    // stored in separate arrays land in the same group.
                    int hash = Arrays.hashCode(color);
                    // A layer entry is created only when its first face is seen, so a mesh with no
                    // faces produces no entity.
                    if (!faces.containsKey(layer)) {
                        faces.put(layer, new HashMap());
                    }
                    Map facesPerLayer = (Map) faces.get(layer);
                    if (!facesPerLayer.containsKey(hash)) {
                        facesPerLayer.put(hash, new Object[]{color, new ArrayList()});
                    }
                    // Element 1 of the container is the face list; element 0 keeps the color that
                    // created the group.
                    List facesPerColor = (List) ((Object[]) facesPerLayer.get(hash))[1];
                    facesPerColor.add(face.getVertices());
                }
            }

            // Add all color groups as "entities" of layers
            double[] vertices;
            float[] color;
            int[] indices;
            double[][] vertex;
            float[] values;
            List polygons;
            Map colorGroup;
            Object[] colorContainer;
            for (Object key : faces.keySet()) {
                // Fetch the faces per layer
                String layer = (String) key;
                colorGroup = (Map) faces.get(layer);

                for (Object hashCode : ((Map) faces.get(layer)).keySet()) {
                    colorContainer = (Object[]) colorGroup.get((Integer) hashCode);
                    color = (float[]) colorContainer[0];
                    polygons = (List) colorContainer[1];
                    if (polygons.size() == 0) {
                        // Empty containers are pointless...
                        continue;
                    }

                    // Combine the faces into our vertex/index list
                    int faceCount = polygons.size();
                    // Each triangle adds 3 vertices of 3 coordinates, so for example 2 faces give
                    // 18 doubles, 6 indices and 18 color floats.
                    vertices = new double[faceCount * 3 * 3];
                    indices = new int[faceCount * 3];
                    values = new float[faceCount * 3 * 3];

                    for (int i = 0; i < polygons.size(); i++) {
                        // Face i fills coordinate and color slots position to position+8 and index
                        // slots index to index+2; for i=1 these are 9 to 17 and 3 to 5.
                        int position = i * 9;
                        int index = i * 3;
                        // Each entry is a Face's vertex array, three rows of x, y, z.
                        vertex = (double[][]) polygons.get(i);

                        double[] v1 = vertex[0];
                        double[] v2 = vertex[1];
                        double[] v3 = vertex[2];

                        // Add all three points of the current face
                        vertices[position + 0] = v1[0];
                        vertices[position + 1] = v1[1];
                        vertices[position + 2] = v1[2];
                        vertices[position + 3] = v2[0];
                        vertices[position + 4] = v2[1];
                        vertices[position + 5] = v2[2];
                        vertices[position + 6] = v3[0];
                        vertices[position + 7] = v3[1];
                        vertices[position + 8] = v3[2];
                        // Vertices are not shared between triangles, so the index buffer is simply
                        // 0, 1, 2 and so on up to 3n-1.
                        indices[index + 0] = index + 0;
                        indices[index + 1] = index + 1;
                        indices[index + 2] = index + 2;
                        // The group color is repeated for all three vertices, giving every
                        // triangle in the group one flat color.
                        values[position + 0] = color[0];
                        values[position + 1] = color[1];
                        values[position + 2] = color[2];
                        values[position + 3] = color[0];
                        values[position + 4] = color[1];
                        values[position + 5] = color[2];
                        values[position + 6] = color[0];
                        values[position + 7] = color[1];
                        values[position + 8] = color[2];
                    }

                    // One buffer per non-empty layer and color pair, tagged with the layer name.
                    MeshBuffer face = new MeshBuffer(
                            vertices,
                            indices,
                            values,
                            null,
                            layer,
                            (byte) 2
                    );
                    entities.add(face);
                }
            }
        }

        // Callers receive the cached list itself, so changes they make show up in later calls
        // until the next import.
        return entities;
    }

    /**
     * This and the following queries share one pattern: throw if nothing has been imported,
     * otherwise return the reader's value unchanged.
     */
    public Map getLayerMetaData() throws Exception {
        if (reader == null) {
            throw new Exception("ERROR: No 3DS file loaded!");
        }

        return reader.getMaterials();
    }

    public double[] getInitialTransformationMatrix() throws Exception {
        if (reader == null) {
            throw new Exception("ERROR: No 3DS file loaded!");
        }

        return reader.getIdentityMatrix();
    }

    public boolean isPaperSpaceIsUsed() throws Exception {
        if (reader == null) {
            throw new Exception("ERROR: No 3DS file loaded!");
        }

        return reader.isCoordinateFlipped();
    }

    public boolean is2D() throws Exception {
        if (reader == null) {
            throw new Exception("ERROR: No 3DS file loaded!");
        }

        return reader.hasDegenerateMatrix();
    }

    public boolean isShadingPossible() throws Exception {
        if (reader == null) {
            throw new Exception("ERROR: No 3DS file loaded!");
        }

        return reader.supportsKeyFrames();
    }

    public double[][] getExtremeValues() throws Exception {
        if (reader == null) {
            throw new Exception("ERROR: No 3DS file loaded!");
        }

        return reader.getMatrix();
    }

    public float[] getBackGroundColor() throws Exception {
        if (reader == null) {
            throw new Exception("ERROR: No 3DS file loaded!");
        }

        return reader.getBackgroundColor();
    }

    public List getImportInformation() throws Exception {
        if (reader == null) {
            throw new Exception("ERROR: No 3DS file loaded!");
        }

        return reader.getWarnings();
    }

    public List getAdditionalModelInformation() throws Exception {
        if (reader == null) {
            throw new Exception("ERROR: No 3DS file loaded!");
        }

        return reader.getObjectNames();
    }

    public List getUnsupportedEntities() throws Exception {
        if (reader == null) {
            throw new Exception("ERROR: No 3DS file loaded!");
        }

        return reader.getLog();
    }

    public double[][] getViewPort() throws Exception {
        // Returns null whether or not a file has been loaded.
        return null;
    }

    public String[] getFileFilter() {
        // A pair of the file extension and its display label.
        return new String[]{".3ds", "3DS Max"};
    }

    /**
     * Returns the name of the import tool.
     *
     * @return String
     */
    public String getToolName() {
        return "3DSImport";
    }


    /**
     * Gets a description of the import tool.
     *
     * @return String
     */
    public String getToolDescription() {
        return "Imports 3DS Max files";
    }

    /**
     * Gets the version of the import tool.
     *
     * @return String
     */
    public String getToolVersion() {
        // Returns the class constant, so the version is kept in one place.
        return TOOL_VERSION;
    }
}
