package de.solvovo.cad.dex.cadexport.eps;

import de.jreality.scene.IndexedFaceSet;
import de.jreality.scene.IndexedLineSet;
import de.jreality.scene.PointSet;
import de.jreality.scene.SceneGraphComponent;
import de.jreality.scene.data.Attribute;
import de.jreality.scene.data.DataList;
import de.jreality.scene.data.IntArray;
import de.solvovo.cad.scene.ExportScene;
import de.solvovo.cad.scene.ExportLog;
import de.solvovo.cad.dex.interfaces.CADExportInterface;
import de.solvovo.cad.progress.ProgressEvent;
import de.solvovo.cad.progress.ProgressListener;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This class exports the containers to Encapsulated PostScript files.
 *
 */
public class EPSExporterImplementation implements CADExportInterface {
    private static final String TOOL_VERSION = "v1.10";
    /**
     * scale, minX, minY and the progress fields hold state for one export at a time, so an
     * instance must not run two exports at once.
     */
    private List exportInformation;
    
    /** Size of one side of the page */
    private final int pageSize = 500;
    
    /** Scale to fit the shape into the page */
    private double scale;
    
    /** Translation to keep left-bottom pixel of shape at (50|50) */
    private double minX;
    private double minY;
    
    /** Progress is being displayed by this listener */
    private int progressCounter;
    private int totalEntities;
    private ProgressListener progressListener;

    public EPSExporterImplementation() {
        exportInformation = new ArrayList();
    }

