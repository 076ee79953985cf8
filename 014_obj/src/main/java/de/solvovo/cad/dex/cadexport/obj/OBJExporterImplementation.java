package de.solvovo.cad.dex.cadexport.obj;

import de.jreality.math.Pn;
import de.jreality.scene.IndexedFaceSet;
import de.jreality.scene.IndexedLineSet;
import de.jreality.scene.PointSet;
import de.jreality.scene.SceneGraphComponent;
import de.jreality.scene.data.Attribute;
import de.jreality.scene.data.DataList;
import de.solvovo.cad.scene.ExportScene;
import de.solvovo.cad.scene.ExportLog;
import de.solvovo.cad.dex.interfaces.CADExportInterface;
import de.solvovo.cad.progress.ProgressEvent;
import de.solvovo.cad.progress.ProgressListener;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Export Wavefront OBJ files
 */
//----------------------------------------------------------------------------
public class OBJExporterImplementation implements CADExportInterface
{
	//---------------------------------------------------------------------------------
	private static final String VERSION = "v1.11";

	private List exportInformation = new ArrayList();
	
	/**
	 * writes the given ExportScene.
	 * 
	 * @param filename {@link String}: name of the file to be written
	 * @param rootCADExportContainer {@link ExportScene}: The container to write
	 * @param progressListener {@link ProgressListener}: instance of a class implementing this interface. will be called to show progress
	 * @throws Exception
	 */
	// ------------------------------------------------------------------------
	public void exportFile(String filename,  
			ExportScene rootCADExportContainer, ProgressListener progressListener) throws Exception
	{
		//check licence
		//--------------------------------------------------------------------------------
		ExportLog.checkLicense("OBJ exporter "+VERSION, "SolvovoOBJExporter.jar");
		
		//prepares the File Writer
		//--------------------------------------------------------------------------------
		File file=new File(filename);
		
		// Only an existing read-only file is rejected here; other open failures surface from the
		// FileWriter below.
		if(file.exists()&&!file.canWrite())
		{
			throw new Exception("ERROR: File can't be opened for writing: "+filename);
		}
		
		//variables for the Export
		//--------------------------------------------------------------------------------
		PrintWriter out 					= null;
		
			try
			{
			    // Running count of vertices already written; OBJ numbers vertices file-wide from
			    // 1, so each geometry's 0-based local indices are shifted by this offset.
			    int pointsWritten=0;//the number of vertices written
			    //prepares the fileWriter
		 		//--------------------------------------------------------------------------------
			    out = new PrintWriter(new FileWriter(filename));

			    //get the Scene Root
			    //--------------------------------------------------------------------------------
				SceneGraphComponent root = rootCADExportContainer.getRoot();
				
				// The maximum counts the same points, edges and faces that advance the counter below.
				int progressMaximum = rootCADExportContainer.countVisibleElements(ExportScene.pointsFlag | ExportScene.edgesFlag | ExportScene.facesFlag);
				
				//counter for total progress
				int count = 0;
				
		 		//write every single child as a group
		 		//--------------------------------------------------------------------------------
				
		 		Iterator it = root.getChildComponents().iterator();
		 		while (it.hasNext())
		 		{
				    SceneGraphComponent node = (SceneGraphComponent)it.next();
				    
				    // Invisible layers produce no output, only an info entry; entries collect in
				    // this instance's list across calls.
				    if(!node.isVisible())
				    {
				    	exportInformation.add(new String[]{"Info", "Skip invisible layer: "+ node.getName()});
				    	continue;
				    }

				    //write a new group
				    //--------------------------------------------------------------------------------
				    out.println("g "+node.getName().replace("\n", "_"));
				    
				    //write points
				    //--------------------------------------------------------------------------------
				    PointSet pointSet = (PointSet) node.getChildComponent(0).getGeometry();
					// Each layer holds its point set, line set and face set in children 0, 1 and
					// 2; an absent geometry is skipped.
					if(pointSet!=null)
					{
						double[][] coordinates = pointSet.getVertexAttributes(Attribute.COORDINATES).toDoubleArrayArray().toDoubleArrayArray(null);
						writeVertices(out , coordinates);
						
						// One "p" line lists every point of this set, numbered consecutively after
						// the vertices already written.
						out.print("p");
					    for(int i=0; i<pointSet.getNumPoints(); i++){
					    	out.print(" "+ (pointsWritten+i+1));
					    	// count advances only when a listener is set; an update fires on every
					    	// tenth element, e.g. count 11 of 200 reports 5 percent.
					    	if(progressListener!=null && count++ % 10 == 0)
								progressListener.onProgress(new ProgressEvent((byte)(count*100.0/progressMaximum)));
					    }
					    out.println();
					    // Advanced only after the element lines, because those reference the
					    // offset from before this geometry's vertices were written.
					    pointsWritten+=coordinates.length;
					}
					
					//write LineSet
				    //--------------------------------------------------------------------------------
				    IndexedLineSet lineSet = (IndexedLineSet) node.getChildComponent(1).getGeometry();
					if(lineSet!=null)
					{
						double[][] coordinates = lineSet.getVertexAttributes(Attribute.COORDINATES).toDoubleArrayArray().toDoubleArrayArray(null);
						writeVertices(out , coordinates);
						
						
					    DataList edges = lineSet.getEdgeAttributes(Attribute.INDICES);
					    
					    for(int i=0; i<lineSet.getNumEdges(); i++){
					    	// An edge may hold more than two indices and is then written as one
					    	// polyline.
					    	writeElement(out, "l", pointsWritten, edges.item(i).toIntArray().toIntArray(null));
					    	if(progressListener!=null && count++ % 10 == 0)
								progressListener.onProgress(new ProgressEvent((byte)(count*100.0/progressMaximum)));
					    }
					    
					    // Same ordering as for points: the edges above were numbered against the
					    // old offset.
					    pointsWritten+=coordinates.length;
					}
				    

				    //write FaceSet
				    //--------------------------------------------------------------------------------
				    IndexedFaceSet faceSet = (IndexedFaceSet) node.getChildComponent(2).getGeometry();

				    
				    if(faceSet!=null)
					{
				    	double[][] coordinates = faceSet.getVertexAttributes(Attribute.COORDINATES).toDoubleArrayArray().toDoubleArrayArray(null);
				    	
				    	double[][] normals = faceSet.getFaceAttributes(Attribute.NORMALS)==null ? null : faceSet.getFaceAttributes(Attribute.NORMALS).toDoubleArrayArray(null);
				    	
				    	// Four components mean homogeneous coordinates; only the first row is
				    	// checked, so all rows are taken to share its length.
				    	if(coordinates[0].length==4)
						{
						    // dehomogenize divides by the last component, so (2, 4, 6, 2) becomes
						    // (1, 2, 3).
						    double[][] coords = new double[coordinates.length][3];
						    Pn.dehomogenize(coords, coordinates);
						    coordinates = coords;
						}
						
						writeVertices(out , coordinates);
						
						// The normals are per face, one "vn" line each.
						writeNormals(out , normals);
						
					    DataList faces = faceSet.getFaceAttributes(Attribute.INDICES);
					    
					    for(int i=0; i<faceSet.getNumFaces(); i++){
					    	
					    	writeElement(out, "f", pointsWritten, faces.item(i).toIntArray().toIntArray(null));
					    	
					    	if(progressListener!=null && count++ % 10 == 0)
								progressListener.onProgress(new ProgressEvent((byte)(count*100.0/progressMaximum)));
					    }
					    
					    // With 5 point vertices and 4 line vertices before this face set, local
					    // index 0 became 10 in the face lines above.
					    pointsWritten+=coordinates.length;
					}
				}
				if(out.checkError())
					throw new Exception("ERROR: File can't be written: " + filename);
		 	}
			catch (Exception e)
			{
				throw e;
			}
			finally
			{
				// Closing in finally releases the file even when writing fails partway.
				if(out!=null){
					out.close();
				}
			}
	}
	
