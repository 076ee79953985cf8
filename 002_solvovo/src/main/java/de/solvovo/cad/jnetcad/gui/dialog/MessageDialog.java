package de.solvovo.cad.jnetcad.gui.dialog;

import de.solvovo.cad.jnetcad.gui.title.TitledInfoPanel;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A simple modal message: a titled info panel with header, text and icon, optional details
 * below it and an OK button.
 *
 */
public class MessageDialog
extends JDialog
implements ActionListener
{
	private static final long serialVersionUID = 15;


    /**
     * details is shown as text below the message when it is not null.
     */
    public MessageDialog(JFrame parent, String title, String header, String text, Object details, ImageIcon icon, boolean sideDecorate)
    {
        super(parent, true);

        setResizable(false);
        setTitle(title);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        // OK button
        JButton okButton = new JButton(" OK ");
        okButton.addActionListener(this);

        // button panel
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.add(okButton);

        // build layout
        Container c = getContentPane();
        c.setLayout(new GridBagLayout());

        c.add(new TitledInfoPanel(header, text, icon, sideDecorate), new GridBagConstraints(0, 0, 1, 1,
            1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 0, 0),
            0, 0));

        if (details != null)
        {
            JTextArea textArea = new JTextArea(details.toString());
            textArea.setLineWrap(true);
            textArea.setWrapStyleWord(true);
            textArea.setEditable(false);

            JScrollPane scrollPane = new JScrollPane(textArea);
            scrollPane.setPreferredSize(new Dimension(320, 120));
            c.add(scrollPane, new GridBagConstraints(0, 1, 1, 1,
                0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(10, 15, 0, 15),
                0, 0));
        }

        c.add(buttonPanel, new GridBagConstraints(0, 2, 1, 1,
            0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(10, 0, 10, 0),
            0, 0));

        pack();
        setLocationRelativeTo(parent);
    }


    /**
     * Implementation of the <code>ActionListener</code> interface: OK closes the dialog.
     */
    public void actionPerformed(ActionEvent e)
    {
        setVisible(false);
        dispose();
    }


    /**
     * Shows a MessageDialog.
     * A convenience method to display the MessageDialog without explicitly create an
     * instance of the <code>MessageDialog</code> class.
     * @param parent  The parent frame to show the dialog centered on.
     */
    public static void showSimpleMessage(JFrame parent, String title, String header, String text, Object details, ImageIcon icon, boolean sideDecorate)
    {
        // This returns only after the modal dialog has closed.
        new MessageDialog(parent, title, header, text, details, icon, sideDecorate).setVisible(true);
    }
}
