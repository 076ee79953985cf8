/*
 * Extends an IndexListNode with placement data: two 2x3 float blocks, a scale, three int pairs, a
 * flags int and a weight. Count and index queries go to the index list, and getChildIndices always
 * returns a new empty array. serialize writes the index list bytes followed by a fixed 84-byte
 * block.
 */
package de.solvovo.cad.io.binary.node;

import de.solvovo.cad.u3d.util.BinaryEncoder;
import de.solvovo.cad.u3d.util.WriteContext;

import java.nio.ByteBuffer;

public class PlacementNode {

	private IndexListNode source;
	private float[][] rotation;
	private float[][] translation;
	private float scale;
	private int[] minBounds;
	private int[] maxBounds;
	private int[] dimensions;
	private int flags;
	private float weight;

	public PlacementNode(IndexListNode indexNode, float[][] rotValues,
			float[][] transValues, float scaleValue, int[] minValues,
			int[] maxValues, int[] dimValues, int entFlags, float weightValue)
	{
		this.source = indexNode;
		this.rotation = rotValues;
		this.translation = transValues;
		this.scale = scaleValue;
		this.minBounds = minValues;
		this.maxBounds = maxValues;
		this.dimensions = dimValues;
		this.flags = entFlags;
		this.weight = weightValue;
	}

	public int getCount() {
		return this.source.getKind();
	}

	/**
	 * Returns a fresh zero-length array on each call, so ColoredRangeNode and SurfaceNode always
	 * receive no child indices from here.
	 */
	public int[] getChildIndices() {
		return new int[0];
	}

	public int[] getIndices() {
		return this.source.getValues();
	}

	public PlacementNode copy() {
		return new PlacementNode(this.source.copy(),
				BinaryEncoder.copyFloat2D(this.rotation),
				BinaryEncoder.copyFloat2D(this.translation), this.scale,
				BinaryEncoder.copyInts(this.minBounds),
				BinaryEncoder.copyInts(this.maxBounds),
				BinaryEncoder.copyInts(this.dimensions), this.flags,
				this.weight);
	}

	public byte[] serialize(WriteContext altContext) {
		byte[] localBytes = this.source.serialize(altContext);
		ByteBuffer localBuffer = ByteBuffer
				.allocate(localBytes.length + 84);
		localBuffer.order(altContext.getByteOrder());

		localBuffer.put(localBytes);
		// Only entries 0..2 of rows 0 and 1 are read, so each float block needs at least two rows
		// of three, and each int array needs at least two entries.
		localBuffer.putFloat(this.rotation[0][0]);
		localBuffer.putFloat(this.rotation[0][1]);
		localBuffer.putFloat(this.rotation[0][2]);
		localBuffer.putFloat(this.rotation[1][0]);
		localBuffer.putFloat(this.rotation[1][1]);
		localBuffer.putFloat(this.rotation[1][2]);
		localBuffer.putFloat(this.translation[0][0]);
		localBuffer.putFloat(this.translation[0][1]);
		localBuffer.putFloat(this.translation[0][2]);
		localBuffer.putFloat(this.translation[1][0]);
		localBuffer.putFloat(this.translation[1][1]);
		localBuffer.putFloat(this.translation[1][2]);
		localBuffer.putFloat(this.scale);
		localBuffer.putInt(this.minBounds[0]);
		localBuffer.putInt(this.minBounds[1]);
		localBuffer.putInt(this.maxBounds[0]);
		localBuffer.putInt(this.maxBounds[1]);
		localBuffer.putInt(this.dimensions[0]);
		localBuffer.putInt(this.dimensions[1]);
		localBuffer.putInt(this.flags);
		localBuffer.putFloat(this.weight);

		return localBuffer.array();
	}
}
