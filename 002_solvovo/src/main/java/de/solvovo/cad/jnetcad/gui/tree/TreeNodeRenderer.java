package de.solvovo.cad.jnetcad.gui.tree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

/**
 * A tree cell renderer showing a folder icon for nodes
 * with children and a leaf icon for the others.
 *
 */
public class TreeNodeRenderer extends JLabel implements TreeCellRenderer {

	private static final long serialVersionUID = 40;

	private ImageIcon folderIcon;

	private ImageIcon leafIcon;

	private Color selectedForeground;

	private Color foreground;

	private Color selectedBackground;

	private Color background;

	private Color selectedBorderColor;

	private boolean selected;

	public TreeNodeRenderer(ImageIcon _folderIcon, ImageIcon _leafIcon) {
		this.folderIcon = _folderIcon;
		this.leafIcon = _leafIcon;
		this.selectedForeground = UIManager.getColor("Tree.selectionForeground");
		this.foreground = UIManager.getColor("Tree.textForeground");
		this.selectedBackground = UIManager.getColor("Tree.selectionBackground");
		this.background = UIManager.getColor("Tree.textBackground");
		this.selectedBorderColor = UIManager.getColor("Tree.selectionBorderColor");
		setOpaque(false);	// background is painted in paintComponent
	}

	/**
	 * Return the label with the corresponding text and icon.
	 */
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		// Access the user object
		DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) value;
		setText(treeNode.getUserObject().toString());
		// Determine whether it is a folder or a leaf to set the icon
		if (treeNode.children().hasMoreElements()) {
			setIcon(folderIcon);
		} else {
			setIcon(leafIcon);
		}

		// Determine other parameters
		setFont(tree.getFont());
		setForeground(sel ? selectedForeground : foreground);
		setBackground(sel ? selectedBackground : background);
		// Kept for paintComponent, because this single label is reused for every row.
		this.selected = sel;
		return this;
	}

	/**
	 * Fills the area behind the text with the currently
	 * set background color and, if the node is selected,
	 * draws a border around it.
	 */
	@Override
	public void paintComponent(Graphics g) {
		Color bColor = getBackground();
		Icon icon = getIcon();

		g.setColor(bColor);
		// The fill starts after the icon, so only the text area gets the background.
		int offset = 0;
		if (icon != null && getText() != null) {
			offset = icon.getIconWidth() + getIconTextGap();
		}
		// The minus one keeps the fill and the border inside the component bounds.
		g.fillRect(offset, 0, getWidth() - 1 - offset, getHeight() - 1);

		if (selected) {
			g.setColor(selectedBorderColor);
			g.drawRect(offset, 0, getWidth() - 1 - offset, getHeight() - 1);
		}

		// Painted last so the icon and text are drawn over the fill.
		super.paintComponent(g);
	}

}
