/*
 * Builds jReality scene graphs from ListImporter meshes with SceneBuilder and inspects the single
 * layer component: the point set at child 0, the line set at child 1 and the face set at child 2.
 * The tests cover face orientation fixing turning a wrongly wound neighbour, vertex normals being
 * generated only when a buffer has none, and per-vertex colours reaching points, line edges and
 * face vertices.
 */
package de.solvovo.cad.render.buffer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import de.jreality.scene.IndexedFaceSet;
import de.jreality.scene.IndexedLineSet;
import de.jreality.scene.PointSet;
import de.jreality.scene.SceneGraphComponent;
import de.jreality.scene.data.Attribute;

import org.junit.jupiter.api.Test;

class SceneBuilderTest
{
   // two triangles sharing the edge (1,0,0)-(0,1,0); the second one is wound the other way
   private static final double[] SQUARE = {0, 0, 0, 1, 0, 0, 0, 1, 0, 1, 1, 0};
   /**
    * The first triangle 0,1,2 is counter-clockwise seen from +z, with normal (0,0,1). The second,
    * 1,2,3, runs (1,0,0) to (0,1,0) to (1,1,0), which is clockwise, with normal (0,0,-1).
    */
   private static final int[] MIXED_WINDING = {0, 1, 2, 1, 2, 3};

   private static SceneGraphComponent layer(boolean orientFaces, MeshBuffer... buffers) throws Exception
   {
      // The second flag turns orientation fixing on; the third is false here. Within each test all
      // buffers share one layer name, so exactly one layer child is expected.
      SceneGraphComponent root = new SceneBuilder(new ListImporter(buffers), orientFaces, false).buildSceneGraph();
      assertEquals(1, root.getChildComponentCount());
      return root.getChildComponent(0);
   }

   private static IndexedFaceSet faces(boolean orientFaces, MeshBuffer buffer) throws Exception
   {
      return (IndexedFaceSet) layer(orientFaces, buffer).getChildComponent(2).getGeometry();
   }

   @Test
   void fixFaceDirectionsTurnsFacesToTheWindingOfTheirNeighbours() throws Exception
   {
      MeshBuffer mesh = new MeshBuffer(SQUARE, MIXED_WINDING, new float[] {1, 1, 1}, null, "mesh", MeshBuffer.TYPE_TRIANGLES);

      // Without orientation fixing, each face normal follows its own winding.
      double[][] kept = faces(false, mesh).getFaceAttributes(Attribute.NORMALS).toDoubleArrayArray(null);
      assertArrayEquals(new double[] {0, 0, 1}, kept[0], 1e-12);
      assertArrayEquals(new double[] {0, 0, -1}, kept[1], 1e-12);

      // With fixing on, the second face is turned to match its neighbour across the shared edge.
      IndexedFaceSet oriented = faces(true, mesh);
      double[][] faceNormals = oriented.getFaceAttributes(Attribute.NORMALS).toDoubleArrayArray(null);
      assertArrayEquals(new double[] {0, 0, 1}, faceNormals[0], 1e-12);
      assertArrayEquals(new double[] {0, 0, 1}, faceNormals[1], 1e-12);
      // the vertex normals are recalculated after the turn
      for (double[] n : oriented.getVertexAttributes(Attribute.NORMALS).toDoubleArrayArray(null)) {
         assertArrayEquals(new double[] {0, 0, 1}, n, 1e-12);
      }
   }

