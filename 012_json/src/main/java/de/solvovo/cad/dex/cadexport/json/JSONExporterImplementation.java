package de.solvovo.cad.dex.cadexport.json;

import de.jreality.scene.IndexedFaceSet;
import de.jreality.scene.IndexedLineSet;
import de.jreality.scene.PointSet;
import de.jreality.scene.SceneGraphComponent;
import de.jreality.scene.data.Attribute;
import de.jreality.scene.data.DataList;
import de.jreality.scene.data.IntArray;
import de.solvovo.cad.dex.CADExportContainer;
import de.solvovo.cad.dex.LicenceHelper;
import de.solvovo.cad.dex.VertexPool;
import de.solvovo.cad.dex.interfaces.CADExportInterface;
import de.solvovo.cad.dex.progress.ProgressEvent;
import de.solvovo.cad.dex.progress.ProgressListenerInterface;

import java.awt.Color;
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
 * Exports a CAD file to the JSON format.
 */
public class JSONExporterImplementation implements CADExportInterface {
    private static final String TOOL_VERSION = "v1.11";
    /**
     * Messages are only ever added, never cleared, so repeated exports on one instance accumulate
     * their warnings.
     */
    private ArrayList<String[]> _messages = new ArrayList<>();

    // to display how many entities have been converted in percent
    private int _entityCounter;         // counts the currently exported triangles
    private int _numberOfAllEntities;   // number of all triangles
    private ProgressListenerInterface _progressListenerInterface; // communicates the actual progress to the gui

    /**
     * Exports the container's geometry and layer structure into JSON files and a models.js helper file.
     *
     * @param fileNameAndPath       name of the export directory
     * @param realityStructure      container with the entities to export
     * @param progressListenerInterface    interfaces to communicate with the global tool
     * @throws Exception thrown when file can't be created
     */
    public void exportFile(final String fileNameAndPath, final CADExportContainer realityStructure, final ProgressListenerInterface progressListenerInterface) throws Exception {
        // 1. evaluate licence for this export module
        LicenceHelper.evaluateLicence("JSON exporter " + TOOL_VERSION, "SolvovoJSONExporter.jar");

        // 2. initialize variables
        _progressListenerInterface = progressListenerInterface;
        File targetJSONFile = new File(fileNameAndPath);
        // A path that does not exist yet is accepted here and is created later as a directory.
        if (targetJSONFile.exists() && !targetJSONFile.canWrite()) {
            throw new Exception("ERROR: File can't be opened for writing: " + fileNameAndPath);
        }

        // 3. export geometry to JSON
        Map<String, String> jsonFilesMap = exportGeometryJSON(realityStructure, fileNameAndPath); // triangulated

        // 4. export the layers to a file
        String productStructureFileName = fileNameAndPath + File.separator + "productstructure.json";
        // The geometry export creates the export directory only inside its per-layer loop, so with
        // no layers it is created here before this write.
        if (!targetJSONFile.exists() && !targetJSONFile.mkdirs()) {
            throw new Exception("Failed creating directory '" + fileNameAndPath + "'!");
        }
        exportProductStructureJSON(realityStructure, productStructureFileName);

        // 5. export the JSON filenames to a helper file
        String modelsFileName = fileNameAndPath + File.separator + "models.js";
        // This path always uses '/', unlike the geometry paths, which use the platform separator.
        String relativeProductStructureFileName = targetJSONFile.getName() + "/" + new File(productStructureFileName).getName();
        exportModelsJS(jsonFilesMap, realityStructure.getMinimumCoordinate(), realityStructure.getMaximumCoordinate(), modelsFileName, relativeProductStructureFileName);
    }

