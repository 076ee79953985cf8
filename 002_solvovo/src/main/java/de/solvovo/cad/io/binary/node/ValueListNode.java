/*
 * Adds a second int array on top of an IndexListNode. getKind and getSourceValues reach into the
 * nested list, while getValues returns this node's own array. The record is the nested list, then
 * this array's length and its elements.
 */
package de.solvovo.cad.io.binary.node;

import de.solvovo.cad.u3d.util.BinaryEncoder;
import de.solvovo.cad.u3d.util.WriteContext;

import java.nio.ByteBuffer;

public class ValueListNode {

	private IndexListNode source;
	private int flags;
	private int[] values;

	public ValueListNode(IndexListNode indexNode, int entFlags,
			int[] listValues)
	{
		this.source = indexNode;
		this.flags = entFlags;
		this.values = listValues;
	}

	public int getKind() {
		return this.source.getKind();
	}

	public int[] getValues() {
		return this.values;
	}

	public int[] getSourceValues() {
		return this.source.getValues();
	}

	public ValueListNode copy() {
		return new ValueListNode(this.source.copy(), this.flags,
				BinaryEncoder.copyInts(this.values));
	}

	public byte[] serialize(WriteContext altContext) {
		byte[] localBytes = this.source.serialize(altContext);
		ByteBuffer localBuffer = ByteBuffer.allocate(
				localBytes.length + 4 + this.values.length * 4);
		localBuffer.order(altContext.getByteOrder());

		localBuffer.put(localBytes);
		localBuffer.putInt(this.values.length);

		for (int index = 0; index < this.values.length; index++) {
			localBuffer.putInt(this.values[index]);
		}

		return localBuffer.array();
	}
}
