/*
 * Writes the visible face and line geometry of an ExportScene to a text file in the dVise VGF
 * layout. exportFile checks that the target can be written, then prints a header built from the
 * scene's Version, Date, Time and Unit labels, a bounding box and sphere derived from the scene's
 * two corner points, and an object block. Faces are walked first: each triangle's three corners go
 * through a MeshBuilder, whose returned indices become the strip list, and the builder's position
 * array is then printed as the vertex pool with a normal pointing away from the box centre. A
 * second pass over the same layers writes edges directly, and skipped content is recorded in
 * exportInformation, which only ever grows across calls on one instance.
 */
package de.solvovo.cad.dex.cadexport.vgf;

import de.jreality.scene.IndexedFaceSet;
import de.jreality.scene.IndexedLineSet;
import de.jreality.scene.PointSet;
import de.jreality.scene.SceneGraphComponent;
import de.jreality.scene.data.Attribute;
import de.jreality.scene.data.DataList;
import de.jreality.scene.data.IntArray;
import de.solvovo.cad.scene.ExportScene;
import de.solvovo.cad.scene.ExportLog;
import de.solvovo.cad.scene.MeshBuilder;
import de.solvovo.cad.dex.interfaces.CADExportInterface;
import de.solvovo.cad.progress.ProgressEvent;
import de.solvovo.cad.progress.ProgressListener;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * VGF exporter class
 *
 */
public class VGFExporterImplementation implements CADExportInterface {
    /**
     * Used both as part of the license check label and as the value returned by getToolVersion.
     */
    final private static String TOOL_VERSION = "v1.10";
    
    /**
     * Holds String[] pairs of {severity, message}, such as {"Warning", "Skip exporting lines: 4"},
     * collected while exporting.
     */
    private List exportInformation = new ArrayList();

