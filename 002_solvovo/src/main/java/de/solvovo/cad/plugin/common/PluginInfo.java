package de.solvovo.cad.plugin.common;

/**
 * What every im- and exporter plug-in tells about itself (shown in the about dialog).
 */
public interface PluginInfo
{
   String getToolName();

   String getToolDescription();

   String getToolVersion();
}
