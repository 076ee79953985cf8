package de.solvovo.cad.json;

import de.jreality.scene.IndexedFaceSet;
import de.jreality.scene.IndexedLineSet;
import de.jreality.scene.PointSet;
import de.jreality.scene.SceneGraphComponent;
import de.jreality.scene.SceneGraphNode;
import de.jreality.scene.data.Attribute;
import de.jreality.scene.data.DataList;
import de.jreality.scene.data.IntArray;
import de.solvovo.cad.core.progress.ProgressListener;
import de.solvovo.cad.core.progress.ProgressEvent;
import de.solvovo.cad.core.ModuleRegistry;
import de.solvovo.cad.core.VertexCollector;
import de.solvovo.cad.core.api.Exporter;
import de.solvovo.cad.core.SceneModel;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This class provides functionality of exporting a {@code SceneGraphComponent} to JSON format for use with three.js. <br />
 * <br />
 * The JSON model file(s) and additional files for the product structure and the bounding box are exported. The product structure related
 * information is stored in productstructure.json, the names of the JSON files and the bounding box informations are stored in models.js to be
 * used at the client-side (three.js).
 */
public class JsonExporter implements Exporter
{

	private final static String versionMajor = "1";
	private final static String versionMinor = "22";

	/**
	 * This yields "v1.22", used both for module registration and by getVersion.
	 */
	private final static String version = "v" + versionMajor + "." + versionMinor;

	/** Report to the application. Will contain items like {"Warning", "This is only a warning"}. */
	private List warnings = new ArrayList();

	/** Counts the processed faces for progress monitoring. */
	private int processedFaces;

	/** Total number faces to export for progress monitoring. */
	private int totalFaces;

	/** Listener for feedback to the user regarding the progress of the export. */
	private ProgressListener progressListener;


	/**
	 * Exports a 3D scene to JSON files which may be used by three.js to display 3D objects in a Web-Browser.
	 * 
	 * @param fileName Path of the export. A directory with this name receives the created files.
	 * @param scene The 3D scene to export. The root of the scene must be a group, the children of this group must be groups themselves,
	 *            representing the nodes of the product tree.
	 * @param progressListener Informed every 10 processed faces.
	 * @throws Exception
	 */
	public void export( String fileName , SceneModel scene , ProgressListener progressListener ) throws Exception
	{
		// A plain export always writes one JSON file per product node.
		exportScene( fileName , scene , progressListener , false );
	}


	public void exportScene( String fileName , SceneModel scene , ProgressListener progressListener , boolean mergeComponents ) throws Exception
	{
		ModuleRegistry.register( "JSON exporter " + version , "SolvovoJSONExporter.jar" );

		// Stored for the progress reporting while collecting the faces.
		this.progressListener = progressListener;

		// Check for writable destination first.
		File file = new File( fileName );
		// A path that does not exist yet passes here. The directory is created later, during the
		// first loop pass.
		if ( file.exists() && !file.canWrite() )
		{
			throw new Exception( "ERROR: File can't be opened for writing: " + fileName );
		}

		// The map is empty only when there are no product nodes and components are not merged. In
		// that case neither productstructure.json nor models.js is written.
		Map jsonFileMap = exportJsonFiles( scene , fileName , mergeComponents );
		if ( !jsonFileMap.isEmpty() )
		{
			writeProductStructure( scene , fileName + File.separator + "productstructure.json" , mergeComponents );
			// The product structure path uses a forward slash and the directory name. It is
			// relative to the directory's parent, like the map keys, for the client to load.
			writeModelsScript( jsonFileMap , scene.getBoundingBoxMin() , scene.getBoundingBoxMax() , fileName
					+ File.separator + "models.js" , file.getName() + "/productstructure.json" );
		}
		else
		{
			warnings.add( new String[] { "Warning" , "No JSON files have been created!" } );
		}
	}


