/*
 * Reads an STL model from a URL into an STLMesh, handling both the text and the binary form. load
 * reads the first non-empty line: a line starting with solid selects the text parser, which walks
 * facet normal, outer loop, vertex, endloop and endfacet lines, and anything else goes to
 * parseBinary. A text file whose next record is not a facet line is re-read from the start as
 * binary, so binary data whose 80-byte header begins with solid still loads. Both paths report
 * progress through advanceProgress, which sends percentage events to registered listeners. The
 * getters then answer from the mesh or with fixed values.
 */
package de.solvovo.cad.dex.cadimport.stl;

import de.solvovo.cad.progress.ProgressEvent;
import de.solvovo.cad.progress.ProgressListener;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class STLParser {  //**********************************************************************************************************************************************************
  /**
   * Shared white color, assigned by reference into each STLMesh when neither a header tag nor a
   * facet attribute gives one.
   */
  public static final float[] DEFAULT_COLOR = new float[] { 1, 1, 1, };
  public static final String DEFAULT_LAYER = "0";
  //--------------------------------------------------------------------------------------------------------------------------------------------------------------------
  private List importInformation;
  private Map layerMetaData;
  private STLMesh mesh;
  //--------------------------------------------------------------------------------------------------------------------------------------------------------------------
  private List progressListeners;
  /**
   * Content length taken from the connection, -1 when unknown; the binary path replaces a negative
   * value with the byte count it actually read.
   */
  private long fileSize;
  private long bytesRead;
  /**
   * Bytes counted since the last progress event; an event fires once this exceeds 10.
   */
  private int pendingProgress;
  //**********************************************************************************************************************************************************************
  public STLParser() {
    importInformation = new ArrayList();
    layerMetaData = new HashMap();
    // The default layer is the only entry, mapped to TRUE.
    layerMetaData.put(DEFAULT_LAYER, Boolean.TRUE);
  }
  //**********************************************************************************************************************************************************************
  public void load(URL fileURL) throws Exception {
    // All counters start at zero so a reused parser reports progress from 0 again.
    bytesRead = pendingProgress = 0;
    URLConnection connection = fileURL.openConnection();
    // URLConnection gives -1 when the length is unknown; the text path then sends no progress
    // events, because advanceProgress needs a positive size.
    fileSize = connection.getContentLength();
    BufferedReader br = null;
    // A new mesh for each load, so triangles from a previous load are dropped.
    mesh = new STLMesh();
    bytesRead = 0;
    String line = null;
    try {
      br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
      //################################################################################################################################################################
      line = readNonEmptyLine(br);
      // readNonEmptyLine returns null only at end of stream, so this means the file has no
      // non-blank line at all.
      if(line == null) {
        throw new Exception("ERROR: File is empty.");
      }
      // Lines come back lowercased, so SOLID or Solid also select the text parser.
      if(line.startsWith("solid")) {  // Is this a text file?
        mesh.setAscii(true);
        while(true) {
          line = readNonEmptyLine(br);
          // Reaching end of stream without an endsolid line still ends the loop and keeps the
          // triangles read so far.
          if(line == null || line.startsWith("end solid") || line.startsWith("endsolid")) {  // Check for end of file.
            break;
          }
          //==============================================================================================================================================================
          float[] normal = new float[3];
          if(line.startsWith("facet normal")) {
            // Splitting on runs of whitespace makes index 0 facet, index 1 normal and indexes 2 to
            // 4 the three components.
            String[] lineParts = line.trim().split("\\s+");
            normal[0] = Float.parseFloat(lineParts[2]);
            normal[1] = Float.parseFloat(lineParts[3]);
            normal[2] = Float.parseFloat(lineParts[4]);
          } else {
            // Any other record after solid is taken as binary data: the reader is closed and the
            // URL is read again from byte 0, since the text reader has already consumed part of
            // the stream.
            br.close();
            parseBinary(fileURL);
            // The warning is added after the binary parse, so it comes after any triangle count
            // warning from parseBinary.
            getImportInformation().add(new String[] { "WARNING", "File claims to be ASCII but in reality it's binary.", });
            return;
          }
          //==============================================================================================================================================================
          line = readNonEmptyLine(br);
          if(line == null || !line.startsWith("outer loop")) {
            throw new Exception("ERROR: Found invalid line (expected 'outer loop'): " + line);
          }
          //==============================================================================================================================================================
          int i = 0;
          double[] vertices = new double[9];
          // Reads vertex lines until the first other line, taking three coordinates from each,
          // with index 0 being the word vertex; three vertices fill the nine slots as x, y, z per
          // corner.
          while((line=readNonEmptyLine(br)) != null && line.startsWith("vertex")) {
            String[] lineParts = line.trim().split("\\s+");
            vertices[i++] = Double.parseDouble(lineParts[1]);
            vertices[i++] = Double.parseDouble(lineParts[2]);
            vertices[i++] = Double.parseDouble(lineParts[3]);
          }
          // The line that stopped the vertex loop must be endloop.
          if(line == null || !line.startsWith("endloop")) {
            throw new Exception("ERROR: Found invalid line (expected 'endloop'): " + line);
          }
          //==============================================================================================================================================================
          mesh.addTriangle(vertices, normal, null);
          //==============================================================================================================================================================
          line = readNonEmptyLine(br);
          if(line == null || !line.startsWith("endfacet")) {
            throw new Exception("ERROR: Found invalid line (expected 'endfacet'): " + line);
          }
        }
        //################################################################################################################################################################
      } else {  // No, it's a binary file.
        parseBinary(fileURL);
      }
    } finally {
      // Closes the reader on every path, including the early return for binary data.
      if(br != null) {
        br.close();
      }
    }
  }
  //**********************************************************************************************************************************************************************
  private void parseBinary(URL fileURL) throws Exception {
    mesh.setAscii(false);
    // Opens a separate stream, independent of the connection used by load.
    InputStream is = fileURL.openStream();
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    try {
      // Buffers the whole file in memory so the stated triangle count can be checked against the
      // real size.
      int b = is.read();
      while(b != -1) {
        baos.write(b);
        b = is.read();
      }
    } finally {
      is.close();
    }
    if(fileSize < 0) {  // Size unknown from the connection, use the bytes actually read.
      fileSize = baos.size();
    }
    ByteBuffer bb;
    int triangles;
    bytesRead = 0;  // Reset, the text attempt may already have counted bytes.
    bb = ByteBuffer.wrap(baos.toByteArray());
    bb.order(ByteOrder.LITTLE_ENDIAN);  // BINARY STL IS LITTLE ENDIAN!
    // The 80-byte header goes to setComment before any triangle is added, so a COLOR= tag there is
    // in place for every facet.
    mesh.setComment(readString(bb, 80));
    // The 4-byte triangle count follows the header at offset 80.
    triangles = bb.getInt();
    advanceProgress(4);
    // Each record is 50 bytes (12 for the normal, 36 for three vertices and 2 for the attribute)
    // after 84 bytes of header and count; with 1084 bytes and a stated count of 25 the sizes
    // differ, so the count becomes (1084 - 84) / 50 = 20, and the division drops trailing bytes
    // short of a full record.
    if(fileSize != 84 + 50 * triangles) {
      int correctTriangles = (int) ((fileSize - 84) / 50);
      getImportInformation().add(new String[] { "WARNING", "File claims to have " + triangles + " but in reality there are " + correctTriangles + " faces.", });
      triangles = correctTriangles;
    }
    for(int i=0; i<triangles; i++) {
      float[] normal = new float[3];
      normal[0] = bb.getFloat();
      normal[1] = bb.getFloat();
      normal[2] = bb.getFloat();
      advanceProgress(12);
      double[] vertices = new double[9];
      // Vertices are stored as 32-bit floats and widened to double here.
      vertices[0] = bb.getFloat();
      vertices[1] = bb.getFloat();
      vertices[2] = bb.getFloat();
      vertices[3] = bb.getFloat();
      vertices[4] = bb.getFloat();
      vertices[5] = bb.getFloat();
      vertices[6] = bb.getFloat();
      vertices[7] = bb.getFloat();
      vertices[8] = bb.getFloat();
      advanceProgress(36);
      // The 2-byte attribute, which STLMesh reads as a 15-bit color only under the conditions it
      // checks.
      short color = bb.getShort();
      advanceProgress(2);
      //==============================================================================================================================================================
      mesh.addTriangle(vertices, normal, new Short(color));
    }
  }
  //**********************************************************************************************************************************************************************
  public List getTriangles() {
    return mesh.getTriangles();
  }
  //**********************************************************************************************************************************************************************
  public Map getLayerMetaData() {
    return layerMetaData;
  }
  //**********************************************************************************************************************************************************************
  public double[] getInitialTransformationMatrix() {
    // Sixteen values of a 4x4 identity in a new array on each call; row and column order give the
    // same result.
    return new double[] { 1, 0, 0, 0,  0, 1, 0, 0,  0, 0, 1, 0,  0, 0, 0, 1, };
  }
  //**********************************************************************************************************************************************************************
  public boolean isPaperSpaceIsUsed() {
    return false;
  }
  //**********************************************************************************************************************************************************************
  public boolean is2D() {
    // For example, if every vertex has z = 0 then b[0][2] == b[1][2] and the model counts as 2D.
    double[][] b = mesh.getBounds();
    // b[0] holds the minimum, b[1] the maximum of each axis.
    return b[0][0] == b[1][0] || b[0][1] == b[1][1] || b[0][2] == b[1][2];
  }
  //**********************************************************************************************************************************************************************
  public boolean isShadingPossible() {
    return true;
  }
  //**********************************************************************************************************************************************************************
  public double[][] getExtremeValues() {
    return mesh.getBounds();
  }
  //**********************************************************************************************************************************************************************
  public List getImportInformation() {
    return importInformation;
  }
  //**********************************************************************************************************************************************************************
  public List getAdditionalModelInformation() {
    return mesh.getInformation();
  }
  //**********************************************************************************************************************************************************************
  private void advanceProgress(int bytes) {  //***************************************************************************************************************************
    bytesRead += bytes;
    pendingProgress += bytes;
    // No events are sent without listeners or without a known positive size, which also avoids
    // dividing by zero; only 10 is subtracted per event, so after the 80-byte header of a 684-byte
    // file one event reports 80 * 100 / 684 = 11 percent and 70 stays pending.
    if(progressListeners != null && fileSize > 0 && pendingProgress > 10) {
      pendingProgress -= 10;
      for(int i=0; i<progressListeners.size(); i++) {
        ProgressListener l = (ProgressListener) progressListeners.get(i);
        if(l != null) {
          // The percentage is truncated to a whole number and sent as a byte, 0 to 100 while
          // bytesRead stays within fileSize.
          l.onProgress(new ProgressEvent((byte) (int) (bytesRead * 100.0 / fileSize)));
        }
      }
    }
    //##################################################################################################################################################################
  }
  //**********************************************************************************************************************************************************************
  public void addProgressListener(ProgressListener listener) {
    if(progressListeners == null) {  // Be lazy with the mem.
      progressListeners = new ArrayList();
    }
    // Null listeners are accepted here and skipped when events are sent.
    progressListeners.add(listener);
  }
  //**********************************************************************************************************************************************************************
  // CAUTION: This routine will update the curent loading progress output!!!
  private String readNonEmptyLine(BufferedReader br) throws Exception {  //************************************************************************************************
  	String line = null;
  	while((line=br.readLine()) != null) {
    	// Counts the characters of the raw line before trimming; line terminators are not counted.
    	advanceProgress(line.length());
      // Trimming and lowercasing here let every keyword check in load use startsWith with
      // lowercase words.
      line = line.trim().toLowerCase();
      if(line.length() > 0) {
        break;
      }
    }
  	return line;
    //##################################################################################################################################################################
  }
  //**********************************************************************************************************************************************************************
  private String readString(ByteBuffer b, int length) throws IOException {  //********************************************************************************************
    // Progress for the whole block is counted before its bytes are read.
    advanceProgress(length);
    StringBuffer sb = new StringBuffer();
    for(int i=0; i<length; i++) {
      // Masking with 0xFF maps each byte to a char from 0 to 255, which setComment relies on when
      // dividing color bytes by 255.
      sb.append((char) (b.get() & 0xFF));
    }
    return sb.toString();
    //##################################################################################################################################################################
  }
  //**********************************************************************************************************************************************************************
}  //**************************************************************************************************************************************************************************
