/*
 * Menu action that opens a new internal frame on the desktop, showing a fixed, read-only,
 * word-wrapped disclaimer text.
 */
package elretra;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.Border;

public class DisclaimerAction extends AbstractAction {

	private final JDesktopPane desktop;

	/**
	 * The string passed to the AbstractAction constructor becomes the action's name, which menus
	 * and buttons display.
	 */
	public DisclaimerAction(JDesktopPane desktop) {
		super("Disclaimer");
		this.desktop = desktop;
	}

	/**
	 * Every call builds a fresh frame, so invoking the action repeatedly opens several disclaimer
	 * frames.
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		// Create a new internal frame.
		JInternalFrame disclaimerFrame = new JInternalFrame("Disclaimer", true, true, true, true);
		// The listener is given the frame it watches.
		disclaimerFrame.addPropertyChangeListener(new HousekeepingFrameListener(disclaimerFrame));

		// Add components to the internal frame.
		disclaimerFrame.add(new DisclaimerPanel());

		// Size and display the internal frame.
		disclaimerFrame.reshape(110, 160, 380, 220);
		// JInternalFrame starts hidden, so it must be made visible before it shows on the desktop.
		disclaimerFrame.setVisible(true);

		// Add the internal frame to the application's JDesktopPane container.
		desktop.add(disclaimerFrame);
		
		// Select the new internal frame.
		try { disclaimerFrame.setSelected(true); } catch (PropertyVetoException pve) { }
	}
	
	/**
	 * A 10-row by 30-column text area with a dark gray border, wrapping at word boundaries.
	 */
	private class DisclaimerPanel extends JPanel {
		public DisclaimerPanel() {
			init();
		}
		
		private void init() {
			JTextArea disclaimer = new JTextArea(10,30);
			Border b = BorderFactory.createLineBorder(Color.DARK_GRAY, 2);
			disclaimer.setBorder(b);
			disclaimer.setEditable(false);
			disclaimer.setWrapStyleWord(true);
			disclaimer.setLineWrap(true);
			
			String disclaim = 
					"Application Disclaimer:\n\n"
					+ "The data in this application is believed to be accurate and free from errors.  As always, data should be verified when used for critical applications.\n\n"
					+ "Northwind Labs and all its affiliates assume no liability for damages, injury or lose of life associated with the use of this application.";
			disclaimer.setText(disclaim);
			add(disclaimer);
		}
	}
}
