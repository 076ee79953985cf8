/*
 * Writes a scene as an ASCII DXF file as pairs of lines: a group code, then its value. exportFile
 * opens the target and writes the HEADER section with the scene extents, a TABLES section with one
 * LAYER entry per direct child of the root component, an ENTITIES section, and the EOF marker, in
 * that order. In ENTITIES each layer component's children at indices 0, 1 and 2 are read as point
 * cloud, line set and face set. These are written as POINT, LINE and 3DFACE entities, with colours
 * mapped from 0..1 RGB to a colour index. exportFile stores the progress listener in a field that
 * writeEntities reads, so writeEntities depends on exportFile having set it first.
 */
package de.solvovo.cad.export.dxf;

import de.jreality.scene.IndexedFaceSet;
import de.jreality.scene.IndexedLineSet;
import de.jreality.scene.PointSet;
import de.jreality.scene.SceneGraphComponent;
import de.jreality.scene.SceneGraphNode;
import de.jreality.scene.data.Attribute;
import de.jreality.scene.data.DataList;
import de.jreality.scene.data.IntArray;
import de.solvovo.cad.app.ExportLog;
import de.solvovo.cad.app.ExportScene;
import de.solvovo.cad.app.io.FileExporter;
import de.solvovo.cad.geometry.ColorIndex;
import de.solvovo.cad.progress.ProgressEvent;
import de.solvovo.cad.progress.ProgressListener;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DxfExporter implements FileExporter {
    /**
     * Logged when an export starts and also returned by getVersion, so both always report the same
     * string.
     */
    private static final String VERSION = "v1.10";

    /**
     * Written unchanged as the value of the $ACADVER header variable.
     */
    private final String ACAD_VERSION = "AC1006";

    /**
     * no export options are offered; this list stays empty
     */
    private List options = new ArrayList();

    /**
     * Holds the listener from the latest exportFile call; when it is null, writeEntities sends no
     * progress events and does not advance its counter.
     */
    private ProgressListener progressListener;

    public void exportFile(String fileName, ExportScene exportScene,
                           ProgressListener progressListener) throws Exception {
        ExportLog.logPlugin("DXF exporter " + VERSION, "SolvovoDXFExporter.jar");

        File file = new File(fileName);
        // Only an existing read-only file is rejected here; a path that does not exist passes, and
        // opening it below can still fail with an IOException, for example when the directory is
        // missing.
        if (file.exists() && !file.canWrite()) {
            throw new Exception("ERROR: File can't be opened for writing: "
                    + fileName);
        }

        this.progressListener = progressListener;

        // FileWriter truncates an existing file, so a failure in any later section leaves a
        // partial DXF rather than the old content.
        PrintWriter writer = new PrintWriter(new FileWriter(fileName));
        // The sections must stay in this order, because entities reference layers by name and the
        // reader expects HEADER before TABLES before ENTITIES; finally closes the writer even when
        // a section throws.
        try {
            writeHeader(writer, exportScene);
            writeTables(writer, exportScene);
            writeEntities(writer, exportScene);
            writer.println("0");
            writer.println("EOF");
        } finally {
            writer.close();
        }
    }

    private void writeHeader(PrintWriter writer, final ExportScene exportScene)
            throws IOException
    {
        // find bounding box values
        double[] minExtents = exportScene.getMinExtents();
        // Both extent arrays must hold at least three values, because indices 0 to 2 are written
        // as the X, Y and Z of $EXTMIN and $EXTMAX.
        double[] maxExtents = exportScene.getMaxExtents();

        // write header

        writer.println("0");
        writer.println("SECTION");

        writer.println("2");
        writer.println("HEADER");

        // Group 9 introduces a header variable name and group 1 carries its string value.
        writer.println("9");
        writer.println("$ACADVER");
        writer.println("1");
        writer.println(ACAD_VERSION);

        writer.println("9");
        writer.println("$EXTMIN");

        // Groups 10, 20 and 30 are the X, Y and Z of a point; the same codes give an entity's
        // first point in writeEntities.
        writer.println("10");
        writer.println(minExtents[0]);
        writer.println("20");
        writer.println(minExtents[1]);
        writer.println("30");
        writer.println(minExtents[2]);

        writer.println("9");
        writer.println("$EXTMAX");

        writer.println("10");
        writer.println(maxExtents[0]);
        writer.println("20");
        writer.println(maxExtents[1]);
        writer.println("30");
        writer.println(maxExtents[2]);

        writer.println("0");
        writer.println("ENDSEC");

    }

    /**
     * Writes one LAYER table entry per direct child of the root, named exactly as writeEntities
     * names that child's entities, so the two name computations must stay identical.
     */
    private void writeTables(PrintWriter writer, final ExportScene exportScene) throws IOException {

        // GET ALL LAYERS AND WRITE LAYER TABLE =========================================

        writer.println("0");
        writer.println("SECTION");
        writer.println("2");
        writer.println("TABLES");

        writer.println("0");
        writer.println("TABLE");
        writer.println("2");
        writer.println("LAYER");

        SceneGraphNode componentNode;
        SceneGraphComponent component;

        Iterator iterator = exportScene.getRootComponent().getChildComponents()
                .iterator();
        while (iterator.hasNext()) {
            componentNode = (SceneGraphNode) iterator.next();
            // The cast assumes that every child returned by the root is a SceneGraphComponent.
            component = (SceneGraphComponent) componentNode;

            // The newline is replaced first so that the prefix can match: a name
            // "VirtualRootNode\nScan1" becomes "VirtualRootNode-Scan1" and then "Scan1".
            String layerName = componentNode.getName().replace("\n", "-")
                    .replace("VirtualRootNode-", "");

            writer.println("0");
            writer.println("LAYER");

            writer.println("2");
            writer.println(layerName);

            writer.println("70");
            // Group 70 holds the layer flags: 0 for a visible component and 1 for a hidden one.
            writer.println(component.isVisible() ? "0" : "1");

            // Every layer gets colour 7 (group 62) and the CONTINUOUS line type (group 6);
            // entities carry their own colours.
            writer.println("62");
            writer.println("7");

            writer.println("6");
            writer.println("CONTINUOUS");

        }

        writer.println("0");
        writer.println("ENDTAB");

        writer.println("0");
        writer.println("ENDSEC");

    }

    /**
     * Walks the same root children as writeTables and ignores anything below the three geometry
     * children of each layer. One counter runs across points, edges, faces and all layers, so the
     * reported percentage is cumulative for the whole file.
     */
    private void writeEntities(final PrintWriter writer, final ExportScene exportScene) throws IOException {

        writer.println("0");
        writer.println("SECTION");

        writer.println("2");
        writer.println("ENTITIES");

        int geomsMask = ExportScene.POINT_TYPE
                | ExportScene.LINE_TYPE | ExportScene.FACE_TYPE;

        // totalCount is the denominator of every progress percentage, so it should match the
        // number of points, edges and faces visited below.
        int totalCount = exportScene.countElements(geomsMask);
        int count = 0;

        SceneGraphNode componentNode;
        SceneGraphComponent component;

        Iterator iterator = exportScene.getRootComponent().getChildComponents()
                .iterator();
        while (iterator.hasNext()) {

            componentNode = (SceneGraphNode) iterator.next();
            component = (SceneGraphComponent) componentNode;

            String layerName = componentNode.getName().replace("\n", "-")
                    .replace("VirtualRootNode-", "");

            // ignoring any sub-children

            // POINT CLOUD------------------------------------
            PointSet pointSet = (PointSet) component.getChildComponent(0)
                    .getGeometry();

            // Only a null geometry is skipped; a layer whose child 0 has no geometry simply has no
            // point entities.
            if (pointSet != null) {
                // The colour array is read per vertex in step with the coordinates, so it needs at
                // least as many entries as there are vertices.
                double[][] cloudVertices = pointSet.getVertexAttributes(
                        Attribute.COORDINATES).toDoubleArrayArray()
                        .toDoubleArrayArray(null);

                double[][] cloudColor = pointSet.getVertexAttributes(
                        Attribute.COLORS).toDoubleArrayArray(null);

                for (int i = 0; i < cloudVertices.length; i++) {

                    if (progressListener != null) {					
                        // The post-increment checks the old value, so an event fires at the 1st,
                        // 11th, 21st element and so on; with totalCount 200 the first two events
                        // report 0.5 and 5.5, truncated by the byte cast to 0 and 5.
                        if (count++ % 10 == 0) {
                            progressListener
                            .onProgress(new ProgressEvent(
                                    (byte) (count * 100.0 / totalCount)));							
                        }
                    }

                    // Channels are scaled by truncation, so 0.5 becomes 127 and 1.0 becomes 255;
                    // any fourth (alpha) component is ignored.
                    int col = (int)(cloudColor[i][0] * 255.0);
                    int colg = (int)(cloudColor[i][1] * 255.0);
                    int colb = (int)(cloudColor[i][2] * 255.0);

                    // The index is written under group 62, the entity colour number.
                    short colorId = ColorIndex.fromRgb(col, colg, colb);						

                    writer.println("0");
                    writer.println("POINT");

                    // Group 8 names the entity's layer and must match a LAYER table entry.
                    writer.println("8");
                    writer.println(layerName);

                    writer.println("62");
                    writer.println(colorId);

                    // Group 67 set to 0 places the entity in model space.
                    writer.println("67");
                    writer.println("0");

                    writer.println("10");
                    writer.println(cloudVertices[i][0]);

                    writer.println("20");
                    writer.println(cloudVertices[i][1]);

                    writer.println("30");
                    writer.println(cloudVertices[i][2]);

                }

            }

            // WIRE FRAME------------------------------------
            IndexedLineSet lines = (IndexedLineSet) component.getChildComponent(
                    1).getGeometry();

            if (lines != null)
            {
                // Edges hold indices into this shared coordinate array, and edge colours are read
                // one per edge, indexed by the edge number j.
                double[][] vertices = lines.getVertexAttributes(
                        Attribute.COORDINATES).toDoubleArrayArray()
                        .toDoubleArrayArray(null);

                DataList il = lines
                        .getEdgeAttributes(Attribute.INDICES);

                double[][] lineColor = lines.getEdgeAttributes(
                        Attribute.COLORS).toDoubleArrayArray(null);

                for (int j = 0; j < lines.getNumEdges(); j++)
                {
                    if (progressListener != null) {					
                        if (count++ % 10 == 0) {
                            progressListener
                            .onProgress(new ProgressEvent(
                                    (byte) (count * 100.0 / totalCount)));							
                        }
                    }

                    IntArray ia = (IntArray)il.get(j);

                    // Only the first two indices of each edge are used, so an edge with more
                    // indices is written as its first segment only.
                    int v0ID = ia.getValueAt(0);
                    int v1ID = ia.getValueAt(1);

                    double lc0 = lineColor[j][0];
                    double lc1 = lineColor[j][1];
                    double lc2 = lineColor[j][2];

                    int col = (int) (lc0 * 255.0);
                    int colg = (int) (lc1 * 255.0);
                    int colb = (int)(lc2 * 255.0);

                    short colorId = ColorIndex.fromRgb(col, colg, colb);

                    double[] l0 = vertices[v0ID];
                    double[] l1 = vertices[v1ID];

                    writer.println("0");
                    writer.println("LINE");

                    writer.println("8");
                    writer.println(layerName);

                    writer.println("62");
                    writer.println(colorId);

                    writer.println("67");
                    writer.println("0");

                    writer.println("10");
                    writer.println(l0[0]);
                    writer.println("20");
                    writer.println(l0[1]);
                    writer.println("30");
                    writer.println(l0[2]);

                    // Groups 11, 21 and 31 hold the line's end point.
                    writer.println("11");
                    writer.println(l1[0]);
                    writer.println("21");
                    writer.println(l1[1]);
                    writer.println("31");
                    writer.println(l1[2]);

                }

            }

            // FACE SET------------------------------------
            IndexedFaceSet faces = (IndexedFaceSet) component.getChildComponent(
                    2).getGeometry();

            // Face indices refer into the shared vertex array, as with the line set above.
            if (faces != null)
            {
                // overall vertex array, faces only hold reference
                double[][] verts = faces
                        .getVertexAttributes(Attribute.COORDINATES)
                        .toDoubleArrayArray().toDoubleArrayArray(null);
                // face index array
                DataList il = faces.getFaceAttributes(Attribute.INDICES);
                // face colors
                DataList dl = faces.getFaceAttributes(Attribute.COLORS);

                // without face colors fall back to the vertex colors
                if (dl == null) {
                    dl = faces.getVertexAttributes(Attribute.COLORS);
                }

                // From here tCol may hold either face colours or vertex colours, and the length
                // test inside the loop decides which.
                double[][] tCol = dl.toDoubleArrayArray(null);

                // writing triangle vertices to file
                // for all faces
                for (int j = 0; j < faces.getNumFaces(); j++)
                {
                    if (progressListener != null) {					
                        if (count++ % 10 == 0) {
                            progressListener
                            .onProgress(new ProgressEvent( 
                                    (byte) (count * 100.0 / totalCount)));
                        }
                    }

                    // Only the first three indices are read, so a face with more vertices is
                    // written as the triangle of its first three.
                    IntArray ia = (IntArray) il.get(j);

                    int v0ID = ia.getValueAt(0);
                    int v1ID = ia.getValueAt(1);
                    int v2ID = ia.getValueAt(2);

                    double[] t0 = verts[v0ID];
                    double[] t1 = verts[v1ID];
                    double[] t2 = verts[v2ID];

                    int col = 0;
                    int colg = 0;
                    int colb = 0;
                    short colorId = 0;

                    // Matching lengths are taken to mean per-vertex colours, which are averaged
                    // over the triangle; otherwise tCol is indexed by face number. For example, 8
                    // vertices with 12 face colours take the else branch. A face colour list whose
                    // length happens to equal the vertex count also takes this branch.
                    if (verts.length == tCol.length) {
                        // triangle color is averaged from the vertex colors
                        double[] c0 = tCol[ia.getValueAt(0)];
                        double[] c1 = tCol[ia.getValueAt(1)];
                        double[] c2 = tCol[ia.getValueAt(2)];

                        // For corner colours (1,0,0), (0,1,0) and (0,0,1) the mean is one third
                        // per channel, which scales to 85, 85, 85.
                        double[] centroid = centroid(c0, c1, c2);

                        col = (int) (centroid[0] * 255.0);
                        colg = (int) (centroid[1] * 255.0);
                        colb = (int) (centroid[2] * 255.0);

                        colorId = ColorIndex.fromRgb(col, colg, colb);
                    } else {
                        // one color per face
                        col = (int) (tCol[j][0] * 255.0);
                        colg = (int) (tCol[j][1] * 255.0);
                        colb = (int) (tCol[j][2] * 255.0);

                        colorId = ColorIndex.fromRgb(col, colg, colb);
                    }

                    writer.println("0");
                    writer.println("3DFACE");

                    writer.println("8");
                    writer.println(layerName);

                    // colors
                    writer.println("62");
                    writer.println(colorId);

                    writer.println("67");
                    writer.println("0");

                    writer.println("10");
                    writer.println(t0[0]);
                    writer.println("20");
                    writer.println(t0[1]);
                    writer.println("30");
                    writer.println(t0[2]);

                    writer.println("11");
                    writer.println(t1[0]);
                    writer.println("21");
                    writer.println(t1[1]);
                    writer.println("31");
                    writer.println(t1[2]);

                    // Groups 12, 22 and 32 hold the third corner; 3DFACE always expects four
                    // corners.
                    writer.println("12");
                    writer.println(t2[0]);
                    writer.println("22");
                    writer.println(t2[1]);
                    writer.println("32");
                    writer.println(t2[2]);

                    // 4th point of face repeats the third one (triangle)
                    writer.println("13");
                    writer.println(t2[0]);
                    writer.println("23");
                    writer.println(t2[1]);
                    writer.println("33");
                    writer.println(t2[2]);

                } // end of all faces
                // ----------------------------------------------------

            } // END FACE SET

        }

        // Closes ENTITIES only after every layer's points, lines and faces have been written.
        writer.println("0");
        writer.println("ENDSEC");

    }

    /**
     * Averages the first three components of the three inputs into a new array; each input needs
     * at least three entries, and extra entries are ignored.
     */
    private double[] centroid(double[] c0, double[] c1, double[] c2) {
        return new double[] { (c0[0] + c1[0] + c2[0]) / 3,
                (c0[1] + c1[1] + c2[1]) / 3, (c0[2] + c1[2] + c2[2]) / 3 };
    }

    /**
     * Returns the field itself rather than a copy, so anything a caller adds to it is seen by
     * later callers.
     */
    public List getOptions() throws Exception {
        return options;
    }

    public String[] getFileExtensions() {
        // The first element is the extension with its dot and the second is a readable label for
        // it.
        return new String[] { ".dxf", "Drawing eXchange Format (AutoCAD)" };
    }

    public String getFormatName() {
        // A fixed identifier for this format, separate from the readable text that getDescription
        // returns.
        return "DXFExport";
    }

    public String getDescription() {
        return "Exports AutoCAD DXF (ASCII)";
    }

    public String getVersion() {
        // The same constant that exportFile logs, so the reported version and the logged version
        // agree.
        return VERSION;
    }

}
