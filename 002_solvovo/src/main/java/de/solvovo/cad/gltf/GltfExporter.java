/*
 * Exports a jReality scene as glTF 2.0 meshes, a JSON layer tree and a JavaScript loader file, all
 * written inside a directory named by the target path. exportFile drives the run: exportModels
 * walks each visible top-level layer, reads its face geometry and passes vertex, color and index
 * arrays to writeGltf. writeGltf builds one glTF document per call with the JglTF buffer builder
 * and writes it as an embedded .gltf or a binary .glb. If any model was written,
 * writeProductStructure rebuilds the layer hierarchy from newline-separated layer names, and
 * writeModelsScript records the file-to-label map and scene bounds. Info and warning entries
 * collect in the shared messages list.
 */
package de.solvovo.cad.gltf;

import de.javagl.jgltf.impl.v2.Asset;
import de.javagl.jgltf.impl.v2.GlTF;
import de.javagl.jgltf.impl.v2.Material;
import de.javagl.jgltf.impl.v2.Mesh;
import de.javagl.jgltf.impl.v2.MeshPrimitive;
import de.javagl.jgltf.impl.v2.Node;
import de.javagl.jgltf.impl.v2.Scene;
import de.javagl.jgltf.model.Accessors;
import de.javagl.jgltf.model.GltfModel;
import de.javagl.jgltf.model.GltfModels;
import de.javagl.jgltf.model.impl.creation.BufferStructure;
import de.javagl.jgltf.model.impl.creation.BufferStructureBuilder;
import de.javagl.jgltf.model.impl.creation.BufferStructureGltfV2;
import de.javagl.jgltf.model.impl.creation.BufferStructures;
import de.javagl.jgltf.model.io.Buffers;
import de.javagl.jgltf.model.io.GltfModelWriter;
import de.javagl.jgltf.model.io.v2.GltfAssetV2;
import de.jreality.scene.IndexedFaceSet;
import de.jreality.scene.IndexedLineSet;
import de.jreality.scene.PointSet;
import de.jreality.scene.SceneGraphComponent;
import de.jreality.scene.SceneGraphNode;
import de.jreality.scene.data.Attribute;
import de.solvovo.cad.progress.ProgressListener;
import de.solvovo.cad.core.ExportLog;
import de.solvovo.cad.core.io.FileExporter;
import de.solvovo.cad.core.MeshBuilder;
import de.solvovo.cad.core.ExportScene;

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

public class GltfExporter implements FileExporter {

    /**
     * Appears in the exporter log entry, the glTF asset generator string and getVersion.
     */
    private static final String VERSION = "v1.00";
    /**
     * Each entry is a two-element String array of severity and text. Nothing in this class clears
     * it, so entries from earlier exports on the same instance stay.
     */
    private List messages = new ArrayList();

    /**
     * Interface entry point; merging is off, so each layer with faces gets its own glTF file.
     */
    public void export(String file, ExportScene exportScene, ProgressListener progressListener) throws Exception {
        exportFile(file, exportScene, progressListener, false);
    }

    /**
     * With mergeTriangles true, the triangles of all visible layers are collected into one mesh
     * and written as a single file.
     */
    public void exportFile(String file, ExportScene scene, ProgressListener progressListener, boolean mergeTriangles) throws Exception {
        ExportLog.logExporter("GL Transmission Format (glTF) exporter " + GltfExporter.VERSION, "AcmeGLTFExporter.jar");

        File testFile = new File(file);
        // Only an existing read-only target fails here; a missing path passes and is later created
        // as a directory.
        if (testFile.exists() == true && testFile.canWrite() == false) {
            throw new Exception("ERROR: File can't be opened for writing: " + file);
        }

        // Progress is never reported; a non-null listener only adds a warning.
        if (progressListener != null) {
            this.messages.add(new String[]{"Warning", "ProgressListener not supported!"});
        }

        // write glTF files
        Map models = this.exportModels(scene, file, mergeTriangles);

        // Both companion files go inside the target treated as a directory. For target
        // "out/car.glb" the tree is written to "out/car.glb/productstructure.json", and the script
        // refers to it relatively as "car.glb/productstructure.json".
        if (models.isEmpty() == false) {
            // write product structure file
            this.writeProductStructure(scene, file + File.separator + "productstructure.json");

            // write script file
            this.writeModelsScript(models, scene.getBoundingBoxMinimum(), scene.getBoundingBoxMaximum(), file + File.separator + "models.js", testFile.getName() + "/productstructure.json");
        } else {
            this.messages.add(new String[]{"Warning", "No glTF files have been created!"});
        }
    }

