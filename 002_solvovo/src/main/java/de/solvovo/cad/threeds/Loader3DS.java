package de.solvovo.cad.threeds;

import de.solvovo.cad.core.ExportLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Loader3DS {

	private double[][] bounds;
	private float[] defaultColor;
	private int lastObjectId;
	private int meshVersion;
	private int version3ds;
	private HashMap colorsByName;
	private HashMap nodeNames;
	private ArrayList nodeList;
	private ArrayList nodes;
	private SceneNode rootNode;
	private SceneNode currentNode;

	public Loader3DS() {
		ExportLog.log("3DS loader v1.10", "Sample3DSLoader.jar");
		nodeNames = new HashMap();
		nodeList = new ArrayList();
		colorsByName = new HashMap();
		version3ds = -1;
		meshVersion = -1;
		lastObjectId = -1;
	}

	public void setVersion3ds(int version) {
		version3ds = version;
	}

	public void setMeshVersion(int version) {
		meshVersion = version;
	}

	public void addNode(String name) {
		if (!nodeNames.containsKey(name)) {
			nodeNames.put(name, Boolean.TRUE);
		}
		nodeList.add(new SceneNode(name));
	}

	public boolean setFaceColorFor(String nodeName, int faceIndex) {
		float[] defaultColor = (float[])colorsByName.get(nodeName);
		if (defaultColor == null) defaultColor = Defaults.DEFAULT_COLOR;
		return getCurrentNode().setFaceColor(defaultColor, faceIndex);
	}

	public SceneNode getCurrentNode() {
		return (SceneNode)nodeList.get(nodeList.size()-1);
	}

	public SceneNode findNode(String name) {
		SceneNode cmpNode = null;
		for (Iterator i = nodeList.iterator(); i.hasNext(); ) {
			cmpNode = (SceneNode)i.next();
			if (cmpNode.getName().equals(name)) return cmpNode;
		}
		return null;
	}

	public void putColor(String name, float[] color) {
		colorsByName.put(name, color);
	}

    public double[][] getBounds() {
        return bounds;
    }

	public void setDefaultColor(float[] color) {
		defaultColor = color;
	}

	public float[] getDefaultColor() {
        return defaultColor;
    }

	public ArrayList getInfoRows() {
		if (nodes == null) {
			int vertexCount = 0;
			int faceCount = 0;
			for (Iterator i = nodeList.iterator(); i.hasNext(); ) {
				SceneNode node = (SceneNode)i.next();
				vertexCount += node.getVertexCount();
				faceCount += node.getFaceCount();
			}

			nodes = new ArrayList();
			nodes.add(new String[]{"File format", "3D Studio Max (3DS)" });
			nodes.add(new String[]{"3DS version", Integer.toString(version3ds) });
			nodes.add(new String[]{"Mesh version", Integer.toString(meshVersion) });
			nodes.add(new String[]{"", "" });
			nodes.add(new String[]{"Number of vertices", Integer.toString(vertexCount) });
			nodes.add(new String[]{"Number of faces", Integer.toString(faceCount) });
		}
		return nodes;
	}

	public Map getNodeMap() {
		Map meshs = new HashMap();
		for (Iterator i = nodeList.iterator(); i.hasNext(); ) {
			SceneNode curNode = (SceneNode)i.next();
			meshs.put(curNode.getName(), curNode.getFaces());
		}
		return meshs;
	}

	public HashMap getNodeNames() {
		return nodeNames;
	}

	/**
	 * Finds or creates the node with the given name and links it into the
	 * node hierarchy according to its layer.
	 *
	 * @param name node name
	 * @param objectId layer of the node
	 * @return always null
	 */
	public String addNodeAtLayer(String name, int objectId) {
		// Look up an existing node with this name
		boolean nodeFound = false;
		SceneNode node = null;
		for (Iterator i = nodeList.iterator(); i.hasNext(); ) {
			SceneNode curNode = (SceneNode)i.next();
			if (curNode.getName().equals(name)) {
				nodeFound = true;
				node = curNode;
				break;
			}
		}
		if (!nodeFound) {
			// No node with this name yet
			node = new SceneNode(name);
			nodeList.add(node);
		}
		if ((currentNode == null) || (objectId == -1)) {
			if (currentNode == null) {
				rootNode = new SceneNode("Virtual root node");
			}
			// Use root node as parent for new node
			currentNode = node;
			node.setObjectId(lastObjectId++);
			node.setLayer(objectId);
			rootNode.addChild(node);
		} else if (currentNode.getLayer() != -1 || objectId != -1) {
			node.setObjectId(lastObjectId++);
			node.setLayer(objectId);
			if (currentNode.getLayer() == objectId) {
				// Current node is on same layer than new node, so there's
				// no recursive step down
				currentNode.getParent().addChild(node);
			} else if (currentNode.getLayer() >= objectId) {
				// Search for another node on this layer
				SceneNode sameLevelNode;
				for (Iterator i = nodeList.iterator(); i.hasNext(); ) {
					sameLevelNode = (SceneNode)i.next();
					if ((!sameLevelNode.getName().equals(name)) && (sameLevelNode.getLayer() == objectId)) {
						// Found one, its parent becomes the parent of the new node
						sameLevelNode.getParent().addChild(node);
						// Now we make the new node to the current node
						// for upcoming nodes
						currentNode = node;
						return null;
					}
				}
				rootNode.addChild(node);
				currentNode = node;
			} else {
				// New node is on a deeper layer, so it becomes a child
				// of the current node
				currentNode.addChild(node);
			}
			currentNode = node;
		}
		return null;
	}

	public void computeBounds() {
        // Initially we have to compute global world matrices
        // for all root objects' childs nodes
        if (rootNode != null) {
            rootNode.computeWorldMatrix();
        } else {
            for (Iterator i = nodeList.iterator(); i.hasNext(); ) {
                ((SceneNode)i.next()).computeWorldMatrix();
            }
        }

        double[] curVec;
        for (Iterator i = nodeList.iterator(); i.hasNext(); ) {
            for (Iterator j = ((SceneNode)i.next()).getVertices().iterator(); j.hasNext(); ) {
                curVec = (double[])j.next();

                if (bounds == null) {
                    bounds = new double[][]{ {curVec[0],curVec[1],curVec[2]}, {curVec[0],curVec[1],curVec[2]} };
                } else {
                    if (curVec[0] < bounds[0][0]) {
                        bounds[0][0] = curVec[0];
                    } else if (curVec[0] > bounds[1][0]) {
                        bounds[1][0] = curVec[0];
                    }
                    if (curVec[1] < bounds[0][1]) {
                        bounds[0][1] = curVec[1];
                    } else if (curVec[1] > bounds[1][1]) {
                        bounds[1][1] = curVec[1];
                    }
                    if (curVec[2] < bounds[0][2]) {
                        bounds[0][2] = curVec[2];
                    } else if (curVec[2] > bounds[1][2]) {
                        bounds[1][2] = curVec[2];
                    }
                }
            }
        }
	}

}
