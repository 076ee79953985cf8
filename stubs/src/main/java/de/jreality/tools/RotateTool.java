// Stand-in for jReality (de.jreality.tools.RotateTool): the tool the JNetCAD viewer panel attaches
// to its content. The software viewer stand-in dispatches no input to tools, so it holds nothing.
package de.jreality.tools;

import de.jreality.scene.tool.Tool;

/**
 * Rotates the component it is attached to by mouse dragging (in the real library).
 */
public class RotateTool implements Tool
{
}
