/*
 * Writes the x/y projection of an export scene to an Encapsulated PostScript file and ignores any
 * z coordinate. export scales the scene's x/y bounds so the larger extent spans 500 units, with a
 * 50-unit margin. It stores the scale and minimum corner in fields that toScreen reads, then
 * writes the header and walks each visible layer of the root. Children 0, 1 and 2 of a layer hold
 * points, lines and faces. Points become filled unit squares, edges become stroked segments and
 * faces become filled polygons, and all three steps advance one shared progress counter.
 */
package de.solvovo.cad.export.eps;

import de.jreality.scene.IndexedFaceSet;
import de.jreality.scene.IndexedLineSet;
import de.jreality.scene.PointSet;
import de.jreality.scene.SceneGraphComponent;
import de.jreality.scene.data.Attribute;
import de.jreality.scene.data.DataList;
import de.jreality.scene.data.IntArray;
import de.solvovo.cad.core.ExportLog;
import de.solvovo.cad.core.ExportScene;
import de.solvovo.cad.core.io.FileExporter;
import de.solvovo.cad.progress.ProgressEvent;
import de.solvovo.cad.progress.ProgressListener;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EpsExporter implements FileExporter {
	/**
	 * Entries are String[] pairs of level and text, such as an Info entry for each skipped layer;
	 * getMessages hands out this same list.
	 */
	private List messages;
	private final static String VERSION = "v1.10";
	
	/**
	 * The larger of the x and y extents is scaled to this many PostScript units.
	 */
	private final int TARGET_SIZE = 500;
	/**
	 * export sets scale, minX and minY before the first toScreen call, and every later conversion
	 * depends on them.
	 */
	private double scale;
	private double minX, minY;
	
	/**
	 * progress counts points, edges and faces together across export, drawLines and drawFaces;
	 * progressTotal is the denominator for the percentage.
	 */
	private int progress, progressTotal;
	private ProgressListener progressListener;

	public EpsExporter() {
		messages = new ArrayList();
	}

	public void export(String file, ExportScene scene, ProgressListener listener) throws Exception {
		ExportLog.log("EncapsulatedPostScript exporter " + VERSION, "CadEPSExporter.jar");
		
		File saveFile = new File(file);
		// Writability is checked only for an existing file; if a new file cannot be created, the
		// exception comes from the FileWriter below.
		if (saveFile.exists() && !saveFile.canWrite()) throw new Exception("ERROR: File can't be opened for writing: " + file);
		
		progressListener = listener;
		PrintWriter out = null;
		try {
			out = new PrintWriter(new FileWriter(file));
			
			double[] minPoint = scene.getMinCorner();
			double[] maxPoint = scene.getMaxCorner();
			minX = minPoint[0];
			minY = minPoint[1];
			double dx = maxPoint[0] - minPoint[0];
			double dy = maxPoint[1] - minPoint[1];
			// The same factor is used for both axes, so proportions are kept. For example, dx = 10
			// and dy = 4 give scale = 50, so x spans 500 units and y spans 200.
			scale = TARGET_SIZE / (dx > dy ? dx : dy);
			
			// With the example above, the minimum corner maps to (50, 50) and the maximum corner
			// to (550, 250); these two pixels form the BoundingBox.
			int[] minPixel = toScreen(minPoint);
			int[] maxPixel = toScreen(maxPoint);
			
			out.println("%!PS-Adobe-3.0 EPSF-3.0");
			out.println("%%Creator: JNetCAD (www.cad-tools.example/jnetcad)");
			out.println("%%Title: " + new File(file).getName());
			out.println("%%CreationDate: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			out.println("%%BoundingBox: " + minPixel[0] + " " + minPixel[1] + " " + maxPixel[0] + " " + maxPixel[1] + " ");
			out.println("%%EndComments");
			
			SceneGraphComponent root = scene.getRootComponent();

			// The same three element kinds that are drawn below are counted, so the percentage
			// reaches about 100 at the last element.
			progressTotal = scene.countElements(ExportScene.OPTION_POINTS | ExportScene.OPTION_EDGES | ExportScene.OPTION_FACES);
			progress = 0;
			for (SceneGraphComponent layer : (List<SceneGraphComponent>) root.getChildComponents()) {
				if (!layer.isVisible()) {
					messages.add(new String[] {"Info", "Skip invisible layer: " + layer.getName()});
					continue;
				}
	
				// Only this point child's own visibility is checked here; lines and faces are
				// drawn further down whether or not the points are shown.
				SceneGraphComponent pointSet = layer.getChildComponent(0);
				PointSet points = (PointSet) pointSet.getGeometry();
				if (pointSet.isVisible() && points != null) {
					// Retreive coordinates and colors
					double[][] vertices = points.getVertexAttributes(Attribute.COORDINATES).toDoubleArrayArray().toDoubleArrayArray(null);
					double[][] colors = points.getVertexAttributes(Attribute.COLORS).toDoubleArrayArray(null);
					
					for (int i = 0; i < vertices.length; i++) {
						// The modulo test runs before the increment, so the listener fires on
						// elements 1, 11, 21 and so on. The percentage uses the
						// already-incremented count, for example 11 * 100.0 / 200 = 5.5, which the
						// byte cast truncates to 5.
						if (progressListener != null && progress++ % 10 == 0) 
							progressListener.onProgress(new ProgressEvent((byte) (progress * 100.0 / progressTotal))); 
					
						// Each point is drawn as a filled 1x1 square whose lower-left corner is
						// the point's screen position.
						int[] pixel = toScreen(vertices[i]);
						out.println("newpath");
						out.println(pixel[0] + " " + pixel[1] + " moveto");
						out.println(pixel[0] + " " + (pixel[1] + 1) + " lineto");
						out.println((pixel[0] + 1) + " " + (pixel[1] + 1) + " lineto");
						out.println((pixel[0] + 1) + " " + pixel[1] + " lineto");
						out.println("closepath");
						// Colours are indexed like the vertices, so there must be a colour row for
						// each vertex. The components are written unchanged, and setrgbcolor
						// expects them in the range 0 to 1.
						out.println(colors[i][0] + " " + colors[i][1] + " " + colors[i][2] + " setrgbcolor");
						out.println("fill");
					}
				}
			
				drawLines(layer.getChildComponent(1), out);
				drawFaces(layer.getChildComponent(2), out);
			}
	
			out.println("showpage");
			out.println("%%EOF");
		} catch (Exception ex) {
			// Rethrowing keeps the caller informed, while the finally block still closes the
			// writer.
			throw ex;
		} finally {
			// Close file handle
			if (out != null) out.close();
		}
	}
	
	/**
	 * Draws each edge of the line set as one stroked segment. The segment runs between the first
	 * two vertex indices of the edge, so an edge with more indices shows only its first segment.
	 */
	private void drawLines(SceneGraphComponent linesComp, PrintWriter out) {
		IndexedLineSet ils = (IndexedLineSet) linesComp.getGeometry();
		
		if (linesComp.isVisible() && ils != null) {
			// Retreive coordinates and colors
			double[][] vertices = ils.getVertexAttributes(Attribute.COORDINATES).toDoubleArrayArray().toDoubleArrayArray(null);
			// Edge colours are indexed by edge number, not by vertex, so colors[i] belongs to edge
			// i.
			double[][] colors = ils.getEdgeAttributes(Attribute.COLORS).toDoubleArrayArray(null);
			DataList edgeIndices = ils.getEdgeAttributes(Attribute.INDICES);
			
			for (int i = 0; i < ils.getNumEdges(); i++) {
				if (progressListener != null && progress++ % 10 == 0) 
					progressListener.onProgress(new ProgressEvent((byte) (progress * 100.0 / progressTotal))); 
				
				IntArray ia = (IntArray) edgeIndices.get(i);
				int[] point0 = toScreen(vertices[ia.getValueAt(0)]);
				int[] point1 = toScreen(vertices[ia.getValueAt(1)]);
				
				out.println("newpath");
				out.println(point0[0] + " " + point0[1]+ " moveto");
				out.println(point1[0] + " " + point1[1]+ " lineto");
				out.println(colors[i][0] + " " + colors[i][1] + " " + colors[i][2] + " setrgbcolor");
				out.println("stroke");
			}
		}
	}
	
	/**
	 * Fills each face as a polygon through its first three vertices, plus a fourth when the face
	 * has exactly four indices. Colours come from face colours, or from vertex colours when no
	 * face colours exist.
	 */
	private void drawFaces(SceneGraphComponent faceComp, PrintWriter out) {
		IndexedFaceSet ifs = (IndexedFaceSet) faceComp.getGeometry();
		
		if (faceComp.isVisible() && ifs != null) {
			// Retreive coordinates and colors
			double[][] vertices = ifs.getVertexAttributes(Attribute.COORDINATES).toDoubleArrayArray().toDoubleArrayArray(null);
			DataList fdl = ifs.getFaceAttributes(Attribute.COLORS);
			if (fdl == null) fdl = ifs.getVertexAttributes(Attribute.COLORS);
			double[][] colors = fdl.toDoubleArrayArray(null);
			DataList faceIndices = ifs.getFaceAttributes(Attribute.INDICES);
	
			// Vertex coloring is used only when no face colors exist
			boolean vertexColoring = ifs.getFaceAttributes(Attribute.COLORS) == null;

			// Draw faces
			for (int i = 0; i < ifs.getNumFaces(); i++) {
				if (progressListener != null && progress++ % 10 == 0) 
					progressListener.onProgress(new ProgressEvent((byte) (progress * 100.0 / progressTotal))); 
				
				IntArray fa = (IntArray) faceIndices.get(i);
				
				int p1 = fa.getValueAt(0);
				int p2 = fa.getValueAt(1);
				int p3 = fa.getValueAt(2);

				int[] point0 = toScreen(vertices[p1]);
				int[] point1 = toScreen(vertices[p2]);
				int[] point2 = toScreen(vertices[p3]);
				
				double[] color;
				// Averages the three corner colours; red (1,0,0), green (0,1,0) and blue (0,0,1)
				// average to (1/3, 1/3, 1/3). A quad's fourth corner does not affect the colour.
				if (vertexColoring) 
					color = centroid(colors[p1], colors[p2], colors[p3]);
				else 
					color = colors[i];
				
				out.println("newpath");
				out.println(point0[0] + " " + point0[1] + " moveto");
				out.println(point1[0] + " " + point1[1] + " lineto");
				out.println(point2[0] + " " + point2[1] + " lineto");
				if (fa.size() == 4) {
					// We have a quad
					int[] point3 = toScreen(vertices[fa.getValueAt(3)]);
					out.println(point3[0] + " " + point3[1] + " lineto");
				}
				out.println("closepath");
				out.println(color[0] + " " + color[1] + " " + color[2] + " setrgbcolor");
				out.println("fill");
			}
		}
	}
	
	/**
	 * Averages the first three components of the three colours, one component at a time.
	 */
	private double[] centroid(double[] tv1, double[] tv2, double[] tv3) {
		return new double[] {
			(tv1[0] + tv2[0] + tv3[0]) / 3.0,
			(tv1[1] + tv2[1] + tv3[1]) / 3.0,
			(tv1[2] + tv2[2] + tv3[2]) / 3.0
		};
	}
	
	/**
	 * Shifts by the minimum corner, scales, truncates with the int cast and adds the 50-unit
	 * margin. With minX = 2 and scale = 50, x = 3.5 gives 50 + 75 = 125.
	 */
	private int[] toScreen(double[] vertex) {
		return new int[] {
			50 + (int) ((vertex[0] - minX) * scale),
			50 + (int) ((vertex[1] - minY) * scale)
		};
	}
	
	public List getMessages() throws Exception {
		return messages;
	}
	
	/**
	 * The array holds the file extension first and its description second.
	 */
	public String[] getFileFilter() {
		return new String[] {".eps", "Encapsulated PostScript (Adobe)"};
	} 

	public String getName() {
		return "EPSExport";
	}
	
	public String getDescription() {
		return "Exports Adobe encapsulated post script files";
	}
	
	public String getVersion() {
		return VERSION;
	}
}
