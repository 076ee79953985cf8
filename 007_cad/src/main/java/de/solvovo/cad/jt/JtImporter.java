package de.solvovo.cad.jt;

import de.solvovo.cad.core.event.ImportListener;
import de.solvovo.cad.scene.CadElement;
import de.solvovo.cad.core.io.CadFile;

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
 * Java-based API to open JT files (Jupiter Tesselation).
 *
 * @see CadFile
 * @see Log
 */
public class JtImporter implements CadFile {

    /**
     * JT importer version.
     */
    public static final String VERSION = "v1.52";

    // LOD detail
    public static final byte LOD_DEFAULT = 1;
    /**
     * Minimal LOD detail is taken from JT file.
     */
    public static final String LOD_MIN = "min";
    /**
     * Medium LOD detail is taken from JT file.
     */
    public static final String LOD_MED = "med";
    /**
     * High LOD detail is taken from JT file.
     */
    public static final String LOD_MAX = "max";

    /**
     * Input stream data extractor.
     */
    private Log reader;

    /**
     * List of all loaded geometries.
     */
    private java.util.ArrayList geometries;

    /**
     * Import mode, passed to the data extractor.
     */
    private byte mode;

    /**
     * Initializes a new JT reader by creating the data extractor with mode 0.
     */
    public JtImporter() {
        // call the second constructor
        this((byte) 0);
    }

    /**
     * Initializes a new JT reader by creating the data extractor with the given
     * mode.
     */
    public JtImporter(byte mode) {
        // store parameter
        this.mode = mode;

        // create extractor
        reader = new Log(mode);
    }

    /**
     * Rejects a missing or zero-length file before anything is parsed, then loads through the
     * file's URL.
     */
    public void load(String path, ImportListener importListener) throws Exception {
        // create file object based on name
        File file = new File(path);

        // verify
        if (!file.exists() || file.length() == 0l) {
            throw new Exception("ERROR: File '" + path + "' doesn't exists or is empty!");
        }

        // call the general loader
        load(file.toURI().toURL(), importListener);
    }

    /**
     * Loads without a base URL.
     */
    public void load(URL url, ImportListener importListener) throws Exception {
        // call loader
        this.load(url, importListener, null);
    }

    /**
     * Clearing the cached list makes getGeometries rebuild from the newly loaded data instead of
     * returning the previous file's elements.
     */
    public void load(URL url, ImportListener importListener, String baseUrl) throws Exception {

        // empty list of geometries
        geometries = null;

        // check, if chosenLod should be kept
        // -----------------------------------------------------------------
        String specialLod = null;
        // check, if there is already an extractor object existing
        if (reader != null) {
            // get detail
            specialLod = reader.getChosenLod();
        }
        
        if (specialLod != null) {
            reader.setChosenLod(specialLod);
        }

        // load notifier
        reader.setListener(importListener);

        // hand over base URL for segments
        if (baseUrl != null) {
            reader.setBaseUrl(baseUrl);
        }

        // load JT
        reader.load(url);

        // check number of root node names
        // ==========================================================================================
        Set roots = new HashSet();
        // all objects identifiers
        Set names = new HashSet();

        // get polylines
        Map polylines = reader.getPolylines();

        // get all keys
        Set keys = polylines.keySet();

        // check keys
        for (String key : (Set<String>) keys) {
            // store name anyway
            names.add(key);
            // check, if root node
            if (key.split("\n").length == 1) {
                // Keys are tree paths joined by "\n", so a key without a newline is a root node:
                // "Part" is one, "Asm\nPart" is not. Roots from polylines, polygons and shapes are
                // pooled in one set.
                roots.add(key);
            }
        }

        // get polygons
        Map polygons = reader.getPolygons();

        // get all keys
        keys = polygons.keySet();

        // check keys
        for (String key : (Set<String>) keys) {
            // store name anyway
            names.add(key);
            // check, if root node
            if (key.split("\n").length == 1) {
                roots.add(key);
            }
        }

        // get shapes
        Map shapes = reader.getShapes();

        // get all keys
        keys = shapes.keySet();

        // check keys
        for (String key : (Set<String>) keys) {
            // store name anyway
            names.add(key);
            // check, if root node
            if (key.split("\n").length == 1) {
                roots.add(key);
            }
        }

        // With more than one root, every name is moved under the prefix "VirtualRootNode\n" so the
        // tree gets a single top node, e.g. "A" becomes "VirtualRootNode\nA". With one root or
        // none, the keys stay as loaded. The loops walk the separate names set rather than a map's
        // own key set, so putting and removing inside them cannot break the iteration. A name held
        // in several maps is moved in each of them.
        if (roots.size() > 1) {
            // get polylines
            polylines = reader.getPolylines();

            // iterate over object names
            for (String key : (Set<String>) names) {
                // check, if exists
                if (polylines.containsKey(key)) {
                    // get, remove old entry, store with new name
                    polylines.put(
                            "VirtualRootNode" + "\n" + key,
                            polylines.remove(key)
                    );
                }
            }

            // get polygons
            polygons = reader.getPolygons();

            // iterate over object names
            for (String key : (Set<String>) names) {
                // check, if exists
                if (polygons.containsKey(key)) {
                    // get, remove old entry, store with new name
                    polygons.put(
                            "VirtualRootNode" + "\n" + key,
                            polygons.remove(key)
                    );
                }
            }

            // get shapes
            shapes = reader.getShapes();

            // iterate over object names
            for (String key : (Set<String>) names) {
                // check, if exists
                if (shapes.containsKey(key)) {
                    // get, remove old entry, store with new name
                    shapes.put(
                            "VirtualRootNode" + "\n" + key,
                            shapes.remove(key)
                    );
                }
            }
        }
        // ==========================================================================================
    }

