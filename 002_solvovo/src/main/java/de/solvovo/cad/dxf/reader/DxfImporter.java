/*
 * Loads a DXF drawing from a local file or a URL into a DxfDocument and then answers queries about
 * it through the import interface. importURL opens the stream, unzips names ending in .zip.dxf and
 * peeks 22 bytes to pick the binary or text record reader. It then loops over code/value pairs,
 * handing each known section to its section reader and skipping the others. Afterwards it
 * transforms entity points, clips XLINEs and zeroes the extents of an empty drawing. The query
 * methods read the finished document, and getEntities and getViewPort cache their results until
 * the next import. Progress flows from the readers through reportProgress into a volatile field
 * that a background thread polls.
 */
package de.solvovo.cad.dxf.reader;

import de.solvovo.cad.dxfaccess.draw.AcadColors;
import de.solvovo.cad.dxf.model.DxfDocument;
import de.solvovo.cad.dxf.entity.Entity;
import de.solvovo.cad.dxf.entity.RelativeLine;
import de.solvovo.cad.dxf.entity.XLine;
import de.solvovo.cad.dxf.read.BlocksSectionReader;
import de.solvovo.cad.dxf.read.DrawingReader;
import de.solvovo.cad.dxf.read.EntitiesSectionReader;
import de.solvovo.cad.dxf.read.HeaderReader;
import de.solvovo.cad.render.buffer.MeshBuffer;
import de.solvovo.cad.dex.interfaces.CADImportInterface;
import de.solvovo.cad.progress.ProgressEvent;
import de.solvovo.cad.progress.ProgressListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

/**
 * Imports AutoCAD DXF files (binary and ASCII).
 */
public class DxfImporter implements CADImportInterface
{
   /**
    * Reported by getToolVersion.
    */
   public static final String VERSION = "v1.10";

   /**
    * Percent done, 0 to 100. It is written on the importing thread and read by the polling thread,
    * hence volatile; the value 100 ends the polling loop.
    */
   private volatile byte progress;
   private DxfDocument document;
   /**
    * Calls to reportProgress since the last progress update.
    */
   private long counter;
   /**
    * Content length of the connection in bytes; 0 or below disables progress updates.
    */
   private long fileSize;
   private RecordReader reader;
   /**
    * Mesh buffers built lazily by getEntities; null forces a rebuild.
    */
   private List entities;
   /**
    * Viewport corners cached by getViewPort.
    */
   private double[][] viewBox;


   public void importFile(String path, ProgressListener listener) throws Exception
   {
      File file = new File(path);
      // Missing and zero-length files fail here, before any stream is opened.
      if (!file.exists() || (file.length() == 0))
         throw new Exception("ERROR: File '" + path + "' doesn't exists or is empty!");

      importURL(file.toURI().toURL(), listener);
   }

