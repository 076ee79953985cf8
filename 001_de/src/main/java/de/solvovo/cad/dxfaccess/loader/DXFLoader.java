/*
 * Loads a DXF drawing from a URL into a DxfModel and exposes it to a Java 3D viewer. loadFile
 * opens the stream and unwraps a zipped file. It then picks a binary or text reader from the first
 * bytes and walks the top-level 0/SECTION, 2/name pairs, handing each known section to its reader
 * and skipping the others. getSwitch builds a Switch with one child per layer, and each child's
 * index matches the layer index used by getLayerName and getLayerMask. Until loadFile has created
 * a model, most accessors print an error and return 0, null or false, or do nothing.
 */
package de.solvovo.cad.dxfaccess.loader;

import de.solvovo.cad.dxfaccess.draw.AcadColors;
import de.solvovo.cad.dxfaccess.draw.CadFileFilter;
import de.solvovo.cad.dxfaccess.entities.Entity;
import de.solvovo.cad.dxfaccess.loader.entities.EntitiesLoader;
import de.solvovo.cad.dxfaccess.loader.entities.EntitiesReader;
import de.solvovo.cad.dxfaccess.loader.entities.HeaderLoader;
import de.solvovo.cad.dxfaccess.loader.entities.TablesReader;
import de.solvovo.cad.dxfaccess.model.DxfModel;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.BitSet;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Switch;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

/**
 * This is the DXF loader
 *
 */
public class DXFLoader implements ModelLoader {
   /**
    * Replaced with a fresh model at the start of each loadFile, before any reading, so after a
    * failed load the guards pass and the partly filled model is used.
    */
   private DxfModel model;

   /**
    * Name of the resource, which is currently loaded
    */
   private String sourceName = "---";

   /**
    * Will be set, when loading in an Applet
    */
   private boolean appletMode = false;

   public FileFilter getFileFilter() {
      return new CadFileFilter(
         "dxf",
         "Drawing Exchange Format"
      );
   }

   /**
    * Compares the whole string case-insensitively, so "DXF" matches but ".dxf" does not.
    */
   public boolean isExtensionSupported(String ext) {
      return ( ext.toLowerCase().equals("dxf"));
   }


   public void setAppletMode(boolean b) {
      appletMode = b;   
   }


   public float getInitialScale() {
      if(model == null) {
         System.err.println("No model loaded!");
         return 0;
      }

      return model.getScale();   
   }


   public float[] getInitialTranslation() {
      if(model == null) {
         System.err.println("No model loaded!");
         return null;
      }

      return model.getOffset(); 
   }
   
   
   public String getLayerName(int index) {
      if(model == null) {
         System.err.println("No model loaded!");
         return null;
      }

      return model.getLayerName(index);   
   }


   /**
    * Returns null when the model set no messages; otherwise it puts a heading in front of them.
    */
   public String getLoadInfos() {
      if(model == null) {
         System.err.println("No model loaded!");
         return null;
      }

      String msg = model.getMessages();
      if(msg != null) {
         msg = "Following messages were set, while the model was created:\n\n" + msg;
      }

      return msg;
   }


