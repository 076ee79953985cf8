package de.solvovo.cad.dex.cadexport.json;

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
import de.solvovo.cad.scene.JtMetadata;
import de.solvovo.cad.scene.MeshBuilder;
import de.solvovo.cad.dex.interfaces.CADExportInterface;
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

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * 
 * Exportiert einen CAD-Export-Container als JSON-Dateien (fuer three.js)
 * 
 */
public class JSONExporterImplementation implements CADExportInterface {


	/** Zeilenumbruch x-plattform-kompatibel */
	private final String lineSeparator = System.getProperty("line.separator");

	/** Version des Tools */
	private final static String VERSION = "v1.24a";

	
	/** Hinweise und Warnungen zum Export */
	private List exportInformation = new ArrayList();

	
	/**
	 * Anzahl der bereits verarbeiteten Flaechen
	 */
	private int processedFaces;

	
	/**
	 * Gesamtzahl der Linien und Dreiecke im Modell
	 */
	private int totalEntities;

	
	/**
	 * Event Listener auf den der aktuelle Status weitergemeldet wird
	 */
	private ProgressListener progressListener;
	
	
	/**
	 * Wandelt einen CAD-Export-Container in JSON-Dateien um, merged=false
	 * 
	 * @param outputDirectory Name des Verzeichnisses in das exportiert werden soll
	 * @param container CAD-Export-Container, mit zu exportierendem Szenengraphen
	 * @param progressListener Listener auf den der Status des Fortschritts gemeldet wird
	 * @throws Exception mit Fehlermeldungen
	 */
	public void exportFile(String outputDirectory, ExportScene container, ProgressListener progressListener) 
						throws Exception {
		
		// Defaults to one file per part.
		exportFile(outputDirectory, container, progressListener, false);
		
	}

	
	/**
	 * Wandelt einen CAD-Export-Container in JSON-Dateien um
	 * 
	 * @param outputDirectory Name des Verzeichnisses in das exportiert werden soll
	 * @param container CAD-Export-Container, mit zu exportierendem Szenengraphen
	 * @param progressListener Listener auf den der Status des Fortschritts gemeldet wird
	 * @param packetPerFile wenn "true" werden alle Packete in eine gemeinsame Datei geschrieben
	 * @throws Exception mit Fehlermeldungen
	 */
	public void exportFile(String outputDirectory, ExportScene container, ProgressListener progressListener, boolean packetPerFile) 
						throws Exception {
		
		// Writes straight to files and exports no metadata.
		exportFile(outputDirectory, container, progressListener, packetPerFile, null, null);
		
	}

	
	/**
	 * Wandelt einen CAD-Export-Container in JSON-Dateien um
	 * 
	 * @param outputDirectory Name des Verzeichnisses in das exportiert werden soll
	 * @param container CAD-Export-Container, mit zu exportierendem Szenengraphen
	 * @param progressListener Listener auf den der Status des Fortschritts gemeldet wird
	 * @param packetPerFile wenn "true" werden alle Packete in eine gemeinsame Datei geschrieben
	 * @param buffers "null" wenn direkt in Dateien gespeichert werden soll, ansonsten Map, in die serialisierte Daten gepackt werden sollen
	 * @param rootInfoNode "null" wenn unnoetig
	 * @throws Exception mit Fehlermeldungen
	 */
	public void exportFile(String outputDirectory, ExportScene container, ProgressListener progressListener, boolean packetPerFile, Map buffers, JtMetadata rootInfoNode) 
						throws Exception {
		
		// Lizenz pruefen
		ExportLog.checkLicense("JSON exporter " + VERSION, "SolvovoJSONExporter.jar");
		
		// Status weitermelden
		this.progressListener = progressListener;

		File dir = new File(outputDirectory);
		
		// Wenn das Verzeichnis existiert, aber nicht schreibbar ist, Exception werfen
		if (buffers == null && dir.exists() && !dir.canWrite()) {
			throw new Exception("ERROR: File can't be opened for writing: " + outputDirectory);
		}
		else {
			
			// Modelle schreiben
			Map displayFileNames = exportModels(container, outputDirectory, packetPerFile, buffers);
			
			// Product structure, models.js and metadata are only written when at least one model
			// file exists. In merged mode there is always one.
			if (!displayFileNames.isEmpty()) {
				
				// Produktstruktur schreiben
				writeProductStructure(container, outputDirectory + File.separator + "productstructure.json", packetPerFile, buffers);
				
				// Model-Dateien und Dateinamen in Varible schreiben
				writeModelsScript(displayFileNames, container.getFirstPoint(), container.getSecondPoint(), outputDirectory + File.separator + "models.js", dir.getName() + "/productstructure.json", buffers);

				// Meta-Daten schreiben
				writeMetaData(rootInfoNode, outputDirectory + File.separator + "metadata.json", buffers);
			}
			else {
				// Entries collect over every call on this instance; nothing here clears the list.
				exportInformation.add(new String[] {"Warning", "No JSON files have been created!"});
			}
		}
	}

	
	/**
	 * Schreibt die Modelldateien und liefert die Zuordnung Dateiname -> Anzeigename
	 */
	private Map exportModels(ExportScene container, String outputDirectory, boolean packetPerFile, Map buffers) 
							throws Exception {
		
		// Dateinamen der JSON-Dateien, fuer das spaetere Display
		Map displayFileNames = new HashMap();
		
		String filename;
		String displayFilename;

		// Laufender Dateinummer
		// Durchnummerierung der Dateinamen
		int l = 1;
		
		// Alle Bauteile optional in einer Datei vereinen
		SceneGraphComponent current = container.getRoot();
		
		MeshBuilder vp = new MeshBuilder();
		ArrayList triangleFacets = new ArrayList();
		
		totalEntities = container.countElements(ExportScene.edgesFlag | ExportScene.facesFlag);
		
		processedFaces = 0;
		
		// Alle zu exportierenden Bauteilen zusammensuchen
		for (Iterator it = current.getChildComponents().iterator(); it.hasNext();) {

			// Pro Part (Transform, Geometry) neue Liste
			if (!packetPerFile) {
				// With merging, the pool created before the loop collects all parts.
				vp = new MeshBuilder();
				triangleFacets = new ArrayList();
			} 
			
			current = (SceneGraphComponent) it.next();
			
			// Punkte und Linien werden nicht exportiert (Warnung)
			PointSet pointSet = (PointSet) current.getChildComponent(0).getGeometry();
			if (pointSet != null) {
				exportInformation.add(new String[] {"Warning", "Skip exporting points: " + pointSet.getNumPoints()});
			}
			IndexedLineSet lineSet = (IndexedLineSet) current.getChildComponent(1).getGeometry();
			if (lineSet != null) {
				exportInformation.add(new String[] {"Warning", "Skip exporting lines: " + lineSet.getNumEdges()});
			}
			
			// Flaechen zerlegen
			addFaces(current.getChildComponent(2), vp, triangleFacets);
			
			// Wenn das Verzeichnis nicht existiert, neu anlegen
			File dir = new File(outputDirectory);
			// The order matters: with buffers nothing touches the disk, and mkdirs runs only when
			// the directory is missing.
			if (buffers != null || dir.exists() || dir.mkdirs()) {
			
				if (!packetPerFile) {

					// Name des Flaechensatzes, mit \n durch - getrennt  
					displayFilename = current.getName();
					// The first "\n"-separated name segment is dropped and the rest joined with
					// "-". Example: "Root\nAsm\nPart" gives "Asm-Part". A name without "\n" is
					// kept whole, since indexOf returns -1.
					displayFilename = displayFilename.substring(displayFilename.indexOf("\n") + 1).replace("\n", "-");
					
					// Numbering starts at 1. In merged mode the single file is always 1.json.
					filename = (l++) + ".json";
					
					// Schreibe Datei
					writeModelFile(vp, triangleFacets, outputDirectory + File.separator + filename, buffers);
	
					String separator = File.separator;
					// Keys end up inside single-quoted JavaScript strings, where a single
					// backslash would start an escape. The Windows separator is therefore doubled,
					// e.g. out\\1.json.
					if (separator.equals("\\")) {
						separator = separator + separator;
					}
					displayFileNames.put(new File(outputDirectory).getName() + separator + filename, displayFilename);
				}
			
			}
			else {
				throw new Exception("Failed creating directory '" + outputDirectory + "'!");
			}
		}

		// The merged file is written once after all parts, even if no faces were collected.
		if (packetPerFile) {
			
			// With no parts the loop above has not created the directory
			File dir = new File(outputDirectory);
			if (buffers == null && !dir.exists() && !dir.mkdirs()) {
				throw new Exception("Failed creating directory '" + outputDirectory + "'!");
			}
			
			// Fester Anzeigename fuer die zusammengefasste Datei
			displayFilename = "Hallo";
			
			filename = (l++) + ".json";
			
			// Schreibe Datei
			writeModelFile(vp, triangleFacets, outputDirectory + File.separator + filename, buffers);

			String separator = File.separator;
			if (separator.equals("\\")) {
				separator = separator + separator;
			}
			displayFileNames.put(new File(outputDirectory).getName() + separator + filename, displayFilename);
		}
		
		return displayFileNames;
	}