	/**
	 * Writes the JSON files representing the 3D objects.
	 * 
	 * @param scene The scene to export.
	 * @param fileName Path of the directory in which the JSON files are created.
	 * @param mergeComponents If true, all the component (leaves) are merged together into one JSON file.
	 * @return Map of the written JSON file names (relative to the parent of the directory) to their node names.
	 * @throws java.lang.Exception
	 */
	private Map exportJsonFiles( SceneModel scene , String fileName , boolean mergeComponents ) throws Exception
	{
		Map jsonFileMap = new HashMap();

		SceneGraphComponent theScene = scene.getSceneRoot();
		// Files are numbered 1.json, 2.json, and so on in child order. In merged mode only 1.json
		// is written.
		int modelCount = 1;
		VertexCollector collectVis = new VertexCollector();
		ArrayList faces = new ArrayList();

		// This total covers the whole scene and is the divisor for the progress percentage.
		totalFaces = scene.countFaces( SceneModel.TRIANGLE_FACES | SceneModel.POLYGON_FACES );
		processedFaces = 0;

		// Each child component is one node of the product tree.
		List<SceneGraphComponent> children = theScene.getChildComponents();
		for ( SceneGraphComponent sgc : children )
		{
			if ( !mergeComponents )
			{
				// Now start with a new file if the components are NOT to be merged. Otherwise reuse the collectors so that they can continue
				// to aggregate the data of the components.
				collectVis = new VertexCollector();
				faces = new ArrayList();
			}

			// Points and lines are not exported, only a warning is reported for them.
			{
				// Each product node is expected to hold points, lines and faces as its children 0,
				// 1 and 2, in that order.
				PointSet points = (PointSet) sgc.getChildComponent( 0 ).getGeometry();
				if ( null != points )
				{
					warnings.add( new String[] { "Warning" , "Skip exporting points: " + points.getNumPoints() } );
				}

				IndexedLineSet lines = (IndexedLineSet) sgc.getChildComponent( 1 ).getGeometry();
				if ( null != lines )
				{
					warnings.add( new String[] { "Warning" , "Skip exporting lines: " + lines.getNumEdges() } );
				}
			}

			// The third child is the one containing the faces (triangles).
			collectFaces( sgc.getChildComponent( 2 ) , collectVis , faces );

			File dir = new File( fileName );
			if ( !dir.exists() )
			{
				boolean success = dir.mkdirs();
				if ( !success )
				{
					throw new Exception( "Failed creating directory '" + fileName + "'!" );
				}
			}

			// The node name drops everything up to the first newline and turns the remaining
			// newlines into dashes, so "Root\nA\nB" becomes "A-B". Without a newline the whole
			// name is kept.
			if ( !mergeComponents )
			{
				// If we work with multiple files we need to write the currently exported part of the 3D scene as a new file.
				String nodeName = sgc.getName().substring( sgc.getName().indexOf( "\n" ) + 1 ).replace( "\n" , "-" );
				String newFilename = fileName + File.separator + modelCount + ".json";
				writeModelFile( collectVis , faces , newFilename );

				String separator = File.separator;
				// Map keys are written inside single-quoted JavaScript strings in models.js, where
				// a backslash escapes. A doubled backslash there reads back as one, as in
				// out\\1.json.
				if ( separator.equals( "\\" ) )
					separator = separator + separator;
				jsonFileMap.put( new File( fileName ).getName() + separator + modelCount + ".json" , nodeName );

				modelCount++;
			}
		}

		if ( mergeComponents )
		{
			// All components were merged, so the complete scene is written now as one file.
			String nodeName = "Hallo";
			String newFilename = fileName + File.separator + modelCount + ".json";
			writeModelFile( collectVis , faces , newFilename );

			String separator = File.separator;
			if ( separator.equals( "\\" ) )
				separator = separator + separator;
			jsonFileMap.put( new File( fileName ).getName() + separator + modelCount + ".json" , nodeName );

			modelCount++;
		}
		return jsonFileMap;
	}


