/*
 * Parses a binary BGF stream into a BgfModel and exposes its geometry, bounding box, info rows and
 * collected messages. load checks the signature and then reads three sections in a fixed order:
 * header, boundaries and objects. Each section begins with a variable-length size that readSize
 * decodes. The object section holds LODs, each with optional materials and face or line groups;
 * vertices and index strips are passed on to the model as they are read. Many decisions peek one
 * or two bytes with mark/reset, so a marker that does not match is pushed back for the next step.
 * The typed read helpers report byte counts to progress listeners, and recoverable oddities are
 * logged to the message list instead of stopping the parse.
 */
package de.solvovo.cad.bgf;

import de.solvovo.cad.progress.ProgressEvent;
import de.solvovo.cad.progress.ProgressListener;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An importer for BGF files.
 */
public class BgfReader
{
  /**
   * The first eight bytes are read as characters and compared with this; a mismatch aborts the
   * load.
   */
  private final static String SIGNATURE = "DIV-BIZ2";
  
  private final static int END_OF_STREAM = -1;
  private final static int SECTION_END = 5;
  private final static int FLAG_NORMALS = 1;
  private final static int FLAG_TEXCOORDS = 8;
  private final static int SIZE_EXTENDED = 54;
  private final static int BOUNDARY_END = 64;
  private final static int LOD_START = 65;
  private final static int LOD_ENTRY = 66;
  private final static int FACE_GROUP = 70;
  private final static int SKIPPED_BLOCK = 71;
  private final static int LINE_GROUP = 74;
  private final static int INDEX_BLOCK = 78;
  private final static int HEADER_END = 112;
  private final static int BOUNDING_BOX_MARKER = 113;
  private final static int SPHERE_MARKER = 114;
  private final static int HEADER_VERSION = 8194;
  private final static int HEADER_DATE = 8195;
  private final static int HEADER_TIME = 8196;
  private final static int HEADER_UNIT = 8201;
  private final static int MATERIAL_DEF = 8200;
  private final static int F_MATERIAL_REF = 8240;
  private final static int B_MATERIAL_REF = 8241;
  private final static int MATERIAL_INDEX = 8246;
  private final static int OBJECT_MARKER = 8262;
  
  /**
   * Default scale values.
   */
  public final static float[] DEFAULT_SCALE = new float[] { 1, 1, 1 };
  
  /**
   * Default key.
   */
  public final static String DEFAULT_KEY = "0";
  
  /**
   * Each entry is a {level, text} pair such as {"WARNING", ...}; nothing here clears the list, so
   * entries from earlier load calls remain.
   */
  private List messages = new ArrayList();
  
  private Map flags = new HashMap();
  
  private BgfModel model;
  
  private List progressListeners;
  
  /**
   * Content length from the connection, or -1 when the connection does not know it; in that case
   * reportProgress sends no events.
   */
  private long totalSize;
  private long bytesRead;
  /**
   * Bytes counted since the last notification; reportProgress lowers it by 10 for each
   * notification.
   */
  private int pendingBytes;
  
  /**
   * Create a new BgfReader.
   */
  public BgfReader()
  {
    // The map holds only this one entry, set once per reader.
    flags.put(DEFAULT_KEY, Boolean.TRUE);
  }
  
  /**
   * Load the given URL.
   */
  public void load(URL url) throws Exception
  {
    // Counters restart for each load so that percentages refer to the current stream.
    pendingBytes = 0;
    bytesRead = 0;
    
    URLConnection urlConnection = url.openConnection();
    totalSize = urlConnection.getContentLength();
    
    // create model
    model = new BgfModel();

    InputStream in = null;
    try
    {
      in = new BufferedInputStream(urlConnection.getInputStream());
      
      // check file type
      if (!readString(in, SIGNATURE.length()).equals(SIGNATURE))
      {
        throw new Exception(
          "Wrong signature! BGF files start with '" + 
          SIGNATURE + "'!"
        );
      }
      
      // expect byte 0x03
      expectByte(in, 3);
      
      // read file
      readHeader(in);
      // Order matters: each section expects the stream to sit just after the previous section's
      // end marker.
      readBoundaries(in);
      readObjects(in);

      // close input stream
      in.close();
    }
    catch (Exception ex)
    {
      // The failure is logged as an ERROR message and then rethrown to the caller.
      messages.add(
        new String[] { 
          "ERROR",
          ex.getMessage() 
        }
      );
      
      throw ex;
    }
    finally
    {
      if (in != null)
      {
        in.close();
      }
    }
  }
  
