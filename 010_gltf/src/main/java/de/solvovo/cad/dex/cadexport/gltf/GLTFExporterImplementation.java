package de.solvovo.cad.dex.cadexport.gltf;

import de.javagl.jgltf.impl.v2.Asset;
import de.javagl.jgltf.impl.v2.GlTF;
import de.javagl.jgltf.impl.v2.Material;
import de.javagl.jgltf.impl.v2.Mesh;
import de.javagl.jgltf.impl.v2.MeshPrimitive;
import de.javagl.jgltf.impl.v2.Node;
import de.javagl.jgltf.impl.v2.Scene;
import de.javagl.jgltf.model.Accessors;
import de.javagl.jgltf.model.GltfConstants;
import de.javagl.jgltf.model.GltfModel;
import de.javagl.jgltf.model.GltfModels;
import de.javagl.jgltf.model.structure.BufferStructure;
import de.javagl.jgltf.model.structure.BufferStructureBuilder;
import de.javagl.jgltf.model.structure.BufferStructureGltfV2;
import de.javagl.jgltf.model.structure.BufferStructures;
import de.javagl.jgltf.model.io.Buffers;
import de.javagl.jgltf.model.io.GltfModelWriter;
import de.javagl.jgltf.model.io.v2.GltfAssetV2;
import de.jreality.scene.IndexedFaceSet;
import de.jreality.scene.IndexedLineSet;
import de.jreality.scene.PointSet;
import de.jreality.scene.SceneGraphComponent;
import de.jreality.scene.SceneGraphNode;
import de.jreality.scene.data.Attribute;
import de.solvovo.cad.scene.ExportScene;
import de.solvovo.cad.scene.ExportLog;
import de.solvovo.cad.scene.MeshBuilder;
import de.solvovo.cad.dex.interfaces.CADExportInterface;
import de.solvovo.cad.progress.ProgressListener;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;

public class GLTFExporterImplementation implements CADExportInterface {

    // Version of this tool:
    private static final String VERSION = "v1.00";

    /**
     * Messages build up over every export run on the same instance, because nothing clears this
     * list.
     */
    private List exportInformation = new ArrayList();

    public void exportFile(String filename, ExportScene cadContainer, ProgressListener pl) throws Exception {
        exportFile(filename, cadContainer, pl, false);
    }

    /**
     * Starts export to glTF file format.
     *
     * @param filename              name of the output directory to write to
     * @param cadContainer          instance of ExportScene with model content
     * @param pl                    progress listener
     * @param exportInColoredLayers If true only a single glTF file will be created
     *                              and all objects will be added to it
     * @throws Exception if something went wrong
     */
    public void exportFile(String filename, ExportScene cadContainer, ProgressListener pl, boolean exportInColoredLayers) throws Exception {

        // Evaluate licence before export:
        String toolNameAndVersionString = "GL Transmission Format (glTF) exporter " + VERSION;

        // The licence is checked before any file or directory is touched, so a failed check leaves
        // nothing on disk.
        ExportLog.checkLicense(toolNameAndVersionString, "SolvovoGLTFExporter.jar");

        File exportDir = new File(filename);
        // Only an existing path is checked here. A missing directory is created later, and only
        // once a layer with faces is found.
        if (exportDir.exists()) {
            if (!exportDir.canWrite()) {
                throw new Exception("ERROR: File can't be opened for writing: " + filename);
            }
        }

        // The listener is never called. Passing one only records a warning in the export
        // information.
        if (pl != null) {
            exportInformation.add(new String[]{"Warning", "ProgressListener not supported!"});
        }

        // Keys are absolute glTF file paths and values are layer labels. Because the map is a
        // HashMap, their order in models.js is not fixed.
        Map exportedFiles = exportComponents(cadContainer, filename, exportInColoredLayers);
        // Returning here means neither productstructure.json nor models.js is written when no
        // layer had faces.
        if (exportedFiles.isEmpty()) {
            exportInformation.add(new String[]{"Warning", "No glTF files have been created!"});
            return;
        }

        // Write the products structure to be used by input tree control:
        writeProductStructure(cadContainer, filename + File.separator + "productstructure.json");

        // Write JavaScript file with glTF files and meta data (bounding box, number of files):
        writeModelsScript(exportedFiles,
                cadContainer.getFirstPoint(),
                cadContainer.getSecondPoint(),
                filename + File.separator + "models.js",
                exportDir.getName() + "/productstructure.json");
    }

