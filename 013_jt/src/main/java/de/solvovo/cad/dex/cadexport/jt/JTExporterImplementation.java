package de.solvovo.cad.dex.cadexport.jt;

import de.jreality.scene.IndexedFaceSet;
import de.jreality.scene.SceneGraphComponent;
import de.jreality.scene.data.Attribute;
import de.jreality.scene.data.DataList;
import de.jreality.scene.data.IntArray;
import de.solvovo.cad.dex.CADExportContainer;
import de.solvovo.cad.dex.LicenceHelper;
import de.solvovo.cad.dex.cadexport.jt.a.a.a;
import de.solvovo.cad.dex.cadexport.jt.a.a.c;
import de.solvovo.cad.dex.cadexport.jt.a.a.f;
import de.solvovo.cad.dex.cadexport.jt.a.a.g;
import de.solvovo.cad.dex.cadexport.jt.a.a.h;
import de.solvovo.cad.dex.cadexport.jt.a.c_2;
import de.solvovo.cad.dex.cadexport.jt.a.d;
import de.solvovo.cad.dex.cadexport.jt.a.e;
import de.solvovo.cad.dex.cadexport.jt.a.i;
import de.solvovo.cad.dex.cadexport.jt.a.j;
import de.solvovo.cad.dex.cadexport.jt.a.k;
import de.solvovo.cad.dex.cadexport.jt.a.l;
import de.solvovo.cad.dex.cadexport.jt.b.b;
import de.solvovo.cad.dex.interfaces.CADExportInterface;
import de.solvovo.cad.dex.progress.ProgressListenerInterface;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class contains the implementation of the Jupiter Tesselation
 * export class.
 */
public class JTExporterImplementation implements CADExportInterface {

	/**
	 * The current version of this tool.
 	 */
	private final static String TOOL_VERSION = "v1.10";
	/**
	 * Holds the information to be exported.
	 */
	private ArrayList exportInformation = new ArrayList();
	/**
	 * Holds the ID of the next node to create.
	 */
	private int nextNodeId = 0;