   @Test
   void vertexNormalsAreGeneratedOnlyWhenTheEntityHasNone() throws Exception
   {
      double[] triangle = {0, 0, 0, 1, 0, 0, 0, 1, 0};
      int[] indices = {0, 1, 2};

      IndexedFaceSet generated = faces(false, new MeshBuffer(triangle, indices, new float[] {1, 0, 0}, null,
            "t", MeshBuffer.TYPE_TRIANGLES));
      // No vertices are added or merged: three go in and three come out.
      assertEquals(3, generated.getNumPoints());
      for (double[] n : generated.getVertexAttributes(Attribute.NORMALS).toDoubleArrayArray(null)) {
         assertArrayEquals(new double[] {0, 0, 1}, n, 1e-12);
      }

      // Given normals must be kept as they are, even where they disagree with the face; here the
      // third points to -z.
      float[] given = {1, 0, 0, 0, 1, 0, 0, 0, -1};
      IndexedFaceSet kept = faces(false, new MeshBuffer(triangle, indices, new float[] {1, 0, 0}, given,
            "t", MeshBuffer.TYPE_TRIANGLES));
      double[][] normals = kept.getVertexAttributes(Attribute.NORMALS).toDoubleArrayArray(null);
      assertArrayEquals(new double[] {1, 0, 0}, normals[0], 1e-12);
      assertArrayEquals(new double[] {0, 1, 0}, normals[1], 1e-12);
      assertArrayEquals(new double[] {0, 0, -1}, normals[2], 1e-12);
      // the face normal still follows the winding
      assertArrayEquals(new double[] {0, 0, 1}, kept.getFaceAttributes(Attribute.NORMALS).toDoubleArrayArray(null)[0], 1e-12);
   }

   @Test
   void coloursFollowEachVertexAndEachLineSegmentTakesItsFirstVertexColour() throws Exception
   {
      float[] red = {1, 0, 0}, green = {0, 1, 0}, blue = {0, 0, 1};
      float[] rgb = {1, 0, 0, 0, 1, 0, 0, 0, 1};
      // Points and lines get a null index array, so their vertices are used in order.
      MeshBuffer points = new MeshBuffer(new double[] {0, 0, 0, 1, 0, 0, 2, 0, 0}, null, rgb, null, "c", MeshBuffer.TYPE_POINTS);
      MeshBuffer line = new MeshBuffer(new double[] {0, 0, 0, 1, 0, 0, 2, 0, 0}, null, rgb, null, "c", MeshBuffer.TYPE_LINES);
      MeshBuffer face = new MeshBuffer(new double[] {0, 0, 0, 1, 0, 0, 0, 1, 0}, new int[] {0, 1, 2}, rgb, null,
            "c", MeshBuffer.TYPE_TRIANGLES);

      SceneGraphComponent layer = layer(false, points, line, face);

      double[][] pointColours = ((PointSet) layer.getChildComponent(0).getGeometry())
            .getVertexAttributes(Attribute.COLORS).toDoubleArrayArray(null);
      assertEquals(3, pointColours.length);
      assertColour(red, pointColours[0]);
      assertColour(green, pointColours[1]);
      assertColour(blue, pointColours[2]);

      IndexedLineSet lines = (IndexedLineSet) layer.getChildComponent(1).getGeometry();
      // Three line vertices make two edges, 0-1 and 1-2, coloured red and green from their first
      // vertices; blue is left unused.
      assertEquals(2, lines.getNumEdges());
      double[][] edgeColours = lines.getEdgeAttributes(Attribute.COLORS).toDoubleArrayArray(null);
      assertColour(red, edgeColours[0]);
      assertColour(green, edgeColours[1]);

      IndexedFaceSet faces = (IndexedFaceSet) layer.getChildComponent(2).getGeometry();
      double[][] coords = faces.getVertexAttributes(Attribute.COORDINATES).toDoubleArrayArray(null);
      double[][] vertexColours = faces.getVertexAttributes(Attribute.COLORS).toDoubleArrayArray(null);
      // Colours are matched by position rather than by index, so the check does not depend on the
      // order in which the builder stores vertices.
      for (int i = 0; i < coords.length; i++) {
         // vertex (0,0,0) is red, (1,0,0) green, (0,1,0) blue
         float[] expected = coords[i][0] == 1 ? green : coords[i][1] == 1 ? blue : red;
         assertColour(expected, vertexColours[i]);
      }
   }

   private static void assertColour(float[] expected, double[] actual)
   {
      // The float colours are compared as doubles with a tolerance of 1e-6.
      assertArrayEquals(new double[] {expected[0], expected[1], expected[2]}, actual, 1e-6);
   }
}