  /**
   * Reads the model header.
   */
  private void readHeader(InputStream in) throws IOException
  {
    // The section size is decoded only to advance the stream; the loop ends on the HEADER_END byte
    // instead.
    readSize(in);
    
    boolean finished = false;
    short shr;
    while (!finished)
    {
      shr = readShort(in);
      
      switch (shr)
      {
        case HEADER_VERSION:
        {
          // The block size byte is read but not used; each case reads a fixed number of bytes.
          int blockSize = in.read();
          model.setVersion(
            readByte(in) + ":" + readByte(in)
          );
          break;
        }

        case HEADER_DATE:
        {
          int blockSize = in.read();
          // Three single bytes joined with colons, with 1900 added to the third.
          model.setDate(
            in.read() + ":" + in.read() + ":" + (in.read() + 1900)
          );
          break;
        }

        case HEADER_TIME:
        {
          int blockSize = in.read();
          model.setTime(
            in.read() + ":" + in.read()
          );
          break;
        }

        case HEADER_UNIT:
        {
          int blockSize = in.read();
          model.setUnit(
            in.read()
          );
          break;
        }

        default:
        {
          // Any marker not listed here aborts the load.
          throw new IOException(
            "Found unknown header marker: " + shr
          );
        }
      } // switch
      
      // Peek one byte: HEADER_END is consumed and ends the section, and anything else is pushed
      // back as the start of the next marker.
      in.mark(1);
      if (in.read() == HEADER_END)
      {
        finished = true;
      }
      else
      {
        in.reset();
      }
    } // while (!finished)
  }
  
  /**
   * Reads the model boundaries.
   */
  private void readBoundaries(InputStream in) throws IOException
  {
    readSize(in);

    int i;
    boolean finished = false;
    short shr;
    while (!finished)
    {
      shr = readShort(in);
      
      switch (shr)
      {
        case BOUNDING_BOX_MARKER:
        {
          int blockSize = in.read();
          // Four bytes per float, so a block size of 24 yields six values; any remainder under 4
          // is not read.
          for (i=0; i<blockSize/4; i++)
          {
            model.addBoundingBoxValue(readFloat(in));
          }
          break;
        }

        case SPHERE_MARKER:
        {
          int blockSize = in.read();
          for (i=0; i<blockSize/4; i++)
          {
            model.addSphereValue(readFloat(in));
          }
          break;
        }

        default:
        {
          throw new IOException(
            "Found unknown boundary marker: " + shr
          );
        }
      } // switch
      
      in.mark(1);
      if (in.read() == BOUNDARY_END)
      {
        finished = true;
      }
      else
      {
        in.reset();
      }
    } // while (!finished)
  }
  