    /**
     * Exports the container's geometry into one .json file per layer.
     *
     * @param realityStructure      container containing information all entities
     * @param fileNameAndPath       name of the .json directory
     * @return returns a file name and the original layer name
     */
    private Map<String, String> exportGeometryJSON(final CADExportContainer realityStructure, String fileNameAndPath) throws Exception {
        // 1. create variables
        Map<String, String> jsonFilesMap = new HashMap<>();
        SceneGraphComponent rootSceneGraphComponent = realityStructure.getRootSceneGraphComponent();
        int jsonFileCounter = 1;
        // The total of lines, triangles and faces is the denominator of the progress percentage.
        // When there are no layers, no face is processed, so no division takes place.
        _numberOfAllEntities = realityStructure.getNumberOfAllEntities(CADExportContainer.LINES | CADExportContainer.TRIANGLES | CADExportContainer.FACES);
        _entityCounter = 0;

        // 2. extract all triangles, colors and normals for one .json file each
        for (SceneGraphComponent layerComponent : rootSceneGraphComponent.getChildComponents()) {
            // 2.1 collect data of one layer/file
            VertexPool vertexPool = new VertexPool(); // contains all points/vertices (including the normal/color info), filled below
            ArrayList<int[]> triangleIndexList = new ArrayList<>(); // contains all triangles of the vertex pool (filled below), each element contains the index of the vertex pool
            // Each layer is expected to have two children, and each child must have child
            // components at positions 0, 1, 4, 7 and 8 as read below. A missing child causes an
            // exception here.
            for (int layerCounter = 0; layerCounter < 2; layerCounter++) {
                SceneGraphComponent layerChild = layerComponent.getChildComponent(layerCounter);

                // 2.2 we skip entities with no triangles (like points or lines)
                PointSet pointSet = (PointSet) layerChild.getChildComponent(0).getGeometry();
                // Points and lines are only reported as warnings and are never written to the JSON
                // output.
                if (pointSet != null) {
                    _messages.add(new String[]{"Warning", "Skip exporting points: " + pointSet.getNumPoints()});
                }
                IndexedLineSet lineSet = (IndexedLineSet) layerChild.getChildComponent(1).getGeometry();
                if (lineSet != null) {
                    _messages.add(new String[]{"Warning", "Skip exporting lines: " + lineSet.getNumEdges()});
                }

                // 2.3 add all triangles to vertex and index list
                processSceneGraphComponent(layerChild.getChildComponent(4), vertexPool, triangleIndexList);
                processSceneGraphComponent(layerChild.getChildComponent(7), vertexPool, triangleIndexList);
                for (SceneGraphComponent children : layerChild.getChildComponent(8).getChildComponents()) {
                    processSceneGraphComponent(children, vertexPool, triangleIndexList);
                }
            }

            // 2.4 create directory if it doesn't exist
            File exportDirectoryFile = new File(fileNameAndPath);
            // This check runs for every layer, but only the first pass can actually create the
            // directory.
            if (!exportDirectoryFile.exists() && !exportDirectoryFile.mkdirs()) {
                throw new Exception("Failed creating directory '" + fileNameAndPath + "'!");
            }

            // 2.5 create JSON file with relative path
            String layerName = layerComponent.getName().substring(layerComponent.getName().indexOf("#") + 1).replace("#", "-"); // remove the root layer name
            // Files are numbered 1.json, 2.json and so on, in the order of the layer children.
            String jsonFileName = (jsonFileCounter++) + ".json";
            writeGeometryJSON(vertexPool, triangleIndexList, fileNameAndPath + File.separator + jsonFileName);

            // 2.6 add JSON file name to the map for later use in the JS file
            String slashForArrayInJavascript = File.separator;
            // The path ends up inside a single-quoted JavaScript string in models.js, so a Windows
            // separator must be doubled, as in export\\1.json, or it would act as an escape.
            if (slashForArrayInJavascript.equals("\\")) {
                // if Windows escape backslash by adding another in front of it
                slashForArrayInJavascript += slashForArrayInJavascript;
            }
            // Only the last directory name is used, so the path is relative to the folder that
            // contains the export directory.
            String jsonFileWithRelativePath = (new File(fileNameAndPath)).getName() + slashForArrayInJavascript + jsonFileName;
            // The key is the relative file path and the value is the layer name. HashMap gives no
            // order, so models.js may list files in a different order than they were numbered.
            jsonFilesMap.put(jsonFileWithRelativePath, layerName);
        }
        return jsonFilesMap;
    }

