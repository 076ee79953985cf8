/*
 * Holds an RGBA color as four ints and writes it as exactly four bytes (red, green, blue, alpha)
 * for embedding in larger records.
 */
package de.solvovo.cad.io.binary.color;

import de.solvovo.cad.u3d.util.WriteContext;

import java.nio.ByteBuffer;

public class ByteColor {

	private int red;
	private int green;
	private int blue;
	private int alpha;

	public ByteColor(int redVal, int greenVal, int blueVal, int alphaVal) {
		this.red = redVal;
		this.green = greenVal;
		this.blue = blueVal;
		this.alpha = alphaVal;
	}

	public ByteColor copy() {
		return new ByteColor(this.red, this.green, this.blue, this.alpha);
	}

	public byte[] serialize(WriteContext altContext) {
		ByteBuffer localBuffer = ByteBuffer.allocate(4);
		localBuffer.order(altContext.getByteOrder());

		// Each cast keeps only the low 8 bits, so 255 is written as 0xFF and 256 as 0.
		localBuffer.put((byte) this.red);
		localBuffer.put((byte) this.green);
		localBuffer.put((byte) this.blue);
		localBuffer.put((byte) this.alpha);

		return localBuffer.array();
	}

}
