package de.solvovo.cad.dex.cadexport.stl;

import de.jreality.scene.IndexedFaceSet;
import de.jreality.scene.IndexedLineSet;
import de.jreality.scene.PointSet;
import de.jreality.scene.SceneGraphComponent;
import de.jreality.scene.data.Attribute;
import de.jreality.scene.data.DataList;
import de.jreality.scene.data.DoubleArrayArray;
import de.jreality.scene.data.IntArray;
import de.solvovo.cad.scene.ExportScene;
import de.solvovo.cad.scene.ExportLog;
import de.solvovo.cad.dex.interfaces.CADExportInterface;
import de.solvovo.cad.progress.ProgressEvent;
import de.solvovo.cad.progress.ProgressListener;
import de.solvovo.util.VectorMath;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;

/**
* Solvovo CAD-Exchange: STL file export
*/
public class STLExporterImplementation implements CADExportInterface {
	private static final String		VERSION				= "v1.10";
	/**
	 * Each entry is a two-element array of severity ("Info" or "Warning") and message. Entries
	 * pile up over repeated exports because the shown code never clears the list.
	 */
	private java.util.List exportInformation = new ArrayList();

	/**
	* Constructs an STL exporter
	*/
	public STLExporterImplementation() {
	}
	
	/**
	* Exports a STL file
	* 
	* @param filename Filename
	* @param cadExportContainer CAD export container
	* @param progressListener Progess listener
	* @exception Exception 
	*/
	public void exportFile(String filename, ExportScene cadExportContainer, ProgressListener progressListener) throws Exception {
		// The licence is evaluated before the output file is opened, so a licence failure leaves
		// any existing file untouched.
		ExportLog.checkLicense("STL exporter " + VERSION, "SolvovoSTLExporter.jar");
		// Open file
		File file = new File(filename);
		// A file that does not exist yet passes this check; only an existing read-only file is
		// refused.
		if (file.exists() && !file.canWrite())
			throw(new Exception("ERROR: File can't be opened for writing: " + filename));
		PrintWriter printWriter = new PrintWriter(new FileWriter(filename));
		try {
		// ASCII STL wraps all facets in one unnamed solid, closed by the endsolid line written
		// after the loop.
		printWriter.println("solid");
		// Get triangle information
		SceneGraphComponent sceneGraphComponent = cadExportContainer.getRoot();
		int items = cadExportContainer.countElements(ExportScene.facesFlag);
		int itemCount = 0;
		// Parse scene layers
		java.util.List sceneGraphComponentList = sceneGraphComponent.getChildComponents();
		Iterator iterator = sceneGraphComponentList.iterator();
		while (iterator.hasNext()) {
			SceneGraphComponent child = (SceneGraphComponent)iterator.next();
			// Special case: Layer is invisible
			if (!child.isVisible()) {
				exportInformation.add(new String[] {"Info", "Skip invisible layer: " + child.getName()});
				continue;
			}
			// Points are not exported
			PointSet pointSet = (PointSet)child.getChildComponent(0).getGeometry();
			if (pointSet != null)
				exportInformation.add(new String[] {"Warning", "Skip exporting points: " + pointSet.getNumPoints()});
			// Lines are not exported
			IndexedLineSet indexedLineSet = (IndexedLineSet)child.getChildComponent(1).getGeometry();
			if (indexedLineSet != null)
				exportInformation.add(new String[] {"Warning", "Skip exporting lines: " + indexedLineSet.getNumEdges()});
			// Parse scenegraph component object Triangles
			IndexedFaceSet indexedFaceSet = (IndexedFaceSet)child.getChildComponent(2).getGeometry();
			if (indexedFaceSet != null) {
				// Get coordinates' data list
				DataList coordinateDataList = indexedFaceSet.getVertexAttributes(Attribute.COORDINATES);
				DoubleArrayArray doubleArrayArray = coordinateDataList.toDoubleArrayArray();
				double[][] coordinates = doubleArrayArray.toDoubleArrayArray(null);
				// Get vertex indices
				DataList vertexIndices = indexedFaceSet.getFaceAttributes(Attribute.INDICES);
				// Progress is reported before the 1st, 11th, 21st... triangle, counted across all
				// layers. With 200 triangles in total, the 11th reports 11 * 100 / 200 = 5
				// percent. itemCount advances only when a listener is set.
				for (int i = 0; i < indexedFaceSet.getNumFaces(); i ++) {
					// Update items
					if (progressListener != null && itemCount ++ % 10 == 0)
						progressListener.onProgress(new ProgressEvent((byte)((double)itemCount * 100 / items)));
					// Set vertices
					IntArray intArray = (IntArray)vertexIndices.get(i);
					// Only the first three indices of each face are written, so faces are taken to
					// be triangles indexing into coordinates.
					writeFacet(printWriter, coordinates[intArray.getValueAt(0)], coordinates[intArray.getValueAt(1)], coordinates[intArray.getValueAt(2)]);
				}
			}
		}
		printWriter.println("endsolid");
		if (printWriter.checkError())
			throw(new Exception("ERROR: File can't be written: " + filename));
		} finally {
		printWriter.close();
		}
	}

