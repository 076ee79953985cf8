/*
 * An Entity that owns a ValueListNode plus a name, two 2x3 float blocks, a tolerance and three int
 * pairs. Queries go to the value list, and combine rebuilds this node and its whole child subtree.
 * serialize writes the list, the flags, the encoded name and the fixed fields, adding the second
 * float block only when bit 0 of the flags is set.
 */
package de.solvovo.cad.io.binary.node;

import de.solvovo.cad.binary.records.Entity;
import de.solvovo.cad.u3d.util.BinaryEncoder;
import de.solvovo.cad.u3d.util.WriteContext;

import java.nio.ByteBuffer;
import java.util.List;

public class FaceNode extends Entity {

	public static final String TYPE_GUID =
			"10dd103e-2ac8-11d1-9b-6b-0-80-c7-bb-59-97";
	private ValueListNode source;
	private int flags;
	private String name;
	private float[][] transform;
	private float tolerance;
	private int[] pointIndices;
	private int[] edgeIndices;
	private int[] faceIndices;
	private float[][] extraTransform;

	public FaceNode(ValueListNode sourceNode, int variant, String faceName,
			float[][] originalTransform, float tolVal, int[] pointSet,
			int[] edgeSet, int[] faceSet, float[][] transform2)
	{
		this.source = sourceNode;
		this.flags = variant;
		this.name = faceName;
		this.transform = originalTransform;
		this.tolerance = tolVal;
		this.pointIndices = pointSet;
		this.edgeIndices = edgeSet;
		this.faceIndices = faceSet;
		this.extraTransform = transform2;
	}

	/**
	 * Returns the kind of the IndexListNode nested inside the value list.
	 */
	public int getCount() {
		return this.source.getKind();
	}

	/**
	 * getIndices yields the value list's own array, while getEdges yields the array of the
	 * IndexListNode nested inside it.
	 */
	@Override
	public int[] getIndices() {
		return this.source.getValues();
	}

	@Override
	public int[] getEdges() {
		return this.source.getSourceValues();
	}

	public String getName() {
		return this.name;
	}

	@Override
	public Entity combine(Entity altNode) {
		// Copies the value list and every array, but passes vertices and properties on as the
		// getters return them; each child is then combined with the new node and added beneath it.
		FaceNode localNode = new FaceNode(this.source.copy(), this.flags,
				this.name, BinaryEncoder.copyFloat2D(this.transform),
				this.tolerance, BinaryEncoder.copyInts(this.pointIndices),
				BinaryEncoder.copyInts(this.edgeIndices),
				BinaryEncoder.copyInts(this.faceIndices),
				BinaryEncoder.copyFloat2D(this.extraTransform));
		localNode.setVertices(this.getVertices());
		localNode.setProperties(this.getProperties());
		localNode.link(altNode);
		for (Entity node : (List<Entity>) this.getChildren()) {
			localNode.addChild(node.combine(localNode));
		}

		return localNode;
	}

	public byte[] serialize(WriteContext altContext) {
		byte[] localBytes = this.source.serialize(altContext);
		byte[] nameBytes = BinaryEncoder.encodeString(this.name,
				altContext.getByteOrder());
		// 56 bytes cover the fixed part: flags (4), six floats (24), tolerance (4) and six ints
		// (24); with bit 0 set the total is 80.
		byte fillLen = (byte) 56;
		// bit 0 of the flags adds the second transform block
		if ((this.flags & 1) != 0) {
			fillLen += 24;
		}
		ByteBuffer localBuffer = ByteBuffer.allocate(
				localBytes.length + nameBytes.length + fillLen);
		localBuffer.order(altContext.getByteOrder());

		localBuffer.put(localBytes);
		localBuffer.putInt(this.flags);
		localBuffer.put(nameBytes);
		// Only entries 0..2 of rows 0 and 1 are read, so each float block needs at least two rows
		// of three, and each int array needs at least two entries.
		localBuffer.putFloat(this.transform[0][0]);
		localBuffer.putFloat(this.transform[0][1]);
		localBuffer.putFloat(this.transform[0][2]);
		localBuffer.putFloat(this.transform[1][0]);
		localBuffer.putFloat(this.transform[1][1]);
		localBuffer.putFloat(this.transform[1][2]);
		localBuffer.putFloat(this.tolerance);
		localBuffer.putInt(this.pointIndices[0]);
		localBuffer.putInt(this.pointIndices[1]);
		localBuffer.putInt(this.edgeIndices[0]);
		localBuffer.putInt(this.edgeIndices[1]);
		localBuffer.putInt(this.faceIndices[0]);
		localBuffer.putInt(this.faceIndices[1]);

		// This must match the bit test used for sizing, or the put overflows the buffer or leaves
		// trailing zeros.
		if ((this.flags & 1) != 0) {
			localBuffer.putFloat(this.extraTransform[0][0]);
			localBuffer.putFloat(this.extraTransform[0][1]);
			localBuffer.putFloat(this.extraTransform[0][2]);
			localBuffer.putFloat(this.extraTransform[1][0]);
			localBuffer.putFloat(this.extraTransform[1][1]);
			localBuffer.putFloat(this.extraTransform[1][2]);
		}

		return localBuffer.array();
	}
}
