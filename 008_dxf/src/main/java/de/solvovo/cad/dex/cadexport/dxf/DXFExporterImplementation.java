/*
 * Exports a scene to an ASCII DXF file. exportFile checks the target file, then writes the HEADER,
 * TABLES and ENTITIES sections in that order and ends the file with EOF. Each direct child of the
 * scene root becomes one layer, and its name is cleaned the same way in TABLES and ENTITIES so
 * that entities refer to their layer by that name. Within each layer component, the children at
 * positions 0, 1 and 2 supply the points, lines and faces, which are written as POINT, LINE and
 * 3DFACE entities with colours mapped through AcadColors. exportFile stores the progress listener
 * in a field, and writeEntities reads it to report a percentage as it writes elements.
 */
package de.solvovo.cad.dex.cadexport.dxf;

import de.jreality.scene.IndexedFaceSet;
import de.jreality.scene.IndexedLineSet;
import de.jreality.scene.PointSet;
import de.jreality.scene.SceneGraphComponent;
import de.jreality.scene.SceneGraphNode;
import de.jreality.scene.data.Attribute;
import de.jreality.scene.data.DataList;
import de.jreality.scene.data.IntArray;
import de.solvovo.cad.scene.ExportScene;
import de.solvovo.cad.scene.ExportLog;
import de.solvovo.cad.dxfaccess.draw.AcadColors;
import de.solvovo.cad.dex.interfaces.CADExportInterface;
import de.solvovo.cad.progress.ProgressEvent;
import de.solvovo.cad.progress.ProgressListener;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes a <i>AutoCAD Drawing Exchange File (DXF) (ASCII)</i> file.
 */

public class DXFExporterImplementation implements CADExportInterface
{

	/**
	 * Used in the message passed to the check in exportFile and returned by getToolVersion.
	 */
	private static final String VERSION = "v1.10";
	/**
	 * Written as the value of the $ACADVER header variable.
	 */
	private final String acadVersion = "AC1006";

	/**
	 * Some information about an export file
	 */
	private List exportInformation = new ArrayList();
	/**
	 * Set on each exportFile call before any section is written; if it is null, writeEntities
	 * sends no progress reports.
	 */
	private ProgressListener progressListener;

	/**
	 * Default constructor
	 */
	public DXFExporterImplementation()
	{
	}

	/**
	 * Does the actual export job writing a file
	 *
	 * @param fileName          The filename
	 * @param container         A wrapper for a scene graph
	 * @param progressListener  The progress listener
	 *
	 * @throws                  Exception
	 */
	public void exportFile(final String fileName, final ExportScene container, final ProgressListener progressListener) throws Exception
	{
		// Called before the target is checked or opened.
		ExportLog.checkLicense("DXF exporter " + VERSION, "SolvovoDXFExporter.jar");

		final File file = new File(fileName);
		// A file that does not exist passes this check, and FileWriter creates it below; only an
		// existing file that cannot be written is rejected here.
		if(file.exists() && !file.canWrite())
		{
			throw new Exception("ERROR: File can't be opened for writing: " + fileName);
		}

		// Set the value
		this.progressListener = progressListener;

		// FileWriter truncates an existing file, so its old content is lost once this line runs.
		final PrintWriter dxf = new PrintWriter(new FileWriter(fileName));
		try
		{

		// The sections must be written in this order, because the DXF layout expects HEADER, then
		// TABLES, then ENTITIES, followed by the EOF marker.
		this.writeHeader(dxf, container);
		this.writeTables(dxf, container);
		this.writeEntities(dxf, container);

		dxf.println("0");
		dxf.println("EOF");
		// PrintWriter does not throw IOException from println but records the error, and
		// checkError flushes and reports it, so a failed write is detected only here.
		if (dxf.checkError())
			throw new IOException("ERROR: File can't be written: " + fileName);
		}
		finally
		{
			// Closing in finally releases the file even when a section throws part way through.
			dxf.close();
		}
	}

