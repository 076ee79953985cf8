package de.solvovo.cad.json;

import de.jreality.scene.IndexedFaceSet;
import de.jreality.scene.IndexedLineSet;
import de.jreality.scene.PointSet;
import de.jreality.scene.SceneGraphComponent;
import de.jreality.scene.SceneGraphNode;
import de.jreality.scene.data.Attribute;
import de.jreality.scene.data.DataList;
import de.jreality.scene.data.IntArray;
import de.solvovo.cad.core.ExportLog;
import de.solvovo.cad.core.ExportScene;
import de.solvovo.cad.core.JtMetadata;
import de.solvovo.cad.core.MeshBuilder;
import de.solvovo.cad.core.api.FileExporter;
import de.solvovo.cad.progress.ProgressEvent;
import de.solvovo.cad.progress.ProgressListener;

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
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This class exports CAD data as JSON data for three.js.
 */
public class JsonExporter implements FileExporter {

	/** Version string of this exporter. */
	private static final String VERSION = "v1.24a";
	
    /** Messages to return to the calling application. */
    private List messages =  new ArrayList<>();

	/** Line separator. */
	private final String NEWLINE = System.getProperty("line.separator");

	/** Handler for progress messages. */
  private ProgressListener progressListener;

  /** Number of processed faces. */
	private int processedFaces;

  /** Number of faces to be processed. */
  private int totalFaces;

	
	/**
	 * Exports a JSON file.
	 *
	 * @param fileDirectory Name of the output folder
	 * @param exportScene Scene containing the jReality root node
	 * @param progressListener Handler for progress messages (if not null)
	 * @throws java.lang.Exception All Exceptions that can occur
	 */
	public void export(String fileDirectory, ExportScene exportScene, ProgressListener progressListener) throws Exception {
              exportMode(fileDirectory, exportScene, progressListener, false);
  }

    /**
	 * Converts the CAD data to JSON files.
	 *
	 * @param fileDirectory Name of the output folder
	 * @param exportScene Scene containing the jReality root node
	 * @param progressListener Handler for progress messages (if not null)
     * @param singleJSON <code>true</code> if only one JSON file for the whole model shall be created
	 * @throws java.lang.Exception All Exceptions that can occur
	 */
	public void exportMode(String fileDirectory, ExportScene exportScene, ProgressListener progressListener, boolean singleJSON) throws Exception {
      exportAll(fileDirectory, exportScene, progressListener, singleJSON, null, null);
  }

    /**
	 * Converts the CAD data to JSON files, the models script, the product structure and the metadata file.
	 *
	 * @param fileDirectory Name of the output folder
	 * @param exportScene Scene containing the jReality root node
	 * @param progressListener Handler for progress messages (if not null)
     * @param singleJSON <code>true</code> if only one JSON file for the whole model shall be created
     * @param mapr Map collecting the file contents instead of writing files (may be null)
     * @param jtMetadata Metadata to be written (may be null)
	 * @throws java.lang.Exception All Exceptions that can occur
	 */
	public void exportAll(String fileDirectory, ExportScene exportScene, ProgressListener progressListener, boolean singleJSON, Map mapr, JtMetadata jtMetadata) throws Exception {
    ExportLog.logModule("JSON exporter " +VERSION, "SolvovoJSONExporter.jar");
    this.progressListener = progressListener;
    File file = new File(fileDirectory);
    // When contents are collected in mapr, nothing is written to disk, so the writability check is
    // skipped.
    if ((mapr == null)  &&  (file.exists())  &&  (!file.canWrite()))
      throw new Exception("ERROR: File can't be opened for writing: " +fileDirectory);

    // Create JSON files for the geometries.
    Map<String, String> output = writeFiles(exportScene, fileDirectory, singleJSON, mapr);

    // The map can only be empty when files are written per component and the root has no child
    // components. In that case no companion files are written.
    if (!output.isEmpty()) {

      // Create the product structure file.
      writeProductStructure(exportScene, fileDirectory +File.separator +"productstructure.json", singleJSON, mapr);

      // Create the models JavaScript file.
      writeModelsJs(output, exportScene.getBoundingBoxMinimum(), exportScene.getBoundingBoxMaximum(), fileDirectory +File.separator +"models.js",
        file.getName() +"/productstructure.json", mapr);

      // Write metadata file.
      writeMetadata(jtMetadata, fileDirectory +File.separator +"metadata.json", mapr);
    }
    else
      messages.add(new String[]{"Warning", "No JSON files have been created!"});
  }