  /**
   * Reads the model objects.
   */
  private void readObjects(InputStream in) throws IOException
  {
    readSize(in);
    
    boolean finished = false;
    int i1;
    int objFlags = 0;
    
    in.mark(1);
    // An optional extended block may follow the section size. A payload of length 1 is taken as
    // the object flags that decide whether normals and texture coordinates follow each vertex;
    // other lengths are skipped byte by byte and logged.
    if (in.read() == SIZE_EXTENDED)
    {
      i1 = readSize(in);
      if (i1 == 1)
      {
        objFlags = in.read();
      }
      else
      {
        skipBytes(in, i1);
      }
    }
    else
    {
      in.reset();
    }
    
    boolean lodStarted = false;
    int wasObj;

    // objects
    while (!finished)
    {
      wasObj = in.read();
      switch (wasObj)
      {
        case END_OF_STREAM:
        case SECTION_END:
        {
          // end
          finished = true;
          break;
        }

        case LOD_START:
        {
          // group of objects with distances
          boolean lodGroupFinished = false;
          // The loop ends only through the breaks below: when no object marker follows, or when
          // the object is not followed by another LOD_START.
          do
          {
            // hasNextObject consumes a size even when it returns false.
            if (!hasNextObject(in))
            {
              break;
            }
            
            // new LOD
            model.beginLod();
            
            // expect one byte
            expectByte(in, 8);
            
            // distance
            float min = readFloat(in);
            float max = readFloat(in);
            
            model.setLodDistance(min, max);
            
            // check for next element
            i1 = in.read();
            // Each distance pair must be followed directly by LOD_ENTRY, or the load aborts.
            if (i1 != LOD_ENTRY)
            {
              throw new IOException(
                "Found unknown object flag: " + i1
              );
            }
            
            i1 = readObject(in, objFlags);
            
            // readObject leaves its terminating byte unread. LOD_START is consumed here to start
            // the next LOD; LOD_ENTRY or SECTION_END stays in the stream for the outer loop.
            if (i1 != LOD_START)
            {
              break;
            }
            else
            {
              in.read();
            }
          } while (!lodGroupFinished);
          
          break;
        }

        case LOD_ENTRY:
        {
          // Every LOD_ENTRY outside a LOD_START group shares one LOD, created the first time such
          // an entry appears.
          if (!lodStarted)
          {
            model.beginLod();
            lodStarted = true;
          }
          
          readObject(in, objFlags);
          break;
        }

        default:
        {
          throw new IOException(
            "Found unknown object flag: " + wasObj
          );
        }
      } // switch
    }  // while
  }
  
  /**
   * Reads the objects.
   */
  private int readObject(InputStream in, int objFlags) throws IOException
  {  
    // skip object size
    readSize(in);
    
    // F-material
    readMaterial(in);
    
    // B-material
    readMaterial(in);
    
    int wasObj;
    short shr;
    int i = 0;
    
    // Peek one byte. An extended block of length 1 replaces objFlags for this object only, because
    // the parameter is a local copy; other lengths are skipped and logged, and any other byte is
    // pushed back.
    in.mark(1);
    shr = (short)in.read();
    if (shr == MATERIAL_INDEX)
    {
      objFlags = in.read();
    }
    else if (shr == SIZE_EXTENDED)
    {
      i = readSize(in);
      if (i == 1)
      {
        objFlags = in.read();
      }
      else
      {
        skipBytes(in, i);
      }
    }
    else
    {
      in.reset();
    }

    boolean finished = false;
    while(!finished)
    {
      // object
      wasObj = in.read();
      // Each object holds one or more face or line groups in any order; an unknown group byte
      // aborts the load.
      switch (wasObj)
      {
        case FACE_GROUP:
        {
          // GEOGROUP group of vertices and faces
          readFaceGroup(in, objFlags);
          break;
        }

        case LINE_GROUP:
        {
          // GEOGROUP line vertices
          readLineGroup(in, objFlags);
          break;
        }

        default:
        {
          // unknown (unsupported) GEOGROUP object
          throw new IOException(
            "Found unsupported GEOGROUP object: " + wasObj
          );
        }
      }
      
      // check for next element
      in.mark(1);
      // The byte after a group is peeked and left in place. LOD_ENTRY, LOD_START or SECTION_END
      // ends the object; at end of stream -1 does not, so the next pass reads -1 and throws the
      // unsupported-object error.
      i = in.read();
      in.reset();
      finished = i == LOD_ENTRY || i == LOD_START || i == SECTION_END;
    }
    
    // Returns the terminating byte, still unread, so readObjects can decide whether another LOD
    // follows.
    return i;
  }
  
