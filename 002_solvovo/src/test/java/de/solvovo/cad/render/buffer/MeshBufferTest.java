package de.solvovo.cad.render.buffer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class MeshBufferTest
{
   private static final double[] TWO_POINTS = {0, 0, 0, 1, 1, 1};
   private static final double[] TRIANGLE = {0, 0, 0, 1, 0, 0, 0, 1, 0};

   @Test
   void inconsistentEntitiesAreRefused()
   {
      float[] twoColours = {1, 0, 0, 0, 1, 0};
      // points and lines take no indices or normals and need one colour per vertex
      assertThrows(IllegalArgumentException.class,
            () -> new MeshBuffer(TWO_POINTS, new int[] {0, 1}, twoColours, null, "p", MeshBuffer.TYPE_POINTS));
      assertThrows(IllegalArgumentException.class,
            () -> new MeshBuffer(TWO_POINTS, null, new float[] {1, 0, 0}, null, "l", MeshBuffer.TYPE_LINES));
      assertThrows(IllegalArgumentException.class,
            () -> new MeshBuffer(TWO_POINTS, null, twoColours, new float[6], "l", MeshBuffer.TYPE_LINES));
      // triangles need indices, three per triangle
      assertThrows(IllegalArgumentException.class,
            () -> new MeshBuffer(TRIANGLE, null, new float[9], null, "t", MeshBuffer.TYPE_TRIANGLES));
      assertThrows(IllegalArgumentException.class,
            () -> new MeshBuffer(TRIANGLE, new int[] {0, 1}, new float[9], null, "t", MeshBuffer.TYPE_TRIANGLES));
   }

   @Test
   void trianglesAreExpandedToOneVertexPerIndex()
   {
      int[] indices = {2, 0, 1};
      MeshBuffer perVertex = new MeshBuffer(TRIANGLE, indices, new float[] {1, 0, 0, 0, 1, 0, 0, 0, 1},
            new float[] {0, 0, 1, 0, 0, 2, 0, 0, 3}, "t", MeshBuffer.TYPE_TRIANGLES);
      assertArrayEquals(new double[] {0, 1, 0, 0, 0, 0, 1, 0, 0}, perVertex.getVertices());
      assertArrayEquals(new float[] {0, 0, 1, 1, 0, 0, 0, 1, 0}, perVertex.getColors());
      assertArrayEquals(new float[] {0, 0, 3, 0, 0, 1, 0, 0, 2}, perVertex.getNormals());

      // one colour for a mesh of more vertices fills every vertex
      MeshBuffer oneColour = new MeshBuffer(new double[] {0, 0, 0, 1, 0, 0, 0, 1, 0, 1, 1, 0},
            new int[] {0, 1, 2, 1, 3, 2}, new float[] {0.5f, 0.25f, 1}, null, "t", MeshBuffer.TYPE_TRIANGLES);
      float[] colours = oneColour.getColors();
      for (int i = 0; i < colours.length; i += 3) {
         assertArrayEquals(new float[] {0.5f, 0.25f, 1}, new float[] {colours[i], colours[i + 1], colours[i + 2]});
      }
   }
}