    /**
     * Returns a map from each written glTF path to its display label; the target path doubles as
     * the output directory.
     */
    private Map exportModels(ExportScene scene, String file, boolean mergeTriangles) throws Exception {
        Map models = new HashMap();
        SceneGraphComponent rootComp = scene.getRootComponent();

        // File numbers start at 1 and advance only when a per-layer file is written.
        int counter = 1;
        MeshBuilder builder = new MeshBuilder();
        for (SceneGraphComponent sgc : rootComp.getChildComponents()) {
            if (sgc.isVisible() == false) {
                this.messages.add(new String[]{"Info", "Skip invisible layer: " + sgc.getName()});
                continue;
            }

            // Without merging, each layer gets a fresh builder; with merging, the builder created
            // above keeps accumulating across all layers.
            if (mergeTriangles == false) {
                builder = new MeshBuilder();
            }

            // skip points
            PointSet pointSet = (PointSet) sgc.getChildComponent(0).getGeometry();
            // Each layer is expected to hold points, lines and faces in child components 0, 1 and
            // 2; points and lines are only logged, never exported.
            if (pointSet != null) {
                this.messages.add(new String[]{"Info", "Skip points: " + pointSet.getNumPoints()});
            }

            // skip lines
            IndexedLineSet lineSet = (IndexedLineSet) sgc.getChildComponent(1).getGeometry();
            if (lineSet != null) {
                this.messages.add(new String[]{"Info", "Skip lines: " + lineSet.getNumEdges()});
            }

            // add face set
            IndexedFaceSet indexedFaceSet = (IndexedFaceSet) sgc.getChildComponent(2).getGeometry();
            // A layer without a face set writes nothing and uses up no file number.
            if (indexedFaceSet != null) {
                // read vertex data
                float[] vertices = this.toFloatArray(indexedFaceSet.getVertexAttributes(Attribute.COORDINATES).toDoubleArray(null));
                // Normals are consumed only on the merge path, where every triangle corner carries
                // one.
                float[] normals = this.toFloatArray(indexedFaceSet.getVertexAttributes(Attribute.NORMALS).toDoubleArray(null));
                float[] colors = this.toFloatArray(indexedFaceSet.getVertexAttributes(Attribute.COLORS).toDoubleArray(null));

                // read indices data
                int[] indices = indexedFaceSet.getFaceAttributes(Attribute.INDICES).toIntArray(null);

                // create output directory
                File testDirectory = new File(file);
                // The directory is created lazily, once a layer actually has faces, so an export
                // with no face sets creates no directory.
                if (testDirectory.exists() == false && testDirectory.mkdirs() == false) {
                    throw new Exception("Failed creating directory '" + file + "'!");
                }

                // convert RGB to RGBA
                float[] colors4 = new float[(vertices.length / 3) * 4];
                // Fills an RGBA copy with alpha 1; for example, 4 vertices (12 coordinates) give
                // 16 entries.
                for (int i = 0; i < (vertices.length / 3); i++) {
                    colors4[i * 4] = colors[i * 3];
                    colors4[(i * 4) + 1] = colors[(i * 3) + 1];
                    colors4[(i * 4) + 2] = colors[(i * 3) + 2];
                    colors4[(i * 4) + 3] = 1.0f;
                }

                // The label is the layer name after its first newline, with remaining newlines
                // turned into dashes: "Car\nBody\nDoor" becomes "Body-Door". A name without a
                // newline stays whole, because indexOf returns -1 and substring starts at 0.
                if (mergeTriangles == false) {
                    // write glTF file
                    models.put(this.writeGltf(file, counter++, vertices, colors, indices), sgc.getName().substring(sgc.getName().indexOf("\n") + 1).replace("\n", "-"));
                } else {
                    // collect data
                    for (int i = 0; i < indices.length; i+=3) {
                        // Face indices are vertex numbers; multiplying by 3 gives the offset of
                        // the x component in the flat arrays, so index 5 reads entries 15 to 17.
                        // Each triangle is unrolled into three separate builder vertices.
                        int a = indices[i] * 3;
                        int b = indices[i + 1] * 3;
                        int c = indices[i + 2] * 3;

                        builder.addVertex(
                            vertices[a], vertices[a + 1], vertices[a + 2],
                            colors[a], colors[a + 1], colors[a + 2],
                            normals[a], normals[a + 1], normals[a + 2]);
                        builder.addVertex(
                            vertices[b], vertices[b + 1], vertices[b + 2],
                            colors[b], colors[b + 1], colors[b + 2],
                            normals[b], normals[b + 1], normals[b + 2]);
                        builder.addVertex(
                            vertices[c], vertices[c + 1], vertices[c + 2],
                            colors[c], colors[c + 1], colors[c + 2],
                            normals[c], normals[c + 1], normals[c + 2]);
                    }
                }
            }
        }

        // In merge mode, one file is written after all layers, provided the builder holds indices.
        // Its label is the file number as text, which is "1" because the merge path never
        // increments counter.
        if (mergeTriangles == true && builder.getIndices().length > 0) {
            // read merged vertex data
            float[] vertices = this.toFloatArray(builder.getVertices());
            float[] colors = this.toFloatArray(builder.getColors());

            // read merged indices data
            int[] indices = builder.getIndices();

            // convert RGB to RGBA
            float[] colors4 = new float[(vertices.length / 3) * 4];
            for (int i = 0; i < (vertices.length / 3); i++) {
                colors4[i * 4] = colors[i * 3];
                colors4[(i * 4) + 1] = colors[(i * 3) + 1];
                colors4[(i * 4) + 2] = colors[(i * 3) + 2];
                colors4[(i * 4) + 3] = 1.0f;
            }

            // write glTF file
            models.put(this.writeGltf(file, counter, vertices, colors, indices), Integer.toString(counter));
        }

        return models;
    }