  /**
   * Reads face group.
   */
  private void readFaceGroup(InputStream in, int objFlags) throws IOException
  {
    // group size
    int divSize = readSize(in);
    // The byte after the group size is skipped and logged as an INFO message.
    skipBytes(in, 1);
    
    float fi, fk, fj;
    
    // geogroup size
    int geogroupSize = readSize(in);
    // Each vertex takes 12 bytes, plus 12 if FLAG_NORMALS is set and 8 if FLAG_TEXCOORDS is set;
    // with both flags (9) a geogroupSize of 96 holds three vertices.
    int sizeRead = 0;
    
    // vertices
    while (sizeRead < geogroupSize)
    {
      fi = readFloat(in);
      fk = readFloat(in);
      fj = readFloat(in);
      sizeRead += 12;
      
      // add vertex
      model.addVertex(fi, fk, fj);
      
      // FIXME read normals
      if ((objFlags & FLAG_NORMALS) == FLAG_NORMALS)
      {
        // Normals are read only to advance the stream; their values are discarded.
        fi = readFloat(in);
        fk = readFloat(in);
        fj = readFloat(in);
        sizeRead += 12;
        
      }
      
      // FIXME read texture coordinates
      if ((objFlags & FLAG_TEXCOORDS) == FLAG_TEXCOORDS)
      {
        fi = readFloat(in);
        fk = readFloat(in);
        sizeRead += 8;
      }
    }
    
    // read faces
    boolean finished = false;
    int i;
    while (!finished)
    {
      in.mark(1);
      // Index and skipped blocks are peeked so that the first byte of any other element stays in
      // the stream for readObject.
      i = in.read();
      in.reset();
      switch (i)
      {
        case INDEX_BLOCK:
        {
          // GEOGROUP index block
          in.read();
          int indexBlockSize = readSize(in);
          
          // expect byte 0x03
          expectByte(in, 3);
          
          // One byte of the block is the expected 0x03 and the rest are 4-byte indices, so a size
          // of 25 gives 6 indices.
          int indexCount = (indexBlockSize - 1)/4;
          if (indexCount < 0)
          {
            throw new IOException(
              "Found invalid index block size: " + indexBlockSize
            );
          }
          
          // The array starts at no more than 1024 entries and doubles as indices are actually
          // read, capped at indexCount, so a large declared size does not allocate its full array
          // before any data arrives.
          int[] indices = new int[Math.min(indexCount, 1024)];
          for (int j=0; j<indexCount; j++)
          {
            if (j == indices.length)
            {
              int[] grown = new int[(int)Math.min((long)indexCount, indices.length * 2L)];
              System.arraycopy(indices, 0, grown, 0, indices.length);
              indices = grown;
            }
            indices[j] = readInt(in);
          }
          
          // The indices form a strip over the current LOD's vertices, for example 6 indices give 4
          // triangles.
          model.addFaces(indices);
          break;
        }

        case SKIPPED_BLOCK:
        {
          // skip block
          int skipSize;
          // Marker byte consumed; the payload is read as whole ints and discarded, and any
          // remainder under 4 bytes is left in the stream.
          in.read();
          skipSize = readSize(in);
          int c1;
          for (c1=0; c1<skipSize/4; c1++)
          {
            readInt(in);
          }
          break;
        }

        default:
        {
          finished = true;
          break;
        }
      }
    }
  }
  
  /**
   * Reads line group.
   */
  private void readLineGroup(InputStream in, int objFlags) throws IOException
  {
    // group size
    int divSize = readSize(in);
    skipBytes(in, 1);
    
    float fi, fk, fj;
    
    // geogroup size
    int geogroupSize = readSize(in);
    int sizeRead = 0;
    
    // Points are collected first because the model joins consecutive points into segments, so n
    // points give n-1 lines and a single point gives none.
    List newLines = new ArrayList();
    
    // vertices
    while (sizeRead < geogroupSize)
    {
      fi = readFloat(in);
      fk = readFloat(in);
      fj = readFloat(in);
      sizeRead += 12;
      
      // add vertex
      newLines.add(new float[] { fi, fk, fj });
      
      // FIXME read normals
      if ((objFlags & FLAG_NORMALS) == FLAG_NORMALS)
      {
        fi = readFloat(in);
        fk = readFloat(in);
        fj = readFloat(in);
        sizeRead += 12;
      }
      
      // FIXME read texture coordinates
      if ((objFlags & FLAG_TEXCOORDS) == FLAG_TEXCOORDS)
      {
        fi = readFloat(in);
        fk = readFloat(in);
        sizeRead += 8;
      }
    }
    
    // connect the read linevertices to lines
    model.addLines(newLines);
  }
  
