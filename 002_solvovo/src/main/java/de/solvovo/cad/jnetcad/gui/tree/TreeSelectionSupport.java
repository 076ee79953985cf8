package de.solvovo.cad.jnetcad.gui.tree;

import de.solvovo.cad.jnetcad.viewer.ViewerPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Check boxes for the nodes of a geometry tree. Every node shows a TriStateCheckBox in front of
 * its label: checked nodes are shown in the viewer, unchecked ones hidden, and a node with checked
 * and unchecked descendants shows the third (selected-armed) state. A click on the box toggles the
 * node together with all its descendants.
 *
 */
public class TreeSelectionSupport {

	/**
	 * The checked paths of one tree. Checking or unchecking a path does the same to all paths
	 * below it; a parent is checked exactly when all its children are.
	 */
	public class SelectionModelWrapper {
		private final Set checked = new HashSet();
		private final JTree tree;
		private final ViewerPanel viewer;

		private SelectionModelWrapper(JTree tree, ViewerPanel viewer) {
			this.tree = tree;
			this.viewer = viewer;
		}

		/** Checks the path and all paths below it, and shows their parts. */
		public void addSelectionPath(TreePath path) {
			setChecked(path, true);
		}

		/** Unchecks the path and all paths below it, and hides their parts. */
		public void removeSelectionPath(TreePath path) {
			setChecked(path, false);
		}

		public boolean isPathSelected(TreePath path) {
			return checked.contains(path);
		}

		/** True for an unchecked path with at least one checked path below it. */
		public boolean isPartiallySelected(TreePath path) {
			if (checked.contains(path)) {
				return false;
			}
			TreeModel model = tree.getModel();
			Object node = path.getLastPathComponent();
			for (int i = 0; i < model.getChildCount(node); i++) {
				TreePath child = path.pathByAddingChild(model.getChild(node, i));
				if (checked.contains(child) || isPartiallySelected(child)) {
					return true;
				}
			}
			return false;
		}

		private void setChecked(TreePath path, boolean check) {
			mark(path, check);

			// Parents follow their children: checked only when every child is checked.
			for (TreePath parent = path.getParentPath(); parent != null; parent = parent.getParentPath()) {
				TreeModel model = tree.getModel();
				Object node = parent.getLastPathComponent();
				boolean all = true;
				for (int i = 0; i < model.getChildCount(node) && all; i++) {
					all = checked.contains(parent.pathByAddingChild(model.getChild(node, i)));
				}
				if (all) {
					checked.add(parent);
				} else {
					checked.remove(parent);
				}
			}

			// The component names are the node paths joined by "\n"; a name also matches the
			// components below it.
			viewer.setComponentVisible(pathName(path), check);
			tree.repaint();
		}

		private void mark(TreePath path, boolean check) {
			if (check) {
				checked.add(path);
			} else {
				checked.remove(path);
			}
			TreeModel model = tree.getModel();
			Object node = path.getLastPathComponent();
			for (int i = 0; i < model.getChildCount(node); i++) {
				mark(path.pathByAddingChild(model.getChild(node, i)), check);
			}
		}

		private String pathName(TreePath path) {
			StringBuilder sb = new StringBuilder();
			Object[] nodes = path.getPath();
			for (int i = 0; i < nodes.length; i++) {
				sb.append(nodes[i].toString());
				if ((i + 1) < nodes.length) {
					sb.append("\n");
				}
			}
			return sb.toString();
		}
	}

	/**
	 * Puts the check boxes into a tree: wraps its cell renderer and toggles a node when its box is
	 * clicked. The viewer gets the parts shown and hidden.
	 */
	public class Setup {
		private final SelectionModelWrapper selectionModel;

		public Setup(final JTree tree, ViewerPanel viewer) {
			selectionModel = new SelectionModelWrapper(tree, viewer);

			final CheckRenderer renderer = new CheckRenderer(tree.getCellRenderer());
			tree.setCellRenderer(renderer);
			tree.addMouseListener(new MouseAdapter() {
				@Override
				public void mousePressed(MouseEvent e) {
					TreePath path = tree.getPathForLocation(e.getX(), e.getY());
					if (path == null) {
						return;
					}
					// Only a click on the box toggles; a click on the label just selects the row.
					Rectangle bounds = tree.getPathBounds(path);
					if (e.getX() < bounds.x + renderer.checkBox.getPreferredSize().width) {
						if (selectionModel.isPathSelected(path)) {
							selectionModel.removeSelectionPath(path);
						} else {
							selectionModel.addSelectionPath(path);
						}
					}
				}
			});
		}

		public SelectionModelWrapper getSelectionModel() {
			return selectionModel;
		}

		/** The check box in front of the label drawn by the tree's own renderer. */
		private class CheckRenderer extends JPanel implements TreeCellRenderer {
			private static final long serialVersionUID = 43;

			private final TriStateCheckBox checkBox = new TriStateCheckBox();
			private final TreeCellRenderer labelRenderer;

			CheckRenderer(TreeCellRenderer labelRenderer) {
				super(new BorderLayout());
				this.labelRenderer = labelRenderer;
				setOpaque(false);
				checkBox.setOpaque(false);
			}

			public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
				TreePath path = tree.getPathForRow(row);
				if (path != null && selectionModel.isPathSelected(path)) {
					checkBox.setState(checkBox.selected);
				} else if (path != null && selectionModel.isPartiallySelected(path)) {
					checkBox.setState(TriStateCheckBox.selectedArmed);
				} else {
					checkBox.setState(checkBox.unselected);
				}
				removeAll();
				add(checkBox, BorderLayout.WEST);
				add(labelRenderer.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus), BorderLayout.CENTER);
				return this;
			}
		}
	}
}