	/**
	* Writes one facet
	* 
	* @param printWriter Print writer
	* @param vertex1 First vertex
	* @param vertex2 Second vertex
	* @param vertex3 Third vertex
	*/
	private void writeFacet(PrintWriter printWriter,
							double[] vertex1,
							double[] vertex2,
							double[] vertex3) {
		// Is there a valid triangle? (Two points are equal)
		double[] normal = VectorMath.triangleNormal(vertex1, vertex2, vertex3);
		// A NaN component marks a triangle whose normal can't be computed. Such a facet is left
		// out of the file and logged as a warning.
		if (!Double.isNaN(normal[0]) && !Double.isNaN(normal[1]) && !Double.isNaN(normal[2])) {
			// Write facet
			printWriter.println("  facet normal " + normal[0] + " " + normal[1] + " " + normal[2]);
			printWriter.println("    outer loop");
			printWriter.println("      vertex " + vertex1[0] + " " + vertex1[1] + " " + vertex1[2]);
			printWriter.println("      vertex " + vertex2[0] + " " + vertex2[1] + " " + vertex2[2]);
			printWriter.println("      vertex " + vertex3[0] + " " + vertex3[1] + " " + vertex3[2]);
			printWriter.println("    endloop");
			printWriter.println("  endfacet");
		}
		// No
		else {
			exportInformation.add(new String[] {"Warning", "Skip invalid triangle: (" + vertex1[0] + ", " + vertex1[1] + ", " + vertex1[2] + "), (" + vertex2[0] + ", " + vertex2[1] + ", " + vertex2[2] + "), (" + vertex3[0] + ", " + vertex3[1] + ", " + vertex3[2] + ")"});
		}
	}
	
	/**
	* Returns the export information
	* 
	* @return Export information
	* @exception Exception Error retrieving information
	*/
	public java.util.List getExportInformation() throws Exception {
		return exportInformation;
	}
	
	/**
	* Returns the file filter
	* 
	* @return File filter; [0] file filter, [1] short description
	*/
	public String[] getFileFilter() {
		return new String[] {".stl", "Surface Tesselation Language (ASCII)"};
	}
	
	/**
	* Returns the tool's name
	* 
	* @return Tool's name
	*/
	public String getToolName() {
		return "STLExport";
	}
	
	/**
	* Returns the tool's description
	* 
	* @return Description
	*/
	public String getToolDescription() {
		return "Exports Surface Tesselation Language files (stereolitography))";
	}
	
	/**
	* Returns the tool's version
	* 
	* @return Version
	*/
	public String getToolVersion() {
		return VERSION;
	}
}