  /**
   * Reads materials.
   */
  private void readMaterial(InputStream in) throws IOException
  {
    short shr;
    int blockSize;
    
    // Peek two bytes; if they are not one of the three material markers they are pushed back and
    // the material is treated as absent.
    in.mark(2);
    shr = readShort(in);
    if ((shr != F_MATERIAL_REF) && (shr != B_MATERIAL_REF) && (shr != MATERIAL_DEF))
    {
      in.reset();
      return;
    }
    
    switch (shr)
    {
      case MATERIAL_DEF:
      {
        // material
        blockSize = in.read() - 1;
        // A definition stores its name as the B material, taking the size byte minus one as the
        // name length.
        model.setLodBMaterial(readString(in, blockSize));
        
        // material definition
        expectByte(in, 0);
        // A reference may follow the definition and is handled by the recursive call, or pushed
        // back if absent.
        readMaterial(in);
        
        // FIXME import the material definition
        break;
      }

      case F_MATERIAL_REF:
      {
        // F material
        blockSize = in.read() - 2;
        // Type 1 carries a name of size-minus-two bytes; types 2 and 3 and unknown types consume
        // no name and only add a message.
        int materialType = in.read();
        if (materialType == 1)
        {
          // With a null name Lod would fall back to the B material, but readString never returns
          // null.
          model.setLodFMaterial(
            readString(in, blockSize)
          );
          
          // material definition
          expectByte(in, 0);
        }
        else if (materialType == 2)
        {
          messages.add(
            new String[] { 
              "INFO",
              "F material is equal to B material" 
            }
          );
        }
        else if (materialType == 3)
        {
          messages.add(
            new String[] { 
              "ERROR",
              "F material can't reference itself" 
            }
          );
        }
        else
        {
          messages.add(
            new String[] { 
              "ERROR",
              "Found unknown material type" 
            }
          );
        }
        
        break;
      }

      case B_MATERIAL_REF:
      {
        // B material
        blockSize = in.read() - 2;
        int materialType = in.read();
        if (materialType == 1)
        {
          // Mirrors the F material case, storing the name as the B material.
          model.setLodBMaterial(
            readString(in, blockSize)
          );
          
          // material definition
          expectByte(in, 0);
        }
        else if (materialType == 2)
        {
          messages.add(
            new String[] { 
              "INFO",
              "B material is equal to F material" 
            }
          );
        }
        else if (materialType == 3)
        {
          messages.add(
            new String[] { 
              "ERROR",
              "B material can't reference itself" 
            }
          );
        }
        else
        {
          messages.add(
            new String[] { 
              "ERROR",
              "Found unknown material type" 
            }
          );
        }
        
        break;
      }

      default:
      {
        throw new IOException(
          "Found unknown material marker: " + shr
        );
      }
    }
  }
  
  /**
   * Skips bytes.
   */
  private void skipBytes(InputStream in, int size) throws IOException
  {
    int i, j;
    for (i = 0; i < size; i++)
    {
      // readRaw throws EOFException if the stream ends before size bytes are skipped.
      j = readRaw(in);
      
      // Decimal is padded with spaces and hex with zeros to three digits, so byte 65 logs as " 65
      // [0x041] - 'A'".
      String numberDec = Integer.toString(j);
      while (numberDec.length() < 3)
      {
        numberDec = " " + numberDec;
      }
      String numberHex = Integer.toHexString(j);
      while (numberHex.length() < 3)
      {
        numberHex = "0" + numberHex;
      }
      messages.add(
        new String[] { 
          "INFO",
          "Skipping byte: " +  numberDec + " [0x" + numberHex + "] - '" + (char)j + "'"
        }
      );
    }
  }
  
