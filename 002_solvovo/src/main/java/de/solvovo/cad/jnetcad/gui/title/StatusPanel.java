/*
 * Builds the application's status bar: a status label, a field with the latest message, a clear
 * button, a toggle for a collapsible message log, and a memory panel. logMessageAndShow stamps
 * each message with the date and time. It shows the message in the field in a color chosen by its
 * type and prepends a row of icon, text and details to the log table. Double-clicking a log row
 * opens that message's details in a dialog, and clearing empties both the table and the field.
 */
package de.solvovo.cad.jnetcad.gui.title;

import de.solvovo.cad.jnetcad.gui.JNetCADFrame;
import de.solvovo.cad.jnetcad.gui.dialog.DetailDialog;
import de.solvovo.util.ImageLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class StatusPanel extends JPanel {
    private static final long serialVersionUID = 37;
    /**
     * Message types accepted by logMessage and logMessageAndShow; each type picks the row icon and
     * the message field's text color.
     */
    public static final byte INFO = 0;
    public static final byte WARNING = 1;
    public static final byte ERROR = 2;

    private javax.swing.JTextField messageField;
    private javax.swing.JLabel statusLabel;
    private javax.swing.JPanel logPanel;
    /**
     * Tracks whether the log table is shown; it starts false and the toggle button flips it.
     */
    private boolean logVisible;
    private javax.swing.ImageIcon arrowUpIcon;
    private javax.swing.ImageIcon arrowDownIcon;
    private javax.swing.ImageIcon infoIcon =
            ImageLoader.loadImage("de/solvovo/cad/images/16x16-dialog-information.png");
    private javax.swing.ImageIcon warningIcon =
            ImageLoader.loadImage("de/solvovo/cad/images/16x16-dialog-warning.png");
    private javax.swing.ImageIcon errorIcon =
            ImageLoader.loadImage("de/solvovo/cad/images/16x16-dialog-error.png");
    private javax.swing.JButton clearButton;

    private javax.swing.JTable messageTable;
    /**
     * Created by createLogPanel, which the constructor calls first, so the clear button's listener
     * finds it set.
     */
    private MessageTableModel tableModel;


    public StatusPanel() {
        super();

        logVisible = false;
        logPanel = createLogPanel();
        logPanel.setVisible(logVisible);

        // Loaded before the toggle button is built, since the button starts with the up arrow.
        arrowUpIcon = ImageLoader.loadImage("de/solvovo/cad/images/9x6-arrow_up.gif");
        arrowDownIcon = ImageLoader.loadImage("de/solvovo/cad/images/9x6-arrow_down.gif");

        statusLabel = new javax.swing.JLabel();
        statusLabel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        statusLabel.setPreferredSize(new Dimension(100, 20));

        messageField = new javax.swing.JTextField(25);
        messageField.setBackground(java.awt.Color.WHITE);
        messageField.setEditable(false);

        clearButton = new javax.swing.JButton(
                ImageLoader.loadImage("de/solvovo/cad/images/16x16-erase.gif"));
        // Stays disabled until a message is logged; clearing disables it again.
        clearButton.setEnabled(false);
        clearButton.addActionListener(new java.awt.event.ActionListener() {                  // NESTED CLASS

                    public void actionPerformed(java.awt.event.ActionEvent evt) {
                        tableModel.clearRows();
                        messageField.setText("");
                        clearButton.setEnabled(false);
                    } // end method actionPerformed
                } // end nested class
        );

        final javax.swing.JButton logToggleButton = new javax.swing.JButton(arrowUpIcon);
        logToggleButton.addActionListener(new java.awt.event.ActionListener() {              // NESTED CLASS

                    public void actionPerformed(java.awt.event.ActionEvent evt) {
                        // The icon is picked from the state before the flip: while the log is
                        // hidden the button shows the up arrow, and opening the log switches it to
                        // the down arrow.
                        ImageIcon newIcon = logVisible ? arrowUpIcon : arrowDownIcon;
                        logVisible = !logVisible;
                        logToggleButton.setIcon(newIcon);
                        logPanel.setVisible(logVisible);
                    } // end method actionPerformed
                } // end nested class
        );

        JPanel memoPanel = new MemoryPanel();
        memoPanel.setPreferredSize(new Dimension(130, 20));


        JPanel statusContentPanel = new JPanel(new GridBagLayout());
        statusContentPanel.add(statusLabel, new java.awt.GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.VERTICAL,
                new java.awt.Insets(0, 0, 0, 0), 0, 0)); // NOI18N

        // The message field is the only cell with horizontal weight, so it takes all extra width;
        // the other cells keep their preferred width and stretch vertically.
        statusContentPanel.add(messageField, new java.awt.GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.HORIZONTAL,
                new java.awt.Insets(0, 0, 0, 0), 0, 0)); // NOI18N

        statusContentPanel.add(clearButton, new java.awt.GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.VERTICAL,
                new java.awt.Insets(0, 0, 0, 0), 0, 0)); // NOI18N

        statusContentPanel.add(logToggleButton, new java.awt.GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
                new Insets(0, 0, 0, 0), 0, 0)); // NOI18N

        statusContentPanel.add(memoPanel, new java.awt.GridBagConstraints(4, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
                new Insets(0, 0, 0, 0), 0, 0)); // NOI18N

        setLayout(new BorderLayout());
        // The log opens above the status row.
        add(logPanel, BorderLayout.NORTH);
        add(statusContentPanel, BorderLayout.SOUTH);
    } // end constructor StatusPanel

    /**
     * Sets tableModel and messageTable as a side effect, so calling it again replaces the model
     * that logging writes into.
     */
    public JPanel createLogPanel() {
        // Only two columns are named, so the table shows the icon and the message; the third value
        // of each row, the details, is not displayed but is still read through getValueAt.
        tableModel = new MessageTableModel(
                new String[]{
                    "",
                    "Message"
                } // end new String[]
                );
        messageTable = new JTable(tableModel) {
            private static final long serialVersionUID = 41;

            // The column type comes from the value in the top row, so the icon column renders its
            // ImageIcon as an image rather than as text.
            public Class getColumnClass(int col) {
                return getValueAt(0, col).getClass();
            }
        };
        messageTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        messageTable.addMouseListener(new MouseListener() {

            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    // The selected row and the model's columns 1 and 2 give the message text and
                    // its hidden details for the dialog.
                    int row = messageTable.getSelectedRow();
                    TableModel tblMdl = messageTable.getModel();

                    String msgString = (String) tblMdl.getValueAt(row, 1);
                    Object detail = tblMdl.getValueAt(row, 2);

                    DetailDialog.showDetailDialog(JNetCADFrame.getInstance(),
                            "Status message", msgString, detail);
                } // end if
            } // end method mouseClicked

            @Override
            public void mousePressed(MouseEvent e) {
            }

            @Override
            public void mouseReleased(MouseEvent e) {
            }

            @Override
            public void mouseEntered(MouseEvent e) {
            }

            @Override
            public void mouseExited(MouseEvent e) {
            }
        });
        JTableHeader tblHdr = messageTable.getTableHeader();
        tblHdr.setReorderingAllowed(false);
        tblHdr.setPreferredSize(new Dimension(0, 17));
        // The icon column is capped at 40 pixels and cannot be resized, which leaves the message
        // column to take the rest under AUTO_RESIZE_LAST_COLUMN.
        TableColumn tableColumn = messageTable.getColumnModel().getColumn(0);
        tableColumn.setMaxWidth(40);
        tableColumn.setResizable(false);

        JPanel tblPnl = new JPanel(new BorderLayout());
        tblPnl.setPreferredSize(new Dimension(0, 100));
        tblPnl.add(new JScrollPane(messageTable), BorderLayout.CENTER);

        return tblPnl;
    } // end method createLogPanel

    public void setStatusText(String status) {
        // Two leading spaces pad the text inside the label's etched border.
        statusLabel.setText("  " + status);
    } // end method setStatusText

    public void logMessage(String msg, Object details, byte type) {
        logMessageAndShow(msg, details, type, false);
    } // end method logMessage

    public void logMessageAndShow(String msg, Object details, byte type, boolean showDialog) {
        // Prefixes the message with the current time in the pattern year-month-day
        // hours:minutes:seconds, inside brackets.
        Format formatter = new SimpleDateFormat("[yyyy-MM-dd HH:mm:ss]");
        String msgString = formatter.format(new Date()) + " " + msg;

        // The field and the clear button are updated before the type is checked, so an unknown
        // type still shows its message there.
        clearButton.setEnabled(true);
        messageField.setText(msgString);
        if (showDialog) {
            DetailDialog.showDetailDialog(JNetCADFrame.getInstance(), "Status message", msgString, details);
        }

        switch (type) {
            case INFO:
                tableModel.addRow(new Object[]{infoIcon, msgString, details});
                messageField.setForeground(Color.BLACK);
                break;
            case WARNING:
                tableModel.addRow(new Object[]{warningIcon, msgString, details});
                messageField.setForeground(new Color(255, 127, 0));
                break;
            case ERROR:
                tableModel.addRow(new Object[]{errorIcon, msgString, details});
                messageField.setForeground(Color.RED);
                break;
            default:
                // An unknown type logs a second entry of type ERROR through the frame's status
                // bar, naming the message and the bad type; that call uses a known type, so it
                // does not repeat.
                JNetCADFrame.getStatusBar().logMessage("Internal error: "
                        + "Unsupported status message type given!", // NOI18N
                        "Unknown message type given for message: "
                        + msgString + " -> " + type, StatusPanel.ERROR);
        } // end switch (type)
    } // end method logMessageAndShow

    /**
     * Holds log rows as Object arrays of icon, message text and details, with the newest at index
     * 0.
     */
    private class MessageTableModel extends AbstractTableModel {
        private static final long serialVersionUID = 35;

        private String[] columnNames;
        private java.util.ArrayList rows;


        public MessageTableModel(String[] colNames) {
            columnNames = colNames;
            rows = new java.util.ArrayList();
        } // end constructor

        public int getColumnCount() {
            return columnNames.length;
        } // end method getColumnCount

        public int getRowCount() {
            return rows.size();
        } // end method getRowCount

        @Override
        public String getColumnName(int col) {
            return columnNames[col];
        } // end method getColumnName

        public Object getValueAt(int row, int col) {
            // Out-of-range rows give null; column 2, the details, passes this check because it is
            // not greater than the two column names.
            if (row >= rows.size() || col > columnNames.length) {
                return null;
            }
            return ((Object[]) rows.get(row))[col];
        } // end method getValueAt

        public void addRow(Object[] newRow) {
            if (newRow == null) {
                return;
            }
            // Inserting at index 0 keeps the newest message at the top; a null row is ignored.
            rows.add(0, newRow);
            fireTableDataChanged();
        } // end method addRow

        public void clearRows() {
            // Replaces the row list with an empty one and tells the table to refresh all rows.
            rows = new java.util.ArrayList();
            fireTableDataChanged();
        } // end method clearRows
    } // end inner class MessageTableModel
} // end class StatusPanel
