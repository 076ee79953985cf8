package de.solvovo.cad.jnetcad.gui.dialog;

import de.solvovo.cad.jnetcad.gui.JNetCADFrame;
import de.solvovo.cad.jnetcad.gui.title.TitledInfoPanel;
import de.solvovo.util.ExtensionFileFilter;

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
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.plaf.metal.MetalBorders;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Dialog for display of two-dimensional data.
 * 
 */
public class TableDialog extends JDialog implements ActionListener {
	
	private static final long serialVersionUID = 33;

	/**
	 * Fixed width of the table. The column widths are set by
	 * the size of the table contents; the last column takes
	 * the remaining width.
	 */
	private final int tableWidth = 440;
	
	private JFrame owner;
	private JTable table;
	
	/**
	 * Modal dialog, so showing it blocks the caller until it is closed. data must hold at least
	 * one String[] row, because the column count is read from its first element.
	 */
	public TableDialog(JFrame owner, String title, String description, ImageIcon image, List data, boolean exportButton) {
		super(owner, true);
		
		this.owner = owner;
		
		// set common parameters
		this.setResizable(false);
		this.setTitle(title);
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		// build dialog content and position window
		buildContent(title, description, image, data, exportButton);
		// Packing has to come after buildContent so the size covers the content, and before
		// setLocationRelativeTo so centring uses that size.
		this.pack();
		this.setLocationRelativeTo(owner);
	}

	/**
	 * Build the dialog content;
	 * 
	 * @param title Dialog title
	 * @param description Dialog description
	 * @param image Dialog icon
	 * @param data Dialog contents
	 * @param exportButton whether an export button is shown
	 */
	private void buildContent(String title, String description, ImageIcon image, List data, boolean exportButton) {
		
		// build table model
		int columnCount = ((String[]) data.get(0)).length;
		// The first row sets the column count for every row. An empty list throws here.
		String[][] tableData = new String[data.size()][columnCount];
		String[] tableHeader = null;
		if (columnCount == 1) {
			// one-column table
			tableHeader = new String[] {"Message"};
			for (int i=0; i<data.size(); i++) {
				// Only the first cell of each row is kept in the one-column layout.
				tableData[i] = new String[] {((String[]) data.get(i))[0]};
			}
		} else { // 2 columns
			// two-column table
			tableHeader = new String[] {"Name", "Value"};
			for (int i=0; i<data.size(); i++) {
				tableData[i] = (String[]) data.get(i);
			}
		}

		// create table
		table = new JTable(tableData, tableHeader) {

			private static final long serialVersionUID = 34;

			/**
			 * Used for displaying each cell's
			 * content as a tooltip.
			 */
			public Component prepareRenderer(
					TableCellRenderer renderer, 
					int rowIndex, 
					int vColIndex) {
				// The tooltip repeats the cell text so that content cut off by the fixed column
				// widths can still be read.
				Component c = super.prepareRenderer(renderer, rowIndex, vColIndex);
				if (c instanceof JComponent) {
					JComponent jc = (JComponent) c;
					jc.setToolTipText((String) getValueAt(rowIndex, vColIndex));
				}
				return c;
			}

			/**
			 * Make table contents read-only
			 */
			public boolean isCellEditable(int rowIndex, int vColIndex) {
				return false;
			}

		};
		
		// set common settings
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JTableHeader header = table.getTableHeader();
		header.setReorderingAllowed(false);
		// Only the second column gets the custom header renderer, so one-column tables keep the
		// default header.
		if (columnCount > 1) {
			TableColumnModel tcm = header.getColumnModel();
			TableColumn tc = tcm.getColumn(1);
			tc.setHeaderRenderer(new HeaderRenderer());
		}
		// With auto-resize on, JTable would redistribute the widths set below. Turning it off
		// keeps them, and the scroll pane scrolls sideways when content is wider.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		// workaround for column width:
		// automatically set column width to the
		// width of the cell with the largest content
		for (int i = 0; i < columnCount; i++) {
			TableColumn tc = table.getColumnModel().getColumn(i);
			int width = 0;
			// The width is the widest rendered cell plus the intercell spacing. Header text is not
			// measured.
			for (int row = 0; row < table.getRowCount(); row++) {
				width = Math.max(
						width,
						table.getCellRenderer(row, i).getTableCellRendererComponent(
								table, 
								table.getValueAt(row, i),
								false, 
								false,
								row,
								i).getPreferredSize().width
						+ table.getIntercellSpacing().width);
			}
			// The last column fills whatever is left of tableWidth. For example, with two columns
			// and a first column of 150: 440 - 150 - 3 = 287. One pixel per column plus one is
			// held back. If the content is already wider, its own width is kept.
			if (i == columnCount - 1) {
				int pre = 0;
				for (int j = 0; j < columnCount - 1; j++) {
					pre = pre + table.getColumnModel().getColumn(j).getWidth();
				}
				if (pre + width < tableWidth) {
					width = width + tableWidth - pre - width - (columnCount + 1);
				}
			} else {
				// Columns other than the last get 10 extra pixels of padding.
				width = width + 10;
			}
			// Equal min and max widths pin the column, so later layout cannot change it.
			tc.setMaxWidth(width);
			tc.setMinWidth(width);
		}
		
		// create OK button and maybe an export button
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		// The label text, including the spaces, is also the button's action command that
		// actionPerformed matches. Changing it breaks the handling.
		JButton button = new JButton(" OK ");
		button.addActionListener(this);
		buttonPanel.add(button);
		if (exportButton) {
			button = new JButton(" Export ");
			button.addActionListener(this);
			buttonPanel.add(button);
		}

		// dialog content
		JScrollPane scrollPane = new JScrollPane(table);
		// The width matches tableWidth so that the last-column fill lines up with the visible
		// area.
		scrollPane.setMinimumSize(new Dimension(tableWidth, 235));
		scrollPane.setPreferredSize(new Dimension(tableWidth, 235));
		scrollPane.setBorder(null);
		TitledInfoPanel tip = new TitledInfoPanel(
				title, 
				description, 
				image, 
				true);
		Container cp = this.getContentPane();
		cp.setLayout(new GridBagLayout());
		// Only the info panel has horizontal weight. The table area takes the vertical weight.
		cp.add(tip,
				new GridBagConstraints(
						0, 0, 1, 1,
						1.0, 0,
						GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL,
						new Insets(0, 0, 0, 0),
						0, 0));
		cp.add(scrollPane,
				new GridBagConstraints(
						0, 1, 1, 1,
						0, 1.0,
						GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL,
						new Insets(10, 10, 0, 10),
						0, 0));
		cp.add(buttonPanel,
				new GridBagConstraints(
						0, 2, 1, 1,
						0, 0,
						GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL,
						new Insets(10, 0, 10, 0),
						0, 0));
	}