	/**
	 * Writes the given export container into a JT file.
	 *
	 * @param filename a String containing the full path to the file to
	 *                 write.
	 * @param exportContainer the CADExportContainer containing all the
	 *                        information to be exported
	 * @param progressListener The ProgressListenerInterface object which
	 *                         contains the details of the export progress
	 */
	public void exportFile(String filename, CADExportContainer exportContainer, ProgressListenerInterface progressListener)
			throws Exception {

		//
		// Check licence before continueing
		//
		LicenceHelper.evaluateLicence("JT exporter " + JTExporterImplementation.TOOL_VERSION, "SampleJTExporter.jar");

		//
		// Test if we can open the file
		//
		File file = new File(filename);
		// Only an existing read-only file is rejected here. Other failures, such as a missing
		// directory, show up when the stream is opened.
		if (file.exists() && !file.canWrite()) {
			throw new Exception("ERROR: File can't be opened for writing: " + filename);
		}

		//
		// Create data writer
		//
		b dataWriter = new b();
		// The writer is set up before any segment is built, because every builder below takes this
		// writer. The file name set here is later used for the root node label.
		dataWriter.a(filename);
		dataWriter.a(ByteOrder.LITTLE_ENDIAN);

		//
		// Try to write the file
		//
		DataOutputStream out = null;
		try {
			//
			// First open the file
			//
			out = new DataOutputStream(new FileOutputStream(file));

			//
			// Now build logical scene graph data
			//
			List shapeData = new ArrayList();
			byte[] logicalSceneData = buildLogicalScene(dataWriter, shapeData, exportContainer);

			//
			// Build toc: file header (105 bytes), 32 bytes per entry
			// and 4 bytes for the entry count
			//
			Map entries = new LinkedHashMap();
			// The first segment starts right after the fixed 105-byte header and the table of
			// contents. The table holds one 32-byte entry for the logical scene plus one per
			// shape, after a 4-byte count. With two shapes, that is 105 + 32 * 3 + 4 = 205.
			int nextSegmentOffset = (105 + (
					32 * (shapeData.size () + 1) +
							4));

			
			j tocEntry = new j
					(new i
							(c_2.a()),
							nextSegmentOffset,
							logicalSceneData.length +
									24,
							16777216);
			// The map keeps insertion order, so the table of contents and the write loop below
			// both list segments in the order their offsets were computed. Another map type would
			// break this match.
			entries.put(tocEntry, new byte[][]{ new e
					(tocEntry.if_(),
							1,
							tocEntry.a())
					.a(dataWriter), logicalSceneData});
			// Each table entry records its segment length plus 24, and the offset advances by the
			// same amount. Both must change together, or every later offset points to the wrong
			// place.
			nextSegmentOffset += (logicalSceneData.length + 24);
			//
			// Write shape data
			//
			String logicalSceneSegmentId = tocEntry.if_().toString();
			for (Object aShapeData : shapeData) {
				Object[] shape = (Object[]) aShapeData;
				tocEntry = new j
						(new i
								((String) shape[0]),
								nextSegmentOffset,
								((byte[]) shape[1]).length +
										24,
								100663296);
				entries.put(tocEntry, new byte[][]{new e
						(tocEntry.if_(),
								6,
								tocEntry.a())
						.a(dataWriter), (byte[]) shape[1]});
				// This keeps the offset of the next shape segment in step with the length stored
				// in its table entry.
				nextSegmentOffset += (((byte[])shape[1]).length + 24);
			}

			//
			// Now write data to file
			//
			out.write(buildFileHeader
					(dataWriter,
							logicalSceneSegmentId).array());
			out.write(buildToc
					(dataWriter,
							entries).array());

			// Segments are written in the same order that buildToc lists them. Each entry writes
			// its header bytes first and then its content.
			for(j entry : (Set<j>)entries.keySet()) {

				//
				// This is the data for the ToC header and data
				//
				byte[][] data = (byte[][]) entries.get(entry);
				out.write(data[0]);
				out.write(data[1]);
			}


		} catch(Exception e) {
			// The exception is rethrown unchanged. The finally block still closes whatever was
			// opened, so a half-written file may remain.
			throw e;
		} finally {

			//
			// Close this file
			//
			if(out != null) {
				out.close();
			}
		}
	}


