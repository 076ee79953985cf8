/*
 * Writes the scene as an ASCII VGF file in a fixed block order: header, BOUNDARY, then one OBJECT
 * with two GEOGROUPs. The header takes Version, Date, Time and Unit from the scene properties,
 * falling back to 1:00, the current time and "m". The boundary comes from the scene bounding box
 * and the sphere around it. The first group is a PMESH holding a vertex pool filled from the first
 * three corners of every face, plus a strip list of the index triples returned for them; each pool
 * vertex gets a normal pointing away from the box centre. The second group lists each line edge as
 * a LINE block. Progress runs 0 to 50 over faces, 50 to 75 over pool vertices and 75 to 100 over
 * strips.
 */
package de.solvovo.cad.export.vgf;

import de.jreality.scene.IndexedFaceSet;
import de.jreality.scene.IndexedLineSet;
import de.jreality.scene.PointSet;
import de.jreality.scene.SceneGraphComponent;
import de.jreality.scene.data.Attribute;
import de.jreality.scene.data.DataList;
import de.jreality.scene.data.IntArray;
import de.solvovo.cad.core.MeshBuilder;
import de.solvovo.cad.core.ExportLog;
import de.solvovo.cad.core.ExportScene;
import de.solvovo.cad.core.api.FileExporter;
import de.solvovo.cad.progress.ProgressEvent;
import de.solvovo.cad.progress.ProgressListener;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class VgfExporter implements FileExporter {

	private static final String VERSION = "v1.10";

	private List messages = new ArrayList();

	public VgfExporter() {
	}

	@Override
	public void export(String aFileName, ExportScene aScene, ProgressListener listener) throws Exception
	{
		ExportLog.logComponent("VGF exporter " + VERSION, "SolvovoVGFExporter.jar");

		File file = new File(aFileName);
		if (file.exists() && (!file.canWrite()))
			throw new Exception("ERROR: File can't be opened for writing: " + aFileName);

		// Opened before the try, so if FileWriter throws there is no writer to close.
		PrintWriter anOut = new PrintWriter(new FileWriter(aFileName));
		try
		{

		// Header
		anOut.println("DIV-VIZ2");

		anOut.println("HEADER");
		anOut.println("(");

		// Header values from the scene properties, with defaults
		String ver = aScene.getProperty("Version");
		if (ver != null)
		{
			// The pattern pads the minor number to two digits, so "2:5" is written as
			// "VERSION=2:05;". A non-numeric minor number throws NumberFormatException, and any
			// other number of colon parts falls back to 1:00.
			DecimalFormat nf = new DecimalFormat("00");
			String[] v = ver.split(":");
			if (v.length == 2)
			{
				anOut.println("  VERSION=" + v[0] + ":" + nf.format(Integer.parseInt(v[1])) + ";");
			}
			else
			{
				anOut.println("  VERSION=1:00;");
			}
		}
		else
		{
			anOut.println("  VERSION=1:00;");
		}

		// Only used for the fallbacks below. Calendar months are zero-based, hence the +1, and
		// years are written minus 1900, so a year Y becomes Y - 1900.
		Calendar cal = Calendar.getInstance(Locale.GERMANY);

		String date = aScene.getProperty("Date");
		if (date != null)
		{
			String[] dateSplit = date.split(":");
			// Expects "day:month:year" with at least three parts and a numeric year; fewer parts
			// throw ArrayIndexOutOfBoundsException.
			anOut.println("  DATE=" + dateSplit[0] + ":" + dateSplit[1] + ":" + (Integer.parseInt(dateSplit[2]) - 1900) + ";");
		}
		else
		{
			anOut.println("  DATE=" + cal.get(Calendar.DATE) + ":" + (cal.get(Calendar.MONTH) + 1) + ":" + (cal.get(Calendar.YEAR) - 1900) + ";");
		}

		String time = aScene.getProperty("Time");
		if (time != null)
		{
			String[] timeSplit = time.split(":");
			// Only hours and minutes are kept. The current-time fallback is not zero-padded, so
			// 9:05 is written as "9:5".
			anOut.println("  TIME=" + timeSplit[0] + ":" + timeSplit[1] + ";");
		}
		else
		{
			anOut.println("  TIME=" + cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE) + ";");
		}

		String unit = aScene.getProperty("Unit");
		anOut.println("  UNIT=" + (unit != null ? unit : "m"));
		anOut.println(")");
		anOut.println("{");
		anOut.println("}");

		// Boundary
		anOut.println("BOUNDARY");
		anOut.println("{");

		double[] box_min = aScene.getBoundingBoxMin();
		double[] box_max = aScene.getBoundingBoxMax();

		// Half the box diagonal. For min (0, 0, 0) and max (2, 2, 1) the diagonal is sqrt(4 + 4 +
		// 1) = 3, so rad = 1.5.
		double rad = Math.sqrt(Math.pow(box_min[0] - box_max[0], 2) + Math.pow(box_min[1] - box_max[1], 2) + Math.pow(box_min[2] - box_max[2], 2)) / 2;

		CoordinateFormatter fmt = new CoordinateFormatter();

		// Six box coordinates are followed by three literal zeros.
		anOut.println("  BBOX {" + fmt.format(box_min[0]) + ", " + fmt.format(box_min[1]) + ", " + fmt.format(box_min[2]) + ", " + fmt.format(box_max[0]) + ", "
				+ fmt.format(box_max[1]) + ", " + fmt.format(box_max[2]) + ", 0, 0, 0}");

		double[] box_center = new double[]{(box_min[0] + box_max[0]) / 2, (box_min[1] + box_max[1]) / 2, (box_min[2] + box_max[2]) / 2};

		anOut.println("  SPHERE {" + fmt.format(box_center[0]) + ", " + fmt.format(box_center[1]) + ", " + fmt.format(box_center[2]) + ", " + fmt.format(rad) + "}");
		anOut.println("}");

		// Object
		anOut.println("OBJECT");
		anOut.println("(");
		anOut.println(")");

		anOut.println("{");
		// The LOD distance is the box's z extent, which is 1 for the example box above.
		anOut.println("  LOD (DISTANCE= 0," + fmt.format(Math.abs(box_min[2] - box_max[2])) + ")");
		anOut.println("  {");

		// PolyMesh Header
		anOut.println("    GEOGROUP");
		anOut.println("    (");
		anOut.println("      F_MATERIAL=\"---\";");
		anOut.println("      B_MATERIAL=\"---\";");
		anOut.println("      VERTEX=NORMALS;");
		anOut.println("    )");

		// PolyMesh Data
		anOut.println("    {");
		anOut.println("      PMESH {");
		anOut.println("        VERTEX_POOL {");

		MeshBuilder vertex_pool = new MeshBuilder();
		// Each entry is an int[3] holding the vertex_pool indices of one face's corners.
		ArrayList vertex_strips = new ArrayList();

		SceneGraphComponent root = aScene.getRoot();
		int numEntries = aScene.countEntries(ExportScene.GEOMETRY_ELEMENTS);
		int currentEntry = 0;

		for (Object o : root.getChildComponents())
		{
			SceneGraphComponent child = (SceneGraphComponent)o;
			if (!child.isVisible())
			{
				messages.add(new String[]{"Info", "Skip invisible layer: " + child.getName()});
				continue;
			}
			PointSet points = (PointSet)child.getChildComponent(0).getGeometry();
			if (points != null)
			{
				messages.add(new String[]{"Warning", "Skip exporting points: " + points.getNumPoints()});
			}

			IndexedLineSet lines = (IndexedLineSet)child.getChildComponent(1).getGeometry();
			if (lines != null)
			{
				messages.add(new String[]{"Warning", "Skip exporting lines: " + lines.getNumEdges()});
			}

			IndexedFaceSet faces = (IndexedFaceSet)child.getChildComponent(2).getGeometry();
			if (faces != null)
			{
				double[][] faceCoordinates = faces.getVertexAttributes(Attribute.COORDINATES).toDoubleArrayArray().toDoubleArrayArray(null);
				DataList indexList = (DataList)faces.getFaceAttributes(Attribute.INDICES);

				// Only the first three indices of each face are read, so larger polygons
				// contribute only their first triangle.
				for (int i = 0; i < faces.getNumFaces(); i++)
				{
					if (listener != null && currentEntry++ % 10 == 0)
					{
						// This pass fills the first half of the progress range, for example entry
						// 50 of 100 reports 25.
						listener.onProgress(new ProgressEvent((byte)((currentEntry * 50.0) / numEntries)));
					}

					IntArray indices = (IntArray)indexList.get(i);

					double[] v1 = faceCoordinates[indices.getValueAt(0)];
					double[] v2 = faceCoordinates[indices.getValueAt(1)];
					double[] v3 = faceCoordinates[indices.getValueAt(2)];

					int p1 = vertex_pool.addVertex(v1[0], v1[1], v1[2], 1, 1, 1);
					int p2 = vertex_pool.addVertex(v2[0], v2[1], v2[2], 1, 1, 1);
					int p3 = vertex_pool.addVertex(v3[0], v3[1], v3[2], 1, 1, 1);

					int[] p = new int[]{p1, p2, p3};

					vertex_strips.add(p);
				}
			}
		}

		// The loop reads this array as consecutive x, y, z triples, one per pool vertex.
		double vertices[] = vertex_pool.getVertices();

		for (int i = 0; i < vertices.length; i += 3)
		{
			// Since i steps by 3, this fires when i is a multiple of 30. The value maps i into
			// 50..75; with a length of 300 and i = 150 it gives 62.5, truncated to 62.
			if (listener != null && i % 10 == 0)
			{
				listener.onProgress(new ProgressEvent((byte)((25.0 / vertices.length) * i + 50)));
			}

			// Vertex normal: direction of the vertex shifted by the box center
			double[] n = new double[]
				{
					vertices[i] - box_center[0], vertices[i + 1] - box_center[1], vertices[i + 2] - box_center[2]
				};
			// Example: vertex (3,0,0) with centre (1,0,0) gives (2,0,0), which normalises to
			// (1,0,0).
			float nlen = (float)java.lang.Math.sqrt(n[0] * n[0] + n[1] * n[1] + n[2] * n[2]);
			// A vertex lying exactly on the box centre has length 0 and keeps the normal (0, 0,
			// 0), which avoids dividing by zero.
			if (nlen != 0)
			{
				n[0] = n[0] / nlen;
				n[1] = n[1] / nlen;
				n[2] = n[2] / nlen;
			}
			anOut.println("          {" + fmt.format(vertices[i]) + ", " + fmt.format(vertices[i + 1]) + ", " + fmt.format(vertices[i + 2]) + ", "
				+ fmt.format(n[0]) + ", " + fmt.format(n[1]) + ", " + fmt.format(n[2]) + "}");
		}

		anOut.println("        }");

		anOut.println("        STRIP_LIST {");
		int slen = vertex_strips.size();
		for (int k = 0; k < slen; k++)
		{
			if (listener != null && k % 10 == 0)
			{
				// Maps strip k into 75..100 of the progress range.
				listener.onProgress(new ProgressEvent((byte)((25.0 / slen) * k + 75)));
			}

			int[] strip = (int[])vertex_strips.get(k);
			anOut.print("          {");
			// Every element is followed by ", " except the last, which closes the brace and ends
			// the line, for example "{0, 1, 2}".
			for (int l = 0; l < strip.length; l++)
				if (l == strip.length - 1)
				{
					anOut.println(strip[l] + "}");
				}
				else
				{
					anOut.print(strip[l] + ", ");
				}
		}
		anOut.println("        }");
		anOut.println("      }");
		anOut.println("    }");

		// Export Lines
		anOut.println("    GEOGROUP");
		anOut.println("    (");
		anOut.println("      F_MATERIAL=\"---\";");
		anOut.println("      B_MATERIAL=\"---\";");
		anOut.println("    )");
		anOut.println("    {");

		// A second pass over the same visible layers; no messages are added this time.
		for (Object o : root.getChildComponents())
		{
			SceneGraphComponent child = (SceneGraphComponent)o;
			if (!child.isVisible())
				continue;

			for (int j = 0; j < 1; j++)
			{

				IndexedLineSet lines = (IndexedLineSet)child.getChildComponent(1).getGeometry();

				if (lines != null)
				{
					double[][] geometryVertexCoordinates = lines.getVertexAttributes(Attribute.COORDINATES).toDoubleArrayArray().toDoubleArrayArray(null);
					DataList indexList = (DataList)lines.getEdgeAttributes(Attribute.INDICES);

					for (int i = 0; i < lines.getNumEdges(); i++)
					{
						if (listener != null && currentEntry % 10 == 0)
						{
							listener.onProgress(new ProgressEvent((byte)((currentEntry * 50.0) / numEntries)));
						}

						double[] v1, v2;
						IntArray indices = (IntArray)indexList.get(i);
						// Only the first two indices of each edge item are read, so each edge
						// becomes a single two-point LINE.
						v1 = (double[])geometryVertexCoordinates[indices.getValueAt(0)];
						v2 = (double[])geometryVertexCoordinates[indices.getValueAt(1)];
						anOut.println("      LINE {");
						anOut.println("          {" + fmt.format(v1[0]) + ", " + fmt.format(v1[1]) + ", " + fmt.format(v1[2]) + "}");
						anOut.println("          {" + fmt.format(v2[0]) + ", " + fmt.format(v2[1]) + ", " + fmt.format(v2[2]) + "}");
						anOut.println("      }");
					}
				}
			}
		}
		anOut.println("    }");

		// Foot
		anOut.println("  }");
		anOut.println("}");

		}
		finally
		{
			// Closes the file whether or not writing succeeded.
			anOut.close();
		}
	}

	@Override
	public List getMessages() throws Exception
	{
		return messages;
	}

	@Override
	public String[] getFileFilter()
	{
		return new String[]{".vgf", "ASCII Geometry Files (dVise)"};
	}

	@Override
	public String getIdentifier()
	{
		return "VGFExport";
	}

	@Override
	public String getDescription()
	{
		return "Exports DVise VGF files (ASCII Geometry File(s))";
		
	}

	@Override
	public String getVersion()
	{
		return VERSION;
	}

	// Formats coordinates: "0" for near zero, scientific for tiny values, decimal otherwise
	private class CoordinateFormatter
	{
		private final DecimalFormat scifmt = new DecimalFormat("#.####E0", new DecimalFormatSymbols(Locale.ENGLISH));
		private final DecimalFormat defmt = new DecimalFormat("0.0######", new DecimalFormatSymbols(Locale.ENGLISH));

		public String format(double d)
		{
			// Magnitudes below 1E-19, including -0.0, print as "0". Values below 1E-4 use up to
			// four fraction digits in scientific form, so 0.000015 becomes "1.5E-5". Other values
			// get one to seven decimals, so 2 becomes "2.0". ENGLISH symbols keep '.' as the
			// decimal separator whatever the default locale is.
			if (Math.abs(d) < 1E-19)
			{
				return "0";
			}
			if (Math.abs(d) < 1E-4)
			{
				return scifmt.format(d);
			}
			return defmt.format(d);
		}
	}
}