   public String getModelInfo(String header) {
      if(model == null) {
         System.err.println("No model loaded!");
         return null;
      }

      StringBuffer str = new StringBuffer();

      // In applet mode the caller's header takes the place of the source URL as the first line.
      if(appletMode) {
         str.append(header).append("\n");
      } else {
         str.append(sourceName).append("\n");               
      }

      str.append("\nFormat                : Drawing eXchange Format (DXF)" + 
                 "\nManufacturer          : " + model.getHeaderText());

      // loadFile marks binary files with model.setVisible(false), so this flag is read back as the
      // file mode.
      str.append("\nFile mode             : " + (model.isVisible() ? "ASCII" : "Binary"));

      // Model-Info ausgeben
      str.append("\n\nNumber of layers      : " + model.getLayerCount() + "\n");

      int count;

      // List entities
      if((count = model.countEntities((byte) 0)) > 0) {
         str.append("\nNumber of 3D faces    : " + count);
      }

      if((count = model.countEntities((byte) 1)) > 0) {
         str.append("\nNumber of lines       : " + count);
      }

      if((count = model.countEntities((byte) 2)) > 0) {
         str.append("\nNumber of texts       : " + count);
      }

      if((count = model.countEntities((byte) 3)) > 0) {
         str.append("\nNumber of polylines   : " + count);
      }

      if((count = model.countEntities((byte) 10)) > 0) {
         str.append("\nNumber of lwpolylines : " + count);
      }

      if((count = model.countEntities((byte) 4)) > 0) {
         str.append("\nNumber of circles     : " + count);
      }

      if((count = model.countEntities((byte) 9)) > 0) {
         str.append("\nNumber of ellipses    : " + count);
      }

      if((count = model.countEntities((byte) 6)) > 0) {
         str.append("\nNumber of arcs        : " + count);
      }

      if((count = model.countEntities((byte) 5)) > 0) {
         str.append("\nNumber of points      : " + count);
      }

      if((count = model.countEntities((byte) 7)) > 0) {
         str.append("\nNumber of solids      : " + count);
      }

      if((count = model.countEntities((byte) 8)) > 0) {
         str.append("\nNumber of traces      : " + count);
      }

      if((count = model.countEntities((byte) 11)) > 0) {
         str.append("\nNumber of dimensions  : " + count);
      }

      if((count = model.countEntities((byte) 12)) > 0) {
         str.append("\nNumber of m-texts     : " + count);
      }

      if((count = model.countEntities((byte) 13)) > 0) {
         str.append("\nNumber of x-lines     : " + count);
      }

      // Show detailed message which unsupported entities where found in the file...
      str.append("\n\nUnsupported entities:\n" + model.getUnsupportedReport());

      return str.toString();
   }


   public int getLayerCount() {
      if(model == null) {
         System.err.println("No model loaded!");
         return 0;
      }

      return model.getLayerCount();
   }


   public Switch getSwitch(boolean filled, boolean paperSpace) {
      if(model == null) {
         System.err.println("No model loaded!");
         return null;
      }

      model.release();

      int layerCount = model.getLayerCount();

      // Create an array, where for each layer the BranchGroup can be
      // placed
      BranchGroup bgp[] = new BranchGroup[layerCount];

      Switch theSwitch = new Switch();

      // These are set before the Switch becomes live, because Java 3D only allows reading or
      // changing its children and mask afterwards when these bits are set.
      theSwitch.setCapability(Switch.ALLOW_CHILDREN_READ);
      theSwitch.setCapability(Switch.ALLOW_CHILDREN_WRITE);
      theSwitch.setCapability(Switch.ALLOW_CHILDREN_EXTEND);
      theSwitch.setCapability(Switch.ALLOW_SWITCH_READ);
      theSwitch.setCapability(Switch.ALLOW_SWITCH_WRITE);

      // The visible layers are chosen by the child mask
      theSwitch.setWhichChild(Switch.CHILD_MASK);

      int layerInfo[] = new int[layerCount];

      for(int i = 0; i < layerCount; i++) {
         layerInfo[i] = 0;
      }


      // Create the branch groups, where the entities may be placed
      for(int i = 0; i < layerCount; i++) {
         // One group per layer, even for layers with no entities, so that child indexes match
         // layer indexes.
         bgp[i] = new BranchGroup();
      }

      // Travel through the entity vector and add each entity
      // to the BranchGroup of its layer.
      int totalCount = model.getEntityTotal();
      Entity zeichnablesElement;

      // Iterate trough all totalCount entities
      for(int i = 0; i < totalCount; i++) {
         zeichnablesElement = model.getEntity(i);

         // The entity's layer is turned into an index by model.getLayerIndex. The entity's group,
         // built with the filled and paperSpace flags, goes under that layer's BranchGroup.
         bgp[model.getLayerIndex(zeichnablesElement.getLayer())].addChild(
                 zeichnablesElement.buildGroup(filled, paperSpace)
         );
      }

      // Mount the BranchGroups onto the switch for the corresponding layer
      for(int i = 0; i < layerCount; i++) {
         // Child i holds layer i, named by its user data, so bit i of the mask from getLayerMask
         // controls this group.
         bgp[i].setUserData(getLayerName(i));

         // ALLOW_DETACH lets a live group be removed from the switch.
         bgp[i].setCapability(BranchGroup.ALLOW_CHILDREN_READ);
         bgp[i].setCapability(BranchGroup.ALLOW_DETACH);   
         
         theSwitch.addChild(bgp[i]);
      }

      model.release();

      // Each call builds a new Switch and new groups for every entity, so calls with different
      // filled and paperSpace flags give separate scenes.
      return theSwitch;
   }


