/*
 * Wraps a PlacementNode together with three ints and a ByteColor. Count and index queries go
 * straight to the placement, while copy and serialize recurse into both parts. The record is the
 * placement bytes, then the three ints, then the four color bytes.
 */
package de.solvovo.cad.io.binary.node;

import de.solvovo.cad.io.binary.color.ByteColor;
import de.solvovo.cad.u3d.util.WriteContext;

import java.nio.ByteBuffer;

public class ColoredRangeNode {

	private PlacementNode placement;
	private int firstValue;
	private int secondValue;
	private int thirdValue;
	private ByteColor colorInfo;

	public ColoredRangeNode(PlacementNode placementNode, int startVal,
			int midVal, int endVal, ByteColor stateColor)
	{
		this.placement = placementNode;
		this.firstValue = startVal;
		this.secondValue = midVal;
		this.thirdValue = endVal;
		this.colorInfo = stateColor;
	}

	public int getCount() {
		return this.placement.getCount();
	}

	public int[] getChildIndices() {
		return this.placement.getChildIndices();
	}

	public int[] getIndices() {
		return this.placement.getIndices();
	}

	/**
	 * Copies both the placement and the color rather than sharing them with this node.
	 */
	public ColoredRangeNode copy() {
		return new ColoredRangeNode(this.placement.copy(), this.firstValue,
				this.secondValue, this.thirdValue, this.colorInfo.copy());
	}

	public byte[] serialize(WriteContext altContext) {
		byte[] placemBytes = this.placement.serialize(altContext);
		byte[] colorBytes = this.colorInfo.serialize(altContext);
		// Size example: a placement over three indices is 24 + 84 = 108 bytes, plus 12 for the
		// ints and 4 for the color, giving 124.
		ByteBuffer localBuffer = ByteBuffer.allocate(placemBytes.length + 3 * 4
				+ colorBytes.length);
		localBuffer.order(altContext.getByteOrder());

		localBuffer.put(placemBytes);
		localBuffer.putInt(this.firstValue);
		localBuffer.putInt(this.secondValue);
		localBuffer.putInt(this.thirdValue);

		localBuffer.put(colorBytes);

		return localBuffer.array();
	}
}
