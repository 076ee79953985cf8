/*
 * Writes a scene as a binary JT file in which the root's children become nodes of one deflated
 * logical scene graph segment, and each child's third sub-component becomes its own shape segment.
 * exportFile calls encodeScene, which builds the node, property and section-table records and
 * fills a shapes list through encodeShape and collectGeometry. exportFile then computes byte
 * offsets and writes the file header, the table of contents and each segment behind its style
 * record. All encoders share one WriteContext, whose byte order and current section they use. The
 * nextId field numbers every element across these calls.
 */
package de.solvovo.cad.jt.export;

import de.jreality.scene.IndexedFaceSet;
import de.jreality.scene.SceneGraphComponent;
import de.jreality.scene.data.Attribute;
import de.jreality.scene.data.DataList;
import de.jreality.scene.data.IntArray;
import de.solvovo.cad.progress.ProgressListener;
import de.solvovo.cad.scene.ExportLog;
import de.solvovo.cad.scene.ExportScene;
import de.solvovo.cad.dex.interfaces.CADExportInterface;
import de.solvovo.cad.u3d.util.BinaryEncoder;
import de.solvovo.cad.u3d.util.WriteContext;
import de.solvovo.cad.io.binary.node.SolidNode;
import de.solvovo.cad.io.binary.node.FaceNode;
import de.solvovo.cad.io.binary.node.ValueListNode;
import de.solvovo.cad.io.binary.node.ColoredRangeNode;
import de.solvovo.cad.io.binary.node.FlaggedNode;
import de.solvovo.cad.io.binary.node.IndexListNode;
import de.solvovo.cad.io.binary.node.PlacementNode;
import de.solvovo.cad.io.binary.node.SurfaceNode;
import de.solvovo.cad.binary.records.GuidGenerator;
import de.solvovo.cad.binary.records.Guid;
import de.solvovo.cad.binary.records.StyleRecord;
import de.solvovo.cad.binary.records.Header;
import de.solvovo.cad.binary.records.BodyRecord;
import de.solvovo.cad.binary.records.CompressedRecord;
import de.solvovo.cad.binary.records.EntityRecord;
import de.solvovo.cad.binary.records.MeshRecord;
import de.solvovo.cad.binary.records.ObjectRecord;
import de.solvovo.cad.binary.records.Section;
import de.solvovo.cad.io.binary.color.ByteColor;
import de.solvovo.cad.u3d.block.IntMap;
import de.solvovo.cad.u3d.block.NamedBlock;
import de.solvovo.cad.u3d.block.SectionTable;
import de.solvovo.cad.u3d.block.TypedBlock;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Export to the Jupiter Tesselation format.
 */
public class JtExporter implements CADExportInterface {
	  
	/**
	 * Reported by getToolVersion and passed to the license check.
	 */
	private static final String version = "v1.10";
	
	private ArrayList cases = new ArrayList();
	
	/**
	 * Running element id shared by encodeScene and its helpers; nothing in the class resets it, so
	 * a second export on the same instance continues from where the first stopped.
	 */
	private int nextId = 0;
		
