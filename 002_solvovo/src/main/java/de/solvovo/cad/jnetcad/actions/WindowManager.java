/*
 * Shows each open document's GeometryTreePanel in its own JInternalFrame on a JDesktopPane and
 * keeps a Window menu in step with the frames. addDocument gives each frame a unique title and a
 * cascading start position, and it adds a menu item. Activating a frame records it in activeFrame,
 * passes its panel to the main frame and marks its menu item. Closing a frame disposes its viewer,
 * counts it down and removes its item. getMenu must run before the first addDocument, because
 * onTabChanged uses the menus it creates.
 */
package de.solvovo.cad.jnetcad.actions;

import de.solvovo.cad.jnetcad.gui.JNetCADFrame;
import de.solvovo.cad.jnetcad.gui.title.GeometryTreePanel;
import de.solvovo.util.ImageLoader;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.File;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

public class WindowManager
		extends AbstractViewContainer
		implements InternalFrameListener, ComponentListener {
	
	/**
	 * arrangeFrames accepts these values; any other value is logged and ignored.
	 */
	public final static byte ARRANGE_HORIZONTAL = 0;
	public final static byte ARRANGE_VERTICAL = 1;
	public final static byte ARRANGE_CASCADED = 2;

	/**
	 * New frames start at offsets of 0, 25, and so on up to 150 pixels. The next step, 175, is
	 * over 150, so the offset wraps back to 0.
	 */
	private final byte CASCADE_STEP = 25;
	
	private JDesktopPane desktop = new JDesktopPane();
	/**
	 * The count rises on each open event and falls on each closing event; when it reaches zero,
	 * the main frame's components are disabled and its configuration is cleared.
	 */
	private byte openCount = 0;
	private int cascadeOffset = 0;
	/**
	 * getSelectedPanel, getSelectedTitle and setSelectedTitle read this field, which holds the
	 * last activated frame.
	 */
	private JInternalFrame activeFrame;
	
	private JMenu windowMenu, arrangeMenu;

	
	public WindowManager(JNetCADFrame frame) {
		super(frame);
	}
	
	public void internalFrameActivated(InternalFrameEvent e) {
		activeFrame = (JInternalFrame) e.getSource();
		frame.setConfiguration(getSelectedPanel());
		selectFrame(activeFrame.getTitle());
	}
	
	public void internalFrameDeactivated(InternalFrameEvent e) {}

	/**
	 * The viewer that is disposed belongs to the panel in activeFrame, not necessarily to the
	 * frame named in the event; the menu item is removed by the event frame's title.
	 */
	public void internalFrameClosing(InternalFrameEvent e) {
	    getSelectedPanel().getController().getViewer().disposeViewer();
	    
		openCount--;
		if (openCount == 0) {
			frame.enableComponents(false);
			frame.setConfiguration(null);
		}
		
		
		onTabChanged(((JInternalFrame) e.getSource()).getTitle(), false);
		
		System.gc();
	}
	
	public void internalFrameOpened(InternalFrameEvent e) {
		openCount++;
	}

	
	// UNUSED CALLBACK METHODS
	public void internalFrameClosed(InternalFrameEvent e) {}
	public void internalFrameIconified(InternalFrameEvent e) {}
	public void internalFrameDeiconified(InternalFrameEvent e) {}
	
	public void componentHidden(ComponentEvent e) {}
	public void componentShown(ComponentEvent e) {}
	public void componentResized(ComponentEvent e) {}
	public void componentMoved(ComponentEvent e) {}
	
	@Override
	public void addDocument(GeometryTreePanel document) {
		String defaultTitle;
		
		// An untitled document keeps its placeholder text as the title; a real path is reduced to
		// its file name.
		String title = document.getSceneModel().getFileName();
		if (!title.equals("Untitled ...")) {
			defaultTitle = new File(title).getName();
		} 
		else defaultTitle = title;
		
		int i = 1;
		String suffix = "";
		// Appends a suffix until the title is free. If "part.dxf" and "part.dxf (1)" are already
		// open, the new frame is titled "part.dxf (2)".
		while (hasFrameTitled(defaultTitle.concat(suffix))) {
			suffix = " (" + i + ")";
			++i;
		}
		
		String internalFrameTitle = defaultTitle.concat(suffix);
		
		JInternalFrame f = new JInternalFrame(internalFrameTitle, true, true, true, true);
		f.addInternalFrameListener(this);
		
		f.setBounds(0 + cascadeOffset, 0 + cascadeOffset, 400, 400);
		f.getContentPane().add(document, BorderLayout.CENTER);
		f.addComponentListener(this);
		desktop.add(f);
		
		try {
			// setSelected can be vetoed with an exception; the exception is printed, and the frame
			// is still added and shown.
			f.setSelected(true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		cascadeOffset += CASCADE_STEP;
		if (cascadeOffset > 150) cascadeOffset = 0;
		
		onTabChanged(internalFrameTitle, true);
		
		f.setVisible(true);
	}
	
	private boolean hasFrameTitled(String title) {
		JInternalFrame[] frames = desktop.getAllFrames();
		for (int i = 0; i < frames.length; i++) if (frames[i].getTitle().equals(title)) return true;
		return false;
	}
	
	@Override
	public GeometryTreePanel getSelectedPanel() {
		// The panel is the first component that addDocument placed in the content pane.
		if (activeFrame != null) return (GeometryTreePanel) activeFrame.getContentPane().getComponent(0);
		else return null;
	}
	
	/**
	 * Horizontal gives side-by-side columns of equal width; with a desktop 900 wide and three
	 * frames, each frame is 300 wide at x = 0, 300 and 600. Vertical gives stacked rows in the
	 * same way. Cascaded with four frames starts at (75, 75), sizes each frame to the desktop
	 * minus 75, and steps back through 50 and 25 to 0.
	 */
	public void arrangeFrames(byte arrangement) {
		int width = 0, height = 0;
		int dx = 0, dy = 0;
		int xStart = 0, yStart = 0;
		
		if (arrangement == ARRANGE_HORIZONTAL) {
			width = desktop.getWidth() / desktop.getAllFrames().length;
			height = desktop.getHeight();
			dx = width;
			dy = 0;
		}
		else if (arrangement == ARRANGE_VERTICAL) {
			width = desktop.getWidth();
			height = desktop.getHeight() / desktop.getAllFrames().length;
			dx = 0;
			dy = height;
		}
		else if (arrangement == ARRANGE_CASCADED) {
			// The front frame (listed first) sits lowest, so every title bar behind it shows.
			xStart = yStart = 25 * (desktop.getAllFrames().length - 1);
			width = desktop.getWidth() - xStart;
			height = desktop.getHeight() - yStart;
			dx = -25;
			dy = -25;
		}
		else {
			JNetCADFrame.getStatusBar().logMessage(
					"Internal error: Unsupported frame arrangement given!",
					"Unsupported internal frame arrangement given: " + arrangement,
					(byte) 2
				);
			// Level byte 2 marks this status message as an error; the frames are left where they
			// were.
			return;
		}
		
		// Frame i in getAllFrames order gets the i-th position.
		JInternalFrame[] frames = desktop.getAllFrames();
		for (int i = 0; i < frames.length; i++) {
			frames[i].setSize(width, height);
			frames[i].setLocation(xStart + i * dx, yStart + i * dy);
		}
	}
	
	@Override
	public void setRenderMode(int mode) {
		// The same mode is passed to every open frame's viewer.
		JInternalFrame[] frames = desktop.getAllFrames();
		for (int i = 0; i < frames.length; i++) {
			((GeometryTreePanel) frames[i].getContentPane().getComponent(0)).getController().getViewer().selectViewer(mode);
		}
	}
	
	@Override
	public Component getComponent() {
		return desktop;
	}
	
	@Override
	public void setSelectedTitle(String title) {
		// There must be an active frame. The old menu item is removed and a new one is appended at
		// the end of the menu, so the item's position can change.
		String oldTitle = activeFrame.getTitle();
		activeFrame.setTitle(title);
		onTabChanged(oldTitle, false);
		onTabChanged(title, true);
		markMenuSelection(title);
	}
	
	@Override
	public String getSelectedTitle() {
		return activeFrame.getTitle();
	}
	
	public void selectFrame(String frameTitle) {
		// Every desktop frame, iconified ones included, is checked. Only the first match is
		// selected, but the menu mark is set either way.
		Component[] menuItems = desktop.getAllFrames();
		for (int i = 0; i < menuItems.length; i++) {
			if (((JInternalFrame) menuItems[i]).getTitle().equals(frameTitle)) {
				try {
					((JInternalFrame) menuItems[i]).setSelected(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
		
		markMenuSelection(frameTitle);
	}
	
	@Override
	public GeometryTreePanel[] getAllPanels() {
		// The panels are returned in getAllFrames order.
		JInternalFrame[] frames = desktop.getAllFrames();
		GeometryTreePanel[] panels = new GeometryTreePanel[frames.length];
		for (int i = 0; i < frames.length; i++) {
			panels[i] = (GeometryTreePanel) frames[i].getContentPane().getComponent(0);
		}
		return panels;
	}
	
	@Override
	public JMenu getMenu() {
		// Each call builds new menus and replaces both fields. The arrange submenu starts disabled
		// until enough windows are listed.
		arrangeMenu = new JMenu("Arrange windows");
		arrangeMenu.setEnabled(false);
		
		 JMenuItem item = new JMenuItem("Arrange horizontally", ImageLoader.loadImage("de/solvovo/cad/images/13x14-tile_horizontally.gif"));
		 item.addActionListener(new ActionListener() {
		 	public void actionPerformed(ActionEvent e) {
		 		arrangeFrames(ARRANGE_HORIZONTAL);
		 	}
		 });
		 arrangeMenu.add(item);
		 item = new JMenuItem("Arrange vertically", ImageLoader.loadImage("de/solvovo/cad/images/13x14-tile_vertically.gif"));
		 item.addActionListener(new ActionListener() {
		 	public void actionPerformed(ActionEvent e) {
		 		arrangeFrames(ARRANGE_VERTICAL);
		 	}
		 });
		 arrangeMenu.add(item);
		 item = new JMenuItem("Arrange cascaded", ImageLoader.loadImage("de/solvovo/cad/images/13x14-tile_cascaded.gif"));
		 item.addActionListener(new ActionListener() {
		 	public void actionPerformed(ActionEvent e) {
		 		arrangeFrames(ARRANGE_CASCADED);
		 	}
		 });
		 arrangeMenu.add(item);
				 
		windowMenu = new JMenu("Window");
		windowMenu.add(arrangeMenu);
		
		return windowMenu;
	}
	
	@Override
	public void onTabChanged(String title, boolean open) {
		if (!open) {
			// Remove tab item
			Component[] comps = windowMenu.getMenuComponents();
			for (int i = 0; i < comps.length; i++) {
				if (((JMenuItem) comps[i]).getText().equals(title)) {
					windowMenu.remove(comps[i]);
					break;
				}
			}
		} else {
			// Add tab item
			JMenuItem item = new JMenuItem(title);
			// The prefix has 16 characters, so substring(16) in the listener recovers the exact
			// title, spaces included.
			item.setActionCommand("MENUITEM_WINDOW_" + title);
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent actionEvent) {
					selectFrame(actionEvent.getActionCommand().substring(16));
				}
			});
			windowMenu.add(item);
		}
		// The arrange submenu itself is one component, so three or more components means at least
		// two windows are listed.
		arrangeMenu.setEnabled(windowMenu.getMenuComponentCount() >= 3);
	}
	
	/**
	 * Sets the checkbox icon on each item whose text equals the title and clears the icon on all
	 * others, so at most one title appears checked.
	 */
	private void markMenuSelection(String frameTitle) {
		Component[] menuItems = windowMenu.getMenuComponents();
		for (int i = 0; i < menuItems.length; i++) {
			if (menuItems[i] instanceof JMenuItem) {
				JMenuItem item = (JMenuItem) menuItems[i];
				if (item.getText().equals(frameTitle))
					item.setIcon(ImageLoader.loadImage("de/solvovo/cad/images/16x16-stock_form-checkbox.png"));
				else item.setIcon(null);
			}
		}
	}
}
