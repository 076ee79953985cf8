package de.solvovo.cad.jnetcad.gui.widget;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.HashMap;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

/**
 * TableCellEditor which encapsulates other cellEditors for rows.
 */
public class RowCellEditor
implements TableCellEditor
{
    /** Association of TableCellEditors to rows. */
    private HashMap editorsByRow;

    /**
     * The table is used only to find the row an event refers to.
     */
    private JTable table;
    private TableCellEditor defaultEditor;
    /**
     * activeEditor is null until selectEditor has run through isCellEditable or shouldSelectCell.
     * Every delegating method below needs it set, so JTable must ask one of those two first.
     */
    private TableCellEditor activeEditor;


    /**
     * Constructs a RowCellEditor.
     * Needs the table to get the selected row.
     * @param  table   The table to get the rows from.
     */
    public RowCellEditor(JTable table)
    {
        this.table = table;
        this.editorsByRow = new HashMap();
        // This plain text field editor serves every row without a registered editor.
        this.defaultEditor = new DefaultCellEditor(new JTextField());
    }


    /**
     * Sets the TableCellEditor to the row.
     * @param  row     Number of row where the editor should be in use.
     * @param  editor  The TableCellEditor which should be used in the
     *                 given row.
     */
    public void setEditorForRow(int row, TableCellEditor editor)
    {
        // Rows are keyed by the boxed index, so a second call for the same row replaces the
        // earlier editor.
        editorsByRow.put(new Integer(row), editor);
    }


    /**
     * Get the TableCellEditor used by the given row.
     * @param  row     Number of row.
     * @return Returns the TableCellEditor for the row or null if no
     *                 cellEditor was set for it.
     */
    public TableCellEditor getEditorForRow(int row)
    {
        // This returns the editor exactly as registered and never falls back to the default
        // editor.
        return (TableCellEditor) editorsByRow.get(new Integer(row));
    }


    /**
     * Let's the activeEditor get the TableCellEditorComponent and
     * returns it to the JTable. This method is called by the JTable.
     */
    public Component getTableCellEditorComponent(JTable table, Object value,
    boolean isSelected,
    int row, int column)
    {
        return activeEditor.getTableCellEditorComponent(table,
                value, isSelected, row, column);
    }


    /**
     * Asks the activeEditor for its value.
     * @return Returns any data the activeEditor returns.
     */
    public Object getCellEditorValue()
    {
        return activeEditor.getCellEditorValue();
    }


    /**
     * Tells the activeEditor that it should stop editing.
     * Returns what the activeEditor returns. (See {@link
     * javax.swing.CellEditor#stopCellEditing CellEditor.stopCellEditing}.)
     * @return Returns true if successful.
     */
    public boolean stopCellEditing()
    {
        return activeEditor.stopCellEditing();
    }


    /**
     * Tells the activeEditor to cancel editing.
     */
    public void cancelCellEditing()
    {
        activeEditor.cancelCellEditing();
    }


    /**
     * Is the cell editable for the given EventObject?
     * @return Returns true if the activeEditor answered with true.
     */
    public boolean isCellEditable(EventObject anEvent)
    {
        // A mouse event chooses the row under the pointer. Any other event, such as a key press,
        // falls back to the selection anchor row.
        selectEditor(anEvent instanceof MouseEvent ? (MouseEvent) anEvent : null);
        return activeEditor.isCellEditable(anEvent);
    }


    /* (non-Javadoc)
     * @see javax.swing.CellEditor#addCellEditorListener(javax.swing.event.CellEditorListener)
     */
    public void addCellEditorListener(CellEditorListener l)
    {
        // The listener goes only to the editor active at this moment. A later switch of
        // activeEditor does not carry it over.
        activeEditor.addCellEditorListener(l);
    }


    /* (non-Javadoc)
     * @see javax.swing.CellEditor#removeCellEditorListener(javax.swing.event.CellEditorListener)
     */
    public void removeCellEditorListener(CellEditorListener l)
    {
        activeEditor.removeCellEditorListener(l);
    }


    /* (non-Javadoc)
     * @see javax.swing.CellEditor#shouldSelectCell(java.util.EventObject)
     */
    public boolean shouldSelectCell(EventObject anEvent)
    {
        // This is the same row lookup as isCellEditable, so both decisions use the same editor.
        selectEditor(anEvent instanceof MouseEvent ? (MouseEvent) anEvent : null);
        return activeEditor.shouldSelectCell(anEvent);
    }


    /**
     * Selects the activeEditor which matches the current row in the JTable.
     * @param  anEvent   The MouseEvent used to know on which row the user
     *                   triggered this RowCellEditor, or null to use the
     *                   selection anchor row.
     */
    private void selectEditor(MouseEvent anEvent)
    {
        // Both sources give -1 when there is no row: no anchor, or a point outside all rows. -1
        // normally has no entry, which leads to the default editor.
        int row = (anEvent == null)
        ? table.getSelectionModel().getAnchorSelectionIndex()
        : table.rowAtPoint(anEvent.getPoint());

        // get suitable cellEditor for this row
        activeEditor = (TableCellEditor) editorsByRow.get(new Integer(row));

        // Rows without a registered editor use defaultEditor.
        if (activeEditor == null)
        {
            activeEditor = defaultEditor;
        }
    }
}
