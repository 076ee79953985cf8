/*
 * Builds a ViewerPanel on the given scene graph component and forwards view requests to it. A
 * ViewActionHandler is registered on the panel's viewing component, so mouse releases there reach
 * the popup menu. Several accessors map to viewer properties under other names: grid visibility
 * and camera lock read and write faces shown, smooth shading and perspective use smooth shading,
 * and antialiasing and animation use orthographic mode.
 */
package de.solvovo.cad.jnetcad.actions;

import de.jreality.scene.SceneGraphComponent;
import de.solvovo.cad.jnetcad.drawing.DrawingInfo;
import de.solvovo.cad.jnetcad.viewer.ViewerPanel;
import de.solvovo.cad.jnetcad.gui.title.GeometryTreePanel;

import java.util.Map;

public class ViewController {
	private ViewerPanel viewer;
	private DrawingInfo document;
	
	/**
	 * The viewer must exist before the listener is added, because the handler attaches to the
	 * viewer's viewing component.
	 */
	public ViewController(GeometryTreePanel treePanel, DrawingInfo document, SceneGraphComponent struct) {
		this.document = document;
		
		// Create view
		viewer = new ViewerPanel(struct);
		
		// Register view listeners
		viewer.getViewingComponent().addMouseListener(new ViewActionHandler(this));
	}
	
	public ViewerPanel getViewer() {
		return viewer;
	}
	
	public void setGridVisible(boolean visible) {
		viewer.setFacesShown(visible);
	}
	
	public void setSmoothShading(boolean smoothShading) {
		viewer.setSmoothShading(smoothShading);
	}
	
	public boolean isCameraLocked() {
		return viewer.isFacesShown();
	}
	
	public boolean isPerspective() {
		return viewer.isSmoothShading();
	}

	public void onDragged(int x, int y) {
	}

	public void rotateTo(double azimuth, double altitude, double roll) {
		viewer.rotate(azimuth, altitude, roll);
	}

	public void onMoved(int x, int y) {
	}

	public void onWheel(int x, int y) {
	}

	public void zoomAll() {
		viewer.encompassContent();
	}
	
	public void resetTransformation() {
		viewer.resetTransformation();
	}
	
	public void setAntialiased(boolean antialiased) {
		viewer.setOrthographic(antialiased);
	}
	
	public boolean isAnimating() {
		return viewer.isOrthographic();
	}
	
	public void setTransform(double[] matrix) {
		viewer.applyMatrix(matrix);
	}
	
	public DrawingInfo getDocument() {
		return document;
	}
	
	public Map getSettings() {
		return viewer.getVisibilityMap();
	}
	
	public void applySettings(Map settings) {
		viewer.setVisibilityMap(settings);
	}
	
	/**
	 * Reads each setting and writes it straight back: first the visibility map, then faces shown,
	 * smooth shading and orthographic mode, each through the accessor pairs described above.
	 */
	public void saveState() {
		applySettings(getSettings());
		
		setGridVisible(isCameraLocked());
		setSmoothShading(isPerspective());
		setAntialiased(isAnimating());
	}
	
	/**
	 * This returns true when the viewer holds geometry.
	 */
	public boolean isLocked() {
		return viewer.hasGeometry();
	}
	
}
