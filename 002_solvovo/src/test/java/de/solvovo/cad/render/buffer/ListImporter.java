/*
 * Implements the import interface without reading any file. The constructors store the given mesh
 * buffers, extremes and information list, and the getters hand them back unchanged. Tests can
 * therefore feed fixed geometry to the scene builder and exporters.
 */
package de.solvovo.cad.render.buffer;

import de.solvovo.cad.dex.interfaces.CADImportInterface;
import de.solvovo.cad.progress.ProgressListener;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Test importer handing out the given entities, extremes and model information.
 */
public class ListImporter implements CADImportInterface
{
   private final List entities;
   private final double[][] extremes;
   private final List information;

   public ListImporter(double[][] extremes, List information, MeshBuffer... entities)
   {
      // Copied into a new list, separate from the varargs array. getEntities returns this same
      // list on each call, so changes made through it are seen by later calls.
      this.entities = new ArrayList(Arrays.asList(entities));
      this.extremes = extremes;
      this.information = information;
   }

   public ListImporter(MeshBuffer... entities)
   {
      // No extremes, and an empty information list.
      this(null, new ArrayList(), entities);
   }

   public void importFile(String file, ProgressListener progressListener) { }
   public void importURL(URL fileURL, ProgressListener progressListener) { }
   public List getEntities() { return entities; }
   public Map getLayerMetaData() { return new HashMap(); }
   public double[] getInitialTransformationMatrix() { return null; }
   public boolean isPaperSpaceIsUsed() { return false; }
   public boolean is2D() { return false; }
   public boolean isShadingPossible() { return true; }
   public double[][] getExtremeValues() { return extremes; }
   public float[] getBackGroundColor() { return null; }
   /**
    * Import information, layer metadata and unsupported entities are new empty collections on
    * every call, unlike the stored information list.
    */
   public List getImportInformation() { return new ArrayList(); }
   public List getAdditionalModelInformation() { return information; }
   public List getUnsupportedEntities() { return new ArrayList(); }
   public double[][] getViewPort() { return null; }
   public String[] getFileFilter() { return new String[] {".test", "Test"}; }
   public String getToolName() { return "Test importer"; }
   public String getToolDescription() { return "Hands out fixed entities"; }
   public String getToolVersion() { return "1"; }
}
