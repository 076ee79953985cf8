/*
 * Turns the elements of a CadFile into a jReality scene graph. build first groups elements by
 * group name and, within each group, into three sets chosen by each element's set index. It then
 * creates one child component per group with point, line and face children, filling each from its
 * set through PointSetFactory, a MeshBuilder plus IndexedLineSetFactory, or a MeshBuilder plus
 * IndexedFaceSetFactory. Progress goes to ProgressReporter as roughly 0 to 5 for grouping and 6 to
 * 100 for geometry. Appearances are static and shared by every builder and every scene.
 */
package de.solvovo.cad.scene;

import de.jreality.geometry.IndexedFaceSetFactory;
import de.jreality.geometry.IndexedFaceSetUtility;
import de.jreality.geometry.IndexedLineSetFactory;
import de.jreality.geometry.PointSetFactory;
import de.jreality.geometry.PointSetUtility;
import de.jreality.scene.Appearance;
import de.jreality.scene.IndexedFaceSet;
import de.jreality.scene.SceneGraphComponent;
import de.solvovo.cad.core.MeshBuilder;
import de.solvovo.cad.core.progress.ProgressReporter;
import de.solvovo.cad.core.api.CadFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class SceneBuilder {
	private CadFile cadFile;
	/**
	 * Created lazily once and shared by every SceneBuilder, so changing an attribute on one
	 * affects all scenes that use it.
	 */
	private static Appearance pointAppearance;
	private static Appearance lineAppearance;
	private static Appearance faceAppearance;
	/**
	 * consistentOrientation reorients face sets and recomputes their normals; showNormals adds
	 * normal displays to each group.
	 */
	private boolean consistentOrientation, showNormals;
	
	public SceneBuilder(CadFile inFile) {
		// Defaults to no reorientation and no normal display.
		this(inFile, false, false);
	}
	
	public SceneBuilder(CadFile inFile, boolean consistentOrientationFlag, boolean showNormalsFlag) {
		cadFile = inFile;
		consistentOrientation = consistentOrientationFlag;
		showNormals = showNormalsFlag;
	}
	
	public SceneGraphComponent build() throws Exception {
		// Only a null file is rejected here; an empty element list yields a root with no children.
		if (cadFile == null) {
			throw new Exception("ERROR: No CAD file loaded!");
		}
		
		// Sort elements
		long i = 0;
		HashMap groupMap = new HashMap();
		List elements = cadFile.getElements();
		long size = elements.size();
		for (Iterator it = elements.iterator(); it.hasNext();) {
			// Reports on every second element only, after i is incremented; with 100 elements the
			// element at index 60 reports (int)(61*5.0/100)=3.
			if ((i++ % 2) == 0) {
				ProgressReporter.reportProgress((int) (i * 5.0 / size) + 0);
			}
			CadElement element = (CadElement) it.next();
			String group = element.getGroupName();
			// Each group gets three sets, read below as 0 points, 1 lines and 2 faces; a set index
			// outside 0..2 throws ArrayIndexOutOfBoundsException, and elements equal by equals are
			// kept once.
			if (!groupMap.containsKey(group)) {
				HashSet[] sets = new HashSet[3];
				for (int j = 0; j < sets.length; j++) {
					sets[j] = new HashSet();
				}
				groupMap.put(group, sets);
			}
			((HashSet[]) groupMap.get(group))[element.getSetIndex()].add(element);
		}
		
		// Create scene graph
		i = 0;
		// The counter restarts for the geometry phase, so progress runs from 6 up to 100 as all
		// point, line and face elements are visited; group order follows HashMap order and is not
		// fixed.
		SceneGraphComponent root = new SceneGraphComponent();
		for (Iterator it = groupMap.keySet().iterator(); it.hasNext();) {
			String groupName = (String) it.next();
			HashSet[] sets = (HashSet[]) groupMap.get(groupName);
			
			// Create elements
			SceneGraphComponent group = new SceneGraphComponent(groupName);
			root.addChild(group);
			// All three children are added even when their set is empty; an empty set leaves its
			// child without geometry or appearance.
			SceneGraphComponent pointSetChild = new SceneGraphComponent();
			SceneGraphComponent lineSetChild = new SceneGraphComponent();
			SceneGraphComponent faceSetChild = new SceneGraphComponent();
			group.addChild(pointSetChild);
			group.addChild(lineSetChild);
			group.addChild(faceSetChild);
			
			// Create a pointset
			if (sets[0].size() > 0) {
				List vertices = new ArrayList();
				List colors = new ArrayList();
				for (Iterator it2 = sets[0].iterator(); it2.hasNext();) {
					if ((i++ % 2) == 0) {
						ProgressReporter.reportProgress((int) (i * 94.0 / size) + 6);
					}
					CadElement element = (CadElement) it2.next();
					double[] elementVertices = element.getVertices();
					// Coordinates and colours are appended as flat triples, so each element must
					// supply three colour values per vertex for the two lists to stay aligned.
					for (int j = 0; j < elementVertices.length; j++) {
						vertices.add(new Double(elementVertices[j]));
					}
					float[] elementColors = element.getColors();
					for (int j = 0; j < elementColors.length; j++) {
						colors.add(new Double(elementColors[j]));
					}
				}
				// The vertex count is the number of x,y,z triples, e.g. 12 collected values give 4
				// points.
				PointSetFactory pointSetFactory = new PointSetFactory();
				pointSetFactory.setVertexCount(vertices.size() / 3);
				pointSetFactory.setVertexCoordinates(toDoubleArray(vertices));
				pointSetFactory.setVertexColors(toDoubleArray(colors));
				pointSetFactory.update();
				pointSetChild.setAppearance(SceneBuilder.getPointAppearance());
				pointSetChild.setGeometry(pointSetFactory.getGeometry());
			}
			
			// Create a lineset
			if (sets[1].size() > 0) {
				MeshBuilder meshBuilder = new MeshBuilder();
				for (Iterator it2 = sets[1].iterator(); it2.hasNext();) {
					if ((i++ % 2) == 0) {
						ProgressReporter.reportProgress((int) (i * 94.0 / size) + 6);
					}
					CadElement element = (CadElement) it2.next();
					double[] elementVertices = element.getVertices();
					float[]  elementColors   = element.getColors();
					// Consecutive vertices become segments, so an element with n vertices gives
					// n-1 lines: 9 values (3 vertices) run j=0 and j=3, adding (v0,v1) and
					// (v1,v2). Both ends of a segment take the colour at offset j, and an element
					// with one vertex adds nothing.
					for (int j = 0; j < elementVertices.length - 3; j += 3) {
						meshBuilder.addVertex(  elementVertices[j],   elementVertices[j + 1],   elementVertices[j + 2],
								                    elementColors[j], elementColors[j + 1],     elementColors[j + 2]);
						meshBuilder.addVertex(  elementVertices[j + 3],   elementVertices[j + 4],   elementVertices[j + 5],
								                    elementColors[j], elementColors[j + 1],     elementColors[j + 2]);
					}
				}
				// The index array is read as two entries per segment, which is why the edge count
				// below is its length divided by two.
				int[]   lineIndices          = meshBuilder.getIndices();
				double[] lineVertices         = meshBuilder.getVertexCoordinates();
				double[] lineEdgeVertices     = meshBuilder.getEdgeVertices();
				// One RGB triple per edge, taken from the first three values of each six-value
				// block of getEdgeVertices; e.g. 8 indices give 4 edges, read from offsets 0, 6,
				// 12 and 18.
				double[] lineEdgeVertexColors = new double[(lineIndices.length / 2) * 3];
				for (int j = 0; j < lineEdgeVertexColors.length / 3; j++) {
					lineEdgeVertexColors[j * 3]     = lineEdgeVertices[j * 3 * 2];
					lineEdgeVertexColors[j * 3 + 1] = lineEdgeVertices[j * 3 * 2 + 1];
					lineEdgeVertexColors[j * 3 + 2] = lineEdgeVertices[j * 3 * 2 + 2];
				}
				
				// Create jReality object
				IndexedLineSetFactory indexedLineSetFactory  = new IndexedLineSetFactory();
				indexedLineSetFactory.setVertexCount(lineVertices.length / 3);
				indexedLineSetFactory.setVertexCoordinates(lineVertices);
				indexedLineSetFactory.setEdgeCount(lineIndices.length / 2);
				indexedLineSetFactory.setEdgeIndices(lineIndices);
				indexedLineSetFactory.setEdgeColors(lineEdgeVertexColors);
				indexedLineSetFactory.update();
				lineSetChild.setAppearance(SceneBuilder.getLineAppearance());
				lineSetChild.setGeometry(indexedLineSetFactory.getGeometry());
			}
			
			// Create a faceset
			if (sets[2].size() > 0) {
				MeshBuilder meshBuilder = new MeshBuilder();
				for (Iterator it2 = sets[2].iterator(); it2.hasNext();) {
					if ((i++ % 2) == 0) {
						ProgressReporter.reportProgress((int) (i * 94.0 / size) + 6);
					}
					CadElement element = (CadElement) it2.next();
					double[] elementVertices  = element.getVertices();
					float[]  elementColors    = element.getColors();
					float[]  elementOpacities = element.getOpacities();
					// Vertices are read as x,y,z triples; colours and, when present, opacities are
					// read at the same offsets j..j+2, so both arrays must be at least as long as
					// the vertex array.
					for (int j = 0; j < elementVertices.length; j += 3) {
						if (elementOpacities != null) {
							meshBuilder.addVertex(  elementVertices[j],   elementVertices[j + 1],   elementVertices[j + 2],
									                    elementColors[j], elementColors[j + 1],     elementColors[j + 2],
									                    elementOpacities[j], elementOpacities[j + 1], elementOpacities[j + 2]);
						} else {
							meshBuilder.addVertex(  elementVertices[j],   elementVertices[j + 1],   elementVertices[j + 2],
									                    elementColors[j], elementColors[j + 1],     elementColors[j + 2]);
						}
					}
				}
				int[]    faceIndices              = meshBuilder.getIndices();
				double[] faceVertices             = meshBuilder.getVertexCoordinates();
				double[] faceVertexColors         = meshBuilder.getVertexColors();
				double[] faceVertexNormals        = meshBuilder.getVertexNormals();
				
				// Create jReality object
				IndexedFaceSetFactory indexedFaceSetFactory = new IndexedFaceSetFactory();
				// The index array is read as three entries per triangle, e.g. 12 indices give 4
				// faces.
				indexedFaceSetFactory.setFaceCount(faceIndices.length / 3);
				indexedFaceSetFactory.setFaceIndices(faceIndices);
				indexedFaceSetFactory.setVertexCount(faceVertices.length / 3);
				indexedFaceSetFactory.setVertexCoordinates(faceVertices);
				indexedFaceSetFactory.setVertexColors(faceVertexColors);
				// Normals from MeshBuilder are used when it has any; otherwise jReality generates
				// vertex normals. Face normals are generated in both cases.
				if (faceVertexNormals.length > 0) {
					indexedFaceSetFactory.setVertexNormals(faceVertexNormals);
					indexedFaceSetFactory.setGenerateFaceNormals(true);
				} else {
					indexedFaceSetFactory.setGenerateVertexNormals(true);
					indexedFaceSetFactory.setGenerateFaceNormals(true);
				}
				// Each triangle contributes its three sides, so a side shared by two triangles
				// appears once for each of them.
				int[][] edgeIndices = edgePairs(faceIndices);
				indexedFaceSetFactory.setEdgeCount(edgeIndices.length);
				indexedFaceSetFactory.setEdgeIndices(edgeIndices);
				indexedFaceSetFactory.setEdgeColors(meshBuilder.getEdgeVertices());
				indexedFaceSetFactory.update();
				IndexedFaceSet indexedFaceSet = indexedFaceSetFactory.getIndexedFaceSet();
				
				// Make orientation consistent if needed
				if (consistentOrientation) {
					IndexedFaceSetUtility.makeConsistentOrientation(indexedFaceSet);
					IndexedFaceSetUtility.calculateAndSetNormals(indexedFaceSet);
				}
				
				// Create geometry object
				SceneGraphComponent geometry = new SceneGraphComponent();
				geometry.setGeometry(indexedFaceSet);
				// The face and vertex normal displays are added as extra children of the group,
				// next to its three set children.
				if (showNormals) {
					group.addChild(IndexedFaceSetUtility.displayFaceNormals(indexedFaceSet, 0.01, 0));
					group.addChild(PointSetUtility.displayVertexNormals(indexedFaceSet, 0.01, 0));
				}
				faceSetChild.setAppearance(SceneBuilder.getFaceAppearance());
				faceSetChild.setGeometry(indexedFaceSetFactory.getGeometry());
			}
		}

		return root;
	}

	/**
	 * Converts triangle face indices into edge index pairs.
	 * @param inIndices A set of indices describing a facelist.
	 * @return A set of indices describing the edgelist.
	 */
	private int[][] edgePairs(int[] inIndices) {
		// Three pairs per triangle, in the order (i1,i2), (i2,i3), (i3,i1); e.g. {0,1,2, 2,1,3}
		// gives {0,1},{1,2},{2,0},{2,1},{1,3},{3,2}. Trailing indices that do not complete a
		// triangle are dropped by the integer division.
		int[][] pairs = new int[(inIndices.length / 3) * 3][];
		for (int i = 0; i < inIndices.length / 3; ++i) {
			int i1 = inIndices[i * 3 + 0];
			int i2 = inIndices[i * 3 + 1];
			int i3 = inIndices[i * 3 + 2];
			pairs[i * 3 + 0] = new int[] { i1, i2 };
			pairs[i * 3 + 1] = new int[] { i2, i3 };
			pairs[i * 3 + 2] = new int[] { i3, i1 };
		}
		return pairs;
	}

	public static double[] toDoubleArray(List inList) {
		// Every entry must be a Double; any other type throws ClassCastException, and a null entry
		// throws NullPointerException on unboxing.
		double[] result = new double[inList.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = ((Double) inList.get(i)).doubleValue();
		}
		return result;
	}
	
	/**
	 * @return The shared appearance for point sets
	 */
	public static Appearance getPointAppearance() {
		// Created on first use and then returned as the same instance; only points are shown.
		if (pointAppearance == null) {
			pointAppearance = new Appearance();
			pointAppearance.setAttribute("showLines", false);
			pointAppearance.setAttribute("showFaces", false);
			pointAppearance.setAttribute("showPoints", true);
		}
		return pointAppearance;
	}
	
	/**
	 * @return The shared appearance for line sets
	 */
	public static Appearance getLineAppearance() {
		// Same lazy shared instance; only lines are shown.
		if (lineAppearance == null) {
			lineAppearance = new Appearance();
			lineAppearance.setAttribute("showLines", true);
			lineAppearance.setAttribute("showFaces", false);
			lineAppearance.setAttribute("showPoints", false);
		}
		return lineAppearance;
	}
	
	/**
	 * @return The shared appearance for face sets
	 */
	public static Appearance getFaceAppearance() {
		// Same lazy shared instance; only faces are shown.
		if (faceAppearance == null) {
			faceAppearance = new Appearance();
			faceAppearance.setAttribute("showLines", false);
			faceAppearance.setAttribute("showFaces", true);
			faceAppearance.setAttribute("showPoints", false);
		}
		return faceAppearance;
	}
}
