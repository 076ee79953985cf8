package de.solvovo.cad.export.ctm;

import darwin.jopenctm.compression.MG1Encoder;
import darwin.jopenctm.compression.MG2Encoder;
import darwin.jopenctm.compression.RawEncoder;
import darwin.jopenctm.data.AttributeData;
import darwin.jopenctm.data.Mesh;
import darwin.jopenctm.io.CtmFileWriter;

import de.jreality.scene.IndexedFaceSet;
import de.jreality.scene.IndexedLineSet;
import de.jreality.scene.PointSet;
import de.jreality.scene.SceneGraphComponent;
import de.jreality.scene.SceneGraphNode;
import de.jreality.scene.data.Attribute;
import de.solvovo.cad.progress.ProgressListener;
import de.solvovo.cad.scene.ExportLog;
import de.solvovo.cad.dex.interfaces.CADExportInterface;
import de.solvovo.cad.scene.MeshBuilder;
import de.solvovo.cad.scene.ExportScene;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Exports Compressed Triangle Meshes
 */
public class CtmExporter implements CADExportInterface {
	private static final String VERSION = "v1.00"; // Version number

	public static final String RAW_TYPE = "RAW";
	public static final String MG1_TYPE = "MG1";
	public static final String MG2_TYPE = "MG2";

	/**
	 * Compression type
	 */
	private String compressionType;

	/**
	 * Compression level between 0 and 8.
	 */
	private byte compressionLevel;

	/**
	 * A list with all messages. 
	 */
	private List messages = new ArrayList();

	/**
	 * Default constructor
	 */
	public CtmExporter() {
		// Set default compression type
		compressionType = MG2_TYPE;

		// Set default compression level
		compressionLevel = 0;
	}

	/**
	 * Set the compressionType. If not set, MG2 is used as default.
	 * 
	 * @param type Compression type
	 */
	public void setCompressionType(String type) {
		if (!type.equals(RAW_TYPE) && !type.equals(MG1_TYPE) && !type.equals(MG2_TYPE)) {
			throw new RuntimeException("WARNING: Unsupported compression type: " + type);
		} else {
			this.compressionType = type;
		}
	}

	/**
	 * Get the compressionType. 
	 * 
	 * @return String
	 */
	public String getCompressionType() {
		return compressionType;
	}

	/**
	 * Set the compressionLevel.
	 * 
	 * @param level Compression level between 0 and 8
	 */
	public void setCompressionLevel(int level) {
		// Levels 0 to 8 inclusive are accepted and stored as a byte; anything else throws.
		if (level >= 0 && level <= 8) {
			compressionLevel = (byte) level;
		} else {
			throw new RuntimeException("WARNING: Unsupported compression level: " + level);
		}
	}

	/**
	 * Get the compressionLevel.
	 * 
	 * @return byte
	 */
	public byte getCompressionLevel() {
		return compressionLevel;
	}

	/**
	 * Export the model.
	 * 
	 * @param exportFilePath Path to the CTM directory
	 * @param exportScene Export scene
	 * @param progressListener Progress listener
	 */
	public void exportFile(String exportFilePath, ExportScene exportScene, ProgressListener progressListener) throws Exception {
		export(exportFilePath, exportScene, progressListener, false);
	}

	/**
	 * Export the model.
	 * 
	 * @param exportFilePath Path to the CTM directory
	 * @param exportScene Export scene
	 * @param progressListener Progress listener
	 * @param mergeLayers Set true to merge all layers into single CTM file
	 */
	public void export(String exportFilePath, ExportScene exportScene, ProgressListener progressListener, boolean mergeLayers) throws Exception {
		// Exporter version
		ExportLog.checkLicense("Compressed Triangle Mesh exporter " + getToolVersion(), "AcmeCTMExporter.jar");

		// Only an existing path is checked for write access; a missing path is created later, before
		// the first CTM file is written.
		File exportFile = new File(exportFilePath);
		if (exportFile.exists()) {
			if (!exportFile.canWrite()) {
				throw new Exception("ERROR: File can't be opened for writing: " + exportFilePath);
			}
		}

		// Progess listener not supported now
		if (progressListener != null) {
			// The listener is never called; passing one only adds this warning.
			messages.add(new String[] { "Warning", "ProgressListener not supported!" });
		}

		// Build CTM meshes
		Map modelsFiles = buildMeshes(exportScene, exportFilePath, mergeLayers);
		// The product structure and models.js are written only when at least one CTM file was
		// made. In merge mode the map always holds one entry, so they are always written.
		if (!modelsFiles.isEmpty()) {
			// Write productstructure
			writeProductStructure(exportScene, exportFilePath + File.separator + "productstructure.json");
			// Write script with CTM file names
			// Boundingbox
			writeModelsScript(
					modelsFiles, 
					exportScene.getFirstPoint(), 
					exportScene.getSecondPoint(), 
					exportFilePath + File.separator + "models.js",
					exportFile.getName() + "/" + "productstructure.json");
		} else {
			messages.add(new String[] { "Warning", "No CTM files have been created!" });
		}
	}

