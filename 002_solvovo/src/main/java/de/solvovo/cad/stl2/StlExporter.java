package de.solvovo.cad.stl2;

import de.jreality.scene.IndexedFaceSet;
import de.jreality.scene.IndexedLineSet;
import de.jreality.scene.PointSet;
import de.jreality.scene.SceneGraphComponent;
import de.jreality.scene.data.Attribute;
import de.jreality.scene.data.DataList;
import de.jreality.scene.data.IntArray;
import de.solvovo.cad.core.ExportLog;
import de.solvovo.cad.core.ExportScene;
import de.solvovo.cad.core.api.FileExporter;
import de.solvovo.cad.progress.ProgressEvent;
import de.solvovo.cad.progress.ProgressListener;
import de.solvovo.util.VectorMath;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * This class exports CAD data as STL data.
 */
public class StlExporter implements FileExporter {

    /** Version string of this exporter. */
	private static final String VERSION = "v1.10";
	
    /** Messages to return to the calling application. */
    private List messages = new ArrayList();
	
	
	/**
	 * Exports an ASCII STL file.
	 *
	 * @param scriptFileName Name of the output file
	 * @param exportScene Scene containing the jReality root node
	 * @param progressListener Progress listener (may be null)
	 * @throws java.lang.Exception All Exceptions that can occur
	 */
	public void export(String scriptFileName, ExportScene exportScene, ProgressListener progressListener) throws Exception {
    ExportLog.logModule("STL exporter " +VERSION, "SolvovoSTLExporter.jar");

		// Opening the file for writing.
		File file = new File(scriptFileName);
		// A file that does not exist yet is allowed, because FileWriter creates it. Only an
		// existing file that cannot be written is rejected.
		if ((file.exists())  &&  (!file.canWrite())) 
			throw new Exception("ERROR: File can't be opened for writing: " +scriptFileName);
		PrintWriter printWriter = new PrintWriter(new FileWriter(scriptFileName));
		try {

		// begin solid
		printWriter.println("solid");

		// Getting the SceneGraph root node.
		SceneGraphComponent jRealityRootNode = exportScene.getRootNode();
                
    // Collect some data.
		int faces = exportScene.countFaces(ExportScene.FACES);
		int currentFace = 0;

		for (SceneGraphComponent jRealityWrapperNode : (List<SceneGraphComponent>) jRealityRootNode.getChildComponents()) {
			// Invisible layers produce no facets. They are only listed as an info message.
			if (!jRealityWrapperNode.isVisible()) {
        messages.add(new String[]{"Info", "Skip invisible layer: " + jRealityWrapperNode.getName()});
        continue;
      }
			// Each wrapper keeps its geometry in fixed child slots: 0 holds points, 1 holds lines
			// and 2 holds faces. Points and lines have no STL form, so only their counts are
			// reported.
			PointSet pointSet = (PointSet) jRealityWrapperNode.getChildComponent(0).getGeometry();
			if (pointSet != null)
        messages.add(new String[]{"Warning", "Skip exporting points: " +pointSet.getNumPoints()});
			IndexedLineSet lineSet = (IndexedLineSet) jRealityWrapperNode.getChildComponent(1).getGeometry();
			if (lineSet != null)
        messages.add(new String[]{"Warning", "Skip exporting lines: " +lineSet.getNumEdges()});
			IndexedFaceSet indexedFaceSet = (IndexedFaceSet) jRealityWrapperNode.getChildComponent(2).getGeometry();
			if (indexedFaceSet != null) {
				// Gives one coordinate array per vertex, addressed directly by the face indices
				// below.
				double[][] vertexData = indexedFaceSet.getVertexAttributes(Attribute.COORDINATES).toDoubleArrayArray().toDoubleArrayArray((double[][])null);

				DataList dl = indexedFaceSet.getFaceAttributes(Attribute.INDICES);
        for (int i = 0;  i < indexedFaceSet.getNumFaces(); i++) {
					// Update progress bar (every 10th step)
					if (progressListener != null  &&  currentFace++%10 == 0) {
						// The test above increments currentFace, so the first event already
						// reports face 1. With 200 faces, events fire at faces 1, 11, …, 191, and
						// the last one shows (byte)(100*191/200) = 95. Faces dropped by writeFacet
						// still advance the count.
						ProgressEvent dpe = new ProgressEvent((byte)(100.0*currentFace/faces));
						progressListener.onProgress(dpe);
					}

					IntArray currentDi = (IntArray) dl.get(i);
					// Only the first three indices of each face are read. Faces are therefore
					// treated as triangles, and any further corners are ignored.
					writeFacet(printWriter, vertexData[currentDi.getValueAt(0)], vertexData[currentDi.getValueAt(1)], vertexData[currentDi.getValueAt(2)]);
				}
			}
		}
 
		// end solid
		printWriter.println("endsolid");
		if (printWriter.checkError())
			throw new Exception("ERROR: File can't be written: " +scriptFileName);
		} finally {
		// Close the file.
		printWriter.close();
		}
  }


	/**
	 * Writes one triangle as facet, or records a warning if its normal is invalid.
	 *
	 * @param printWriter Stream for writing the data
	 * @param v0 A vertex
	 * @param v1 Another vertex
	 * @param v2 And the last vertex
	 */
	private void writeFacet(PrintWriter printWriter, double v0[], double v1[], double v2[]) {
		double triangleNormal[] = VectorMath.triangleNormal(v0, v1, v2);
		// If any component of the normal is NaN, the triangle is left out of the file and its
		// three corners are reported as a warning.
		if (Double.isNaN(triangleNormal[0])  ||  Double.isNaN(triangleNormal[1]) || Double.isNaN(triangleNormal[2])) {
      messages.add(new String[]{"Warning", "Skip invalid triangle: (" +v0[0] +", " +v0[1] +", " +v0[2] +"), (" +v1[0] +", " +v1[1] +", " +v1[2] +"), (" +v2[0] +", " +v2[1] +", " +v2[2] +")"});
			return;
		}
		// Write a facet into the file.
		printWriter.println("  facet normal " +triangleNormal[0] +" " +triangleNormal[1] +" " +triangleNormal[2]);
		printWriter.println("    outer loop");
		printWriter.println("      vertex " +v0[0] +" " +v0[1] +" " +v0[2]);
		printWriter.println("      vertex " +v1[0] +" " +v1[1] +" " +v1[2]);
		printWriter.println("      vertex " +v2[0] +" " +v2[1] +" " +v2[2]);
		printWriter.println("    endloop");
		printWriter.println("  endfacet");
	}
	
	
	/**
	 * Returns a list of messages.
	 *
	 * @return List of messages
	 * @throws java.lang.Exception Will be thrown if messages retrieval is not possible
	 */
	public List getMessages() throws Exception {
		return messages;
	}
	
	
	
	/**
	 * Returns information about the output file format.
	 *
	 * @return File format information as string array
	 */
	public String[] getFormatInfo() {
		return new String[]{".stl", "Surface Tesselation Language (ASCII)"};
	}
	
	
	
	/**
	 * Returns a name (or short description) of the exporter.
	 *
	 * @return Name of the class
	 */
	public String getName() {
		return "STLExport";
	}
	
	
	
	/**
	 * Returns a description of the exporter.
	 *
	 * @return A description
	 */
	public String getDescription() {
		return "Exports Surface Tesselation Language files (stereolitography))";
	}
	
	
	
	/**
	 * Returns the version string.
	 *
	 * @return The version string
	 */
	public String getVersion() {
    return VERSION;
	}
}
