package de.solvovo.cad.jnetcad.gui.dialog;

import de.solvovo.cad.jnetcad.gui.title.TitledInfoPanel;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Put detailed information into a dialog.
 * When an error occurs, then the calling program can create this dialog
 * and add the occurred exception object. The dialog is an simple info
 * window with a more button. When the more button is clicked, a textfield
 * appears and gives information about the exception, its stack trace.
 * You also are able to pass Strings to this dialog and not only
 * Exceptions. Then the text is displayed directly without stack trace.
 *
 */
public class DetailDialog
extends JDialog
implements ActionListener
{
	private static final long serialVersionUID = 9;

    /** Should the exception's detail message be displayed? */
    private boolean isException;

    /** The overview message, which sounds friendly for the user. */
    private String message;

    /** The details - either a stack trace or a message. */
    private String detailText;

    /** The more button, which is stored in a member to change its text. */
    private JButton moreButton;

    /** Is the detail panel expanded? */
    private boolean expanded;


    /**
     * details must be an Exception, which shows a stack trace, or a String, which is shown as is.
     * Any other type fails the String cast.
     */
    public DetailDialog(JFrame parent, String title, String message, Object details)
    {
        super(parent, true);

        if (details instanceof Exception)
        {
            isException = true;
            StringWriter writer = new StringWriter();
            ((Exception) details).printStackTrace(new PrintWriter(writer));
            // The full stack trace is captured as text for the text area.
            detailText = writer.toString();         
        }
        else
        {
            isException = false;
            detailText = (String) details;
        }

        this.message = message;
        expanded = false;

        setResizable(false);
        setTitle(title);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        buildLayout();
        pack();
        setLocationRelativeTo(parent);
    }


    /**
     * Builds the layout.
     */
    private void buildLayout()
    {
        // OK button
        JButton okButton = new JButton("OK");
        okButton.addActionListener(this);

        // More button
        moreButton = new JButton("More");
        // The action command is the button text, which toggles between "More" and "Less".
        // actionPerformed compares against the current text, so both states match.
        moreButton.addActionListener(this);

        // button panel
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.add(okButton);
        buttonPanel.add(moreButton);

        // titled info panel
        TitledInfoPanel infoPanel = new TitledInfoPanel("Detailed information",
            message,
            de.solvovo.util.ImageLoader.loadImage("de/solvovo/cad/images/33x55-lights.gif"),
            true);

        // build layout
        Container c = getContentPane();
        c.setLayout(new GridBagLayout());

        // The dialog starts with rows 0 and 1 only. Expanding adds row 2.
        c.add(infoPanel,    new GridBagConstraints(0, 0, 1, 1,
            0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 0, 0),
            0, 0));
        c.add(buttonPanel, new GridBagConstraints(0, 1, 1, 1,
            0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(10, 0, 10, 0),
            0, 0));
    }


    /**
     * Implementation of the <code>ActionListener</code> interface to listen
     * to button clicks.
     * @param e  ActionEvent object granted by the button.
     */
    public void actionPerformed(ActionEvent e)
    {
        // OK closes the dialog whether or not it is expanded.
        if (e.getActionCommand().equals("OK"))
        {
            dispose();
        }
        else if (e.getActionCommand().equals(moreButton.getText()))
        {

            // if the detailed panel isn't expanded, change label and expand it
            if (!expanded)
            {
                // change label of the more button
                moreButton.setText("Less");

                // create detail info : text area
                JTextArea textArea = new JTextArea(detailText);
                // Stack traces use a monospaced font without wrapping, so their lines stay
                // aligned. Plain messages wrap at word boundaries, since setWrapStyleWord only
                // acts when wrapping is on.
                if (isException)
                {
                    textArea.setFont(new Font("monospaced", Font.PLAIN, 11));
                    textArea.setLineWrap(false);                    
                }
                else
                {
                    textArea.setLineWrap(true);
                }

                textArea.setWrapStyleWord(true);
                textArea.setEditable(false);

                // create scrollPane to put textArea into
                JScrollPane scrollPane = new JScrollPane(textArea);
                scrollPane.setPreferredSize(new Dimension(320, 160));
                // The scroll pane is the third content child, index 2, which the collapse branch
                // removes by index. No other child may be added to the content pane. gridwidth 2
                // spans the single column.
                getContentPane().add(scrollPane, new GridBagConstraints(0, 2, 2, 1,
                    0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                    new Insets(0, 15, 15, 15),
                    0, 0));
                // pack grows the dialog to fit the new area even though the user cannot resize it.
                pack();
            }
            // if already expanded, change label and compact the panel again
            else
            {
                // change label
                moreButton.setText("More");
                // remove expandable components
                getContentPane().remove(2);
                pack();
            }

            // This flips after the branch has run, so the next click takes the other branch.
            expanded = !expanded;
            validate();
        }
    }


    /**
     * Shows an DetailDialog.
     * A convenience method to display the DetailDialog without explicitly create an
     * instance of the <code>DetailDialog</code> class.
     * @param parent  The parent frame to show the dialog centered on.
     */
    public static void showDetailDialog(JFrame parent, String title, String message, Object details)
    {
        // This returns only after the modal dialog has closed.
        new DetailDialog(parent, title, message, details).setVisible(true);
    }
}