	private void writeModelFile( VertexCollector collectorV , List faces , String fileName ) throws Exception
	{
		int i;
		// Each deduplicate result holds the unique values at index 0 and, at index 1, the position
		// of each original value in that unique list.
		double[] vVecRaw = collectorV.getVertices();
		double[] vCol = collectorV.getColors();
		double[] vNor = collectorV.getNormals();
		int[] vColIdcTmp = collectorV.getIndices();
		List vPairs = VertexCollector.deduplicate( vVecRaw );
		List vVec = (List) vPairs.get( 0 );
		List vIdcRaw = (List) vPairs.get( 1 );

		List vNorPairs = VertexCollector.deduplicate( vNor );
		List vNormals = (List) vNorPairs.get( 0 );
		List vNorIdcTmp = (List) vNorPairs.get( 1 );

		List vColPairs = VertexCollector.deduplicate( vCol );
		List vColValues = (List) vColPairs.get( 0 );
		List vColIdcTmp2 = (List) vColPairs.get( 1 );

		// The header counts are triples. For example, 12 unique doubles give 4 vertices.
		int vCount = vVec.size() / 3;
		int fCount = faces.size();
		int vCoCo = vColValues.size() / 3;
		int vNrCo = vNormals.size() / 3;



		/** FILE HEADER **/

		PrintWriter pw = new PrintWriter( new FileWriter( fileName ) );
		try
		{
		pw.println( "{" );
		pw.println( "\t\"metadata\":{" );
		pw.println( "\t\t\"formatVersion\": 3," );
		pw.println( "\t\t\"fileName\"     : \"" + new File( fileName ).getName() + "\"," );
		pw.println( "\t\t\"generatedBy\"  : \"" + "SolvovoJSONExporter" + "\"," );
		pw.println( "\t\t\"vertices\"     : " + vCount + "," );
		pw.println( "\t\t\"faces\"        : " + fCount + "," );
		pw.println( "\t\t\"normals\"      : " + vNrCo + "," );
		pw.println( "\t\t\"colors\"       : " + vCoCo );
		pw.println( "\t}," );
		pw.println( "\t\"materials\":[]," );

		/** VERTICES **/

		pw.println( "\t\"vertices\":[" );
		for ( i = 0; i < vVec.size(); i = i + 3 )
		{
			// Locale.ENGLISH forces a decimal point, which JSON requires. %f writes six decimal
			// places.
			pw.format( Locale.ENGLISH , "\t\t%1$f, %2$f, %3$f" , vVec.get( i ) , vVec.get( i + 1 ) , vVec.get( i + 2 ) );
			// A comma follows every entry but the last, since JSON allows no trailing comma.
			if ( i + 3 < vVec.size() )
				pw.println( "," );
			else
				pw.println();
		}
		pw.println( "\t]," );

		pw.println( "\t\"morphTargets\":[]," );



		/** NORMALS **/

		pw.println( "\t\"normals\":[" );
		for ( i = 0; i < vNormals.size(); i = i + 3 )
		{
			pw.format( Locale.ENGLISH , "\t\t%1$f, %2$f, %3$f" ,
					vNormals.get( i ) , vNormals.get( i + 1 ) , vNormals.get( i + 2 ) );
			if ( i + 3 < vNormals.size() )
				pw.println( "," );
			else
				pw.println();
		}
		pw.println( "\t]," );



		/** COLORS **/

		pw.println( "\t\"colors\":[" );
		for ( i = 0; i < vColValues.size(); i = i + 3 )
		{
			// Colors are written as integers in 0xRRGGBB form, not as float triples.
			pw.print( "\t\t" + toRgb( ( (Double) vColValues.get( i ) ).floatValue() ,
					( (Double) vColValues.get( i + 1 ) ).floatValue() ,
					( (Double) vColValues.get( i + 2 ) ).floatValue() ) );
			if ( i + 3 < vColValues.size() )
				pw.println( "," );
			else
				pw.println();
		}
		pw.println( "\t]," );

		// This writes a single empty UV layer.
		pw.println( "\t\"uvs\":[[]]," );
		pw.println( "\t\"faces\":[" );


		/** FACES [TYPE, VERTEX_INDICES (3x), NORMAL_INDICES (3x), COLOR_INDICES (3x)] **/

		for ( i = 0; i < fCount; i++ )
		{
			int[] oldIdcs = (int[]) faces.get( i );

			// [oldIdcs] contains the index of the collected vertex, but we need the index of the vertex in the deduplicated
			// list, which is given by [vIdcRaw].
			int vI1 = (int) vIdcRaw.get( oldIdcs[0] );
			int vI2 = (int) vIdcRaw.get( oldIdcs[1] );
			int vI3 = (int) vIdcRaw.get( oldIdcs[2] );
			// Corner k of face i sits at position 3*i+k of the collector's index array, because
			// collectFaces adds exactly three vertices per face in order. This relies on the face
			// list and the collector being filled together.
			int vc1 = (int) vColIdcTmp2.get( vColIdcTmp[3 * i + 0] );
			int vc2 = (int) vColIdcTmp2.get( vColIdcTmp[3 * i + 1] );
			int vc3 = (int) vColIdcTmp2.get( vColIdcTmp[3 * i + 2] );
			// Normals are looked up through the same collector index entries as the colors. Each
			// entry is mapped through the deduplicated normal index list.
			int vn1 = (int) vNorIdcTmp.get( vColIdcTmp[3 * i + 0] );
			int vn2 = (int) vNorIdcTmp.get( vColIdcTmp[3 * i + 1] );
			int vn3 = (int) vNorIdcTmp.get( vColIdcTmp[3 * i + 2] );

			// The leading type value announces the layout of the nine indices that follow. If that
			// layout changes, this value must change with it.
			pw.printf( "\t\t160, " + vI1 + ", " + vI2 + ", " + vI3 + ", " + vn1 + ", " + vn2 + ", " + vn3 + ", "
					+ vc1 + ", " + vc2 + ", " + vc3 );
			if ( i + 1 < fCount )
				pw.println( "," );
			else
				pw.println();
		}

		pw.println( "\t]" );
		pw.println( "}" );
		}
		finally
		{
			pw.close();
		}
	}