	/**
	 * Builds the logical scene data. The shape segments of all children
	 * are added to the given shape data list.
	 *
	 * @param dataWriter the data writer object to use for this process
	 * @param shapeData receives one entry per child: segment ID, shape
	 *                  segment and node ID
	 * @param exportContainer the CADExportContainer to export
	 * @return the logical scene segment
	 */
	private byte[] buildLogicalScene(b dataWriter,
				List shapeData,
				CADExportContainer exportContainer) {

		//
		// Set segment type for the logical scene graph
		//
		dataWriter.a(d.LOGICAL_SCENE_GRAPH);

		//
		// Used to store the child node IDs for assigning
		// the properties later on
		//
		List nodeIds = new ArrayList();

		//
		// Scene values
		//
		double[] sceneMin = exportContainer.getMinimumCoordinate();
		double[] sceneMax = exportContainer.getMaximumCoordinate();

		//
		// The return Objects
		//
		List segments = new ArrayList();

		//
		// Empty header which is added in front of the properties
		// and in front of the property table
		//
		byte[] emptyHeader = buildEmptyHeader(dataWriter);

		//
		// Create root node with label and bounding box values
		//
		c virtualRootNode = new c
				(new f
						(new de.solvovo.cad.dex.cadexport.jt.a.a.e
								(nextNodeId++,
										0L,
										new int[0]),
								-1,
								new int[]{nextNodeId}),
						1,
						new File(dataWriter.for_()).getName(),
						new float[][]{
								{(float)sceneMin[0], (float)sceneMin[1], (float)sceneMin[2]},
								{(float)sceneMax[0], (float)sceneMax[1], (float)sceneMax[2]}},
						175.00003f,
						new int[]{3, 3},
						new int[]{5, 5},
						new int[]{1, 1},
						new float[][]{
								{(float)sceneMin[0], (float)sceneMin[1], (float)sceneMin[2]},
								{(float)sceneMax[0], (float)sceneMax[1], (float)sceneMax[2]}});
		// The root node's bounding box is the scene's minimum and maximum. Every part node below
		// uses the same scene box, not the box of its own geometry.
		segments.add(virtualRootNode.int__2(dataWriter));

		//
		// Now create all child nodes
		//
		SceneGraphComponent mainRoot = exportContainer.getRootSceneGraphComponent();

		//
		// Create group node
		//
		int[] childIds = new int[mainRoot.getChildComponents().size()];
		for(int i = 0; i < childIds.length; i++) {
			// Each child takes two consecutive IDs: one for its part group node and one for the
			// part node inside it. The group node below takes the ID before the first child. When
			// the group gets ID 1, its children are 2, 4, 6 and so on, with part nodes 3, 5, 7.
			// Changing how IDs are used in the loop below breaks this.
			childIds[i] = nextNodeId + 1 + i * 2; /* +2 because we will have a group as child and a child of this group */
		}

		// Java evaluates arguments from left to right, so the ID taken here comes before the child
		// IDs computed above. The root node's single child therefore refers to this group node.
		a GroupNode = new a
				(new h
						(new f
								(new de.solvovo.cad.dex.cadexport.jt.a.a.e
										(nextNodeId++,
												0L,
												new int[0]),
										-1,
										childIds),
								1));
		byte[] groupNodeDataSegment = GroupNode.new__2(dataWriter);
		segments.add(new l(groupNodeDataSegment.length + 17,
				new i
						("ce357245-38fb-11d1-a5-6-0-60-97-bd-c6-e1"),
				1,
				ByteBuffer.wrap(groupNodeDataSegment),
				false)
				.a(dataWriter));

		//
		// Now create nodes for all children
		//
		Map nodeLables = new HashMap();
		for (Object aMainRootData : mainRoot.getChildComponents()) {
			SceneGraphComponent currentChild = (SceneGraphComponent) aMainRootData;

			//
			// Create part group node which will
			// contain a single part node
			//
			GroupNode = new a
					(new h
							(new f
									(new de.solvovo.cad.dex.cadexport.jt.a.a.e
											(nextNodeId++,
													0L,
													new int[0]),
											-1,
											new int[]{nextNodeId}),
									1));
			groupNodeDataSegment = GroupNode.new__2(dataWriter);
			segments.add(new l(groupNodeDataSegment.length + 17,
					new i
							("ce357245-38fb-11d1-a5-6-0-60-97-bd-c6-e1"),
					1,
					ByteBuffer.wrap(groupNodeDataSegment),
					false)
					.a(dataWriter));

			//
			// Add node IDs to list so we can set all properties
			// at once later on
			//
			nodeIds.add(nextNodeId-1);

			//
			// Add the label
			//
			nodeLables.put(nextNodeId - 1, currentChild.getName().replace("VirtualRootNode\n", ""));

			//
			// And a part node
			//
			de.solvovo.cad.dex.cadexport.jt.a.a.d partNode = new de.solvovo.cad.dex.cadexport.jt.a.a.d
					(new de.solvovo.cad.dex.cadexport.jt.a.a.e
							(nextNodeId++,
									0L,
									new int[0]),
							new float[][] {
									{(float)sceneMin[0], (float)sceneMin[1], (float)sceneMin[2]},
									{(float)sceneMax[0], (float)sceneMax[1], (float)sceneMax[2]}},
							new float[][] {
									{(float)sceneMin[0], (float)sceneMin[1], (float)sceneMin[2]},
									{(float)sceneMax[0], (float)sceneMax[1], (float)sceneMax[2]}},
							175.00003f,
							new int[]{3, 3},
							new int[]{1, 1},
							new int[]{1, 1},
							852,
							0f);

			byte[] partNodeData = new de.solvovo.cad.dex.cadexport.jt.a.a.b
					(new g
							(partNode,
									1,
									0,
									0,
									new de.solvovo.cad.dex.cadexport.jt.a.b.a(0, 0, 0, 0))).for__2(dataWriter);
			segments.add(new l(partNodeData.length + 17,
					new i
							("10dd1077-2ac8-11d1-9b-6b-0-80-c7-bb-59-97"),
					1,
					ByteBuffer.wrap(partNodeData),
					false)
					.a(dataWriter));

			//
			// Register the shape data of the third child component
			// of the current root component
			//
			shapeData.add(new Object[] {c_2.a(),
					buildShapeData(dataWriter, currentChild.getChildComponent(2), exportContainer),
					nextNodeId - 1});
			// buildShapeData switches the writer to the shape segment type. It must be switched
			// back before the next node segment is built.
			dataWriter.a(d.LOGICAL_SCENE_GRAPH);
		}

		//
		// Now fill next segment in list
		//
		segments.add(emptyHeader);

		//
		// Create property objects
		//
		HashMap nodeProperties = new HashMap(); // Key: Node-ID, Value: PropetyTable-Object
		de.solvovo.cad.dex.cadexport.jt.a.c.c propertyTable = new de.solvovo.cad.dex.cadexport.jt.a.c.c
				(new HashMap());
		nodeProperties.put(virtualRootNode.a(), propertyTable);
		int labelPropertyKey, labelPropertyValue;
		// Property IDs keep counting from the node IDs, so no property shares an ID with a node.
		// The counter is an instance field and is never reset, so a second export on the same
		// instance continues numbering from the last one.
		segments.add(buildNameProperty
				(dataWriter,
						labelPropertyKey = nextNodeId++,
						1073741824L,
						"JT_PROP_NAME"));
		// Only the part before the first dot is used: "model.v2.jt" gives "model". A name without
		// a dot is kept whole.
		segments.add(buildNameProperty
				(dataWriter,
						labelPropertyValue = nextNodeId++,
						1073741824L,
						new File
								(dataWriter.for_()).getName().split("\\.")[0]));
		propertyTable.a(labelPropertyKey, labelPropertyValue);

		//
		// Assign labels to all nodes
		//
		for(Object o : nodeIds) {
			int id = (Integer)o;
			nodeProperties.put(id, (propertyTable = new de.solvovo.cad.dex.cadexport.jt.a.c.c(new HashMap())));
			segments.add(buildNameProperty
					(dataWriter,
							labelPropertyKey = nextNodeId++,
							1073741824L,
							"JT_PROP_NAME"));
			segments.add(buildNameProperty
					(dataWriter,
							labelPropertyValue = nextNodeId++,
							1073741824L,
							(String) nodeLables.get(id)));
			propertyTable.a(labelPropertyKey, labelPropertyValue);
		}

		//
		// Add properties to all shapes
		//
		for(Object o : shapeData) {
			Object[] shape = (Object[]) o;
			// Each shape property links the part node to the segment ID of its shape, which is the
			// same ID used for that shape's table entry.
			nodeProperties.put((Integer) shape[2], (propertyTable = new de.solvovo.cad.dex.cadexport.jt.a.c.c(new HashMap())));
			segments.add(buildNameProperty
					(dataWriter,
							labelPropertyKey = nextNodeId++,
							1073741824L,
							"JT_LLPROP_SHAPEIMPL"));
			segments.add(buildLlProperty
					(dataWriter,
							labelPropertyValue = nextNodeId++,
							1073741824L,
							(String) shape[0],
							6,
							-1));
			propertyTable.a(labelPropertyKey, labelPropertyValue);
		}

		//
		// Empty header in front of the property table
		//
		segments.add(emptyHeader);

		//
		// Now write property tables and add it to the segments list
		//
		de.solvovo.cad.dex.cadexport.jt.a.c.d propertyTableHeader = new de.solvovo.cad.dex.cadexport.jt.a.c.d
				(1,
						nodeProperties);
		segments.add(propertyTableHeader.a(dataWriter));

		//
		// Collect all bytes of the logical scene and return
		//
		byte[] logicalSceneBytes = concatenate(segments);

		//
		// Transform logical scene bytes into final version of byte array
		//
		return new l(virtualRootNode.int__2(dataWriter).length +
				17,
				new i
						("10dd103e-2ac8-11d1-9b-6b-0-80-c7-bb-59-97"),
				1,
				2L,
				2,
				de.solvovo.cad.dex.cadexport.jt.b.a.a(logicalSceneBytes).length,
				ByteBuffer.wrap(logicalSceneBytes),
				true)
				.a(dataWriter);
	}