    /**
     * Sets the LOD detail that will be taken from the JT file, if there are
     * several different LOD details contained.
     *
     */
    public void setChosenLod(String lod) {
        // Passed straight to the extractor.
        reader.setChosenLod(lod);
    }

    /**
     * Returns the LOD detail that will be taken from the JT file.
     *
     * @return chosen LOD detail
     */
    public String getChosenLod() {
        return reader.getChosenLod();
    }

    /**
     * Sets the base URL for loading JT segments.
     *
     * @param url The base URL for loading JT segments
     */
    public void setBaseUrl(String url) throws MalformedURLException {
        reader.setBaseUrl(url);
    }

    /**
     * Returns list of CadElement geometries created from the loaded data.
     *
     */
    public ArrayList getGeometries() throws Exception {

        // check, if reader is valid
        if (reader == null) {
            // The element list is built once per load and cached, and load resets it to null.
            throw new Exception("ERROR: No JT file loaded!");
        }

        // check, if there is data stored in the field
        if (geometries == null) {
            // create field
            geometries = new ArrayList();

            // create CAD geometries
            Map data;
            Map.Entry entry;
            Object[] parts;
            Iterator iterator;
            double[] vertices;
            int[] triangles;
            float[] smoothNormal;
            float[] auxInfo;

            // create polyline geometries
            data = reader.getPolylines();
            // iterate over all loaded polyline structures
            iterator = data.entrySet().iterator();
            // Elements are added in a fixed order: all polylines, then polygons, then shapes, each
            // group in its map's iteration order. The last constructor argument tells them apart:
            // 0 for a polyline, 1 for a polygon, 2 for a shape.
            while (iterator.hasNext()) {
                // get individual polyline entry
                entry = (Map.Entry) iterator.next();
                // iterate over object polylines = entity (key) is a List of polylines
                Iterator it = ((List) entry.getValue()).iterator();
                while (it.hasNext()) {
                    // parts = single piece of geometry = polyline; aux info
                    parts = (Object[]) it.next();
                    // Polyline entries are Object[]{vertices, auxInfo}. The aux data goes into the
                    // third argument, where shapes pass normals, and the fourth stays null.
                    vertices = (double[]) parts[0];
                    auxInfo = (float[]) parts[1];
                    // triangle information doesn't exist for polylines
                    triangles = null;
                    // geometry type flag of a polyline
                    byte auxFlag = 0;

                    // create CAD geometry and store (aux info goes into the third argument)
                    geometries.add(new CadElement(vertices, triangles, auxInfo, null, (String) entry.getKey(), auxFlag));
                }
            }

            // create polygon geometries
            data = reader.getPolygons();
            // iterate over all loaded polygon structures
            iterator = data.entrySet().iterator();
            while (iterator.hasNext()) {
                // get individual polygon entry
                entry = (Map.Entry) iterator.next();
                // iterate over object polygons = entity (key) is a List of polygons
                Iterator it = ((List) entry.getValue()).iterator();
                while (it.hasNext()) {
                    // parts = single piece of geometry = polygon; aux info
                    parts = (Object[]) it.next();
                    // Polygon entries share the two-part polyline layout and are passed the same
                    // way.
                    vertices = (double[]) parts[0];
                    auxInfo = (float[]) parts[1];
                    // triangle information doesn't exist for polygons
                    triangles = null;
                    // geometry type flag of a polygon
                    byte auxFlag = 1;

                    // create CAD geometry and store (aux info goes into the third argument)
                    geometries.add(new CadElement(vertices, triangles, auxInfo, null, (String) entry.getKey(), auxFlag));
                }
            }

            // create shape geometry
            data = reader.getShapes();
            // iterate over all loaded shape structures
            iterator = data.entrySet().iterator();
            while (iterator.hasNext()) {
                // get individual shape entry
                entry = (Map.Entry) iterator.next();
                // iterate over all parts of the object = entity (key) is a list of pieces
                Iterator it = ((List) entry.getValue()).iterator();
                while (it.hasNext()) {
                    // parts = single piece of geometry; pos 0 = vertices, 1 = faces, 2 = normal, 3 = aux info
                    parts = (Object[]) it.next();
                    // Shape entries carry four parts, so normals and aux data fill the third and
                    // fourth arguments.
                    vertices = (double[]) parts[0];
                    triangles = (int[]) parts[1];
                    smoothNormal = (float[]) parts[2];
                    auxInfo = (float[]) parts[3];
                    byte auxFlag = 2;

                    // create CAD geometry and store
                    geometries.add(new CadElement(vertices, triangles, smoothNormal, auxInfo, (String) entry.getKey(), auxFlag));
                }
            }
        }

        // return geometries, if they exist already
        return geometries;
    }