	/**
	 * Writes the existing part list.
	 * 
	 * @param scene The tree to process.
	 * @param fileName With path.
	 * @param plainOutput If true, the product structure contains only one root node.
	 * @throws Exception
	 */
	private void writeProductStructure( SceneModel scene , String fileName , boolean plainOutput ) throws Exception
	{
		// For writing the tree is built from tree nodes first.

		DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode();
		SceneGraphComponent theScene = scene.getSceneRoot();
		// Plain output is used if only one 3D file is used for the complete model. We still have to create a product structure file,
		// but it should contain only one component.
		if ( plainOutput )
		{
			// A merged export still needs a structure file, here holding one leaf.
			rootNode.add( new DefaultMutableTreeNode( "RootNode" ) );
		}
		else
		{
			for ( SceneGraphComponent sgc : theScene.getChildComponents() )
			{
				// Name lines form a tree path. Nodes sharing a leading line, such as "Car\nBody"
				// and "Car\nWheel", end up under one "Car" folder.
				String[] buildTreePath = sgc.getName().split( "\n" );
				DefaultMutableTreeNode sn = rootNode;
				DefaultMutableTreeNode dmt;
				for ( String pn : buildTreePath )
				{
					// findChild returns the first child whose text matches, so equal names at one
					// level merge into a single node.
					if ( ( dmt = findChild( sn , pn ) ) == null )
					{
						sn.add( dmt = new DefaultMutableTreeNode( pn ) );
					}
					sn = dmt;
				}
			}
		}
		PrintWriter pw = new PrintWriter( new FileWriter( fileName ) );

		pw.println( "[" );
		// The invisible root is not written itself; its children become the top-level array
		// entries.
		writeTreeNodes( pw , rootNode , "    " );
		pw.println( "]" );

		pw.close();
	}



	/**
	 * Provides information about the bounding-box and about the JSON files (file-names and titles) to the client-side.
	 * 
	 * @param jsonFileMap
	 * @param dtVertexMin
	 * @param dtVertexMax
	 * @param fileName
	 * @param productStructureFile
	 * @throws java.lang.Exception
	 */
	private void writeModelsScript( Map jsonFileMap , double[] dtVertexMin , double[] dtVertexMax , String fileName ,
			String productStructureFile ) throws Exception
	{
		PrintWriter pw = new PrintWriter( new FileWriter( fileName ) );

		pw.println( "var jsonFileNames = {" );
		Map.Entry<String , String> entry;
		for ( Iterator it = jsonFileMap.entrySet().iterator(); it.hasNext(); )
		{
			entry = (Map.Entry) it.next();
			// Pairs follow the map's iteration order, which for a HashMap need not match the file
			// numbering.
			pw.print( "\t'" + entry.getKey() + "':'" + entry.getValue() + "'" );
			if ( it.hasNext() )
			{
				pw.println( "," );
			}
		}
		pw.println( "};" );
		pw.println( "var numberOfJSONFiles = " + jsonFileMap.size() + ";" );
		// Both bounding box arrays must hold at least three values.
		pw.println( "var boundingBoxMinimum = [" + dtVertexMin[0] + ", " + dtVertexMin[1] + ", " + dtVertexMin[2] + "];" );
		pw.println( "var boundingBoxMaximum = [" + dtVertexMax[0] + ", " + dtVertexMax[1] + ", " + dtVertexMax[2] + "];" );
		pw.println( "var productStructureFile = \"" + productStructureFile + "\";" );
		pw.close();
	}


