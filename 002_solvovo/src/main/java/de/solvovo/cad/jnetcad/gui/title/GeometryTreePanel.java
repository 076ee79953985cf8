/*
 * Shows a geometry scene in a scroll pane through a ViewController built from a title and a scene
 * graph node. On demand it builds a JTree of node paths taken from that controller's settings map.
 * Each settings key is a newline-separated path, and its Boolean value decides whether the node
 * starts selected. The tree is built once and cached, with its selection wired to the controller's
 * viewer, and coordinates are reported to the frame's shared status bar.
 */
package de.solvovo.cad.jnetcad.gui.title;

import de.jreality.scene.SceneGraphComponent;
import de.solvovo.cad.jnetcad.actions.ViewController;
import de.solvovo.cad.jnetcad.drawing.DrawingInfo;
import de.solvovo.cad.jnetcad.gui.JNetCADFrame;
import de.solvovo.cad.jnetcad.gui.tree.TreeNodeRenderer;
import de.solvovo.cad.jnetcad.gui.tree.TreeSelectionSupport;
import de.solvovo.util.ImageLoader;

import java.awt.BorderLayout;
import java.util.Iterator;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class GeometryTreePanel extends JPanel {
    private static final long serialVersionUID = 4;

    /**
     * Owns the viewer, document and settings that every other method uses; it is set once in the
     * constructor.
     */
    private de.solvovo.cad.jnetcad.actions.ViewController treeController;

    private javax.swing.JTree tree;


    public GeometryTreePanel(String title, SceneGraphComponent geometryNode) {
        super();

        // The controller gets this panel, a new drawing info named after the title, and the
        // geometry node; the viewer it creates supplies the component the scroll pane below
        // displays.
        treeController = new
                ViewController(this, new DrawingInfo(title), geometryNode);

        JScrollPane scrlPne = new JScrollPane(
                treeController.getViewer().getViewingComponent());

        setLayout(new BorderLayout());
        add(scrlPne, BorderLayout.CENTER);
    } // end constructor GeometryTreePanel

    public void showCoordinates(int posX, int posY) {
        // Position (0, 0) clears the status text; any other pair, e.g. (12, 5), shows "X: 12  Y:
        // 5".
        if (posX == 0 && posY == 0) {
            JNetCADFrame.getStatusBar().setStatusText("");
        } else {
            JNetCADFrame.getStatusBar().setStatusText("X: " + posX + "  Y: " + posY);
        }
    } // end method showCoordinates

    public de.solvovo.cad.jnetcad.actions.ViewController getController() {
        return treeController;
    } // end method getController

    public DrawingInfo getSceneModel() {
        return treeController.getDocument();
    } // end method getSceneModel

    /**
     * Builds the tree on first call from the newline separated node paths of
     * the controller's settings; paths mapped to false are left unselected.
     */
    public javax.swing.JTree getTree() {
        // Keys are merged into one tree: with keys Root-A-B and Root-A-C (segments joined by
        // newlines), the first key creates Root, A and B; the second consumes Root at the equality
        // check, finds A among Root's children and adds only C.
        if (tree == null) {
            java.util.List list = new java.util.ArrayList();
            java.util.Map map = treeController.getSettings();
            DefaultMutableTreeNode root = null, actNode = null, sonNode = null;

            for (Iterator nodeIter = map.keySet().iterator();
                    nodeIter.hasNext();) {
                String path = (String) nodeIter.next();
                String[] split = path.split("\n");

                // Each key restarts at the root; the first segment of the very first key becomes
                // the root itself.
                actNode = root;
                for (int i = 0; i < split.length; i++) {
                    if (root == null) {
                        root = new DefaultMutableTreeNode(split[i]);
                        actNode = root;
                        continue;
                    }

                    // A segment equal to the current node's name is skipped rather than nested,
                    // which is how later keys consume the root name; a first segment that differs
                    // from the root name becomes a child of the root.
                    if (actNode.getUserObject().equals(split[i])) {
                        continue;
                    }

                    boolean foundNode = false;
                    for (int x = 0; x < actNode.getChildCount(); x++) {
                        sonNode = (DefaultMutableTreeNode) actNode.getChildAt(x);
                        if (sonNode.getUserObject().equals(split[i])) {
                            foundNode = true;
                            actNode = sonNode;
                            break;
                        }
                    }

                    if (!foundNode) {
                        sonNode = new DefaultMutableTreeNode(split[i]);
                        actNode.add(sonNode);
                        actNode = sonNode;
                        // Only newly created nodes are checked, and the rebuilt path string must
                        // match a settings key exactly for a false value to mark the node for
                        // deselection.
                        String absPath = nodePathString(sonNode);
                        if (map.containsKey(absPath) &&
                                !((Boolean) map.get(absPath)).booleanValue()) {
                            list.add(sonNode);
                        } // end if
                    } // end if
                } // end for int i
            } // end for nodeIter

            // An empty settings map leaves root null, so a placeholder root is shown.
            if (root == null) {
                root = new DefaultMutableTreeNode("No Geometry found");
            }

            tree = new JTree(root);
            tree.setCellRenderer(new
                    TreeNodeRenderer(
                            ImageLoader.loadImage("de/solvovo/cad/images/16x16-assembly-node.gif"),
                            ImageLoader.loadImage("de/solvovo/cad/images/16x16-part-node.gif")));
            tree.getSelectionModel().setSelectionMode(
                    TreeSelectionModel.SINGLE_TREE_SELECTION);
            tree.setShowsRootHandles(true);
            tree.setEditable(false);
            TreeSelectionSupport treeSelSupport = new TreeSelectionSupport();
            TreeSelectionSupport.SelectionModelWrapper selModel =
                    treeSelSupport.new Setup(tree, treeController.getViewer()).getSelectionModel();
            // The root path is selected first, then each node collected as false is removed, all
            // through the selection wrapper bound to the viewer.
            selModel.addSelectionPath(new TreePath(root));
            for (Iterator pathIter = list.iterator(); pathIter.hasNext();) {
                DefaultMutableTreeNode n = (DefaultMutableTreeNode) pathIter.next();
                selModel.removeSelectionPath(new TreePath(n.getPath()));
            } // end for pathIter
        } // end if tree == null
        return tree;
    } // end method getTree

    /**
     * Rebuilds the settings key format from a node: the string form of each node from the root
     * down, joined by newlines, so C under A under Root gives Root, A and C on three lines.
     */
    private String nodePathString(DefaultMutableTreeNode node) {
        StringBuilder sb = new StringBuilder();
        Object[] pathObjects = node.getPath();
        for (int i = 0; i < pathObjects.length; i++) {
            sb.append(pathObjects[i].toString());
            if ((i + 1) < pathObjects.length) {
                sb.append("\n");
            }
        } // end for i
        return sb.toString();
    } // end method nodePathString
} // end class GeometryTreePanel
