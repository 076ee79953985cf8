package de.solvovo.cad.jnetcad.gui.dialog;

import de.solvovo.cad.jnetcad.gui.JNetCADFrame;
import de.solvovo.cad.jnetcad.gui.title.TitledInfoPanel;
import de.solvovo.cad.plugin.common.PluginInfo;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;

/**
 * <p>Displays information about the registered plugins.
 */
public class AboutDialog
extends JDialog
implements ActionListener
{
    private static final long serialVersionUID = 12;


    /**
     * <p>Creates a new AboutDialog.
     * <p>The AboutDialog constructor sets up the GUI of this dialog.
     * <p>Normal usage is like:
     * <verbatim>
     *  // create new AboutDialog instance
     *  AboutDialog dialog = new AboutDialog(mainFrame);
     *  // make dialog visible
     *  dialog.setVisible(true);
     * </verbatim>
     * @param  parentFrame  The parent frame of this dialog.
     */
    public AboutDialog(JFrame parentFrame)
    {
        // The dialog is modal, so setVisible(true) blocks the caller until it is closed.
        super(parentFrame, true);

        setResizable(false);
        setTitle("Plugin information");
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        buildLayout();
        // pack runs before setLocationRelativeTo so that centering uses the final dialog size.
        pack();
        setLocationRelativeTo(parentFrame);
    }


    /**
     * Builds the layout.
     */
    private void buildLayout()
    {
        // OK button
    	JButton okButton = new JButton("OK");
    	okButton.addActionListener(this);
        JPanel buttonPanel = new JPanel(new FlowLayout());
        buttonPanel.add(okButton);

        // verbose information
        JTabbedPane verbosePanel = new JTabbedPane();
        // Each tab lists one of the frame's plugin lists. Every element must be a PluginInfo, or
        // the cast in createPluginTable fails.
        JNetCADFrame c = JNetCADFrame.getInstance();
        verbosePanel.addTab("CAD import",   createPluginTable(c.getCADImporter()));
        verbosePanel.addTab("CAD export",   createPluginTable(c.getCADExporter()));
        verbosePanel.addTab("Image export", createPluginTable(c.getImageExporter()));

        // titled info panel
        TitledInfoPanel titledPanel = new TitledInfoPanel("Tool information",
            "Information about all loaded im- and exporter.",
            de.solvovo.util.ImageLoader.loadImage("de/solvovo/cad/images/32x32-dialog-information.png"),
            true);

        // build layout
        Container contentPane = getContentPane();
        contentPane.setLayout(new GridBagLayout());

        // Only this row has horizontal weight, so extra width goes to the title panel.
        contentPane.add(titledPanel, new GridBagConstraints(0, 0, 1, 1,
            1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 0, 0),
            0, 0));
        // weighty 1.0 gives this row all extra height. Because fill is HORIZONTAL, the tab pane
        // itself does not stretch vertically.
        contentPane.add(verbosePanel,  new GridBagConstraints(0, 1, 1, 1,
            0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(10, 10, 0, 10),
            0, 0));
        contentPane.add(buttonPanel, new GridBagConstraints(0, 2, 1, 1,
            0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(10, 0, 10, 0),
            0, 0));
    }


    /**
     * Creates a table with plugin information.
     * @param  pluginArray  ArrayList which stores the loaded plugins.
     * @return Returns a table with plugin information.
     */
    private JScrollPane createPluginTable(ArrayList pluginArray)
    {
        // create table content
        String[][] tableContent = new String[pluginArray.size()][3];

        // An empty plugin list gives a table with a header and no rows.
        for (int i = 0; i < pluginArray.size(); i++)
        {
            PluginInfo pluginInfo = (PluginInfo) pluginArray.get(i);

            // This replaces the preallocated row, so the column order must match the header below:
            // name, description, version.
            tableContent[i] = new String[]
            {
                pluginInfo.getToolName(),
                pluginInfo.getToolDescription(),
                pluginInfo.getToolVersion()
            };
        }

        JTable pluginTable = new JTable(tableContent, new String[] {"Name", "Description", "Version"})
        {
            private static final long serialVersionUID = 13;

            // override the prepareRenderer method to generate tooltips
            @Override
            public java.awt.Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int vColIndex)
            {
                Component  c = super.prepareRenderer(renderer, rowIndex, vColIndex);

                if (c instanceof JComponent)
                {
                    JComponent JC = (JComponent) c;

                    // The tooltip shows the full cell text, which helps when a description is cut
                    // off by its column. The cast holds because every cell was filled with a
                    // String.
                    JC.setToolTipText(
                        (String) getValueAt(rowIndex, vColIndex));
                }

                return c;
            }


            // override isCellEditable to make all cells uneditable
            @Override
            public boolean isCellEditable(int row, int col)
            {
                // The plugin tables are read-only.
                return false;
            }
        };

        // some work with the table
        pluginTable.getColumnModel().getColumn(0).setPreferredWidth(60);
        // These widths of 60, 260 and 20 are only starting points. The table redistributes them to
        // fill its viewport.
        pluginTable.getColumnModel().getColumn(1).setPreferredWidth(260);
        pluginTable.getColumnModel().getColumn(2).setPreferredWidth(20);
        pluginTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Column reordering is off so the columns always stay in the order name, description,
        // version.
        pluginTable.getTableHeader().setReorderingAllowed(false);        
        
        JScrollPane scrollPane = new JScrollPane(pluginTable);
        // This is the same 440x235 viewport size the config dialog uses.
        scrollPane.setPreferredSize(new Dimension(440, 235));
        scrollPane.setBorder(null);
        
        return scrollPane;
    }


    /**
     * Implementation of the <code>ActionListener</code> interface to listen
     * to button clicks.
     * @param  actionEvent  ActionEvent object granted by the button.
     */
    public void actionPerformed(ActionEvent actionEvent)
    {
        // dispose releases the window after hiding it. Once it is closed, the modal setVisible
        // call in the constructor's caller returns.
        setVisible(false);
        dispose();
    }


    /**
     * Shows an AboutDialog.
     * A convenience method to display the AboutDialog without explicitly create
     * an instance of the AboutDialog class.
     * @param parent  The parent frame to show the dialog centered on.
     */
    public static void showAboutDialog(JFrame parent)
    {
        // This returns only after the user has closed the modal dialog.
        new AboutDialog(parent).setVisible(true);
    }
    
}