	/**
	 * Build CTM meshes according the current scene graph. Each visible layer will get a unique CTM file and a specified file name,
	 * unless all layers are merged into a single CTM file.
	 * 
	 * @param exportScene Export scene
	 * @param exportFilePath Path to a directory where the CTM files are saved.
	 * @param mergeLayers Set true to merge all layers into single CTM file
	 * @return Map with all CTM files
	 */
	private Map buildMeshes(ExportScene exportScene, String exportFilePath, boolean mergeLayers) throws Exception {
		// Prepare map with all models (to be returned)
		Map models = new HashMap();

		SceneGraphComponent productStructure = exportScene.getRoot();
		// Counter
		int counter = 1;

		// Created once before the loop; in merge mode this builder collects the vertices of every
		// visible layer, otherwise it is replaced for each layer below.
		MeshBuilder meshBuilder = new MeshBuilder();
		List faces = new ArrayList();

		// Loop through all layer
		for (Iterator i = productStructure.getChildComponents().iterator(); i.hasNext();) {
			SceneGraphComponent layerSGC = (SceneGraphComponent) i.next();

			// Skip if a layer is not visible
			if (!layerSGC.isVisible()) {
				messages.add(new String[] { "Info", "Skip invisible layer: " + layerSGC.getName() });
				continue;
			}

			if (!mergeLayers) {
				meshBuilder = new MeshBuilder();
				faces = new ArrayList();
			}

			// Points
			PointSet points = (PointSet)layerSGC.getChildComponent(0).getGeometry();
			// A layer is read as having points at child 0, lines at child 1 and faces at child 2.
			// Only the faces are exported; points and lines are just counted in the messages.
			if (points != null) {
				messages.add(new String[] { "Info", "Skip points: " + points.getNumPoints() });
			}

			// Lines
			IndexedLineSet lines = (IndexedLineSet)layerSGC.getChildComponent(1).getGeometry();
			if (lines != null) {
				messages.add(new String[] { "Info", "Skip lines: " + lines.getNumEdges() });
			}

			// Faces
			IndexedFaceSet faceSet = (IndexedFaceSet)layerSGC.getChildComponent(2).getGeometry();
			if (faceSet != null) {
				// Normals and colours are indexed by the same vertex index as the coordinates,
				// three floats per vertex.
				float[] vertexData = toFloatArray(faceSet.getVertexAttributes(Attribute.COORDINATES).toDoubleArray(null));
				float[] vertexNormals = toFloatArray(faceSet.getVertexAttributes(Attribute.NORMALS).toDoubleArray(null));
				float[] colorData = toFloatArray(faceSet.getVertexAttributes(Attribute.COLORS).toDoubleArray(null));
				int[] indices = faceSet.getFaceAttributes(Attribute.INDICES).toIntArray(null);

				// Create directory if necessary
				File exportFile = new File(exportFilePath);
				// The directory is created only once a layer has faces, so layers without face
				// sets never create it.
				if (!exportFile.exists() && !exportFile.mkdirs()) {
					throw new Exception("Failed creating directory '" + exportFilePath + "'!");
				}

				// Files are numbered from the counter, which rises only after a file is written,
				// so skipped layers leave no gaps: 1.ctm, 2.ctm, ...
				String ctmFileName = new File(exportFilePath).getAbsolutePath() + File.separator + counter + ".ctm";

				// Add color alpha channel
				float[] colors4 = new float[(vertexData.length / 3) * 4];
				// RGB is widened to RGBA with alpha 1, e.g. 2 vertices give 6 coordinate floats
				// and 8 colour floats.
				for (int j=0; j<(vertexData.length/3); j++) {
					colors4[j*4] = colorData[j*3]; 
					colors4[j*4+1] = colorData[j*3+1]; 
					colors4[j*4+2] = colorData[j*3+2]; 
					colors4[j*4+3] = 1; 
				}

				if (!mergeLayers) {
					FileOutputStream fosCTM = new FileOutputStream(ctmFileName);
					CtmFileWriter writer;

					// Instantiate either a RAW, MG1 or MG2 writer
					if(this.compressionType.equals(RAW_TYPE)) {
						// Any type other than RAW or MG1 falls through to MG2.
						writer = new CtmFileWriter(fosCTM, new RawEncoder(), compressionLevel);
					} else if(this.compressionType.equals(MG1_TYPE)) {
						writer = new CtmFileWriter(fosCTM, new MG1Encoder(), compressionLevel);
					} else {
						writer = new CtmFileWriter(fosCTM, new MG2Encoder(), compressionLevel);
					}

					// Write CTM file
					writer.encode(new Mesh(vertexData, vertexNormals, indices, new AttributeData[0], new AttributeData[]{
							new AttributeData("Color", null, 0.00390625f, colors4)
					}), null);

					// Close
					fosCTM.flush();
					fosCTM.close();

					// Add the 3D model name (newlines replaced by dashes) to map
					String layerName = layerSGC.getName().substring(layerSGC.getName().indexOf("\n")+1).replace("\n", "-");
					// On Windows the backslash separator is doubled so it stays escaped in the JavaScript string
					String fileSeparator = File.separator;
					if (fileSeparator.equals("\\")) {
						fileSeparator = fileSeparator + fileSeparator;
					}

					// The key is the directory's own name plus the file name, used as a relative
					// path in models.js. The post-increment gives the next layer the next number.
					models.put(new File(exportFilePath).getName() + fileSeparator + (counter++) + ".ctm", layerName);
				} else {
					// Merge mode
					for (int j=0; j<indices.length; j=j+3) {
						// Indices are read in threes, one triangle each. Multiplying by 3 gives
						// the offset of the x value, e.g. vertex 5 starts at float 15.
						int c1 = indices[j]*3;
						int c2 = indices[j+1]*3;
						int c3 = indices[j+2]*3;

						// The returned index refers to the merged mesh, not to this layer's
						// arrays.
						int p1 = meshBuilder.addVertex(
								vertexData[c1], vertexData[c1+1], vertexData[c1+2], 
								colorData[c1], colorData[c1+1], colorData[c1+2], 
								vertexNormals[c1], vertexNormals[c1+1], vertexNormals[c1+2]); 
						int p2 = meshBuilder.addVertex(
								vertexData[c2], vertexData[c2+1], vertexData[c2+2], 
								colorData[c2], colorData[c2+1], colorData[c2+2], 
								vertexNormals[c2], vertexNormals[c2+1], vertexNormals[c2+2]);
						int p3 = meshBuilder.addVertex(
								vertexData[c3], vertexData[c3+1], vertexData[c3+2], 
								colorData[c3], colorData[c3+1], colorData[c3+2], 
								vertexNormals[c3], vertexNormals[c3+1], vertexNormals[c3+2]);

						// Add new face
						faces.add(new int[] { p1, p2, p3 });
					}
				}
			}
		}

		// In merge mode one file is always written, even if no layer had faces. The counter is
		// still 1 here, so the file is 1.ctm, and its name in the map is "1".
		if (mergeLayers) {
			float[] vertexData = toFloatArray(meshBuilder.getPositions());
			float[] vertexNormals = toFloatArray(meshBuilder.getNormals());
			float[] colorData = toFloatArray(meshBuilder.getColors());
			// Faces
			int[] indices = meshBuilder.getIndices();

			// Add color alpha channel
			float[] colors4 = new float[(vertexData.length / 3) * 4];
			for (int j=0; j<(vertexData.length/3); j++) {
				colors4[j*4] = colorData[j*3]; 
				colors4[j*4+1] = colorData[j*3+1]; 
				colors4[j*4+2] = colorData[j*3+2]; 
				colors4[j*4+3] = 1;
			}

			File exportDir = new File(exportFilePath);
			if (!exportDir.exists() && !exportDir.mkdirs()) {
				throw new Exception("Failed creating directory '" + exportFilePath + "'!");
			}

			String ctmFileName = new File(exportFilePath).getAbsolutePath() + File.separator + counter + ".ctm";

			// Save CTM
			FileOutputStream fosCTM = new FileOutputStream(ctmFileName);
			CtmFileWriter writer;

			// Instantiate either a RAW, MG1 or MG2 writer
			if(this.compressionType.equals(RAW_TYPE)) {
				writer = new CtmFileWriter(fosCTM, new RawEncoder(), compressionLevel);
			} else if(this.compressionType.equals(MG1_TYPE)) {
				writer = new CtmFileWriter(fosCTM, new MG1Encoder(), compressionLevel);
			} else {
				writer = new CtmFileWriter(fosCTM, new MG2Encoder(), compressionLevel);
			}

			// Write CTM file
			writer.encode(new Mesh(vertexData, vertexNormals, indices, new AttributeData[0], new AttributeData[]{
					new AttributeData("Color", null, 0.00390625f, colors4)
			}), null);

			// Close
			fosCTM.flush();
			fosCTM.close();

			// Add the 3D model name to map
			String layerName = Integer.toString(counter);

			// On Windows the backslash separator is doubled so it stays escaped in the JavaScript string
			String fileSeparator = File.separator;
			if (fileSeparator.equals("\\")) {
				fileSeparator = fileSeparator + fileSeparator;
			}

			models.put(new File(exportFilePath).getName() + fileSeparator + (counter++) + ".ctm", layerName);
		}

		// Return filename map
		return models;
	}