	/**
	 * Writes the 'HEADER' section of a DXF file
	 *
	 * @param dxf  The print writer to write into file
	 * @param container	 The ExportScene containing all needed information
	 * @throws IOException  Error while writing file
	 */
	private void writeHeader(final PrintWriter dxf, final ExportScene container) throws IOException
	{
		// These two points become $EXTMIN and $EXTMAX, and each must have at least three
		// components.
		double[] minExtent = container.getFirstPoint();
		double[] maxExtent = container.getSecondPoint();

		dxf.println("0");
		dxf.println("SECTION");
		dxf.println("2");
		dxf.println("HEADER");

		// Group code 9 introduces a header variable name, and its value follows under the group
		// code given next.
		dxf.println("9");
		dxf.println("$ACADVER");
		dxf.println("1");
		dxf.println(acadVersion);

		dxf.println("9");
		dxf.println("$EXTMIN");
		// Group codes 10, 20 and 30 carry the X, Y and Z values of a point.
		dxf.println("10");
		dxf.println(minExtent[0]);
		dxf.println("20");
		dxf.println(minExtent[1]);
		dxf.println("30");
		dxf.println(minExtent[2]);

		dxf.println("9");
		dxf.println("$EXTMAX");
		dxf.println("10");
		dxf.println(maxExtent[0]);
		dxf.println("20");
		dxf.println(maxExtent[1]);
		dxf.println("30");
		dxf.println(maxExtent[2]);

		dxf.println("0");
		dxf.println("ENDSEC");
	}


	/**
	 * Writes the 'TABLES' section of a DXF file
	 *
	 * @param dxf The print writer to write into file
	 * @param container The ExportScene containing all needed information
	 * @throws IOException  Error while writing file
	 */
	private void writeTables(final PrintWriter dxf, final ExportScene container) throws IOException
	{
		dxf.println("0");
		dxf.println("SECTION");
		dxf.println("2");
		dxf.println("TABLES");
		dxf.println("0");
		dxf.println("TABLE");
		dxf.println("2");
		dxf.println("LAYER");

		// One LAYER entry is written per direct child of the root, in list order; writeEntities
		// walks the same list, so the layer names match.
		final List sggList = container.getRoot().getChildComponents();
		for(int i = 0; i < sggList.size(); i++)
		{
			final SceneGraphNode node = (SceneGraphNode) sggList.get(i);
			// For example, "VirtualRootNode-Part\nA" becomes "Part-A".
			final String name = node.getName()
				.replace("\n", "-")
				.replace("VirtualRootNode-", "");

			dxf.println("0");
			dxf.println("LAYER");

			dxf.println("2");
			dxf.println(name);

			// The layer will be hidden if this attribute has a value > 0. 
			// So I decided to set it to 1 ...
			dxf.println("70");
			// Only the child components of the root are listed, so each cast to SceneGraphComponent
			// holds.
			dxf.println(((SceneGraphComponent) node).isVisible() ? "0" : "1");

			// This sets a fixed colour for the layer, and each entity below overrides it with its
			// own group 62 value.
			dxf.println("62");
			dxf.println("7"); // Setting the color to white

			// The linetype for this layer
			dxf.println("6");
			dxf.println("CONTINUOUS");
		}

		dxf.println("0");
		dxf.println("ENDTAB");

		dxf.println("0");
		dxf.println("ENDSEC");
	}


