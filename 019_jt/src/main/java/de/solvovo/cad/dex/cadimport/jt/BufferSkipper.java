package de.solvovo.cad.dex.cadimport.jt;

import de.solvovo.cad.dex.cadimport.jt.element.ShapeData;
import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ImportException;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;
import de.solvovo.cad.dex.cadimport.jt.model.BaseElement;
import de.solvovo.cad.dex.cadimport.jt.model.ElementRecord;
import de.solvovo.cad.dex.cadimport.jt.model.Guid;
import de.solvovo.cad.dex.cadimport.jt.model.SegmentHeader;
import de.solvovo.cad.dex.cadimport.jt.model.SegmentHeader2;
import de.solvovo.cad.dex.cadimport.jt.model.ShapeCompressedRep;
import de.solvovo.cad.dex.cadimport.jt.model.ShapeLod;
import de.solvovo.cad.dex.cadimport.jt.model.VertexCompressedRep;
import de.solvovo.cad.dex.cadimport.jt.model.attributes.BaseShape;
import de.solvovo.cad.dex.cadimport.jt.model.attributes.GeometricTransformAttributeElement;
import de.solvovo.cad.dex.cadimport.jt.model.attributes.GroupNodeElement;
import de.solvovo.cad.dex.cadimport.jt.model.attributes.InstanceNodeElement;
import de.solvovo.cad.dex.cadimport.jt.model.attributes.MaterialAttributeElement;
import de.solvovo.cad.dex.cadimport.jt.model.attributes.MetaDataNodeElement;
import de.solvovo.cad.dex.cadimport.jt.model.attributes.NullShapeNodeElement;
import de.solvovo.cad.dex.cadimport.jt.model.attributes.PartNodeElement;
import de.solvovo.cad.dex.cadimport.jt.model.attributes.PartitionNodeElement;
import de.solvovo.cad.dex.cadimport.jt.model.attributes.PointSetShapeNodeElement;
import de.solvovo.cad.dex.cadimport.jt.model.attributes.PolylineSetShapeNodeElement;
import de.solvovo.cad.dex.cadimport.jt.model.attributes.RangeLODNodeElement;
import de.solvovo.cad.dex.cadimport.jt.model.attributes.TriStripSetShapeNodeElement;
import de.solvovo.cad.dex.cadimport.jt.model.attributes.UlpElement;
import de.solvovo.cad.dex.cadimport.jt.property.DateTimePropertyAtomElement;
import de.solvovo.cad.dex.cadimport.jt.property.FloatingPointPropertyAtomElement;
import de.solvovo.cad.dex.cadimport.jt.property.IntegerPropertyAtomElement;
import de.solvovo.cad.dex.cadimport.jt.property.LateLoadedPropertyAtomElement;
import de.solvovo.cad.dex.cadimport.jt.property.PropertyNodeTable;
import de.solvovo.cad.dex.cadimport.jt.property.PropertyTable;
import de.solvovo.cad.dex.cadimport.jt.property.StringPropertyAtomElement;
import de.solvovo.cad.dex.cadimport.jt.property.UnsignedPropertyAtomElement;
import de.solvovo.cad.jt.JtModel;
import de.solvovo.cad.progress.ProgressEvent;
import de.solvovo.cad.progress.ProgressListener;
import de.solvovo.cad.scene.JtMetadata;