    /**
     * Writes one layer as a JSON model in format 3: metadata counts first, then the flat vertex,
     * normal, color and face arrays. The counts in the metadata must match the lengths of the
     * arrays written below.
     */
    private void writeGeometryJSON(VertexPool vertexPool, List<int[]> triangleIndexList, String fileName) throws Exception {
        // make use of shared vertices between triangles where possible
        double[][] sharedVertexPool = vertexPool.getVertexPoolAsArray();
        double[][] sharedColorPool = vertexPool.getCompressedColorsAsArray();
        double[][] sharedNormalsPool = vertexPool.getNormalsAsArray();

        // retrieve all information for the JSON format
        int verticesSize = sharedVertexPool.length;
        int facesSize = triangleIndexList.size();
        int colorsSize = sharedColorPool.length;
        int normalsSize = sharedNormalsPool.length;
        List<Integer> colorIndices = vertexPool.getCompressedColorIndices();
        List<Integer> normalIndices = vertexPool.getNormalIndices();

        // fill the JSON file
        PrintWriter outputFile = new PrintWriter(new FileWriter(fileName));
        outputFile.println("{");
        outputFile.println("\t\"metadata\":{");
        outputFile.println("\t\t\"formatVersion\": 3,");
        outputFile.println("\t\t\"fileName\"     : \"" + (new File(fileName)).getName() + "\",");
        outputFile.println("\t\t\"generatedBy\"  : \"SolvovoJSONExporter\",");
        outputFile.println("\t\t\"vertices\"     : " + verticesSize + ",");
        outputFile.println("\t\t\"faces\"        : " + facesSize + ",");
        outputFile.println("\t\t\"normals\"      : " + normalsSize + ",");
        outputFile.println("\t\t\"colors\"       : " + colorsSize);
        outputFile.println("\t},");
        outputFile.println("\t\"materials\":[],");

        // vertices
        outputFile.println("\t\"vertices\":[");
        // %f always prints six decimals, so 1.5 becomes "1.500000". The last row gets no trailing
        // comma so that the array stays valid JSON.
        for (int counter = 0; counter < sharedVertexPool.length; counter++) {
            // Locale.ENGLISH ensures a dot as decimal separator
            outputFile.format(Locale.ENGLISH,
                    "\t\t%1$f, %2$f, %3$f", sharedVertexPool[counter][0], sharedVertexPool[counter][1], sharedVertexPool[counter][2]);
            if (counter + 1 < sharedVertexPool.length) {
                // next line
                outputFile.println(",");
            } else {
                // no next line needed
                outputFile.println();
            }
        }
        outputFile.println("\t],");
        outputFile.println("\t\"morphTargets\":[],");

        // normals
        outputFile.println("\t\"normals\":[");
        for (int counter = 0; counter < sharedNormalsPool.length; counter++) {
            // Locale.ENGLISH ensures a dot as decimal separator
            outputFile.format(Locale.ENGLISH,
                    "\t\t%1$f, %2$f, %3$f", sharedNormalsPool[counter][0], sharedNormalsPool[counter][1], sharedNormalsPool[counter][2]);
            if (counter + 1 < sharedNormalsPool.length) {
                // next line
                outputFile.println(",");
            } else {
                // no next line needed
                outputFile.println();
            }
        }
        outputFile.println("\t],");

        // color
        outputFile.println("\t\"colors\":[");
        for (int counter = 0; counter < sharedColorPool.length; counter++) {
            // Colors are written as packed RGB integers, not as float triples.
            outputFile.print("\t\t" + toCombinedRGBValue((float) sharedColorPool[counter][0], (float) sharedColorPool[counter][1], (float) sharedColorPool[counter][2]));
            if (counter + 1 < sharedColorPool.length) {
                // next line
                outputFile.println(",");
            } else {
                // no next line needed
                outputFile.println();
            }
        }
        outputFile.println("\t],");

        // texture UV
        outputFile.println("\t\"uvs\":[[]],");

        // faces
        outputFile.println("\t\"faces\":[");
        for (int counter = 0; counter < facesSize; counter++) {
            int[] vertexIndicesSharedVertexPool = triangleIndexList.get(counter);      // vertex 1-3
            // The pool's color and normal index lists must hold exactly three entries per
            // triangle, in the same order as triangleIndexList, so entries counter*3 to
            // counter*3+2 belong to this face. A shorter list throws IndexOutOfBoundsException
            // here.
            int colorIndex0 = colorIndices.get(counter * 3);
            int colorIndex1 = colorIndices.get(counter * 3 + 1);
            int colorIndex2 = colorIndices.get(counter * 3 + 2);
            int normalsIndex0 = normalIndices.get(counter * 3);
            int normalsIndex1 = normalIndices.get(counter * 3 + 1);
            int normalsIndex2 = normalIndices.get(counter * 3 + 2);
            // The leading code of each face row tells the reader how many values follow: 80 has 3
            // vertices, 1 normal and 1 color (5 values), 96 has 3+3+1, 144 has 3+1+3, and 160 has
            // 3+3+3. The code and the values written after it must change together.
            if (colorIndex0 == colorIndex1 && colorIndex0 == colorIndex2) {
                // one color for all vertexes
                if (normalsIndex0 == normalsIndex1 && normalsIndex0 == normalsIndex2) {
                    // and one normal
                    outputFile.printf("\t\t 80, " + vertexIndicesSharedVertexPool[0] + ", " + vertexIndicesSharedVertexPool[1] + ", " + vertexIndicesSharedVertexPool[2] + ", " + normalsIndex0 + ", " + colorIndex0);
                } else {
                    // but several normals
                    outputFile.printf("\t\t 96, " + vertexIndicesSharedVertexPool[0] + ", " + vertexIndicesSharedVertexPool[1] + ", " + vertexIndicesSharedVertexPool[2] + ", " + normalsIndex0 + ", " + normalsIndex1 + ", " + normalsIndex2 + ", " + colorIndex0);
                }
            } else {
                // several colors for all vertexes
                if (normalsIndex0 == normalsIndex1 && normalsIndex0 == normalsIndex2) {
                    // and one normal
                    outputFile.printf("\t\t144, " + vertexIndicesSharedVertexPool[0] + ", " + vertexIndicesSharedVertexPool[1] + ", " + vertexIndicesSharedVertexPool[2] + ", " + normalsIndex0 + ", " + colorIndex0 + ", " + colorIndex1 + ", " + colorIndex2);
                } else {
                    // but several normals
                    outputFile.printf("\t\t160, " + vertexIndicesSharedVertexPool[0] + ", " + vertexIndicesSharedVertexPool[1] + ", " + vertexIndicesSharedVertexPool[2] + ", " + normalsIndex0 + ", " + normalsIndex1 + ", " + normalsIndex2 + ", " + colorIndex0 + ", " + colorIndex1 + ", " + colorIndex2);
                }
            }
            if (counter + 1 < facesSize) {
                // next line
                outputFile.println(",");
            } else {
                // no next line needed
                outputFile.println();
            }
        }
        outputFile.println("\t]");
        outputFile.println("}");
        outputFile.close();
    }

