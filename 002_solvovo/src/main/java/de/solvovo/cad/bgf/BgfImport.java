/*
 * Adapts a BgfReader to the Importer interface. loadFile checks the file and hands its URL to
 * load, which creates a fresh reader and clears any cached meshes. getMeshes then converts the
 * reader's line and face lists into MeshBuffer objects once and caches them until the next load.
 * Most other getters first check that a load was started and then forward to one reader method.
 * getVertexColors, getCameras and getExtraData return fixed values without that check.
 */
package de.solvovo.cad.bgf;

import de.solvovo.cad.core.plugin.Importer;
import de.solvovo.cad.progress.ProgressListener;
import de.solvovo.cad.render.buffer.MeshBuffer;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BgfImport implements Importer {

    public static final String VERSION = "v1.10";

    private BgfReader loader;
    /**
     * Cache of the meshes built by getMeshes; null means they must be rebuilt from the current
     * reader.
     */
    private ArrayList meshes;

    public void loadFile(String filename, ProgressListener progressListener) throws Exception {
        File f = new File(filename);
        // A missing file and a zero-length file are both rejected here, before any reader is
        // created, so the previous reader stays in place.
        if ((!f.exists()) || (f.length() == 0)) {
            throw new Exception("ERROR: File '"+filename+"' doesn't exists or is empty!");
        }
        URL url = f.toURI().toURL();
        load(url, progressListener);
    }

    public void load(URL url, ProgressListener progressListener) throws Exception {
        // Clearing the cache makes the next getMeshes call rebuild from the new reader instead of
        // returning meshes from an earlier file. The reader is assigned before its load runs, so
        // after a load that throws, the getters pass their guard and read from that reader.
        meshes = null;
        loader = new BgfReader();
        loader.addProgressListener(progressListener);
        loader.load(url);
    }

    public ArrayList getMeshes() throws Exception {
        if (loader == null) {
            throw new Exception("ERROR: No BGF file loaded!");
        }

        // The meshes are built on the first call only, and later calls return the same list
        // instance. With no lines and no faces the result is an empty list.
        if (meshes == null) {
            meshes = new ArrayList();
            List lines = loader.getLines();
            if (lines.size() > 0) {
                double[][] l;
                double[] p;
                float[] normals;
                for (int i = 0; i < lines.size(); i++) {
                    l = (double[][])lines.get(i);
                    // Each line entry holds two points. Their coordinates are packed start point
                    // first into six doubles, with no index array, and every normal slot is filled
                    // with the DEFAULT_SCALE components.
                    p = new double[]{ l[0][0], l[0][1], l[0][2], l[1][0], l[1][1], l[1][2] };
                    normals = new float[]{ BgfReader.DEFAULT_SCALE[0], BgfReader.DEFAULT_SCALE[1], BgfReader.DEFAULT_SCALE[2],
                                           BgfReader.DEFAULT_SCALE[0], BgfReader.DEFAULT_SCALE[1], BgfReader.DEFAULT_SCALE[2] };
                    meshes.add( new MeshBuffer( p, null, normals, null, "0", (byte) 1 ) );
                }
            }

            List faces = loader.getFaces();
            if (faces.size() > 0) {
                // All triangles go into one MeshBuffer. Each face takes nine vertex doubles, three
                // indices and nine normal floats, so every array is sized from the face count.
                double[] vertices = new double[faces.size()*9];
                int[] indices = new int[faces.size()*3];
                float[] normals = new float[faces.size()*9];

                double[][] f;
                double[] d;
                int curDbI, curIbI;
                for (int i = 0; i < faces.size(); i++) {
                    // Example: face 2 writes vertex and normal slots 18 to 26 and index slots 6 to
                    // 8, holding 6, 7 and 8. Indices are consecutive, so no vertex is shared
                    // between triangles.
                    curDbI = i*9;
                    curIbI = i*3;
                    f = (double[][])faces.get(i);

                    d = f[0];
                    vertices[curDbI+0] = d[0];
                    vertices[curDbI+1] = d[1];
                    vertices[curDbI+2] = d[2];
                    indices[curIbI+0] = curIbI+0;
                    normals[curDbI+0] = BgfReader.DEFAULT_SCALE[0];
                    normals[curDbI+1] = BgfReader.DEFAULT_SCALE[1];
                    normals[curDbI+2] = BgfReader.DEFAULT_SCALE[2];

                    d = f[1];
                    vertices[curDbI+3] = d[0];
                    vertices[curDbI+4] = d[1];
                    vertices[curDbI+5] = d[2];
                    indices[curIbI+1] = curIbI+1;
                    normals[curDbI+3] = BgfReader.DEFAULT_SCALE[0];
                    normals[curDbI+4] = BgfReader.DEFAULT_SCALE[1];
                    normals[curDbI+5] = BgfReader.DEFAULT_SCALE[2];

                    d = f[2];
                    vertices[curDbI+6] = d[0];
                    vertices[curDbI+7] = d[1];
                    vertices[curDbI+8] = d[2];
                    indices[curIbI+2] = curIbI+2;
                    normals[curDbI+6] = BgfReader.DEFAULT_SCALE[0];
                    normals[curDbI+7] = BgfReader.DEFAULT_SCALE[1];
                    normals[curDbI+8] = BgfReader.DEFAULT_SCALE[2];
                }

                // The triangle mesh is added after the line meshes, so when both exist it is the
                // last entry in the list.
                meshes.add( new MeshBuffer( vertices, indices, normals, null, "0", (byte) 2 ) );
            }
        }

        return meshes;
    }

    public Map getNodeMap() throws Exception {
        if (loader == null) {
            throw new Exception("ERROR: No BGF file loaded!");
        }
        return loader.getFlags();
    }

    public double[] getCenter() throws Exception {
        if (loader == null) {
            throw new Exception("ERROR: No BGF file loaded!");
        }
        return loader.getTransformMatrix();
    }

    public boolean hasSmoothing() throws Exception {
        if (loader == null) {
            throw new Exception("ERROR: No BGF file loaded!");
        }
        return loader.isMirrored();
    }

    public boolean isReady() throws Exception {
        if (loader == null) {
            throw new Exception("ERROR: No BGF file loaded!");
        }
        return loader.isFlat();
    }

    public boolean hasPivots() throws Exception {
        if (loader == null) {
            throw new Exception("ERROR: No BGF file loaded!");
        }
        return loader.isSelectable();
    }

    public double[][] getBounds() throws Exception {
        if (loader == null) {
            throw new Exception("ERROR: No BGF file loaded!");
        }
        return loader.getBoundingBox();
    }

    /**
     * Returns null whether or not a file was loaded, unlike the guarded getters.
     */
    public float[] getVertexColors() throws Exception {
        return null;
    }

    public List getObjectList() throws Exception {
        if (loader == null) {
            throw new Exception("ERROR: No BGF file loaded!");
        }
        return loader.getMessages();
    }

    public List getInfoRows() throws Exception {
        if (loader == null) {
            throw new Exception("ERROR: No BGF file loaded!");
        }
        return loader.getInfo();
    }

    /**
     * Returns a new empty list on each call; no camera data is read.
     */
    public ArrayList getCameras() throws Exception {
        return new ArrayList();
    }

    public double[][] getExtraData() throws Exception {
        return null;
    }

    public String[] getFileExtensions() {
        // Element 0 is the extension and element 1 is the display text.
        return new String[]{".bgf","Binary Geometry Files (dVise)"};
    }

    public String getName() {
        return "BGFImport";
    }

    public String getDescription() {
        return "Imports DVise BGF files (Binary Geometry File(s))";
    }

    public String getVersion() {
        return VERSION;
    }

}
