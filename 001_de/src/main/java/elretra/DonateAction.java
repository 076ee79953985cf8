/*
 * Menu action that opens a small internal frame with a donation request. The frame also holds the
 * shared DonateButton when one was supplied.
 */
package elretra;

import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;

import javax.swing.AbstractAction;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class DonateAction extends AbstractAction {
    private final JDesktopPane desktop;
    private final DonateButton donateButton;

    /**
     * donateButton may be null, and the panel then shows only the text.
     */
    public DonateAction(JDesktopPane desktop, DonateButton donateButton) {
        super("Donate");
        this.desktop = desktop;
        this.donateButton = donateButton;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Create a new internal frame.
        JInternalFrame disclaimerFrame = new JInternalFrame("Donate", true, true, true, true);
        // Same frame setup as the disclaimer action, with height 100 for the shorter text.
        disclaimerFrame.addPropertyChangeListener(new HousekeepingFrameListener(disclaimerFrame));

        // Add components to the internal frame.
        disclaimerFrame.add(new DonatePanel());

        // Size and display the internal frame.
        disclaimerFrame.reshape(110, 160, 380, 100);
        disclaimerFrame.setVisible(true);

        // Add the internal frame to the application's JDesktopPane container.
        desktop.add(disclaimerFrame);

        // Select the new internal frame.
        try { disclaimerFrame.setSelected(true); } catch (PropertyVetoException pve) { }
    }

    private class DonatePanel extends JPanel {

        public DonatePanel() {
            init();
        }

        private void init() {
        	JTextArea area = new JTextArea();
        	area.setEditable(false);
        	// Matching the panel background makes the read-only text area look like a plain label.
        	area.setBackground(getBackground());
        	area.setText("If you find this software useful,\n"
        			+ "please consider making a donation.\n"
        			+ "Even one dollar is a help.\n");
        	add(area);
            // The same button instance is reused by every panel. Because a Swing component has a
            // single parent, opening a new frame moves the button out of any earlier Donate frame.
            if (donateButton != null) add(donateButton);
        }
    }
}
