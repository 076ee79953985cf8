/*
 * Pairs a ValueListNode with a flags value. Queries pass straight through to the list, and
 * serialize appends the flags as a two-byte short after the list's bytes.
 */
package de.solvovo.cad.io.binary.node;

import de.solvovo.cad.u3d.util.WriteContext;

import java.nio.ByteBuffer;

public class FlaggedNode {

	private ValueListNode source;
	private int flags;

	public FlaggedNode(ValueListNode altSource, int sourceFlags) {
		this.source = altSource;
		this.flags = sourceFlags;
	}

	public int getKind() {
		return this.source.getKind();
	}

	public int[] getValues() {
		return this.source.getValues();
	}

	public int[] getSourceValues() {
		return this.source.getSourceValues();
	}

	public FlaggedNode copy() {
		return new FlaggedNode(this.source.copy(), this.flags);
	}

	public byte[] serialize(WriteContext altContext) {
		byte[] localBytes = this.source.serialize(altContext);
		ByteBuffer localBuffer = ByteBuffer.allocate(localBytes.length + 2);
		localBuffer.order(altContext.getByteOrder());

		localBuffer.put(localBytes);
		// The cast keeps the low 16 bits, so any flag bits above 0xFFFF are dropped.
		localBuffer.putShort((short) this.flags);

		return localBuffer.array();
	}
}