    /**
	 * Converts the CAD data to JSON files.
	 *
	 * @param exportScene Scene containing the jReality root node
	 * @param fileDirectory Name of the output folder
     * @param singleJSON <code>true</code> if only one JSON file for the whole model shall be created
     * @param mapr Map collecting the file contents instead of writing files (may be null)
     * @return Map of JSON file names to model names
	 * @throws java.lang.Exception All Exceptions that can occur
	 */
	private Map<String, String> writeFiles(ExportScene exportScene, String fileDirectory, boolean singleJSON, Map mapr) throws Exception {

		// Map containing file names and description.
		Map<String, String> output = new HashMap<>();

		// Geometry files are numbered from 1 in wrapper order, giving 1.json, 2.json and so on.
		int fileCounter = 1;

		// Getting the SceneGraph root node.
		SceneGraphComponent jRealityRootNode = exportScene.getRootNode();
                
    MeshBuilder meshBuilder = new MeshBuilder();
    List<int []> faceIdentifiers = new ArrayList<>();

    // Collect some data.
		totalFaces = exportScene.countFaces(ExportScene.INVISIBLE | ExportScene.FACES);
		// These counters are fields because collectFaces advances them across every wrapper.
		processedFaces = 0;

		for (SceneGraphComponent jRealityWrapperNode : (List<SceneGraphComponent>) jRealityRootNode.getChildComponents()) {
      // In single-file mode the builder and the face list are shared by all wrappers, so every
      // face ends up in the one file written after the loop. Otherwise both are reset for each
      // wrapper.
      if (!singleJSON) {
				meshBuilder = new MeshBuilder();
        faceIdentifiers = new ArrayList<>();
      }
      PointSet pointSet = (PointSet) jRealityWrapperNode.getChildComponent(0).getGeometry();
			if (pointSet != null)
        messages.add(new String[]{"Warning", "Skip exporting points: " +pointSet.getNumPoints()});
			IndexedLineSet lineSet = (IndexedLineSet) jRealityWrapperNode.getChildComponent(1).getGeometry();
			if (lineSet != null)
        messages.add(new String[]{"Warning", "Skip exporting lines: " +lineSet.getNumEdges()});

			collectFaces(jRealityWrapperNode.getChildComponent(2), meshBuilder, faceIdentifiers);
			// Create the output directory (unless the contents are collected in a map).
			File directory = new File(fileDirectory);
			// The directory is created only when contents go to disk. Existing directories are
			// reused.
			if (mapr == null  &&  (!directory.exists())  &&  (!directory.mkdirs()))
				throw new Exception("Failed creating directory '" +fileDirectory +"'!");

			if (!singleJSON) {
				// The text before the first newline is dropped and the remaining newlines become
				// dashes, so "A\nB\nC" gives "B-C". A name without a newline is kept whole,
				// because indexOf returns -1.
				String modelFileName = jRealityWrapperNode.getName().substring(jRealityWrapperNode.getName().indexOf("\n") +1).replace("\n", "-");
				String fileName = (fileCounter++) +".json";

				writeGeometry(meshBuilder, faceIdentifiers, fileDirectory +File.separator +fileName, mapr);

				String fileSeparator = File.separator;
				// The key is written into a single-quoted JavaScript string in models.js. A lone
				// backslash there would start an escape sequence, so on Windows it is doubled.
				if (fileSeparator.equals("\\"))
					fileSeparator += fileSeparator;
				output.put(new File(fileDirectory).getName() +fileSeparator +fileName, modelFileName);
			}
		}
		if (singleJSON) {
			// The single-file model name is used as it stands.
			String modelFileName = "Hallo";
			String fileName = (fileCounter++) +".json";

			writeGeometry(meshBuilder, faceIdentifiers, fileDirectory +File.separator +fileName, mapr);

			String fileSeparator = File.separator;
			if (fileSeparator.equals("\\"))
				fileSeparator += fileSeparator;
			output.put(new File(fileDirectory).getName() +fileSeparator +fileName, modelFileName);
		}
		return output;
	}


