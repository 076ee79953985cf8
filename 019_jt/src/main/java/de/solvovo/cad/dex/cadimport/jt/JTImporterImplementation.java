/*
 * Adapts a JT loader (BufferSkipper) to the CAD import interface. importFile checks the file and
 * turns it into a URL for importURL, which loads the model and then, when the node identifiers
 * show more than one root, prefixes every identifier with a virtual root segment. getEntities then
 * lazily turns the loader's point, line and face maps into one list of MeshBuffers, cached until
 * the next import. The remaining getters and setters pass through to the loader, which is built
 * once in the constructor and reused for every import, so LOD and repository settings carry over
 * between imports.
 */
package de.solvovo.cad.dex.cadimport.jt;

import de.solvovo.cad.dex.cadimport.jt.model.BaseElement;
import javax.vecmath.Matrix4d;
import de.solvovo.cad.dex.interfaces.CADImportInterface;
import de.solvovo.cad.progress.ProgressListener;
import de.solvovo.cad.render.buffer.MeshBuffer;
import de.solvovo.cad.scene.JtMetadata;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Call importFile or importURL before getEntities; getEntities reads the maps that the last load
 * filled and renamed.
 */
public class JTImporterImplementation implements CADImportInterface {

    /**
     * Created only in the constructor with the chosen flags and never reassigned, so every import
     * and every getter works on this one instance.
     */
    private BufferSkipper loader;
    /**
     * Cache of MeshBuffers built by getEntities; importURL sets it back to null so the next
     * getEntities call rebuilds it from the newly loaded maps.
     */
    private ArrayList entities;
/*
     * INFO: Version
	 */ public static final String TOOL_VERSION = "v1.56";
    /*
     * INFO: Bitwise combination of flags how the imported CAD model should be
	 * treated
	 */
    private byte flags;
    /**
     * Distinct bit values so they can be ORed into the flags byte, e.g. FLAG_TYPEONLY |
     * FLAG_SUPPRESSTRANSFORMATIONS gives 5; the combined byte is handed unchanged to the loader.
     */
    public static final byte FLAG_TYPEONLY = 1;
    public static final byte FLAG_HIDEDEACTIVATEDNODES = 2;
    public static final byte FLAG_SUPPRESSTRANSFORMATIONS = 4;
    /*
     * INFO: Flags for LOD (Level Of Detail)
	 */
    public static final String FLAG_LODMIN = "min";
    /**
     * These strings are not checked here; setLODLevel passes any string straight to the loader.
     */
    public static final String FLAG_LODMED = "med";
    public static final String FLAG_LODMAX = "max";

    public JTImporterImplementation() {
        // Zero sets none of the flag bits.
        this((byte) 0);
    }

    public JTImporterImplementation(byte flags) {
        this.flags = flags;

        loader = new BufferSkipper(this.flags);
    }

    @Override
    public void importFile(String filenameInclLocation, ProgressListener progressListener) throws Exception {
        File f = new File(filenameInclLocation);
        // A missing or zero-length file throws before anything is loaded, so the loader's maps and
        // the entity cache keep their previous contents.
        if (f.exists() && f.length() != 0) {
            // Converting to a file URL lets both entry points share the same loading path.
            URL url = f.toURI().toURL();
            importURL(url, progressListener);
        } else {
            throw new Exception("ERROR: File '" + filenameInclLocation + "' doesn't exists or is empty!");
        }
    }

    @Override
    public void importURL(URL fileURL, ProgressListener progressListener) throws
            Exception {
        // The options argument is passed as null, and the three-argument version does not read it.
        importURL(fileURL, progressListener, null);
    }

