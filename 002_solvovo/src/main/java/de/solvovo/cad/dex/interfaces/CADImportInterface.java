package de.solvovo.cad.dex.interfaces;

import de.solvovo.cad.plugin.common.PluginInfo;
import de.solvovo.cad.progress.ProgressListener;

import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * An importer plug-in: reads a CAD file and hands its entities (render.buffer.MeshBuffer) to the
 * scene builder. Every implementation has a public no-argument constructor.
 */
public interface CADImportInterface extends PluginInfo
{
   void importFile(String file, ProgressListener progressListener) throws Exception;

   void importURL(URL fileURL, ProgressListener progressListener) throws Exception;

   /** The entities read, a list of render.buffer.MeshBuffer. */
   List getEntities() throws Exception;

   /** Layer name to Boolean (visible). */
   Map getLayerMetaData() throws Exception;

   /** 16 values, row by row. */
   double[] getInitialTransformationMatrix() throws Exception;

   boolean isPaperSpaceIsUsed() throws Exception;

   boolean is2D() throws Exception;

   boolean isShadingPossible() throws Exception;

   /** {{minx, miny, minz}, {maxx, maxy, maxz}} */
   double[][] getExtremeValues() throws Exception;

   float[] getBackGroundColor() throws Exception;

   /** The import log, rows of String[2]. */
   List getImportInformation() throws Exception;

   /** Model information, rows of String[2]. */
   List getAdditionalModelInformation() throws Exception;

   /** Names of the entities that could not be imported. */
   List getUnsupportedEntities() throws Exception;

   double[][] getViewPort() throws Exception;

   /** {";"-separated extensions, description} */
   String[] getFileFilter();
}