	/**
	 * Writes the geometry data of one JSON file.
	 *
	 * @param meshBuilder Geometry data
     * @param faceIdentifiers List with face identifiers
	 * @param fileName Name of the JSON file
     * @param mapr Map collecting the file contents instead of writing files (may be null)
	 * @throws Exception if something fails
	 */
	private void writeGeometry(MeshBuilder meshBuilder, List faceIdentifiers, String fileName, Map mapr) throws Exception {

		// Vertices (with redundant indices).
		double[] vertices = meshBuilder.getVertices();
		double[] colors = meshBuilder.getColors();
		double[] normals = meshBuilder.getNormals();

		// Face vertices / colors / normals (with indices).
		int[] faceIndices = meshBuilder.getFaceIndices();

		// Build list with distinct vertices.
		List listsVertices = MeshBuilder.buildDistinctList(vertices);
      // buildDistinctList returns a pair: element 0 holds the deduplicated component values, and
      // element 1 maps each original entry to its index in that list.
      List<Double> valuesVertices = (List<Double>) listsVertices.get(0);
      List<Integer> indicesVertices = (List<Integer>) listsVertices.get(1);

		// Build list with distinct normals.
		List listsNormals = MeshBuilder.buildDistinctList(normals);
		@SuppressWarnings("unchecked")
      List<Double> valuesNormals = (List<Double>) listsNormals.get(0);
		@SuppressWarnings("unchecked")
      List<Integer> indicesNormals = (List<Integer>) listsNormals.get(1);

		// Build list with distinct colors.
		List listsColors = MeshBuilder.buildDistinctList(colors);
		@SuppressWarnings("unchecked")
      List<Double> valuesColors = (List<Double>) listsColors.get(0);
		@SuppressWarnings("unchecked")
      List<Integer> indicesColors = (List<Integer>) listsColors.get(1);

		// Statistics
		int numberOfVertices = valuesVertices.size() / 3;
		// The face count comes from faceIdentifiers, so faceIndices must contain three entries per
		// face in the same order.
		int numberOfFaces = faceIdentifiers.size();
		int numberOfColors = valuesColors.size() / 3;
		int numberOfNormals = valuesNormals.size() / 3;

		// Write JSON data.
		StringBuffer buffer = new StringBuffer();
		buffer.append("{").append(NEWLINE);
		buffer.append("\t\"metadata\":{").append(NEWLINE);
		buffer.append("\t\t\"formatVersion\": 3,").append(NEWLINE);
		buffer.append("\t\t\"fileName\"     : \"" +new File(fileName).getName() +"\",").append(NEWLINE);
		buffer.append("\t\t\"generatedBy\"  : \"SolvovoJSONExporter\",").append(NEWLINE);
		buffer.append("\t\t\"vertices\"     : " +numberOfVertices +",").append(NEWLINE);
		buffer.append("\t\t\"faces\"        : " +numberOfFaces +",").append(NEWLINE);
		buffer.append("\t\t\"normals\"      : " +numberOfNormals +",").append(NEWLINE);
		buffer.append("\t\t\"colors\"       : " +numberOfColors).append(NEWLINE);
		buffer.append("\t},").append(NEWLINE);
		buffer.append("\t\"materials\":[],").append(NEWLINE);
    buffer.append("\t\"vertices\":[").append(NEWLINE);
		for (int i = 0;  i < valuesVertices.size();  i += 3) {
			// Locale.ENGLISH keeps a decimal point instead of a locale comma, which JSON requires.
			// %f writes six decimals.
			buffer.append(String.format(Locale.ENGLISH, "\t\t%1$f, %2$f, %3$f", valuesVertices.get(i), valuesVertices.get(i + 1), valuesVertices.get(i + 2)));
			if (i + 3 < valuesVertices.size())
				buffer.append(",").append(NEWLINE);
			else
				buffer.append(NEWLINE);
		}
		buffer.append("\t],").append(NEWLINE);
    buffer.append("\t\"morphTargets\":[],").append(NEWLINE);
    buffer.append("\t\"normals\":[").append(NEWLINE);
		for (int i = 0;  i < valuesNormals.size();  i += 3) {
			buffer.append(String.format(Locale.ENGLISH, "\t\t%1$f, %2$f, %3$f", valuesNormals.get(i), valuesNormals.get(i + 1), valuesNormals.get(i + 2)));
			if (i + 3 < valuesNormals.size())
				buffer.append(",").append(NEWLINE);
			else
				buffer.append(NEWLINE);
		}
		buffer.append("\t],").append(NEWLINE);
		buffer.append("\t\"colors\":[").append(NEWLINE);
		for (int i = 0;  i < valuesColors.size();  i += 3) {
			buffer.append("\t\t" +toRgbHex((float) valuesColors.get(i).doubleValue(), (float) valuesColors.get(i + 1).doubleValue(), (float) valuesColors.get(i + 2).doubleValue()));
			if (i + 3 < valuesColors.size())
				buffer.append(",").append(NEWLINE);
			else
				buffer.append(NEWLINE);
		}
		buffer.append("\t],").append(NEWLINE);
    buffer.append("\t\"uvs\":[[]],").append(NEWLINE);

		// Convert faces data with redundant data to indexed data.
		buffer.append("\t\"faces\":[").append(NEWLINE);
    for (int i = 0;  i < numberOfFaces;  i++) {
			int[] current = (int[]) faceIdentifiers.get(i);

      // Get vertices of each triangle.
      int vertex0 = indicesVertices.get(current[0]);
      int vertex1 = indicesVertices.get(current[1]);
      int vertex2 = indicesVertices.get(current[2]);
			// Get color indices of each triangle side.
			int color0 = indicesColors.get(faceIndices[i*3]);
			int color1 = indicesColors.get(faceIndices[i*3+1]);
			int color2 = indicesColors.get(faceIndices[i*3+2]);
			// Get normal indices of each triangle side.
			int normal0 = indicesNormals.get(faceIndices[i*3]);
			int normal1 = indicesNormals.get(faceIndices[i*3+1]);
			int normal2 = indicesNormals.get(faceIndices[i*3+2]);


				// Each face record is the leading 160, then three vertex indices, three normal
				// indices and three color indices, in that order. All nine indices point into the
				// distinct lists written above, not into the MeshBuilder arrays.
				buffer.append(String.format("\t\t160, " + vertex0 + ", " + vertex1 + ", " + vertex2 + ", " + normal0 + ", " + normal1 + ", " + normal2 + ", " + color0 + ", " + color1 + ", " + color2));

			if (i+1 < numberOfFaces)
				buffer.append(",").append(NEWLINE);
			else
				buffer.append(NEWLINE);
		}
		buffer.append("\t]").append(NEWLINE);
		buffer.append("}").append(NEWLINE);


		// With a map, the full output path becomes the key and the JSON text the value.
		if (mapr == null) {
			PrintWriter writer = new PrintWriter(new FileWriter(fileName));
			writer.print(buffer.toString());
			writer.close();
		}
		else
			mapr.put(fileName, buffer.toString());
    }