	/**
	 * The main purpose of this method is to create the TriStripSet
	 * object. From this information created, the shape data can be
	 * immediately written into the output stream, so only a byte
	 * array has to be returned!
	 *
	 * @return the shape segment
	 */
	private byte[] buildShapeData(b dataWriter,
				SceneGraphComponent faceSet,
				CADExportContainer exportContainer) {

		//
		// Set segment type for this shape data
		//
		dataWriter.a(d.SHAPE);

		//
		// First collect all information
		//
		ArrayList startIndices = new ArrayList();
		ArrayList coordinates = new ArrayList();
		ArrayList normals = new ArrayList();
		ArrayList colorValues = new ArrayList();

		collectFaces(faceSet, startIndices, coordinates, normals, colorValues);

		de.solvovo.cad.dex.cadexport.jt.a.h dynamicVertexData = new de.solvovo.cad.dex.cadexport.jt.a.h
				(new ArrayList(),
						colorValues,
						normals,
						coordinates);
		k triStripSetShapeLodData = new k
				(1,
						1,
						0,
						1,
						new de.solvovo.cad.dex.cadexport.jt.a.b.a(0, 0, 0, 0),
						startIndices,
						dynamicVertexData);

		de.solvovo.cad.dex.cadexport.jt.a.f logicalElement = new de.solvovo.cad.dex.cadexport.jt.a.f
				(new de.solvovo.cad.dex.cadexport.jt.a.g
						(1,
								1,
								new de.solvovo.cad.dex.cadexport.jt.a.b.a(0, 0, 0, 0)),
						1,
						triStripSetShapeLodData);
		byte[] shapeData = logicalElement.a(dataWriter);

		return new l(shapeData.length + 17,
				new i
						("10dd10ab-2ac8-11d1-9b-6b-0-80-c7-bb-59-97"),
				4,
				ByteBuffer.wrap(shapeData),
				true)
				.a(dataWriter);
	}