	/**
	 * Writes the tree nodes as JSON.
	 * 
	 * @param pw PrintWriter with appropriately open stream.
	 * @param treeNode The current tree node to write.
	 * @param prefix Helper variable to indent the tree nodes.
	 */
	private void writeTreeNodes( PrintWriter pw , DefaultMutableTreeNode treeNode , String prefix )
	{
		// Try to get the direct children of this tree node
		DefaultMutableTreeNode dmtn;
		Enumeration cn = treeNode.children();
		while ( cn.hasMoreElements() )
		{
			dmtn = (DefaultMutableTreeNode) cn.nextElement();
			if ( dmtn.getChildCount() == 0 )
			{
				pw.println( prefix + "{\"title\": \"" + dmtn.getUserObject().toString() + "\", \"select\": true}"
						+ ( cn.hasMoreElements() ? "," : "" ) );
			}
			else
			{
				// Folder keys are the lowercased title with spaces removed, so "Front Axle"
				// becomes "frontaxle".
				pw.println( prefix + "{\"title\": \"" + dmtn.getUserObject().toString() + "\", \"isFolder\": true, "
						+ "\"key\": \"" + dmtn.getUserObject().toString().toLowerCase().replace( " " , "" ) + "\", \"select\": true,"
				);
				pw.println( prefix + "    \"children\": [" );
				writeTreeNodes( pw , dmtn , prefix + "    " );
				pw.println( prefix + "    ]" );
				// A comma is written only when another sibling follows.
				pw.println( prefix + "    }" + ( cn.hasMoreElements() ? "," : "" ) );
			}
		}
	}


	/**
	 * Finds in the list of children of tree node {@code treeNode} the tree node with the name given by {@code nodeName}.
	 * 
	 * @param treeNode The tree node to search in.
	 * @param nodeName The string which should match the name of the child tree node.
	 * @return The child tree node with name {@code nodeName} from the children of {@code treeNode} or {@code null}.
	 */
	private DefaultMutableTreeNode findChild( DefaultMutableTreeNode treeNode , String nodeName )
	{
		DefaultMutableTreeNode dmtn;
		Enumeration cn = treeNode.children();
		while ( cn.hasMoreElements() )
		{
			if ( ( dmtn = (DefaultMutableTreeNode) cn.nextElement() ).getUserObject().toString().equals( nodeName ) )
			{
				return dmtn;
			}
		}
		return null;
	}