    public void importURL(URL fileURL, ProgressListener progressListener, String options) throws
            Exception {
        /*
         * INFO: reset entities for a new imported model!
		 */
        entities = null;
        // The current LOD level is read from the loader and written back unchanged; when it is
        // null, setLODLevel is not called at all.
        String uri = null;

        if (loader != null) {
            /*
             * INFO: Get the user specified LOD (Level Of Detail)
			 */
            uri = loader.getLODLevel();
        }

        /*
         * INFO: (Re)set the user specifed LOD (Level Of Detail)
		 */
        if (uri != null) {
            loader.setLODLevel(uri);
        }

        // The listener is set before load so that progress from this load reaches the listener
        // passed for this import.
        loader.setProgressListener(progressListener);
        // After load, the three entity maps are keyed by node identifiers whose path segments are
        // separated by newline characters.
        loader.load(fileURL);

        /*
         * INFO: Node identifiers consisting of a single segment are root nodes.
		 * If more than one root node exists, all nodes are moved below the
		 * container node "VirtualRootNode"
		 */
        Set setRootIdentifiers = new HashSet();
        // Sets remove duplicates, so an identifier found in several maps, e.g. a node with both
        // lines and faces, counts as one root.
        Set setAllIdentifiers = new HashSet();

        Map segmentMetaData = loader.getPointEntities();
        for (Iterator iter = segmentMetaData.keySet().iterator(); iter.hasNext();) {
            String key = (String) iter.next();
            setAllIdentifiers.add(key);
            // A key with no newline splits into one piece, so "A" is a root and "A\nB" (length 2)
            // is not; since split drops trailing empty strings, "A\n" also has length 1 and counts
            // as a root.
            if (key.split("\n").length == 1) {
                setRootIdentifiers.add(key);
            }
        }
        segmentMetaData = loader.getLineEntities();
        for (Iterator iter = segmentMetaData.keySet().iterator(); iter.hasNext();) {
            String key = (String) iter.next();
            setAllIdentifiers.add(key);
            if (key.split("\n").length == 1) {
                setRootIdentifiers.add(key);
            }
        }
        segmentMetaData = loader.getFaceEntities();
        for (Iterator iter = segmentMetaData.keySet().iterator(); iter.hasNext();) {
            String key = (String) iter.next();
            setAllIdentifiers.add(key);
            if (key.split("\n").length == 1) {
                setRootIdentifiers.add(key);
            }
        }

        // With zero or one root the keys stay as they are; with roots "A" and "B", the keys "A"
        // and "B\nC" become "VirtualRootNode\nA" and "VirtualRootNode\nB\nC".
        if (setRootIdentifiers.size() > 1) {
            /*
             * INFO: Move nodes to VirtualRootNode level
			 */
            Map map = loader.getPointEntities();
            // Iterating the separate identifier set instead of the map's own key set lets the map
            // be changed inside the loop without a ConcurrentModificationException, and renamed
            // keys are not visited again.
            for (Iterator iter = setAllIdentifiers.iterator(); iter.hasNext();) {
                String nodeID = (String) iter.next();
                if (map.containsKey(nodeID)) {
                    // remove is evaluated as an argument before put runs, so the value moves to
                    // the new key and the old key is gone.
                    map.put("VirtualRootNode\n" + nodeID, map.remove(nodeID));
                }
            }
            map = loader.getLineEntities();
            for (Iterator iter = setAllIdentifiers.iterator(); iter.hasNext();) {
                String nodeID = (String) iter.next();
                if (map.containsKey(nodeID)) {
                    map.put("VirtualRootNode\n" + nodeID, map.remove(nodeID));
                }
            }
            map = loader.getFaceEntities();
            for (Iterator iter = setAllIdentifiers.iterator(); iter.hasNext();) {
                String nodeID = (String) iter.next();
                if (map.containsKey(nodeID)) {
                    map.put("VirtualRootNode\n" + nodeID, map.remove(nodeID));
                }
            }
        }
    }

    /**
     * Setting the level before importURL affects the next load, because importURL keeps whatever
     * level the loader already holds.
     */
    public void setLODLevel(String LOD) {
        loader.setLODLevel(LOD);
    }

    public String getLODLevel() {
        return loader.getLODLevel();
    }

    public void setOptionalModelRepository(String repository) throws MalformedURLException {
        loader.setOptionalModelRepository(repository);
    }

    @Override
    public ArrayList getEntities() throws Exception {
        // Only the first call after an import builds the list; later calls return the same list
        // object until importURL clears it.
        if (loader != null) {
            /*
             * INFO: Create entities if necessary
			 */
            if (entities == null) {
                entities = new ArrayList();

                Object[] points;
                Set ids;
                String nodeID;
                Map segmentMetaData = loader.getPointEntities();
                for (Iterator iter = segmentMetaData.keySet().iterator(); iter.hasNext();) {
                    nodeID = (String) iter.next();
                    List listPoints = (List) segmentMetaData.get(nodeID);
                    for (Iterator iterator = listPoints.iterator(); iterator.hasNext();) {
                        points = (Object[]) iterator.next();
                        // Point entries give coordinates in slot 0 and float data in slot 1, with
                        // no indices or normals; type byte 0 marks points, 1 lines and 2 faces.
                        entities.add(new MeshBuffer((double[]) ((double[]) points[0]), null, (float[]) ((float[]) points[1]), null, nodeID, (byte) 0));
                    }
                }
                segmentMetaData = loader.getLineEntities();
                for (Iterator iter = segmentMetaData.keySet().iterator(); iter.hasNext();) {
                    nodeID = (String) iter.next();
                    List listPoints = (List) segmentMetaData.get(nodeID);
                    for (Iterator iterator = listPoints.iterator(); iterator.hasNext();) {
                        points = (Object[]) iterator.next();
                        // Line entries use the same two-slot layout as points, differing only in
                        // the type byte.
                        entities.add(new MeshBuffer((double[]) ((double[]) points[0]), null, (float[]) ((float[]) points[1]), null, nodeID, (byte) 1));
                    }
                }
                segmentMetaData = loader.getFaceEntities();
                for (Iterator iter = segmentMetaData.keySet().iterator(); iter.hasNext();) {
                    nodeID = (String) iter.next();
                    List listPoints = (List) segmentMetaData.get(nodeID);
                    for (Iterator iterator = listPoints.iterator(); iterator.hasNext();) {
                        // Face entries carry four slots: vertices, indices, normals, colors;
                        // MeshBuffer takes the colors before the normals. An entry whose index 0
                        // is null is skipped, so it produces no entity.
                        points = (Object[]) iterator.next();
                        if (points[0] != null) {
                            entities.add(new MeshBuffer((double[]) points[0], (int[]) points[1], (float[]) points[3], (float[]) points[2], nodeID, (byte) 2));
                        }
                    }
                }
            }
        } else {
            throw new Exception("ERROR: No JT file loaded!");
        }

        // Empty entity maps give an empty list rather than null.
        return entities;
    }

