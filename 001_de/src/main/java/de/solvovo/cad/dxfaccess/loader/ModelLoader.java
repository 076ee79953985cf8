package de.solvovo.cad.dxfaccess.loader;

import java.net.URL;
import java.util.BitSet;

import javax.media.j3d.Switch;
import javax.swing.filechooser.FileFilter;

/**
 * Interface for loaders
 */
public interface ModelLoader {
   public FileFilter getFileFilter();
   
   public boolean isExtensionSupported(String ext);
   
   public void setAppletMode(boolean b);
   
   public float getInitialScale();

   /**
    * Returns the initial view position
    */
   public float[] getInitialTranslation();
   
   public String getLayerName(int index);

   /**
    * May be null when no messages were collected.
    */
   public String getLoadInfos();
   
   public String getModelInfo(String header);

   public int getLayerCount();
   
   /**
    * Child i holds layer i, matching bit i of getLayerMask.
    */
   public Switch getSwitch(boolean filled, boolean paperSpace);
   
   /**
    * Loads a model
    */
   public boolean loadFile( URL fileName );
   
   /**
    * Sets the visible layers
    */
   public void setLayersVisible(int layer[]);

   /**
    * Inverts the visibility of all layers
    */
   public void invertAllLayers();

   /**
    * All layers to set visible
    */
   public void selectAllLayers();   

   /**
    * Shows, whether the layer is visible
    */
   public boolean isLayerVisible(int i);
   
   /**
    * Returns a bitmask that indicates the visibility of the layer
    */
   public BitSet getLayerMask();
   
   /**
    * Returns the view data
    */
   public float[] getViewData();
   
   /**
    * Shows whether paper space is used
    */
   public boolean isPaperSpaceIsUsed();
   
   /**
    * Shows whether the shading technology can be applied
    */
   public boolean isShadingPossible();

   /**
    * Indicates whether an external light source must be used
    */
   public boolean isLightNeeded();
   
   /*
    * Returns the name of the loader
    */
   public String getPluginName();

   /*
    * Returns a description of the loader
    */
   public String getPluginDescription(); 
}
