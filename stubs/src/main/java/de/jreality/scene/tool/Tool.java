// Stand-in for jReality (de.jreality.scene.tool.Tool): a tool attached to a component.
package de.jreality.scene.tool;

/**
 * A tool attached to a scene graph component (SceneGraphComponent.addTool).
 */
public interface Tool
{
}