    /**
     * This method evaluates the container and exports it to an EPS file.
     *
     * @param fileName File to export to
     * @param container CAD container to export
     * @param progressListener Listener to get progress messages
     * @throws Exception Any exception that prohibited the export
     */
    public void exportFile(String fileName,
                           ExportScene container,
                           ProgressListener progressListener) throws Exception {
        // The licence is evaluated before the file is touched, so a failed check leaves no file
        // behind.
        ExportLog.checkLicense("EncapsulatedPostScript exporter " + TOOL_VERSION, "VendorEPSExporter.jar");
        File file = new File(fileName);

        // A missing file passes this check and is created by FileWriter; only an existing
        // read-only file is rejected here.
        if (file.exists() && !file.canWrite()) {
            throw new Exception("ERROR: File can't be opened for writing: " + fileName);
        }

        this.progressListener = progressListener;

        PrintWriter writer = null;

        try {
            writer = new PrintWriter(new FileWriter(fileName));

            double[] minimumCoordinate = container.getFirstPoint();
            double[] maximumCoordinate = container.getSecondPoint();

            minX = minimumCoordinate[0];
            minY = minimumCoordinate[1];

            double width = maximumCoordinate[0] - minimumCoordinate[0];
            double height = maximumCoordinate[1] - minimumCoordinate[1];

            // Find scale to keep ratio and fit shape on page
            scale = pageSize / (width > height ? width : height);

            // Both corners go through the same mapping as the geometry, so min is always (50, 50).
            // The longer side ends at 550. Example: width 200 and height 100 give scale 2.5, so
            // max is (550, 300). If width and height are both zero, scale is infinite; (int) of
            // the resulting NaN is 0, so such points land at (50, 50).
            int[] min = toPoint(minimumCoordinate);
            int[] max = toPoint(maximumCoordinate);

            // Write header
            writer.println("%!PS-Adobe-3.0 EPSF-3.0");
            writer.println("%%Creator: JNetCAD (www.cad-software.example/jnetcad)");
            writer.println("%%Title: " + new java.io.File(fileName).getName());
            writer.println("%%CreationDate: " + new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
            writer.println("%%BoundingBox: " + min[0] + " " + min[1] + " " + max[0] + " " + max[1] + " ");
            writer.println("%%EndComments");

            SceneGraphComponent rootSceneGraphComponent = container.getRoot();

            totalEntities = container.countVisibleElements(ExportScene.pointsFlag |
                                                                ExportScene.edgesFlag |
                                                                ExportScene.facesFlag);

            // Points, lines and faces share one counter, so it is reset once per export, after
            // totalEntities is known.
            progressCounter = 0;

            // Each layer exists in an own component, that contains three children with the existing pointset-, lineset- and faceset-data
            for (SceneGraphComponent component : (List<SceneGraphComponent>)rootSceneGraphComponent.getChildComponents()) {
                if (!component.isVisible()) {
                    // Messages accumulate over all exports done by this instance, because the list
                    // is only created in the constructor.
                    exportInformation.add(new String[] {"Info", "Skip invisible layer: " + component.getName()});
                    continue;
                }

                // Find all points and write them as rectangle with a side length of one (pixel)
                SceneGraphComponent childComponent = component.getChildComponent(0);
                PointSet geometry = (PointSet) childComponent.getGeometry();

                if (childComponent.isVisible() && (geometry != null)) {
                    // Rows may hold two or three values; only x and y are used.
                    double[][] coordinates = geometry.getVertexAttributes(Attribute.COORDINATES).toDoubleArrayArray().toDoubleArrayArray(null);
                    // Points are colored per vertex, so row i must exist for every coordinate and
                    // hold at least three components in 0..1.
                    double[][] colors = geometry.getVertexAttributes(Attribute.COLORS).toDoubleArrayArray(null);

                    for (int i = 0; i < coordinates.length; i++) {
                        // Update progress-listener, if frequency hit
                        if ((this.progressListener != null) && ((progressCounter++ % 10) == 0)) {
                            this.progressListener.onProgress(new ProgressEvent((byte) (int) (progressCounter * 100.0 / totalEntities)));
                        }

                        int[] point = toPoint(coordinates[i]);

                        writer.println("newpath");
                        writer.println(point[0] + " " + point[1] + " moveto");
                        writer.println(point[0] + " " + (point[1] + 1) + " lineto");
                        writer.println((point[0] + 1) + " " + (point[1] + 1) + " lineto");
                        writer.println((point[0] + 1) + " " + point[1] + " lineto");
                        writer.println("closepath");
                        writer.println(colors[i][0] + " " + colors[i][1] + " " + colors[i][2] + " setrgbcolor");
                        writer.println("fill");
                    }
                }

                // Children 0, 1 and 2 are painted in this order, so within a layer faces cover
                // lines and lines cover points. Later layers cover earlier ones.
                drawLines(component.getChildComponent(1), writer);
                drawFaces(component.getChildComponent(2), writer);
            }

            // Print footer
            writer.println("showpage");
            writer.println("%%EOF");

            if (writer.checkError()) {
                throw new Exception("ERROR: File can't be written: " + fileName);
            }
        } finally {
            // Closes the file on failure too; a failed export leaves a partially written file.
            if (writer != null) {
                writer.close();
            }
        }
    }

    /**
     * This method writes all lines of the line-component into the EPS file.
     *
     * @param component Scene graph component that contains all lines
     * @param writer Output writer
     */
    private void drawLines(SceneGraphComponent component, PrintWriter writer) {
        IndexedLineSet geometry = (IndexedLineSet)component.getGeometry();

        if (!component.isVisible() || (geometry == null)) {
            return;
        }

        double[][] coordinates = geometry.getVertexAttributes(Attribute.COORDINATES).toDoubleArrayArray().toDoubleArrayArray(null);
        // Lines are colored per edge, one row per edge index, not per vertex.
        double[][] colors = geometry.getEdgeAttributes(Attribute.COLORS).toDoubleArrayArray(null);

        DataList edgeIndices = geometry.getEdgeAttributes(Attribute.INDICES);

        // Loop thru all edges and add a line using the color of the edge
        for (int i = 0; i < geometry.getNumEdges(); i++) {

            // Update progress-listener, if frequency hit
            if ((progressListener != null) && ((progressCounter++ % 10) == 0)) {
                progressListener.onProgress(new ProgressEvent((byte) (int) (progressCounter * 100.0 / totalEntities)));
            }

            IntArray edge = (IntArray) edgeIndices.get(i);
            // Only the first two indices of each edge are drawn.
            int[] start = toPoint(coordinates[edge.getValueAt(0)]);
            int[] end = toPoint(coordinates[edge.getValueAt(1)]);

            writer.println("newpath");
            writer.println(start[0] + " " + start[1] + " moveto");
            writer.println(end[0] + " " + end[1] + " lineto");
            writer.println(colors[i][0] + " " + colors[i][1] + " " + colors[i][2] + " setrgbcolor");
            writer.println("stroke");
        }
    }

    /**
     * This method exports all faces in the container into the EPS file.
     *
     * @param component Scene graph component that contains all faces
     * @param writer Output writer
     */
    private void drawFaces(SceneGraphComponent component, PrintWriter writer) {
        IndexedFaceSet geometry = (IndexedFaceSet)component.getGeometry();

        // Don't process, when not available or invisible
        if (!component.isVisible() || (geometry == null)) {
            return;
        }

        double[][] coordinates = geometry.getVertexAttributes(Attribute.COORDINATES).toDoubleArrayArray().toDoubleArrayArray(null);
        DataList colorAttributes = geometry.getFaceAttributes(Attribute.COLORS);

        // A color per face is preferred; vertex colors are the fallback.
        if (colorAttributes == null) {
            colorAttributes = geometry.getVertexAttributes(Attribute.COLORS);
        }

        double[][] colors = colorAttributes.toDoubleArrayArray(null);
        DataList faceIndices = geometry.getFaceAttributes(Attribute.INDICES);

        // True, when each vertex has its own color
        boolean polyColor = geometry.getFaceAttributes(Attribute.COLORS) == null;

        // Loop thru all faces and extract corner coordinates
        for (int f = 0; f < geometry.getNumFaces(); f++) {

            // Update progress-listener, if frequency hit
            if ((progressListener != null) && ((progressCounter++ % 10) == 0)) {
                progressListener.onProgress(new ProgressEvent((byte) (int) (progressCounter * 100.0 / totalEntities)));
            }

            IntArray face = (IntArray) faceIndices.get(f);
            int index0 = face.getValueAt(0);
            int index1 = face.getValueAt(1);
            int index2 = face.getValueAt(2);

            int[] screen0 = toPoint(coordinates[index0]);
            int[] screen1 = toPoint(coordinates[index1]);
            int[] screen2 = toPoint(coordinates[index2]);

            int[] screen3;

            // Faces may have 3 or 4 sides
            if (face.size() == 4) {
                screen3 = toPoint(coordinates[face.getValueAt(3)]);
            } else {
                screen3 = null;
            }

            // Decide whether to use one common color per face or the average color of the three vertices
            double[] color;

            // Only the first three corners are averaged, even for a four-sided face.
            if (polyColor) {
                color = averageColor(colors[index0],
                                     colors[index1],
                                     colors[index2]);
            } else {
                color = colors[f];
            }

            writer.println("newpath");
            writer.println(screen0[0] + " " + screen0[1] + " moveto");
            writer.println(screen1[0] + " " + screen1[1] + " lineto");
            writer.println(screen2[0] + " " + screen2[1] + " lineto");

            if (screen3 != null) {
                writer.println(screen3[0] + " " + screen3[1] + " lineto");
            }

            writer.println("closepath");
            writer.println(color[0] + " " + color[1] + " " + color[2] + " setrgbcolor");
            writer.println("fill");
        }
    }

    /**
     * Calculates the average color of three points.
     *
     * @param c0 Color of the first corner
     * @param c1 Color of the second corner
     * @param c2 Color of the third corner
     * @return Average color in the three colors
     */
    private double[] averageColor(double[] c0,
                                  double[] c1,
                                  double[] c2) {
        // Components are averaged separately; example: red (1,0,0), green (0,1,0) and blue (0,0,1)
        // give (0.333…, 0.333…, 0.333…).
        return new double[] {
            (c0[0] + c1[0] + c2[0]) / 3.0,
            (c0[1] + c1[1] + c2[1]) / 3.0,
            (c0[2] + c1[2] + c2[2]) / 3.0
        };
    }

    /**
     * Calculates the pixel position of the position (as dual or tripple with z=0).
     *
     * @param coordinate Position of the point in the model space (x,y,[z])
     * @return Position in EPS pixel-space.
     */
    private int[] toPoint(double[] coordinate) {
        // Maps model x/y to page units and drops any z. Values below min cannot occur, so the int
        // cast truncates like floor. Example: min (10, 20), scale 2.5, point (30, 40) gives (100,
        // 100). Only valid after exportFile has set minX, minY and scale.
        return new int[] {
            ((int)((coordinate[0] - minX) * scale)) + 50,
            ((int)((coordinate[1] - minY) * scale)) + 50
        };
    }

    public List getExportInformation() throws Exception {
        return exportInformation;
    }

    public String[] getFileFilter() {
        return new String[] { ".eps", "Encapsulated PostScript (Adobe)" };
    }

    public String getToolName() {
        return "EPSExport";
    }
    
    public String getToolDescription() {
        return "Exports Adobe encapsulated post script files";
    }

    public String getToolVersion() {
        return TOOL_VERSION;
    }
}
