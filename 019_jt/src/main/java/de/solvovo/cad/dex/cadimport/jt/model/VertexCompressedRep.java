/*
 * Parses vertex-indexed geometry in two layouts chosen by the file version in the reader state.
 * Below 8.0 it reads int bindings, a plain index array and one interleaved float array that it
 * splits into normal and coordinate lists. From 8.0 it reads byte bindings and an attribute coder,
 * decodes indices with a stride-1 predictor and hands the attributes to a lossless or lossy reader
 * by coder mode. The getters then return data from whichever source was filled, preferring
 * lossless, then lossy, then the object's own lists.
 */
package de.solvovo.cad.dex.cadimport.jt.model;

import de.solvovo.cad.dex.cadimport.jt.codec.IndexListReader;
import de.solvovo.cad.u3d.predict.Predictor;
import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ImportException;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;
import de.solvovo.cad.dex.cadimport.jt.model.compression.AttributeCoder;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class VertexCompressedRep {
	private List indices;
	private LosslessData losslessData;

	private VertexAttributes lossyData;
	private List normals;
	private List vertices;
	private List colors;

	/**
	 * These are the allowed binding values, and read rejects any binding outside BIND_OFF to
	 * BIND_PER_FACE, that is 0 to 3.
	 */
	public static final byte BIND_OFF = 0;
	public static final byte BIND_OVERALL = 1;
	public static final byte BIND_PER_VERTEX = 2;
	public static final byte BIND_PER_FACE = 3;

	public VertexCompressedRep(int vertProps, int vertBindings,
			int p_nNormalBinding, int p_nTextureCoordBinding, AttributeCoder attributeCoder,
			List vertexIndices, LosslessData losslessData,
			VertexAttributes lossyData,
			List normals,
			List vertices,
			List colors) {
		this.indices = vertexIndices;
		this.losslessData = losslessData;
		this.lossyData = lossyData;
		this.normals = normals;
		this.vertices = vertices;
		this.colors = colors;
	}

	public String toString() {
		final StringBuffer result = new StringBuffer();
		result.append("   Indices: ").append(indices).append("\n");
		result.append("   Lossless compressed raw vertex data:\n").append(losslessData).append("\n");
		result.append("   Lossy compressed raw vertex data:\n").append(lossyData).append("\n");
		return result.toString();
	}

	public List getIndices() {
		return indices;
	}

	/**
	 * Lossless data wins over lossy data, and the local list is used only when neither was read,
	 * as in files below 8.0.
	 */
	public List getVertices() {
		if (losslessData != null) {
			return losslessData.getVertices();
		}
		if (lossyData != null) {
			return lossyData.getVertices();
		}
		return vertices;
	}

	public List getNormals() {
		if (losslessData != null) {
			return losslessData.getNormals();
		}
		if (lossyData != null) {
			return lossyData.getNormals();
		}
		return normals;
	}

	public List getColors() {
		if (losslessData != null) {
			return losslessData.getColors();
		}
		if (lossyData != null) {
			return lossyData.getColors();
		}
		return colors;
	}

	/**
	 * Every step below branches on getVersion() against 8.0. Below 8.0 there is no version field and
	 * no attribute coder, and those stay at -1 and null.
	 */
	public static VertexCompressedRep read(ReaderState state) throws ImportException {
			final ByteBuffer buffer = state.getBuffer();
			int version = -1;
			if (state.getVersion() >= 8.0) {
				version = BinaryReader.readShort(buffer);
			}
			int normalBinding = -1;
			int textureCoordBinding = -1;
			int colorBinding = -1;
			AttributeCoder attributeCoder = null; // only read from version 8.0 on
			// Below 8.0 the bindings are signed 32-bit ints. From 8.0 on they are unsigned bytes,
			// so they can never be negative there.
			if (state.getVersion() < 8.0) {
				normalBinding = BinaryReader.readInt(buffer);
				textureCoordBinding = BinaryReader.readInt(buffer);
				colorBinding = BinaryReader.readInt(buffer);
			} else {
				normalBinding = BinaryReader.readUnsignedByte(buffer);
				textureCoordBinding = BinaryReader.readUnsignedByte(buffer);
				colorBinding = BinaryReader.readUnsignedByte(buffer);
				attributeCoder = AttributeCoder.read(state);
			}

			// The range checks run for both layouts; below 8.0 an int such as -1 or 4 throws
			// IllegalArgumentException.
			if (normalBinding < BIND_OFF ||
					normalBinding > BIND_PER_FACE) {
				throw new IllegalArgumentException("Found illegal normal binding: " + normalBinding);
			}
			if (textureCoordBinding < BIND_OFF ||
					textureCoordBinding > BIND_PER_FACE) {
				throw new IllegalArgumentException("Found illegal texture coordinate binding: " +
						textureCoordBinding);
			}
			if (colorBinding < BIND_OFF ||
					colorBinding > BIND_PER_FACE) {
				throw new IllegalArgumentException("Found illegal color binding: " + colorBinding);
			}

			Object indexData = null;
			List indices = null;
			if (state.getVersion() < 8.0) {
				indices = BinaryReader.toIntList(BinaryReader.readIntArray(buffer));
			} else {
				indices = IndexListReader.read(state, Predictor.PredStride1);
			}

			List normals = new ArrayList();
			List vertices = new ArrayList();
			ArrayList colors = new ArrayList();

			LosslessData losslessData = null;
			VertexAttributes lossyData = null;
			if (state.getVersion() < 8.0) {
				// Each vertex takes six floats when normals are bound, three normal values then
				// three coordinate values, and three floats when they are not. For example, twelve
				// floats with normalBinding 2 give two normals and two vertices. A length that
				// does not fit this stride runs past the array and throws
				// ArrayIndexOutOfBoundsException.
				final float[] vertexArray = BinaryReader.readFloatArray(buffer);

				int i = 0;
				while (i < vertexArray.length) {
					// Any binding above BIND_OFF means a normal triple comes before the
					// coordinates. The normals are stored as Float objects, while the coordinates
					// are widened to Double.
					if (normalBinding > BIND_OFF) {
						normals.add(vertexArray[i++]);
						normals.add(vertexArray[i++]);
						normals.add(vertexArray[i++]);
					}
					vertices.add(new Double(vertexArray[i++]));
					vertices.add(new Double(vertexArray[i++]));
					vertices.add(new Double(vertexArray[i++]));
				}
			} else {
				// mode 0 is lossless coding
				if (attributeCoder.getMode() == 0) {
					// Both readers take the bindings in the order texture coordinate, color,
					// normal, which differs from the order in which they were read.
					losslessData = LosslessData.read(state, textureCoordBinding, colorBinding, normalBinding);
				} else {
					lossyData = VertexAttributes.read(state, textureCoordBinding, colorBinding, normalBinding);
				}
			}

			return new VertexCompressedRep(version, normalBinding, textureCoordBinding, colorBinding,
					attributeCoder, indices, losslessData, lossyData, normals, vertices, colors);
	}

}