	/**
	 * Collects the triangles of the given face set. Quadrilaterals are
	 * split into two triangles.
	 *
	 * @param faceSet the component holding the face set
	 * @param startIndices the start index of each triangle
	 * @param coordinates the vertex coordinates
	 * @param normals the vertex normals
	 * @param colorValues the vertex colors
	 */
	private void collectFaces(SceneGraphComponent faceSet, List startIndices, List coordinates, List normals, List colorValues) {

		IndexedFaceSet finalFaceSet = (IndexedFaceSet) faceSet.getGeometry();
		if(finalFaceSet != null) {

			//
			// We need to point each face with its three vertices
			// wherefore we need the following:
			//
			double[][] allVertices =
					finalFaceSet
							.getVertexAttributes(Attribute.COORDINATES)
							.toDoubleArrayArray().toDoubleArrayArray(null);
			DataList facesIndices =
					finalFaceSet
							.getFaceAttributes(Attribute.INDICES);
			DataList facesColors = finalFaceSet
					.getFaceAttributes(Attribute.COLORS);
			// Colors are read from the faces first and from the vertices only when the faces have
			// none. Normals are always read per vertex.
			if(facesColors == null) {
				facesColors = finalFaceSet
						.getVertexAttributes(Attribute.COLORS);
			}
			double[][] colors = facesColors.toDoubleArrayArray(null);
			double[][] normalVectors =
					finalFaceSet
							.getVertexAttributes(Attribute.NORMALS)
							.toDoubleArrayArray(null);

			//
			// Find out if the color attribute contains values for
			// all vertices or for all faces
			//
			boolean verticleColors = allVertices.length == colors.length;

			//
			// Store the current index in the coordinates array.
			//
			int index = 0;
			// The list starts with 0, and each triangle adds its end index, which is also where
			// the next triangle starts. A triangle followed by a quad gives [0, 3, 6, 9]. When the
			// list already has entries, counting continues from the last one.
			if(startIndices.size() == 0) {
				startIndices.add(index);
			} else {
				index = (Integer)startIndices.get(startIndices.size() - 1);
			}

			//
			// Add each triangle to the output lists
			//
			for(int i = 0; i < finalFaceSet.getNumFaces(); i++) {

				IntArray currentVerticesIndices = (IntArray)facesIndices.get(i);
				int firstVertexIndex = currentVerticesIndices.getValueAt(0);
				int secondVertexIndex = currentVerticesIndices.getValueAt(1);
				int thirdVertexIndex = currentVerticesIndices.getValueAt(2);

				//
				// Add the current vertex data to the lists
				//
				double[] vertex1 = allVertices[firstVertexIndex];
				double[] vertex2 = allVertices[secondVertexIndex];
				double[] vertex3 = allVertices[thirdVertexIndex];
				double[] vertexNormal1 = normalVectors[firstVertexIndex];
				double[] vertexNormal2 = normalVectors[secondVertexIndex];
				double[] vertexNormal3 = normalVectors[thirdVertexIndex];

				//
				// Color: verticleColors == tells us if we need the
				// vertex or the face colors
				//
				double[] vertexColor1, vertexColor2, vertexColor3;
				if(verticleColors) {

					//
					// We have verticle colors
					//
					vertexColor1 = colors[firstVertexIndex];
					vertexColor2 = colors[secondVertexIndex];
					vertexColor3 = colors[thirdVertexIndex];
				} else {

					//
					// We have face colors - all of them equals
					//
					vertexColor1 = colors[i];
					vertexColor2 = colors[i];
					vertexColor3 = colors[i];
				}

				//
				// Add to lists
				//
				coordinates.add(vertex1[0]);
				coordinates.add(vertex1[1]);
				coordinates.add(vertex1[2]);
				coordinates.add(vertex2[0]);
				coordinates.add(vertex2[1]);
				coordinates.add(vertex2[2]);
				coordinates.add(vertex3[0]);
				coordinates.add(vertex3[1]);
				coordinates.add(vertex3[2]);

				normals.add((float)vertexNormal1[0]);
				normals.add((float)vertexNormal1[1]);
				normals.add((float)vertexNormal1[2]);
				normals.add((float)vertexNormal2[0]);
				normals.add((float)vertexNormal2[1]);
				normals.add((float)vertexNormal2[2]);
				normals.add((float)vertexNormal3[0]);
				normals.add((float)vertexNormal3[1]);
				normals.add((float)vertexNormal3[2]);

				colorValues.add((float)vertexColor1[0]);
				colorValues.add((float)vertexColor1[1]);
				colorValues.add((float)vertexColor1[2]);
				colorValues.add((float)vertexColor2[0]);
				colorValues.add((float)vertexColor2[1]);
				colorValues.add((float)vertexColor2[2]);
				colorValues.add((float)vertexColor3[0]);
				colorValues.add((float)vertexColor3[1]);
				colorValues.add((float)vertexColor3[2]);

				//
				// Three vertices? If not, break the face into two
				// triangles
				//
				if(currentVerticesIndices.size() == 3) {

					//
					// A single triangle
					//
					startIndices.add(index += currentVerticesIndices.size());
				} else {

					//
					// We need two triangles now though they are represented
					// by a quadrilateral
					//
					startIndices.add(index += 3);
					startIndices.add(index += 3);

					int fourthVertexIndex = currentVerticesIndices.getValueAt(3);
					double[] vertex4 = allVertices[fourthVertexIndex];
					double[] vertexNormal4 = normalVectors[fourthVertexIndex];
					double[] vertexColor4 = verticleColors ? colors[fourthVertexIndex] : colors[i];
					coordinates.add(vertex3[0]);
					coordinates.add(vertex3[1]);
					coordinates.add(vertex3[2]);
					coordinates.add(vertex4[0]);
					coordinates.add(vertex4[1]);
					coordinates.add(vertex4[2]);
					coordinates.add(vertex1[0]);
					coordinates.add(vertex1[1]);
					coordinates.add(vertex1[2]);

					normals.add((float)vertexNormal3[0]);
					normals.add((float)vertexNormal3[1]);
					normals.add((float)vertexNormal3[2]);
					normals.add((float)vertexNormal4[0]);
					normals.add((float)vertexNormal4[1]);
					normals.add((float)vertexNormal4[2]);
					normals.add((float)vertexNormal1[0]);
					normals.add((float)vertexNormal1[1]);
					normals.add((float)vertexNormal1[2]);

					colorValues.add((float)vertexColor3[0]);
					colorValues.add((float)vertexColor3[1]);
					colorValues.add((float)vertexColor3[2]);
					colorValues.add((float)vertexColor4[0]);
					colorValues.add((float)vertexColor4[1]);
					colorValues.add((float)vertexColor4[2]);
					colorValues.add((float)vertexColor1[0]);
					colorValues.add((float)vertexColor1[1]);
					colorValues.add((float)vertexColor1[2]);
				}
			}
		}
	}

