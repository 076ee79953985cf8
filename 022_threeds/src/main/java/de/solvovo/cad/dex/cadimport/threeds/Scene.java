package de.solvovo.cad.dex.cadimport.threeds;

import de.solvovo.cad.scene.ExportLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A scene contains a collection of 3D model data
 *
 */
public class Scene {

    private ArrayList metadata;
    private double[][] bounds;
    private HashMap nodeNames;
    private int version3ds;
    private int meshVersion;
    private float[] backgroundColor;
    private HashMap namedColors;
    private ArrayList nodes;
    private int nodeCounter;
    private SceneNode currentNode;
    private SceneNode rootNode;

    public Scene() {
        ExportLog.checkLicense("3DS loader v1.10", "Example3DSLoader.jar");

        // Initialize the container objects
        nodeNames = new HashMap();
        nodes = new ArrayList();
        namedColors = new HashMap();

        version3ds = -1;
        meshVersion = -1;

        // Post-increment in addNodeToHierarchy gives the first hierarchy node id -1, the next 0,
        // and so on.
        nodeCounter = -1;
    }

    public void set3dsVersion(int version) {
        this.version3ds = version;
    }

    public void setMeshVersion(int version) {
        this.meshVersion = version;
    }

    public void addNode(String name) {
        // Register the name once
        if (!nodeNames.containsKey(name)) {
            // Only records that the name exists; nodes with the same name are all kept in the
            // list.
            nodeNames.put(name, true);
        }

        // In any case allow for multiple nodes per name
        nodes.add(new SceneNode(name));
    }

    public boolean applyNamedColor(String name, int face) {
        // Fetch the color (or use the default one if none could be found)
        float[] color = (float[]) namedColors.get(name);
        // Unknown names fall back to the shared default color.
        if (color == null) {
            color = ThreeDsImporter.DEFAULT_COLOR;
        }

        // Apply it to the current node
        return getLastNode().setFaceColor(color, face);
    }

    public SceneNode getLastNode() {
        // Throws IndexOutOfBoundsException when no node has been added yet.
        return (SceneNode) nodes.get(nodes.size() - 1);
    }

    public SceneNode findNode(String nodeName) {

        // Search the node list
        for (Object node1 : nodes) {

            SceneNode node = (SceneNode) node1;
            if (node.getName().equals(nodeName)) {
                return node;
            }
        }

        // Return null if nothing useful was found
        return null;
    }

    public void putNamedColor(String name, float[] color) {
        namedColors.put(name, color);
    }

    public double[][] getBounds() {
        return bounds;
    }

    public void setBackgroundColor(float[] backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public float[] getBackgroundColor() {
        return backgroundColor;
    }

    public ArrayList getMetadata() {
        // Computed once; counts include the null placeholders left by rejected faces.
        if (metadata == null) {
            // Start a vertex and a face counter
            int vertexCount = 0;
            int faceCount = 0;
            for (Object anArray : nodes) {
                vertexCount += ((SceneNode) anArray).getVertexCount();
                faceCount += ((SceneNode) anArray).getFaceCount();
            }

            // Add all known information to the list
            metadata = new ArrayList();
            metadata.add(new String[]{"File format", "3D Studio Max (3DS)"});
            metadata.add(new String[]{"3DS version", Integer.toString(version3ds)});
            metadata.add(new String[]{"Mesh version", Integer.toString(meshVersion)});
            metadata.add(new String[]{"", ""});

            metadata.add(new String[]{"Number of vertices", Integer.toString(vertexCount)});
            metadata.add(new String[]{"Number of faces", Integer.toString(faceCount)});
        }

        return metadata;
    }

    public Map getFacesByName() {
        Map result = new HashMap();

        for (Object node1 : nodes) {

            SceneNode node = (SceneNode) node1;
            // With duplicate names, the node added later replaces the earlier one in the result.
            result.put(node.getName(), node.getFaces());
        }

        return result;
    }

    public HashMap getNodeNames() {
        return nodeNames;
    }

    public String addNodeToHierarchy(String name, int layer) {
        // Get the loaded SceneNode with the wished name, if it exists. Otherwise create it
        SceneNode sceneNode = null;
        for (Object currentNode1 : nodes) {
            if (((SceneNode) currentNode1).getName().equals(name)) {
                sceneNode = (SceneNode) currentNode1;
                break;
            }
        }

        // The first node with this name is reused; a new one is created only if none matches.
        if (sceneNode == null) {
            sceneNode = new SceneNode(name);
            nodes.add(sceneNode);
        }

        // The first call, or a node with layer -1, goes directly under the virtual root. The root
        // is created only on the first call.
        if (currentNode == null || layer == -1) {
            if (currentNode == null) {
                rootNode = new SceneNode("Virtual root node");
            }

            // Set the current node and add it to the hierarchy
            currentNode = sceneNode;

            // Initialize the new node
            currentNode.setId(nodeCounter++);
            currentNode.setLayer(layer);
            rootNode.addChild(sceneNode);
        } else if (currentNode.getLayer() == -1 && layer == -1) {
            return null;
        } else {
            // Initialize the current node
            sceneNode.setId(nodeCounter++);
            sceneNode.setLayer(layer);

            // Add this one to the parent or the hierarchy
            if (currentNode.getLayer() == layer) {
                // Sibling to the previous one (same parent)
                currentNode.getParent().addChild(sceneNode);
            } else if (currentNode.getLayer() >= layer) {
                // Find another node on the same layer and add the new one to its parent
                SceneNode parent = rootNode;
                for (Object node : nodes) {
                    // A lower layer attaches to the parent of another node already on that layer.
                    // If none is found, the node goes under the virtual root.
                    if (!((SceneNode) node).getName().equals(name) && ((SceneNode) node).getLayer() == layer) {
                        parent = ((SceneNode) node).getParent();
                        break;
                    }
                }
                parent.addChild(sceneNode);

                currentNode = sceneNode;
            } else {
                currentNode.addChild(sceneNode);
            }

            // Set the current node
            currentNode = sceneNode;
        }

        return null;
    }

    public void computeBounds() {
        // First of all apply the matrices to the vertices; otherwise we can't correctly compute the bounding box
        if (rootNode != null) {
            // Starting at the root transforms parents before children. Without a root, each node
            // is transformed with its own data only.
            rootNode.applyTransform();
        } else {
            for (Object node : nodes) {
                ((SceneNode) node).applyTransform();
            }
        }

        double[] temp;
        for (Object node : nodes) {
            for (Object aVertices : ((SceneNode) node).getVertices()) {
                temp = (double[]) aVertices;

                // The first vertex seeds both corners; bounds stays null when no node has
                // vertices. Row 0 holds the minimum, row 1 the maximum.
                if (bounds == null) {
                    bounds = new double[][]{{temp[0], temp[1], temp[2]}, {temp[0], temp[1], temp[2]}};
                } else {
                    // The else-if is enough because the minimum never exceeds the maximum, so one
                    // value cannot pass both tests.
                    if (temp[0] < bounds[0][0]) {
                        bounds[0][0] = temp[0];
                    } else if (temp[0] > bounds[1][0]) {
                        bounds[1][0] = temp[0];
                    }

                    if (temp[1] < bounds[0][1]) {
                        bounds[0][1] = temp[1];
                    } else if (temp[1] > bounds[1][1]) {
                        bounds[1][1] = temp[1];
                    }

                    if (temp[2] < bounds[0][2]) {
                        bounds[0][2] = temp[2];
                    } else if (temp[2] > bounds[1][2]) {
                        bounds[1][2] = temp[2];
                    }
                }
            }
        }
    }
}