	/**
	 * Writes the 'ENTITIES' section of a DXF file
	 *
	 * @param dxf The print writer to write into file
	 * @param container The ExportScene containing all needed information
	 * @throws IOException  Error while writing file
	 */
	private void writeEntities(final PrintWriter dxf, final ExportScene container) throws IOException
	{
		dxf.println("0");
		dxf.println("SECTION");
		dxf.println("2");
		dxf.println("ENTITIES");

		int counter = 0;
		// The count of visible points, edges and faces is the denominator for the progress
		// percentage.
		int numSteps = container.countVisibleElements(ExportScene.pointsFlag | ExportScene.edgesFlag | ExportScene.facesFlag);

		final List sggList = container.getRoot().getChildComponents();
		for(int i = 0; i < sggList.size(); i++)
		{
			// Each layer component must have children at indices 0, 1 and 2, because all three are
			// read below.
			final SceneGraphComponent sgc = (SceneGraphComponent) sggList.get(i);
			final String name = sgc.getName()
				.replace("\n", "-")
				.replace("VirtualRootNode-", "");

			// ------------------------------------------------
			// The points
			//
			final PointSet points = (PointSet) sgc.getChildComponent(0).getGeometry();
			// A null geometry in child 0 skips the points of this layer.
			if(points != null)
			{
				// The coordinates are converted to double[][], and each row must hold at least x,
				// y and z.
				final double[][] pointCoords = points.getVertexAttributes(Attribute.COORDINATES)
					.toDoubleArrayArray().toDoubleArrayArray(null);

				// There is one colour row per vertex, indexed like the coordinates.
				final double[][] pointColors = points.getVertexAttributes(Attribute.COLORS)
					.toDoubleArrayArray(null);

				for(int pointIndex = 0; pointIndex < pointCoords.length; pointIndex++)
				{
					if(progressListener != null)
					{
						// A report is sent for the first element and then for every tenth one. For
						// example, with 200 steps, the eleventh element has counter 11 after the
						// increment, and 1100 / 200 = 5.5 is truncated to 5 percent.
						if(counter++ % 10 == 0)
						{
							progressListener.onProgress(new ProgressEvent((byte) (int) ((counter * 100.0) / numSteps)));
						}
					}

					// Colour components in the range 0 to 1 are scaled to 0 to 255 by truncation,
					// so 0.5 gives 127.
					final short color = AcadColors.fromRgb(
						(int) (pointColors[pointIndex][0] * 255),
						(int) (pointColors[pointIndex][1] * 255),
						(int) (pointColors[pointIndex][2] * 255));

					dxf.println("0");
					dxf.println("POINT");
					// Group code 8 holds the layer name, which matches the LAYER entry written in
					// writeTables.
					dxf.println("8");
					dxf.println(name);

					dxf.println("62");
					dxf.println(color);

					// Entity lies in model space
					dxf.println("67");
					dxf.println("0");

					dxf.println("10");
					dxf.println(pointCoords[pointIndex][0]);
					dxf.println("20");
					dxf.println(pointCoords[pointIndex][1]);
					dxf.println("30");
					dxf.println(pointCoords[pointIndex][2]);
				}
			}

			// ------------------------------------------------
			// The lines
			//
			final IndexedLineSet lines = (IndexedLineSet) sgc.getChildComponent(1).getGeometry();
			if(lines != null)
			{
				final double[][] lineVertexCoords = lines.getVertexAttributes(Attribute.COORDINATES)
					.toDoubleArrayArray().toDoubleArrayArray(null);

				// Each entry is an IntArray of vertex indices, but only the first two are used, so
				// an edge with more indices contributes only its first segment.
				final DataList lineIndexData = lines.getEdgeAttributes(Attribute.INDICES);

				// Line colours are stored per edge and indexed by lineIndex, not by vertex.
				final double[][] lineColors = lines.getEdgeAttributes(Attribute.COLORS)
					.toDoubleArrayArray(null);

				for(int lineIndex = 0; lineIndex < lines.getNumEdges(); lineIndex++)
				{
					if(progressListener != null)
					{
						if(counter++ % 10 == 0)
						{
							progressListener.onProgress(new ProgressEvent((byte) (int) ((counter * 100.0) / numSteps)));
						}
					}

					final IntArray lineIndices = (IntArray) lineIndexData.get(lineIndex);

					double[] start = lineVertexCoords[lineIndices.getValueAt(0)];
					double[] end = lineVertexCoords[lineIndices.getValueAt(1)];

					final short color = AcadColors.fromRgb(
						(int) (lineColors[lineIndex][0] * 255),
						(int) (lineColors[lineIndex][1] * 255),
						(int) (lineColors[lineIndex][2] * 255));

					dxf.println("0");
					dxf.println("LINE");
					dxf.println("8");
					dxf.println(name);

					dxf.println("62");
					dxf.println(color);

					// Entity lies in model space
					dxf.println("67");
					dxf.println("0");

					dxf.println("10");
					dxf.println(start[0]);
					dxf.println("20");
					dxf.println(start[1]);
					dxf.println("30");
					dxf.println(start[2]);
					// Group codes 11, 21 and 31 carry the end point of the line.
					dxf.println("11");
					dxf.println(end[0]);
					dxf.println("21");
					dxf.println(end[1]);
					dxf.println("31");
					dxf.println(end[2]);
				}
			}


			// ------------------------------------------------
			// The triangles
			//
			final IndexedFaceSet triangles = (IndexedFaceSet) sgc.getChildComponent(2).getGeometry();
			if(triangles != null)
			{
				final double[][] triangleVertexCoords = triangles.getVertexAttributes(Attribute.COORDINATES)
					.toDoubleArrayArray().toDoubleArrayArray(null);

				final DataList triangleIndexData = triangles.getFaceAttributes(Attribute.INDICES);

				DataList faceAttributesColors = triangles.getFaceAttributes(Attribute.COLORS);
				// Without per-face colours, the per-vertex colours are used, and the colour of
				// each face is taken from the average of its three corners.
				if (faceAttributesColors == null) {
					//if no color is set per face
					faceAttributesColors = triangles.getVertexAttributes(Attribute.COLORS);
				}

				final double[][] triangleColors = faceAttributesColors
					.toDoubleArrayArray(null);


				for(int triangleIndex = 0; triangleIndex < triangles.getNumFaces(); triangleIndex++)
				{
					if(progressListener != null)
					{
						if(counter++ % 10 == 0)
						{
							progressListener.onProgress(new ProgressEvent((byte) (int) ((counter * 100.0) / numSteps)));
						}
					}

					// Only the first three indices are read, so a face with more vertices is
					// exported as the triangle formed by its first three.
					final IntArray faceIndices = (IntArray) triangleIndexData.get(triangleIndex);
					double[] v1 = triangleVertexCoords[faceIndices.getValueAt(0)];
					double[] v2 = triangleVertexCoords[faceIndices.getValueAt(1)];
					double[] v3 = triangleVertexCoords[faceIndices.getValueAt(2)];

					// The branch is chosen by the same null test that picked the colour list
					// above, so triangleColors is indexed by vertex in the first branch and by
					// face in the second.
					short color = 0;
					// Vertex color
					if(triangles.getFaceAttributes(Attribute.COLORS) == null)
					{
						// For example, corners coloured (1,0,0), (0,1,0) and (0,0,1) average to
						// (1/3,1/3,1/3), which becomes 85 for each component.
						final double[] xyz = centroid(
							triangleColors[faceIndices.getValueAt(0)],
							triangleColors[faceIndices.getValueAt(1)],
							triangleColors[faceIndices.getValueAt(2)]);

						color = AcadColors.fromRgb(
							(int) (xyz[0] * 255),
							(int) (xyz[1] * 255),
							(int) (xyz[2] * 255));
					}
					// Face color
					else
					{
						color = AcadColors.fromRgb(
							(int) (triangleColors[triangleIndex][0] * 255),
							(int) (triangleColors[triangleIndex][1] * 255),
							(int) (triangleColors[triangleIndex][2] * 255));
					}

					dxf.println("0");
					dxf.println("3DFACE");
					dxf.println("8");
					dxf.println(name);

					dxf.println("62");
					dxf.println(color);

					// Entity lies in model space
					dxf.println("67");
					dxf.println("0");

					dxf.println("10");
					dxf.println(v1[0]);
					dxf.println("20");
					dxf.println(v1[1]);
					dxf.println("30");
					dxf.println(v1[2]);
					dxf.println("11");
					dxf.println(v2[0]);
					dxf.println("21");
					dxf.println(v2[1]);
					dxf.println("31");
					dxf.println(v2[2]);
					dxf.println("12");
					dxf.println(v3[0]);
					dxf.println("22");
					dxf.println(v3[1]);
					dxf.println("32");
					dxf.println(v3[2]);
					// A DXF 3DFACE always has four corners, so repeating the third corner as the
					// fourth writes a triangle.
					dxf.println("13");
					dxf.println(v3[0]);
					dxf.println("23");
					dxf.println(v3[1]);
					dxf.println("33");
					dxf.println(v3[2]);
				}
			}
		}

		dxf.println("0");
		dxf.println("ENDSEC");
	}

	/**
	 * Returns the average of three colors
	 */
	private double[] centroid(final double[] rgb1, final double[] rgb2, final double[] rgb3) {
		// This is the component-wise mean of the first three values of each colour.
		return new double[] {
			(rgb1[0] + rgb2[0] + rgb3[0]) / 3.0,
			(rgb1[1] + rgb2[1] + rgb3[1]) / 3.0,
			(rgb1[2] + rgb2[2] + rgb3[2]) / 3.0 };
	}




	public List getExportInformation() throws Exception
	{
		return exportInformation;
	}

	public String[] getFileFilter()
	{
		// The first element is the file extension and the second is its display description.
		return new String[]{".dxf", "Drawing eXchange Format (AutoCAD)"};
	}

	public String getToolName()
	{
		return "DXFExport";
	}

	public String getToolDescription()
	{
		return "Exports AutoCAD DXF (ASCII)";
	}

	public String getToolVersion()
	{
		return VERSION;
	}

}