    private Map exportComponents(ExportScene cadContainer, String outputDirectory, boolean exportInColoredLayers) throws Exception {
        Map gltfFiles = new HashMap();
        // Output files are numbered from 1, for example "1.glb" and "2.glb".
        int gltfFileCount = 1;

        // Prepare the cad scene graph for parsing:
        SceneGraphComponent sgc = cadContainer.getRoot();

        // In colored-layer mode one pool collects the faces of all visible layers. Otherwise the
        // pool is replaced for each visible layer.
        MeshBuilder vertexPool = new MeshBuilder();
        for (Iterator it = sgc.getChildComponents().iterator(); it.hasNext(); ) {
            SceneGraphComponent tmpComp = (SceneGraphComponent) it.next();

            if (!tmpComp.isVisible()) {
                // skip invisible layers
                exportInformation.add(new String[]{"Info", "Skip invisible layer: " + tmpComp.getName()});
                continue;
            } else if (!exportInColoredLayers) {
                vertexPool = new MeshBuilder();
            }

            // Handle points:
            PointSet pointSet = (PointSet) tmpComp.getChildComponent(0).getGeometry();
            if (pointSet != null) {
                exportInformation.add(new String[]{"Info", "Skip points: " + pointSet.getNumPoints()});
            }

            // Handle lines:
            IndexedLineSet indexedLineSet = (IndexedLineSet) tmpComp.getChildComponent(1).getGeometry();
            if (indexedLineSet != null) {
                exportInformation.add(new String[]{"Info", "Skip lines: " + indexedLineSet.getNumEdges()});
            }

            // Handle faces:
            IndexedFaceSet indexedFaceSet = (IndexedFaceSet) tmpComp.getChildComponent(2).getGeometry();
            if (indexedFaceSet != null) {
                // Vertex coordinates attributes (e.g. position, normal, color):
                float[] position = toFloatArray(indexedFaceSet.getVertexAttributes(Attribute.COORDINATES).toDoubleArray(null));
                float[] normal = toFloatArray(indexedFaceSet.getVertexAttributes(Attribute.NORMALS).toDoubleArray(null));
                float[] color = toFloatArray(indexedFaceSet.getVertexAttributes(Attribute.COLORS).toDoubleArray(null));

                // Face index attributes:
                int[] index = indexedFaceSet.getFaceAttributes(Attribute.INDICES).toIntArray(null);

                // The directory is created only when there is face geometry, so a model without
                // faces creates no output directory.
                File tmpFile = new File(outputDirectory);
                if (!tmpFile.exists()) {
                    if (!tmpFile.mkdirs()) {
                        throw new Exception("Failed creating directory '" + outputDirectory + "'!");
                    }
                }

                float[] colorAlpha = new float[position.length / 3 * 4];
                for (int i = 0; i < position.length / 3; i++) {
                    colorAlpha[i * 4] = color[i * 3];
                    colorAlpha[i * 4 + 1] = color[i * 3 + 1];
                    colorAlpha[i * 4 + 2] = color[i * 3 + 2];
                    colorAlpha[i * 4 + 3] = 1.0f;
                }

                if (exportInColoredLayers) {
                    // Store vertices in pool list:
                    for (int i = 0; i < index.length; i += 3) {
                        int i0 = index[i] * 3;
                        int i1 = index[i + 1] * 3;
                        int i2 = index[i + 2] * 3;

                        vertexPool.addVertex(position[i0], position[i0 + 1], position[i0 + 2],
                                color[i0], color[i0 + 1], color[i0 + 2],
                                normal[i0], normal[i0 + 1], normal[i0 + 2]);
                        vertexPool.addVertex(position[i1], position[i1 + 1], position[i1 + 2],
                                color[i1], color[i1 + 1], color[i1 + 2],
                                normal[i1], normal[i1 + 1], normal[i1 + 2]);
                        vertexPool.addVertex(position[i2], position[i2 + 1], position[i2 + 2],
                                color[i2], color[i2 + 1], color[i2 + 2],
                                normal[i2], normal[i2 + 1], normal[i2 + 2]);
                    }
                } else {
                    // The label is the layer name after its first newline, with any remaining
                    // newlines turned into '-'. For example "A\nB\nC" becomes "B-C". A name
                    // without a newline is kept whole, because indexOf returns -1 and adding 1
                    // gives 0.
                    gltfFiles.put(writeGltf(outputDirectory, gltfFileCount++, position, color, index), tmpComp.getName().substring(tmpComp.getName().indexOf("\n") + 1).replace("\n", "-"));
                }
            }
        }

        if (exportInColoredLayers) {
            // Create a single glTF file from the accumulated pool vertices:
            float[] position = toFloatArray(vertexPool.getPositions());
            float[] color = toFloatArray(vertexPool.getColors());
            int[] index = vertexPool.getIndices();

            float[] colorAlpha = new float[position.length / 3 * 4];
            for (int i = 0; i < position.length / 3; i++) {
                colorAlpha[i * 4] = color[i * 3];
                colorAlpha[i * 4 + 1] = color[i * 3 + 1];
                colorAlpha[i * 4 + 2] = color[i * 3 + 2];
                colorAlpha[i * 4 + 3] = 1.0f;
            }

            // There is only one file in this mode. gltfFileCount is still 1 here, so the file is
            // "1.<ext>" and its label is "1". Without any faces no file is written.
            if (index.length == 0) {
                return gltfFiles;
            }
            gltfFiles.put(writeGltf(outputDirectory, gltfFileCount, position, color, index), Integer.toString(gltfFileCount));
        }

        return gltfFiles;
    }