	/**
	 * Writes the file containing the product structure of the model.
	 *
	 * @param exportScene Scene containing the jReality root node
	 * @param dataFile Name of the product structure file
	 * @param singleJSON <code>true</code> if only one JSON file for the whole model shall be created
     * @param mapr Map collecting the file contents instead of writing files (may be null)
	 * @throws Exception All Exceptions that can occur
	 */
	private void writeProductStructure(ExportScene exportScene, String dataFile, boolean singleJSON, Map mapr) throws Exception {

		// Build the product structure as Java Swing tree.
		DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode();
		SceneGraphComponent jRealityRootNode = exportScene.getRootNode();
    if (singleJSON)
		  rootNode.add(new DefaultMutableTreeNode("RootNode"));
    else {
		  for (SceneGraphComponent jRealityNode : jRealityRootNode.getChildComponents()) {
			  // Each node name is a newline-separated path. Paths sharing a prefix merge into one
			  // branch, so "A\nB" and "A\nC" give A with children B and C.
			  String[] segments = jRealityNode.getName().split("\n");
			  DefaultMutableTreeNode parentNode = rootNode;
			  for (String segment : segments) {
				  // Reuses an existing child with the same label, so repeated segments do not
				  // create duplicate siblings.
				  DefaultMutableTreeNode nextParentNode = findChild(parentNode, segment);
				  if (nextParentNode == null) {
            nextParentNode = new DefaultMutableTreeNode(segment);
            parentNode.add(nextParentNode);
          }
          parentNode = nextParentNode;
			  }
		  }
    }

		// Create simple tree structure file.
		StringBuffer buffer = new StringBuffer();
		buffer.append("[").append(NEWLINE);
		appendTree(buffer, rootNode, "    ");
		buffer.append("]").append(NEWLINE);

    if (mapr == null) {
		    PrintWriter writer = new PrintWriter(new FileWriter(dataFile));
		    writer.print(buffer.toString());
		    writer.close();
    }
    else
      mapr.put(dataFile, buffer.toString());

	}