   public void importURL(final URL url, final ProgressListener listener) throws Exception
   {
      // Reset all member variables
      entities = null;
      viewBox = null;
      fileSize = 0;
      counter = 0;
      progress = 0;

      // Start the thread which updates the listener of the progress
      if (listener != null)
      {
         // Sends the current percentage every 100 ms until progress reaches 100, which the finally
         // block below sets when importURL ends, whether it succeeds or throws.
         new Thread()
         {
            public void run()
            {
               try
               {
                  while (progress < 100)
                  {
                     listener.onProgress(new ProgressEvent(progress));
                     sleep(100);
                  }
               }
               catch (Exception exc)
               {
                  exc.printStackTrace();
               }
            }
         }.start();
      }

      InputStream input = null;
      try
      {
      // Last path segment of the URL: "/data/plan.zip.dxf" gives "plan.zip.dxf". It is used in
      // messages and for the ZIP test.
      String urlName = url.getFile().substring(url.getFile().lastIndexOf('/') + 1);
      URLConnection connection = url.openConnection();
      // getContentLength returns -1 when the length is unknown; that passes the empty check below,
      // and reportProgress then skips updates.
      fileSize = connection.getContentLength();

      if (fileSize == 0)
         throw new Exception("ERROR: File '" + urlName + "' is empty!");

      // Create a new document object to store gathered data
      document = new DxfDocument();
      input = connection.getInputStream();

      // Test for ZIPped Compressed Drawings
      if (urlName.toLowerCase().endsWith(".zip.dxf"))
      {
         try
         {
            ZipInputStream zipInput = new ZipInputStream(input);

            // getNextEntry moves the stream to the start of the first entry's data; a ZIP without
            // entries is rejected.
            if (zipInput.getNextEntry() == null)
               throw new Exception("ERROR: The ZIP file '" + urlName + "' is empty or corrupt!");

            input = zipInput;
         }
         catch (ZipException exc)
         {
            throw new Exception("ERROR: Error reading the ZIP file '" + urlName + "'!");
         }
      }

      // Defer the reading to the specialized reader classes
      if (!input.markSupported())
      {
         input = new BufferedInputStream(input);
      }
      // 256 bytes of readahead cover rewinding over the 22-byte header.
      input.mark(256);

      byte[] bytes = new byte[22];
      // A stream shorter than 22 bytes leaves the rest of the array zero.
      input.readNBytes(bytes, 0, bytes.length);

      // Check if it is a binary or ASCII DXF file
      if (AcadColors.isBinaryHeader(bytes))
      {
         // The document's ascii flag records the file mode: false means binary, as
         // getAdditionalModelInformation shows.
         document.setAscii(false);
         // This branch has no reset, so the binary reader starts just after the 22 header bytes.
         reader = new BinaryRecordReader(this, input, document);
      }
      else
      {
         // A text file is read from its first byte, so the peeked bytes are given back.
         input.reset();
         reader = new TextRecordReader(this, input);
      }

      short tempCode;
      String tempValue;

      // The loop ends only on a code-0 EOF record or when a reader throws; codes other than 0 and
      // 2 are read and ignored here.
      boolean isFileStarted = true;
      boolean isInSection = false;

      while (isFileStarted)
      {
         tempCode = reader.readShort();
         tempValue = reader.readString();

         // Dispatch on the group code
         switch (tempCode)
         {
            // Group code 0: SECTION starts a section, EOF ends the file
            case 0:
               // SECTION only sets isInSection; the section's name comes with the following code
               // 2.
               if (tempValue.equals("SECTION"))
                  isInSection = true;
               else if (tempValue.equals("EOF"))
                  isFileStarted = false;
               break;

            // Group code 2: name of the section
            case 2:
               if (isInSection)
               {
                  // Cleared at once, so a code 2 counts as a section name only right after a
                  // SECTION.
                  isInSection = false;
                  if (tempValue.equals("HEADER"))
                  {
                     // Each section reader reads from the same reader and returns when it is done;
                     // the main loop then resumes with the next record.
                     document.setHeader(HeaderReader.readHeader(reader));
                  }
                  else if (tempValue.equals("TABLES"))
                  {
                     document.setTables(DrawingReader.readDrawing(document, reader));
                  }
                  else if (tempValue.equals("BLOCKS"))
                  {
                     document.setBlocks(BlocksSectionReader.readBlocks(document, reader));
                  }
                  else if (tempValue.equals("ENTITIES"))
                  {
                     document.setEntities(EntitiesSectionReader.readEntities(document, reader));
                  }
                  else
                  {
                     // An unknown section such as OBJECTS is listed as "OBJECTS (Section)" for
                     // getUnsupportedEntities. Its records are skipped up to the next code-0
                     // record, which the loop then reads.
                     document.addUniqueString(tempValue + " (Section)");
                     reader.skipToEnd();
                  }
               }
               break;
         }
      }

      // Transform the points of all entities
      List entityList = document.getEntityList();
      // Points are transformed once, after all sections are read, and each XLINE is clipped only
      // after its own transform.
      for (int i=0; i < entityList.size(); i++)
      {
         Entity tempEntity = (Entity) entityList.get(i);
         tempEntity.transformPoints();

         // Limit the bounds of XLINEs
         if (tempEntity instanceof XLine)
         {
            ((XLine) tempEntity).clipToBounds();
         }
      }

      // Without entities the extents are zeroed
      if (entityList.size() == 0)
      {
         // Replaces both rows of the returned extents array with new three-element arrays of
         // zeros, putting the minimum and maximum corners at the origin.
         double[][] extent = document.getExtents();
         extent[0] = new double[3];
         extent[1] = new double[3];
      }
      }
      finally
      {
         // The progress reaches the end here, loaded or not, which stops the polling thread
         progress = 100;
         // Closing the outermost stream also closes the streams it wraps, down to the connection's
         // stream.
         if (input != null)
            input.close();
      }
   }