	/**
	 * Schreibt die Dreiecke aus dem Vertex Pool als JSON-Modelldatei
	 * @param vp Vertex Pool aus dem alle Vertizes und Attribute geholt werden
	 * @param filename Name zum Speichern
	 * @throws Exception mit Fehlermeldungen
	 */
	private void writeModelFile(MeshBuilder vp, List triangleFacets, String filename, Map buffers) 
						throws Exception {

		// Array aller Koordinaten, Farben und Normalen holen
		double[] coordinates = vp.getPositions();
		double[] colors = vp.getColors();
		double[] normals = vp.getNormals();
		int[] indices = vp.getIndices();

		// Koordinaten, Farben und Normalen jeweils komprimieren
		List compressedResult = MeshBuilder.dedupeVertices(coordinates);
		List compressedCoordinates = (List) compressedResult.get(0);
		List compressedCoordinateIndices = (List) compressedResult.get(1);

		compressedResult = MeshBuilder.dedupeVertices(normals);
		List compressedNormals = (List) compressedResult.get(0);
		List compressedNormalIndices = (List) compressedResult.get(1);

		compressedResult = MeshBuilder.dedupeVertices(colors);
		List compressedColors = (List) compressedResult.get(0);
		List compressedColorIndices = (List) compressedResult.get(1);

		// Aktuelle Anzahl der Koordinaten, Normalen und Farben
		int coordinatesLength = compressedCoordinates.size() / 3;
		int trianglesLength = triangleFacets.size();
		int colorLength = compressedColors.size() / 3;
		int normalsLength = compressedNormals.size() / 3;

		StringBuffer modelFile = new StringBuffer();

		modelFile.append("{").append(lineSeparator);

		modelFile.append("\t\"metadata\":{").append(lineSeparator);
		modelFile.append("\t\t\"formatVersion\": 3,").append(lineSeparator);
		modelFile.append("\t\t\"fileName\"     : \"" + new File(filename).getName() + "\",").append(lineSeparator);
		modelFile.append("\t\t\"generatedBy\"  : \"SolvovoJSONExporter\",").append(lineSeparator);
		modelFile.append("\t\t\"vertices\"     : " + coordinatesLength + ",").append(lineSeparator);
		modelFile.append("\t\t\"faces\"        : " + trianglesLength + ",").append(lineSeparator);
		modelFile.append("\t\t\"normals\"      : " + normalsLength + ",").append(lineSeparator);
		modelFile.append("\t\t\"colors\"       : " + colorLength).append(lineSeparator);
		modelFile.append("\t},").append(lineSeparator);
		modelFile.append("\t\"materials\":[],").append(lineSeparator);

		modelFile.append("\t\"vertices\":[").append(lineSeparator);
		for (int ll = 0; ll < compressedCoordinates.size(); ll += 3) {
			// Locale.ENGLISH forces a decimal point, which JSON requires, regardless of the
			// default locale. %f writes six decimal places.
			modelFile.append(String.format(Locale.ENGLISH, "\t\t%1$f, %2$f, %3$f", compressedCoordinates.get(ll),
					compressedCoordinates.get(ll + 1), compressedCoordinates.get(ll + 2)));
			// Commas go only between entries, since JSON allows no trailing comma.
			if (ll + 3 < compressedCoordinates.size()) {
				modelFile.append(",").append(lineSeparator);
			}
			else {
				modelFile.append(lineSeparator);
			}
		}
		modelFile.append("\t],").append(lineSeparator);

		modelFile.append("\t\"morphTargets\":[],").append(lineSeparator);

		modelFile.append("\t\"normals\":[").append(lineSeparator);
		for (int ll = 0; ll < compressedNormals.size(); ll += 3) {
			modelFile.append(String.format(Locale.ENGLISH, "\t\t%1$f, %2$f, %3$f", compressedNormals.get(ll),
					compressedNormals.get(ll + 1), compressedNormals.get(ll + 2)));
			if (ll + 3 < compressedNormals.size()) {
				modelFile.append(",").append(lineSeparator);
			}
			else {
				modelFile.append(lineSeparator);
			}
		}
		modelFile.append("\t],").append(lineSeparator);

		modelFile.append("\t\"colors\":[").append(lineSeparator);
		for (int ll = 0; ll < compressedColors.size(); ll += 3) {
			modelFile.append("\t\t"
					+ toCombinedRGBValue(((Double) compressedColors.get(ll)).floatValue(), ((Double) compressedColors
							.get(ll + 1)).floatValue(), ((Double) compressedColors.get(ll + 2)).floatValue()));
			if (ll + 3 < compressedColors.size()) {
				modelFile.append(",").append(lineSeparator);
			}
			else {
				modelFile.append(lineSeparator);
			}
		}
		modelFile.append("\t],").append(lineSeparator);

		modelFile.append("\t\"uvs\":[[]],").append(lineSeparator);

		modelFile.append("\t\"faces\":[").append(lineSeparator);
		int i0, i1, i2;
		int n0, n1, n2;
		int c0, c1, c2;
		for (int ll = 0; ll < trianglesLength; ll++) {
			i0 = ((int[])triangleFacets.get(ll)) [0];
			i1 = ((int[])triangleFacets.get(ll)) [1];
			i2 = ((int[])triangleFacets.get(ll)) [2];
			
			// Pool indices are mapped to positions in the deduplicated coordinate list, which is
			// what the face refers to.
			i0 = ((Integer)compressedCoordinateIndices.get(i0)).intValue();
			i1 = ((Integer)compressedCoordinateIndices.get(i1)).intValue();
			i2 = ((Integer)compressedCoordinateIndices.get(i2)).intValue();
			
			// Colour and normal indices come from vp.getIndices(), coordinates from
			// triangleFacets. This relies on indices holding three entries per triangle, in the
			// same order as triangleFacets.
			c0 = ((Integer)compressedColorIndices.get(indices[ll * 3])).intValue();
			c1 = ((Integer)compressedColorIndices.get(indices[ll * 3 + 1])).intValue();
			c2 = ((Integer)compressedColorIndices.get(indices[ll * 3 + 2])).intValue();
			
			n0 = ((Integer)compressedNormalIndices.get(indices[ll * 3])).intValue();
			n1 = ((Integer)compressedNormalIndices.get(indices[ll * 3 + 1])).intValue();
			n2 = ((Integer)compressedNormalIndices.get(indices[ll * 3 + 2])).intValue();
			
			// Face type 160 in three.js format 3 sets the bits for per-vertex normals (32) and
			// per-vertex colours (128) on a triangle without material or UVs. Each face is
			// therefore followed by three vertex, three normal and three colour indices, in
			// exactly this order.
			modelFile.append(String.format("\t\t160, " + i0 + ", " + i1 + ", " + i2 + ", " + n0 + ", " + n1 + ", " + n2 + ", " + c0 + ", " + c1 + ", " + c2));
			if (ll + 1 < trianglesLength) {
				modelFile.append(",").append(lineSeparator);
			}
			else {
				modelFile.append(lineSeparator);
			}
		}
		modelFile.append("\t]").append(lineSeparator);
		modelFile.append("}").append(lineSeparator);

		// With buffers, the text is stored under the same full path it would be written to.
		if (buffers == null) {
			PrintWriter outWriter = new PrintWriter(new FileWriter(filename));
			outWriter.print(modelFile.toString());
			outWriter.close();
			if (outWriter.checkError()) {
				throw new Exception("ERROR: Failed writing file: " + filename);
			}
		}
		else {
			buffers.put(filename, modelFile.toString());
		}
	}
	