import javax.vecmath.Matrix4d;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Loads a JT file: the file header, the table of contents and the segments. The elements of the
 * logical scene graph are read by their type GUIDs, linked into the node tree by the object ids
 * they name, and named from the property table (JT_PROP_NAME). Each shape node follows its
 * JT_LLPROP_SHAPEIMPL property to its shape segment; the decoded triangles, lines and points are
 * put into the three group maps of a JtModel, keyed by the path of names from the top of the tree
 * (below the file's root node), joined by "\n". Entries of the maps are Object[]: faces
 * {vertices, indices, normals, colours}, points and lines {vertices, colours}.
 * A partition node below the root without children names the JT file holding them (a shattered
 * assembly): that file is read below the node's path, looked up in the repository if one is set,
 * else beside the file naming it; one that cannot be opened is listed as a missing reference.
 * The flags of JTImporterImplementation: type only stops after the table of contents; hide
 * deactivated nodes leaves out nodes (and all below them) whose node flags have the ignore bit;
 * suppress transformations ignores the transform attributes. The LOD level "max", "med" or "min"
 * imports only the first (most detailed), middle or last child of each range LOD node; without
 * one, every child is imported.
 */
public class BufferSkipper {

    private static final String NODE_NAME = "JT_PROP_NAME";
    private static final String SHAPE_LINK = "JT_LLPROP_SHAPEIMPL";
    private static final String TRI_STRIP_SET_LOD = "10dd10ab-2ac8-11d1-9b-6b-0-80-c7-bb-59-97";
    private static final String POLYLINE_SET_LOD = "10dd10a1-2ac8-11d1-9b-6b-0-80-c7-bb-59-97";
    private static final String POINT_SET_LOD = ShapeCompressedRep.COMPRESSED_ID;
    private static final String PMI_LINK = "JT_LLPROP_PMI";
    /** The node flag bit of a deactivated node: the node and everything below it is left out. */
    private static final int IGNORE_NODE = 1;
    /** The LOD levels in the order of a range LOD node's children, from the most detailed. */
    private static final List LOD_LEVELS = Arrays.asList(JTImporterImplementation.FLAG_LODMAX,
            JTImporterImplementation.FLAG_LODMED, JTImporterImplementation.FLAG_LODMIN);

    private byte flags;
    private String lodLevel;
    private ProgressListener progressListener;
    private URL repository;
    private Matrix4d initialTransformation;
    /** True for a loader reading a part file another JT file refers to (see readPart). */
    private boolean part;

    /** The geometry, bounds and summary of the last load; null before the first. */
    private JtModel model;
    private List additionalModelInformation = new ArrayList();
    private List unsupportedEntities = new ArrayList();
    private BaseElement rootNode;
    private JtMetadata metaDataRootNode;

    // state of one load
    private URL url;
    private ByteBuffer file;
    private float version;
    private Map segments;
    private Map elements;
    private Map atoms;
    private PropertyNodeTable propertyTable;
    private int lodCount;

    public BufferSkipper(byte flags) {
        this.flags = flags;
    }

    /**
     * Checks that a buffer can move n bytes forward.
     */
    public static void checkSkip(int n, ByteBuffer buffer) {
        if (n < 0 || n > buffer.remaining()) {
            throw new IllegalArgumentException("Invalid skip of " + n + " bytes (" + buffer.remaining() + " left)");
        }
    }

    /**
     * Prints a message of the given level ("WARNING", "ERROR", ...).
     */
    public static void log(String level, String message) {
        System.err.println(level + ": " + message);
    }

    public String getLODLevel() {
        return lodLevel;
    }

    public void setLODLevel(String lodLevel) {
        this.lodLevel = lodLevel;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * A folder (URL or path) where parts referenced by other JT files are looked up.
     */
    public void setOptionalModelRepository(String repository) throws MalformedURLException {
        if (repository == null) {
            this.repository = null;
        } else if (repository.contains(":/")) {
            this.repository = new URL(repository);
        } else {
            this.repository = new java.io.File(repository).toURI().toURL();
        }
    }

    public Matrix4d getInitialTransformation() {
        return initialTransformation;
    }

    public void setInitialTransformation(Matrix4d initialTransformation) {
        this.initialTransformation = initialTransformation;
    }

    public Map getPointEntities() {
        return model == null ? new HashMap() : model.getPointGroups();
    }

    public Map getLineEntities() {
        return model == null ? new HashMap() : model.getPolylineGroups();
    }

    public Map getFaceEntities() {
        return model == null ? new HashMap() : model.getFaceGroups();
    }

    /** Every entity name (after the VirtualRootNode renaming) to Boolean.TRUE (visible). */
    public Map getLayerMetaData() {
        return model == null ? new HashMap() : model.getGroupNames();
    }

    public JtMetadata getMetaDataRootNode() {
        return metaDataRootNode;
    }

    public BaseElement getRootNode() {
        return rootNode;
    }

    public boolean isPaperSpaceIsUsed() {
        return false;
    }

    public boolean is2D() {
        double[][] b = getExtremeValues();
        return b == null || b[0][0] == b[1][0] || b[0][1] == b[1][1] || b[0][2] == b[1][2];
    }

    public boolean isShadingPossible() {
        return !getFaceEntities().isEmpty();
    }

    public double[][] getExtremeValues() {
        return model == null ? null : model.getBounds();
    }

    /** The model summary: file format, version, LODs, numbers of faces, polylines, points, references. */
    public List getImportInformation() {
        return model == null ? new ArrayList() : model.getSummary();
    }

    public List getAdditionalModelInformation() {
        return additionalModelInformation;
    }

    public List getUnsupportedEntities() {
        return unsupportedEntities;
    }

    /**
     * Reads the file at url into a new model. Everything a previous load gave is dropped first.
     */
    public void load(URL url) throws Exception {
        model = new JtModel();
        model.setLodDetail(lodLevel == null ? "---" : lodLevel);
        additionalModelInformation.clear();
        unsupportedEntities.clear();
        lodCount = 1;
        read(url, "", new Matrix4d(identity()), null);
    }

    /**
     * Reads the file at url into the model, its shapes below path with transform and colour in
     * force. A part file leaves the model's version, comment and LOD count to the file loaded.
     */
    private void read(URL url, String path, Matrix4d transform, float[] color) throws Exception {
        this.url = url;
        rootNode = null;
        metaDataRootNode = null;
        segments = new LinkedHashMap();
        elements = new LinkedHashMap();
        atoms = new HashMap();
        propertyTable = null;

        file = ByteBuffer.wrap(readAll(url));
        progress(5);

        // File header: 80 characters of version text, U8 byte order, I32 empty field, the TOC
        // offset (I32, U64 from JT 10) and the GUID of the LSG segment.
        if (file.limit() < 105) {
            throw new ImportException("ERROR: '" + url + "' is not a JT file (too short)!");
        }
        String versionText = new String(file.array(), 0, 80, StandardCharsets.ISO_8859_1).trim();
        Matcher m = Pattern.compile("^Version\\s+(\\d+)\\.(\\d+)").matcher(versionText);
        if (!m.find()) {
            throw new ImportException("ERROR: '" + url + "' is not a JT file (no version text)!");
        }
        version = Float.parseFloat(m.group(1) + "." + m.group(2));
        file.position(80);
        int byteOrder = BinaryReader.readUnsignedByte(file);
        file.order(byteOrder == 0 ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN);
        ReaderState state = newState(file);
        BinaryReader.readInt(file);
        long tocOffset = (version >= 10) ? BinaryReader.readLong(file) : BinaryReader.readInt(file);
        Guid lsgId = Guid.read(state);

        if (!part) {
            model.setVersion(m.group(1) + "." + m.group(2));
            model.setComment(versionText);
        }
        additionalModelInformation.add(new String[]{"Byte order", byteOrder == 0 ? "little endian" : "big endian"});

        // Table of contents: I32 entry count, then one entry per segment.
        file.position((int) tocOffset);
        int count = BinaryReader.readInt(file);
        for (int i = 0; i < count; i++) {
            SegmentHeader entry = SegmentHeader.read(state);
            int position = file.position();
            file.position((int) entry.getOffset());
            SegmentHeader2 header = SegmentHeader2.read(state);
            segments.put(header.getSegmentId().toString(), new Object[]{entry.getOffset(), header});
            file.position(position);
        }
        additionalModelInformation.add(new String[]{"Segments", Integer.toString(count)});
        progress(10);
        if ((flags & JTImporterImplementation.FLAG_TYPEONLY) != 0) {
            return;
        }

        Object[] lsg = (Object[]) segments.get(lsgId.toString());
        if (lsg == null) {
            throw new ImportException("ERROR: Logical scene graph segment " + lsgId + " not found!");
        }
        readSceneGraph(lsg);
        progress(40);

        buildTree();
        progress(50);

        if (rootNode != null) {
            additionalModelInformation.add(new String[]{"Name", rootNode.getName()});
            readShapes(rootNode, path, transform, color);
        }
        if (!part) {
            model.setLodCount(lodCount);
        }
        progress(100);
    }

    private static byte[] readAll(URL url) throws Exception {
        InputStream in = url.openStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[65536];
            for (int n; (n = in.read(chunk)) > 0; ) {
                out.write(chunk, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private ReaderState newState(ByteBuffer buffer) {
        ReaderState state = new ReaderState();
        state.setBuffer(buffer);
        state.setVersion(version);
        state.setByteOrder(buffer.order());
        return state;
    }

    private void progress(int percent) {
        if (progressListener != null) {
            progressListener.onProgress(new ProgressEvent((byte) percent));
        }
    }

    /**
     * Positions a state on the data of a segment (after its 24-byte header) and reads its first
     * element header, decompressing the segment's elements where the type compresses them.
     */
    private ElementRecord firstElement(Object[] segment, ReaderState state, int[] start) throws Exception {
        SegmentHeader2 header = (SegmentHeader2) segment[1];
        file.position((int) ((Long) segment[0]).longValue() + 24);
        state.setElement(header.getSegmentType());
        ElementRecord record = ElementRecord.read(state, true);
        // the header just read: I32 length, GUID and (unless the id is null) the U8 base type
        start[0] = record.getBuffer().position() - 4 - 16 - (record.isNullId() ? 0 : 1);
        if (record.getBuffer() != file) {
            state.setBuffer(record.getBuffer());
        }
        return record;
    }

    /**
     * Reads the graph elements up to the end-of-elements mark, the property atoms up to the next
     * mark and then the property table.
     */
    private void readSceneGraph(Object[] segment) throws Exception {
        ReaderState state = newState(file);
        int[] start = new int[1];
        ElementRecord record = firstElement(segment, state, start);
        ByteBuffer buffer = state.getBuffer();
        int part = 0;
        while (part < 2) {
            if (record.isNullId()) {
                part++;
            } else {
                state.setCount(record.getLength());
                String type = record.getElementId().toString();
                if (part == 0) {
                    BaseElement element = readNode(type, state, record.getLength());
                    if (element != null) {
                        if (!(element instanceof MaterialAttributeElement || element instanceof GeometricTransformAttributeElement)) {
                            // Base Node Data: I32 object id, the version (none before JT 9, I16 in 9, U8
                            // from 10), then the U32 node flags
                            element.setFlags(buffer.getInt(start[0] + 4 + 17 + 4 + (version >= 10 ? 1 : version >= 9 ? 2 : 0)));
                        }
                        elements.put(element.getObjectId(), element);
                    }
                } else {
                    readAtom(type, state);
                }
            }
            // The next element follows the length field and the length it gives.
            buffer.position(start[0] + 4 + record.getLength());
            if (part == 2) {
                break;
            }
            start[0] = buffer.position();
            record = ElementRecord.read(state, false);
        }
        propertyTable = PropertyNodeTable.read(state);
    }

    private BaseElement readNode(String type, ReaderState state, int length) throws Exception {
        if (type.equals(PartitionNodeElement.PARTITION_NODE_TYPE_ID)) {
            return PartitionNodeElement.read(state);
        } else if (type.equals(MetaDataNodeElement.META_DATA_NODE_TYPE_ID)) {
            return MetaDataNodeElement.read(state);
        } else if (type.equals(PartNodeElement.PART_NODE_TYPE_ID)) {
            return PartNodeElement.read(state);
        } else if (type.equals(GroupNodeElement.TYPE_GUID)) {
            return GroupNodeElement.read(state);
        } else if (type.equals(InstanceNodeElement.INSTANCE_NODE_TYPE_ID)) {
            return InstanceNodeElement.read(state);
        } else if (type.equals(RangeLODNodeElement.RANGE_LOD_NODE_TYPE_ID)) {
            return RangeLODNodeElement.read(state);
        } else if (type.equals(TriStripSetShapeNodeElement.TRI_STRIP_SET_NODE_TYPE_ID)) {
            return TriStripSetShapeNodeElement.read(state);
        } else if (type.equals(PointSetShapeNodeElement.POINT_SET_NODE_TYPE_ID)) {
            return PointSetShapeNodeElement.read(state);
        } else if (type.equals(PolylineSetShapeNodeElement.TYPE_GUID)) {
            return PolylineSetShapeNodeElement.read(state);
        } else if (type.equals(NullShapeNodeElement.TYPE_GUID)) {
            return NullShapeNodeElement.read(state);
        } else if (type.equals(MaterialAttributeElement.TYPE_GUID)) {
            return MaterialAttributeElement.read(state);
        } else if (type.equals(GeometricTransformAttributeElement.GEOMETRIC_TRANSFORM_TYPE_ID)) {
            // the element length counts the GUID and the base type byte before the data
            return GeometricTransformAttributeElement.read(state, length - 17);
        } else if (type.equals(UlpElement.TYPE_GUID)) {
            return UlpElement.read(state);
        }
        unsupportedEntities.add("Element " + type);
        return null;
    }

    private void readAtom(String type, ReaderState state) {
        Object atom = null;
        int id = 0;
        if (type.equals(StringPropertyAtomElement.TYPE_GUID)) {
            StringPropertyAtomElement a = StringPropertyAtomElement.read(state);
            atom = a.getValue();
            id = a.getPriority();
        } else if (type.equals(LateLoadedPropertyAtomElement.TYPE_GUID)) {
            LateLoadedPropertyAtomElement a = LateLoadedPropertyAtomElement.read(state);
            atom = a;
            id = a.getPriority();
        } else if (type.equals(IntegerPropertyAtomElement.TYPE_GUID)) {
            IntegerPropertyAtomElement a = IntegerPropertyAtomElement.read(state);
            atom = Integer.toString(a.getValue());
            id = a.getPriority();
        } else if (type.equals(UnsignedPropertyAtomElement.TYPE_GUID)) {
            UnsignedPropertyAtomElement a = UnsignedPropertyAtomElement.read(state);
            atom = Long.toString(a.getCount() & 0xFFFFFFFFL);
            id = a.getPriority();
        } else if (type.equals(FloatingPointPropertyAtomElement.TYPE_GUID)) {
            FloatingPointPropertyAtomElement a = FloatingPointPropertyAtomElement.read(state);
            atom = Float.toString(a.getValue());
            id = a.getPriority();
        } else if (type.equals(DateTimePropertyAtomElement.TYPE_GUID)) {
            DateTimePropertyAtomElement a = DateTimePropertyAtomElement.read(state);
            atom = a.toString();
            id = a.getPriority();
        } else {
            unsupportedEntities.add("Property " + type);
            return;
        }
        atoms.put(id, atom);
    }

    /** The properties of a node: key text to value (a String or a late-loaded atom). */
    private Map propertiesOf(int objectId) {
        Map properties = new LinkedHashMap();
        PropertyTable table = (propertyTable == null) ? null : propertyTable.getNode(objectId);
        if (table != null) {
            for (Iterator i = table.getEntries().entrySet().iterator(); i.hasNext(); ) {
                Map.Entry e = (Map.Entry) i.next();
                Object key = atoms.get(e.getKey());
                Object value = atoms.get(e.getValue());
                if (key != null && value != null) {
                    properties.put(key.toString(), value);
                }
            }
        }
        return properties;
    }

    /**
     * Links the elements into the tree by their child ids, names them and builds the metadata
     * tree. The root is the first node that is no one's child.
     */
    private void buildTree() {
        Map childOf = new HashMap();
        for (Iterator i = elements.values().iterator(); i.hasNext(); ) {
            BaseElement element = (BaseElement) i.next();
            Map properties = propertiesOf(element.getObjectId());
            element.setProperties(properties);
            Object name = properties.get(NODE_NAME);
            if (name instanceof String) {
                element.setName((String) name);
            }
            int[] childIds = element.getChildIds();
            for (int j = 0; childIds != null && j < childIds.length; j++) {
                BaseElement child = (BaseElement) elements.get(childIds[j]);
                if (child != null) {
                    element.addChild(child);
                    if (!childOf.containsKey(child)) {
                        childOf.put(child, element);
                        child.setParent(element);
                    }
                }
            }
        }
        for (Iterator i = elements.values().iterator(); i.hasNext(); ) {
            BaseElement element = (BaseElement) i.next();
            if (!childOf.containsKey(element) && element.getChildIds() != null && element.getChildIds().length > 0) {
                rootNode = element;
                break;
            }
        }
        if (rootNode == null && !elements.isEmpty()) {
            rootNode = (BaseElement) elements.values().iterator().next();
        }
        if (rootNode != null) {
            metaDataRootNode = metadataOf(rootNode);
        }
    }

    private JtMetadata metadataOf(BaseElement element) {
        JtMetadata node = new JtMetadata(element.getName(), element.getTypeName());
        node.setId(Integer.toString(element.getObjectId()));
        Map properties = element.getProperties();
        for (Iterator i = properties.entrySet().iterator(); i.hasNext(); ) {
            Map.Entry e = (Map.Entry) i.next();
            node.putProperty((String) e.getKey(), e.getValue().toString());
        }
        for (Iterator i = element.getChildren().iterator(); i.hasNext(); ) {
            node.addChild(metadataOf((BaseElement) i.next()));
        }
        return node;
    }

    /**
     * Walks the tree below element. path holds the names from the top (below the file's root);
     * transform and colour are those in force (attributes of the element and its ancestors).
     */
    private void readShapes(BaseElement element, String path, Matrix4d transform, float[] color) throws Exception {
        if ((flags & JTImporterImplementation.FLAG_HIDEDEACTIVATEDNODES) != 0 && (element.getFlags() & IGNORE_NODE) != 0) {
            return;
        }
        int[] attributeIds = element.getAttributeIds();
        for (int i = 0; attributeIds != null && i < attributeIds.length; i++) {
            Object attribute = elements.get(attributeIds[i]);
            if (attribute instanceof GeometricTransformAttributeElement
                    && (flags & JTImporterImplementation.FLAG_SUPPRESSTRANSFORMATIONS) == 0) {
                Matrix4d m = new Matrix4d(transform);
                m.mul(((GeometricTransformAttributeElement) attribute).getTransform());
                transform = m;
            } else if (attribute instanceof MaterialAttributeElement
                    && ((MaterialAttributeElement) attribute).getDiffuseColor() != null) {
                color = ((MaterialAttributeElement) attribute).getDiffuseColor();
            }
        }

        String name = element.getName();
        if (element != rootNode && name != null && name.length() > 0) {
            path = path.length() == 0 ? name : path + "\n" + name;
        }

        // a partition node below the root without children of its own names the file holding them
        if (element instanceof PartitionNodeElement && element != rootNode && element.getChildren().isEmpty()
                && ((PartitionNodeElement) element).getFileName() != null) {
            readPart(((PartitionNodeElement) element).getFileName(), path, transform, color);
        }

        Object link = element.getProperties() == null ? null : element.getProperties().get(SHAPE_LINK);
        if (link instanceof LateLoadedPropertyAtomElement) {
            String key = path.length() == 0 ? (rootNode.getName() == null ? "JT" : rootNode.getName()) : path;
            readShapeSegment((LateLoadedPropertyAtomElement) link, key, transform, color);
        }

        Object pmi = element.getProperties() == null ? null : element.getProperties().get(PMI_LINK);
        if (pmi instanceof LateLoadedPropertyAtomElement) {
            readPmi((LateLoadedPropertyAtomElement) pmi, path);
        }

        // of a range LOD node's children only the one of the chosen LOD level
        List children = element.getChildren();
        if (element instanceof RangeLODNodeElement && !children.isEmpty()) {
            lodCount = Math.max(lodCount, children.size());
            int level = LOD_LEVELS.indexOf(lodLevel);
            if (level >= 0) {
                int child = level * (children.size() - 1) / 2;
                children = children.subList(child, child + 1);
            }
        }
        for (Iterator i = children.iterator(); i.hasNext(); ) {
            readShapes((BaseElement) i.next(), path, transform, color);
        }
    }

    /**
     * Reads the JT file a partition node names (a part of a shattered assembly) into the model,
     * below path, by a loader of its own with the same flags and LOD level. The name is resolved
     * against the repository if one is set, else against the file being read; a file that cannot
     * be opened is listed as a missing reference.
     */
    private void readPart(String fileName, String path, Matrix4d transform, float[] color) throws Exception {
        model.setFileType("Shattered");
        BufferSkipper loader = new BufferSkipper(flags);
        loader.part = true;
        loader.lodLevel = lodLevel;
        loader.repository = repository;
        loader.model = model;
        loader.unsupportedEntities = unsupportedEntities;
        try {
            loader.read(new URL(repository != null ? repository : url, fileName), path, transform, color);
        } catch (java.io.IOException e) {
            model.addReference(fileName, false);
            return;
        }
        model.addReference(fileName, true);
        lodCount = Math.max(lodCount, loader.lodCount);
    }

    /**
     * Reads the PMI manager element of a PMI segment. Its annotations are not kept, so nothing of
     * it reaches the entities; a PMI element that cannot be read is listed as unsupported.
     */
    private void readPmi(LateLoadedPropertyAtomElement link, String path) {
        Object[] segment = (Object[]) segments.get(link.getSegmentIdText());
        if (segment == null) {
            return;
        }
        try {
            ReaderState state = newState(file);
            ElementRecord record = firstElement(segment, state, new int[1]);
            if (!record.getElementId().toString().equals(ShapeData.ELEMENT_TYPE_ID)) {
                unsupportedEntities.add("PMI " + record.getElementId() + " of " + path.replace('\n', '/'));
                return;
            }
            state.setCount(record.getLength());
            ShapeData.read(state);
            additionalModelInformation.add(new String[]{"PMI", path.replace('\n', '/')});
        } catch (Exception e) {
            unsupportedEntities.add("PMI of " + path.replace('\n', '/') + ": " + e.getMessage());
        }
    }

    private void readShapeSegment(LateLoadedPropertyAtomElement link, String key, Matrix4d transform, float[] color) throws Exception {
        Object[] segment = (Object[]) segments.get(link.getSegmentIdText());
        if (segment == null) {
            model.addReference(key.replace('\n', '/') + " (segment " + link.getSegmentIdText() + ")", false);
            return;
        }
        ReaderState state = newState(file);
        int[] start = new int[1];
        ElementRecord record = firstElement(segment, state, start);
        String type = record.getElementId().toString();
        if (!type.equals(TRI_STRIP_SET_LOD) && !type.equals(POLYLINE_SET_LOD) && !type.equals(POINT_SET_LOD)) {
            unsupportedEntities.add("Shape " + type + " of " + key.replace('\n', '/'));
            return;
        }
        state.setCount(record.getLength());
        List vertices;
        List normals;
        List colors;
        List strips;
        if (version < 9) {
            VertexCompressedRep rep = ShapeCompressedRep.read(state).getVertexRep();
            vertices = rep.getVertices();
            normals = rep.getNormals();
            colors = rep.getColors();
            strips = rep.getIndices();
        } else {
            // tri-strip sets hold a topologically compressed mesh, polyline and point sets the
            // compressed rep data (of kind polyline or none)
            ShapeLod lod = ShapeLod.read(state, type.equals(TRI_STRIP_SET_LOD) ? BaseShape.KIND_VERTEX
                    : type.equals(POLYLINE_SET_LOD) ? BaseShape.KIND_POLYLINE : BaseShape.KIND_NONE);
            vertices = lod.getVertices();
            normals = lod.getNormals();
            colors = lod.getExtra();
            strips = lod.getEntries();
        }
        if (vertices == null || vertices.isEmpty() || strips == null) {
            return;
        }
        if (type.equals(TRI_STRIP_SET_LOD)) {
            addFaces(key, vertices, normals, colors, strips, transform, color);
        } else if (type.equals(POLYLINE_SET_LOD)) {
            addLines(key, vertices, colors, strips, transform, color);
        } else {
            model.addPointGroup(transformed(vertices, transform), colorsOf(colors, vertices.size() / 3, color), key);
        }
    }

    /** The coordinates (x, y, z per vertex) with transform applied. */
    private static double[] transformed(List vertexList, Matrix4d transform) {
        int n = vertexList.size() / 3;
        double[] vertices = new double[n * 3];
        for (int i = 0; i < n; i++) {
            double x = ((Number) vertexList.get(3 * i)).doubleValue();
            double y = ((Number) vertexList.get(3 * i + 1)).doubleValue();
            double z = ((Number) vertexList.get(3 * i + 2)).doubleValue();
            vertices[3 * i] = transform.m00 * x + transform.m01 * y + transform.m02 * z + transform.m03;
            vertices[3 * i + 1] = transform.m10 * x + transform.m11 * y + transform.m12 * z + transform.m13;
            vertices[3 * i + 2] = transform.m20 * x + transform.m21 * y + transform.m22 * z + transform.m23;
        }
        return vertices;
    }

    /** r, g, b per vertex: the vertex colours, else the material colour, else grey. */
    private static float[] colorsOf(List colorList, int n, float[] color) {
        float[] colors = new float[n * 3];
        for (int i = 0; i < colors.length; i++) {
            if (colorList != null && colorList.size() >= colors.length) {
                colors[i] = ((Number) colorList.get(i)).floatValue();
            } else {
                colors[i] = (color != null) ? color[i % 3] : 0.7f;
            }
        }
        return colors;
    }

    /**
     * Turns polylines (start offsets into the vertex list, last entry the end) into line segments,
     * two vertices each, and adds one line entry under key.
     */
    private void addLines(String key, List vertexList, List colorList, List polylines, Matrix4d transform, float[] color) {
        double[] vertices = transformed(vertexList, transform);
        float[] colors = colorsOf(colorList, vertices.length / 3, color);
        int n = vertices.length / 3;
        List segments = new ArrayList();
        for (int s = 0; s + 1 < polylines.size(); s++) {
            int first = ((Number) polylines.get(s)).intValue();
            int end = ((Number) polylines.get(s + 1)).intValue();
            for (int j = first; j + 1 < end && j + 1 < n; j++) {
                segments.add(j);
                segments.add(j + 1);
            }
        }
        double[] v = new double[segments.size() * 3];
        float[] c = new float[segments.size() * 3];
        for (int i = 0; i < segments.size(); i++) {
            int j = ((Integer) segments.get(i)).intValue();
            System.arraycopy(vertices, 3 * j, v, 3 * i, 3);
            System.arraycopy(colors, 3 * j, c, 3 * i, 3);
        }
        if (v.length > 0) {
            model.addPolylineGroup(v, c, key);
        }
    }

    /**
     * Turns tri-strips (strip start offsets into the vertex list, last entry the end) into
     * triangles and adds one face entry under key.
     */
    private void addFaces(String key, List vertexList, List normalList, List colorList, List strips,
            Matrix4d transform, float[] color) {
        double[] vertices = transformed(vertexList, transform);
        int n = vertices.length / 3;
        List indices = new ArrayList();
        for (int s = 0; s + 1 < strips.size(); s++) {
            int first = ((Number) strips.get(s)).intValue();
            int end = ((Number) strips.get(s + 1)).intValue();
            for (int j = first; j + 2 < end && j + 2 < n; j++) {
                boolean odd = ((j - first) & 1) != 0;
                indices.add(odd ? j + 1 : j);
                indices.add(odd ? j : j + 1);
                indices.add(j + 2);
            }
        }
        int[] idx = new int[indices.size()];
        for (int i = 0; i < idx.length; i++) {
            idx[i] = ((Integer) indices.get(i)).intValue();
        }
        float[] colors = colorsOf(colorList, n, color);
        float[] normals = null;
        if (normalList != null && normalList.size() >= n * 3) {
            normals = new float[n * 3];
            for (int i = 0; i < normals.length; i++) {
                normals[i] = ((Number) normalList.get(i)).floatValue();
            }
        }
        model.addFaceGroup(vertices, idx, normals, colors, key);
    }

    private static double[] identity() {
        return new double[]{1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
    }
}