	/* (non-Javadoc)
	 * @see de.solvovo.cad.dex.interfaces.CADExportInterface#exportFile(java.lang.String, de.solvovo.cad.scene.ExportScene, de.solvovo.cad.progress.ProgressListener)
	 */
	public void exportFile(String filename, ExportScene scene, ProgressListener progressListener) throws Exception {
	
		ExportLog.checkLicense("JT exporter "+version, "VendorJTExporter.jar");
		
		// valid?		
		File file = new File(filename);
		// Only an existing read-only file is rejected; a missing file passes and is created by the
		// FileOutputStream below.
		if(file.exists() && !file.canWrite())
			throw new Exception("ERROR: File can't be opened for writing: "+filename);
		
		WriteContext wc = new WriteContext();
		wc.setName(filename);
		// Every buffer built later takes its order from wc, and encodeFileHeader records the
		// choice as a flag byte.
		wc.setByteOrder( ByteOrder.LITTLE_ENDIAN );
					
		// write file
		DataOutputStream out = null;
		try{
			out = new DataOutputStream(new FileOutputStream(file));
			
			// encoding of scenegraph and shape(s) as byte array
			//--------------------------------------------------------------------------------
			List shapes = new ArrayList();
			// encodeScene adds one Object[] per root child to shapes: the shape GUID string, the
			// encoded shape bytes and the placement node id.
			byte[] scenegraph = encodeScene(wc, shapes, scene);
			
			// create chunks
			//--------------------------------------------------------------------------------
			Map chunks = new LinkedHashMap();
			// Data starts after the 105-byte file header, the 4-byte entry count and one 32-byte
			// entry per segment; with one shape that is 105 + 2*32 + 4 = 173.
			int offset = 105 + (shapes.size()+1)*32 + 4;
			// The scene graph segment is created first, so its GUID becomes srcId for the file
			// header and it is the first entry in the table.
			Header header = new Header( new Guid( GuidGenerator.nextGuid() ), offset, scenegraph.length+24, 16777216 );
			chunks.put(header, new byte[][]{
				new StyleRecord(header.getGuid(), 1, header.getSize()).toBytes(wc),
				scenegraph			
			});
			// The offset advances by the size given to the header, payload plus 24, so each style
			// record prefix is counted as 24 bytes.
			offset += scenegraph.length + 24;
			String srcId = header.getGuid().toString();
			
			for(Iterator i = shapes.iterator(); i.hasNext(); ){
				Object[] el = (Object[])i.next();
				
				// Shape segments use style type 6, the same segment type that encodeScene puts in
				// each shape's linked property.
				header = new Header( new Guid( (String)el[0] ), offset, ((byte[])el[1]).length+24, 100663296 );			
				chunks.put(header, new byte[][]{
					new StyleRecord(header.getGuid(), 6, header.getSize()).toBytes(wc),
					((byte[])el[1])
				});
				
				offset += ((byte[])el[1]).length + 24;
			}
			
			
			// write file
			//--------------------------------------------------------------------------------
			out.write( encodeFileHeader(wc, srcId).array() );
			// The table is built from the same map as the data below, so its entries and offsets
			// follow the write order.
			out.write( encodeTableOfContents(wc, chunks).array() );
			
			// LinkedHashMap keeps insertion order, so segments are written exactly in the order
			// their offsets were computed.
			for(Iterator i = chunks.keySet().iterator(); i.hasNext(); ){
				header = (Header) i.next();
				byte[][] buf = (byte[][])chunks.get(header);
				out.write(buf[0]);
				out.write(buf[1]);				
			}
		}catch(Exception ex){
			throw ex;
		}finally{
			// Closing in finally releases the file even when an encoder throws; the exception
			// itself is rethrown unchanged.
			if(out!=null) out.close();
		}
	}	

