/*
 * Decodes a color set from the reader state into one flat list of floats, three per color, in red,
 * green, blue order, each meant to lie in 0..1. The layout is chosen first by state.getScale()
 * (below 10 or not) and then by paletteIndex. When paletteIndex is zero, components are stored as
 * 32-bit patterns and turned into floats with intToFloat. Otherwise QuantizationParams is read,
 * and the quantized values are dequantized as RGB or as HSB; HSB values are converted through
 * hsbToRgb and rgbToArgb. Every path ends by comparing a hash of the decoded values with a long
 * read from the buffer, and throws IllegalArgumentException if they differ.
 */
package de.solvovo.cad.geometry.codec;

import de.solvovo.cad.codec.IntegerSequenceDecoder;
import de.solvovo.cad.codec.Predictor;
import de.solvovo.cad.codec.SymbolSequenceDecoder;
import de.solvovo.cad.geometry.codec.params.QuantizationParams;
import de.solvovo.cad.reader.JtFormatException;
import de.solvovo.cad.reader.BinaryReader;
import de.solvovo.cad.reader.BitBuffer;
import de.solvovo.cad.reader.ReaderState;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/*
 * Color set: reads raw or quantized (RGB or HSB) color components and
 * converts them into a flat list of RGB float values.
 */
public class ColorSet {
    
    /**
     * The flat Float list that getColors returns: entries 3i, 3i+1 and 3i+2 are red, green and
     * blue of color i.
     */
    private List colors;
    
    public ColorSet(int componentsPerColor, int colorBinding, int paletteIndex, 
		    List compressedColors, List compressedColors2, QuantizationParams quantizationParams,
		    List quantizedColors, List quantizedColors2, List quantizedColors3, List quantizedColors4,
		    List combinedColors, List colors)
    {
	this.colors = colors;
    }

   public List getColors()
   {
      return this.colors;
   }

   public String toString()
   {
      StringBuffer sb = new StringBuffer();
      sb.append("   colors: ").append(this.colors).append("\n");
      return sb.toString();
   }


    /**
     * Converts HSB to a packed RGB int with alpha 0. The hue is in sextants (0..6, as the callers
     * dequantize it), and saturation and brightness are in 0..1. When saturation is 0 the result
     * is grey at the given brightness, whatever the hue.
     */
    private static int hsbToRgb(float hue, float saturation, float brightness)
    {
	if (saturation == 0) {
	    return rgbToArgb(brightness, brightness, brightness, 0.0f);
	} else {
	    if (saturation < 0 || saturation > 1.0f || brightness < 0
		|| brightness > 1.0f) {
		throw new IllegalArgumentException(
		    "Invalid HSB values: saturation="
		    + saturation
		    + ",brightness=" + brightness);

	    }

	    // f is the fractional part of hue/6, so any hue wraps into [0,1). For example, hue 6.0
	    // gives f = 0 and is treated like hue 0.
	    float	f      = hue / 6.0f - (float) Math.floor(hue / 6.0f);
	    int     region = (int)(6 * f);

	    // region is the sextant 0..5, and f becomes the position inside it. For example, hue 2.5
	    // gives f = 0.41667, then region 2 and f 0.5.
	    f = 6 * f - region;
    
	    float   p = brightness * (1 - saturation);
	    
	    float   q = brightness * (1 - saturation * f);
	    
	    float   t = brightness * (1 - saturation * (1 - f));

	    // Continuing hue 2.5 with saturation 1 and brightness 1: p = 0 and t = 0.5, so region 2
	    // returns rgbToArgb(0, 1, 0.5).
	    switch (region) {
	    case 0:
		return rgbToArgb(brightness, t, p, 0.0f);
		
	    case 1:
		return rgbToArgb(q, brightness, p, 0.0f);
		
	    case 2:
		return rgbToArgb(p, brightness, t, 0.0f);
		
	    case 3:
		return rgbToArgb(p, q, brightness, 0.0f);
		
	    case 4:
		return rgbToArgb(t, p, brightness, 0.0f);
		
	    case 5:
		return rgbToArgb(brightness, p, q, 0.0f);
		
	    default:
		throw new InternalError("impossible");
	    }
	}
    } 

