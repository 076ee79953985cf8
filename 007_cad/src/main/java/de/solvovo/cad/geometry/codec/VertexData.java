/*
 * Reads vertex shape element data, with the layout chosen by state.getScale(). Below 8, the three
 * bindings are unsigned ints, the indices come from readSize and readIntList, and one float array
 * interleaves optional normal triples with position triples. From 8, the reader takes a vertex
 * binding int, packed bindings, a material binding and predictor-decoded indices. It then reads
 * either lossless or lossy compressed vertex data, depending on the material binding type. The
 * getters look first at the lossless data, then the lossy data, and fall back to the raw lists.
 */
package de.solvovo.cad.geometry.codec;

import de.solvovo.cad.codec.DoubleArrayDecoder;
import de.solvovo.cad.codec.Predictor;
import de.solvovo.cad.geometry.codec.params.MaterialBinding;
import de.solvovo.cad.reader.JtFormatException;
import de.solvovo.cad.reader.BinaryReader;
import de.solvovo.cad.reader.ReaderState;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/*
 * Vertex shape element data: indices plus vertices, normals and colors,
 * stored either as raw values or as lossless/lossy compressed vertex data.
 */
public class VertexData {

   private List	indices;
   private LosslessVertexData losslessVertexData;
   private QuantizedVertices lossyVertexData;
   private List normals;
   private List vertices;
   
   private List colors;   

   
   /**
    * Binding codes 0..3, which is also the range read() accepts for the normal, texture and color
    * bindings.
    */
   public static final byte	BINDING_NONE = 0x00;
   public static final byte	BINDING_OVERALL = 0x01;
   public static final byte	BINDING_PER_VERTEX = 0x02;
   public static final byte	BINDING_PER_FACE = 0x03;

 public VertexData(int bindingBitmap, int normalBinding, int textureBinding, int colorBinding, MaterialBinding materialBinding,
		   List indices, LosslessVertexData losslessVertexData, QuantizedVertices lossyVertexData,
		   List normals, List vertices, List colors)
   {
	this.indices = indices;
	this.losslessVertexData = losslessVertexData;
	this.lossyVertexData = lossyVertexData;
	this.normals = normals;
	this.vertices = vertices;
	this.colors = colors;
   }
 

   public String toString()
   {
      StringBuffer sb = new StringBuffer();
      sb.append("   Indices: ").append(this.indices).append("\n");
      sb.append("   Lossless compressed raw vertex data:\n").append(this.losslessVertexData).append("\n");
      sb.append("   Lossy compressed raw vertex data:\n").append(this.lossyVertexData).append("\n");
      return sb.toString();
   }

   public List getIndices()
   {
       return this.indices;
   }

   /**
    * Returns vertices from whichever compressed form was read. It returns the raw list only when
    * neither form is present, which is the case below scale 8.
    */
   public List getVertices()
   {
      if(this.losslessVertexData != null) {
	  return this.losslessVertexData.getVertices();
      } else if (this.lossyVertexData != null) {
	  return this.lossyVertexData.getVertices();
      }
      return this.vertices;
   }

   public List getNormals()
   {
       if(this.losslessVertexData != null) {
	   return this.losslessVertexData.getNormals();
       } else if (this.lossyVertexData != null) {
	   return this.lossyVertexData.getNormals();
       }
       return this.normals;
   }

   public List getColors()
   {
      if(this.losslessVertexData != null) {
	  return this.losslessVertexData.getColors();
      } else if (this.lossyVertexData != null) {
	  return this.lossyVertexData.getColors();
      }
      // Below scale 8 this is the raw list, which read() never fills, so it is empty.
      return this.colors;
   }


   public static VertexData read(ReaderState state)
       throws JtFormatException
   {
       ByteBuffer buffer = state.getBuffer();

       // Stays -1 below scale 8, where no vertex binding is stored.
       int vertexBinding = -1;
       if(state.getScale() >= 8.0) {
	   vertexBinding = BinaryReader.readInt(buffer);
       }
       
       int normalBinding = -1;
       int textureBinding = -1;
       int colorBinding = -1;

       MaterialBinding materialBinding = null;       

       if(state.getScale() < 8.0) {
	   normalBinding = BinaryReader.readUInt(buffer);
	   textureBinding = BinaryReader.readUInt(buffer);
	   colorBinding = BinaryReader.readUInt(buffer);
       } else {
	   normalBinding = BinaryReader.readPackedInt(buffer);
	   textureBinding = BinaryReader.readPackedInt(buffer);
	   colorBinding = BinaryReader.readPackedInt(buffer);

	   // materialBinding is read only from scale 8. The later branch on its binding type is
	   // reached only in that layout, so it is never null there.
	   materialBinding = MaterialBinding.read(state);
       }
       // Every binding must be 0..3; anything else throws before the indices are read.
       if (normalBinding< 0 || normalBinding > 3)
	   throw new IllegalArgumentException("Found illegal normal binding: " + normalBinding);
       if (textureBinding< 0 || textureBinding > 3)
	   throw new IllegalArgumentException("Found illegal texture coordinate binding: " + textureBinding);
       if (colorBinding< 0 || colorBinding > 3)
	   throw new IllegalArgumentException("Found illegal color binding: " + colorBinding);

       List indices = null;
       if(state.getScale() < 8.0) {
	   int numIndices = BinaryReader.readSize(buffer);
	   indices = BinaryReader.readIntList(numIndices);
       } else {
	   // From scale 8 the indices are predictor-coded with stride 1 instead of stored as a plain
	   // list.
	   indices = DoubleArrayDecoder.decode(state, Predictor.PredStride1);
       }

      List normals = new ArrayList();
      List vertices = new ArrayList();
      List colors = new ArrayList();

      LosslessVertexData losslessVertexData = null;
      QuantizedVertices lossyVertexData = null;

       if(state.getScale() < 8.0) {

	   float[] floats = BinaryReader.readFloatArray(buffer);
	   int pos = 0;
	   // Each step takes three normal floats when normalBinding is above 0, then three position
	   // floats. The array length must be a multiple of 6 (with normals) or 3 (without), or
	   // indexing throws. For example, 12 floats with normals give normals f0..f2 and f6..f8, and
	   // positions f3..f5 and f9..f11.
	   while(pos < floats.length) {
	       
	       if(normalBinding > 0) {
		   // Normals are boxed as Float while positions are boxed as Double, so consumers of the
		   // raw lists see different element types.
		   normals.add(floats[pos++]);
		   normals.add(floats[pos++]);
		   normals.add(floats[pos++]);
	       }
	       
	       vertices.add(new Double(floats[pos++]));
	       vertices.add(new Double(floats[pos++]));
	       vertices.add(new Double(floats[pos++]));
	   }
       } else if(materialBinding.getBindingType() == 0) {
	   losslessVertexData = LosslessVertexData.parse(state, textureBinding, colorBinding, normalBinding);
       } else {
	   lossyVertexData = QuantizedVertices.parse(state, textureBinding, colorBinding, normalBinding);	   
       }

       return new VertexData(vertexBinding, normalBinding, textureBinding, colorBinding, materialBinding,
			     indices, 
			     losslessVertexData, lossyVertexData,
			     normals, vertices, colors);
   }
}