    /**
     * Sections are printed strictly in order (header, boundary, vertex pool, strip list, lines),
     * and the closing braces depend on that order. Progress runs 0-50 over faces, 50-75 over
     * vertices and 75-100 over strips, each reported only when a listener is given.
     */
    public void exportFile(String filename, ExportScene cc, ProgressListener jeListener) throws Exception {
        ExportLog.checkLicense("VGF exporter " + TOOL_VERSION, "SolvovoVGFExporter.jar");
        
        File file = new File(filename);
        // Only an existing, non-writable file is rejected here; a missing file is created by
        // FileWriter, and other open failures surface as an IOException from its constructor.
        if(file.exists() && !file.canWrite()) {
            throw new Exception("ERROR: File can't be opened for writing: " + filename);
        }
        
        PrintWriter out = new PrintWriter(new FileWriter(filename));
        try {
        
        // Output standard dVise geometry file header
        out.println("DIV-VIZ2");
        out.println("HEADER");
        out.println("(");
        
        // The Version label is expected as "major:minor", with the minor part padded to two
        // digits, so "2:5" becomes "VERSION=2:05;". Any other shape falls back to 1:00, and a
        // non-numeric minor part throws NumberFormatException.
        String version = cc.getLabel("Version");
        if(version != null) {
            DecimalFormat format = new DecimalFormat("00");
            
            String[] twoValues = version.split(":");
            if(twoValues.length == 2)
                out.println("  VERSION=" + twoValues[0] + ":" + format.format(Integer.parseInt(twoValues[1])) + ";");
            else
                out.println("  VERSION=1:00;");
        }
        else
            out.println("  VERSION=1:00;");
        
        // The calendar is read only when the Date or Time label is absent.
        Calendar cal = Calendar.getInstance(Locale.GERMANY);

        // DETAILS: DATE=day:month:year (d : m : y(of date = real year - 1900)
        // Hardcoded for easy english dVISE import ;)
            
        String date = cc.getLabel("Date");
        // The first two fields are copied and the third has 1900 subtracted, so "3:7:2005" becomes
        // "DATE=3:7:105;". Fewer than three fields throws ArrayIndexOutOfBoundsException.
        if(date != null) {
            String[] fiveValues = date.split(":");
            out.println("  DATE=" + fiveValues[0] + ":" + fiveValues[1] + ":" + (Integer.parseInt(fiveValues[2]) - 1900) + ";");
        }
        else
            out.println("  DATE=" + cal.get(Calendar.DAY_OF_MONTH) + ":" + (cal.get(Calendar.MONTH) + 1) + ":" + (cal.get(Calendar.YEAR) - 1900) + ";");
        
        // Only the first two fields are kept, so "14:30:00" becomes "TIME=14:30;".
        String time = cc.getLabel("Time");
        if(time != null) {
            String[] threeValues = time.split(":");
            out.println("  TIME=" + threeValues[0] + ":" + threeValues[1] + ";");
        }
        else
            out.println("  TIME=" + cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE) + ";");
        
        String unit = cc.getLabel("Unit");
        // Falls back to "m" when the scene has no Unit label.
        out.println("  UNIT=" + (unit != null?unit:"m"));
        
        out.println(")");
        
        out.println("{");
        out.println("}");
        
        out.println("BOUNDARY");
        out.println("{");
        // x, y, z for all visible objects
        double[] min = cc.getFirstPoint();
        double[] max = cc.getSecondPoint();
        // Half the distance between the two corners, so corners (0,0,0) and (2,2,1) give sqrt(9)/2
        // = 1.5.
        double radious = Math.sqrt(  Math.pow(min[0] - max[0], 2.0)
                              + Math.pow(min[1] - max[1], 2.0)
                              + Math.pow(min[2] - max[2], 2.0)) / 2.0;

        NumberFormatter nf = new NumberFormatter();

        // Minimum corner, then maximum corner, then three literal zeros.
        out.println("  BBOX {"   + nf.format(min[0]) + ", " + nf.format(min[1]) + ", " + nf.format(min[2]) +
                                ", " + nf.format(max[0]) + ", " + nf.format(max[1]) + ", " + nf.format(max[2]) +
                                ", 0, 0, 0}");
        // Midpoint of the box; it is also the origin for every vertex normal printed below.
        double[] center = { (min[0] + max[0]) / 2.0, (min[1] + max[1]) / 2.0, (min[2] + max[2]) / 2.0};
        out.println("  SPHERE {" + nf.format(center[0]) + ", " + nf.format(center[1]) + ", " + nf.format(center[2]) + ", " + nf.format(radious) + "}");

        out.println("}");
        
        out.println("OBJECT");
        out.println("(");
        out.println(")");
        out.println("{");
        
        // The LOD distance is the absolute extent of the box along z.
        out.println("  LOD (DISTANCE= 0," + nf.format(Math.abs(min[2] - max[2])) + ")"); // maybe read from jegui
        out.println("  {");
        out.println("    GEOGROUP");
        out.println("    (");
        out.println("      F_MATERIAL=\"---\";");
        out.println("      B_MATERIAL=\"---\";");
        out.println("      VERTEX=NORMALS;");
        out.println("    )");
        out.println("    {");
        out.println("      PMESH {");
        out.println("        VERTEX_POOL {");

        // All vertices and the triangles are needed to get the times of each single vertex.
        // The triangles only changes the orientation (counterclockwise or clockwise).
        MeshBuilder t = new MeshBuilder();
        // Each entry is an int[3] of MeshBuilder indices, in the order the faces are visited.
        ArrayList strips = new ArrayList();
        
        // Get the container and traverse the tree of all objects (layers).
        SceneGraphComponent rootNode = cc.getRoot();
        
        // Provide correct total percent for progress listener. 
        int nVectors = 0;
        int progressCounter = 0;

        // Denominator for the 0-50 progress range during the face pass.
        nVectors += cc.countElements(ExportScene.facesFlag);
        
        // First iteration (loop) collects all vertices
        List children = rootNode.getChildComponents();
        for (Iterator iter = children.iterator(); iter.hasNext();) {
            SceneGraphComponent group = (SceneGraphComponent) iter.next();
            
            // Skip invisible layers
            if(!group.isVisible()) {
                exportInformation.add(new String[] {"Info", "Skip invisible layer: " + group.getName()});
                continue;
            }

            // Every layer must have three components.
            // group.getChildComponent(0) == Points
            // group.getChildComponent(1) == Lines
            // group.getChildComponent(2) == Faces
            PointSet ds = (PointSet) group.getChildComponent(0).getGeometry();
            // Points are only counted and reported; edges are also reported here but are written
            // in the second pass below.
            if(ds != null) {
                exportInformation.add(new String[] {"Warning", "Skip exporting points: " + ds.getNumPoints()});
            }
            IndexedLineSet ldata = (IndexedLineSet) group.getChildComponent(1).getGeometry();
            if(ldata != null) {
               exportInformation.add(new String[] {"Warning", "Skip exporting lines: " + ldata.getNumEdges()});
            }

            // Only the first three indices of each face are read, so corners beyond the third are
            // not exported, and a face with fewer than three indices throws.
            IndexedFaceSet data = (IndexedFaceSet) group.getChildComponent(2).getGeometry();
            if (data != null) {
                // Vertex coordinates as one double[] per vertex, indexed by the face indices.
                double[][] coord = data.getVertexAttributes(Attribute.COORDINATES).toDoubleArrayArray().toDoubleArrayArray(null);
                DataList indicesList = data.getFaceAttributes(Attribute.INDICES);
                for(int i=0;i < data.getNumFaces();i++) {
                    if(jeListener != null) {
                        // Reports on every tenth face, e.g. with 200 face elements the 11th face
                        // sends 50*11/200 = 2 percent.
                        if((progressCounter++ % 10) == 0)
                            jeListener.onProgress(new ProgressEvent((byte)(50.0 * (double)(progressCounter) / (double)(nVectors))));
                    }
                    
                    // Get vertex of this face ("build a line list")
                    IntArray indices = (IntArray)indicesList.get(i);
                    double[] c1 = coord[indices.getValueAt(0)];
                    double[] c2 = coord[indices.getValueAt(1)];
                    double[] c3 = coord[indices.getValueAt(2)];

                    // Create clockwise triangle:
                    int vi1 = t.addPoint(c1[0], c1[1], c1[2], 1.0, 1.0, 1.0);
                    // The indices returned by addPoint, not the source indices, go into strips, so
                    // STRIP_LIST refers into the pool printed from getPositions.
                    int vi2 = t.addPoint(c2[0], c2[1], c2[2], 1.0, 1.0, 1.0);
                    int vi3 = t.addPoint(c3[0], c3[1], c3[2], 1.0, 1.0, 1.0);
                    strips.add(new int[] { vi1, vi2, vi3});
                }
            }
        }

        // Print vertices
        double[] vertexPool = t.getPositions();
        // Positions are flat x,y,z triples; since i steps by 3, the i % 10 test fires every tenth
        // vertex (i = 0, 30, 60, ...).
        for(int i=0;i < vertexPool.length;i+=3) {
            if(jeListener != null) {
                if((i % 10) == 0)
                    jeListener.onProgress(new ProgressEvent((byte)((double)(50.0) + 25.0 / (double)(vertexPool.length) * (double)(i))));
            }
            
            // For VGF export a normal must be added (VERTEX_POOL): the direction from the center of
            // the boundaries to the vertex
            double[] rNormals = {vertexPool[i] - center[0], vertexPool[i+1] - center[1], vertexPool[i+2] - center[2]};
            // The length is rounded to float before dividing; a vertex lying exactly at the centre
            // has length zero and keeps a zero normal.
            double length = (float) Math.sqrt(rNormals[0] * rNormals[0] + rNormals[1] * rNormals[1] + rNormals[2] * rNormals[2]);
            if(length != 0.0) {
                rNormals[0] /= length;
                rNormals[1] /= length;
                rNormals[2] /= length;
            }
            
            // Replace this code by writing into a byte buffer (for global storage)
            out.println("          {" + nf.format(vertexPool[i]) + ", " + nf.format(vertexPool[i+1]) + ", " + nf.format(vertexPool[i+2]) + ", " +
                                   nf.format(rNormals[0]) + ", " + nf.format(rNormals[1]) + ", " + nf.format(rNormals[2]) + "}");
        }
        
        // Layer changes not supported!
        out.println("        }");
        
        out.println("        STRIP_LIST {");
        // Each triangle is printed as "{a, b, c}" on its own line, driving progress from 75 to
        // 100.
        int rows = strips.size();
        for(int i=0; i < rows;i++) {
            if(jeListener != null) {
                if((i % 10) == 0)
                    jeListener.onProgress(new ProgressEvent((byte)((double)(75.0) + 25.0 / (double)(rows) * (double)(i))));
            }
            
            // Get vertex indices. Always three values (triangle).
            int[] vertexIndices = (int[]) strips.get(i);
            out.print("          {");
            // The last index closes the brace and ends the line; earlier ones are followed by ",
            // ".
            for(int j=0; j < vertexIndices.length;j++)
                if(j == (vertexIndices.length-1))
                    out.println(vertexIndices[j] + "}");
                else
                    out.print(vertexIndices[j] + ", ");
        }
        
        out.println("        }");
        out.println("      }");
        out.println("    }");
        
        // Export lines ("bigger" triangles if LOD extends the given distance)
        out.println("    GEOGROUP");
        out.println("    (");
        out.println("      F_MATERIAL=\"---\";");
        out.println("      B_MATERIAL=\"---\";");
        out.println("    )");
        out.println("    {");
        // Second pass over the same layers; invisible layers are skipped again without a second
        // log entry.
        children = rootNode.getChildComponents();
       for (Iterator iter = children.iterator(); iter.hasNext();) {
            SceneGraphComponent group = (de.jreality.scene.SceneGraphComponent) iter.next();
            
            if(group.isVisible()) {
                IndexedLineSet data = (IndexedLineSet) group.getChildComponent(1).getGeometry();
                if (data != null) {
                    double[][] coord = data.getVertexAttributes(Attribute.COORDINATES).toDoubleArrayArray().toDoubleArrayArray(null);
                    DataList indicesList = data.getEdgeAttributes(Attribute.INDICES);
                    for(int i=0;i < data.getNumEdges();i++) {
                        if(jeListener != null) {
                            // progressCounter is not advanced in this loop, so it stays at the
                            // value left by the face pass.
                            if((progressCounter % 10) == 0)
                                jeListener.onProgress(new ProgressEvent((byte)(50.0 * (double)(progressCounter) / (double)(nVectors))));
                        }

                        // Get vertex of this line ("build a line list")
                        IntArray indices = (IntArray)indicesList.get(i);
                        double[] c1 = coord[indices.getValueAt(0)];
                        double[] c2 = coord[indices.getValueAt(1)];

                        // Replace this code by writing into a byte buffer (for global storage)
                        out.println("      LINE {");
                        out.println("          {" + nf.format(c1[0]) + ", " + nf.format(c1[1]) + ", " + nf.format(c1[2]) + "}");
                        out.println("          {" + nf.format(c2[0]) + ", " + nf.format(c2[1]) + ", " + nf.format(c2[2]) + "}");
                        out.println("      }");
                    }
                }
            }
        }
        out.println("    }");

        // Layer changes not supported!
        out.println("  }");
        out.println("}");
        // PrintWriter swallows IOExceptions, so checkError is the only way a failed write is
        // detected; it must run before the close in the finally block.
        if (out.checkError())
            throw new Exception("ERROR: File can't be written: " + filename);
        
        } finally {
            out.close();
        }
    }

    /**
     * Returns the live list, so entries from earlier exports are still present.
     */
    public List getExportInformation() throws Exception {
        return exportInformation;
    }
    
    /**
     * Extension followed by the description shown in a file chooser.
     */
    public String[] getFileFilter() {
        return new String[] { ".vgf", "ASCII Geometry Files (dVise)" };
    }
    
    public String getToolName() {
        return "VGFExport";
    }

    public String getToolDescription() {
        return "Exports DVise VGF files (ASCII Geometry File(s))";
    }
    
    public String getToolVersion() {
        return TOOL_VERSION;
    }
    
    /**
     * Number formatter
     */
    private class NumberFormatter {
        /**
         * Locale.ENGLISH fixes '.' as the decimal separator whatever the default locale; formatE
         * covers magnitudes below 1.0E-4, formatD all others.
         */
        private final DecimalFormat formatE = new DecimalFormat("#.####E0", new DecimalFormatSymbols(Locale.ENGLISH));
        private final DecimalFormat formatD = new DecimalFormat("0.0######", new DecimalFormatSymbols(Locale.ENGLISH));
        
        /**
         * For example 1.0e-20 gives "0", 0.00005 gives "5E-5", 2 gives "2.0" and 0.12345678 gives
         * "0.1234568", since formatD keeps at most seven fraction digits.
         */
        public String format(double d) {
            // Values very close to zero are written as plain zero
            if(Math.abs(d) < 1.0e-19)
                return "0";

            return Math.abs(d) < 1.0E-4?formatE.format(d):formatD.format(d);
        }
    }
}
