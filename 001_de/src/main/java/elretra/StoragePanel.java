package elretra;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * StoragePanel shows a display of storage locations, clipboard operations, and the clipboard contents.
 * <p>Storage tags can be customized from a dialog when storing a scalar.
 * <p>Access to all internal storage locations is handled here.
 * <p>Clipboard operations are also handled here.  This includes copy of scalar value and Magnitude, paste, and clear.
 * <p>Clipboard paste is always to an internal storage location.
 * <p>Printing as a report of stored scalars is handled here, too.
 */
public class StoragePanel extends JPanel
{
    /**
     * Construct an instance of the StoragePanel object.  Includes:
     * <ul><li>Row of label and value entry for each storage location.</li>
     * <li>Row of button controls for storing, clearing, paste, and copy.</li>
     * <li>Clipboard view.</li></ul>
     */
    public StoragePanel()
    {
        GridBagLayout layout = new GridBagLayout();
        setLayout(layout);

        // Nine locations, STO1 to STO9. Other loops use storage.size(), while storeScalar and
        // recallScalar check the 1 to 9 range directly.
        for (int i = 0; i < 9; i++)  // create 9 storage locations
        {
            Scalar s = new Scalar(0.);
            storage.add(s);  // add new scalar to storage locations
            JTextField storageDisplay = new JTextField(50);
            storageDisplay.setEditable(false);
            storageDisplay.setBackground(Color.WHITE);
            storageDisplay.setText(s.getMagnitude() + " " + s.getDescription());
            // Caret at 0 keeps the start of long text in view.
            storageDisplay.setCaretPosition(0);
            storageDisplay.setFont(fDisplay);
            storageDisplays.add(storageDisplay);  // add new display to storage locations
            JButton storageButton = new JButton("STO" + (i + 1) + ": " + blankTag);
            storageButtonColor = storageButton.getBackground();  // save default visual appearance for later use
            storageButton.setBackground(Color.LIGHT_GRAY);
            storageButton.addActionListener(new StorageButtonAction(i));
            storageButtons.add(storageButton);  // add new button to storage locations
            storageButton.setToolTipText(storageDisplay.getText());  // set tool tip
            // The button column has zero weight, so all extra width goes to the display field
            // beside it.
            add(storageButton, new GBC(0, i).setFill(GridBagConstraints.HORIZONTAL)
                    .setAnchor(GridBagConstraints.EAST).setWeight(0., 0.).setInsets(4, 4, 4, 2));
            add(storageDisplay, new GBC(1, i, 9, 1).setFill(GridBagConstraints.HORIZONTAL)
                    .setAnchor(GridBagConstraints.WEST).setWeight(100., 0.).setInsets(4, 0, 4, 2));
        }

        JButton clearAllButton = new JButton("Clear All");
        clearAllButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                for (int i = 0; i < storage.size(); i++)  // reset all 9 storage locations
                {
                    Scalar s = new Scalar(0.);
                    // Removing and re-adding at the same index keeps the list at 9 entries, in the
                    // same order as storageDisplays and storageButtons.
                    storage.remove(i);  // reset storage location data
                    storage.add(i, s);
                    storageDisplays.get(i).setText(s.getMagnitude() + " "
                            + s.getDescription(ElreTraFrame.useAbbr.isSelected()));
                    storageDisplays.get(i).setCaretPosition(0);
                    storageButtons.get(i).setText("STO" + (i + 1) + ": " + blankTag);
                    storageButtons.get(i).setToolTipText(storageDisplays.get(i).getText());
                }
            }
        });

        clearButton.addActionListener(new ClearAction());
        clearButtonColor = clearButton.getBackground();

        copyScalarButton.addActionListener(new CopyScalarAction());
        copyScalarButtonColor = copyScalarButton.getBackground();

        copyMagnitudeButton.addActionListener(new CopyMagnitudeAction());
        copyMagnitudeButtonColor = copyMagnitudeButton.getBackground();

        pasteButton.addActionListener(new PasteAction());
        pasteButtonColor = pasteButton.getBackground();

        printButton.addActionListener(new PrintAction());
        printButton.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(Color.BLACK), BorderFactory.createRaisedBevelBorder()));
        printButton.setForeground(Color.BLUE);

        clipboardView = new JTextArea(10, 5);
        Border b = BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.GRAY, Color.LIGHT_GRAY);
        clipboardView.setBorder(b);
        clipboardView.setWrapStyleWord(true);
        clipboardView.setLineWrap(true);
        clipboardView.setEditable(false);

        // place buttons plus clipboard view at the bottom of the panel
        JPanel actionPanel = new JPanel();
        actionPanel.setLayout(new GridBagLayout());
        actionPanel.add(clearButton, new GBC(0, 0).setFill(GridBagConstraints.HORIZONTAL)
                .setAnchor(GridBagConstraints.EAST).setWeight(100., 100.).setInsets(2));
        actionPanel.add(copyScalarButton, new GBC(1, 0).setFill(GridBagConstraints.HORIZONTAL)
                .setAnchor(GridBagConstraints.EAST).setWeight(100., 100.).setInsets(2));
        actionPanel.add(printButton, new GBC(2, 0).setFill(GridBagConstraints.BOTH)
                .setAnchor(GridBagConstraints.EAST).setWeight(100., 100.).setInsets(2));
        actionPanel.add(clearAllButton, new GBC(0, 1).setFill(GridBagConstraints.HORIZONTAL)
                .setAnchor(GridBagConstraints.EAST).setWeight(100., 100.).setInsets(2));
        actionPanel.add(copyMagnitudeButton, new GBC(1, 1).setFill(GridBagConstraints.HORIZONTAL)
                .setAnchor(GridBagConstraints.EAST).setWeight(100., 100.).setInsets(2));
        actionPanel.add(pasteButton, new GBC(2, 1).setFill(GridBagConstraints.HORIZONTAL)
                .setAnchor(GridBagConstraints.EAST).setWeight(100., 100.).setInsets(2));
        add(actionPanel, new GBC(0, 9, 4, 1).setFill(GridBagConstraints.BOTH)
                .setAnchor(GridBagConstraints.CENTER).setWeight(0., 0.).setInsets(2, 6, 2, 6));
        add(new JLabel("Clipboard View"), new GBC(0, 10, 4, 1).setFill(GridBagConstraints.NONE)
                .setAnchor(GridBagConstraints.CENTER).setWeight(100., 0.).setInsets(4, 6, 0, 6));
        add(clipboardView, new GBC(0, 11, 4, 1).setFill(GridBagConstraints.BOTH)
                .setAnchor(GridBagConstraints.CENTER).setWeight(100., 100.).setInsets(2, 6, 6, 6));

        // separate threaded process to refresh clipboard view
        Runnable r = new ClipboardViewUpdater(clipboardView);
        // Started last, after clipboardView exists and is placed, since the updater is given that
        // text area.
        Thread t = new Thread(r);
        t.start();
    }

    /**
     * Clear button resets the selected storage location.
     */
    private class ClearAction implements ActionListener
    {
        /**
         * Process clear button action.  Active / inactive mode indication toggles here.
         * @param event is ActionEvent with details of this button click.
         */
        public void actionPerformed(ActionEvent event)
        {
            // The four modes (clear, copy scalar, copy magnitude, paste) are mutually exclusive.
            // Pressing an armed mode again disarms it, and pressing any mode disarms the other
            // three.
            clearActive = !clearActive;  // handle toggle: activate and deactivate button

            // always reset other operation buttons when clear is active
            copyScalarActive = false;
            copyScalarButton.setBackground(copyScalarButtonColor);
            copyMagnitudeActive = false;
            copyMagnitudeButton.setBackground(copyMagnitudeButtonColor);
            pasteActive = false;
            pasteButton.setBackground(pasteButtonColor);

            // CYAN storage buttons mean a mode is armed and the next storage click will act on
            // that location.
            if (clearActive)  // clear button active = GREEN; storage buttons highlighted
            {
                clearButton.setBackground(Color.GREEN);
                for (int i = 0; i < storageButtons.size(); i++)
                    storageButtons.get(i).setBackground(Color.CYAN);
            }
            else // reset button appearance back to default
            {
                clearButton.setBackground(clearButtonColor);
                for (int i = 0; i < storageButtons.size(); i++)
                    storageButtons.get(i).setBackground(Color.LIGHT_GRAY);
            }
        }
    }

    /**
     * Copy Scalar button copies the entire scalar display of a storage location to the clipboard.
     */
    private class CopyScalarAction implements ActionListener
    {
        /**
         * Process copy scalar button action.  Active / inactive mode indication toggles here.
         * @param event is ActionEvent with details of this button click.
         */
        public void actionPerformed(ActionEvent event)
        {
            copyScalarActive = !copyScalarActive;  // handle toggle: activate and deactivate button

            // always reset other operation buttons when copy scalar is active
            clearActive = false;
            clearButton.setBackground(clearButtonColor);
            copyMagnitudeActive = false;
            copyMagnitudeButton.setBackground(copyMagnitudeButtonColor);
            pasteActive = false;
            pasteButton.setBackground(pasteButtonColor);

            if (copyScalarActive)  // copy scalar button active = GREEN; storage buttons highlighted
            {
                copyScalarButton.setBackground(Color.GREEN);
                for (int i = 0; i < storageButtons.size(); i++) storageButtons.get(i).setBackground(Color.CYAN);
            }
            else  // reset button appearance back to default
            {
                copyScalarButton.setBackground(copyScalarButtonColor);
                for (int i = 0; i < storageButtons.size(); i++) storageButtons.get(i).setBackground(Color.LIGHT_GRAY);
            }
        }
    }

    /**
     * Copy Magnitude button copies the magnitude of a storage location to the clipboard.
     */
    private class CopyMagnitudeAction implements ActionListener
    {
        /**
         * Process copy magnitude button action.  Active / inactive mode indication toggles here.
         * @param event is ActionEvent with details of this button click.
         */
        public void actionPerformed(ActionEvent event)
        {
            copyMagnitudeActive = !copyMagnitudeActive;  // handle toggle: activate and deactivate button

            // always reset other operation buttons when copy magnitude is active
            clearActive = false;
            clearButton.setBackground(clearButtonColor);
            copyScalarActive = false;
            copyScalarButton.setBackground(copyScalarButtonColor);
            pasteActive = false;
            pasteButton.setBackground(pasteButtonColor);

            if (copyMagnitudeActive)  // copy magnitude button active = GREEN; storage buttons highlighted
            {
                copyMagnitudeButton.setBackground(Color.GREEN);
                for (int i = 0; i < storageButtons.size(); i++) storageButtons.get(i).setBackground(Color.CYAN);
            }
            else  // reset button appearance back to default
            {
                copyMagnitudeButton.setBackground(copyMagnitudeButtonColor);
                for (int i = 0; i < storageButtons.size(); i++) storageButtons.get(i).setBackground(Color.LIGHT_GRAY);
            }
        }
    }

    /**
     * Paste button stores clipboard for later recall to internal storage buttons only.
     */
    private class PasteAction implements ActionListener
    {
        /**
         * Process paste button action.  Active / inactive mode indication toggles here.
         * @param event is ActionEvent with details of this button click.
         */
        public void actionPerformed(ActionEvent event)
        {
            pasteActive = !pasteActive;  // handle toggle: activate and deactivate button

            // always reset other operation buttons when paste is active
            clearActive = false;
            clearButton.setBackground(clearButtonColor);
            copyScalarActive = false;
            copyScalarButton.setBackground(copyScalarButtonColor);
            copyMagnitudeActive = false;
            copyMagnitudeButton.setBackground(copyMagnitudeButtonColor);

            if (pasteActive)  // paste button active = GREEN; storage buttons highlighted
            {
                pasteButton.setBackground(Color.GREEN);
                for (int i = 0; i < storageButtons.size(); i++) storageButtons.get(i).setBackground(Color.CYAN);
            }
            else  // reset button appearance back to default
            {
                pasteButton.setBackground(pasteButtonColor);
                for (int i = 0; i < storageButtons.size(); i++) storageButtons.get(i).setBackground(Color.LIGHT_GRAY);
            }
        }
    }

    /**
     * Storage Button listener action handles all storage operations.
     * <p>Interpretation of this action is contingent on the active clear / copy / paste mode.
     * <p>Paste via button click imports a leading number from the clipboard to storage.
     * <p>Clear button processed here as well.
     * <p>Optional tag is handled here.  Tag can be user defined - or skip.
     */
    private class StorageButtonAction extends AbstractAction
    {
        /**
         * Store the row position for the clicked button.
         * @param i is button row position index, zero to eight.
         */
        public StorageButtonAction(int i)
        {
            buttonIndex = i;
        }

        /**
         * Process the active clear, copy or paste operation when storage button is clicked.
         * @param event is ActionEvent with details of this button click.
         */
        public void actionPerformed(ActionEvent event)
        {
            // storage, storageDisplays and storageButtons are parallel lists. Index i is location
            // STO(i+1), so all three must always be updated at the same index.
            if (clearActive)  // clear this storage location only if selected (storage button = CYAN)
            {
                Scalar s = new Scalar();
                // The existing Scalar object is overwritten in place rather than replaced in the
                // list.
                storage.get(buttonIndex).copyScalar(s);  // reset this storage location data
                storageDisplays.get(buttonIndex).setText(s.getMagnitude() + " " +
                        s.getDescription(ElreTraFrame.useAbbr.isSelected()));
                storageDisplays.get(buttonIndex).setCaretPosition(0);
                storageButtons.get(buttonIndex).setText("STO" + (buttonIndex + 1) + ": " + blankTag);
                storageButtons.get(buttonIndex).setToolTipText(storageDisplays.get(buttonIndex).getText());
            }
            else if (copyScalarActive)  // copy selected display to clipboard
            {
                copyToClipboard(storageDisplays.get(buttonIndex).getText());
            }
            else if (copyMagnitudeActive)  // copy selected magnitude to clipboard
            {
                // Copies only the magnitude text, without the description shown in the display.
                copyToClipboard(storage.get(buttonIndex).getDisplayMagnitude());
            }
            else if (pasteActive)  // paste in the clipboard and create a scalar in this storage location
            {
                String text = pasteFromClipboard();
                // pasteFromClipboard returns null when no leading number is found and "Error"
                // after a clipboard failure. Its own dialog has already been shown for "Error", so
                // only the null case gets a message below.
                if (text != null && text != "Error")  // imported leading number from clipboard
                {
                   double value = Double.parseDouble(text);
                   // Accepted range is 1e-99 <= |value| < 1e100, or exactly zero. For example
                   // 5e-100 and 1e100 are both rejected, and 9.9e99 is stored. NaN and Infinity
                   // fail every comparison, so they land in the error branch.
                   if ((Math.pow(10., -99.) <= Math.abs(value) && Math.abs(value) < Math.pow(10., 100.)) || value == 0.)
                   {
                       // get tag from user - enter tag or no tag
                       String tag = getTagEntry(StoragePanel.this, buttonIndex + 1, "");
                       // Skip or closing the dialog gives null, and then the old tag text stays on
                       // the button. The value below is still stored either way.
                       if (tag != null) storageButtons.get(buttonIndex).setText("STO" + (buttonIndex + 1) + ": "
                                                                                  + tag);
                       Scalar s = new Scalar();
                       value = s.resolveNumber(value, 15);
                       s.setMagnitude(value);
                       storage.get(buttonIndex).copyScalar(s);
                       storageDisplays.get(buttonIndex).setText(s.getDisplayMagnitude() + " " +
                                                                s.getDescription(ElreTraFrame.useAbbr.isSelected()));
                       storageDisplays.get(buttonIndex).setCaretPosition(0);
                       String toolTip = storageDisplays.get(buttonIndex).getText();
                       // Long text is cut to 150 characters plus "...", so a 200-character display
                       // gives a 153-character tool tip.
                       if (toolTip.length() > 150) toolTip = toolTip.substring(0, 150) + "...";  // truncate for display
                       storageButtons.get(buttonIndex).setToolTipText(toolTip);
                   }
                   else
                   {
                       JOptionPane.showMessageDialog(ElreTraFrame.storePanel, "Number is too Large or too " +
                                       "Small to import", "Operation Note", JOptionPane.ERROR_MESSAGE);
                   }
                }
                else if (text == null)
                {
                    JOptionPane.showMessageDialog(ElreTraFrame.storePanel, "No Leading Number Found",
                                                  "Operation Note", JOptionPane.ERROR_MESSAGE);
                }
            }
            // Every storage click is one-shot. Whatever mode was armed is disarmed afterwards, and
            // with no mode armed a click only resets colors.
            clearActive = false;  // ensure clear button operation is inactive
            clearButton.setBackground(clearButtonColor);  // reset clear button appearance to default

            copyScalarActive = false;  // ensure copy button operation is inactive
            copyScalarButton.setBackground(copyScalarButtonColor);  // reset button appearance to default

            copyMagnitudeActive = false;  // ensure copy button operation is inactive
            copyMagnitudeButton.setBackground(copyMagnitudeButtonColor);  // reset button appearance to default

            pasteActive = false;  // ensure paste button operation is inactive
            pasteButton.setBackground(pasteButtonColor);  // reset paste button appearance to default

            for (int i = 0; i < storageButtons.size(); i++)  // reset storage buttons to default appearance
                storageButtons.get(i).setBackground(Color.LIGHT_GRAY);
        }

        private int buttonIndex;
    }

    /**
     * Copy String to external system clipboard as part of Copy operation.
     * @param s is String to copy to clipboard.
     */
    private void copyToClipboard(String s)
    {
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        try
        {
            StringSelection selection = new StringSelection(s);
            // A null owner means no notice is received when another program takes the clipboard.
            clipboard.setContents(selection, null);
        }
        catch (IllegalStateException e)
        {
            // setContents throws IllegalStateException while the system clipboard is unavailable.
            // Nothing is copied in that case.
            JOptionPane.showMessageDialog(ElreTraFrame.storePanel, "Clipboard is Unavailable.  Try It Again",
                    "Operation Note", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Paste String from external system clipboard as part of Paste operation, returns String from external clipboard.
     * @return leading number of clipboard contents or null if none found or "Error" if clipboard problem.
     */
    private String pasteFromClipboard()
    {
        String result = null;
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        DataFlavor flavor = DataFlavor.stringFlavor;
        try
        {
            // Only plain-text content is read. Any other clipboard content leaves result null,
            // which is reported as "No Leading Number Found".
            if (clipboard.isDataFlavorAvailable(flavor))
            {
                try
                {
                    String text = (String)clipboard.getData(flavor);  // get data from global system clipboard
                    int numIndex = 0;
                    // Tries every prefix of up to 50 characters and keeps the longest one that
                    // parses. For "42 m", the prefixes "4", "42" and "42 " parse (parseDouble
                    // trims whitespace) and "42 m" does not, so numIndex ends at 3. A later prefix
                    // can parse even after an earlier one failed, as "3." then "3.5e" then "3.5e2"
                    // shows.
                    for (int i = 1; i < 51 && i <= text.length(); i++)  // search for longest leading number from clpbd
                    {
                        String test = text.substring(0, i);
                        try
                        {
                            Double.parseDouble(test);
                            numIndex = i;  // found longer number
                        }
                        catch (NumberFormatException e) { }
                    }
                    // A match that fills all 50 scanned characters is dropped and gives null, as
                    // the number could run on past the scan window.
                    if (numIndex > 0 && numIndex < 50) result = text.substring(0, numIndex);  // found a number
                }
                catch (UnsupportedFlavorException e)
                {
                    JOptionPane.showMessageDialog(ElreTraFrame.storePanel,
                            "Clipboard Data is incompatible", "Operation Note", JOptionPane.ERROR_MESSAGE);
                    result = "Error";
                }
                catch (IOException e)
                {
                    JOptionPane.showMessageDialog(ElreTraFrame.storePanel,
                            "Unknown Data Transfer Problem.  Try It Again", "Operation Note", JOptionPane.ERROR_MESSAGE);
                    result = "Error";
                }
            }
        }
        catch (IllegalStateException e)
        {
            // isDataFlavorAvailable and getData throw IllegalStateException while another program
            // holds the clipboard.
            JOptionPane.showMessageDialog(ElreTraFrame.storePanel,
                    "Clipboard was busy.  Try It Again", "Operation Note", JOptionPane.ERROR_MESSAGE);
            result = "Error";
        }
        return result;
    }

    /**
     * Store scalar value to internal storage location passed as Scalar in loc, with optional tag.
     * @param s is Scalar of value to be stored.
     * @param loc is internal storage location index value 1 to 9.
     * @param abbr is true if using abbreviated description terms, false if full description is used.
     * @param c is parent component for optional tag dialog entry.
     */
    public void storeScalar(Scalar s, int loc, boolean abbr, Component c)
    {
        storeScalar(s, loc, abbr, "", c);  // empty default tag
    }

    /**
     * Store scalar value to internal storage location passed as Scalar in loc, with optional tag.
     * @param s is Scalar of value to be stored.
     * @param loc is internal storage location index value 1 to 9.
     * @param abbr is true if using abbreviated description terms, false if full description is used.
     * @param tagDefault is default value to be used for optional tag value.
     * @param c is parent component for optional tag dialog entry.
     */
    public void storeScalar(Scalar s, int loc, boolean abbr, String tagDefault, Component c)
    {
        // loc is 1-based (1 to 9). Values outside that range are ignored without any message, and
        // no dialog is shown.
        if (loc > 0 && loc < 10)  // store scalar in range 1 to 9
        {
            String tag = getTagEntry(c, loc, tagDefault);
            if (tag != null) storageButtons.get(loc - 1).setText("STO" + loc + ": " + tag);
            storage.get(loc - 1).copyScalar(s);  // copy display values to this storage location
            // A scalar with an angle is displayed in its angle form. All others show magnitude
            // followed by description.
            if (storage.get(loc - 1).getAngle() == null)
            {
                storageDisplays.get(loc - 1).setText(storage.get(loc - 1).getDisplayMagnitude() + " " +
                                                     storage.get(loc - 1).getDescription(abbr));
            }
            else storageDisplays.get(loc - 1).setText(storage.get(loc - 1).getDisplayAngle());
            storageDisplays.get(loc - 1).setCaretPosition(0);
            String toolTip = storageDisplays.get(loc - 1).getText();
            // Same 150-character cap as for pasted values, e.g. a 200-character display gives a
            // 153-character tool tip.
            if (toolTip.length() > 150) toolTip = toolTip.substring(0, 150) + "...";  // truncate for tool tip display
            storageButtons.get(loc - 1).setToolTipText(toolTip);
        }
    }

    /**
     * Recall scalar value from internal storage location passed as index value loc (1 to 9).
     * @param loc is internal storage location index value 1 to 9 to access scalar from with 0 result if out of range.
     */
    public Scalar recallScalar(int loc)
    {
        Scalar s = new Scalar(0.);

        // Out-of-range loc returns the zero scalar built above. A valid loc fills a new Scalar
        // object, never the stored one itself.
        if (loc > 0 && loc < 10)  // access scalar in range 1 to 9
        {
            s.copyScalar(storage.get(loc - 1));
        }
        return s;
    }

    /**
     * Prompt the user to enter a 4 letter tag (or skip) when a storage location is active.  Start with default tag.
     * <p>Can edit default tag and keep it or enter a new one.  A blank is also fine.
     * @param c is parent component for dialog entry box.
     * @param loc is row location for tag on storage button.
     * @param tagDefault is default storage tag to start tag entry process with.
     * @return final 4 letter tag entry, blank tag if edit field left empty, or null if skipped.
     */
    private String getTagEntry(Component c, int loc, String tagDefault)
    {
        String result = null;

        final TagEntryPanel tagEntry = new TagEntryPanel(loc, tagDefault);
        String[] options = new String[]{"Enter", "Skip"};
        int option = JOptionPane.showOptionDialog(c, tagEntry, "Add Optional Tag", JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, options, 0);

        // Only the first option, "Enter", maps to YES_OPTION. Skip and closing the dialog
        // (CLOSED_OPTION) both leave result null.
        if (option == JOptionPane.YES_OPTION) result = tagEntry.getTag();
        // An emptied field becomes blankTag, so the button keeps its placeholder rather than
        // showing "STOn: " with nothing after it.
        if (result != null && result.equals("")) result = blankTag;  // store blank tag
        return result;
    }

    /**
     * TagEntryPanel provides a 4 letter entry for optional tag for storage location button.
     */
    private class TagEntryPanel extends JPanel
    {
        /**
         * Build tag entry panel with label and entry field: small text box to enter 4 letter tag.
         * @param loc is row location for tag on storage button.
         * @param tagDefault is default storage tag to start tag entry process with.
         */
        public TagEntryPanel(int loc, String tagDefault)
        {
            // The field is not editable, so typing never changes it directly. The key listener
            // below rebuilds the text itself, which is how the 4-character cap is enforced.
            tagField.setEditable(false);
            tagField.setBackground(Color.WHITE);
            // The default is cut to 4 characters, e.g. "LENGTH" shows as "LENG".
            if (tagDefault.length() > 4) tagDefault = tagDefault.substring(0, 4);
            tagField.setText(tagDefault);
            tagField.addKeyListener(new KeyListener()
            {
                public void keyReleased(KeyEvent event) { }

                public void keyPressed(KeyEvent event) { }

                public void keyTyped(KeyEvent event)
                {
                    char c = event.getKeyChar();
                    String t = tagField.getText();

                    // handle editing characters
                    if (c == KeyEvent.VK_BACK_SPACE && t.length() > 0)
                    {
                        tagField.setText(t.substring(0, t.length() - 1));
                    }
                    else if (c == KeyEvent.VK_DELETE)
                    {
                        tagField.setText("");
                    }
                    else if (t.length() < 4)
                    {
                        tagField.setText(t + c);
                    }
                    else
                    {
                        // Already at 4 characters: the typed character is ignored and the text is
                        // held at 4.
                        tagField.setText(t.substring(0, 4));
                    }
                }
            });

            JLabel tagLabel = new JLabel("Enter Tag for STO" + loc + ":");
            add(tagLabel, new GBC(0, 0, 0, 0).setFill(GridBagConstraints.HORIZONTAL)
                          .setAnchor(GridBagConstraints.EAST).setWeight(0., 0.).setInsets(2, 2, 2, 2));
            add(tagField, new GBC(1, 0, 0, 0).setFill(GridBagConstraints.NONE)
                          .setAnchor(GridBagConstraints.WEST).setWeight(0., 0.).setInsets(2, 2, 2, 2));
        }

        /**
         * Get String entry from tag field.
         * @return String from tag field, or blank tag if the field text is null.
         */
        public String getTag()
        {
            String result = blankTag;
            if (tagField.getText() != null) result = tagField.getText();
            return result;
        }

        private JTextField tagField = new JTextField(4);
    }

    /**
     * PrintAction prepares the Storage Panel information for physical print.
     */
    private class PrintAction extends AbstractAction
    {
        /**
         * Construct the print frame and embed print info in it.  This is a non-modal frame.
         * @param event is ActionEvent with details of this button click.
         */
        public void actionPerformed(ActionEvent event)
        {
            String desc = null;
            EnhancedTextArea display = new EnhancedTextArea();
            // display storage tags and values
            for (int i = 0; i < storage.size(); i++)
            {
                // The tag prints at 14 point bold and the value at 12 point normal. The order of
                // these calls decides which text gets which style.
                display.setFontSize(14);
                display.setFontBold();
                display.append(storageButtons.get(i).getText() + " ");
                display.setFontSize(12);
                display.setFontNormal();
                display.append(storageDisplays.get(i).getText());
                display.append("\n\n");
            }
            // position upper left corner of print frame on top of Storage Panel frame
            double x = ElreTraFrame.storageFrame.getLocation().getX() + 15.;
            double y = ElreTraFrame.storageFrame.getLocation().getY() + 35.;
            printFrame = new JInternalFrame("Print Storage Displays", true, true, true, true);
            JPanel printPanel = new PrintPanel(display, desc);
            printFrame.add(printPanel);
            printFrame.reshape((int)x, (int)y, 300, 90);
            printFrame.setVisible(true);
            ElreTraFrame.desktop.add(printFrame);
            try { printFrame.setSelected(true); }  // bring print frame to front of other frames
            catch (PropertyVetoException e) { }
            // Added after setSelected(true), so the frame is already selected when the listener
            // first runs. It closes as soon as another frame takes focus.
            printFrame.addPropertyChangeListener(new frameListener());  // inspect if print frame should be closed
        }

        /**
         * frameListener closes the print frame once it is no longer selected.
         */
        private class frameListener implements PropertyChangeListener
        {
            /**
             * Check if print frame is not selected any longer.  If not, then close it.
             * @param event is PropertyChangeEvent with details of this frame selection.
             */
            public void propertyChange(PropertyChangeEvent event)
            {
                // if this frame (local frame object) is not selected then close frame
                if (!printFrame.isSelected())
                {
                    try
                    {
                        printFrame.setClosed(true);
                    }
                    catch (PropertyVetoException e) { }
                }
            }
        }

        private JInternalFrame printFrame;
    }

    private ArrayList<Scalar> storage = new ArrayList<Scalar>();  // storage locations for 9 values
    private ArrayList<JTextField> storageDisplays = new ArrayList<JTextField>();  // storage values displays
    private Font fDisplay = new Font("SansSerif", Font.PLAIN, 14);
    private ArrayList<JButton> storageButtons = new ArrayList<JButton>();  // storage buttons
    /**
     * Five spaces: used on new and cleared buttons and whenever an entered tag is empty.
     */
    private String blankTag = "     ";  // place holder and default tag
    private Color storageButtonColor;

    private JButton clearButton = new JButton("Clear");
    private Color clearButtonColor;
    private boolean clearActive = false;

    private JButton copyScalarButton = new JButton("Copy Scalar");
    private Color copyScalarButtonColor;
    private boolean copyScalarActive = false;

    private JButton copyMagnitudeButton = new JButton("Copy Magnitude");
    private Color copyMagnitudeButtonColor;
    private boolean copyMagnitudeActive = false;

    private JButton pasteButton = new JButton("Paste");
    private Color pasteButtonColor;
    private boolean pasteActive = false;

    private JButton printButton = new JButton("Print");

    private JTextArea clipboardView;
}