    /**
	 * Generates the Java script file with some model properties.
	 *
	 * @param listOfFiles List of JSON files
	 * @param topCorner Minimum corner of the bounding box
	 * @param bottomCorner Maximum corner of the bounding box
	 * @param dataFile Name of the output file
	 * @param productStructureFile Name of the JSON file containing the product structure
     * @param mapr Map collecting the file contents instead of writing files (may be null)
	 * @throws Exception All Exceptions that can occur
	 */
	private void writeModelsJs(Map listOfFiles, double[] topCorner, double[] bottomCorner, String dataFile, String productStructureFile, Map mapr) throws Exception {

		// Create the models JavaScript file.
		StringBuffer buffer = new StringBuffer();
		buffer.append("var jsonFileNames = {").append(NEWLINE);
		Set<Map.Entry<String, String>> entrySet = listOfFiles.entrySet();
		Iterator it = entrySet.iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry)it.next();
			// The entry is written as 'path':'model name'. There is no comma after the last entry.
			buffer.append("\t'" +entry.getKey() +"':'" +escapeText(String.valueOf(entry.getValue()), "'") +"'");
			if (it.hasNext())
				buffer.append(",").append(NEWLINE);
		}
		buffer.append("};").append(NEWLINE);

		buffer.append("var numberOfJSONFiles = " +listOfFiles.size() +";").append(NEWLINE);
		// topCorner is the bounding box minimum and bottomCorner the maximum.
		buffer.append("var boundingBoxMinimum = [" +topCorner[0] +", " +topCorner[1] +", " +topCorner[2] + "];").append(NEWLINE);
		buffer.append("var boundingBoxMaximum = [" +bottomCorner[0] +", " +bottomCorner[1] +", " +bottomCorner[2] + "];").append(NEWLINE);
		buffer.append("var productStructureFile = \"" +productStructureFile +"\";").append(NEWLINE);

    if (mapr == null) {
		    PrintWriter writer = new PrintWriter(new FileWriter(dataFile));
		    writer.print(buffer.toString());
		    writer.close();
    }
    else
      mapr.put(dataFile, buffer.toString());
	}


    /**
	 * Writes the metadata file.
	 *
	 * @param jtMetadata Metadata bundle
	 * @param dataFile Name of the metadata file
     * @param mapr Map collecting the file contents instead of writing files (may be null)
	 * @throws Exception All Exceptions that can occur
	 */
	private void writeMetadata(JtMetadata jtMetadata, String dataFile, Map mapr) throws Exception {
    // Without metadata, no metadata file or map entry is produced.
    if (jtMetadata == null)
      return;

		StringBuffer buffer = new StringBuffer();
		buffer.append("[").append(NEWLINE);
		appendProductNode(buffer, jtMetadata, true, "    ");
		buffer.append("]").append(NEWLINE);

    if (mapr == null) {
		    PrintWriter writer = new PrintWriter(new FileWriter(dataFile));
		    writer.print(buffer.toString());
		    writer.close();
    }
    else
      mapr.put(dataFile, buffer.toString());
  }


	/**
	 * Recursive routine for building the tree structure strings.
	 *
	 * @param buffer Will contain the tree structure as string
	 * @param parentNode Parent node of the Java swing tree
	 * @param indent Indentation within the JSON tree
	 */
	private void appendTree(StringBuffer buffer, DefaultMutableTreeNode parentNode, String indent) {
    Enumeration enumeration = parentNode.children();
		while (enumeration.hasMoreElements()) {
			DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode) enumeration.nextElement();
			if (currentNode.getChildCount() == 0) {
        // The comma is decided after the current child is taken, so the last child of each level
        // gets none.
        buffer.append(indent +"{\"title\": \"" +escapeText(currentNode.getUserObject().toString(), "\"") +"\", \"select\": true}" +(enumeration.hasMoreElements() ? "," : "")).append(NEWLINE);
      }
			else {
        // The key is the lower-cased title with spaces removed.
        buffer.append(indent +"{\"title\": \"" +escapeText(currentNode.getUserObject().toString(), "\"") +"\", \"isFolder\": true, \"key\": \"" +escapeText(currentNode.getUserObject().toString().toLowerCase().replace(" ", ""), "\"") +"\", \"select\": true,").append(NEWLINE);
        buffer.append(indent +"    \"children\": [").append(NEWLINE);
				appendTree(buffer, (DefaultMutableTreeNode) currentNode, indent +"    ");
        buffer.append(indent +"    ]").append(NEWLINE);
        buffer.append(indent +"    }" +(enumeration.hasMoreElements() ? "," : "")).append(NEWLINE);
			}
		}
	}


  /**
	 * Recursive routine for generating the product structure tree.
	 * 
	 * @param buffer Will contain the tree structure as string
	 * @param jtMetadata Metadata of the current node
	 * @param lastNode <code>true</code> if the description of the current node is the last in the list
	 * @param indent Indention as string
	 */
	private void appendProductNode(StringBuffer buffer, JtMetadata jtMetadata, boolean lastNode, String indent) {
		int numberOfChildren = jtMetadata.getChildCount();
    String id = jtMetadata.getIdPath();

    if (id != null) {
      String[] parts = id.split("\n");
  		// Only the last newline-separated segment of the id path is written.
  		id = parts[parts.length - 1];
    }

    // Metadata of current node.
    buffer.append(indent +"{\"name\":\"" +escapeText(String.valueOf(jtMetadata.getName()), "\"") +"\", \"id\":\"" +escapeText(String.valueOf(id), "\"") +"\", \"properties\":{" +encodeProperties(jtMetadata.getProperties()) +"}, \"attributes\":{" +encodeProperties(jtMetadata.getAttributes()) +"}, \"remarks\":{" +encodeProperties(jtMetadata.getRemarks()) +"}, \"children\":[").append(NEWLINE);

    // Metadata of next level more down.
    for (int i = 0;  i < numberOfChildren;  i++)
	    appendProductNode(buffer, jtMetadata.getChild(i), i == numberOfChildren - 1, indent +"    ");
    // lastNode suppresses the comma after the final sibling, and the top-level call passes true.
    buffer.append(indent +"]}" +(lastNode ? "" : ",")).append(NEWLINE);
  }


	/**
	 * Finds a node of the Java Swing tree with the given name as user object.
	 *
	 * @param parentNode Parent node
	 * @param label Label to be searched
	 * @return Next Node or <code>null</code>
	 */
	private DefaultMutableTreeNode findChild(DefaultMutableTreeNode parentNode, String label) {
    Enumeration enumeration = parentNode.children();
		while (enumeration.hasMoreElements()) {
			DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode) enumeration.nextElement();
			if (currentNode.getUserObject().toString().equals(label))
				return currentNode;
		}
		return null;
	}


  /**
   * Escapes backslashes, the given quote character and control characters for a string literal.
   *
   * @param text Text to be escaped
   * @param quote Quote character enclosing the literal
   * @return Escaped text
   */
  private static String escapeText(String text, String quote) {
    String value = text.replace("\\", "\\\\").replace(quote, "\\" +quote);
    return value.replace("\t", "\\t").replace("\r", "\\r").replace("\n", "\\n").replace("\f", "\\f").replace("\b", "\\b");
  }


  /**
   * Helper method for encoding properties.
   *
   * @param properties Map containing the properties
   * @return Encoded text
   */
  private String encodeProperties(Map<String, String> properties) {

    if (properties.size() == 0)
      return "";

    StringBuffer ret = new StringBuffer();
    for (Map.Entry<String, String> entry : properties.entrySet()) {
		  String key = entry.getKey();
		  String value = entry.getValue();
      if (value != null) {
        String oldValue = value;
        // Backslashes must be escaped first. Otherwise the backslashes added by the later
        // replacements would be doubled as well.
        value = value.replace("\\", "\\\\");
        value = value.replace("\"", "\\\"");
        value = value.replace("\t", "\\t");
        value = value.replace("\r", "\\r");
        value = value.replace("\n", "\\n");
        value = value.replace("\f", "\\f");
        value = value.replace("\b", "\\b");
        if (!oldValue.equals(value))
          messages.add(new String[]{"Warning", "Replaced special characters: " +oldValue +" -> " +value});
      }
			ret.append("\"").append(key).append("\"").append(":").append("\"").append(value).append("\"").append(",");
		}

		// Removes the trailing comma after the last pair. The empty-map return above is required,
		// because on an empty buffer this call would throw StringIndexOutOfBoundsException.
		ret.deleteCharAt(ret.length() - 1);
    return ret.toString();
  }




    /**
	 * Collects the triangles from the current geometry set.
	 *
	 * @param sceneGraphComponent Child node in the jReality tree
	 * @param meshBuilder Collection of vertices, normals, colors, etc
	 * @param faceIdentifiers List of face identifiers which contain triplets of vertex
	 * locations, normal locations, and color location which has been created by MeshBuilder
	 */
	private void collectFaces(SceneGraphComponent sceneGraphComponent, MeshBuilder meshBuilder, List faceIdentifiers) {

		IndexedFaceSet indexedFaceSet = (IndexedFaceSet) sceneGraphComponent.getGeometry();
		if (indexedFaceSet != null) {

			// Get raw data.
			double[] vertexData = indexedFaceSet.getVertexAttributes(Attribute.COORDINATES).toDoubleArray(null);
			DataList faceData = indexedFaceSet.getFaceAttributes(Attribute.INDICES);
			DataList colorRawData = indexedFaceSet.getFaceAttributes(Attribute.COLORS);
			// Without face colors use the vertex colors.
			if (colorRawData == null) {
				// When there are no face colors, the vertex colors are used instead.
				colorRawData = indexedFaceSet.getVertexAttributes(Attribute.COLORS);
			}
			double[] colorData = colorRawData.toDoubleArray(null);
			double[] normalData = indexedFaceSet.getFaceAttributes(Attribute.NORMALS).toDoubleArray(null);

			// Colors are given per vertex if there are as many color components as coordinates.
			boolean perVertex = vertexData.length == colorData.length;

			// Collect data for each face.
			for (int i= 0;  i < indexedFaceSet.getNumFaces();  i++) {

				// Update progress bar (every 10th step)
				if (progressListener != null  &&  processedFaces++%10 == 0) {
					// This pass reports progress only in the range 0–50. For example, with 200
					// faces the event at face 101 shows 25.
					ProgressEvent dpe = new ProgressEvent((byte)(50.0 * processedFaces / totalFaces));
					progressListener.onProgress(dpe);
				}

				// Vertex number within vertexData array.
				IntArray vertexIndices = (IntArray) faceData.get(i);

				// Index of current vertex for each x, y, and z components within vertexData array.
				int vertexIndex0 = 3 * vertexIndices.getValueAt(0);
				int vertexIndex1 = 3 * vertexIndices.getValueAt(1);
				int vertexIndex2 = 3 * vertexIndices.getValueAt(2);

				// Every vertex has its own color to convert individual colors of the CAD model to JSON data.
				double[] c0 = null;
				double[] c1 = null;
				double[] c2 = null;

				// Get colors for each vertex.
				if (perVertex) {
					c0 = new double[]{colorData[vertexIndex0], colorData[vertexIndex0 + 1], colorData[vertexIndex0 + 2]};
					c1 = new double[]{colorData[vertexIndex1], colorData[vertexIndex1 + 1], colorData[vertexIndex1 + 2]};
					c2 = new double[]{colorData[vertexIndex2], colorData[vertexIndex2 + 1], colorData[vertexIndex2 + 2]};
				}
				// Use the color of the face for the whole facet.
				else {
					int faceColorIndex = i * (colorData.length / indexedFaceSet.getNumFaces());
					c0 = new double[]{colorData[faceColorIndex], colorData[faceColorIndex + 1], colorData[faceColorIndex + 2]};
					c1 = c0;
					c2 = c0;
				}

				// Normals are read per face, so all three corners of a face get the same normal.
				int normalsIndex = 3 * i;
				int normalsIndex0 = meshBuilder.addVertex(vertexData[vertexIndex0 + 0], vertexData[vertexIndex0 + 1], vertexData[vertexIndex0 + 2],
					c0[0], c0[1], c0[2],
					normalData[normalsIndex], normalData[normalsIndex + 1], normalData[normalsIndex + 2]);
				int normalsIndex1 = meshBuilder.addVertex(vertexData[vertexIndex1 + 0], vertexData[vertexIndex1 + 1], vertexData[vertexIndex1 + 2],
					c1[0], c1[1], c1[2],
					normalData[normalsIndex], normalData[normalsIndex + 1], normalData[normalsIndex + 2]);
				int normalsIndex2 = meshBuilder.addVertex(vertexData[vertexIndex2 + 0], vertexData[vertexIndex2 + 1], vertexData[vertexIndex2 + 2],
					c2[0], c2[1], c2[2],
					normalData[normalsIndex], normalData[normalsIndex + 1], normalData[normalsIndex + 2]);
				faceIdentifiers.add(new int[]{normalsIndex0, normalsIndex1, normalsIndex2});
			}
		}
	}


	/**
	 * Returns the hex value of the RGB color.
	 * 
	 * @param r Red (range: 0.0 - 1.0)
	 * @param g Green (range: 0.0 - 1.0)
	 * @param b Blue (range: 0.0 - 1.0)
	 * @return Color.
	 */
	public static int toRgbHex(float r, float g, float b) {
      // The alpha bits set here are removed again by the final mask, so the result is a 24-bit RGB
      // int. Each channel is truncated, not rounded: r=1, g=0.5, b=0 gives 255, 127, 0, which is
      // 0xFF7F00 = 16744192. Inputs outside 0.0–1.0 are not clamped; only the low 8 bits of the
      // product are kept.
      return (0xFF000000 |
          (((int)(r * 255F) & 0xFF) << 16) |
          (((int)(g * 255F) & 0xFF) << 8) |
          (((int)(b * 255F) & 0xFF) << 0))
          & 0xFFFFFF;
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
		return new String[]{".json", "JSON (three.js)"};
	}
	
	
   /**
	 * Returns a name (or short description) of the exporter.
	 *
	 * @return Name of the class
	 */
	public String getName() {
		return "JSONExport";
	}
	
	
	
	/**
	 * Returns a description of the exporter.
	 *
	 * @return A description
	 */
	public String getDescription() {
		return "Exports JSON files (for three.js)";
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
