package de.solvovo.cad.stl;

import de.solvovo.cad.progress.ProgressEvent;
import de.solvovo.cad.progress.ProgressListener;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the STL parser, for ASCII & binary version. ASCII is checked
 * via contents ('solid' statement), not via file extension.
 *
 * @version 1.11
 */
public class StlParser
{
  public static final float[]  DEFAULT_COLOR  = new float[]{1f, 1f, 1f};    // Color for elements, when no color was found
  public static final String   DEFAULT_GROUP  = "0";                        // Name of the group, STL files have no groups (visible)

  // Storage values
  private StlMeshBuilder mesh;                 // Holds the imported triangles
  private Map            groupFlags;           // Group flags (key = group name, value = Boolean)

  private List           warnings             = new ArrayList();    // Warning message store [Contains String arrays]

  // Values for the installed progress listener
  private long           fileSize;             // Size of the read file (used to determine the progress)
  private long           bytesRead;            // Size of all read bytes
  private int            bytesToNotify;        // Size of the bytes which were read since last call
  private List           progressListeners;    // Listener(s) for the progress of elements


  /**
   * Simple constructor which initialize some variables with standard values.
   */
  public StlParser()
  {
    this.groupFlags       = new HashMap();      // Group flags (key = group name, value = Boolean)
    // STL has no groups, so the single default group is always present and visible.
    groupFlags.put(DEFAULT_GROUP, Boolean.TRUE);  // Add the default group
  }  // End of constructor
  