	/**
	 * Schreibt eine Datei mit der Produktstruktur
	 * 
	 * @param container Datencontainer mit dem Szenengraphen
	 * @param filename Dateiname fuer die zu schreibende Datei
	 * @param packetPerFile wenn "true" wird nur ein einzelner Wurzelknoten geschrieben
	 * @throws Exception
	 */
	private void writeProductStructure(ExportScene container, String filename, boolean packetPerFile, Map buffers) throws Exception {
		
		DefaultMutableTreeNode root = new DefaultMutableTreeNode();
		DefaultMutableTreeNode childNames;
		
		SceneGraphComponent root0 = container.getRoot();
		
		// In merged mode the tree is a single leaf, matching the single model file.
		if (packetPerFile) {
			
			// Einzelnen Wurzelknoten anlegen
			root.add(new DefaultMutableTreeNode("RootNode"));
		}
		else {
		
			// Für jedes Package einen Knoten anlegen
			for (Iterator iterator = root0.getChildComponents().iterator(); iterator.hasNext();) {
				
				// Heirarchie ist durch "\n" im Namen gepackt
				String[] nameParts = ((SceneGraphNode)iterator.next()).getName().split("\n");
				
				// Durchsuche alle Nameteile
				childNames = root;
				for (String childName : nameParts) {
					
					// Suche entsprechenden Knoten
					DefaultMutableTreeNode child = findChild(childNames, childName);
					if (child == null) {
						child = new DefaultMutableTreeNode(childName);
						childNames.add(child);
					}
					childNames = child;
				}
			}
		}
		
		StringBuffer outputBuffer = new StringBuffer();
		outputBuffer.append("[").append(lineSeparator);
		appendTreeNodes(outputBuffer, root, "    ");
		outputBuffer.append("]").append(lineSeparator);

		// Schreibe String in Datei
		if (buffers == null) {
			PrintWriter outWriter = new PrintWriter(new FileWriter(filename));
			outWriter.print(outputBuffer.toString());
			outWriter.close();
			if (outWriter.checkError()) {
				throw new Exception("ERROR: Failed writing file: " + filename);
			}
		}
		else {
			buffers.put(filename, outputBuffer.toString());
		}
	}

	
	/**
	 * Schreibt das Skript mit den Modell-Dateinamen, der Bounding Box und der Produktstruktur-Datei
	 * 
	 * @param displayFileNames Zuordnung Dateiname -> Anzeigename
	 * @param filename Dateiname fuer die zu schreibende Datei
	 * @param productStructure Pfad der Produktstruktur-Datei
	 * @throws Exception
	 */
	private void writeModelsScript(Map displayFileNames, double[] minimumCoordinate, double[] maximumCoordinate, String filename, String productStructure, Map buffers) throws Exception {
		
		StringBuffer modelNames = new StringBuffer();

		modelNames.append("var jsonFileNames = {").append(lineSeparator);

		// HashMap has no fixed iteration order, so entries in models.js need not follow the file
		// numbers.
		for(Iterator iterator = displayFileNames.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry displayFileName = (Map.Entry) iterator.next();
			
			// Keys are written between single quotes as they are, so they must not contain a
			// single quote. Names are escaped for single-quoted strings.
			modelNames.append("\t'" + (String) displayFileName.getKey() + "'" + ":" + "'" + escapeScript((String) displayFileName.getValue()) + "'");
			if (iterator.hasNext()) {
				modelNames.append(",").append(lineSeparator);
			}
		}

		modelNames.append("};").append(lineSeparator);
		modelNames.append("var numberOfJSONFiles = " + displayFileNames.size() + ";").append(lineSeparator);
		// Double concatenation uses Double.toString, which always writes a decimal point.
		modelNames.append("var boundingBoxMinimum = [" + minimumCoordinate[0] + ", " + minimumCoordinate[1] + ", " + minimumCoordinate[2] + "];").append(lineSeparator);
		modelNames.append("var boundingBoxMaximum = [" + maximumCoordinate[0] + ", " + maximumCoordinate[1] + ", " + maximumCoordinate[2] + "];").append(lineSeparator);

		modelNames.append("var productStructureFile = \"" + productStructure + "\";").append(lineSeparator);

		if (buffers == null) {
			PrintWriter outWriter = new PrintWriter(new FileWriter(filename));
			outWriter.print(modelNames.toString());
			outWriter.close();
			if (outWriter.checkError()) {
				throw new Exception("ERROR: Failed writing file: " + filename);
			}
		}
		else {
			buffers.put(filename, modelNames.toString());
		}
	}