	// Collects the triangles of the given component: for each corner the coordinate, the color and the face normal are
	// added to the collector, and the resulting vertex indices are stored as a face.
	private void collectFaces( SceneGraphComponent vo , VertexCollector collector , List faces )
	{
		IndexedFaceSet ifs = (IndexedFaceSet) vo.getGeometry();

		if ( ifs != null )
		{
			double[] ifsCoords = (double[]) ifs.getVertexAttributes( Attribute.COORDINATES ).toDoubleArray( null );
			DataList triaColAttrList;
			DataList indices = ifs.getFaceAttributes( Attribute.INDICES );
			DataList vertCoAttrList = ifs.getFaceAttributes( Attribute.COLORS );
			// Face colors take precedence. Vertex colors are used only when the faces carry none.
			if ( vertCoAttrList == null )
			{
				vertCoAttrList = ifs.getVertexAttributes( Attribute.COLORS );
			}
			triaColAttrList = vertCoAttrList;
			double[] triaColData = (double[]) triaColAttrList.toDoubleArray( null );
			double[] ifsNormals = (double[]) ifs.getFaceAttributes( Attribute.NORMALS ).toDoubleArray( null );

			// At this point we simply check if the vertex lists are the same size as the color lists. This is the case if we have colors
			// per vertex and not only per triangle.
			boolean perVertex = ( ifsCoords.length == triaColData.length ? true : false );

			// Progress is reported on faces 1, 11, 21 and so on, as processed*50/total. For
			// example, 201 of 1000 faces gives 10. The counter only advances while a listener is
			// set.
			for ( int i = 0; i < ifs.getNumFaces(); i++ )
			{
				// progress monitoring of this method
				if ( ( progressListener != null ) && ( processedFaces++ % 10 == 0 ) )
				{
					// Reported every 10 faces; this part covers at most 50% of the progress.
					progressListener.progressChanged( new ProgressEvent( (byte) (int) ( processedFaces * 50.0 / totalFaces ) ) );
				}


				// Get the vertex indices of the current triangle.
				IntArray ia = (IntArray) indices.get( i );
				// Indices are scaled by 3 to address the flat xyz arrays. Only the first three
				// indices of a face are read, so every face is treated as a triangle.
				int vi0 = ia.getValueAt( 0 ) * 3;
				int vi1 = ia.getValueAt( 1 ) * 3;
				int vi2 = ia.getValueAt( 2 ) * 3;

				// Now set the current color of this vertex...
				double[] color0 = null;
				double[] color1 = null;
				double[] color2 = null;
				// Colors count as per vertex only when the color array is exactly as long as the
				// coordinate array. Otherwise one color per face is assumed.
				if ( perVertex )
				{
					color0 = new double[] { triaColData[vi0] , triaColData[vi0 + 1] , triaColData[vi0 + 2] };
					color1 = new double[] { triaColData[vi1] , triaColData[vi1 + 1] , triaColData[vi1 + 2] };
					color2 = new double[] { triaColData[vi2] , triaColData[vi2 + 1] , triaColData[vi2 + 2] };
				}
				else
				{
					color0 = new double[] { triaColData[i * 3] , triaColData[i * 3 + 1] , triaColData[i * 3 + 2] };
					color1 = color0;
					color2 = color0;
				}



				// Next get the normal of the triangle...
				int vin = i * 3;


				// ... so we can now store the coordinate, the corresponding color and the normal in the collector.
				int v1 = collector.addVertex(
						ifsCoords[vi0] , ifsCoords[vi0 + 1] , ifsCoords[vi0 + 2] ,
						color0[0] , color0[1] , color0[2] ,
						ifsNormals[vin + 0] , ifsNormals[vin + 1] , ifsNormals[vin + 2] );
				// All three corners get the same face normal, read from position i*3 of the flat
				// face-normal array.
				int v2 = collector.addVertex(
						ifsCoords[vi1] , ifsCoords[vi1 + 1] , ifsCoords[vi1 + 2] ,
						color1[0] , color1[1] , color1[2] ,
						ifsNormals[vin + 0] , ifsNormals[vin + 1] , ifsNormals[vin + 2] );
				int v3 = collector.addVertex(
						ifsCoords[vi2] , ifsCoords[vi2 + 1] , ifsCoords[vi2 + 2] ,
						color2[0] , color2[1] , color2[2] ,
						ifsNormals[vin + 0] , ifsNormals[vin + 1] , ifsNormals[vin + 2] );


				// Store the vertex indices as a face.
				faces.add( new int[] { v1, v2, v3 } );
			}
		}
	}



	/**
	 * Gets an RGB color in integer format from given float values (0.0 - 1.0).
	 * 
	 * @param r Floating point value red.
	 * @param g Floating point value green.
	 * @param b Floating point value blue.
	 * @return The color as 0xRRGGBB.
	 */
	public static int toRgb( float r , float g , float b )
	{
		// Values are not clamped, and the cast truncates, so 0.5 gives 127. The & 0xFF keeps only
		// the low byte, so 2.0 gives 254. The alpha byte is cleared again, so r=1, g=0.5, b=0
		// gives 0xFF7F00 and the result is never negative.
		return ( ( 0xFF000000 ) |
				( ( ( (int) ( r * 255 ) ) & 0xFF ) << 16 ) |
				( ( ( (int) ( g * 255 ) ) & 0xFF ) << 8 ) |
				( ( ( (int) ( b * 255 ) ) & 0xFF ) << 0 ) ) & 0x00FFFFFF;
	}


	/**
	 * Returns the warnings.
	 */
	public List getWarnings() throws Exception
	{
		// Warnings accumulate across exports on the same instance, because nothing in this class
		// clears the list.
		return warnings;
	}


	/**
	 * Provides the file extension for the exported JSON file type.
	 * 
	 * @return File-extension and filter description in an array of strings.
	 */
	public String[] getFileFilters()
	{
		return new String[] { ".json" , "JSON (three.js)" };
	}


	/**
	 * Identifies this class within the application.
	 */
	public String getExportName()
	{
		return "JSONExport";
	}


	/**
	 * Enables meaningful feedback to the user within the application.
	 */
	public String getDescription()
	{
		return "Exports JSON files (for three.js)";
	}


	/**
	 * Enables meaningful feedback to the user within the application.
	 */
	public String getVersion()
	{
		return version;
	}
}