    /**
     * Builds a tree from the layer names split on '#'. Equal prefixes are merged, so "A#B" and
     * "A#C" become one node A with children B and C. The root node has no title and is not printed
     * itself.
     */
    private void exportProductStructureJSON(CADExportContainer realityStructure, String fileNameAndPath) throws Exception {
        // create new JSTree structure
        DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode();

        // build tree from given structure
        for (String nodeName : realityStructure.getLayerMetaData().getLayerNames()) {
            // String.split drops trailing empty strings, so a trailing '#' adds no extra level.
            String[] nodeSplit = nodeName.split("#");

            // traverse and create nodes if needed
            DefaultMutableTreeNode treeNode = rootNode;
            for (String split : nodeSplit) {
                // The match is exact and case-sensitive, so "Part" and "part" become sibling
                // nodes.
                DefaultMutableTreeNode foundNode = getChildNode(treeNode, split);
                if (foundNode == null) {
                    // child node does not exist -> create and add
                    foundNode = new DefaultMutableTreeNode(split);
                    treeNode.add(foundNode);
                }

                // traverse node
                treeNode = foundNode;
            }
        }

        // 1. open file
        PrintWriter outputFile = new PrintWriter(new FileWriter(fileNameAndPath));
        outputFile.println("[");

        // 2. print tree as JSON file
        printNode(outputFile, rootNode, "    ");

        // 3. close file
        outputFile.println("]");
        outputFile.close();
    }

