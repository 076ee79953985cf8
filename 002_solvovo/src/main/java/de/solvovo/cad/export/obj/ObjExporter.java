/*
 * Writes the scene as a Wavefront OBJ text file. Each visible direct child of the scene root
 * becomes a "g" group, in which its point, line and face geometries are written as "v" vertex
 * lines followed by "p", "l" and "f" records. nextIndex counts every vertex written so far, so
 * each record's local indices are shifted into the file-wide, 1-based OBJ numbering. Invisible
 * layers are skipped and noted in messages. Progress goes to the optional listener about every
 * tenth element, and the writer is closed in the finally block.
 */
package de.solvovo.cad.export.obj;

import de.jreality.math.Pn;
import de.jreality.scene.IndexedFaceSet;
import de.jreality.scene.IndexedLineSet;
import de.jreality.scene.PointSet;
import de.jreality.scene.SceneGraphComponent;
import de.jreality.scene.data.Attribute;
import de.jreality.scene.data.DataList;
import de.solvovo.cad.core.ExportLog;
import de.solvovo.cad.core.ExportScene;
import de.solvovo.cad.core.api.FileExporter;
import de.solvovo.cad.progress.ProgressEvent;
import de.solvovo.cad.progress.ProgressListener;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class ObjExporter implements FileExporter {

	private static final String VERSION = "v1.11";

	/**
	 * Holds String[] pairs of {severity, text}. The shown code never clears it, so messages build
	 * up across export calls on the same instance.
	 */
	private List messages = new ArrayList();


	public ObjExporter() {
	}

	@Override
	public void export(String aFileName, ExportScene aScene, ProgressListener listener) throws Exception
	{
		ExportLog.logComponent("OBJ exporter " + VERSION, "SolvovoOBJExporter.jar");

		File file = new File(aFileName);
		// Only an existing file that is not writable is rejected here; a file that does not exist
		// yet is created by FileWriter.
		if (file.exists() && (!file.canWrite()))
			throw new Exception("ERROR: File can't be opened for writing: " + aFileName);
			
		PrintWriter pw = null;
		try{
		pw = new PrintWriter(new FileWriter(aFileName));

		// Counter for the next Index
		int nextIndex = 0;

		SceneGraphComponent root = aScene.getRoot();
		int numEntries = aScene.countEntries(ExportScene.GEOMETRY_ELEMENTS);
		int currentEntry = 0;

		// Each layer is expected to have child components 0, 1 and 2 carrying point, line and face
		// geometry; any of these geometries may be null and is then skipped.
		for (Object sceneChild : root.getChildComponents())
		{
			SceneGraphComponent child = (SceneGraphComponent)sceneChild;
			
			if (!child.isVisible())
			{
				messages.add(new String[]{"Info", "Skip invisible layer: " + child.getName()});
				continue;
			}
			
			// Newlines become underscores because every OBJ record must fit on one line.
			pw.println("g " + child.getName().replace("\n", "_"));

			// Get points
			PointSet points = (PointSet)child.getChildComponent(0).getGeometry();
			if (points != null)
			{
				double[][] pointsVertexCoordinates = points.getVertexAttributes(Attribute.COORDINATES).toDoubleArrayArray().toDoubleArrayArray(null);

				writeVertices(pw, pointsVertexCoordinates);

				pw.print("p");
				for (int i = 0; i < points.getNumPoints(); i++)
				{
					// Points refer to the vertices just written, so with nextIndex 0 and three
					// points the record is "p 1 2 3".
					pw.print(" " + (nextIndex + i + 1));
					// The post-increment fires an event on the 1st, 11th, 21st element and so on,
					// and the counter only advances when a listener exists. With 200 entries, the
					// first event reports (1 * 100 / 200) = 0.5, which the byte cast truncates to
					// 0.
					if (listener != null && currentEntry++ % 10 == 0)
					{
						listener.onProgress(new ProgressEvent((byte)((currentEntry * 100.0) / numEntries)));
					}
				}

				pw.println();

				// Advancing by this block's vertex count makes the next block's indices start
				// after these vertices.
				nextIndex += pointsVertexCoordinates.length;
			}

			// Get lines
			IndexedLineSet lines = (IndexedLineSet)(child.getChildComponent(1).getGeometry());
			if (lines != null)
			{
				double[][] lineVertexCoordinates = lines.getVertexAttributes(Attribute.COORDINATES).toDoubleArrayArray().toDoubleArrayArray(null);

				writeVertices(pw, lineVertexCoordinates);

				DataList indexList = (DataList)lines.getEdgeAttributes(Attribute.INDICES);
				for (int i = 0; i < lines.getNumEdges(); i++)
				{
					// An edge item may hold any number of indices and becomes one "l" record, for
					// example nextIndex 3 and {0, 1} give "l 4 5".
					int[] indices = indexList.item(i).toIntArray().toIntArray(null);

					writeIndexedElements(pw, "l", nextIndex, indices);

					if (listener != null && currentEntry++ % 10 == 0)
					{
						listener.onProgress(new ProgressEvent((byte)((currentEntry * 100.0) / numEntries)));
					}
				}

				nextIndex += lineVertexCoordinates.length;
			}

			IndexedFaceSet faces = (IndexedFaceSet)child.getChildComponent(2).getGeometry();
			if (faces != null)
			{
				double[][] faceVertexCoordinates = faces.getVertexAttributes(Attribute.COORDINATES).toDoubleArrayArray().toDoubleArrayArray(null);
				// Null when the face set has no normals attribute; writeNormals then writes
				// nothing.
				double[][] faceNormals = faces.getFaceAttributes(Attribute.NORMALS) == null ? null : faces.getFaceAttributes(Attribute.NORMALS).toDoubleArrayArray((double[][]) null);

				// Homogeneous coordinates are reduced to 3D
				if (faceVertexCoordinates[0].length == 4)
				{
					// Reading row 0 requires at least one face vertex. Dehomogenizing turns, for
					// example, (2, 4, 6, 2) into (1, 2, 3).
					double[][] faceVertexCoordinatesN = new double[faceVertexCoordinates.length][3];
					Pn.dehomogenize(faceVertexCoordinatesN, faceVertexCoordinates);
					faceVertexCoordinates = faceVertexCoordinatesN;
				}

				writeVertices(pw, faceVertexCoordinates);
				// Normals are written as "vn" lines after this block's "v" lines.
				writeNormals(pw, faceNormals);

				DataList indexList = (DataList)faces.getFaceAttributes(Attribute.INDICES);
				for (int i = 0; i < faces.getNumFaces(); i++)
				{
					int[] indices = indexList.item(i).toIntArray().toIntArray(null);

					writeIndexedElements(pw, "f", nextIndex, indices);

					if (listener != null && currentEntry++ % 10 == 0)
					{
						listener.onProgress(new ProgressEvent((byte)((currentEntry * 100.0) / numEntries)));
					}
				}

				nextIndex += faceVertexCoordinates.length;
			}

		}
		}catch (Exception e)
		{
			// The exception is passed on unchanged; the finally block still closes the writer.
			throw e;
		}finally
		{
			if(pw != null)
			{
				pw.close();
			}
		}
		
	}

	private void writeVertices(PrintWriter pw, double[][] vertices)
	{
		if (vertices == null)
		{
			return;
		}

		// Each row becomes one "v" line with as many values as the row has. Point and line rows
		// are not dehomogenized, so 4-component rows stay 4 values. Doubles are concatenated with
		// Java's default formatting, so small values appear as, for example, 1.0E-5.
		for (int i = 0; i < vertices.length; i++)
		{
			pw.print("v");
			for (int j = 0; j < vertices[i].length; j++)
			{
				pw.print(" " + vertices[i][j]);
			}
			pw.println();
		}
	}

	private void writeNormals(PrintWriter pw, double[][] normals)
	{
		if (normals == null)
		{
			return;
		}
		
		for (int i = 0; i < normals.length; i++)
		{
			pw.print("vn");
			for (int j = 0; j < normals[i].length; j++)
			{
				pw.print(" " + normals[i][j]);
			}
			pw.println();
		}
	}

	// OBJ indices are 1-based and global over the whole file
	private void writeIndexedElements(PrintWriter pw, String identifier, int indexStart, int[] indices)
	{
		if (indices == null)
		{
			return;
		}

		// With indexStart 4 and indices {0, 1, 2}, the line written is "f 5 6 7".
		pw.print(identifier);
		for (int j = 0; j < indices.length; j++)
		{
			pw.print(" ");
			pw.print(indexStart + indices[j] + 1);
		}

		pw.println();
	}

	@Override
	public List getMessages() throws Exception
	{
		return messages;
	}

	@Override
	public String[] getFileFilter()
	{
		// Element 0 is the file extension and element 1 its display description.
		return new String[]{".obj", "Wavefront OBJ (ASCII)"};
	}

	@Override
	public String getIdentifier()
	{
		return "OBJExport";
	}

	@Override
	public String getDescription()
	{
		return "Exports Wavefront OBJ files";
		
	}

	@Override
	public String getVersion()
	{
		return VERSION;
	}
}