    /**
     * Builds a document with one mesh, node and scene and writes it as fileNumber plus the
     * target's extension inside the target directory, returning that absolute path. The fourth
     * array becomes the COLOR_0 attribute. The extension is the text after the last dot, so
     * "out/car.glb" gives "glb" and ".../out/car.glb/1.glb". Without a dot, the whole path becomes
     * the extension, and the final write step rejects it.
     */
    private String writeGltf(String file, int fileNumber, float[] points, float[] normals, int[] indices) throws Exception {
        // 1.) parse extension
        String extension = file.substring(file.lastIndexOf(".") + 1);
        String fileName = new File(file).getAbsolutePath() + File.separator + fileNumber + "." + extension;

        // 2.) create glTF structures
        GlTF gltf = new GlTF();
        Asset asset = new Asset();
        // engine created asset
        asset.setGenerator("AcmeGLTFExporter " + VERSION + " using https://github.com/javagl/JglTF");
        // mandatory asset version
        asset.setVersion("2.0");
        gltf.setAsset(asset);

        // The builder groups the accessors created since the last buffer view into the next view,
        // and views into the buffer, so the accessor, view and buffer calls below must keep their
        // order.
        BufferStructureBuilder bb = new BufferStructureBuilder();

        MeshPrimitive meshPrimitive = new MeshPrimitive();

        // mesh mode: GL_TRIANGLES
        meshPrimitive.setMode(4);

        // write indices data ByteBuffer
        IntBuffer intBuffer = ByteBuffer.allocateDirect(indices.length * 4).order(ByteOrder.nativeOrder()).asIntBuffer();
        for(int i = 0; i < indices.length; i++) {
            intBuffer.put(indices[i]);
        }
        // Rewinds after the relative puts so that the conversion reads every index from the start.
        intBuffer.position(0);   

        // set indices accessor
        int componentType = 5125; // GL_UNSIGNED_INT
        // The component type is chosen by index count: 200 indices give unsigned byte, 1000 give
        // unsigned short and 70000 give unsigned int.
        if (indices.length < 255) {
            componentType = 5121; // GL_UNSIGNED_BYTE
        } else if (indices.length < 65535) {
            componentType = 5123; // GL_UNSIGNED_SHORT
        }

        // Each accessor index is read from the builder's count before creation, so it matches its
        // glTF array position: indices 0, positions 1, colors 2. The element buffer view created
        // afterwards takes this indices accessor.
        int indicesAccessor = bb.getNumAccessorModels();
        // toByteBuffer repacks the indices into the byte size of the chosen component type.
        bb.createAccessorModel("indicesAccessor_" + indicesAccessor, componentType, "SCALAR", this.toByteBuffer(intBuffer, Accessors.getNumBytesForAccessorComponentType(componentType)));
        meshPrimitive.setIndices(indicesAccessor);

        // set indices buffer view
        bb.createArrayElementBufferViewModel("indices_bufferView");

        // write vertex data ByteBuffer
        FloatBuffer floatBuffer = ByteBuffer.allocateDirect(points.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Positions are copied as float triples into a native-order buffer, which is rewound
        // before its contents are copied out.
        for(int i = 0; i < points.length; i+=3) {
            floatBuffer.put(points[i]);
            floatBuffer.put(points[i+1]);
            floatBuffer.put(points[i+2]);
        }
        floatBuffer.position(0);

        // set position accessor (GL_FLOAT)
        int positionAccessor = bb.getNumAccessorModels();
        // Float VEC3 accessor; together with the color accessor, it is claimed by the array buffer
        // view created after both.
        bb.createAccessorModel("positionsAccessor_" + positionAccessor, 5126, "VEC3", Buffers.createByteBufferFrom(floatBuffer));
        meshPrimitive.addAttributes("POSITION", positionAccessor);

        // write color data ByteBuffer
        FloatBuffer floatBuffer0 = ByteBuffer.allocateDirect(normals.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Colors follow the same triple-wise copy as the positions and become a separate float
        // VEC3 accessor.
        for(int i = 0; i < normals.length; i+=3) {
            floatBuffer0.put(normals[i]);
            floatBuffer0.put(normals[i+1]);
            floatBuffer0.put(normals[i+2]);
        }
        floatBuffer0.position(0);

        // set color accessor (GL_FLOAT)
        int normal0Accessor = bb.getNumAccessorModels();
        bb.createAccessorModel("color0Accessor_" + normal0Accessor, 5126, "VEC3", Buffers.createByteBufferFrom(floatBuffer0));
        meshPrimitive.addAttributes("COLOR_0", normal0Accessor);

        // set material
        Material material = new Material();
        // A double-sided opaque material becomes entry 0 of this fresh document, the index the
        // primitive refers to.
        material.setDoubleSided(true);
        material.setAlphaMode("OPAQUE");
        gltf.addMaterials(material);
        meshPrimitive.setMaterial(0);

        // set attribute buffer view
        bb.createArrayBufferViewModel("attributes_bufferView");

        // set buffer element
        bb.createBufferModel("buffer", "buffer.bin");

        // create gltf structures
        BufferStructure bufferStructure = bb.build();
        // build() fixes the final layout; the accessors, views and buffers are then converted into
        // glTF objects from it.
        gltf.setAccessors(BufferStructureGltfV2.createAccessors(bufferStructure));
        gltf.setBufferViews(BufferStructureGltfV2.createBufferViews(bufferStructure));
        gltf.setBuffers(BufferStructureGltfV2.createBuffers(bufferStructure));

        // create mesh primitives
        List meshPrimitives = new ArrayList();
        meshPrimitives.add(meshPrimitive);

        Mesh mesh = new Mesh();
        mesh.setPrimitives(meshPrimitives);
        gltf.addMeshes(mesh);

        // create node
        Node node = new Node();
        // Mesh, node and scene index 0 each refer to the only entry added to this document.
        node.setMesh(0);
        gltf.addNodes(node);

        // scene
        Scene scene = new Scene();
        scene.setNodes(Collections.singletonList(0));
        gltf.addScenes(scene);
        gltf.setScene(0);

        // 3.) set buffer values
        GltfAssetV2 gltfAssetV2 = new GltfAssetV2(gltf, null);
        // The asset starts without binary data; resolve binds its buffer references to the bytes
        // assembled by the builder and must run before the model is created.
        BufferStructures.resolve(gltfAssetV2.getBufferReferences(), bufferStructure);

        // 4.) write gltf file
        GltfModel gltfModel = GltfModels.create(gltfAssetV2);
        GltfModelWriter gltfModelWriter = new GltfModelWriter();
        // ".gltf" embeds buffer data in the JSON file and ".glb" writes a binary container. Any
        // other extension throws only after all structures are built, and no file is written.
        if (extension.equals("gltf") == true) {
            gltfModelWriter.writeEmbedded(gltfModel, new File(fileName));
        } else if(extension.equals("glb") == true) {
            gltfModelWriter.writeBinary(gltfModel, new File(fileName));
        } else {
            throw new IllegalArgumentException("glTF file extension '" + extension + "' is not supported!");
        }

        return fileName;
    }

    /**
     * Maps element sizes 1, 2 and 4 to JglTF conversions; any other size throws.
     */
    private ByteBuffer toByteBuffer(IntBuffer intBuffer, int numBytes) {
        switch (numBytes) {
            case 1:
                return Buffers.castToByteBuffer(intBuffer);
            case 2:
                return Buffers.castToShortByteBuffer(intBuffer);
            case 4:
                return Buffers.createByteBufferFrom(intBuffer);
        }
        throw new IllegalArgumentException("The elementSize must be 1, 2 or 4, but is " + numBytes);
    }

    /**
     * Each layer name split on newlines is a path from an unlabeled root, and shared prefixes
     * merge: "Car\nBody" and "Car\nWheel" yield one "Car" node with two children. The tree is then
     * written as a JSON array of the root's children.
     */
    private void writeProductStructure(ExportScene scene, String file) throws Exception {
        // read product structure
        DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode();
        for (SceneGraphComponent treeNode : scene.getRootComponent().getChildComponents()) {
            String[] levels = treeNode.getName().split("\n");

            DefaultMutableTreeNode parentNode = rootNode;
            for (String level : levels) {
                // Reuses an existing child with the same label, so duplicate paths add no new
                // nodes.
                DefaultMutableTreeNode levelNode = this.findChildNode(parentNode, level);
                if (levelNode == null) {
                    levelNode = new DefaultMutableTreeNode(level);
                    parentNode.add(levelNode);
                }
                parentNode = levelNode;
            }
        }

        // write structure
        PrintWriter pw = new PrintWriter(new FileWriter(file));
        // The brackets wrap the root's children; the root itself is never written.
        pw.println("[");
        this.writeTreeNodes(pw, rootNode, "    ");
        pw.println("]");
        pw.close();
    }

    /**
     * Linear scan comparing each child's label text; returns the first match, or null when none
     * matches.
     */
    private DefaultMutableTreeNode findChildNode(DefaultMutableTreeNode parentNode, String child) {
        Enumeration enumeration = parentNode.children();
        while (enumeration.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) enumeration.nextElement();
            if (node.getUserObject().toString().equals(child) == true) {
                return node;
            }
        }

        return null;
    }

    /**
     * Leaves become title/select objects. Nodes with children also get isFolder, a key made from
     * the lowercased label with spaces removed ("Front Axle" becomes "frontaxle"), and a children
     * array indented four more spaces.
     */
    private void writeTreeNodes(PrintWriter pw, DefaultMutableTreeNode parentNode, String tabs) {
        Enumeration enumeration = parentNode.children();
        while (enumeration.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) enumeration.nextElement();

            if (node.getChildCount() == 0) {
                // A comma follows every entry except the last sibling, detected by whether the
                // enumeration has more elements.
                pw.println(tabs + "{\"title\": \"" + this.escapeString(node.getUserObject().toString()) + "\", \"select\": true}" + (enumeration.hasMoreElements() ? "," : ""));
            } else {
                pw.println(tabs + "{\"title\": \"" + this.escapeString(node.getUserObject().toString()) + "\", \"isFolder\": true, \"key\": \"" + this.escapeString(node.getUserObject().toString().toLowerCase().replace(" ", "")) + "\", \"select\": true," );
                pw.println(tabs + "    \"children\": [");
                this.writeTreeNodes(pw, node, tabs + "    ");
                pw.println(tabs + "    ]");
                pw.println(tabs + "    }" + (enumeration.hasMoreElements() ? "," : ""));
            }
        }
    }