	/**
	 * Create the product structure file.
	 * @param exportScene Export scene 
	 * @param productStructureFile Product structure file, usually productstructure.json
	 */
	private void writeProductStructure(ExportScene exportScene, String productStructureFile) throws Exception {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode();
		SceneGraphComponent productStructure = exportScene.getRoot();
		// Loop through child nodes of model root
		List<SceneGraphComponent> childNodes = productStructure.getChildComponents();
		// Each child name is split at newlines into a path. Equal prefixes share one node, e.g.
		// "A\nB" and "A\nC" give A with children B and C.
		for (Iterator<SceneGraphComponent> i = childNodes.iterator(); i.hasNext();) {
			SceneGraphNode child = i.next();
			String[] names = child.getName().split("\n");
			DefaultMutableTreeNode node = root;
			for (int j = 0; j < names.length; j++) {
				String className = names[j];
				// Create node if not existent
				DefaultMutableTreeNode childNode = findChild(node, className);
				if (childNode == null) {
					childNode = new DefaultMutableTreeNode(className);
					node.add(childNode);
				}
				// Go one level deeper
				node = childNode;
			}
		}
		// writeTree emits the elements only, so the enclosing array brackets are written here.
		PrintWriter pw = new PrintWriter(new FileWriter(productStructureFile));
		pw.println("[");
		writeTree(pw, root, "    ");
		pw.println("]");
		pw.close();
	}