   public boolean loadFile(URL fileName) {
      // A new, empty model is created before loading
      sourceName = fileName.toString();
      // Set before the stream opens, so even a URL that fails to open leaves an empty model in
      // place.
      model = new DxfModel();

      // Open the stream
      InputStream fileStream = null;
      DxfReader reader;
      boolean moreSections = true;
      short codeGruppe;
      String wert;

      try {
         fileStream = fileName.openStream();

         // Only a name ending in .zip.dxf is opened as a ZIP, and only its first entry is read.
         if(sourceName.toLowerCase().endsWith(".zip.dxf")) {
            try {
               ZipInputStream in_zip = new ZipInputStream(fileStream);

               if(in_zip.getNextEntry() != null) {
                  fileStream = in_zip;               
               } else {
                  // A ZIP with no entry ends the load with false; the finally block still closes
                  // the stream.
                  JOptionPane.showMessageDialog(
                     null,
                     "The ZIP file\n\n" + sourceName + "\n\nis empty or corrupt!",
                     "Error (DXFLoader)",
                     JOptionPane.ERROR_MESSAGE
                     );
                  return false;               
               }
            } catch (ZipException err) {
               JOptionPane.showMessageDialog(
                  null,
                  "Error reading the ZIP file '" + sourceName + "'!",
                  "Error (DXFLoader)",
                  JOptionPane.ERROR_MESSAGE
                  );
               err.printStackTrace();
               return false;               
            }
         }

         // Mark and reset are needed for the format probe here and for the readers' peeks, so a
         // stream without them is buffered.
         if(!fileStream.markSupported()) {
            fileStream = new BufferedInputStream(fileStream);            
         }

         // Determine, whether binary or ASCII mode
         fileStream.mark(256);
         byte puffer[] = new byte[22];
         int gelesen = 0;
         int anzahl;
         // A single read may return fewer bytes, so this fills all 22 bytes unless the stream ends
         // first.
         while(gelesen < puffer.length
               && (anzahl = fileStream.read(puffer, gelesen, puffer.length - gelesen)) > 0) {
            gelesen += anzahl;
         }

         // Test, whether the file begins with a binary DXF header
         boolean isBinary = AcadColors.isBinaryHeader(puffer);

         // The binary reader starts right after the 22 header bytes, so the stream is not reset;
         // the text reader needs the whole file, so it rewinds to the mark.
         if(isBinary) {
            model.setVisible(false);
            reader = new BinaryReader(fileStream);
         } else {
            fileStream.reset();
            reader = new AsciiReader(fileStream);
         }

         // The file has to begin with 0/SECTION and end with 0/EOF
         boolean angefangen = false;

         // Each pass reads one code/value pair; codes other than 0 and 2 at this level are read
         // and dropped.
         while(moreSections) {
            codeGruppe = reader.readGroupCode();
            wert = reader.readValue();

            switch (codeGruppe) {
               case 0:

                  // Section is starting now
                  if(wert.equals("SECTION")) {
                     // Remembers that the next 2 code names a section; a 2 code without a
                     // preceding 0/SECTION is ignored.
                     angefangen = true;                  
                  } else {
                     if(wert.equals("EOF")) {
                        // 0/EOF is the only way out of this loop without an exception.
                        moreSections = false;                        
                     }
                  }
                  break;

               case 2:

                  if(angefangen) {
                     // Cleared first, so only the 2 code right after 0/SECTION dispatches.
                     angefangen = false;
                     // HEADER
                     if(wert.equals("HEADER")) {
                        model.setHeader(
                              HeaderLoader.readHeader(reader)
                              );
                     } else if(wert.equals("TABLES")) {
                        // TABLES
                        model.setLayers(
                              TablesReader.readTables(model, reader)
                              );
                     } else if(wert.equals("BLOCKS")) {
                        // BLOCKS
                        model.setBlocks(
                              EntitiesLoader.readEntities(model, reader)
                              );
                     } else if(wert.equals("ENTITIES")) {
                        model.setEntities(
                              EntitiesReader.readEntities(model, reader)
                              );
                     } else {
                        // All other sections are skipped, but filed so
                        // these unsupported elements can be shown
                        model.addUnsupported(wert + "(Section)");
                        // For example, OBJECTS is filed as "OBJECTS(Section)". skipSection stops
                        // before the section's closing 0 code, which the loop then reads.
                        reader.skipSection();
                     }
                  }               
                  break;
            }
         }

         // These finishing steps run only when 0/EOF was reached without an exception.
         model.release();

         model.removeEmptyLayers();

         model.resetEntities();
      } catch(Exception err) {
         // Any exception while opening or parsing ends the load with a dialog and false; the model
         // keeps whatever was read.
         err.printStackTrace();

         JOptionPane.showMessageDialog(
            null,
            "Error while loading the DXF file:\n\n" + err.toString(),
            "Error (DXFLoader)",
            JOptionPane.ERROR_MESSAGE
            );
         return false;
      } finally {
         try {
            // fileStream may be the ZIP or buffered wrapper; closing it also closes the URL stream
            // beneath.
            if(fileStream != null) {
               fileStream.close();
            }
         } catch (Exception ex) {
            JOptionPane.showMessageDialog(
               null,
               "Error while closing the file(s):\n" + ex.toString(),
               "Error (DXFLoader)",
               JOptionPane.ERROR_MESSAGE
            );
         }
      }

      return true;
   }


