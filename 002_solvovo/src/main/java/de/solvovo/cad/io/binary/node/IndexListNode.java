/*
 * Base record of the node chain: a kind, a timestamp and an int array, written as the kind, the
 * low 32 bits of the timestamp, the element count and then the elements.
 */
package de.solvovo.cad.io.binary.node;

import de.solvovo.cad.u3d.util.BinaryEncoder;
import de.solvovo.cad.u3d.util.WriteContext;

import java.nio.ByteBuffer;

public class IndexListNode {

	private int kind;
	private long timestamp;
	private int[] values;

	public IndexListNode(int kindValue, long timeValue, int[] listValues) {
		this.kind = kindValue;
		this.timestamp = timeValue;
		this.values = listValues;
	}

	public int getKind() {
		return this.kind;
	}

	public int[] getValues() {
		return this.values;
	}

	public IndexListNode copy() {
		return new IndexListNode(this.kind, this.timestamp,
				BinaryEncoder.copyInts(this.values));
	}

	public byte[] serialize(WriteContext altContext) {
		ByteBuffer localBuffer = ByteBuffer
				.allocate(3 * 4 + this.values.length * 4);
		localBuffer.order(altContext.getByteOrder());

		localBuffer.putInt(this.kind);
		localBuffer.putInt((int) this.timestamp);
		localBuffer.putInt(this.values.length);

		// An empty array writes only the 12-byte header, with a count of 0.
		for (int index = 0; index < this.values.length; index++) {
			localBuffer.putInt(this.values[index]);
		}

		return localBuffer.array();
	}
}
