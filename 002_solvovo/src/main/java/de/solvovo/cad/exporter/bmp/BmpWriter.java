package de.solvovo.cad.exporter.bmp;

import java.awt.Component;
import java.awt.Image;
import java.awt.image.PixelGrabber;
import java.io.FileOutputStream;

/**
 * Bitmap image writer.
 */
public class BmpWriter extends Component {

  private static final long reservedFlag = 0x00000002L;
  // HEADER
  // File Header:
  private final int fileHeaderSize = 14;
  // Information Header
  private final int infoHeaderSize = 40;

  /**
   * 14 + 40 = 54. With 24 bits per pixel there is no color table, so the pixel data follows the
   * two headers directly.
   */
  private final int pixelDataOffset = fileHeaderSize + infoHeaderSize;

  private final byte[] signature = {'B', 'M'};
  private final int reserved1 = 0x00000000;
  private final int reserved2 = 0x00000000;
  private final int planeCount = 0x00000001;     // Number of planes (always 1)
  private final int reserved3 = 0x00000000;      // Compression (0: none)
  private final int bitsPerPixel = 24;           // Bits per pixel (also determines the
                                                 // maximum number of colors)
  private final int reserved4 = 0x00000000;
  private int colorCount = 0;
  private final int reserved5 = 0x00000000;
  private final int reserved6 = 0x00000000;

  private int fileSize = 0x00000000;
  private int width = 0x00000000;
  private int height = 0x00000000;
  private int imageSize = 0x00030000;            // (Standardwert)

  // output stream
  private FileOutputStream fos;

  // pixelData array
  private int[] pixels;


  /**
   * Saves an image as .BMP file 
   */
  public void writeToFile(String name, Image img, int width, int height) {
    try {
      fos = new FileOutputStream(name);
      writeBitmap(img, width, height);
      fos.close();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Write out a bitmap representation of an image.
   */
  private void writeBitmap(Image image, int width, int height) {
    try {
      // Create the pixels and write out the
      // data.
      
      // Convert the image to RGB
      grabPixels(image, width, height);
      // The headers must come after grabPixels, because width, height, imageSize and fileSize are
      // set there.
      writeFileHeader();
      writeInfoHeader();
      writePixels();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
 
  /**
   * Get the (RGB) pixel color information of an image.
   */
  private boolean grabPixels(Image image, int width, int height) {
    // Get the (RGB) pixel color information of the image.
    pixels = new int[width * height];
    // Offset 0 and scan size width store the pixels row by row, top row first: pixel (x, y) sits
    // at y * width + x as a default-model ARGB int.
    PixelGrabber grabber =
      new PixelGrabber(image, 0, 0, width, height, pixels, 0, width);
    try {
      grabber.grabPixels();
    } catch (InterruptedException e) {
      e.printStackTrace();
      return(false);
    }
    // Read the BMP-parameter from the image.
    imageSize = (width * height * 3) + (((4-((width*3)%4))%4)*height);
    fileSize = imageSize + 14 + 40;
    this.width = width;
    this.height = height;
    return (true);
  }

  /**
   *	<p>Writes the pixel data of a pixel grabber to a stream in BMP format,
   *	bottom row first, padding each row to a multiple of 4 bytes.
   *
   *	<P>It is assumed that the header information has already been written.
   */
  private void writePixels() {
    byte[] color = new byte[3];
    int x, z;               // Pointer to pData
    int rowStart;           // Index the current row was started from
    int alpha;              // Temporary color value
    int padCount = 0;       // Number of bytes for padding
    int padding = 0;        // Number of bytes for the padding of a row
    int pointer = (width * height) - 1;
    int row = width;
    int n = 1;
    x = pointer - row;
    rowStart = x;

    try {
      // Compute the bytes for padding
      padding = 4-((width*3)%4);
      // A padding of 4 means the row is already aligned, so no bytes are added.
      if (padding == 4) padding = 0;
      for (z=0; z<=pointer; z++) {
        x++;
        // BMP stores each pixel as blue, green, red, taken from the low, middle and high bytes of
        // the int. The alpha byte is dropped.
        color[0] = (byte) (pixels[x] & 0xFF);           // blue
        color[1] = (byte) ((pixels[x]>>8) & 0xFF);      // green
        color[2] = (byte) ((pixels[x]>>16) & 0xFF);     // red
        fos.write(color);
        // After width pixels the row gets its zero padding and x moves back one row, since BMP
        // rows run from bottom to top.
        if (n == row) {
           padCount += padding;
           for (int i = 1; i<=padding; i++) {
             alpha = 0;
             fos.write(alpha);
           } 
           n=1;
           x = rowStart - row;
           rowStart = x;
        } else {
           n++;
        }
        
     }
     fileSize = fileSize + padCount - padding;
     imageSize = imageSize + padCount - padding;
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
	 *	<p>Writes a BMP file header.
 	 */
	private void writeFileHeader() {
		try {
			fos.write(signature);        // 2 bytes
			fos.write(intBytes(fileSize));
			fos.write(shortBytes(0));	    // 2 bytes
			fos.write(shortBytes(0));     // 2 bytes
			fos.write(intBytes(pixelDataOffset));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}


  /**
	 *	<p>Writes a BMP information header.
	 */
  private void writeInfoHeader() {
		try {
			fos.write(intBytes(infoHeaderSize));
    	fos.write(intBytes(width));
	    // A positive height tells readers the rows are stored bottom-up, which matches the order
	    // writePixels uses.
	    fos.write(intBytes(height));
      fos.write(shortBytes(planeCount));
      fos.write(shortBytes(bitsPerPixel));
      fos.write(intBytes(reserved3));
      fos.write(intBytes(imageSize));
      fos.write(intBytes(reserved4));
      fos.write(intBytes(colorCount));
      fos.write(intBytes(reserved5));
      fos.write(intBytes(reserved6));
    } catch (Exception e) {
			throw new RuntimeException(e);
	  }
  }  


  private byte[] shortBytes(int x) {
    byte[] twoBytes = new byte[2];
    twoBytes[0] = (byte) (x & 0xFF);
    twoBytes[1] = (byte) ((x>>8) & 0xFF);
    return twoBytes;
  }
  
  /**
   * Little-endian, low byte first, as BMP requires: 54 (0x36) becomes 36 00 00 00.
   */
  private byte[] intBytes(int x) {
    byte[] fourBytes = new byte[4];
    fourBytes[0] = (byte) (x & 0xFF);
    fourBytes[1] = (byte) ((x>>8) & 0xFF);
    fourBytes[2] = (byte) ((x>>16) & 0xFF);
    fourBytes[3] = (byte) ((x>>24) & 0xFF);
    return fourBytes;    
  }
}