    /**
     * Writes the JavaScript helper with the file map, the number of files, the bounding box and
     * the product structure path. Both coordinate arrays need at least three entries.
     */
    private void exportModelsJS(Map<String, String> jsonFiles, double[] minimumCoordinate, double[] maximumCoordinate, String fileName, String productStructureFileName) throws Exception {
        // 1. open JS file for printing
        PrintWriter outputFile = new PrintWriter(new FileWriter(fileName));

        // 2. print all JSON file names as a JavaScript structure
        outputFile.println("var jsonFileNames = {");
        for (Iterator<Map.Entry<String, String>> iterator = jsonFiles.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<String, String> next = iterator.next();
            String relativeFileName = next.getKey();
            outputFile.print("\t'" + relativeFileName + "':'" + escapeString(next.getValue()) + "'");
            // The last entry gets neither a comma nor a line break, so "};" follows on the same
            // line.
            if (iterator.hasNext()) {
                outputFile.println(",");
            }
        }
        outputFile.println("};");
        outputFile.println("var numberOfJSONFiles = " + jsonFiles.size() + ";");
        // Doubles are concatenated with Double.toString, which always uses a dot as the decimal
        // separator, regardless of locale.
        outputFile.println("var boundingBoxMinimum = [" + minimumCoordinate[0] + ", " + minimumCoordinate[1] + ", " + minimumCoordinate[2] + "];");
        outputFile.println("var boundingBoxMaximum = [" + maximumCoordinate[0] + ", " + maximumCoordinate[1] + ", " + maximumCoordinate[2] + "];");
        outputFile.println("var productStructureFile = \"" + productStructureFileName + "\";");
        outputFile.close();
    }