	private byte[] encodeScene(WriteContext wc, List shapes, ExportScene scene){
		
		// Node serialization depends on the section, and encodeShape changes it, which is why it
		// is set again after each shape.
		wc.setSection(Section.LOGICAL_SCENE_GRAPH);	
		List<Integer> ids = new ArrayList<Integer>();
		Map<Integer, String> names;
		double[] min = scene.getFirstPoint();
		double[] max = scene.getSecondPoint();
		List<byte[]> parts = new ArrayList<byte[]>();			
		// These bytes are built once and appended twice: after the node records and again after
		// the property records.
		byte[] header = encodeHeaderId(wc);
		
		// group node
		//--------------------------------------------------------------------------------
		FaceNode groupNode = new FaceNode(
			new ValueListNode(
				new IndexListNode(nextId++, 0L,	new int[]{}), -1, new int[]{nextId}
			), 
			1, new File(wc.getName()).getName(), 
			new float[][]{ {(float)min[0], (float)min[1], (float)min[2]}, {(float)max[0], (float)max[1], (float)max[2]} }, 
			175.00003F, new int[] {3, 3}, new int[] {5, 5}, new int[] {1, 1}, 
			new float[][]{ {(float)min[0], (float)min[1], (float)min[2]}, {(float)max[0], (float)max[1], (float)max[2]} });
		// Arguments are evaluated left to right, so with nextId at 0 the group node gets id 0 and
		// lists child 1, the solid node created next.
		parts.add( groupNode.serialize(wc) );
		
		// solidnode
		//--------------------------------------------------------------------------------
		SceneGraphComponent rootComp = scene.getRoot();
		// Each root child later takes two ids (solid node, then placement node), so child solid
		// ids step by two: with nextId at 1 they are 2, 4, 6.
		int[] id = new int[rootComp.getChildComponents().size()];
		for(int j=0; j<id.length; j++)
			id[j] = nextId+1 + j*2;

		// Takes id 1, the child the group node already points to.
		SolidNode solidNode = new SolidNode( new FlaggedNode( new ValueListNode( new IndexListNode(nextId++, 0L, new int[]{}), -1, id), 1));
		byte[] b = solidNode.serialize(wc);		
		// The first argument is payload length plus 17, the same rule every record in this class
		// follows.
		parts.add( new CompressedRecord(b.length+17, new Guid("ce357245-38fb-11d1-a5-6-0-60-97-bd-c6-e1"), 1, ByteBuffer.wrap(b), false).toBytes(wc) );
				
		// placement node for each child
		//--------------------------------------------------------------------------------
		names = new HashMap();
		for(Iterator i = rootComp.getChildComponents().iterator(); i.hasNext(); ){
			SceneGraphComponent sgc = (SceneGraphComponent)i.next();
			
			solidNode = new SolidNode(
				new FlaggedNode(
					new ValueListNode(
						new IndexListNode(nextId++, 0L, new int[]{}), -1, new int[]{nextId}
					), 1
				));
			b = solidNode.serialize(wc);
			parts.add( new CompressedRecord(b.length+17, new Guid("ce357245-38fb-11d1-a5-6-0-60-97-bd-c6-e1"), 1, ByteBuffer.wrap(b), false).toBytes(wc) );
			// After the increment nextId-1 is this solid node's id, e.g. 2 for the first child.
			ids.add( nextId-1 );
			
			// Names are keyed by solid node id, with the "VirtualRootNode\n" prefix removed.
			names.put(nextId-1, sgc.getName().replace("VirtualRootNode\n", ""));
			
			PlacementNode placementNode = new PlacementNode(
				new IndexListNode(nextId++, 0L, new int[]{}),					
				new float[][]{ {(float)min[0], (float)min[1], (float)min[2]}, {(float)max[0], (float)max[1], (float)max[2]} },
				new float[][]{ {(float)min[0], (float)min[1], (float)min[2]}, {(float)max[0], (float)max[1], (float)max[2]} },
				175.00003F, new int[] {3, 3}, new int[] {1, 1}, new int[] {1,1}, 852, 0.0F
			);
			SurfaceNode surfaceNode = new SurfaceNode(
				new ColoredRangeNode(
					placementNode,
					1,				
					0, 
					0,
					new ByteColor(0, 0, 0, 0)
				)
			);
			b = surfaceNode.serialize(wc);
			parts.add( new CompressedRecord(b.length+17, new Guid("10dd1077-2ac8-11d1-9b-6b-0-80-c7-bb-59-97"), 1, ByteBuffer.wrap(b), false).toBytes(wc) );
			


			// The shape comes from the child's third sub-component; nextId-1 is now the placement
			// node id, e.g. 3 for the first child.
			shapes.add(new Object[]{ GuidGenerator.nextGuid(), encodeShape(wc, sgc.getChildComponent(2), scene), nextId-1 });
			// encodeShape left the section at SHAPE, so it is restored before the next child's
			// nodes are serialized.
			wc.setSection(Section.LOGICAL_SCENE_GRAPH);
		}

		
		parts.add(header);
		
		
		// create section table 
		//--------------------------------------------------------------------------------
		HashMap<Integer,IntMap> table = new HashMap();		
		IntMap componentMap;
		
		// group node
		componentMap = new IntMap(new HashMap());
		// Each element's properties go into an IntMap from name-string id to value-string id. With
		// one child, the group takes ids 4 and 5, the child 6 and 7, and its shape 8 and 9.
		table.put(groupNode.getCount(), componentMap);
		int keyId   = nextId++;
		int valueId = nextId++;
		parts.add(encodeStringProperty(wc, keyId,   1073741824L, "JT_PROP_NAME"  ));
		// Only the text before the first dot is kept: "model.v2.jt" gives "model".
		parts.add(encodeStringProperty(wc, valueId, 1073741824L, new File(wc.getName()).getName().split("\\.")[0] ));		
		componentMap.put(keyId, valueId);
		

		// all other nodes
		for(Integer i : ids){
			// One name entry per child solid node, using the names gathered in the loop above.
			componentMap = new IntMap(new HashMap());
			table.put(i, componentMap);
			
			// name	
			keyId   = nextId++;
			valueId = nextId++;
			parts.add(encodeStringProperty(wc, keyId,   1073741824L, "JT_PROP_NAME"));
			parts.add(encodeStringProperty(wc, valueId, 1073741824L, names.get(i) ));
			componentMap.put(keyId, valueId);
		}
		

		for(Iterator i = shapes.iterator(); i.hasNext(); ){
			Object[] o = (Object[])i.next();
			componentMap = new IntMap(new HashMap());
			// Shape properties are keyed by placement node id; the value links to the shape GUID
			// with segment type 6, which ties it to the segment exportFile writes under that GUID.
			table.put((Integer)o[2], componentMap);
			
			// impl
			keyId   = nextId++;
			valueId = nextId++;
			parts.add(encodeStringProperty(wc, keyId,   1073741824L, "JT_LLPROP_SHAPEIMPL"   ));
			parts.add(encodeLinkedProperty(wc, valueId, 1073741824L,  (String)o[0], 6, -1 ));
			componentMap.put(keyId, valueId);
		}

		
		// add section table and header to scenegraph
		//--------------------------------------------------------------------------------
		parts.add(header);
		// The section table is the last part of the concatenated payload.
		parts.add( new SectionTable(1, table).toBytes(wc) );
				

		// concatenating bytes, serialize as compressed record
		//--------------------------------------------------------------------------------
		byte[] uncompressed = concatBytes(parts);
		byte[] compressed = BinaryEncoder.deflate(uncompressed);
		// The deflated bytes supply only their length; the record receives the uncompressed buffer
		// with its flag set to true, and its first size argument comes from a fresh serialization
		// of the group node.
		return new CompressedRecord(groupNode.serialize(wc).length+17, new Guid("10dd103e-2ac8-11d1-9b-6b-0-80-c7-bb-59-97"), 1, 2l, 2, compressed.length, ByteBuffer.wrap(uncompressed), true).toBytes(wc);
	}
	
	
	/**
	 * Encodes the shape specified by <code>sgc</code>.
	 */
	private byte[] encodeShape(WriteContext wc, SceneGraphComponent sgc, ExportScene g){
		// The caller restores the logical scene graph section afterwards.
		wc.setSection(Section.SHAPE);
		List<Integer> indices = new ArrayList<Integer>();
		List<Double> vertices = new ArrayList<Double>();
		List<Float> normals  = new ArrayList<Float>();
		List<Float> colors   = new ArrayList<Float>();
		
		collectGeometry(sgc, indices, vertices, normals, colors);
		
		// Vertices, normals and colors are flat x,y,z triples, three per triangle corner; the
		// first list is left empty.
		MeshRecord meshRecord = new MeshRecord(new ArrayList<Float>(), colors, normals, vertices);
		BodyRecord bodyRecord = new BodyRecord(1, 1, 0, 1, new ByteColor(0, 0, 0, 0), indices, meshRecord);
		ObjectRecord objectRecord = new ObjectRecord(new EntityRecord(1, 1, new ByteColor(0, 0, 0, 0)), 1, bodyRecord);

		byte[] uncompressed = objectRecord.toBytes(wc);
		
		// Unlike the node and property records, this one is built with the flag true.
		CompressedRecord compressedVertexRecord = new CompressedRecord(uncompressed.length+17, new Guid("10dd10ab-2ac8-11d1-9b-6b-0-80-c7-bb-59-97"), 4, ByteBuffer.wrap(uncompressed), true);

		return compressedVertexRecord.toBytes(wc);
	}
	

