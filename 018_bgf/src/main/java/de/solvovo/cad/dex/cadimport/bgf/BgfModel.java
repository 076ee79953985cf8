/*
 * Collects everything parsed from one BGF file: header strings, unit, sphere and box values, a
 * list of LOD groups and a running bounding box. LOD data is routed to currentLod, so addLod must
 * be called before any setLod, addVertex, addLines or addFaces call, which otherwise throws a
 * NullPointerException. Every vertex and line point also widens extremeValues. getInformation
 * turns the collected data into cached label/value pairs, and the getFirstLod methods expose the
 * first LOD's geometry.
 */
package de.solvovo.cad.dex.cadimport.bgf;

import de.solvovo.cad.dex.LicenceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to handle all BGF data
 */
public class BgfModel {

    private String version;
    private String date;
    private String time;
    private String unit;
    private List sphereValues = new ArrayList();
    private List boundingBoxValues = new ArrayList();
    private List information;
    // All LODs of the file
    private List lods = new ArrayList();
    // LOD currently being filled
    private LodLevel currentLod;
    /**
     * Row 0 holds the minimum x, y, z and row 1 the maximum; it stays null until the first vertex
     * or line point arrives.
     */
    private double[][] extremeValues;

    /**
     * Creates a new instance
     */
    public BgfModel() {
        // Each new model calls the licence helper once, during construction.
        LicenceHelper.evaluateLicence("BGF loader v1.10", "VendorBGFLoader.jar");
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUnit(int u) {
        // Only 1 means metres; any other code, such as 0 or 2, is recorded as inches.
        this.unit = u == 1 ? "m" : "INCH";
    }

    public void addSphereValue(float value) {
        this.sphereValues.add(new Float(value));
    }

    public void addBoundingBoxValue(float value) {
        this.boundingBoxValues.add(new Float(value));
    }

    public void addLod() {
        // The new LOD becomes the target of all later LOD calls, and earlier LODs receive no more
        // data.
        this.currentLod = new LodLevel();
        this.lods.add(this.currentLod);
    }

    public void setLodDistance(float distFar, float distNear) {
        this.currentLod.setDistance(distFar, distNear);
    }

    public void setLodFrontMaterial(String materialName) {
        this.currentLod.setFrontMaterial(materialName);
    }

    public void setLodBackMaterial(String materialName) {
        this.currentLod.setBackMaterial(materialName);
    }

    public void setLodName(String name) {
        this.currentLod.setName(name);
    }

    public void addVertex(double x, double y, double z) {
        // Bounds grow across every LOD, not only the first, so the box can be larger than the
        // geometry returned by getFirstLodLines and getFirstLodFaces.
        this.currentLod.addVertex(x, y, z);
        // Check the current extremes
        this.expandBounds(x, y, z);
    }

    public void addLines(List list) {
        this.currentLod.addLines(list);
        // Check the current extremes
        for (int i = 0; i < list.size(); i++) {
            // Each element must be a float[] of at least three values. Every point expands the
            // bounds, even in a one-point list that LodLevel turns into no segment.
            float[] vs = (float[]) list.get(i);
            this.expandBounds(vs[0], vs[1], vs[2]);
        }
    }
    
    /**
     * The first point sets both min and max. After that, a value below the minimum cannot also be
     * above the maximum, so each axis uses else-if. Points (1,5,0) then (-2,7,0) give min (-2,5,0)
     * and max (1,7,0).
     */
    private void expandBounds(double x, double y, double z) {
        if (this.extremeValues == null) {
            this.extremeValues = new double[][]{
                {x, y, z},
                {x, y, z}
            };
        } else {
            // Check for the lower bound
            if (x < this.extremeValues[0][0]) {
                this.extremeValues[0][0] = x;
            } else if (x > this.extremeValues[1][0]) {
                // Check for the upper bound
                this.extremeValues[1][0] = x;
            }
            if (y < this.extremeValues[0][1]) {
                this.extremeValues[0][1] = y;
            } else if (y > this.extremeValues[1][1]) {
                this.extremeValues[1][1] = y;
            }
            if (z < this.extremeValues[0][2]) {
                this.extremeValues[0][2] = z;
            } else if (z > this.extremeValues[1][2]) {
                this.extremeValues[1][2] = z;
            }

        }
    }
    
    /**
     * Returns the maximum bounds for the file
     */
    public double[][] getBoundingBox() {
        // Returns the internal array itself, or null if no point was ever added.
        return this.extremeValues;
    }

    public void addFaces(int[] vIndices) {
        // Bounds are not touched because face corners refer to vertices that already expanded them
        // in addVertex.
        this.currentLod.addFaces(vIndices);
    }

    public List getInformation() {
        // Built only on the first call, so setters or LODs added afterwards do not appear. Blank
        // label/value pairs separate the header block from each LOD block.
        if (this.information == null) {
            this.information = new ArrayList();
            this.information.add(new String[]{"File format", "Binary Geometry File (BGF)"});
            this.information.add(new String[]{"Version", this.version});
            this.information.add(new String[]{"Date", this.date});
            this.information.add(new String[]{"Time", this.time});
            this.information.add(new String[]{"Unit", this.unit});
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < this.boundingBoxValues.size(); i++) {
                sb.append(this.boundingBoxValues.get(i));
                if (i < this.boundingBoxValues.size() - 1) {
                    sb.append(", ");
                }
            }
            this.information.add(new String[]{"Boundingbox values", sb.toString()});
            sb = new StringBuffer();
            for (int i = 0; i < this.sphereValues.size(); i++) {
                sb.append(this.sphereValues.get(i));
                if (i < this.sphereValues.size() - 1) {
                    sb.append(", ");
                }
            }
            this.information.add(new String[]{"Sphere values", sb.toString()});
            this.information.add(new String[]{"Number of LOD's", Integer.toString(this.lods.size())});
            this.information.add(new String[]{"", ""});
            for (int i = 0; i < this.lods.size(); i++) {
                LodLevel lod = (LodLevel) this.lods.get(i);
                // A LOD whose distance was never set shows as "NaN -> NaN", via LodLevel's
                // fallback.
                float[] distance = lod.getDistance();
                this.information.add(new String[]{"LOD " + (i + 1), ""});
                this.information.add(new String[]{"Distance", distance[0] + " -> " + distance[1]});
                this.information.add(new String[]{"F material", lod.getFrontMaterial()});
                this.information.add(new String[]{"B material", lod.getBackMaterial()});
                this.information.add(new String[]{"Number of face vertices", Integer.toString(lod.getVertexCount())});
                this.information.add(new String[]{"Number of lines", Integer.toString(lod.getLineCount())});
                this.information.add(new String[]{"Number of faces", Integer.toString(lod.getFaceCount())});
                if (i < this.lods.size() - 1) {
                    this.information.add(new String[]{"", ""});
                }
            }
        }
        return this.information;
    }

    public List getFirstLodLines() {
        // Only LOD 0 is used; with no LOD added this throws IndexOutOfBoundsException.
        return ((LodLevel) this.lods.get(0)).getLines();
    }
    
    public List getFirstLodFaces() {
        return ((LodLevel) this.lods.get(0)).getFaces();
    }
}
