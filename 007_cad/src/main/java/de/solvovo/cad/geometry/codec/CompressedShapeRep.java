/*
 * Reads a vertex-based compressed shape rep, with a layout chosen by state.getScale(). From scale
 * 8, the reader takes a byte block and a version number (both only from 9), then LOD data, then a
 * format version that must be 1 (packed from 10, a plain int before that), and vertex data only
 * when the scale is below 9. Below scale 8, it reads an optional length-prefixed byte block, LOD
 * data and vertex data. getVertexData returns null when no vertex data was read.
 */
package de.solvovo.cad.geometry.codec;

import de.solvovo.cad.a.b.e.c.metadata.BaseShape;
import de.solvovo.cad.reader.JtFormatException;
import de.solvovo.cad.reader.BinaryReader;
import de.solvovo.cad.reader.ReaderState;

import java.nio.ByteBuffer;

/*
 * Vertex based shape compressed rep data element.
 */
public class CompressedShapeRep {

   private VertexData vertexData;

   public static final String	KNOWN_GUID = "98134716-11-818-19-98-8-0-9-83-5d-5a";


   public CompressedShapeRep(ByteBlock byteBlock, VertexShapeLODData lodData, int version, VertexData vertexData)
   {
      this.vertexData = vertexData;
   }


   public VertexData getVertexData()
   {
      return this.vertexData;
   }


   public String toString()
   {
      StringBuffer sb = new StringBuffer();
      sb.append("   Vertex based shape compressed rep data:\n").append(this.vertexData).append("\n");
      return sb.toString();
   }


   public static CompressedShapeRep read(ReaderState state)
       throws JtFormatException
    {
	if(state.getScale() >= 8.0) {
	    ByteBuffer buffer = state.getBuffer();
	    
	    ByteBlock byteBlock = null;
	    if(state.getScale() >= 9.0) {
		byteBlock = ByteBlock.read(state);
	    }

	    if(state.getScale() >= 9.0) {
		VersionNumber.read(state);
	    }

	    int scaledNumEntries = -1;

	    VertexShapeLODData lodData = VertexShapeLODData.read(state, BaseShape.BINDING_NONE);

	    int version = -1;
	    
	    // From scale 10 the version is a packed int; below that it is a plain int. Either way, any
	    // value other than 1 throws.
	    if(state.getScale() >= 10.0) {
		version = BinaryReader.readPackedInt(buffer);
	    } else {
		version = BinaryReader.readInt(buffer);
	    }

	    if(version != 1) {
		throw new IllegalArgumentException("Found invalid version number: " + version);
	    }

	    VertexData vertexData = null;
	    // Vertex data is read only for scales from 8 up to but not including 9. From 9 on,
	    // vertexData stays null.
	    if(state.getScale() < 9.0) {
		vertexData = VertexData.read(state);
	    }
	    
	    return new CompressedShapeRep(byteBlock, lodData, version, vertexData);
	}
 
        ByteBuffer buffer = state.getBuffer();

	// A leading 1 marks an optional block of numBytes bytes. Any other value means the block is
	// absent and LOD data follows directly.
	int num = BinaryReader.readUInt(buffer);
	if(num == 1) {
	    int numBytes = BinaryReader.readUInt(buffer);
	    // A negative count, or one larger than the bytes left in the buffer, throws before any
	    // read.
	    if(numBytes < 0 || numBytes > buffer.remaining()) {
		throw new IllegalArgumentException("Found invalid byte count: " + numBytes);
	    }
	    BinaryReader.readBytes(buffer, numBytes);
	}
	
	VertexShapeLODData lodData = VertexShapeLODData.read(state, BaseShape.BINDING_NONE);

	VertexData vertexData = VertexData.read(state);
	// This older layout has no byte block and no version field, so null and -1 are passed.
	return new CompressedShapeRep(null, lodData, -1, vertexData);
    }
}