    public JtMetadata getMetaDataRootNode() throws Exception {
        if (loader != null) {
            return loader.getMetaDataRootNode();
        } else {
            throw new Exception("ERROR: No JT file loaded!");
        }
    }

    @Override
    public Map getLayerMetaData() throws Exception {
        if (loader != null) {
            return loader.getLayerMetaData();
        } else {
            throw new Exception("ERROR: No JT file loaded!");
        }
    }

    @Override
    public double[] getInitialTransformationMatrix() throws Exception {
        if (loader != null) {
            Matrix4d matrix4d = loader.getInitialTransformation();
            // When the loader has no transformation, the identity is used, so callers always get
            // sixteen values.
            if (matrix4d == null) {
                matrix4d = new Matrix4d();
                matrix4d.setIdentity();
            }
            // Flattened row by row, m00 to m03 first; the identity therefore yields 1.0 at indexes
            // 0, 5, 10 and 15 and 0.0 elsewhere.
            return new double[]{matrix4d.m00, matrix4d.m01, matrix4d.m02, matrix4d.m03,
                        matrix4d.m10, matrix4d.m11, matrix4d.m12, matrix4d.m13, matrix4d.m20,
                        matrix4d.m21, matrix4d.m22, matrix4d.m23, matrix4d.m30, matrix4d.m31,
                        matrix4d.m32, matrix4d.m33};
        } else {
            throw new Exception("ERROR: No JT file loaded!");
        }
    }

    public void setInitialTransformation(Matrix4d transformation) throws Exception {
        if (loader != null) {
            // The matrix is passed to the loader as given, with no null check in this method.
            loader.setInitialTransformation(transformation);
        } else {
            throw new Exception("ERROR: No JT file loaded!");
        }
    }

    public BaseElement getRootNode() throws Exception {
        if (loader != null) {
            return loader.getRootNode();
        } else {
            throw new Exception("ERROR: No JT file loaded!");
        }
    }

    @Override
    public boolean isPaperSpaceIsUsed() throws Exception {
        if (loader != null) {
            return loader.isPaperSpaceIsUsed();
        } else {
            throw new Exception("ERROR: No JT file loaded!");
        }
    }

    @Override
    public boolean is2D() throws Exception {
        if (loader != null) {
            return loader.is2D();
        } else {
            throw new Exception("ERROR: No JT file loaded!");
        }
    }

    @Override
    public boolean isShadingPossible() throws Exception {
        if (loader != null) {
            return loader.isShadingPossible();
        } else {
            throw new Exception("ERROR: No JT file loaded!");
        }
    }

    @Override
    public double[][] getExtremeValues() throws Exception {
        if (loader != null) {
            return loader.getExtremeValues();
        } else {
            throw new Exception("ERROR: No JT file loaded!");
        }
    }

    @Override
    public float[] getBackGroundColor() throws Exception {
        // No background color is supplied, so callers receive null and must fall back on their own
        // default.
        return null;
    }

    @Override
    public double[][] getViewPort() throws Exception {
        // No viewport is supplied; callers receive null.
        return null;
    }

    @Override
    public List getImportInformation() throws Exception {
        if (loader != null) {
            return loader.getImportInformation();
        } else {
            throw new Exception("ERROR: No JT file loaded!");
        }
    }

    @Override
    public List getAdditionalModelInformation() throws Exception {
        if (loader != null) {
            return loader.getAdditionalModelInformation();
        } else {
            throw new Exception("ERROR: No JT file loaded!");
        }
    }

    @Override
    public List getUnsupportedEntities() throws Exception {
        if (loader != null) {
            return loader.getUnsupportedEntities();
        } else {
            throw new Exception("ERROR: No JT file loaded!");
        }
    }

    /*
     * INFO: Provides the filter information for just this class
	 */
    @Override
    public String[] getFileFilter() {
        // Index 0 holds the file extension and index 1 a readable description of the format.
        return new String[]{
                    ".jt",
                    "Jupiter Tesselation"
                };
    }

    /*
     * INFO: Provides the name information for just this class
	 */
    @Override
    public String getToolName() {
        return "JTImport";
    }

    /*
     * INFO: Provides the tool description information for just this class
	 */
    @Override
    public String getToolDescription() {
        return "Imports JT files (Jupiter Tesselation)";
    }

    /*
     * INFO: Provides the tool version information for just this class
	 */
    @Override
    public String getToolVersion() {
        // Returns the TOOL_VERSION constant, so the version string lives in one place.
        return TOOL_VERSION;
    }
}