    /**
     * Returns the map of file object attributes.
     *
     * @return map of file object attributes
     */
    public Map getAttributeMap() throws Exception {

        // check, if reader is valid
        if (reader == null) {
            throw new Exception("ERROR: No JT file loaded!");
        }

        // reader again
        return reader.getAttributeMap();
    }

    /**
     * Get coordinate limits of loaded geometry.
     *
     * @return coordinate limits
     */
    public double[] getVertexBounds() throws Exception {

        // check, if reader is valid
        if (reader == null) {
            throw new Exception("ERROR: No JT file loaded!");
        }

        // reader again
        return reader.getVertexBounds();
    }

    /**
     * Delegates to the extractor and, like the other accessors, throws if no extractor exists.
     */
    public boolean isMultiLod() throws Exception {
        // check, if reader is valid
        if (reader == null) {
            throw new Exception("ERROR: No JT file loaded!");
        }

        // reader again
        return reader.isMultiLod();
    }
    
    public boolean hasNormals() throws Exception {
        // check, if reader is valid
        if (reader == null) {
            throw new Exception("ERROR: No JT file loaded!");
        }

        // reader again
        return reader.hasNormals();
    }
    
    public boolean hasPolylines() throws Exception {
        // check, if reader is valid
        if (reader == null) {
            throw new Exception("ERROR: No JT file loaded!");
        }

        // reader again
        return reader.hasPolylines();
    }
    
    public double[][] getBoundingBox() throws Exception {
        
        // check, if reader is valid
        if (reader == null) {
            throw new Exception("ERROR: No JT file loaded!");
        }
        
        // reader again
        return reader.getBoundingBox();
    }
    
    /**
     * Not provided for JT files.
     *
     * @return null
     */
    public float[] getNormalData() throws Exception {
        
        // Always null, so callers must cope with having no normal data.
        return null;
    }
    
    public List getPointSets() throws Exception {
        // check, if reader is valid
        if (reader == null) {
            throw new Exception("ERROR: No JT file loaded!");
        }

        // reader again
        return reader.getPointSets();
    }
    
    public List getShapeSets() throws Exception {
        // check, if reader is valid
        if (reader == null) {
            throw new Exception("ERROR: No JT file loaded!");
        }

        // reader again
        return reader.getShapeSets();
    }
    
    /**
     * Get file information as titled list entries to be displayed.
     *
     * @return All information as a list of titled entries
     */
    public List getFileInfo() throws Exception {

        // check, if reader is valid
        if (reader == null) {
            throw new Exception("ERROR: No JT file loaded!");
        }

        // reader again
        return reader.getFileInfo();
    }

    /**
     * Not provided for JT files.
     *
     * @return null
     */
    public double[][] getVertexBox() throws Exception {
        // Always null.
        return null;
    }

    /**
     * Get supported extensions.
     *
     * @return Array of file extensions
     */
    public String[] getFileExtensions() {
        // The second element is a display name, not a second extension.
        return new String[]{".jt", "Jupiter Tesselation"};
    }

    /**
     * Get format name.
     *
     * @return A printable name of the file format
     */
    public String getFormatName() {
        return "JTImport";
    }

    /**
     * Get description of purpose.
     *
     * @return String describing the format intent
     */
    public String getDescription() {
        return "Imports JT files (Jupiter Tesselation)";
    }

    /**
     * Get version of import API.
     *
     * @return Current version number
     */
    public String getVersion() {
        // The same version text is also written literally in the JtFile constructor's log call, so
        // both have to change together.
        return VERSION;
    }
}