  /**
   * Returns lines.
   */
  public List getLines()
  {
    return model.getLines();
  }
  
  /**
   * Returns faces.
   */
  public List getFaces()
  {
    return model.getFaces();
  }
  
  /**
   * Returns flags.
   */
  public Map getFlags()
  {
    // Returns the reader's own map, so changes made by callers are visible to later calls.
    return flags;
  }
  
  /**
   * Returns the transform matrix for the model.
   */
  public double[] getTransformMatrix()
  {
    // A new row-major 4x4 identity matrix on each call, so callers can modify it freely.
    double[] result = new double[] {
      1, 0, 0, 0, 
      0, 1, 0, 0, 
      0, 0, 1, 0, 
      0, 0, 0, 1 
    };
    
    return result;
  }
  
  /**
   * Returns false.
   */
  public boolean isMirrored()
  {
    return false;
  }
  
  /**
   * Returns true when at least one dimension is flat.
   */
  public boolean isFlat()
  {
    // Needs at least one vertex or line point, because the box is null until then. True when any
    // axis has equal min and max, for example when every point has z = 0.
    double[][] boundingBox = model.getBoundingBox();
    return boundingBox[0][0] == boundingBox[1][0] || 
      boundingBox[0][1] == boundingBox[1][1] || 
      boundingBox[0][2] == boundingBox[1][2];
  }
  
  /**
   * Returns always true.
   */
  public boolean isSelectable()
  {
    return true;
  }
  
  /**
   * Returns the bounding box.
   */
  public double[][] getBoundingBox()
  {
    return model.getBoundingBox();
  }
  
  /**
   * Returns messages.
   */
  public List getMessages()
  {
    return messages;
  }
  
  /**
   * Returns model infos.
   */
  public List getInfo()
  {
    return model.getInfo();
  }
  
  /**
   * Reports progress.
   */
  private void reportProgress(int bytesReadCounter)
  {
    // Only bytes read through readByte, readShort, readInt and readFloat are counted here.
    bytesRead = bytesRead + bytesReadCounter;
    pendingBytes = pendingBytes + bytesReadCounter;
    
    // inform listeners when more than 10 bytes are pending
    if (progressListeners != null && pendingBytes > 10)
    {
      // Lowering by 10 instead of resetting keeps the excess, so 14 pending bytes become 4 and
      // count toward the next notification.
      pendingBytes = pendingBytes - 10;
      
      ProgressListener progressListener;
      for (int i=0; i<progressListeners.size(); i++)
      {
        progressListener = (ProgressListener)progressListeners.get(i);
        if (progressListener != null && totalSize > 0)
        {
          // Percentage of the content length, for example 250 of 1000 bytes gives 25.
          progressListener.onProgress(
            new ProgressEvent((byte)(bytesRead * 100.0 / totalSize))
          );
        }
      }
    }
  }
  
  /**
   * Adds progress listener.
   */
  public void addProgressListener(ProgressListener progressListener)
  {
    if (progressListeners == null)
    {
      progressListeners = new ArrayList();
    }
    
    progressListeners.add(progressListener);
  }
  
  /**
   * Read variable size block.
   */
  private int readSize(InputStream in) throws IOException
  {
    int blockSize = 0;

    int i = in.read();
    // The first byte picks the width: 0 or 32 means one byte, 64 means a little-endian short and
    // 128 means a little-endian int; anything else aborts.
    switch (i)
    {
      case 0:
      case 32:
      {
        blockSize = in.read();

        break;
      }

      case 64:
      {
        blockSize = readShort(in);

        break;
      }

      case 128:
      {
        blockSize = readInt(in);

        break;
      }

      default:
      {
        throw new IOException(
          "Found wrong size definition: " + i
        );
      }
    }
    
    // treat negative 16-bit sizes as unsigned
    if (blockSize < 0)
    {
      // A short read as negative is widened to unsigned, so bytes 0x10 0x80 give -32752 and then
      // 32784.
      blockSize = blockSize + 65536;
    }
    
    return blockSize;
  }
  