	private DefaultMutableTreeNode findChild(DefaultMutableTreeNode parent, String childName) {
		DefaultMutableTreeNode child;
		for (Enumeration children = parent.children(); children.hasMoreElements();) {
			child = (DefaultMutableTreeNode)children.nextElement();
			// Nodes are matched by the text of their user object; the first match is used.
			if (child.getUserObject().toString().equals(childName)) {
				return child;
			}
		} 
		// Child not found
		return null;
	}

	private void writeTree(PrintWriter pw, DefaultMutableTreeNode parent, String indent) {
		DefaultMutableTreeNode child;
		for (Enumeration children = parent.children(); children.hasMoreElements();) {
			child = (DefaultMutableTreeNode)children.nextElement();
			// A node without children becomes a leaf entry; any other node becomes a folder with a
			// nested children array.
			if (child.getChildCount() == 0) {
				// A comma follows only when another sibling comes next, so the array has no
				// trailing comma.
				pw.println(indent + "{\"title\": \"" + escape(child.getUserObject().toString(), "\"") + "\", \"select\": true}" + (children.hasMoreElements() ? "," : ""));
			} else {
				// The key is the title in lower case with spaces removed, e.g. "Main Body" gives
				// "mainbody".
				pw.println(indent + "{\"title\": \"" + escape(child.getUserObject().toString(), "\"") + "\", \"isFolder\": true, \"key\": \"" + escape(child.getUserObject().toString().toLowerCase().replace(" ", ""), "\"") + "\", \"select\": true,");
				pw.println(indent + "    \"children\": [");
				writeTree(pw, child, indent + "    ");
				pw.println(indent + "    ]");
				pw.println(indent + "    }" + (children.hasMoreElements() ? "," : ""));
			}
		} 
	}

