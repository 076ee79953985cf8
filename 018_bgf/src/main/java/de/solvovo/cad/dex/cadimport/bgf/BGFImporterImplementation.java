/*
 * Adapts a BgfReader to CADImportInterface so the host can load a BGF file and then query it.
 * importFile checks the file and hands a file URL to importURL, which replaces the reader and
 * loads it. Most query methods refuse to run before a load and then delegate to one reader getter
 * each. getEntities turns the reader's lines and faces into MeshBuffer objects and caches them
 * until the next import.
 */
package de.solvovo.cad.dex.cadimport.bgf;

import de.solvovo.cad.bgf.BgfReader;
import de.solvovo.cad.dex.interfaces.CADImportInterface;
import de.solvovo.cad.progress.ProgressListener;
import de.solvovo.cad.render.buffer.MeshBuffer;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BGFImporterImplementation implements CADImportInterface {

    public static final String TOOL_VERSION = "v1.10";    
    
    /**
     * Null until the first successful call to importURL; the guarded getters throw while it is
     * null, but getBackGroundColor, getUnsupportedEntities, getViewPort and the tool-description
     * methods do not check it.
     */
    private BgfReader reader;
    /**
     * Cache for getEntities; importURL sets it back to null so the next call rebuilds it from the
     * new reader.
     */
    private ArrayList entities;

    /**
     * Imports the BGF file
     */
    public void importFile(String filename, ProgressListener progressListener) throws Exception {
        File f = new File(filename);
        // A missing file and a zero-length file are both rejected here, before importURL runs, so
        // the previously loaded reader and cached entities stay as they were.
        if (f.exists() && f.length() != 0) {
            // Converting the path to a file URL lets both entry points share one loading path
            // through importURL.
            this.importURL(f.toURI().toURL(), progressListener);
        } else {
            throw new Exception("ERROR: File '" + filename + "' doesn't exists or is empty!");
        }
    }

    /**
     * Imports the BGF file
     */
    public void importURL(URL url, ProgressListener progressListener) throws Exception {
        // The cache is cleared first so getEntities cannot return meshes from an earlier file; the
        // listener is registered before load so it receives the progress that load reports.
        this.entities = null;
        this.reader = new BgfReader();
        this.reader.addProgressListener(progressListener);
        this.reader.load(url);
    }


    /**
     * Built on first call and cached until the next import. Each line becomes its own type-1
     * container. All faces are merged into one type-2 container. Colours are read from the static
     * BgfReader.DEFAULT_SCALE when this list is built.
     */
    public ArrayList getEntities() throws Exception {
        if (this.reader == null) {
            throw new Exception("ERROR: No BGF file loaded!");
        }
        // Later calls return this same list instance, so any change a caller makes to it is seen
        // by every later caller until the next import.
        if (this.entities == null) {
            int vSize;
            int iSize;
            int cSize;
            this.entities = new ArrayList();
            // Handle lines
            List lines = this.reader.getLines();
            if (lines.size() > 0) {
                for (int k = 0; k < lines.size(); k++) {
                    // Each line entry is cast to double[][] and only its first two points are
                    // read, as x, y, z triples; the result is a two-vertex MeshBuffer with no
                    // index array.
                    double[][] tmp = (double[][]) lines.get(k);
                    // Add the vertices
                    double[] v = new double[]{
                        tmp[0][0], tmp[0][1], tmp[0][2],
                        tmp[1][0], tmp[1][1], tmp[1][2]
                    };
                    // Add the colors
                    float[] c = new float[]{
                        BgfReader.DEFAULT_SCALE[0], BgfReader.DEFAULT_SCALE[1], BgfReader.DEFAULT_SCALE[2],
                        BgfReader.DEFAULT_SCALE[0], BgfReader.DEFAULT_SCALE[1], BgfReader.DEFAULT_SCALE[2]
                    };
                    // Add the MeshBuffer (type 1 = line)
                    this.entities.add(new MeshBuffer(
                            v,
                            null,
                            c,
                            null,
                            "0",
                            (byte) 1));
                }
            }
            // Handle faces
            List faces = this.reader.getFaces();
            // All faces go into one buffer with three vertices per face, so each face needs 9
            // coordinates, 3 indices and 9 colour floats; 4 faces give 36 doubles, 12 ints and 36
            // floats.
            if (faces.size() > 0) {
                vSize = faces.size() * 9;
                iSize = faces.size() * 3;
                cSize = faces.size() * 9;
                double[] vertices = new double[vSize];
                int[] vIndices = new int[iSize];
                float[] colors = new float[cSize];
                for (int k = 0; k < faces.size(); k++) {
                    int vIdx = k * 9;
                    // For face k the coordinates fill slots k*9 to k*9+8 and the indices fill
                    // slots k*3 to k*3+2; face 2 writes vertices[18..26] and the indices 6, 7, 8.
                    // Indices simply count upward, so no vertex is shared between faces.
                    int iIdx = k * 3;
                    // Get the vertices
                    double[][] tmp = (double[][]) faces.get(k);
                    double[] v1 = tmp[0];
                    double[] v2 = tmp[1];
                    double[] v3 = tmp[2];
                    // Add the vertices
                    vertices[vIdx + 0] = v1[0];
                    vertices[vIdx + 1] = v1[1];
                    vertices[vIdx + 2] = v1[2];
                    vertices[vIdx + 3] = v2[0];
                    vertices[vIdx + 4] = v2[1];
                    vertices[vIdx + 5] = v2[2];
                    vertices[vIdx + 6] = v3[0];
                    vertices[vIdx + 7] = v3[1];
                    vertices[vIdx + 8] = v3[2];
                    // Add the indices
                    vIndices[iIdx + 0] = iIdx + 0;
                    vIndices[iIdx + 1] = iIdx + 1;
                    vIndices[iIdx + 2] = iIdx + 2;
                    // Add the colors
                    colors[vIdx + 0] = BgfReader.DEFAULT_SCALE[0];
                    colors[vIdx + 1] = BgfReader.DEFAULT_SCALE[1];
                    colors[vIdx + 2] = BgfReader.DEFAULT_SCALE[2];
                    colors[vIdx + 3] = BgfReader.DEFAULT_SCALE[0];
                    colors[vIdx + 4] = BgfReader.DEFAULT_SCALE[1];
                    colors[vIdx + 5] = BgfReader.DEFAULT_SCALE[2];
                    colors[vIdx + 6] = BgfReader.DEFAULT_SCALE[0];
                    colors[vIdx + 7] = BgfReader.DEFAULT_SCALE[1];
                    colors[vIdx + 8] = BgfReader.DEFAULT_SCALE[2];
                }
                // Add the MeshBuffer (type 2 = triangles)
                this.entities.add(new MeshBuffer(
                        vertices,
                        vIndices,
                        colors,
                        null,
                        "0",
                        (byte) 2));
            }
        }
        // Returns an empty list when the reader reports neither lines nor faces.
        return this.entities;
    }

    public Map getLayerMetaData() throws Exception {
        if (this.reader == null) {
            throw new Exception("ERROR: No BGF file loaded!");
        }
        // Layer metadata is whatever map the reader's getFlags returns.
        return this.reader.getFlags();
    }    
    
    public double[] getInitialTransformationMatrix() throws Exception {
        if (this.reader == null) {
            throw new Exception("ERROR: No BGF file loaded!");
        }
        // The initial transform is taken from the reader's getTransformMatrix.
        return this.reader.getTransformMatrix();
    }

    public boolean isPaperSpaceIsUsed() throws Exception {
        if (this.reader == null) {
            throw new Exception("ERROR: No BGF file loaded!");
        }
        // The answer comes from the reader's isMirrored.
        return this.reader.isMirrored();
    }

    public boolean is2D() throws Exception {
        if (this.reader == null) {
            throw new Exception("ERROR: No BGF file loaded!");
        }
        // The answer comes from the reader's isFlat.
        return this.reader.isFlat();
    }

    public boolean isShadingPossible() throws Exception {
        if (this.reader == null) {
            throw new Exception("ERROR: No BGF file loaded!");
        }
        // The answer comes from the reader's isSelectable.
        return this.reader.isSelectable();
    }

    public double[][] getExtremeValues() throws Exception {
        if (this.reader == null) {
            throw new Exception("ERROR: No BGF file loaded!");
        }
        // Extremes are the reader's bounding box, passed through unchanged.
        return this.reader.getBoundingBox();
    }

    public float[] getBackGroundColor() throws Exception {
        // Always null and not guarded, so it can be called before any import.
        return null;
    }

    public List getImportInformation() throws Exception {
        if (this.reader == null) {
            throw new Exception("ERROR: No BGF file loaded!");
        }
        return this.reader.getMessages();
    }

    public List getAdditionalModelInformation() throws Exception {
        if (this.reader == null) {
            throw new Exception("ERROR: No BGF file loaded!");
        }
        return this.reader.getInfo();
    }

    public ArrayList getUnsupportedEntities() throws Exception {
        // A new empty list on each call, also available before any import.
        return new ArrayList();
    }

    public double[][] getViewPort() throws Exception {
        // Always null, with no loaded-file check.
        return null;
    }
    
    public String[] getFileFilter() {
        // The first element is the file extension and the second is its display text.
        return new String[]{".bgf", "Binary Geometry Files (dVise)"};
    }

    @Override
    public String getToolName() {
        return "BGFImport";
    }

    @Override
    public String getToolDescription() {
        return "Imports DVise BGF files (Binary Geometry File(s))";
    }

    @Override
    public String getToolVersion() {
        return BGFImporterImplementation.TOOL_VERSION;
    }

}
