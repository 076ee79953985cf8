package de.solvovo.cad.jnetcad.gui.dialog;

import de.solvovo.cad.jnetcad.gui.title.TitledInfoPanel;
import de.solvovo.util.Config;
import de.solvovo.util.ConfigLoader;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * Shows the entries of a configuration file in an editable table.
 * The values are saved when the dialog is closed with OK.
 *
 */
public class ConfigDialog
extends JDialog
implements ActionListener
{
	private static final long serialVersionUID = 6;
    /** Config information store. */
    private Config configStore;

    /** Path of the configuration file on creation time. */
    private String configPath;

    /** Table containing the properties. */
    private JTable table;

    /** Is the config savable? */
    private boolean writable;


    /**
     * The dialog loads the config at construction. It opens even when the file does not exist, but
     * OK then only shows a notice instead of saving.
     */
    public ConfigDialog(JFrame parent, String configName, String configPath)
    {
        super(parent, true);

        this.configPath = configPath;

        // build Config store
        configStore = ConfigLoader.load(this.configPath);
        // The existence check happens once, here. The notice in actionPerformed ties a missing
        // file to WebStart mode.
        writable = new File(this.configPath).exists();

        setResizable(false);
        setTitle("Configuration");
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        buildLayout(configName);
        pack();
        setLocationRelativeTo(parent);
    }


    /**
     * Builds the layout.
     */
    private void buildLayout(String configName)
    {
        // OK button
        JButton okButton = new JButton(" OK ");
        // Both buttons report to actionPerformed, which tells them apart by action command. That
        // command is the button text " OK ", spaces included, so the label and the equals check
        // must stay identical.
        okButton.addActionListener(this);
        
        // Cancel button
        JButton cancelButton = new JButton(" Cancel ");
        cancelButton.addActionListener(this);
        
        // button panel
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        // create table
        table = createConfigTable();        
        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setPreferredSize(new Dimension(440, 235));
        scrollPane.setBorder(null);
        
        // titled info panel
        TitledInfoPanel titledPanel = new TitledInfoPanel(configName,
            "Configuration file: " + configPath,
            de.solvovo.util.ImageLoader.loadImage("de/solvovo/cad/images/48x48-administration.png"),
            true);

        // build layout
        Container c = getContentPane();
        c.setLayout(new GridBagLayout());

        c.add(titledPanel, new GridBagConstraints(0, 0, 1, 1,
            1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 0, 0),
            0, 0));
        // BOTH fill plus weighty 1.0 lets the table take the extra space in both directions.
        c.add(scrollPane,  new GridBagConstraints(0, 1, 1, 1,
            0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(10, 10, 10, 10),
            0, 0));
        c.add(buttonPanel, new GridBagConstraints(0, 2, 1, 1,
            0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 10, 0),
            0, 0));
    }


    /**
     * <p>Returns a table with config information.
     * The configuration information is written into a table through all the
     * entries of the configuration properties.
     * <p>Therefor the configuration entries (key + value) are sorted by
     * their name.
     * @return JTable with the configuration entries.
     */
    private JTable createConfigTable()
    {
        Properties properties = configStore.getProperties();

        // don't proceed on empty properties
        if (properties.size() == 0)
        {
            // An empty table has no rows, so OK copies nothing back into the store.
            return new JTable();
        }

        // add all key+value entries to the 2-row-String-Array
        ArrayList listEntries = new ArrayList();
        Map.Entry entry;

        for (Iterator i = properties.entrySet().iterator(); i.hasNext(); )
        {
            entry = (Map.Entry) i.next();
            // Every key and value in the properties must be a String, or these casts fail.
            listEntries.add(new String[]{(String) entry.getKey(), (String) entry.getValue()});
        }

        // sort entries by name
        sortEntries(listEntries);

        // put entries onto two-dimensional String-Array, necessary for JTable
        final String[][] entries = (String[][]) listEntries.toArray(new String[listEntries.size()][2]);

        // Cell edits go into this table's model. OK reads them back from there, not from the
        // original properties.
        JTable table = new JTable(entries, new String[]{"Name", "Value"})
        {
            private static final long serialVersionUID = 7;


            // override the prepareRenderer method to generate tooltips
            @Override
            public java.awt.Component prepareRenderer(TableCellRenderer renderer,
            int rowIndex, int vColIndex)
            {
                Component c = super.prepareRenderer(renderer, rowIndex, vColIndex);

                if (c instanceof JComponent)
                {
                    JComponent JC = (JComponent)c;

                    JC.setToolTipText((String) getValueAt(rowIndex, vColIndex));
                }

                return c;
            }


            // override isCellEditable to make first cell uneditable
            @Override
            public boolean isCellEditable(int row, int col)
            {
                // Only the Value column is editable. Names stay fixed, so OK writes each value
                // back under its original key.
                return col != 0 ? true : false;
            }
        };

        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getTableHeader().setReorderingAllowed(false);

        // make first column fixed size
        TableColumn column = table.getColumnModel().getColumn(0);
        // Equal minimum and maximum widths pin the name column at 150 pixels. Resizing therefore
        // affects only the value column.
        column.setMaxWidth(150);
        column.setMinWidth(150);

        return table;
    }


    /**
     * Implementation of the <code>ActionListener</code> interface to listen
     * to button clicks.
     * @param  e  ActionEvent object granted by the button.
     */
    public void actionPerformed(ActionEvent e)
    {
        // if OK clicked, save everything
        if (e.getActionCommand().equals(" OK "))
        {
            // stop cell editing so that the values are made persistent too
            if (table.getCellEditor() != null)
            {
                // Text still in an open cell editor is not in the model yet. This commits it
                // before the model is read.
                table.getCellEditor().stopCellEditing();
            }

            // go through table and put every item to the properties structure
            int rowCount = table.getRowCount();
            TableModel model = table.getModel();

            for (int i = 0; i < rowCount; i++)
            {
                // This only sets keys that exist in the table. No key is ever removed from the
                // store here.
                configStore.setProperty((String) model.getValueAt(i, 0), (String) model.getValueAt(i, 1));
            }

            // save modified config data
            if (!writable)
            {
                // The store keeps the edits, but nothing is written to disk.
                String infoMessage =
                "The configuration file can't be written\n" +
                "due to WebStart mode.";

                JOptionPane.showMessageDialog(getParent(), infoMessage,
                    "Information", JOptionPane.INFORMATION_MESSAGE);
            }
            else
            {
                // This writes back to the same path the config was loaded from.
                ConfigLoader.save(configStore, configPath);
            }
        }

        // hide config dialog
        setVisible(false);
        // OK and Cancel both end here. On Cancel nothing was copied, so the table edits are
        // discarded.
        dispose();
    }


    /**
     * Sorts the entries by their name.
     * Performs a bubble sort.
     * @param  list  ArrayList with [i][0] containing the name and
     *               [i][1] containing the value
     */
    private void sortEntries(ArrayList list)
    {
        // The caller must pass a non-empty list, which createConfigTable ensures by returning
        // early on empty properties. Each outer pass moves the largest remaining name to position
        // i.
        for (int i = list.size()-1; i != 0; i--)
        {
            for (int j = 0; j < i; j++)
            {
                // compareTo orders by UTF-16 code units and is case-sensitive, so "Zoom" sorts
                // before "align".
                if (((String[]) list.get(j))[0].compareTo(((String[]) list.get(j+1))[0]) > 0)
                {
                    // This insert-then-remove pair swaps neighbours. For [B, A], add(0, A) gives
                    // [A, B, A], and remove(2) then leaves [A, B].
                    list.add(j, list.get(j+1));
                    list.remove(j+2);
                }
            }
        }
    }


    /**
     * Shows a ConfigDialog.
     * A convenience method to display the ConfigDialog without explicitly create an
     * instance of the ConfigDialog class.
     * @param parent  The parent frame to show the dialog centered on.
     */
    public static void showConfigDialog(JFrame parent, String configName, String configPath)
    {
        // This returns after the modal dialog has closed, by which time any save has already
        // happened.
        new ConfigDialog(parent, configName, configPath).setVisible(true);
    }
}