	/**
	 * Builds a data segment containing a NameBasedProperty element
	 *
	 * @param dataWriter the current b object
	 * @param objectId the object ID to use for this instance
	 * @param objectVersion the object version of the object to generate
	 * @param propertyName the name of the property
	 * @return the segment prepared.
	 */
	private byte[] buildNameProperty(b dataWriter,
				int objectId,
				long objectVersion,
				String propertyName) {

		de.solvovo.cad.dex.cadexport.jt.a.c.e baseProperty = new de.solvovo.cad.dex.cadexport.jt.a.c.e
				(objectId,
						objectVersion);
		de.solvovo.cad.dex.cadexport.jt.a.c.b nameBasedProperty = new de.solvovo.cad.dex.cadexport.jt.a.c.b
				(baseProperty,
						-1,
						propertyName);
		byte[] propertyData = nameBasedProperty.if_(dataWriter);
		// Each segment length is the property data plus 17, and the same rule applies to all
		// segments built in this class.
		return new l(propertyData.length +
				17,
				new i
						("10dd106e-2ac8-11d1-9b-6b-0-80-c7-bb-59-97"),
				5,
				ByteBuffer.wrap(propertyData),
				false)
				.a(dataWriter);
	}

	/**
	 * Builds a data segment containing a light link value property element
	 *
	 * @param dataWriter the current b object
	 * @param objectId the object ID to use for this instance
	 * @param objectVersion the object version of the object to generate
	 * @param propertyName the name of the property
	 * @param valueDataType the data type to use for this property type
	 * @param nextPropertyId the last value passed to the property element
	 * @return the segment prepared.
	 */
	private byte[] buildLlProperty(b dataWriter,
				int objectId,
				long objectVersion,
				String propertyName,
				int valueDataType,
				int nextPropertyId) {

		de.solvovo.cad.dex.cadexport.jt.a.c.e baseProperty = new de.solvovo.cad.dex.cadexport.jt.a.c.e
				(objectId,
						objectVersion);
		de.solvovo.cad.dex.cadexport.jt.a.c.a lightLinkValuePropert = new de.solvovo.cad.dex.cadexport.jt.a.c.a
				(baseProperty,
						-1,
						new i
								(propertyName),
						valueDataType,
						nextPropertyId);
		byte[] propertyData = lightLinkValuePropert
				.a(dataWriter);
		return new l(propertyData.length +
				17,
				new i
						("e0b05be5-fbbd-11d1-a3-a7-0-aa-0-d1-9-54"),
				8,
				ByteBuffer.wrap(propertyData),
				false)
				.a(dataWriter);
	}

