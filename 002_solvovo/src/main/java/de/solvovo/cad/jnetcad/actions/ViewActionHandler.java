/*
 * Turns view command strings into preset camera rotations and view operations on a ViewController.
 * It also shows the ViewMenu popup, which it builds with itself as the argument, when the right
 * mouse button is released over the viewer. The four isometric presets also switch the main frame
 * out of perspective, and any unknown command is logged to the status bar as a warning.
 */
package de.solvovo.cad.jnetcad.actions;

import de.solvovo.cad.jnetcad.gui.JNetCADFrame;
import de.solvovo.cad.jnetcad.gui.menu.ViewMenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class ViewActionHandler implements MouseListener, ActionListener {
	private ViewMenu popupMenu;
	private ViewController view;
	
	public ViewActionHandler(ViewController view) {
		this.view = view;
		
		popupMenu = new ViewMenu(this);
	}
	
	public void actionPerformed(ActionEvent e) {
		String action = e.getActionCommand();
		
		// The commands must match these strings exactly, including case. The three angles are in
		// radians and follow rotateTo's parameter order; the six axis views leave the projection
		// mode unchanged.
		if      (action.equals("Front"))			view.rotateTo( 0.0, 0.0, 0.0);
		else if (action.equals("Back"))				view.rotateTo( 0.0, Math.PI, 0.0);
		else if (action.equals("Left"))				view.rotateTo( 0.0, Math.PI / 2, 0.0);
		else if (action.equals("Right"))			view.rotateTo( 0.0, -Math.PI / 2, 0.0);
		else if (action.equals("Top"))				view.rotateTo( Math.PI / 2, 0.0, 0.0);
		else if (action.equals("Bottom"))			view.rotateTo(-Math.PI / 2, 0.0, 0.0);
		else if (action.equals("ISO-SW")) {
			// All four isometric presets share the same first angle and differ only in the sign of
			// the second angle and in the third angle.
			view.rotateTo(-0.9599310885968813, 4.329780281177466E-17, Math.PI / 4);
			JNetCADFrame.getInstance().setPerspective(false);
		}
		else if (action.equals("ISO-SO")) {
			view.rotateTo(-0.9599310885968813, -4.329780281177466E-17 , -Math.PI / 4);
			JNetCADFrame.getInstance().setPerspective(false);
		}
		else if (action.equals("ISO-NW")) {
			view.rotateTo(-0.9599310885968813, 4.329780281177467E-17 , 2.356194490192345);
			JNetCADFrame.getInstance().setPerspective(false);
		}
		else if (action.equals("ISO-NO")) {
			view.rotateTo(-0.9599310885968813, -4.329780281177467E-17 , -2.356194490192345);
			JNetCADFrame.getInstance().setPerspective(false);
		}
		else if (action.equals("Zoom all"))			view.zoomAll();
		else if (action.equals("Reset transformation"))		view.resetTransformation();
		else JNetCADFrame.getStatusBar().logMessage(
				"Internal warning: Unhandled action command found!",
				"Skipping unhandeled action command: " + action,
				(byte) 1
			);
	}
	
	public void mouseClicked(MouseEvent e) {}
	
	public void mousePressed(MouseEvent e) {}

	public void mouseReleased(MouseEvent e) {		
		// The button is tested on release through the modifier mask; the popup opens at the
		// pointer position relative to the component that received the event.
		if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
			// Resides in the viewer windows, so ...
			popupMenu.show(e.getComponent(), e.getX(), e.getY());
		}
	}

	public void mouseEntered(MouseEvent e) {}

	public void mouseExited(MouseEvent e) {}

}