   public List getEntities() throws Exception
   {
      if (document == null)
         throw new Exception("ERROR: No DXF file loaded!");

      // Built once per import; importURL clears the cache.
      if (entities == null)
      {
         // Convert the display paths of the entities into mesh buffers
         List grouped = new ArrayList();
         // The cache is assigned before it is filled, so the list handed to callers is this same
         // list.
         entities = grouped;

         List allEntities = document.getEntityList();
         for (int i=0; i < allEntities.size(); i++)
         {
            Entity tempEntity = (Entity) allEntities.get(i);
            List paths = tempEntity.getDisplayPath();

            // RelativeLine entities are skipped here because getViewPort reads them instead;
            // entities without display paths add nothing.
            if ((tempEntity instanceof RelativeLine) || (paths == null) || (paths.size() == 0))
               continue;
            float[] color = AcadColors.getColor(tempEntity.getColorIndex());

            for (int j=0; j < paths.size(); j++)
            {
               // Each path is an array of points with x, y and z at indices 0 to 2. Its point
               // count picks the buffer kind, passed as the last argument: 0 for points, 1 for
               // lines, 2 for triangles.
               double[][] path = (double[][]) paths.get(j);

               // Quads use the indices 0, 1, 2, 0, 2, 3, so corners A, B, C, D become the
               // triangles A-B-C and A-C-D, which share the diagonal A-C.
               if (path.length == 1)
               {
                  // It shall be a point
                  grouped.add(new MeshBuffer(path[0], null, color, null, tempEntity.getNodeLabel(), (byte)0));
               }
               else if (path.length == 2)
               {
                  // Line colour is given per vertex, so the RGB triple is repeated for both end
                  // points.
                  grouped.add(new MeshBuffer(new double[]{path[0][0], path[0][1], path[0][2],
                              path[1][0], path[1][1], path[1][2]}, null, new float[]{color[0], color[1], color[2],
                              color[0], color[1], color[2]}, null, tempEntity.getNodeLabel(), (byte)1));
               }
               else if (path.length == 3)
               {
                  // It shall be a triangle
                  grouped.add(new MeshBuffer(new double[]{path[0][0], path[0][1], path[0][2], path[1][0],
                              path[1][1], path[1][2], path[2][0], path[2][1], path[2][2]}, new int[]{0, 1, 2}, color, null,
                              tempEntity.getNodeLabel(), (byte)2));
               }
               else if (path.length == 4)
               {
                  // It shall be a quad, stored as two triangles
                  grouped.add(new MeshBuffer(new double[]{path[0][0], path[0][1], path[0][2], path[1][0],
                              path[1][1], path[1][2], path[2][0], path[2][1], path[2][2], path[3][0], path[3][1],
                              path[3][2]}, new int[]{0, 1, 2, 0, 2, 3}, new float[]{color[0], color[1], color[2],
                              color[0], color[1], color[2]}, null, tempEntity.getNodeLabel(), (byte)2));
               }
               else
               {
                  // Paths with 0 or more than 4 points land here and are only logged, for example
                  // a 5-point path.
                  document.log("Found unsupported entity with " + path.length + " points");
               }
            }
         }
      }
      return entities;
   }

   public Map getLayerMetaData() throws Exception
   {
      if (document == null)
         throw new Exception("ERROR: No DXF file loaded!");

      return document.getTables().getLayerVisibilityMap();
   }

   public double[] getInitialTransformationMatrix() throws Exception
   {
      if (document == null)
         throw new Exception("ERROR: No DXF file loaded!");

      return document.getOcsMatrix();
   }

   public boolean isPaperSpaceIsUsed() throws Exception
   {
      if (document == null)
         throw new Exception("ERROR: No DXF file loaded!");

      return document.isPaperSpaceUsed();
   }

   public boolean is2D() throws Exception
   {
      if (document == null)
         throw new Exception("ERROR: No DXF file loaded!");

      double[][] extents = document.getExtents();
      // True when the extents are flat along any axis, for example when min z and max z are both
      // 0. An empty drawing, whose extents are zeroed, counts as 2D.
      return (extents[0][0] == extents[1][0]) || (extents[0][1] == extents[1][1]) || (extents[0][2] == extents[1][2]);
   }

   public boolean isShadingPossible() throws Exception
   {
      if (document == null)
         throw new Exception("ERROR: No DXF file loaded!");

      return document.getEntities().hasComplexEntities();
   }

   public double[][] getExtremeValues() throws Exception
   {
      if (document == null)
         throw new Exception("ERROR: No DXF file loaded!");

      return document.getExtents();
   }

   public float[] getBackGroundColor() throws Exception
   {
      // No background colour is supplied; null is returned whether or not a file was loaded.
      return null;
   }