    /**
     * Writes JavaScript declarations: an object mapping file path to label, the file count, the
     * first three entries of the bounding-box corners and the product-structure path. Entry order
     * follows HashMap iteration.
     */
    private void writeModelsScript(Map models, double[] min, double[] max, String file, String productStructureFile) throws Exception {
        // write model load script
        PrintWriter pw = new PrintWriter(new FileWriter(file));

        pw.println("var glTFFileNames = {");
        Iterator it = models.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry) it.next();
            pw.print("\t'" + this.escapeString((String) pair.getKey()) + "':'" + this.escapeString((String) pair.getValue()) + "'");
            // A separator goes only between entries, so the object literal has no trailing comma.
            if (it.hasNext() == true) {
                pw.println(",");
            }
        }
        pw.println("};");
        pw.println("var numberOfGLTFFiles = " + models.size() + ";");        
        pw.println("var boundingBoxMinimum = [" + min[0] + ", " + min[1] + ", " + min[2] + "];");
        pw.println("var boundingBoxMaximum = [" + max[0] + ", " + max[1] + ", " + max[2] + "];");
        pw.println("var productStructureFile = \"" + productStructureFile + "\";");

        pw.close();
    }

    /**
     * Escapes text for use inside a quoted JSON or JavaScript string literal.
     */
    private String escapeString(String text) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\') {
                sb.append("\\\\");
            } else if (c == '"' || c == '\'' || c == '<' || c == '>' || c < 0x20 || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Narrows each double to float element by element; the length is unchanged.
     */
    private float[] toFloatArray(double[] array) {
        float[] output = new float[array.length];
        for (int i = 0; i < array.length; i++) {
            output[i] = (float) array[i];
        }

        return output;
    }

    /**
     * Returns the live list, so later exports on this instance keep adding to what the caller
     * holds.
     */
    public List getMessages() throws Exception {
        return this.messages;
    }

    /**
     * The first entry lists the accepted extensions separated by semicolons; the second is the
     * format description.
     */
    public String[] getFileFormats() {
        return new String[]{".gltf;.glb", "GL Transmission Format (glTF)"};
    }

    public String getName() {
        return "GLTFExport";
    }

    public String getDescription() {
        return "Exports GL Transmission Format (glTF) files";
    }

    public String getVersion() {
        return GltfExporter.VERSION;
    }

}
