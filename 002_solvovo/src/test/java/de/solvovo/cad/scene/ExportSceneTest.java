/*
 * Builds four MeshBuffers of points, a polyline, a quad and a triangle that carry only two
 * distinct layer names, and passes them through a ListImporter into ExportScene. The test then
 * walks the resulting scene graph. Each layer name becomes one root child, and each layer holds
 * three children in the order points, lines, faces. The test also checks element counts selected
 * by flag masks, how hiding a layer changes the visible count, and the extremes, label and name
 * that pass through from the importer.
 */
package de.solvovo.cad.scene;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import de.jreality.scene.IndexedFaceSet;
import de.jreality.scene.IndexedLineSet;
import de.jreality.scene.PointSet;
import de.jreality.scene.SceneGraphComponent;
import de.jreality.scene.data.Attribute;
import de.solvovo.cad.render.buffer.ListImporter;
import de.solvovo.cad.render.buffer.MeshBuffer;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ExportSceneTest
{
   /**
    * Nine floats are three RGB triples, the same count as the polyline's three vertices.
    */
   private static final float[] RED = {1, 0, 0, 1, 0, 0, 1, 0, 0};

   @Test
   void sceneFromImporterHasOneLayerPerEntityNameWithPointsLinesAndFaces() throws Exception
   {
      MeshBuffer points = new MeshBuffer(new double[] {0, 0, 0, 5, 5, 5}, null, new float[] {1, 0, 0, 0, 1, 0}, null,
            "Layer A", MeshBuffer.TYPE_POINTS);
      MeshBuffer polyline = new MeshBuffer(new double[] {0, 0, 0, 1, 0, 0, 1, 1, 0}, null, RED, null,
            "Layer A", MeshBuffer.TYPE_LINES);
      // Four corners with the index list 0 1 2 / 0 2 3 make two triangles, so layer A later
      // reports two faces.
      MeshBuffer quad = new MeshBuffer(new double[] {0, 0, 0, 1, 0, 0, 1, 1, 0, 0, 1, 0}, new int[] {0, 1, 2, 0, 2, 3},
            new float[] {0, 0, 1}, null, "Layer A", MeshBuffer.TYPE_TRIANGLES);
      MeshBuffer triangle = new MeshBuffer(new double[] {0, 0, 2, 1, 0, 2, 0, 1, 2}, new int[] {0, 1, 2},
            new float[] {0, 1, 0}, null, "Layer B", MeshBuffer.TYPE_TRIANGLES);
      // Each info entry is a {key, value} String array, and getLabel("Unit") is expected to find
      // "mm" here.
      List info = new ArrayList();
      info.add(new String[] {"Unit", "mm"});
      // The first row becomes getFirstPoint and the second becomes getSecondPoint, as the
      // assertions at the end show.
      double[][] extremes = {{0, 0, 0}, {5, 5, 5}};

      ExportScene scene = new ExportScene(new ListImporter(extremes, info, points, polyline, quad, triangle), "model.test");

      SceneGraphComponent root = scene.getRoot();
      // Four buffers give only two layers, because buffers that share a name are grouped under one
      // component.
      assertEquals(2, root.getChildComponentCount());
      SceneGraphComponent layerA = layer(root, "Layer A");
      SceneGraphComponent layerB = layer(root, "Layer B");
      // Layer B also has three children even though it has only a triangle, so the child index
      // always identifies the kind: 0 points, 1 lines, 2 faces.
      assertEquals(3, layerA.getChildComponentCount());
      assertEquals(3, layerB.getChildComponentCount());

      PointSet pointSet = (PointSet) layerA.getChildComponent(0).getGeometry();
      assertEquals(2, pointSet.getNumPoints());
      assertNotNull(pointSet.getVertexAttributes(Attribute.COLORS));

      IndexedLineSet lineSet = (IndexedLineSet) layerA.getChildComponent(1).getGeometry();
      // Three polyline vertices joined in sequence give two edges.
      assertEquals(2, lineSet.getNumEdges());
      assertNotNull(lineSet.getEdgeAttributes(Attribute.COLORS));

      IndexedFaceSet faceSet = (IndexedFaceSet) layerA.getChildComponent(2).getGeometry();
      assertEquals(2, faceSet.getNumFaces());
      assertNotNull(faceSet.getVertexAttributes(Attribute.NORMALS));
      assertNotNull(faceSet.getFaceAttributes(Attribute.NORMALS));

      // a layer without points and lines keeps empty children
      assertNull(layerB.getChildComponent(0).getGeometry());
      assertNull(layerB.getChildComponent(1).getGeometry());
      assertEquals(1, ((IndexedFaceSet) layerB.getChildComponent(2).getGeometry()).getNumFaces());

      // The flags are OR-ed to select kinds: 2 points + 2 edges + 3 faces (two from the quad, one
      // from layer B) = 7.
      assertEquals(2 + 2 + 3, scene.countElements(ExportScene.pointsFlag | ExportScene.edgesFlag | ExportScene.facesFlag));
      assertEquals(3, scene.countElements(ExportScene.facesFlag));
      layerB.setVisible(false);
      // With layer B hidden, its one face no longer counts, leaving layer A's two.
      assertEquals(2, scene.countVisibleElements(ExportScene.facesFlag));

      assertArrayEquals(new double[] {0, 0, 0}, scene.getFirstPoint());
      assertArrayEquals(new double[] {5, 5, 5}, scene.getSecondPoint());
      assertEquals("mm", scene.getLabel("Unit"));
      assertEquals("model.test", scene.getName());
   }

   /**
    * Looks layers up by name, so the test does not depend on the order of the root's children, and
    * fails with an AssertionError when no child has that name.
    */
   private static SceneGraphComponent layer(SceneGraphComponent root, String name)
   {
      for (SceneGraphComponent child : root.getChildComponents()) {
         if (child.getName().equals(name)) {
            return child;
         }
      }
      throw new AssertionError("no layer " + name);
   }
}