	private void collectGeometry(SceneGraphComponent sgc, List indexList, List vertexList, List normalList, List colorList){
		// The geometry must be an IndexedFaceSet or null, otherwise the cast throws.
		IndexedFaceSet ifs = (IndexedFaceSet) sgc.getGeometry();			
		// Without geometry the lists stay unchanged and the shape holds an empty mesh.
		if(ifs!=null){
			double[][] v  = ifs.getVertexAttributes(Attribute.COORDINATES).toDoubleArrayArray().toDoubleArrayArray(null);
			DataList f  = ifs.getFaceAttributes(Attribute.INDICES);
			DataList fc = ifs.getFaceAttributes(Attribute.COLORS);
			
			// face or vertex colors?
			if(fc==null) fc = ifs.getVertexAttributes(Attribute.COLORS);			
			// Face colors take priority; one of face or vertex colors must exist, since fc is
			// dereferenced here.
			double[][] c  = fc.toDoubleArrayArray(null);			
			
			// Per-vertex normals are required, indexed by the same vertex indices as the
			// coordinates.
			double[][] n  = ifs.getVertexAttributes(Attribute.NORMALS).toDoubleArrayArray(null);

			// is color per vertex or face?
			boolean colorPerVertex = ifs.getFaceAttributes(Attribute.COLORS) == null && (v.length==c.length);



			// indexList holds running corner counts; when the shape starts empty it is seeded with
			// 0, otherwise counting continues from its last value.
			int l = (indexList.size()==0)?0:(Integer)indexList.get(indexList.size()-1);
			if(indexList.size()==0) indexList.add(l);
			int i=0;			
			// Only the first three indices are read here; any face with more than three is treated
			// as a quad below, using index four and ignoring the rest.
			while(i<ifs.getNumFaces()){
				IntArray indices = (IntArray)f.get(i);

				int i1 = indices.getValueAt(0);
				int i2 = indices.getValueAt(1);
				int i3 = indices.getValueAt(2);

				// vertices of the face
				double[] v1 = v[i1];
				double[] v2 = v[i2];
				double[] v3 = v[i3];

				// normals
				double[] n1 = n[i1];
				double[] n2 = n[i2];
				double[] n3 = n[i3];

				// face or vertex color
				double[] c1, c2, c3;
				// Per-vertex colors are used only when no face colors exist and there is one color
				// per vertex; otherwise the face color at index i is repeated.
				if(colorPerVertex){
					c1 = c[i1];
					c2 = c[i2];
					c3 = c[i3];
				}else{
					c1 = c[i];
					c2 = c[i];
					c3 = c[i];
				}

				// write vertices and normals but no index!
				vertexList.add(v1[0]); vertexList.add(v1[1]); vertexList.add(v1[2]);
				vertexList.add(v2[0]); vertexList.add(v2[1]); vertexList.add(v2[2]);
				vertexList.add(v3[0]); vertexList.add(v3[1]); vertexList.add(v3[2]);
				normalList.add((float)n1[0]); normalList.add((float)n1[1]); normalList.add((float)n1[2]);
				normalList.add((float)n2[0]); normalList.add((float)n2[1]); normalList.add((float)n2[2]);
				normalList.add((float)n3[0]); normalList.add((float)n3[1]); normalList.add((float)n3[2]);
				colorList.add((float)c1[0]); colorList.add((float)c1[1]); colorList.add((float)c1[2]);
				colorList.add((float)c2[0]); colorList.add((float)c2[1]); colorList.add((float)c2[2]);
				colorList.add((float)c3[0]); colorList.add((float)c3[1]); colorList.add((float)c3[2]);
				
				// triangle or quad?
				if(indices.size()==3){
					// Corners are never shared, so a triangle adds 3 to the count: a first
					// triangle gives [0, 3].
					l += indices.size();
					indexList.add(l);
				}else{
					// A quad adds two boundaries, one per triangle: after a triangle, [0, 3]
					// becomes [0, 3, 6, 9].
					l += 3;
					indexList.add(l);
					
					l += 3;
					indexList.add(l);
					
					// second triangle of the quad: 3rd, 4th and 1st vertex
					int i4 = indices.getValueAt(3);
					double[] v4 = v[i4];
					double[] n4 = n[i4];
					// With face colors, all six quad corners get the same color c[i].
					double[] c4 = colorPerVertex? c[i4] : c[i];
					vertexList.add(v3[0]); vertexList.add(v3[1]); vertexList.add(v3[2]);
					vertexList.add(v4[0]); vertexList.add(v4[1]); vertexList.add(v4[2]);
					vertexList.add(v1[0]); vertexList.add(v1[1]); vertexList.add(v1[2]);					
					normalList.add((float)n3[0]); normalList.add((float)n3[1]); normalList.add((float)n3[2]);
					normalList.add((float)n4[0]); normalList.add((float)n4[1]); normalList.add((float)n4[2]);
					normalList.add((float)n1[0]); normalList.add((float)n1[1]); normalList.add((float)n1[2]);
					colorList.add((float)c3[0]); colorList.add((float)c3[1]); colorList.add((float)c3[2]);
					colorList.add((float)c4[0]); colorList.add((float)c4[1]); colorList.add((float)c4[2]);
					colorList.add((float)c1[0]); colorList.add((float)c1[1]); colorList.add((float)c1[2]);					
				}
				
				i++;
			}	
		}					
	}
	
	
	/**
	 * Writes a string property.
	 */
	private byte[] encodeStringProperty(WriteContext wc, int stringId, long stringAttributes, String string){		
		// The id and attribute pair form the block header that SectionTable entries refer to by
		// id.
		de.solvovo.cad.u3d.block.Header header = new de.solvovo.cad.u3d.block.Header( stringId, stringAttributes );
		// The -1 passed here is the same value encodeLinkedProperty passes in the same position.
		byte[] uncompressed = new NamedBlock(header, -1, string).toBytes(wc);
		
		// wrap payload in a record
		return new CompressedRecord(uncompressed.length+17, new Guid("10dd106e-2ac8-11d1-9b-6b-0-80-c7-bb-59-97"), 5, ByteBuffer.wrap(uncompressed), false).toBytes(wc);
	}
	
	
	