	/**
	 * Creates a single byte array by merging all values.
	 *
	 * @param data the byte arrays to merge
	 * @return the merged byte array
	 */
	private byte[] concatenate(List data) {

		// The total length is summed first, so the result is allocated once and every part is
		// copied into its place in list order.
		int cumulatedLength = 0;
		for(Object o : data) {
			byte[] array = (byte[])o;
			cumulatedLength += array.length;
		}
		int offset = 0;
		byte[] cumulatedData = new byte[cumulatedLength];
		for(Object aData : data) {
			byte[] array = (byte[]) aData;
			System.arraycopy(array, 0, cumulatedData, offset, array.length);
			offset += array.length;
		}
		return cumulatedData;
	}

	/**
	 * Generates an empty segment header.
	 *
	 * @param dataWriter the data writer object to use for this process
	 * @return the buffer containing the result
	 */
	private byte[] buildEmptyHeader(b dataWriter) {
		// The 4-byte value plus the identifier must fit in exactly 20 bytes. A longer identifier
		// overflows the buffer, and a shorter one leaves zero bytes at the end.
		ByteBuffer result = ByteBuffer.allocate(20);
		result.order(dataWriter.if_());
		result.putInt(0x10);
		result.put(new i
				("ffffffff-ffff-ffff-ff-ff-ff-ff-ff-ff-ff-ff")
				.a(dataWriter));
		return result.array();
	}