  /**
   * Skips the size and returns true when an object marker follows.
   */
  private boolean hasNextObject(InputStream in) throws IOException
  {
    // The size is consumed whatever follows; only the two-byte OBJECT_MARKER is consumed on
    // success, otherwise those two bytes are pushed back.
    boolean result = false;
    
    int blockSize;
    short shr;
    
    // skip the size
    blockSize = readSize(in);
    
    // GEO object?
    in.mark(2);
    shr = readShort(in);
    if (shr == OBJECT_MARKER)
    {
      result = true;
    }
    else
    {
      in.reset();
    }
    
    return result;
  }
  
  /**
   * Read string.
   */
  private String readString(InputStream in, int length) throws IOException
  {
    StringBuffer result = new StringBuffer(length);
    
    int i;
    for (i = 0; i < length; i++)
    {
      // Each byte becomes one char, so non-ASCII bytes map directly to the characters U+0080 to
      // U+00FF.
      result.append((char)readByte(in));
    }
    
    return result.toString();
  }
  
  /**
   * Read a byte.
   */
  private int readByte(InputStream in) throws IOException
  {
    return readByteCounted(in, true);
  }

  /**
   * Read a byte.
   */
  private int readByteCounted(InputStream in, boolean incProgress) throws IOException
  {
    if (incProgress)
    {
      reportProgress(1);
    }
    
    return in.read();
  }

  /**
   * Read a short.
   */
  private short readShort(InputStream in) throws IOException
  {
    reportProgress(2);
    
    // Little-endian: the first byte is the low byte.
    return (short)(in.read() & 0xff | ((in.read() & 0xff) << 8));
  }
  
  /**
   * Read an int.
   */
  private int readInt(InputStream in) throws IOException
  {
    reportProgress(4);
    
    // Little-endian, built through readRaw, so a stream that ends early throws EOFException
    // instead of giving a partial value.
    return readRaw(in) & 0xff | ((readRaw(in) & 0xff) << 8) |
      ((readRaw(in) & 0xff) << 16) | ((readRaw(in) & 0xff) << 24);
  }
  
  /**
   * Read a byte, failing at the end of the stream.
   */
  private int readRaw(InputStream in) throws IOException
  {
    int b = in.read();
    if (b < 0)
    {
      throw new EOFException("Unexpected end of stream");
    }
    
    return b;
  }

  /**
   * Read a float.
   */
  private float readFloat(InputStream in) throws IOException
  {
    reportProgress(4);
    
    // Four little-endian bytes are put together as an int and reinterpreted as an IEEE 754 float.
    return Float.intBitsToFloat(
      readRaw(in) & 0xff | ((readRaw(in) & 0xff) << 8) |
      ((readRaw(in) & 0xff) << 16) | ((readRaw(in) & 0xff) << 24)
    );
  }
  
  /**
   * Expect the given byte at the current file position.
   */
  private void expectByte(InputStream in, int expected) throws IOException
  {
    // read one byte
    int i = readByte(in);
    // A mismatch, including -1 at end of stream, only adds a warning; the byte stays consumed.
    if (i != expected)
    {
      // differs => add a warning
      messages.add(
        new String[] { 
          "WARNING",
          "Read byte differs to expected byte: " + formatHex(i) + " vs. " + formatHex(expected) + "!"
        }
      );
    }
  }
  
  /**
   * Formats an integer as hex.
   */
  private String formatHex(int value)
  {
    // Pads single digits and uppercases, so 3 gives "0x03" and 255 gives "0xFF", while -1 gives
    // "0xFFFFFFFF".
    String result = Integer.toHexString(value).toUpperCase();
    if (result.length() == 1)
    {
      result = "0" + result;
    }
    
    return "0x" + result;
  }
}
