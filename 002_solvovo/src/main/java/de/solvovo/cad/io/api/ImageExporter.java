package de.solvovo.cad.io.api;

import de.solvovo.cad.plugin.common.PluginInfo;
import de.solvovo.util.ExtensionFileFilter;

import java.awt.image.BufferedImage;

/**
 * An image exporter plug-in: writes a rendered image to a file.
 */
public interface ImageExporter extends PluginInfo
{
   void writeImage(String filename, BufferedImage image) throws Exception;

   ExtensionFileFilter getFormat();
}