  /**
   * Starts the parsing of the STL file via the given URL.
   * 
   * @param stlUrl The URL which points to the STL file, intended for parsing.
   * @throws Exception if the file doesn't exists or if there aren't enough tokens (triangle points).
   */
  public void parse(URL stlUrl) throws Exception
  {
    bytesToNotify = 0;    // For accurate progress view

    /* Get the size of the file */
    fileSize = stlUrl.openConnection().getContentLength();

    /* First try the parsing as ASCII. If the content isn't ASCII, parse it as binary. */
    this.mesh     = new StlMeshBuilder();                 // Create a new mesh builder (contains the import data)
    this.bytesRead = 0;
    String line       = null;
    BufferedReader r  = null;
    try {
      r  = new BufferedReader(new InputStreamReader(stlUrl.openStream()));
      
      /* First line should be the magic line ('solid') */
      line  = readNonEmptyLine(r);
      if (line == null) {
        throw new Exception("ERROR: File is empty.");
      }
      if (line.startsWith("solid")) {
        mesh.setAscii(true);

        /* Start to read the different elements */
        while (true) {
          float[] normal  = new float[3];          // Facet normal vector
  
          line  = readNonEmptyLine(r);             // Reads first facet normal
          if ((line == null) || line.startsWith("end solid") || line.startsWith("endsolid")) {  // End found ?
            break;
          }
  
          /* No facet found: the file is binary despite its 'solid' header */
          if (!line.startsWith("facet normal")) {
            r.close();
            buildBinaryMesh(stlUrl);
            warnings.add(new String[]{"WARNING", "File claims to be ASCII but in reality it's binary."});
            return;
          }
           
          /* When 'facet normal' read, extract the normal values to 'normals' float array */
          String[] lineSplit = line.trim().split("\\s+");
          normal              = new float[]{Float.parseFloat(lineSplit[2]),
                                            Float.parseFloat(lineSplit[3]),
                                            Float.parseFloat(lineSplit[4])};
  
          line  = readNonEmptyLine(r);             // Reads outer loop of the triangle
          double[] coords = new double[9];
          if (line.startsWith("outer loop")) {
            int    index  = 0;
    
            /* Read the 'three' vertices */
            while (true) {
              line  = readNonEmptyLine(r);
              // coords holds nine values, so at most three vertex lines fit. Fewer leave the
              // remaining coordinates at 0.
              if (!line.startsWith("vertex")) {    // End of outer loop found ?
                break;
              }
                
              lineSplit     = line.trim().split("\\s+");
              coords[index++] = Double.parseDouble(lineSplit[1]);    // x
              coords[index++] = Double.parseDouble(lineSplit[2]);    // y
              coords[index++] = Double.parseDouble(lineSplit[3]);    // z
            }
  
            if (!line.startsWith("endloop")) {    // Last line strangely not 'endloop' ?
              throw new Exception("ERROR: Found invalid line (expected 'endloop'): " + line);
            }
          } else {      // End 'if' outer loop found ?
            throw new Exception("ERROR: Found invalid line (expected 'outer loop'): " + line);
          }
            
          /* Add the new triangle to the mesh builder */
          mesh.addTriangle(coords, normal, null);
  
          /* End of facet found ? */
          line  = readNonEmptyLine(r);
          if ((line == null) || !line.startsWith("endfacet")) {   // Excepted 'endfacet' not found
            throw new Exception("ERROR: Found invalid line (expected 'endfacet'): " + line);
          }
          
        } // End while loop (of the facets)
        r.close();
  
      } else {       // End 'if' it's an ASCII file ?
        
        /* The file isn't a ASCII! So start parsing as binary */
        buildBinaryMesh(stlUrl);   // Try to read the file as binary
        return;
      }    // End it's binary

    } catch (Exception exc) {
      throw exc;
    } finally {
      if (r != null) {
        r.close();
      }
    }
    
  }  // End method 'parse(URL)'
  
  
  /**
   * Method, which parses the stl file, defined via the url. Used if it's a binary file (and not ASCII,
   * as normal).
   *
   * @param stlUrl The URL, which points to the checked STL file.
   * @throws  Exception
   */
  private void buildBinaryMesh(URL stlUrl) throws Exception
  {
    this.mesh.setAscii(false);
    
    /* Real import parser */
    InputStream is= stlUrl.openStream();  // Needed, since we had to read this stream before

    ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
    try {
      int datum = is.read();
      while(datum != -1) {
        byteArray.write(datum);
        datum = is.read();
      }
    } finally {
      is.close();
    }
    
    // The ASCII attempt may already have counted bytes. Resetting restarts the progress at 0 for
    // the binary pass.
    bytesRead = 0;
    ByteBuffer bb = ByteBuffer.wrap(byteArray.toByteArray());
    // Binary STL stores all integers and floats little-endian.
    bb.order(ByteOrder.LITTLE_ENDIAN);

    /* First 80 byte contains an optional description */
    mesh.setComment(readString(bb, 80));
        
    /* Next 4 byte are the number of triangles */
    int triangleCount  = bb.getInt();
    advanceProgress(4);
      
    /* Compare the triangle count of the header with the file size (84 header bytes, 50 bytes per facet) */
    if (fileSize != ((50*triangleCount)+84)) {
      // Derived from the actual size: 634 bytes gives (634 - 84) / 50 = 11 faces.
      int realCount = (int) ((fileSize - 84) / 50);
      warnings.add(new String[]{"WARNING",
                                "File claims to have " + triangleCount + " but in reality there are " + realCount + " faces."});
      triangleCount = Math.min(triangleCount, bb.remaining() / 50);
    }
    
    /* Next triangleCount x 50 bytes contains the facet data */
    for (int iX = 0; iX < triangleCount; iX++) {
      /* 3 x 4 bytes (float) for the normal vectors */
      float[] normal  = new float[]{bb.getFloat(),
                                    bb.getFloat(),
                                    bb.getFloat()};
      advanceProgress(12);
      
      /* 9 x 4 bytes (floats) for the points */
      double[] coords = new double[]{bb.getFloat(),
                                     bb.getFloat(),
                                     bb.getFloat(),
                                     bb.getFloat(),
                                     bb.getFloat(),
                                     bb.getFloat(),
                                     bb.getFloat(),
                                     bb.getFloat(),
                                     bb.getFloat()};
      advanceProgress(36);
        
      /* 2 bytes attribute data (may contain a color) */
      short attribute = bb.getShort();
      advanceProgress(2);

      // The attribute is always passed for binary facets. StlMeshBuilder decides whether it holds
      // a color.
      this.mesh.addTriangle(coords, normal, new Short(attribute));

    } // End of for loop

  } // End of method 'buildBinaryMesh'

  
  /**
   * Returns all read triangles of the 'mesh' as List.
   *
   * @return  All triangles of the mesh (array contains point as double[], normal and color as float[]).
   */
  public List getTriangles()
  {
    return this.mesh.getTriangles();
  }


  /**
   * Returns all group flags (key = group name, value = visibility). Contains only the
   * default group.
   *
   * @return  Group flags (key = group name, value = visibility).
   */
  public Map getGroupFlagsMap()
  {
    return this.groupFlags;
  }