    private String writeGltf(String outputDirectory, int num, float[] position, float[] color, int[] indexes) throws Exception {
        // The extension of the output directory name chooses the format. For "out/model.glb" this
        // gives "glb" and the file "…/out/model.glb/1.glb". A name without a dot yields the whole
        // path, which is rejected further down.
        String fileType = outputDirectory.substring(outputDirectory.lastIndexOf(".") + 1);
        String fileName = new File(outputDirectory).getAbsolutePath() + File.separator + num + "." + fileType;


        GlTF gltf = new GlTF();
        Asset a = new Asset();
        a.setGenerator("SolvovoGLTFExporter " + VERSION + " using https://github.com/javagl/JglTF");
        a.setVersion("2.0");
        gltf.setAsset(a);

        // Layers are transformed to a Mesh with exact one primitive
        Mesh mesh = new Mesh();
        BufferStructureBuilder bufferStructureBuilder = new BufferStructureBuilder();

        //Index-Accessor
        MeshPrimitive primitive = new MeshPrimitive();
        // Mode 4: triangles
        primitive.setMode(4);
        int numbytes = 4;
        ByteBuffer indexBytes = ByteBuffer.allocateDirect(indexes.length * numbytes);
        indexBytes.order(ByteOrder.nativeOrder());
        IntBuffer indexBuffer = indexBytes.asIntBuffer();
        int maxIndex = 0;
        for (int i = 0; i < indexes.length; i++) {
            indexBuffer.put((int) indexes[i]);
            maxIndex = Math.max(maxIndex, indexes[i]);
        }
        // The buffer is rewound so the copy in toIndexBuffer reads from the first index.
        indexBuffer.position(0);
        int accessorType = GltfConstants.GL_UNSIGNED_INT;
        // The component type depends on the largest index: below 255 use unsigned bytes,
        // below 65535 use unsigned shorts, and anything larger uses unsigned ints.
        if (maxIndex < 255) {
            accessorType = GltfConstants.GL_UNSIGNED_BYTE;
        } else if (maxIndex < 65535) {
            accessorType = GltfConstants.GL_UNSIGNED_SHORT;
        }

        // The accessor count before creation becomes the new accessor's index. Creating them in
        // this order gives 0 for indices, 1 for positions and 2 for colors.
        int indicesAccessorModel = bufferStructureBuilder.getNumAccessorModels();
        bufferStructureBuilder.createAccessorModel("indicesAccessor_" + indicesAccessorModel,
                accessorType, "SCALAR", toIndexBuffer(indexBuffer, Accessors.getNumBytesForAccessorComponentType(accessorType)));
        primitive.setIndices(indicesAccessorModel);
        // This follows the index accessor directly so that accessor goes into the element-array
        // view. The two attribute accessors created next go into the array-buffer view.
        bufferStructureBuilder.createArrayElementBufferViewModel("indices_bufferView");


        // Positions are copied three floats at a time, so the array length must be a multiple of
        // 3.
        FloatBuffer positionsFloatBuffer = ByteBuffer.allocateDirect(position.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        for (int i = 0; i < position.length; i += 3) {
            positionsFloatBuffer.put(position[i]);
            positionsFloatBuffer.put(position[i + 1]);
            positionsFloatBuffer.put(position[i + 2]);
        }
        positionsFloatBuffer.position(0);
        int positionAccessorIndex = bufferStructureBuilder.getNumAccessorModels();
        bufferStructureBuilder.createAccessorModel("positionsAccessor_" + positionAccessorIndex, GltfConstants.GL_FLOAT, "VEC3", Buffers.createByteBufferFrom(positionsFloatBuffer));
        primitive.addAttributes("POSITION", positionAccessorIndex);

        FloatBuffer colorFloatBuffer = ByteBuffer.allocateDirect(color.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Colors are written as VEC3 without alpha, three floats for each vertex.
        for (int i = 0; i < color.length; i += 3) {
            colorFloatBuffer.put(color[i]);
            colorFloatBuffer.put(color[i + 1]);
            colorFloatBuffer.put(color[i + 2]);
        }
        colorFloatBuffer.position(0);
        int colorAccessorModel = bufferStructureBuilder.getNumAccessorModels();
        bufferStructureBuilder.createAccessorModel("color0Accessor_" + colorAccessorModel, GltfConstants.GL_FLOAT, "VEC3", Buffers.createByteBufferFrom(colorFloatBuffer));
        primitive.addAttributes("COLOR_0", colorAccessorModel);

        Material m = new Material();
        m.setDoubleSided(true);
        m.setAlphaMode("OPAQUE");
        gltf.addMaterials(m);

        // Index 0 refers to the single material added just above.
        primitive.setMaterial(0);

        bufferStructureBuilder.createArrayBufferViewModel("attributes_bufferView");

        bufferStructureBuilder.createBufferModel("buffer", "buffer.bin");

        BufferStructure bufferStructure = bufferStructureBuilder.build();

        gltf.setAccessors(BufferStructureGltfV2.createAccessors(bufferStructure));
        gltf.setBufferViews(BufferStructureGltfV2.createBufferViews(bufferStructure));
        gltf.setBuffers(BufferStructureGltfV2.createBuffers(bufferStructure));

        List<MeshPrimitive> primitives = new ArrayList<>();
        primitives.add(primitive);
        mesh.setPrimitives(primitives);
        gltf.addMeshes(mesh);

        Node n = new Node();
        // Each file holds exactly one mesh, one node and one scene, so every reference here is
        // index 0.
        n.setMesh(0);
        gltf.addNodes(n);

        Scene s = new Scene();
        s.setNodes(Collections.singletonList(0));
        gltf.addScenes(s);
        gltf.setScene(0);

        GltfAssetV2 gltfAsset = new GltfAssetV2(gltf, null);
        // This puts the built byte data into the "buffer.bin" buffer reference. It has to happen
        // before the model is created, or the writer has no buffer data to output.
        BufferStructures.resolve(gltfAsset.getBufferReferences(), bufferStructure);

        GltfModel gltfModel = GltfModels.create(gltfAsset);
        GltfModelWriter gmw = new GltfModelWriter();
        if (fileType.equals("gltf")) {
            // "gltf" produces one JSON file with the buffer embedded. "glb" produces a single
            // binary file.
            gmw.writeEmbedded(gltfModel, new File(fileName));
        } else if (fileType.equals("glb")) {
            gmw.writeBinary(gltfModel, new File(fileName));
        } else {
            // This is only thrown after the whole asset has been built.
            throw new IllegalArgumentException("glTF file extension " + "'" + fileType + "'" + " is not supported!");
        }

        return fileName;
    }

    /**
     * numBytes must match the component type chosen in writeGltf. Casting to 1 or 2 bytes keeps
     * only the low bits of each index.
     */
    private ByteBuffer toIndexBuffer(IntBuffer intIndices, int numBytes) {
        switch (numBytes) {
            case 1:
                return Buffers.castToByteBuffer(intIndices);
            case 2:
                return Buffers.castToShortByteBuffer(intIndices);
            case 4:
                return Buffers.createByteBufferFrom(intIndices);
            default:
                throw new IllegalArgumentException("The elementSize must be 1, 2 or 4, but is " + numBytes);
        }
    }

    /**
     * Write products structure file to be used by the input tree component.
     *
     * @param cadContainer Instance of ExportScene to be exported.
     * @param plsFileName  Name of the products structure file.
     * @throws Exception if something went wrong.
     */
    private void writeProductStructure(ExportScene cadContainer, String plsFileName) throws Exception {
        // Prepare the tree nodes:
        DefaultMutableTreeNode productStructureTreeNode = new DefaultMutableTreeNode();
        // The product structure is built from all child nodes, whether visible or not. Each name
        // is split on newlines into tree levels, so "Assembly\nPart" becomes the folder Assembly
        // containing the leaf Part.
        for (Iterator itSGC = cadContainer.getRoot().getChildComponents().iterator(); itSGC.hasNext(); ) {
            SceneGraphNode sgn = (SceneGraphNode) itSGC.next();

            // Split node name on separator:
            String[] reducedNodeName = sgn.getName().split("\n");

            // Iterate over all elements of the reduced name:
            DefaultMutableTreeNode tmpNode = productStructureTreeNode;
            for (String name : reducedNodeName) {
                // Search node in tree structure:
                DefaultMutableTreeNode tmpTreeNode = findChild(tmpNode, name);

                // If no node was found, create it new and attach it to the tree:
                if (tmpTreeNode == null) {
                    tmpTreeNode = new DefaultMutableTreeNode(name);
                    tmpNode.add(tmpTreeNode);
                }

                // Set the found/new node as current:
                tmpNode = tmpTreeNode;
            }
        }

        // Create output file with the products structure:
        PrintWriter out = new PrintWriter(new FileWriter(plsFileName));
        // The output is a top-level JSON array. The unnamed root itself is never written, only its
        // children.
        out.println("[");

        // Write the first level children recursively:
        writeTreeNodes(out, productStructureTreeNode, "    ");

        out.println("]");
        out.close();
        if (out.checkError())
            throw new Exception("ERROR: File can't be written: " + plsFileName);
    }

    /**
     * Searches in parentNode for a child node with given name.
     *
     * @param parentNode The parent treenode which has to been searched for children.
     * @param name       The name of the treenode to be searched in parentNode.
     * @return Child node with name. If name was not found in parentNode, null is returned.
     */
    private DefaultMutableTreeNode findChild(DefaultMutableTreeNode parentNode, String name) {
        for (Enumeration childNodes = parentNode.children(); childNodes.hasMoreElements(); ) {
            DefaultMutableTreeNode tmpMutableTreeNode = (DefaultMutableTreeNode) childNodes.nextElement();
            if (tmpMutableTreeNode.getUserObject().toString().equals(name)) {
                return tmpMutableTreeNode;
            }
        }
        return null;
    }

    /**
     * Recursively write the tree nodes with the child nodes to the PrintWriter.
     *
     * @param out        The PrintWriter to write to.
     * @param mn         Current node to be written.
     * @param tabulators Indentation prefix for the current child level.
     */
    private void writeTreeNodes(PrintWriter out, DefaultMutableTreeNode mn, String tabulators) {
        for (Enumeration en = mn.children(); en.hasMoreElements(); ) {
            DefaultMutableTreeNode mutableChildTreeNode = (DefaultMutableTreeNode) en.nextElement();
            // A node without children is written as a selectable leaf. A node with children is
            // written as a folder whose key is its lowercased name with spaces removed, for
            // example "Main Part" gives "mainpart".
            if (mutableChildTreeNode.getChildCount() == 0) {
                // Leaf node:
                out.println(tabulators + "{\"title\": \"" + escapeString(mutableChildTreeNode.getUserObject().toString()) + "\", \"select\": true}" + (en.hasMoreElements() ? "," : ""));
            } else {
                // Folder node:
                out.println(tabulators + "{\"title\": \"" + escapeString(mutableChildTreeNode.getUserObject().toString()) + "\", \"isFolder\": true, \"key\": \"" + escapeString(mutableChildTreeNode.getUserObject().toString().toLowerCase().replace(" ", "")) + "\", \"select\": true,");
                out.println(tabulators + "    \"children\": [");

                // Recursively write all children of node:
                writeTreeNodes(out, mutableChildTreeNode, tabulators + "    ");

                out.println(tabulators + "    ]");
                out.println(tabulators + "    }" + (en.hasMoreElements() ? "," : ""));
            }
        }
    }

    /**
     * Write models.js with the following content:
     * - var glTFFileNames = {'&lt;glTF file path&gt;':'&lt;layer name&gt;', ...};
     * - var numberOfGLTFFiles = &lt;number of files&gt;;
     * - var boundingBoxMinimum = [x, y, z];
     * - var boundingBoxMaximum = [x, y, z];
     * - var productStructureFile = "&lt;folder&gt;/productstructure.json";
     *
     * @param gltfFiles    Map with gltfFileName-componentLayerName mapping.
     * @param minBoundBox  models.js boundingBoxMinimum.
     * @param maxBoundBox  models.js boundingBoxMaximum.
     * @param mjsFileName  Name of the models JavaScript file.
     * @param plsFileName  Name of the products structure file.
     * @throws Exception if something went wrong.
     */
    private void writeModelsScript(Map gltfFiles, double[] minBoundBox, double[] maxBoundBox, String mjsFileName, String plsFileName) throws Exception {
        PrintWriter out = new PrintWriter(new FileWriter(mjsFileName));
        out.println("var glTFFileNames = {");

        for (Iterator it = gltfFiles.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();

            // Only entries followed by another entry end in ",\n". The closing "};" is printed
            // right after the last entry.
            out.print("\t'" + escapeString((String) entry.getKey()) + "':'" + escapeString((String) entry.getValue()) + "'");
            if (it.hasNext()) {
                out.println(",");
            }
        }
        out.println("};");
        out.println("var numberOfGLTFFiles = " + gltfFiles.size() + ";");
        // Both bounding box arrays must hold at least three values, in x, y, z order.
        out.println("var boundingBoxMinimum = [" + minBoundBox[0] + ", " + minBoundBox[1] + ", " + minBoundBox[2] + "];");
        out.println("var boundingBoxMaximum = [" + maxBoundBox[0] + ", " + maxBoundBox[1] + ", " + maxBoundBox[2] + "];");

        // Relative path of the product structure file:
        out.println("var productStructureFile = \"" + plsFileName + "\";");
        out.close();
        if (out.checkError())
            throw new Exception("ERROR: File can't be written: " + mjsFileName);
    }

    /**
     * Values are narrowed from double to float, so coordinates keep only about 7 significant
     * digits.
     */
    private float[] toFloatArray(double[] data) {
        float[] output = new float[data.length];

        for (int i = 0; i < data.length; i++) {
            output[i] = (float) data[i];
        }
        return output;
    }

    /**
     * Escapes text for use inside a JSON or JavaScript string literal.
     */
    private String escapeString(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\'' || c == '\\' || c == '<' || c == '>' || c < 0x20 || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public List getExportInformation() throws Exception {
        return exportInformation;
    }

    public String[] getFileFilter() {
        // The first element lists both accepted extensions separated by ';'. The second is the
        // description shown with them.
        return new String[]{".gltf;.glb", "GL Transmission Format (glTF)"};
    }

    public String getToolName() {
        return "GLTFExport";
    }

    public String getToolDescription() {
        return "Exports GL Transmission Format (glTF) files";
    }

    public String getToolVersion() {
        return VERSION;
    }
}