	/**
	 * Writes a linked property.
	 */
	private byte[] encodeLinkedProperty(WriteContext wc, int propertyId, long propertyAttributes, String guid, int segmentType, int objectIndex){		
		de.solvovo.cad.u3d.block.Header header = new de.solvovo.cad.u3d.block.Header( propertyId, propertyAttributes );
		// The block carries the target segment's GUID, its segment type and an object index.
		byte[] uncompressed = new TypedBlock(header, -1, new Guid(guid), segmentType, objectIndex).toBytes(wc);
		
		// wrap payload in a record
		return new CompressedRecord(uncompressed.length+17, new Guid("e0b05be5-fbbd-11d1-a3-a7-0-aa-0-d1-9-54"), 8, ByteBuffer.wrap(uncompressed), false).toBytes(wc);
	}
	
	
	/**
	 * Sums all lengths first so the result is allocated once, then copies each buffer in list
	 * order; an empty list gives an empty array.
	 */
	private byte[] concatBytes(List buffers){
		int length = 0;
		for(Iterator i = buffers.iterator(); i.hasNext(); )
			length += ((byte[])i.next()).length;
		
		int pos = 0;
		byte[] buffer = new byte[length];
		for(Iterator i = buffers.iterator(); i.hasNext(); ){
			byte[] buf = (byte[])i.next();
			System.arraycopy(buf, 0, buffer, pos, buf.length);
			pos += buf.length;
		}
		return buffer;
	}	
	
	

	
	private byte[] encodeHeaderId(WriteContext wc){
		// The 20-byte buffer holds an int and the GUID, so Guid.toBytes must yield 16 bytes or put
		// overflows.
		ByteBuffer buffer = ByteBuffer.allocate(4+16);
		buffer.order(wc.getByteOrder());
		buffer.putInt(16);
		buffer.put(new Guid("ffffffff-ffff-ffff-ff-ff-ff-ff-ff-ff-ff-ff").toBytes(wc));
		return buffer.array();
	}
	
	
	private ByteBuffer encodeFileHeader(WriteContext wc, String guidSegment){
		// 105 = an 80-byte padded text + 1 flag byte + two ints + a 16-byte GUID, so the text must
		// stay exactly 80 bytes.
		ByteBuffer b = ByteBuffer.allocate(105);
		b.order(wc.getByteOrder());
		b.put( ("Version 8.1 Written by A. Vendor's JNetCAD (www.vendor.example/jnetcad)         ").getBytes() );
		// 0 marks little-endian, anything else 1.
		b.put( (byte)((wc.getByteOrder()==ByteOrder.LITTLE_ENDIAN)? 0: 1 ));
		b.putInt( 0 );
		// This 105 must match the size of this header and the start value of offset in exportFile.
		b.putInt( 105 );	// offset of the table of contents, directly after this header
		b.put( new Guid(guidSegment).toBytes(wc) );	// GUID of first LSG segment
		return b;
	}
	
	
	private ByteBuffer encodeTableOfContents(WriteContext wc, Map table){
		// Sized for a count plus 32 bytes per Header, the size exportFile assumes when computing
		// offsets.
		ByteBuffer b = ByteBuffer.allocate(4+table.size()*32);
		b.order(wc.getByteOrder());
		b.putInt(table.size());
		for(Iterator i = table.keySet().iterator(); i.hasNext(); )
			b.put(((Header)i.next()).toBytes(wc));
		return b;
	}
	

	
	public ArrayList getExportInformation() throws Exception {
		return cases;
	}

	public String[] getFileFilter() {
		// Extension followed by its description.
		return new String[] {".jt", "Jupiter Tesselation"};
	}
	
	public String getToolName() {
		return "JTExport";
	}

	public String getToolDescription() {
		return "Exports Jupiter Tesselation files";
	}


	public String getToolVersion() {
		return version;
	}

}
