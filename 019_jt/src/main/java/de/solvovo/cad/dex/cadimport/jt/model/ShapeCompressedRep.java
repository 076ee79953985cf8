/*
 * Reads a compressed shape representation whose layout depends on the file version in the reader
 * state, and keeps only its vertex-based part. From 8.0 on it reads the version-9 blocks when
 * present, the TopoMeshLodData block and a short that must be 1. Below 8.0 it reads an int
 * version, an attribute block that may be skipped, the TopoMeshLodData block and the vertex data.
 */
package de.solvovo.cad.dex.cadimport.jt.model;

import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ImportException;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;
import de.solvovo.cad.dex.cadimport.jt.model.attributes.BaseShape;

import java.nio.ByteBuffer;

public class ShapeCompressedRep {

	public static final String COMPRESSED_ID = "98134716-11-818-19-98-8-0-9-83-5d-5a";

	private VertexCompressedRep vertexRep;

	/**
	 * Only vertexRep is kept; the loader, mesh data and version are accepted but not stored.
	 */
	@SuppressWarnings("unused")
	public ShapeCompressedRep(AttributeLoader attributeLoader,
			TopoMeshLodData topoMeshLodData, int version,
			VertexCompressedRep vertexRep) {
		this.vertexRep = vertexRep;
	}

	public VertexCompressedRep getVertexRep() {
		return vertexRep;
	}

	public String toString() {
		final StringBuffer result = new StringBuffer();
		result.append("   Vertex based shape compressed rep data:\n").append(vertexRep).append("\n");
		return result.toString();
	}

	/**
	 * Every branch below follows getVersion(), and the reads must keep this order to stay aligned
	 * with the buffer.
	 */
	public static ShapeCompressedRep read(ReaderState state) throws ImportException {
		if (state.getVersion() >= 8.0) {
			AttributeLoader attributeLoader = null;
			if (state.getVersion() >= 9.0) {
				attributeLoader = AttributeLoader.read(state);
			}

			if (state.getVersion() >= 9.0) {
				// The returned value is discarded.
				LodMetadata.read(state);
			}

			TopoMeshLodData topoMeshLodData = TopoMeshLodData.read(state, BaseShape.KIND_NONE);

			int version = -1;
			if (state.getVersion() >= 10.0) {
				// from version 10.0 on the version is read as an unsigned 16 bit value
				version = BinaryReader.readUnsignedShort(state.getBuffer());
			} else {
				version = BinaryReader.readShort(state.getBuffer());
			}
			// Any value other than 1 stops parsing with IllegalArgumentException; for example, a
			// 10.0 file giving 2 fails here.
			if (version != 1) {
				throw new IllegalArgumentException("Found invalid version number: " + version);
			}

			VertexCompressedRep vertexRep = null;
			// From 9.0 on no vertex data is read, so getVertexRep returns null for those files.
			if (state.getVersion() < 9.0) {
				vertexRep = VertexCompressedRep.read(state);
			}

			return new ShapeCompressedRep(attributeLoader, topoMeshLodData, version, vertexRep);
		} else {
			// versions below 8.0

			final ByteBuffer buffer = state.getBuffer();
			int version = BinaryReader.readInt(buffer);
			// Version 1 carries a size-prefixed attribute block that is skipped unread, and any
			// other value means no such block follows.
			if (version == 1) {
				int attributeDataSize = BinaryReader.readInt(buffer);
				BinaryReader.skip(buffer, attributeDataSize);
			}

			TopoMeshLodData topoMeshLodData = TopoMeshLodData.read(state, BaseShape.KIND_NONE);

			VertexCompressedRep vertexRep = VertexCompressedRep.read(state);

			return new ShapeCompressedRep(null, topoMeshLodData, -1, vertexRep);
		}
	}

}
