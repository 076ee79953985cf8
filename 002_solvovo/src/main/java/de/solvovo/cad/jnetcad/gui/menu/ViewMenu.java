/*
 * Builds the view popup from two submenus: "View", which holds an "ISO" submenu of four isometric
 * views plus six orthographic views, and "View actions", which holds three zoom items. Every item
 * sends its clicks to the one handler passed in. No action command is set, so Swing uses each
 * item's label text as its command, and renaming a label changes what the handler receives.
 */
package de.solvovo.cad.jnetcad.gui.menu;

import de.solvovo.cad.jnetcad.actions.ViewActionHandler;
import de.solvovo.util.ImageLoader;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Popup menu for view pane: ISO views,
 * TOP, BOTTOM, BACK, LEFT, RIGHT, FRONT views
 * as well as zooms and zoom reset.
 *
 */
public class ViewMenu extends JPopupMenu {
	
	private static final long serialVersionUID = 5;

	private ViewActionHandler handler;
	
	/**
	 * The handler must be assigned before buildMenu runs, because buildMenu reads it for every
	 * item. Assigned later, the items would be wired to null.
	 */
	public ViewMenu(ViewActionHandler _handler) {
		this.handler = _handler;
		buildMenu();
	}

	private void buildMenu() {
		JMenu viewMenu = new JMenu("View");
		JMenu isoMenu = new JMenu("ISO");
		
		JMenuItem iso_SW = new JMenuItem("ISO-SW", ImageLoader.loadImage("de/solvovo/cad/images/16x16-view-iso-sw.gif"));
		iso_SW.addActionListener(handler);
		isoMenu.add(iso_SW);
		
		JMenuItem iso_SO = new JMenuItem("ISO-SO", ImageLoader.loadImage("de/solvovo/cad/images/16x16-view-iso-so.gif"));
		iso_SO.addActionListener(handler);
		isoMenu.add(iso_SO);
		
		JMenuItem iso_NW = new JMenuItem("ISO-NW", ImageLoader.loadImage("de/solvovo/cad/images/16x16-view-iso-nw.gif"));
		iso_NW.addActionListener(handler);
		isoMenu.add(iso_NW);
		
		JMenuItem iso_NO = new JMenuItem("ISO-NO", ImageLoader.loadImage("de/solvovo/cad/images/16x16-view-iso-no.gif"));
		iso_NO.addActionListener(handler);
		isoMenu.add(iso_NO);
		viewMenu.add(isoMenu);
		
		// One variable is reused for all six view items. This works because each item is added to
		// its menu before the variable is reassigned.
		JMenuItem item;
		item = new JMenuItem("Top", ImageLoader.loadImage("de/solvovo/cad/images/16x16-view-top.gif"));
		item.addActionListener(handler);
		viewMenu.add(item);
		item = new JMenuItem("Bottom", ImageLoader.loadImage("de/solvovo/cad/images/16x16-view-bottom.gif"));
		item.addActionListener(handler);
		viewMenu.add(item);
		item = new JMenuItem("Left", ImageLoader.loadImage("de/solvovo/cad/images/16x16-view-left.gif"));
		item.addActionListener(handler);
		viewMenu.add(item);
		item = new JMenuItem("Right", ImageLoader.loadImage("de/solvovo/cad/images/16x16-view-right.gif"));
		item.addActionListener(handler);
		viewMenu.add(item);
		item = new JMenuItem("Front", ImageLoader.loadImage("de/solvovo/cad/images/16x16-view-front.gif"));
		item.addActionListener(handler);
		viewMenu.add(item);
		item = new JMenuItem("Back", ImageLoader.loadImage("de/solvovo/cad/images/16x16-view-back.gif"));
		item.addActionListener(handler);
		viewMenu.add(item);
		add(viewMenu);
		
		JMenu viewZoomMenu = new JMenu("View actions");
		item = new JMenuItem("Window zoom", ImageLoader.loadImage("de/solvovo/cad/images/16x16-stock_zoom-object.png"));
		item.addActionListener(handler);
		// The item still gets the listener, but being disabled it shows greyed out and fires no
		// action until it is enabled.
		item.setEnabled(false);
		viewZoomMenu.add(item);
		item = new JMenuItem("Zoom all", ImageLoader.loadImage("de/solvovo/cad/images/16x16-stock_zoom-optimal.png"));
		item.addActionListener(handler);
		viewZoomMenu.add(item);
		item = new JMenuItem("Reset transformation", ImageLoader.loadImage("de/solvovo/cad/images/16x16-stock_zoom-1.png"));
		item.addActionListener(handler);
		viewZoomMenu.add(item);
		// Submenus appear in the order they are added, so "View" comes above "View actions".
		add(viewZoomMenu);
	}

}
