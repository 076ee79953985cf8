package de.solvovo.cad.dex.interfaces;

import de.solvovo.cad.plugin.common.PluginInfo;
import de.solvovo.cad.progress.ProgressListener;
import de.solvovo.cad.scene.ExportScene;

import java.util.List;

/**
 * An exporter plug-in: writes a scene to a file. Every implementation has a public no-argument
 * constructor.
 */
public interface CADExportInterface extends PluginInfo
{
   void exportFile(String filename, ExportScene scene, ProgressListener progressListener) throws Exception;

   /** Messages of the last export, rows of String[1] or String[2]. */
   List getExportInformation() throws Exception;

   /** {";"-separated extensions, description} */
   String[] getFileFilter();
}
