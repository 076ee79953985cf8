package de.solvovo.cad.geometry;

import static org.junit.jupiter.api.Assertions.assertFalse;

import de.solvovo.cad.dxf.entity.LineType;

import org.junit.jupiter.api.Test;

class DashedPathTest
{
   @Test
   void aCopyLiftedAlongATiltedNormalIsJoinedToTheDashes()
   {
      LineType dashed = new LineType();
      dashed.setName("DASHED");
      dashed.addDash(1.0);
      dashed.addDash(-0.5);

      // a line one pattern long and its copy lifted by thickness 2 along (0.6, 0, 0.8), whose
      // length rounds to 1.5000000000000002
      double[][] line = {{0, 0, 0}, {1.5, 0, 0}};
      double[][] lifted = {{1.2, 0, 1.6}, {2.7, 0, 1.6}};

      assertFalse(new DashedPath(dashed, 1.0).buildSegments(line, lifted).isEmpty());
   }
}