	/**
	 * Writes the given points
	 * 
	 * @param out {@link PrintWriter} the writer to use
	 * @param coordinates double[][]
	 */
	// ------------------------------------------------------------------------
	private void  writeVertices(PrintWriter out , double[][] coordinates)
	{
		// A null array writes nothing.
		if(coordinates==null)
			return;
		
		for (int i = 0; i<coordinates.length; i++){
			out.print("v");	
			for (int j=0; j<coordinates[i].length; j++)
				out.print(" "+ coordinates[i][j]);	
			out.println();
		}
	}
	
	/**
	 * Writes the given normals
	 * 
	 * @param out {@link PrintWriter} the writer to use
	 * @param coordinates double[][]
	 */
	// ------------------------------------------------------------------------
	private void  writeNormals(PrintWriter out , double[][] coordinates)
	{
		if(coordinates==null)
			return;
		
		for (int i = 0; i<coordinates.length; i++){
			out.print("vn");	
			for (int j=0; j<coordinates[i].length; j++)
				out.print(" "+ coordinates[i][j]);	
			out.println();
		}
	}
	
	/**
	 * Writes an element line with its 1-based vertex indices shifted by count
	 * 
	 * @param out {@link PrintWriter} the writer to use
	 * @param type
	 * @param count
	 * @param indexes
	 */
	// ------------------------------------------------------------------------
	private void writeElement(PrintWriter out , String type, int count, int[] indexes)
	{
		// A null index list writes no line at all, not even the type prefix.
		if(indexes==null)
			return;
		
		out.print(type);
		for (int i = 0; i<indexes.length; i++){
			out.print(" ");	
			// With count 7 and local index 2 this writes 10, the 1-based position in the file.
			out.print(count+indexes[i]+1);
		}
		out.println();
	}

	/* (non-Javadoc)
	 * @see de.solvovo.cad.dex.interfaces.CADExportInterface#getExportInformation()
	 */
	// ------------------------------------------------------------------------
	public List getExportInformation() throws Exception
	{
		return exportInformation;
	}

	/* (non-Javadoc)
	 * @see de.solvovo.cad.dex.interfaces.CADExportInterface#getFileFilter()
	 */
	// ------------------------------------------------------------------------
	public String[] getFileFilter()
	{
	    // File extension first, then the description shown for it.
	    return new String[] {".obj", "Wavefront OBJ (ASCII)"};
	}

	/* (non-Javadoc)
	 * @see de.solvovo.cad.dex.interfaces.CADExportInterface#getToolName()
	 */
	// ------------------------------------------------------------------------
	public String getToolName()
	{
	    return "OBJExport";
	}

	/* (non-Javadoc)
	 * @see de.solvovo.cad.dex.interfaces.CADExportInterface#getToolDescription()
	 */
	// ------------------------------------------------------------------------
	public String getToolDescription()
	{
	    return "Exports Wavefront OBJ files";
	}

	/* (non-Javadoc)
	 * @see de.solvovo.cad.dex.interfaces.CADExportInterface#getToolVersion()
	 */
	// ------------------------------------------------------------------------
	public String getToolVersion()
	{
	    return VERSION;
	}
}