   public void setLayersVisible(int layer[]) 
   {
      if(model == null) {
         System.err.println("No model loaded!");
         return;
      }

      model.applyLayerOrder(layer);      
   }


   public void invertAllLayers() 
   {
      if(model == null) {
         System.err.println("No model loaded!");
         return;
      }

      model.resetLayers();      
   }


   public void selectAllLayers() 
   {
      if(model == null) {
         System.err.println("No model loaded!");
         return;
      }

      model.updateLayers();      
   }


   /**
    * Visibility comes from model.isLayerUsed, the same test that getLayerMask uses.
    */
   public boolean isLayerVisible(int i) {
      if(model == null) {
         System.err.println("No model loaded!");
         return false;
      }

      return model.isLayerUsed(i);   
   }


   public BitSet getLayerMask() 
   {
      if(model == null) {
         System.err.println("No model loaded!");
         return null;
      }

      int layerCount = model.getLayerCount();
      // Bit i is set when layer i is used, matching Switch child i built in getSwitch.
      BitSet layerMask = new BitSet(layerCount);

      for(int i = 0; i < layerCount; i++) {
         if(model.isLayerUsed(i)) {
            layerMask.set(i); 
         }
      }

      return layerMask;
   }


   public float[] getViewData() 
   {
      if(model == null) {
         System.err.println("No model loaded!");
         return null;
      }

      return model.getLayerRanges();
   }


   public boolean isPaperSpaceIsUsed() {
      if(model == null) {
         System.err.println("No model loaded!");
         return false;
      }

      return model.isFinished();
   }


   public boolean isShadingPossible() {
      if(model == null) {
         System.err.println("No model loaded!");
         return false;
      }

      return model.hasEntities();
   }


   public boolean isLightNeeded() {
      return false; 
   }


   public DxfModel getModel() {
      // Returns the live model, or null before any loadFile.
      return model;   
   }


   public String getPluginName() {
      return "DXF loader";      
   }


   public String getPluginDescription() {
      return "Loads DXF files";      
   }
}