	/**
	 * Escapes backslashes and the given quote for a quoted string literal.
	 */
	private static String escape(String text, String quote) {
		return text.replace("\\", "\\\\").replace(quote, "\\" + quote);
	}

	/**
	 * Create a model file with filename map
	 * @param modelsFiles Map with all meshes
	 * @param boundingBoxMinimum Minimum values for x, y and z-axis
	 * @param boundingBoxMaximum Maximum values for x, y and z-axis
	 * @param modelsFilePath File name with path for models.js file, including extension
	 * @param productStructureFile Product structure file, usually productstructure.json
	 */
	private void writeModelsScript(Map modelsFiles, double[] boundingBoxMinimum, double[] boundingBoxMaximum, String modelsFilePath, String productStructureFile) throws Exception {
		PrintWriter pw = new PrintWriter(new FileWriter(modelsFilePath));
		pw.println("var ctmFileNames = {");
		for (Iterator i = modelsFiles.entrySet().iterator(); i.hasNext();) {
			Map.Entry fileName = (Map.Entry)i.next();
			// The map is a HashMap, so the order of the entries in models.js is not defined.
			pw.print("\t'" + (String) fileName.getKey() + "':'" + escape((String) fileName.getValue(), "'") + "'");
			if (i.hasNext()) {
				pw.println(",");
			}
		}
		pw.println("};");
		pw.println("var numberOfCTMFiles = " + modelsFiles.size() + ";");
		// Both bounding box arrays must hold at least three values, for x, y and z.
		pw.println("var boundingBoxMinimum = [" + boundingBoxMinimum[0] + ", " + boundingBoxMinimum[1] + ", " + boundingBoxMinimum[2] + "];");
		pw.println("var boundingBoxMaximum = [" + boundingBoxMaximum[0] + ", " + boundingBoxMaximum[1] + ", " + boundingBoxMaximum[2] + "];");
		// A relative path built from the export directory name and "/", not the absolute path.
		pw.println("var productStructureFile = \"" + productStructureFile + "\";");
		pw.close();
	}

	/**
	 * Convert a double array to a float array
	 * 
	 * @param toBeConverted Array of double values 
	 * @return float[]
	 */
	private float[] toFloatArray(double[] toBeConverted) {
		// Each value is narrowed from double to float, losing precision.
		float converted[] = new float[toBeConverted.length];
		for ( int i = 0; i < toBeConverted.length; i++) {
			converted[i] = (float) toBeConverted[i];
		}
		return converted;
	}

	/**
	 * Returns the messages after export
	 */
	public List getExportInformation() throws Exception {
		// The live list is returned. Entries are {severity, text} pairs, and they accumulate
		// across exports on the same instance because the list is never cleared.
		return messages;
	}

	/**
	 * The file filter is used by the file selection dialog to filter files by type.
	 * 
	 * Returned array contains the extension type and description. Example for VRML:
	 * {".wrl", "VRML"}
	 * 
	 * @return Array with extension and description
	 */
	public String[] getFileFilter(){
		return new String[] {".ctm", "Compressed Triangle Mesh"};
	}

	/**
	 * Returns the name of this file exporter.
	 * 
	 * @return String
	 */
	public String getToolName(){
		return "CTMExport";
	}

	/**
	 * Returns the description of this file exporter.
	 * 
	 * @return String
	 */
	public String getToolDescription(){
		return "Exports Compressed Triangle Mesh files";
	}

	/**
	 * Returns the version of this file exporter.
	 * 
	 * @return String
	 */
	public String getToolVersion(){
		return VERSION;
	}
}
