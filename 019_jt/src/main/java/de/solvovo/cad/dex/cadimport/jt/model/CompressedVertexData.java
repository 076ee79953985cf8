/*
 * Parses one compressed vertex block from the reader's buffer and exposes its coordinate, normal
 * and color parts. The static read takes a 64-bit flag word, an attribute coder and a version from
 * the buffer, then reads each optional sub-block whose flag bits are set, in a fixed order that
 * must match the stream. The constructor keeps only the three parts that the getters return, and
 * the other parsed values are passed in but not stored.
 */
package de.solvovo.cad.dex.cadimport.jt.model;

import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ImportException;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;
import de.solvovo.cad.dex.cadimport.jt.model.compression.AttributeCoder;

import java.nio.ByteBuffer;

public class CompressedVertexData {
	/**
	 * Null when flags bits 0 to 2 are all clear or when the version is not positive; the other two
	 * parts follow the same pattern with their own bits.
	 */
	private CompressedCoordinateData coordinateArray;
	private CompressedNormalData normalArray;
	private ColorTable colorArray;

	/**
	 * Leaves all three parts null, and read uses it when the version is zero or negative.
	 */
	public CompressedVertexData(long flags, AttributeCoder attributeCoder, int version) {
		this(flags, attributeCoder, version, -1, null, null, null, null, null, null);
	}

	public CompressedVertexData(long flags, AttributeCoder attributeCoder, int version,
			int vertexCount, CompressedCoordinateData compressedVertexCoordinateArray,
			CompressedNormalData compressedVertexNormalArray,
			ColorTable compressedVertexColorArray,
			CompressedAttributeData[] compressedAttributeArray,
			HashedList auxBinding, VertexArray vertexArray) {
		this.coordinateArray = compressedVertexCoordinateArray;
		this.normalArray = compressedVertexNormalArray;
		this.colorArray = compressedVertexColorArray;
	}

	public CompressedCoordinateData getCoordinateArray() {
		return coordinateArray;
	}

	public CompressedNormalData getNormalArray() {
		return normalArray;
	}

	public ColorTable getColorArray() {
		return colorArray;
	}

	/**
	 * Each part prints under its own heading, and a part that is null appears as the text null.
	 */
	@Override
	public String toString() {
		StringBuffer result = new StringBuffer();
		result.append("   compressedVertexCoordinateArray:\n");
		result.append(coordinateArray).append("\n");

		result.append("   compressedVertexNormalArray:\n");
		result.append(normalArray).append("\n");

		result.append("   compressedVertexColorArray:\n");
		result.append(colorArray).append("\n");
		return result.toString();
	}

	public static CompressedVertexData read(ReaderState state) throws ImportException {
		final ByteBuffer buffer = state.getBuffer();
		// The flag word, coder and version are read before the version check, so they are consumed
		// even when the rest of the block is not read.
		long flags = BinaryReader.readLong(buffer);
		AttributeCoder attributeCoder = AttributeCoder.read(state);
		int version = BinaryReader.readInt(buffer);
		// A zero or negative version ends the block here, and vertexCount and every optional part
		// stay unread.
		if (version <= 0) {
			return new CompressedVertexData(flags, attributeCoder, version);
		}
		int vertexCount = BinaryReader.readInt(buffer);
		CompressedCoordinateData compressedVertexCoordinateArray = null;
		// Each test below reads its sub-block only if any bit of its mask is set; for example,
		// flags 0x109 has bits 0, 3 and 8 set, so coordinates, normals and attribute slot 0 are
		// read and everything else stays null.
		if ((flags & 0x7l) != 0l) {
			compressedVertexCoordinateArray = CompressedCoordinateData.read(state);
		}
		CompressedNormalData compressedVertexNormalArray = null;
		if ((flags & 0x8l) != 0l) {
			compressedVertexNormalArray = CompressedNormalData.read(state);
		}
		ColorTable compressedVertexColorArray = null;
		if ((flags & 0x30l) != 0l) {
			compressedVertexColorArray = ColorTable.read(state);
		}
		// There are eight slots, one per 4-bit group from bits 8 to 11 up to bits 36 to 39, and an
		// unset group leaves its slot null.
		CompressedAttributeData[] compressedAttributeArray = new CompressedAttributeData[8];
		if ((flags & 0xf00l) != 0l) {
			compressedAttributeArray[0] = CompressedAttributeData.read(state);
		}
		if ((flags & 0xf000l) != 0l) {
			compressedAttributeArray[1] = CompressedAttributeData.read(state);
		}
		if ((flags & 0xf0000l) != 0l) {
			compressedAttributeArray[2] = CompressedAttributeData.read(state);
		}
		if ((flags & 0xf00000l) != 0l) {
			compressedAttributeArray[3] = CompressedAttributeData.read(state);
		}
		if ((flags & 0xf000000l) != 0l) {
			compressedAttributeArray[4] = CompressedAttributeData.read(state);
		}
		if ((flags & 0xf0000000l) != 0l) {
			compressedAttributeArray[5] = CompressedAttributeData.read(state);
		}
		if ((flags & 0xf00000000l) != 0l) {
			compressedAttributeArray[6] = CompressedAttributeData.read(state);
		}
		if ((flags & 0xf000000000l) != 0l) {
			compressedAttributeArray[7] = CompressedAttributeData.read(state);
		}
		// Bit 6 is checked after all attribute slots even though it is a lower bit, because the
		// checks follow stream order, not bit order.
		HashedList auxBinding = null;
		if ((flags & 0x40l) != 0l) {
			auxBinding = HashedList.read(state);
		}
		VertexArray vertexArray = null;
		// The mask tests the sign bit, so this branch needs a negative flags value as well as a
		// getVersion() of at least 10.0.
		if (state.getVersion() >= 10.0 &&
				(flags & 0x8000000000000000l) != 0l) {
			vertexArray = VertexArray.read(state);
		}

		return new CompressedVertexData(flags, attributeCoder, version,
				vertexCount, compressedVertexCoordinateArray,
				compressedVertexNormalArray, compressedVertexColorArray,
				compressedAttributeArray, auxBinding, vertexArray);
	}
}