	/**
	 * Exports meta data into one special file (often called "metadata.json")
	 * 
	 * @param rootNode root of the node hierarchy whose data should be exported
	 * @param metaDataFileName name of file to store in the data
	 * @throws Exception 
	 */
	private void writeMetaData(JtMetadata rootNode, String metaDataFileName, Map buffers) throws Exception {
		
		// Without a metadata root no metadata.json is written; the shorter overloads always pass
		// null.
		if (rootNode == null) {
			return;
		}

		StringBuffer outputBuffer = new StringBuffer();
		
		outputBuffer.append("[").append(lineSeparator);
		appendMetaDataNode(outputBuffer, rootNode, true, "    ");
		outputBuffer.append("]").append(lineSeparator);

		if (buffers == null) {
			// Save file
			PrintWriter outWriter = new PrintWriter(new FileWriter(metaDataFileName));
			outWriter.print(outputBuffer.toString());
			outWriter.close();
			if (outWriter.checkError()) {
				throw new Exception("ERROR: Failed writing file: " + metaDataFileName);
			}
		}
		else {
			buffers.put(metaDataFileName, outputBuffer.toString());
		}
	}

	
	/**
	 * Writes the children of parent as JSON objects, recursing into folders; parent itself is not
	 * written.
	 */
	private void appendTreeNodes(StringBuffer buffer, DefaultMutableTreeNode parent, String indent) {
		
		final String SELECT = ", \"select\": true";
		final String FOLDER = ", \"isFolder\": true";
		final String KEY = ", \"key\": \"%1$s\"";
		
		String comma;
		String titleEntry;
		
		for(Enumeration enumeration = parent.children(); enumeration.hasMoreElements(); ) {
			
			final DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)enumeration.nextElement();
			
			if (childNode.getChildCount() == 0) {
				// Checked after nextElement, so only the last sibling is written without a comma.
				comma = enumeration.hasMoreElements() ? "," : "";
				titleEntry = "\"title\": \"" + escapeJson(childNode.getUserObject().toString()) + "\"" + SELECT;
				buffer.append(indent + "{" + titleEntry + "}" + comma).append(lineSeparator);
			}
			else {
				comma = enumeration.hasMoreElements() ? "," : "";
				// Folders also get a key: the lower-case title without spaces, e.g. "Main
				// Assembly" becomes "mainassembly".
				titleEntry = "\"title\": \"" + escapeJson(childNode.getUserObject().toString()) + "\"" + FOLDER + String.format(KEY, escapeJson(childNode.getUserObject().toString().toLowerCase().replace(" ", ""))) + SELECT;
				buffer.append(indent + "{" + titleEntry + ",").append(lineSeparator);
				
				buffer.append(indent + "    " + "\"children\": [").append(lineSeparator);
				appendTreeNodes(buffer, childNode, indent + "    ");
				buffer.append(indent + "    " + "]").append(lineSeparator);
				// Closes the object opened above, followed by the comma for its siblings.
				buffer.append(indent + "    " + "}" + comma).append(lineSeparator);
			}
		}
	}

	
	/**
	 * Writes one metadata node and its children recursively. lastNode decides whether a comma
	 * follows the closing brackets.
	 */
	private void appendMetaDataNode(StringBuffer buffer, JtMetadata infoNode, boolean lastNode, String indent) {
		
		int size = infoNode.getChildCount();
		
		String id = infoNode.getId();
		if (id != null) {
			String[] idParts = id.split("\n");
			// Only the last "\n" segment of the ID is kept, e.g. "A\nB\nC" gives "C". A null ID is
			// written as the text null inside quotes.
			id = idParts[idParts.length - 1];
		}
		buffer.append(indent + "{\"name\":\"" + escapeJson(infoNode.getName()) + "\", \"id\":\"" + escapeJson(id) + "\", \"properties\":{" + formatProperties(infoNode.getProperties()) + "}, \"attributes\":{" + formatProperties(infoNode.getAttributes()) + "}, \"remarks\":{" + formatProperties(infoNode.getRemarks()) +"}, \"children\":[").append(lineSeparator);
		for (int i = 0; i < size; i++) {
			// Only the last child is passed true, so no comma trails the list.
			appendMetaDataNode(buffer, infoNode.getChild(i), i == size - 1, indent + "    ");
		}
		buffer.append(indent + "]}" + (lastNode ? "" : ",")).append(lineSeparator);
	}


	/**
	 * Finds and returns the child of the given parent with given name
	 * 
	 * @param parent 
	 * @param name
	 * @return child with given name
	 */
	private DefaultMutableTreeNode findChild(DefaultMutableTreeNode parent, String name) {
		
		// Durchsuche alle Kinder
		for(Enumeration enumeration = parent.children(); enumeration.hasMoreElements(); ) {
			
			final DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)enumeration.nextElement();
			
			// Suche entsprechenden Knoten
			if (childNode.getUserObject().toString().equals(name)) {
				
				return childNode;
			}
		}
		
		// null tells the caller to create the node.
		return null;
	}

	
	/**
	 * @param properties Eigenschaften die in JSON-Format umgewandelt werden sollen
	 * @return Eigenschaften die in JSON-Format umgewandelt worden sind
	 */
	private String formatProperties(Map properties) {
		
		// An empty map gives empty braces. Returning early also keeps deleteCharAt from running on
		// an empty buffer, where index -1 would throw.
		if (properties.size() == 0) {
			return "";
		}
		
		StringBuffer resultBuffer = new StringBuffer();

		// Alle Key-Value-Eintrage abarbeiten
		String key;
		String value;
		String oldValue;
		for (Iterator iterator = properties.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry property = (Map.Entry)iterator.next();
			
			key = escapeJson((String)property.getKey());
			value = (String)property.getValue();
			if (value != null) {
				oldValue = value;
				// Backslashes must be escaped first. Done later, they would double the backslashes
				// added by the other replacements.
				value = value.replace("\\", "\\\\");
				value = value.replace("\"", "\\\"");
				value = value.replace("\t", "\\t");
				value = value.replace("\r", "\\r");
				value = value.replace("\n", "\\n");
				value = value.replace("\f", "\\f");
				value = value.replace("\b", "\\b");
			
				// A warning is recorded only when a value actually changed.
				if (!oldValue.equals(value)) {
					exportInformation.add(new String[] {"Warning", "Replaced special characters: " + oldValue + " -> " + value});
				}
			}
			
			// A null value is appended as the text null inside quotes. Keys are escaped like
			// values, without a warning.
			resultBuffer.append("\"").append(key).append("\"").append(":").append("\"").append(value).append("\"").append(",");
		}
		// Removes the comma after the last entry.
		resultBuffer.deleteCharAt(resultBuffer.length() - 1);

		return resultBuffer.toString();
	}

	
	/**
	 * Hier wird das Modell in einzelne Dreicke zerlegt.
	 * 
	 * @param comp	Die Komponente aus deren Modell die Daten geholt werden sollen
	 * @param vp	Vertex Pool, in den die Vertizes eingetragen werden
	 * @param triangleFacets Liste, in die die Vertex-Indizes jedes Dreiecks eingetragen werden
	 */
	private void addFaces(SceneGraphComponent comp, MeshBuilder vp, List triangleFacets) {

		IndexedFaceSet part = (IndexedFaceSet)comp.getGeometry();

		// Pruefe ob Flaechen vorhanden sind
		if (part != null) {

			// Kann nicht transformiert werden, da wir direkt die Koordinaten brauchen
			double[] coordinates = part.getVertexAttributes(Attribute.COORDINATES).toDoubleArray(null);

			DataList innerFaceIndices = part.getFaceAttributes(Attribute.INDICES);
			DataList faceColors = part.getFaceAttributes(Attribute.COLORS);
			if (faceColors == null) {
				faceColors = part.getVertexAttributes(Attribute.COLORS) ;
			}
			double[] colors = faceColors.toDoubleArray(null);
			double[] normals = part.getFaceAttributes(Attribute.NORMALS).toDoubleArray(null);

			// Gibt es eine Farbe pro Vertex ?
			boolean colorset = part.getFaceAttributes(Attribute.COLORS) == null && coordinates.length == colors.length;
			
			for (int i = 0; i < part.getNumFaces(); i++) {

				// Progress is reported on every tenth face and scaled to 0..50. totalEntities also
				// counts lines, which are skipped, so with lines present the value stays below 50.
				// Example: the 11th face of 500 entities reports 11 * 50 / 500 = 1.
				if (progressListener != null && processedFaces++ % 10 == 0) {
					progressListener.onProgress(new ProgressEvent((byte)(processedFaces * 50.0 / totalEntities)));
				}
				
				// Für n Vertices, getValueAt(n)
				IntArray newfacenumber = (IntArray)innerFaceIndices.get(i);

				// Only the first three indices of a face are read, so faces must already be
				// triangles; further vertices are ignored. Multiplying by 3 turns a vertex index
				// into the offset of its x value in the flat arrays.
				int i1 = newfacenumber.getValueAt(0) * 3;
				int i2 = newfacenumber.getValueAt(1) * 3;
				int i3 = newfacenumber.getValueAt(2) * 3;

				// Koordinaten jedes Vertex
				double coord1x; 
				double coord1y;
				double coord1z;
				double coord2x;
				double coord2y;
				double coord2z;
				double coord3x; 
				double coord3y;
				double coord3z;

				// Normale der Flaeche
				double normal1x;
				double normal1y;
				double normal1z;

				// Farben fuer jeden Vertex
				double color1x;
				double color1y;
				double color1z;
				double color2x;
				double color2y;
				double color2z;
				double color3x;
				double color3y;
				double color3z;

				if (colorset) {

					color1x = colors[i1];
					color1y = colors[i1+1];
					color1z = colors[i1+2];

					color2x = colors[i2];
					color2y = colors[i2+1];
					color2z = colors[i2+2];

					color3x = colors[i3];
					color3y = colors[i3+1];
					color3z = colors[i3+2];

				} 
				else {
					
					// Alle Vertizes erhalten die Farbe der Flaeche
					color1x = colors[i*3];
					color1y = colors[i*3+1];
					color1z = colors[i*3+2];

					color2x = color1x;
					color2y = color1y;
					color2z = color1z;

					color3x = color1x;
					color3y = color1y;
					color3z = color1z;
				}


				// Koordinaten jedes Vertex
				coord1x = coordinates[i1];
				coord1y = coordinates[i1+1];
				coord1z = coordinates[i1+2];

				coord2x = coordinates[i2];
				coord2y = coordinates[i2+1];
				coord2z = coordinates[i2+2];

				coord3x = coordinates[i3];
				coord3y = coordinates[i3+1];
				coord3z = coordinates[i3+2];


				// Normale der aktuellen Flaeche
				normal1x = normals[i*3];
				normal1y = normals[i*3+1];
				normal1z = normals[i*3+2];

				// Vertizes in den Pool eintragen
				int indexvp1 = vp.addVertex(coord1x, coord1y, coord1z, color1x, color1y, color1z, normal1x, normal1y, normal1z);
				int indexvp2 = vp.addVertex(coord2x, coord2y, coord2z, color2x, color2y, color2z, normal1x, normal1y, normal1z);
				int indexvp3 = vp.addVertex(coord3x, coord3y, coord3z, color3x, color3y, color3z, normal1x, normal1y, normal1z);

				triangleFacets.add(new int[] {indexvp1, indexvp2, indexvp3});
			}
		}
	}	

	
	/**
	 * Erzeugt ein RGB-Wert aus 3 floats, die jeweils die Farben darstellen
	 * 
	 * @param red
	 * @param green
	 * @param blue
	 * @return int aus dem RGB-Wert
	 */
	public static int toCombinedRGBValue(float red, float green, float blue){

		int i = 255;
		// The leading 255 is shifted into bits 24 to 31 and removed by the final mask, leaving
		// 0xRRGGBB. Example: channels 1.0, 0.5, 0.0 give 255, 127, 0, which is 0xFF7F00 =
		// 16744192. Channels are truncated, not rounded.
		i = (i << 8) | ((int)(red * 255.0f) & 0xff);
		i = (i << 8) | ((int)(green * 255.0f) & 0xff);
		i = (i << 8) | ((int)(blue * 255.0f) & 0xff);

		return i & 0xffffff;
	}


	/** Escapes a text for use inside a JSON string; null stays null. */
	private static String escapeJson(String text) {
		if (text == null) {
			return null;
		}
		return text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\t", "\\t").replace("\r", "\\r")
				.replace("\n", "\\n").replace("\f", "\\f").replace("\b", "\\b");
	}


	/** Escapes a text for use inside a single-quoted JavaScript string. */
	private static String escapeScript(String text) {
		return text.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r").replace("\n", "\\n");
	}

	
	/**
	 * Returns the notes and warnings collected during the export
	 * 
	 * @return list of {type, message} entries
	 */
	public List getExportInformation() throws Exception {

		// Returns the live list, not a copy.
		return exportInformation;
	}


	public String[] getFileFilter() {
		return new String[] {".json", "JSON (three.js)"};
	}
	
	
	public String getToolName() {

		return "JSONExport";
	}

	
	public String getToolDescription() {

		return "Exports JSON files (for three.js)";
	}

	
	public String getToolVersion() {

		return VERSION;
	}
}