    /**
     * Recursively prints the children of node as JSON objects. Nodes without children become plain
     * entries, and the others become folders with a nested "children" array. The last sibling gets
     * no comma.
     */
    private void printNode(PrintWriter outputFile, DefaultMutableTreeNode node, String indentation) {
        // traverse of all child node
        Enumeration children = node.children();
        while (children.hasMoreElements()) {
            DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) children.nextElement();
            if (childNode.getChildCount() == 0) {
                // child does not have subnodes -> simple JSON interation
                outputFile.println(indentation + "{\"title\": \"" + escapeString(childNode.getUserObject().toString()) + "\", \"select\": true}" + (children.hasMoreElements() ? "," : ""));
            } else {
                // child has subnodes -> need to traverse further down
                outputFile.println(indentation + "{\"title\": \"" + escapeString(childNode.getUserObject().toString()) + "\", \"isFolder\": true, \"key\": \"" + escapeString(childNode.getUserObject().toString().toLowerCase().replace(" ", "")) + "\", \"select\": true,");
                outputFile.println(indentation + "    \"children\": [");
                printNode(outputFile, childNode, indentation + "    ");
                outputFile.println(indentation + "    ]");
                outputFile.println(indentation + "    }" + (children.hasMoreElements() ? "," : ""));
            }
        }
    }

    /**
     * Returns the first direct child whose title equals nodeName, or null if there is none.
     */
    private DefaultMutableTreeNode getChildNode(DefaultMutableTreeNode parentNode, String nodeName) {
        // traverse of all child node
        Enumeration children = parentNode.children();
        while (children.hasMoreElements()) {
            // check if node name equals the node
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) children.nextElement();
            if (node.getUserObject().toString().equals(nodeName)) {
                // child node found
                return node;
            }
        }
        return null;
    }

    /**
     * Escapes a text so it can be placed inside a JSON string or a quoted JavaScript string.
     */
    private static String escapeString(String value) {
        StringBuilder escaped = new StringBuilder();
        for (char c : value.toCharArray()) {
            if (c == '\\' || c == '"') {
                escaped.append('\\').append(c);
            } else if (c < 0x20 || c == '\'' || c == '<' || c == '>' || c == '&' || c == '\u2028' || c == '\u2029') {
                escaped.append(String.format("\\u%04x", (int) c));
            } else {
                escaped.append(c);
            }
        }
        return escaped.toString();
    }

    /**
     * Appends the triangles of one face set to the shared pool and index list. Each face also
     * advances the progress counter, and the progress is scaled to 50, so this pass reports
     * roughly 0 to 50 percent. For example, with 200 entities, 100 processed faces report 25. A
     * quad counts once even though it adds two triangles.
     */
    private void processSceneGraphComponent(SceneGraphComponent SGComponent, VertexPool vertexPool, List<int[]> triangleIndexList) {
        // get triangulated geometry
        IndexedFaceSet triangleSet = (IndexedFaceSet) SGComponent.getGeometry();
        if (triangleSet == null) {
            return; // no geometry to process
        }

        // get the coordinates
        double[][] coords = triangleSet.getVertexAttributes(Attribute.COORDINATES).toDoubleArrayArray().toDoubleArrayArray(null);

        // get only the vertex index attribute
        DataList triangleIndizes = triangleSet.getFaceAttributes(Attribute.INDICES);

        // get RGB color attribute for triangle
        DataList colorDataList = triangleSet.getFaceAttributes(Attribute.COLORS);
        boolean hasFaceColors = colorDataList != null;
        // Per-face colors take precedence over per-vertex colors. Every face set must carry one of
        // the two, because the result is converted below without a null check.
        if (colorDataList == null) {
            colorDataList = triangleSet.getVertexAttributes(Attribute.COLORS);
        }
        // now, let's convert that info into a 3-double array for every color
        double[][] colors = colorDataList.toDoubleArrayArray(null);

        // get the normals
        double[][] normals = triangleSet.getFaceAttributes(Attribute.NORMALS).toDoubleArrayArray(null);

        // check if we have vertex or face going on
        boolean isVertexColoring = !hasFaceColors && coords.length == colors.length;

        // read all triangles and add them to the model
        for (int triangleCounter = 0; triangleCounter < triangleSet.getNumFaces(); triangleCounter++) {
            // 0. update progress bar
            if (_progressListenerInterface != null && (_entityCounter++ % 10) == 0) {
                // update progress bar only every 10th element
                _progressListenerInterface.progressChanged(new ProgressEvent((byte) ((_entityCounter * 50.0) / _numberOfAllEntities)));
            }
            // 1. check if that's a triangle or a quad
            IntArray dataValue = (IntArray) triangleIndizes.get(triangleCounter);
            // Any face whose size is not 3 is handled as a quad, and only its first four indices
            // are read.
            if (dataValue.size() == 3) {
                // that's a triangle, easy to handle
                // 2. extract normals and coordinates
                int coordinateIndex0 = dataValue.getValueAt(0);
                int coordinateIndex1 = dataValue.getValueAt(1);
                int coordinateIndex2 = dataValue.getValueAt(2);

                Color color0 = null;
                Color color1 = null;
                Color color2 = null;
                // Vertex coloring is assumed when there are no per-face colors and as many colors
                // as coordinates.
                // Otherwise colors are indexed by face number, so there must be at least one color
                // per face.
                if (isVertexColoring) {
                    color0 = new Color((float) colors[coordinateIndex0][0], (float) colors[coordinateIndex0][1], (float) colors[coordinateIndex0][2]);
                    color1 = new Color((float) colors[coordinateIndex1][0], (float) colors[coordinateIndex1][1], (float) colors[coordinateIndex1][2]);
                    color2 = new Color((float) colors[coordinateIndex2][0], (float) colors[coordinateIndex2][1], (float) colors[coordinateIndex2][2]);
                } else {
                    // simple flat shading
                    color2 = color1 = color0 = new Color((float) colors[triangleCounter][0], (float) colors[triangleCounter][1], (float) colors[triangleCounter][2]);
                }

                int vertexIndex0 = vertexPool.addCoordinate(coords[coordinateIndex0], color0, normals[triangleCounter]); // same triangle, same normal
                int vertexIndex1 = vertexPool.addCoordinate(coords[coordinateIndex1], color1, normals[triangleCounter]);
                int vertexIndex2 = vertexPool.addCoordinate(coords[coordinateIndex2], color2, normals[triangleCounter]);

                triangleIndexList.add(new int[]{vertexIndex0, vertexIndex1, vertexIndex2});
            } else {
                // 2. extract normals and coordinates
                // that's a quad, more difficult to handle
                // => let's try making 2 triangles of it
                int coordinateIndex0 = dataValue.getValueAt(0);
                int coordinateIndex1 = dataValue.getValueAt(1);
                int coordinateIndex2 = dataValue.getValueAt(2);
                int coordinateIndex3 = dataValue.getValueAt(3);

                Color color0 = null;
                Color color1 = null;
                Color color2 = null;
                Color color3 = null;
                if (isVertexColoring) {
                    color0 = new Color((float) colors[coordinateIndex0][0], (float) colors[coordinateIndex0][1], (float) colors[coordinateIndex0][2]);
                    color1 = new Color((float) colors[coordinateIndex1][0], (float) colors[coordinateIndex1][1], (float) colors[coordinateIndex1][2]);
                    color2 = new Color((float) colors[coordinateIndex2][0], (float) colors[coordinateIndex2][1], (float) colors[coordinateIndex2][2]);
                    color3 = new Color((float) colors[coordinateIndex3][0], (float) colors[coordinateIndex3][1], (float) colors[coordinateIndex3][2]);
                } else {
                    // simple flat shading
                    color3 = color2 = color1 = color0 = new Color((float) colors[triangleCounter][0], (float) colors[triangleCounter][1], (float) colors[triangleCounter][2]);
                }

                // first triangle
                int index0 = vertexPool.addCoordinate(coords[coordinateIndex0], color0, normals[triangleCounter]); // same triangle, same normal
                int index1 = vertexPool.addCoordinate(coords[coordinateIndex1], color1, normals[triangleCounter]);
                int index2 = vertexPool.addCoordinate(coords[coordinateIndex2], color2, normals[triangleCounter]);

                // second triangle
                int index3 = vertexPool.addCoordinate(coords[coordinateIndex0], color0, normals[triangleCounter]); // same triangle, same normal
                int index4 = vertexPool.addCoordinate(coords[coordinateIndex2], color2, normals[triangleCounter]);
                int index5 = vertexPool.addCoordinate(coords[coordinateIndex3], color3, normals[triangleCounter]);

                triangleIndexList.add(new int[]{index0, index1, index2});
                triangleIndexList.add(new int[]{index3, index4, index5});
            }
        }
    }

    /**
     * Packs color components in the range 0..1 into one 24-bit integer, truncating each channel.
     * For example, (1, 0.5, 0) gives 255<<16 | 127<<8 | 0 = 16744192 (0xFF7F00). The final mask
     * removes the alpha bits, so the result is always at most 0xFFFFFF.
     */
    public static int toCombinedRGBValue(float red, float green, float blue) {
        return (0xff000000
                | ((((int) (red * 0xff)) & 0xff) << 16)
                | ((((int) (green * 0xff)) & 0xff) << 8)
                | ((((int) (blue * 0xff)) & 0xff) << 0)) & 0x00ffffff; // mask out the alpha channel
    }

    /**
     * Returns the messages encountered during the conversion, for example skipped lines or points.
     *
     * @return returns an ArrayList with all messages of type String[] { <i>message category</i>, <i>message content</i> }
     */
    public ArrayList<String[]> getExportInformation() throws Exception {
        // This is the field itself, so callers see later additions and can modify it.
        return _messages;
    }

    /**
     * Returns the file filter supported by this export module.
     *
     * @return String[] with the first entry the file name extension, the second the description
     */
    public String[] getFileFilter() {
        return new String[]{".json", "WebGL JavaScript"};
    }

    /**
     * Returns information about the export tool
     *
     * @return returns the name of this tool
     */
    public String getToolName() {
        return "WebGLExport";
    }

    /**
     * Returns the description of this tool.
     *
     * @return returns a description
     */
    public String getToolDescription() {
        return "Exports WebGL JavaScript files (for three.js)";
    }

    /**
     * Returns the version of this tool.
     *
     * @return returns the version of this tool, prefixed with "v"
     */
    public String getToolVersion() {
        return TOOL_VERSION;
    }
}