  /**
   * The transformation matrix (4x4 = 16 doubles ready for the usage for the
   * jReality scene graph).
   *
   * @return Always the identity matrix.
   */
  public double[] getTransform()
  {
    // A new array is built on every call, so callers may modify the result.
    return new double[]{1, 0, 0, 0,
                        0, 1, 0, 0,
                        0, 0, 1, 0,
                        0, 0, 0, 1};
  }


  /**
   * True, if the 'mirror' flag was set (Pick3). Currently not supported.
   *
   * @return  Always false, because mirror is currently not supported.
   */
  public boolean isMirrored()
  {
    return false;
  }


  /**
   * Returns true, if object is degenerated.
   *
   * @return  <code>true</code>, if object is degenerated.
   */
  public boolean isDegenerate()
  {
    double[][] bbox = this.mesh.getBoundingBox();
    // The mesh counts as degenerate when min equals max on any axis, for example a flat part lying
    // in the z = 0 plane.
    return ((bbox[0][0] == bbox[1][0]) || (bbox[0][1] == bbox[1][1]) || (bbox[0][2] == bbox[1][2]));
  }

  
  /**
   * True, if the object is solid. Always true, since there is no other.
   *
   * @return  Always 'true'.
   */
  public boolean isSolid()
  {
    return true;
  }


  /**
   * Returns the bounding box of the STL mesh.
   *
   * @return  Bounding box of the STL mesh as double[][].
   */
  public double[][] getBoundingBox()
  {
    return this.mesh.getBoundingBox();
  }


  /**
   * Collected warnings during the parsing process (e.g. if the triangle count of the header doesn't fit).
   *
   * @return  All collected warning during the parsing process.
   */
  public List getWarnings()
  {
    return warnings;
  }


  /**
   * Returns some general information for the info window (file format, comment, triangle count).
   *
   * @return  List with some information about the file (data is nested String[] arrays).
   */
  public List getInfo()
  {
    return mesh.getInfo();
  }


  /**
   * Helper method to advance the progress bar (works only if progress listener are installed).
   *
   * @param size Size, which was read since the last call.
   */
  private void advanceProgress(int size) {
    bytesRead += size;
    bytesToNotify += size;
    
    /* Call the progress listeners */
    if ((progressListeners != null) && (bytesToNotify > 10)) {
      // Only 10 is subtracted instead of resetting, so every call that leaves more than 10 pending
      // bytes notifies again.
      bytesToNotify -= 10;
      for (int iX = 0; iX < progressListeners.size(); iX++) {
        ProgressListener pli = (ProgressListener) progressListeners.get(iX);
        // Null listeners may be added and are skipped here.
        if (pli != null) {
          // The percentage fits into a byte while bytesRead does not exceed fileSize. 292 of 584
          // bytes gives 50.
          pli.onProgress(new ProgressEvent((byte) (int) ((bytesRead * 100.0) / fileSize)));
        }
      }
    }
  }

  
  /**
   * Adds a progress listener (e.g. for a progress bar).
   *
   * @param pli Progress listener, which should be added.
   */
  public void addProgressListener(ProgressListener pli) {
    if(progressListeners == null)
      progressListeners = new ArrayList();
    
    progressListeners.add(pli);
  }

  
  // --------------------------- Methods with handling of progress bar ---------------------------
  /** 
   *  This method removes any empty parraphs, return null if no more lines are to be read */
  private String readNonEmptyLine(BufferedReader r) throws Exception
  {
    String line = null;
    while ( (line = r.readLine()) != null) {
      // Line length excludes the line terminator, so ASCII progress runs slightly behind the true
      // byte count.
      advanceProgress(line.length());
      // lower case everything, for a case-inconsensitive matching
      line = line.trim().toLowerCase();
      // break, if not empty
      if (line.length() > 0 ) {
        break;
      }
    }
    return line;
  }

  
  /** Reads a number of bytes and interprets them as a string (ignoring the encoding) */
  private String readString(ByteBuffer bb, int size) throws IOException
  {
    advanceProgress(size);
    StringBuffer sb = new StringBuffer();
    int value;
    
    for(int i= 0; i < size; i++) {
      // Masking maps each byte to a char code from 0 to 255. Zero bytes are kept in the result.
      value = (bb.get() & 0xFF);
      sb.append(new Character((char)value));
    }
    return sb.toString();
  }

}  // End of class