	/**
	 * Generates the buffer for the JT file header content.
	 *
	 * @param dataWriter the data writer object to use for this process
	 * @param rootNodeObjectId the segment ID of the logical scene graph
	 * @return the buffer containing the result
	 */
	private ByteBuffer buildFileHeader(b dataWriter,
				String rootNodeObjectId) {
		// The version text, order flag, reserved int, header size and root segment ID together
		// must fill exactly 105 bytes. This size is also assumed by the offset calculation in
		// exportFile.
		ByteBuffer result = ByteBuffer.allocate(105);
		result.order(dataWriter.if_());
		result.put("Version 8.1 Written by Sample Author's JNetCAD (www.vendor.example/jnetcad)     ".getBytes());
		// The flag is 0 for little-endian and 1 for any other byte order, so it always matches the
		// order used for the rest of the file.
		result.put((byte)(dataWriter.if_() == ByteOrder.LITTLE_ENDIAN
				? 0
				: 1));
		result.putInt(0); // Reserved for future use
		// The header size written here must stay equal to the buffer size allocated above.
		result.putInt(105);
		result.put(new i
				(rootNodeObjectId)
				.a(dataWriter));
		return result;
	}

	/**
	 * Generates the ToC from the given entries map.
	 *
	 * @param dataWriter the data writer object to use for this process
	 * @param entries <j, byte[][]> TocEntry as key and the data containing
	 *                            header and content as value
	 * @return the buffer to write to the output stream.
	 */
	private ByteBuffer buildToc(b dataWriter,
				Map entries) {
		// There are 4 bytes for the count and 32 bytes per entry, so three entries take 100 bytes.
		// Each entry must write exactly 32 bytes, as exportFile assumes when computing offsets.
		ByteBuffer result = ByteBuffer.allocate(entries.size() * 32 + 4);
		result.order(dataWriter.if_());
		result.putInt(entries.size());
		for(Object entry1 : entries.keySet()) {
			j entry = (j) entry1;
			result.put(entry.a(dataWriter));
		}
		return result;
	}


	/**
	 * Returns all elements to be displayed in the export information
	 * section.
	 *
	 * @return an ArrayList containing the export information
	 */
	public ArrayList getExportInformation() throws Exception {
		return this.exportInformation;
	}


	/**
	 * Returns the file filter to present.
	 *
	 * @return an array which holds the file filter as the first entry and the
	 *         name of it as the second entry
	 */
	public String[] getFileFilter() {
		return new String[] { ".jt", "Jupiter Tesselation"};
	}


	/**
	 * Returns the name of this tool.
	 *
	 * @return the tool name
	 */
	public String getToolName() {
		return "JTExport";
	}


	/**
	 * Returns a short description of this tool which is presented to the user.
	 *
	 * @return default: "Exports Jupiter Tesselation files"
	 */
	public String getToolDescription() {
		return "Exports Jupiter Tesselation files";
	}


	/**
	 * Tells the caller which version of this tool we have.
	 *
	 * @return String with the current version of this tool
	 */
	public String getToolVersion() {
		return JTExporterImplementation.TOOL_VERSION;
	}
}
