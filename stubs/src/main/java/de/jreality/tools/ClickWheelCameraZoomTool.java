// Stand-in for jReality (de.jreality.tools.ClickWheelCameraZoomTool): the tool the JNetCAD viewer
// panel attaches to its content. The software viewer stand-in dispatches no input to tools, so it
// holds nothing.
package de.jreality.tools;

import de.jreality.scene.tool.Tool;

/**
 * Zooms the camera with the mouse wheel (in the real library).
 */
public class ClickWheelCameraZoomTool implements Tool
{
}
