package de.solvovo.cad.cgr;

import de.solvovo.cad.progress.ProgressListener;
import de.solvovo.cad.cgr.parser.entry.Blocks;
import de.solvovo.cad.cgr.parser.entry.StorageHeader;
import de.solvovo.cad.cgr.parser.entry.TocEntry;
import de.solvovo.cad.cgr.parser.io.OleReader;
import de.solvovo.cad.cgr.parser.toc.Node;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class CgrReader
{
	/**
	 * Cgr signature.
	 */
	private final String cgrSignature = "V5_CFV2";
	
	/**
	 * Toc signature.
	 */
	private final String tocSignature = "CATIA_V5 CB0001";

	/**
	 * CGR end signature.
	 */
	private final String endSignature = "CB__END";

	/**
	 * Geometry representation type 1.
	 */
	private final byte typeOne = 1;

	/**
	 * Geometry representation type 2.
	 */
	private final byte typeTwo = 2;

	/**
	 * Geometry representation type 10.
	 */
	private final byte typeTen = 10;

	private final int signatureHashA = -50068432;

	private final int signatureHashB = -16505840;

	/**
	 * Default color.
	 */
	public final static Color defaultColor = Color.WHITE;

	/**
	 * Root entry index.
	 */
	public final static String rootKey = "0";

	/**
	 * Pending list.
	 */
	private ArrayList pendingList = new ArrayList();

	/**
	 * Flag map.
	 */
	private HashMap flags = new HashMap();

	/**
	 * Cgr geometry collector.
	 */
	private CgrTriangleCollector geometry;
	
	/**
	 * Observer collection.
	 */
	private ArrayList observers;

	/**
	 * Verbose flag.
	 */
	public static boolean verbose = true;


	/**
	 * Creates a reader with the root flag set.
	 */
	public CgrReader()
	{
		flags.put(rootKey, Boolean.TRUE);
	}

	/**
	 * Load file.
	 * @param url the file's URL
	 * @throws Exception if the file cannot be parsed
	 *
	 */
	public void load (URL url)
		throws Exception
	{
		System.out.println("\n => " + url);
		geometry = new CgrTriangleCollector();

		// Fetch the input data
		URLConnection connection = url.openConnection();
		int fileSize = connection.getContentLength();

		try
		{
			// Open it
			InputStream stream = connection.getInputStream();

			// Read it
			ByteArrayOutputStream bytes = fileSize > 0 ? new ByteArrayOutputStream (fileSize) : new ByteArrayOutputStream();
			byte buffer[] = new byte[1024];
			int tcont = 0;

			try
			{
				while ((tcont = stream.read(buffer)) != -1)
				{
					bytes.write(buffer, 0, tcont);
				}
			}
			finally
			{
				stream.close();
			}

			// Convert them to a byte buffer
			ByteBuffer byteBuffer = ByteBuffer.wrap (bytes.toByteArray());
			fileSize = byteBuffer.capacity();

			byteBuffer.order (ByteOrder.BIG_ENDIAN);

			// Compare the signature read from the file
			String cgrSig = OleReader.readZString (byteBuffer, "Signature");

			if (!cgrSig.equals (cgrSignature))
			{
				throw new Exception ("Wrong CGR signature: '" + cgrSig + "' vs. '" + cgrSignature + "'!");
			}

			// Read the TOC position and size
			int tocOffSet = OleReader.readInt32 (byteBuffer, "tocOffSet");
			int tocSize = OleReader.readInt32 (byteBuffer, "tocSize");

			if (tocOffSet + tocSize != fileSize)
			{
				throw new Exception ("TOC offset and size do not match file size: (" + tocOffSet + " + " + tocSize + ") != " + fileSize + "!");
			}

			// Go to the TOC
			byteBuffer.position (tocOffSet);

			// Read the TOC signature
			String tocHead = OleReader.readString (byteBuffer, 15, "tocSignature");

			if (!tocHead.equals (tocSignature))
			{
				throw new Exception ("Wrong TOC signature: '" + tocHead + "' vs. '" + tocSignature + "'!");
			}

			// Skip unknown stuff
			OleReader.readBytes (byteBuffer, 49, "Skip 49 bytes");

			// Skip TOC entry
			TocEntry.read (byteBuffer);
			StorageHeader storageHeader = StorageHeader.read (byteBuffer);
			Blocks.readBlocks (byteBuffer, storageHeader.getStorageType());

			// Skip unknown stuff
			OleReader.readBytes (byteBuffer, 8, "Skip 8 bytes");

			// Read entries
			Map nodeMap = new HashMap();
			Node root = null;

			while (true)
			{
				// Read parent index
				long parentIndex = OleReader.readU32 (byteBuffer, "parentEntryNum");

				// Check for end
				if (parentIndex == tocSize)
				{
					break;
				}

				// Skip entry header
				OleReader.readBytes (byteBuffer, 72, "SkippedStorageHeader");

				// Read entry
				String entryName = OleReader.readUtf16String (byteBuffer, "EntryName");
				TocEntry tocEntry = TocEntry.read (byteBuffer);
				storageHeader = StorageHeader.read (byteBuffer);

				Blocks blocks = Blocks.readBlocks (byteBuffer, storageHeader.getStorageType());

				// Create node
				Node node = new Node (entryName, tocEntry, storageHeader, blocks);

				// Add it to the list
				nodeMap.put (node.getIndex(), node);

				// Seek parent node and add node to it
				if (parentIndex != 0)
				{
					((Node) nodeMap.get (parentIndex)).addChild (node);
				}
				// Or take the root
				else
				{
					root = node;
				}
			}

			// Check end signature
			String cgrEnd = OleReader.readZString (byteBuffer, "EndSignature");

			if (!cgrEnd.equals (endSignature))
			{
				throw new Exception ("Wrong end signature: '" + cgrEnd + "' vs. '" + endSignature + "'!");
			}

			// Recurse through the entry tree
			byteBuffer.order (ByteOrder.LITTLE_ENDIAN);
			printEntryTree (root, byteBuffer);

			// Get the CGR version
			int version = readCgrVersion (root, byteBuffer);

			geometry.setVersion (version);

			// Read the scene graph
			readSceneGraph (root, byteBuffer);
		}
		catch (Exception ex)
		{
			throw ex;
		}
	}

	/**
	 * Print the entry tree with the index path of each node.
	 * @param node the node to start with
	 * @param byteBuffer the byte buffer
	 */
	private void printEntryTree (Node node, ByteBuffer byteBuffer)
	{
		// Get the node path
		Node parent = node;
		long index = parent.getIndex();
		String path = Long.toString (index);

		while ((parent = parent.getParent()) != null)
		{
			path = Long.toString (parent.getIndex()) + "_" + path;
		}

		System.out.println (path + " ... " + node.getName() + " [" + node.getSize() + "]");

		// Print its children
		for (Node child : (List<Node>) node.getChildren())
		{
			printEntryTree (child, byteBuffer);
		}
	}

	/**
	 * Read the CGR version from the MAIN entry.
	 * @param root the root node
	 * @param byteBuffer the byte buffer
	 * @return the version
	 */
	private int readCgrVersion (Node root, ByteBuffer byteBuffer)
	{
		// The version follows one byte after the entry offset
		long offSet = root.findChild ("MAIN").getOffset() + 1;

		byteBuffer.position ((int) offSet);

		return OleReader.readInt32 (byteBuffer, "CGRVersion");
	}

	/**
	 * Read the scene graph and collect its triangles.
	 * @param root the root node
	 * @param byteBuffer the byte buffer
	 */
	private void readSceneGraph (Node root, ByteBuffer byteBuffer)
	{
		// Get the scene graph data position
		Node scene = root.findChild ("SceneGraph");
		Node subNode = scene.findChild ("MainDataStream");

		byteBuffer.position ((int) subNode.getOffset());

		//
		// Read level 0
		//

		OleReader.readU8 (byteBuffer, "RootRep");
		OleReader.readU8 (byteBuffer, "unkown");

		OleReader.readInt32 (byteBuffer, "GType");
		OleReader.readInt32 (byteBuffer, "Color");

		OleReader.readU8 (byteBuffer, "unkown");
		OleReader.readU8 (byteBuffer, "unkown");

		// Bounding sphere and box
		OleReader.readF32 (byteBuffer, "BoundingSphereRadius");
		OleReader.readF32 (byteBuffer, "unkown");
		OleReader.readF32 (byteBuffer, "BoundingBoxL");
		OleReader.readF32 (byteBuffer, "BoundingBoxW");
		OleReader.readF32 (byteBuffer, "BoundingBoxD");

		OleReader.readInt32 (byteBuffer, "ID");
		OleReader.readU16 (byteBuffer, "Layer");
		OleReader.readBytes (byteBuffer, 5, "unkown");
		OleReader.readInt32 (byteBuffer, "unkown");

		//
		// Read level 1.1
		//

		OleReader.readU8 (byteBuffer, "ChildRep1");
		OleReader.readU8 (byteBuffer, "unkown");

		OleReader.readInt32 (byteBuffer, "GType");
		OleReader.readInt32 (byteBuffer, "Color");

		OleReader.readU8 (byteBuffer, "unkown");
		OleReader.readU8 (byteBuffer, "unkown");

		// Bounding sphere and box
		OleReader.readF32 (byteBuffer, "BoundingSphereRadius");
		OleReader.readF32 (byteBuffer, "unkown");
		OleReader.readF32 (byteBuffer, "BoundingBoxL");
		OleReader.readF32 (byteBuffer, "BoundingBoxW");
		OleReader.readF32 (byteBuffer, "BoundingBoxD");

		OleReader.readInt32 (byteBuffer, "ID");
		OleReader.readU16 (byteBuffer, "Layer");
		OleReader.readBytes (byteBuffer, 5, "unkown");
		OleReader.readInt32 (byteBuffer, "unkown");

		//
		// Read level 1.2
		//

		OleReader.readU8 (byteBuffer, "ChildRep2");
		OleReader.readU8 (byteBuffer, "unkown");

		OleReader.readInt32 (byteBuffer, "GType");
		OleReader.readInt32 (byteBuffer, "Color");

		OleReader.readU8 (byteBuffer, "unkown");
		OleReader.readU8 (byteBuffer, "unkown");

		// Bounding sphere and box
		OleReader.readF32 (byteBuffer, "BoundingSphereRadius");
		OleReader.readF32 (byteBuffer, "unkown");
		OleReader.readF32 (byteBuffer, "BoundingBoxL");
		OleReader.readF32 (byteBuffer, "BoundingBoxW");
		OleReader.readF32 (byteBuffer, "BoundingBoxD");

		OleReader.readInt32 (byteBuffer, "ID");
		OleReader.readU16 (byteBuffer, "Layer");
		OleReader.readBytes (byteBuffer, 5, "unkown");
		OleReader.readInt32 (byteBuffer, "unkown");

		//
		// Read level 1.3
		//

		OleReader.readU8 (byteBuffer, "ChildRep3");
		OleReader.readVarU (byteBuffer, "RepLength");
		OleReader.readU8 (byteBuffer, "unkown");

		OleReader.readInt32 (byteBuffer, "GType");
		OleReader.readInt32 (byteBuffer, "Color");

		OleReader.readU8 (byteBuffer, "unkown");
		OleReader.readU8 (byteBuffer, "unkown");

		// Bounding sphere and box
		OleReader.readF32 (byteBuffer, "BoundingSphereRadius");
		OleReader.readF32 (byteBuffer, "unkown");
		OleReader.readF32 (byteBuffer, "BoundingBoxL");
		OleReader.readF32 (byteBuffer, "BoundingBoxW");
		OleReader.readF32 (byteBuffer, "BoundingBoxD");

		OleReader.readInt32 (byteBuffer, "ID");
		OleReader.readU16 (byteBuffer, "Layer");
		OleReader.readBytes (byteBuffer, 3, "unkown");

		// Read first parameters
		int vCnt = OleReader.readVarU (byteBuffer, "VertexCount");
		int nCnt = OleReader.readVarU (byteBuffer, "NormalCount");
			 
		OleReader.readU8 (byteBuffer, "unknown");
		boolean textureMapFlag = OleReader.readU8 (byteBuffer, "TextureMapFlag") == 1;
		boolean normalsFlag = OleReader.readU8 (byteBuffer, "NormalsFlag") == 1;
		int textureVertexCount = OleReader.readU8 (byteBuffer, "TextureVertexCount");

		// Ignore empty geometry
		if (vCnt == 0)
		{
			return;
		}

		// Read the coordinates putting them into a hash map to avoid
		// duplicate points
		int index[] = new int[vCnt];
		float vertices[] = readVertices (byteBuffer, vCnt, textureVertexCount, index);

		System.out.println ("   vertices: [" + vertices.length + "] " + Arrays.toString (vertices));

		// Read the normals putting them into a hash map to avoid
		// duplicate points
		int normalIndex[] = new int[nCnt];
		readNormals (byteBuffer, nCnt, normalIndex);

		if (normalsFlag)
		{
			OleReader.readBytes (byteBuffer, vCnt * 24, "SkippedNormals");
		}

		if (textureMapFlag)
		{
			OleReader.readBytes (byteBuffer, vCnt * 8, "SkippedTextureCoordinates");
		}

		OleReader.readF32 (byteBuffer, "Tesselation");
		int lodCnt = OleReader.readU8 (byteBuffer, "LODCount");
		int rgeoCount = OleReader.readU8 (byteBuffer, "RepGeoms");

		//
		// Triangles & Co.
		//

		for (int lod = 0; lod < lodCnt; lod++)
		{
			// Index size
			int indexSize = OleReader.readSized (byteBuffer, vCnt, "IndexSize");

			// Primitive lengths
			int primitiveType = OleReader.readU8 (byteBuffer, "PrimitveType");

			int triangleCount = 0;

			if ((primitiveType & 1) != 0)
			{
				triangleCount = OleReader.readVarU (byteBuffer, "TriangleCount");
			}

			int stripeCount = 0;

			if ((primitiveType & 2) != 0)
			{
				stripeCount = OleReader.readVarU (byteBuffer, "StripeCount");
			}

			int fanCount = 0;

			if ((primitiveType & 4) != 0)
			{
				fanCount = OleReader.readVarU (byteBuffer, "FanCount");
			}

			OleReader.readVarU (byteBuffer, "SurfaceCount");

			// Make sure we read all indices
			int indices = triangleCount * 3;

			// Read indices of strips and fans
			if (stripeCount != 0 || fanCount != 0)
			{
				for (int numIndex = 0; numIndex < stripeCount + fanCount; numIndex++)
				{
					indices += OleReader.readSized (byteBuffer, indexSize, "IndexCount");
				}
			}

			// Read all indices referring to the master vertex table
			for (int indexIdx = 0; indexIdx < indices; indexIdx++)
			{
				OleReader.readSized (byteBuffer, indexSize, "Index");
			}

			OleReader.readBytes (byteBuffer, 13, "UnknownBytes");
		}

		//
		// Read geometry representations
		//

		for (int idx = 0; idx < rgeoCount; idx++)
		{
			OleReader.readU8 (byteBuffer, "RepGeomID");
			int rgeoType = OleReader.readU8 (byteBuffer, "RepGeomType");
			int elemCnt = OleReader.readVarU (byteBuffer, "NumberOfElements");

			// Type 10
			if (rgeoType == typeTen)
			{
				// Collect triangles of all faces separately by these indices
				ArrayList face = new ArrayList();

				for (int elemIdx = 0; elemIdx < elemCnt; elemIdx++)
				{
					// Read face id
					OleReader.readU8 (byteBuffer, "Geo.Face" + elemIdx);

					face.add (new ArrayList());

					int triangles = 0;
					int stripes = 0;
					int fans = 0;
					int type = 0;
					
					// Read primitive count of that face
					int primitiveMask = OleReader.readU8 (byteBuffer, "PrimitiveMask.Face" + elemIdx);

					if ((primitiveMask & 1) != 0)
					{
						triangles = OleReader.readVarU (byteBuffer, "TriangleCount.Face" + elemIdx);
						type = 1;
					}
					else if ((primitiveMask & 2) != 0)
					{
						triangles = OleReader.readVarU (byteBuffer, "StripeCount.Face" + elemIdx);
						stripes = 1;
					}
					else if ((primitiveMask & 4) != 0)
					{
						triangles = OleReader.readVarU (byteBuffer, "FanCount.Face" + elemIdx);
						fans = 1;
					}

					if (triangles == 1)
					{
						OleReader.readVarU (byteBuffer, "IndexArrayLength.Face" + elemIdx);
						
						// Read the face normal if flagged
						if ((primitiveMask & 8) != 0)
						{
							OleReader.readF32 (byteBuffer, "X value (face normal) face(" + elemIdx + ")");
							OleReader.readF32 (byteBuffer, "Y value (face normal) face(" + elemIdx + ")");
							OleReader.readF32 (byteBuffer, "Z value (face normal) face(" + elemIdx + ")");
						}

						int[] cnt = new int[triangles];
						
						for (int _cnt = 0;  _cnt < cnt.length; _cnt++)
						{
							cnt[_cnt] = OleReader.readSized (byteBuffer, vCnt, "Index");
						}

						if (type != 0)
						{
							addTriangles (byteBuffer, triangles, vCnt, vertices, index, (ArrayList) face.get (elemIdx));
						}

						if (stripes != 0)
						{
							addTriangleStrips (byteBuffer, cnt, vertices, index, (ArrayList) face.get (elemIdx));
						}

						if (fans != 0)
						{
							addTriangleFans (byteBuffer, cnt, vertices, index, (ArrayList) face.get (elemIdx));
						}
					}
					else
					{
						int fans2 = OleReader.readVarU (byteBuffer, "FanCount" + elemIdx);
						OleReader.readVarU (byteBuffer, "IndexArrayLength" + elemIdx);
						int[] cnt1 = new int[checkCount (byteBuffer, triangles, "StripeCount")];

						for (int _cnt1 = 0;  _cnt1 < cnt1.length; _cnt1++)
						{
							cnt1[_cnt1] = OleReader.readSized (byteBuffer, vCnt, "Index");
						}
						
						int[] cnt2 = new int[checkCount (byteBuffer, fans2, "FanCount")];

						for (int _cnt2 = 0;  _cnt2 < cnt2.length; _cnt2++)
						{
							cnt2[_cnt2] = OleReader.readSized (byteBuffer, vCnt, "Index");
						}

						addTriangleStrips (byteBuffer, cnt1, vertices, index, (ArrayList) face.get (elemIdx));
						addTriangleFans (byteBuffer, cnt2, vertices, index, (ArrayList) face.get (elemIdx));
					}
				}

				// Generate output mesh: Read the color and add the triangles
				// belonging to it
				for (int elemIdx = 0; elemIdx < elemCnt; elemIdx++)
				{
					OleReader.readInt32 (byteBuffer, "GType (face " + elemIdx + ")");
					int color5 = OleReader.readInt32 (byteBuffer, "RealColor (face " + elemIdx + ")");
					Color face_color = new Color (((color5 >> 24) & 0xFF) / 255f, ((color5 >> 16) & 0xFF) / 255f, ((color5 >> 8) & 0xFF) / 255f);

					ArrayList ids = (ArrayList) face.get (elemIdx);

					for (int triangle = 0; triangle < ids.size(); triangle += 3)
					{
						ArrayList tri = new ArrayList();

						tri.add (ids.get (triangle));
						tri.add (ids.get (triangle + 1));
						tri.add (ids.get (triangle + 2));

						geometry.addTriangle (tri, face_color);
					}
				}
			}
			// Type 1
			else if (rgeoType == typeOne)
			{
				for (int elemIdx = 0; elemIdx < elemCnt; elemIdx++)
				{
					OleReader.readU8 (byteBuffer, "Geo.Edge" + elemIdx);
					int asdf = OleReader.readVarU (byteBuffer, "IndexArrayLength.Edge"+ elemIdx);

					for (int indexIdx = 0; indexIdx < asdf; indexIdx++)
					{
						OleReader.readSized (byteBuffer, vCnt, "Index");
					}
				}
				OleReader.readInt32 (byteBuffer, "GType");
				OleReader.readU16 (byteBuffer, "unknown");
				OleReader.readInt32 (byteBuffer, "RealColor");
			}
			// Type 2
			else if (rgeoType == typeTwo)
			{
				for (int elemIdx = 0; elemIdx < elemCnt; elemIdx++)
				{
					OleReader.readU8 (byteBuffer, "Geo.Edge" + elemIdx);
					int length = OleReader.readU8(byteBuffer, "Length");

					for (int indexIdx = 0; indexIdx < length; indexIdx++)
					{
						OleReader.readSized (byteBuffer, vCnt, "Index");
					}
				}
				OleReader.readInt32 (byteBuffer, "GType");
				OleReader.readU16 (byteBuffer, "unknown");
				OleReader.readInt32 (byteBuffer, "RealColor");
			}
		}

		// Verify expected reader position & actual one
		int actual = byteBuffer.position() - 1;
		long expected = subNode.getOffset() + subNode.getSize();

		if (expected > actual)
		{
			System.out.println ("ERROR: Read too less bytes: " + (expected - actual) + " bytes");
		}
		else if (expected < actual)
		{
			System.out.println ("ERROR: Read too much bytes: " + (actual - expected) + " bytes");
		}
		else
		{
			System.out.println ("INFO: Read exactly all expected bytes");
		}
	}

	/**
	 * Read list of vertices.
	 * @param byteBuffer the byte buffer
	 * @param vertexCount the vertex count
	 * @param textureVertexCount the texture vertex count
	 * @param vertexIndices the index list
	 * @return array of float values
	 */
	private float[] readVertices (ByteBuffer byteBuffer, int vertexCount, int textureVertexCount, int[] vertexIndices)
	{
		int index = 0;
		Hashtable hash = new Hashtable();
		Hashtable lookup = new Hashtable();

		// Read vertices
		if (textureVertexCount == 0  ||  textureVertexCount == 2)
		{
			// Skip the texture coordinates
			if (textureVertexCount == 2)
			{
				OleReader.readBytes (byteBuffer, vertexCount * 8 + 1, "TextureCoordinates");
			}

			// Read the hex flags describing how the coordinates follow
			int hexBytes = vertexCount >> 2;

			// Add one hex byte if there are trailing coordinate
			if (vertexCount % 4 != 0)
			{
				hexBytes++;
			}

			// Read all hex flags first
			int[] flagArray = new int[hexBytes];

			for (int flag = 0; flag < flagArray.length; flag++)
			{
				flagArray[flag] = OleReader.readU8 (byteBuffer, "VertexFlag");
			}

			OleReader.readVarU (byteBuffer, "NumberOfCoordinates");

			// 3D coordinates
			float xCoord = 0, yCoord = 0, zCoord = 0;

			for (int vertex = 0; vertex < vertexCount; vertex++)
			{
				int vertexFlag = (flagArray[vertex >> 2] >> ((vertex & 3) << 1)) & 3;

				// All new coordinates must be read
				if (vertexFlag == 0)
				{
					xCoord = OleReader.readF32 (byteBuffer, "X coordinate");
					yCoord = OleReader.readF32 (byteBuffer, "Y coordinate");
					zCoord = OleReader.readF32 (byteBuffer, "Z coordinate");
				}
				// Only the last two coordinates must read
				else if (vertexFlag == 3)
				{
					yCoord = OleReader.readF32 (byteBuffer, "Y coordinate");
					zCoord = OleReader.readF32 (byteBuffer, "Z coordinate");
				}
				// Only the Z coordinate must be read
				else if (vertexFlag == 2)
				{
					zCoord = OleReader.readF32 (byteBuffer, "Z coordinate");
				}

				// Quantize coordinates to 5th decimal position
				double[] quantized = quantize (xCoord, yCoord, zCoord);

				// Refer to already existing vertices by just noting the index
				String key = Arrays.toString (quantized);
				Integer idx = (Integer) lookup.get (key);

				// Yet unknown point coordinates?
				if (idx == null)
				{
					// Add coordinates to the table
					hash.put (quantized, new Integer (index));
					lookup.put (key, new Integer (index));
					vertexIndices[vertex] = index++;
				}
				else
				{
					vertexIndices[vertex] = idx.intValue();
				}
			}
		}
		// Compressed coordinates
		else if (textureVertexCount == 1)
		{
			float xCoord = 0, yCoord = 0, zCoord = 0;

			for (int vertex = 0; vertex < vertexCount; vertex++)
			{
				xCoord = OleReader.readF32 (byteBuffer, "X coordinate");
				yCoord = OleReader.readF32 (byteBuffer, "Y coordinate");
				zCoord = OleReader.readF32 (byteBuffer, "Z coordinate");

				// Quantize coordinates to 5th decimal position
				double[] quantized = quantize (xCoord, yCoord, zCoord);

				// Refer to already existing vertices by just noting the index
				String key = Arrays.toString (quantized);
				Integer idx = (Integer) lookup.get (key);

				// Yet unknown point coordinates?
				if (idx == null)
				{
					// Add coordinates to the table
					hash.put (quantized, new Integer (index));
					lookup.put (key, new Integer (index));
					vertexIndices[vertex] = index++;
				}
				else
				{
					vertexIndices[vertex] = idx.intValue();
				}
			}
		}
		else
		{
			throw new IllegalArgumentException ("Unknown vertex format: Vertex count = " + vertexCount + "; texture certex count = " + textureVertexCount);
		}

		// Re-read found vertices
		float vertexArray[] = new float[hash.size() * 3];

		for (Enumeration e = hash.keys(); e.hasMoreElements();)
		{
			double[] vector = (double[]) e.nextElement();
			int idx = ((Integer) hash.get (vector)).intValue();

			vertexArray[idx * 3 + 0] = (float) vector[0];
			vertexArray[idx * 3 + 1] = (float) vector[1];
			vertexArray[idx * 3 + 2] = (float) vector[2];
		}

		return vertexArray;
	}

	/**
	 * Read list of normals.
	 * @param byteBuffer the byte buffer
	 * @param normalCount the normal count
	 * @param normalIndices the index list
	 * @return array of normal values
	 */
	private float[] readNormals (ByteBuffer byteBuffer, int normalCount, int[] normalIndices)
	{
		if (normalCount == 0)
		{
			return new float[0];
		}

		int cnt = OleReader.readVarU (byteBuffer, "NumberOfFloatValues");
		float[] floatValues = new float[checkCount (byteBuffer, cnt, "NumberOfFloatValues")];

		for (int lauf = 0; lauf < floatValues.length; lauf++)
		{
			floatValues[lauf] = OleReader.readFixed16 (byteBuffer, "NormalValue");
		}

		// Read 4 bits of type information for each normal
		cnt = normalCount >> 1;

		// Add one byte if there's a trailing one
		if ((normalCount & 1) == 1)
		{
			cnt++;
		}

		int[] indexArray = new int[cnt];

		for (int lauf = 0; lauf < cnt; lauf++)
		{
			indexArray[lauf] = OleReader.readU8 (byteBuffer, "NormalType");
		}

		int padIndex = 0, originalIndex = 0, normalNumber = 0;
		Hashtable hash = new Hashtable();

		while (normalNumber < normalCount)
		{
			int indexInformation = (indexArray[normalNumber >> 1] >> ((normalNumber & 1) << 2)) & 0xF;
			boolean normalFlag = (indexInformation & 1) != 0;
			indexInformation >>= 1;

			float currentNormalX = 0, currentNormalY = 0, currentNormalZ = 0;

			// Read the two stored components
			float normalXValue = 0, normalYValue = 0;

			if (indexInformation <= 2)
			{
				normalXValue = floatValues[originalIndex++];
				normalYValue = floatValues[originalIndex++];
			}

			switch (indexInformation)
			{
				// Compute the X component
				case 0:
				{
					currentNormalX = computeNormalZ (normalXValue, normalYValue, normalFlag);
					currentNormalY = normalXValue;
					currentNormalZ = normalYValue;
					break;
				}

				// Compute the Y component
				case 1:
				{
					currentNormalX = normalXValue;
					currentNormalY = computeNormalZ (normalXValue, normalYValue, normalFlag);
					currentNormalZ = normalYValue;
					break;
				}

				// Compute the Z component
				case 2:
				{
					currentNormalX = normalXValue;
					currentNormalY = normalYValue;
					currentNormalZ = computeNormalZ (normalXValue, normalYValue, normalFlag);
					break;
				}

				// Unit vector along one axis
				case 3:
				{
					currentNormalX = (normalFlag ?  -1  : 1);
					break;
				}

				case 4:
				{
					currentNormalY = (normalFlag ?  -1  : 1);
					break;
				}

				case 5:
				{
					currentNormalZ = (normalFlag ?  -1  : 1);
					break;
				}

				// Invalid index: skip this normal
				default:
				{
					normalNumber++;
					continue;
				}
			}

			// Quantize coordinates to 5th decimal position
			double[] quantized = quantize (currentNormalX, currentNormalY, currentNormalZ);

			// Refer to already existing vertices by just noting the index
			Integer idx = (Integer) hash.get (quantized);

			// Yet unknown point coordinates?
			if (idx == null)
			{
				hash.put (quantized, new Integer (padIndex));
				normalIndices[normalNumber] = padIndex;
				padIndex++;
			}
			// Just refer to the found vertex
			else
			{
				normalIndices[normalNumber] = idx.intValue();
			}

			// Increase normal counter to read the next one
			normalNumber++;
		}

		// Re-read normals
		float normalArray2[] = new float[hash.size() * 3];

		for (Enumeration e = hash.keys(); e.hasMoreElements();)
		{
			double[] vector = (double[]) e.nextElement();
			int idx = ((Integer) hash.get (vector)).intValue();

			normalArray2[idx * 3 + 0] = (float) vector[0];
			normalArray2[idx * 3 + 1] = (float) vector[1];
			normalArray2[idx * 3 + 2] = (float) vector[2];
		}

		return normalArray2;
	}

	/**
	 * Add single triangles.
	 * @param byteBuffer the byte buffer
	 * @param triangleCount the triangle count
	 * @param vertexCount the vertex count
	 * @param vertices the vertices
	 * @param index the index
	 * @param face the face
	 */
	private void addTriangles (ByteBuffer byteBuffer, int triangleCount, int vertexCount, float vertices[], int index[], ArrayList face)
	{
		if (triangleCount > 0)
		{
			if (triangleCount > byteBuffer.remaining() / 3)
			{
				throw new IllegalArgumentException ("Invalid triangle count: " + triangleCount + "!");
			}

			// Get triangle indices
			int[] list = new int[triangleCount * 3];

			for (int lauf = 0; lauf < list.length; lauf++)
			{
				int indexIndex = OleReader.readSized (byteBuffer, vertexCount, "Index");

				if (indexIndex < 0 || indexIndex >= index.length)
				{
					throw new IllegalArgumentException ("Found invalid triangle index: " + indexIndex + " / " + index.length + "!");
				}

				list[lauf] = index[indexIndex];
			}
			// Add indices referring to the triangle table
			int x0, y0, z0;

			for (int lauf = 0; lauf < list.length; lauf += 3)
			{
				x0 = list[lauf + 0] * 3;
				y0 = list[lauf + 1] * 3;
				z0 = list[lauf + 2] * 3;

				// Add vertices
				face.add (new double[] { vertices[x0], vertices[x0 + 1], vertices[x0 + 2] });
				face.add (new double[] { vertices[y0], vertices[y0 + 1], vertices[y0 + 2] });
				face.add (new double[] { vertices[z0], vertices[z0 + 1], vertices[z0 + 2] });
			}
		}
	}

	/**
	 * Add triangle strips.
	 * @param byteBuffer the byte buffer
	 * @param stripLengths the strip lengths
	 * @param vertices the vertices
	 * @param index the index
	 * @param face the face
	 */
	private void addTriangleStrips (ByteBuffer byteBuffer, int stripLengths[], float vertices[], int index[], ArrayList face)
	{
		int indexCount = index.length;

		// Read stripe index sequences 
		for (int stripeIndex = 0; stripeIndex < stripLengths.length; stripeIndex++)
		{
			// Read the index sequence
			int[] indexInTrangulationTable = new int[checkCount (byteBuffer, stripLengths[stripeIndex], "StripLength")];

			for (int lauf = 0; lauf < indexInTrangulationTable.length; lauf++)
			{
				int geometryIndex = OleReader.readSized (byteBuffer, indexCount, "Index");

				if (geometryIndex < 0 || geometryIndex >= index.length)
				{
					throw new IllegalArgumentException ("Found invalid strip index: " + geometryIndex + " / " + index.length + "!");
				}

				indexInTrangulationTable[lauf] = index[geometryIndex];
			}

			// Triangulate
			int x0, y0, z0;

			for (int lauf = 2; lauf < indexInTrangulationTable.length; lauf++)
			{
				x0 = indexInTrangulationTable[lauf - 2] * 3;
				y0 = indexInTrangulationTable[lauf - 1] * 3;
				z0 = indexInTrangulationTable[lauf] * 3;

				// Add vertices
				face.add (new double[] { vertices[x0], vertices[x0 + 1], vertices[x0 + 2] });
				face.add (new double[] { vertices[y0], vertices[y0 + 1], vertices[y0 + 2] });
				face.add (new double[] { vertices[z0], vertices[z0 + 1], vertices[z0 + 2] });
			}
		}
	}

	/**
	 * Add triangle fans.
	 * @param byteBuffer the byte buffer
	 * @param fanLengths the fan lengths
	 * @param vertices the vertices
	 * @param index the index
	 * @param face the face
	 */
	private void addTriangleFans (ByteBuffer byteBuffer, int fanLengths[], float vertices[], int index[], ArrayList face)
	{
		int indexCount = index.length;

		// Read fan index sequences 
		for (int stripeIndex = 0; stripeIndex < fanLengths.length; stripeIndex++)
		{
			// Read the index sequence
			int[] indexInTrangulationTable = new int[checkCount (byteBuffer, fanLengths[stripeIndex], "FanLength")];

			for (int lauf = 0; lauf < indexInTrangulationTable.length; lauf++)
			{
				int geometryIndex = OleReader.readSized (byteBuffer, indexCount, "Index");

				if (geometryIndex < 0 || geometryIndex >= index.length)
				{
					throw new IllegalArgumentException ("Found invalid fan index: " + geometryIndex + " / " + index.length + "!");
				}

				indexInTrangulationTable[lauf] = index[geometryIndex];
			}

			// Triangulate
			int x0, y0, z0;

			for (int lauf = 2; lauf < indexInTrangulationTable.length; lauf++)
			{
				x0 = indexInTrangulationTable[0] * 3;
				y0 = indexInTrangulationTable[lauf - 1] * 3;
				z0 = indexInTrangulationTable[lauf] * 3;

				// Add vertices
				face.add (new double[] { vertices[x0], vertices[x0 + 1], vertices[x0 + 2] });
				face.add (new double[] { vertices[y0], vertices[y0 + 1], vertices[y0 + 2] });
				face.add (new double[] { vertices[z0], vertices[z0 + 1], vertices[z0 + 2] });
			}
		}
	}

	/**
	 * Check a count of entries that each occupy at least one byte.
	 * @param byteBuffer the byte buffer
	 * @param count the count
	 * @param name the count's name
	 * @return the count
	 */
	private static int checkCount (ByteBuffer byteBuffer, int count, String name)
	{
		if (count < 0 || count > byteBuffer.remaining())
		{
			throw new IllegalArgumentException ("Invalid " + name + ": " + count + "!");
		}

		return count;
	}

	/**
	 * Quantize values.
	 * @param x the X value
	 * @param y the Y value
	 * @param z the Z value
	 * @return rounded values
	 */
	private double[] quantize (double x, double y, double z)
	{
		return new double[] { (Math.round (x / 0.00001)) * 0.00001,(Math.round (y / 0.00001)) * 0.00001, (Math.round (z /0.00001)) * 0.00001 };
	}

	/**
	 * Compute the missing normal component.
	 * @param x the X value
	 * @param y the Y value
	 * @param sign the sign
	 * @return positive or negative value
	 */
	private float computeNormalZ (float x, float y, boolean sign)
	{
		return (float) Math.sqrt (1.0 - x * x - y * y) * (sign ?  -1  : 1);
	}

	/**
	 * Retrieve geometry.
	 * @return the geometry map
	 */
	public HashMap getGeometryMap()
	{
		return geometry.getTrianglesByColor();
	}

	/**
	 * Get flags.
	 * @return the flag map
	 */
	public HashMap getFlags()
	{
		return flags;
	}

	/**
	 * Get identity matrix.
	 * @return the matrix
	 */
	public double[] getIdentityMatrix()
	{
		return new double[] { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 };
	}

	/**
	 * Is the model mirrored?
	 * @return the mirror flag
	 */
	public boolean isMirrored()
	{
		return false;
	}

	/**
	 * Get the degenerated bounds flag.
	 * @return true when the model is empty or flat along an axis
	 */
	public boolean hasDegenerateBounds()
	{
		double[][] bounds = geometry.getBounds();

		return bounds == null || bounds[0][0] == bounds[1][0] || bounds[0][1] == bounds[1][1] || bounds[0][2] == bounds[1][2];
	}

	/**
	 * Determines whether the file is supported.
	 * @return the support flag
	 */
	public boolean isSupported()
	{
		return true;
	}

	/**
	 * Get bounds.
	 * @return the bounds
	 */
	public double[][] getTransforms()
	{
		return geometry.getBounds();
	}

	/**
	 * Get pending items.
	 * @return the pending items
	 */
	public ArrayList getPending()
	{
		return pendingList;
	}

	/**
	 * Get names.
	 * @return the name list
	 */
	public ArrayList getNames()
	{
		return geometry.getInfo();
	}

	/**
	 * Add observer.
	 * @param observer the observer
	 */
	public void addObserver (ProgressListener observer)
	{
		if (observers == null)
		{
			observers = new ArrayList();
		}

		observers.add (observer);
	}

	/**
	 * Application life cycle.
	 * @param args the arguments
	 */
	public static void main (String[] args)
	{
		try
		{
			new CgrImporter().importFile ("D:\\EclipseWorkspace\\CADFiles\\CGR\\AllCGRFiles\\1101610\\Product1.cgr", null);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