    /**
     * Each component must be in 0..1 or IllegalArgumentException is thrown. abits, bbits and cbits
     * take r, g and b scaled to 0..255 with rounding, and dbits takes alpha. They are packed as
     * alpha<<24 | r<<16 | g<<8 | b. For example, (1, 0.5, 0, 0) gives 255, 128 (127.5 rounds up)
     * and 0, which packs to 0x00FF8000.
     */
    private static int rgbToArgb(float r, float g, float b, float a)
    {
	if(r < 0 || r > 1.0f || g < 0 || g > 1.0f || b < 0 || b > 1.0f || a < 0
	   || a > 1.0f) {
	    throw new IllegalArgumentException("Bad RGB values");
	}
	int abits = Math.round(255 * r);
	int bbits = Math.round(255 * g);
	int cbits = Math.round(255 * b);
	int dbits = Math.round(255 * a);
	return  dbits << 24 | abits << 16 | bbits << 8 | cbits;
    }
    
    
    /**
     * All data is taken from the state's buffer in stream order. Each hash long is read only after
     * the sequences it covers have been decoded, so the order of the reads below must not change.
     */
    public static ColorSet read(ReaderState state)
	throws JtFormatException
    {
	ByteBuffer buffer = state.getBuffer();

	// colorBinding is used as the number of component sequences in the unquantized paths. In the
	// packed path, a value of 4 means each word also carries an alpha field.
	int componentsPerColor = BinaryReader.readUInt(buffer);
	int colorBinding = BinaryReader.readPackedInt(buffer);
	int paletteIndex = BinaryReader.readPackedInt(buffer);

	List compressedColors = new ArrayList();
	List compressedColors2 = new ArrayList();
	List compressedColors3 = new ArrayList();
	List colors3 = new ArrayList(); 	

	QuantizationParams quantizationParams = null;
	List quantizedColors  = new ArrayList();
	List quantizedColors2 = new ArrayList();
	List quantizedColors3 = new ArrayList();
	List quantizedColors4 = new ArrayList();
	
	List colors = new ArrayList();
	
	// Layout for scale below 10: components are decoded with SymbolSequenceDecoder.
	if(state.getScale() < 10.0) {
	    if(paletteIndex == 0) {

	       // In this layout every component channel carries its own hash long, read right after
	       // that channel's two sequences.
	       for(int i=0; i< colorBinding; i++) {
		   
		   List values = SymbolSequenceDecoder.decodeWithPredictor(state, Predictor.PredNULL);
		   List values2 = SymbolSequenceDecoder.decodeWithPredictor(state, Predictor.PredNULL);

		   List combined = new ArrayList();

		   // merge both value sequences into one 32-bit word per color component
		   for(int k=0;k<values.size();k++) {
		       int earlier = ((Integer)values.get(k)).intValue();
		       int later = ((Integer)values2.get(k)).intValue();

		       earlier = earlier << 23;
					  
		       combined.add(new Integer(earlier | later));
		   }
		   
		   compressedColors.add(values);
		   compressedColors2.add(values2);
		   compressedColors3.add(combined);
		   
		   // The hash starts at 0 for each channel and takes the combined words one at a time,
		   // each as a single-element array.
		   long hash = 0;
		   for(int k=0; k<combined.size();k++) {
		       hash = BinaryReader.updateHash(new long[] { ((Integer)combined.get(k)).intValue() }, hash);
		   }

		   long expectedHash = BinaryReader.readLong(buffer);
		   if(hash != expectedHash) {
		       throw new IllegalArgumentException("ERROR: Read values lead to wrong hash (expected: " + 
							  expectedHash + "): " + hash);
		   }
	       }

	       // At least three channels are needed here, or get(2) throws. Color i takes word i of
	       // channels 0, 1 and 2.
	       List c0 = (List)compressedColors3.get(0);
	       List c1 = (List)compressedColors3.get(1);
	       List c2 = (List)compressedColors3.get(2);
	       
	       for(int i=0;i<c0.size();i++) {
		   colors.add(new Float(BinaryReader.intToFloat(((Integer)c0.get(i)).intValue())));
		   colors.add(new Float(BinaryReader.intToFloat(((Integer)c1.get(i)).intValue())));
		   colors.add(new Float(BinaryReader.intToFloat(((Integer)c2.get(i)).intValue())));
	       }

	    } else {

		// paletteIndex is non-zero in this branch, so only negative values are rejected.
		if(paletteIndex <= 0) {
		    throw new IllegalArgumentException("ERROR: Negative number of quantized bits: " + paletteIndex);
		}

		// The quantization parameters come before the four sequences, which are decoded with the
		// lag-1 predictor in this fixed order.
		quantizationParams = QuantizationParams.read(state);

               quantizedColors = SymbolSequenceDecoder.decodeWithPredictor(state, Predictor.PredLag1);
		
               quantizedColors2 = SymbolSequenceDecoder.decodeWithPredictor(state, Predictor.PredLag1);
		
               quantizedColors3 = SymbolSequenceDecoder.decodeWithPredictor(state, Predictor.PredLag1);
	    
               quantizedColors4 = SymbolSequenceDecoder.decodeWithPredictor(state, Predictor.PredLag1);
	       
                long data1[] = BinaryReader.toLongArrayFromDoubles(quantizedColors);
                // One hash is chained across all four sequences: it starts at 0 and each
                // updateHash call continues from the previous result. A single long in the stream
                // is then compared with it.
                long hash = BinaryReader.updateHash(data1, 0);

                long data2[] = BinaryReader.toLongArrayFromDoubles(quantizedColors2);
                hash = BinaryReader.updateHash(data2, hash);

                long data3[] = BinaryReader.toLongArrayFromDoubles(quantizedColors3);
                hash = BinaryReader.updateHash(data3, hash);
     
                long data4[] = BinaryReader.toLongArrayFromDoubles(quantizedColors4);
                hash = BinaryReader.updateHash(data4, hash);
	       
	       
	       long expectedHash = BinaryReader.readLong(buffer);
	       if(hash != expectedHash) {
		   throw new IllegalArgumentException("ERROR: Read values lead to wrong hash (expected: " + 
						      expectedHash + "): " + hash);
	       }
	       

	       List c1 = null;
	       List c2 = null;
	       List c3 = null;

		
		// For RGB, each channel is dequantized with its own bit count plus paletteIndex, and the
		// Double results are narrowed to Float.
		if(!quantizationParams.isHsb()) {
		    c1 = BinaryReader.dequantize(quantizedColors, quantizationParams.getRedBits(), paletteIndex);
		    c2 = BinaryReader.dequantize(quantizedColors2, quantizationParams.getGreenBits(), paletteIndex);
		    c3 = BinaryReader.dequantize(quantizedColors3, quantizationParams.getBlueBits(), paletteIndex);
		    
		    for(int i=0; i<c1.size(); i++) {
			colors.add(new Float(((Double)c1.get(i)).doubleValue()));
			colors.add(new Float(((Double)c2.get(i)).doubleValue()));
			colors.add(new Float(((Double)c3.get(i)).doubleValue()));
		    }
		} else {
		    // Hue is dequantized into 0..6, which matches the sextant scale hsbToRgb expects.
		    // Saturation and brightness are dequantized into 0..1.
		    float[] range = new float[] { 0.0f, 6.0f };
		    c1 = BinaryReader.dequantizeInRange(quantizedColors, range , quantizationParams.getHueBits());
 
		    range = new float[] { 0.0f, 1.0f };
		    c2 = BinaryReader.dequantizeInRange(quantizedColors2, range , quantizationParams.getSaturationBits());
		    range = new float[] { 0.0f, 1.0f };
		    c3 = BinaryReader.dequantizeInRange(quantizedColors3, range , quantizationParams.getBrightnessBits());

		    
		    for(int i=0; i<c1.size(); i++) {
			int htr = hsbToRgb(((Double)c1.get(i)).floatValue(), 
					   ((Double)c2.get(i)).floatValue(), 
					   ((Double)c3.get(i)).floatValue());

			// The packed bytes are divided back into 0..1, so the results move in steps of 1/255.
			// For example, 0x00FF8000 gives 1.0, 128/255 ≈ 0.502 and 0.0.
			int red = (htr & 0xff0000) >> 16;
			int green = (htr & 0xff00) >> 8;
			int blue = (htr & 0xff);
			
			colors.add(new Float((float)red / 255.0f));
			colors.add(new Float((float)green / 255.0f));
			colors.add(new Float((float)blue / 255.0f));
		    }
		}
		
	    }
	} else {
	    // Layout for scale 10 and above: integer sequences are decoded unsigned, and their
	    // elements are Long.
	    if(paletteIndex == 0) {
		
	       long hash = 0;
	       // All colorBinding channels are decoded before any output is built. Only channels 0, 1
	       // and 2 feed the colors, so at least three are needed.
	       for(int i=0; i<colorBinding; i++) {
                   List comp = IntegerSequenceDecoder.decodeUnsigned(state, Predictor.PredNULL);
		   colors3.add(comp);
	       } 
	      
	       for(int i=0; i<((List)colors3.get(0)).size(); i++) {
		   // Each Long is cast to int, keeping the low 32 bits, before intToFloat.
		   colors.add(new Float(BinaryReader.intToFloat((int)((Long)((List)colors3.get(0)).get(i)).longValue())));
		   colors.add(new Float(BinaryReader.intToFloat((int)((Long)((List)colors3.get(1)).get(i)).longValue())));
		   colors.add(new Float(BinaryReader.intToFloat((int)((Long)((List)colors3.get(2)).get(i)).longValue())));
	       }	       

	       // Unlike the scale-below-10 layout, one hash is chained over every channel and checked
	       // against a single long at the end.
	       for(int i=0; i<colors3.size(); i++) {
		   hash = BinaryReader.updateHash(BinaryReader.toLongArray((List)colors3.get(i)), hash);
	       }

	       long expectedHash = BinaryReader.readLong(buffer);
	       if(hash != expectedHash) {
		   throw new IllegalArgumentException("ERROR: Read values lead to wrong hash (expected: " + 
						      expectedHash + "): " + hash);
	       }
	    } else {
		
		// Zero is handled above, so only negative values are rejected.
		if(paletteIndex < 0) {
		    throw new IllegalArgumentException("ERROR: Negative number of quantized bits: " + paletteIndex);
		}

		quantizationParams = QuantizationParams.read(state);

             // A single sequence holds every color as one packed word.
             List compressedColors0 = IntegerSequenceDecoder.decodeUnsigned(state, Predictor.PredNULL);

	       if(!quantizationParams.isHsb()) {
		   
		   // each value packs the color components bitwise
		   List redComponents = new ArrayList();
		   List greenComponents = new ArrayList();
		   List blueComponents = new ArrayList();
		   for(int i=0;i<compressedColors0.size();i++) {
		       
		       int swizzled = (int)((Long)compressedColors0.get(i)).longValue();
		       
		       // ByteBuffer.allocate gives a big-endian buffer, so the word's most significant
		       // byte is placed first in the bytes BitBuffer reads.
		       ByteBuffer buff = ByteBuffer.allocate(4);
		       buff.putInt(swizzled);
		       BitBuffer newBuff = new BitBuffer(buff);
		       
		       // skip alpha
		       if(colorBinding == 4) {
			   // The packed-bit widths decide how the word is split. The plain bit counts are
			   // passed to dequantize afterwards.
			   newBuff.readBits(quantizationParams.getAlphaPackedBits());
		       }
		       
		       int comp1 = newBuff.readBits(quantizationParams.getRedPackedBits());
		       int comp2 = newBuff.readBits(quantizationParams.getGreenPackedBits());
		       int comp3 = newBuff.readBits(quantizationParams.getBluePackedBits());
		       
		       redComponents.add(comp1);
		       greenComponents.add(comp2);
		       blueComponents.add(comp3);
		   }
		   
		   List comp1 = BinaryReader.dequantize(redComponents, quantizationParams.getRedBits(), paletteIndex);
		   List comp2 = BinaryReader.dequantize(greenComponents, quantizationParams.getGreenBits(), paletteIndex);
		   List comp3 = BinaryReader.dequantize(blueComponents, quantizationParams.getBlueBits(), paletteIndex);

		   for(int i=0; i<comp1.size(); i++) {
		       colors.add(new Float(((Double)comp1.get(i)).doubleValue()));
		       colors.add(new Float(((Double)comp2.get(i)).doubleValue()));
		       colors.add(new Float(((Double)comp3.get(i)).doubleValue()));
		   }
	       } else {
		   
		   List hueComponents = new ArrayList();
		   List saturationComponents = new ArrayList();
		   List brightnessComponents = new ArrayList();
		   for(int i=0;i<compressedColors0.size();i++) {
		       
		       int swizzled = (int)((Long)compressedColors0.get(i)).longValue();
		       
		       ByteBuffer buff = ByteBuffer.allocate(4);
		       buff.putInt(swizzled);
		       BitBuffer newBuff = new BitBuffer(buff);
		       
		       // skip alpha
		       if(colorBinding == 4) {
			   // In the HSB branch the same getters give both the field widths in the word and the
			   // dequantization bit counts.
			   newBuff.readBits(quantizationParams.getAlphaBits());
		       }
		       
		       int comp1 = newBuff.readBits(quantizationParams.getHueBits());
		       int comp2 = newBuff.readBits(quantizationParams.getSaturationBits());
		       int comp3 = newBuff.readBits(quantizationParams.getBrightnessBits());
		       
		       hueComponents.add(comp1);
		       saturationComponents.add(comp2);
		       brightnessComponents.add(comp3);
		   }

		   float[] range = new float[] { 0.0f, 6.0f };
		   List dequantizedColors1 = BinaryReader.dequantizeInRange(hueComponents, range , quantizationParams.getHueBits());

		   range = new float[] { 0.0f, 1.0f };
		   List dequantizedColors2 = BinaryReader.dequantizeInRange(saturationComponents, range , quantizationParams.getSaturationBits());

		   range = new float[] { 0.0f, 1.0f };
		   List dequantizedColors3 = BinaryReader.dequantizeInRange(brightnessComponents, range , quantizationParams.getBrightnessBits());
	
		    for(int i=0; i<dequantizedColors1.size(); i++) {
 			int htr = hsbToRgb(((Double)dequantizedColors1.get(i)).floatValue(), 
 					   ((Double)dequantizedColors2.get(i)).floatValue(), 
 					   ((Double)dequantizedColors3.get(i)).floatValue());
		    
 			int red = (htr & 0xff0000) >> 16;
 			int green = (htr & 0xff00) >> 8;
			int blue = (htr & 0xff); 			

		       colors.add(new Float((float)red / 255.0f));
 		       colors.add(new Float((float)green / 255.0f));
 		       colors.add(new Float((float)blue / 255.0f));
		    }		    
	       }
		   
		   // The hash covers the packed words themselves, not the split components. It is compared
		   // only after all colors have been built.
		   long hash = BinaryReader.updateHash(BinaryReader.toLongArray(compressedColors0), 0);
                long expectedHash = BinaryReader.readLong(buffer);
                if(hash != expectedHash) {
                   throw new IllegalArgumentException("ERROR: Read values lead to wrong hash (expected: " + 
						      expectedHash + "): " + hash);
				      }
	    }
	}
	
	return new ColorSet(componentsPerColor, colorBinding, paletteIndex, 
			    compressedColors, compressedColors2, quantizationParams,
			    quantizedColors, quantizedColors2, quantizedColors3, quantizedColors4,
			    compressedColors3, colors);
    }
}