	/**
	 * Listener on user interactions, i.e. reacts
	 * on the button click on the button labelled
	 * "OK" or "Export".
	 */
	public void actionPerformed(ActionEvent ae) {
		// A JButton's action command defaults to its text, hence the padded strings.
		if (ae.getActionCommand().equals(" OK ")) {

			this.setVisible(false);
			this.dispose();
			
		} else if (ae.getActionCommand().equals(" Export ")) {
			
			// open a file chooser dialog
			PersistentFileChooser pfc = new PersistentFileChooser(owner, 2);
			pfc.setAcceptAllFileFilterUsed(false);
			pfc.addChoosableFileFilter(new ExtensionFileFilter(".log", "Log file"));
			
			// retrive file from chooser
			File file = null;
			// chooseSaveFile returns null when the user cancels, and nothing is written then.
			if ((file = pfc.chooseSaveFile()) == null) {
				// user clicked "Cancel", we quit
				return;
			}

			PrintWriter pw = null;
			try {
				// create file writer
				pw = new PrintWriter(new FileWriter(file));
				
				// write table contents into file
				int rows = table.getRowCount(); 
				int columns = table.getColumnCount();
				for (int i=0; i<rows; i++) {
					// In two-column tables each row becomes one line, "Name: Value".
					pw.print(table.getValueAt(i, 0));
					if (columns == 2) {
						// additionally print value
						pw.println(": " + table.getValueAt(i, 1));
					} else {
						pw.println();
					}
				}
				
			} catch (Exception ex) {
				// On failure the error goes to the status bar and the dialog stays open.
				JNetCADFrame.getStatusBar().logMessage("Error while writing file: " + file.getName(), ex, (byte) 2);
			} finally {
				// Closing flushes the buffered text and runs even after an exception.
				if (pw != null) {
					pw.close();
				}
			}
			
		}
	}

	/**
	 * Convenience method for showing
	 * the dialog window.
	 * 
	 * @param owner
	 * @param title
	 */
	static public void showDialog(JFrame owner, String title, String description, ImageIcon image, List data, boolean exportButton) {
		// Returns only after the modal dialog has been closed.
		TableDialog td = new TableDialog(owner, title, description, image, data, exportButton);
		td.setVisible(true);
	}

	private class HeaderRenderer extends JLabel implements TableCellRenderer {
		private static final long serialVersionUID = 42;
		private Border border;

		public HeaderRenderer() {
			border = new MetalBorders.TableHeaderBorder();
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// The leading spaces shift the header text to the right, away from the label's default
			// leading alignment.
			this.setText("                         " + value.toString());
			this.setBorder(border);
			return this;
		}
	}

}