   public List getImportInformation() throws Exception
   {
      if (document == null)
         throw new Exception("ERROR: No DXF file loaded!");

      return document.getMessages();
   }

   /**
    * Returns some additional information about the drawing.
    */
   public List getAdditionalModelInformation() throws Exception
   {
      if (document == null)
         throw new Exception("ERROR: No DXF file loaded!");

      List info = new ArrayList();
      info.add(new String[]{"File format", "Drawing eXchange Format (DXF)"});
      info.add(new String[]{"File mode", (document.isAscii()) ? "ASCII" : "Binary"});
      info.add(new String[]{"Manufacturer", document.getVersionName()});


      // The empty pair makes a blank row between the format facts and the entity counts; every row
      // is a label/value pair.
      info.add(new String[]{"", ""});
      // Each count comes from getEntityCount with that entity type's code.
      info.add(new String[]{"Number of 3DFACEs", Integer.toString(document.getEntityCount((byte)0))});
      info.add(new String[]{"Number of ARCs", Integer.toString(document.getEntityCount((byte)6))});
      info.add(new String[]{"Number of CIRCLEs", Integer.toString(document.getEntityCount((byte)4))});
      info.add(new String[]{"Number of DIMENSIONs", Integer.toString(document.getEntityCount((byte)11))});
      info.add(new String[]{"Number of ELLIPSEs", Integer.toString(document.getEntityCount((byte)9))});
      info.add(new String[]{"Number of LINEs", Integer.toString(document.getEntityCount((byte)1))});
      info.add(new String[]{"Number of LWPOLYLINEs", Integer.toString(document.getEntityCount((byte)10))});
      info.add(new String[]{"Number of MTEXTs", Integer.toString(document.getEntityCount((byte)12))});
      info.add(new String[]{"Number of POINTs", Integer.toString(document.getEntityCount((byte)5))});
      info.add(new String[]{"Number of POLYLINEs", Integer.toString(document.getEntityCount((byte)3))});
      info.add(new String[]{"Number of SOLIDs", Integer.toString(document.getEntityCount((byte)7))});
      info.add(new String[]{"Number of TEXTs", Integer.toString(document.getEntityCount((byte)2))});
      info.add(new String[]{"Number of TRACEs", Integer.toString(document.getEntityCount((byte)8))});
      info.add(new String[]{"Number of XLINEs", Integer.toString(document.getEntityCount((byte)13))});
      info.add(new String[]{"Number of VIEWPORTs", Integer.toString(document.getEntityCount((byte)14))});

      return info;
   }

   public List getUnsupportedEntities()
   {
      // Includes the unknown section names added during import.
      return document.getStrings();
   }

   public double[][] getViewPort() throws Exception
   {
      if (viewBox == null)
      {
         // Uses the first RelativeLine found: the first element of its path holds the two corners,
         // which are copied into a new 2 by 3 box. If that path is empty, the search stops, null
         // is returned, and the search runs again on the next call.
         List entities = document.getEntityList();

         for (int i=0; i < entities.size(); i++)
         {
            Entity entity = (Entity) entities.get(i);

            if (entity instanceof RelativeLine)
            {
               List path = ((RelativeLine) entity).getPath();

               if (path.size() > 0)
               {
                  double[][] vertex = (double[][]) path.get(0);
                  viewBox = new double[2][3];

                  System.arraycopy(vertex[0], 0, viewBox[0], 0, viewBox[0].length);
                  System.arraycopy(vertex[1], 0, viewBox[1], 0, viewBox[1].length);
               }
               break;
            }
         }
      }
      return viewBox;
   }

   public void reportProgress(int interval)
   {
      // Recompute the progress from the read position on every interval-th call
      if ((progress < 100) && (fileSize > 0) && (counter++ % interval == 0))
      {
         counter = 0;
         // The binary reader's position starts after the 22-byte header, and for ZIP input it
         // counts unzipped bytes against the length reported for the compressed file.
         progress = (byte)((double) reader.getPosition() * 100 / fileSize);
      }
   }

   public String[] getFileFilter()
   {
      // Extension and its description, for file choosers.
      return new String[]{".dxf", "Drawing eXchange Format (AutoCAD)"};
   }

   public String getToolName()
   {
      return "DXFImport";
   }

   public String getToolDescription()
   {
      return "Imports AutoCAD DXF (binary and ASCII)";
   }

   public String getToolVersion()
   {
      return VERSION;
   }
}
