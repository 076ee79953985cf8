/*
 * Turns a polyline's raw vertex records into a flat array of 3D points in accept, then builds
 * drawable geometry from that array. The flags choose one of three forms: a polyface mesh whose
 * face records index into the point vertices, an M x N polygon mesh, or a plain polyline whose
 * bulged segments are expanded into arc points. accept must run before transformPoints, getPoints,
 * getPath and getDisplayPath, because those methods read points and thicknessPoints. For
 * polyfaces, accept also fills faceFlags with one code per face or line, and buildFaces uses those
 * codes to know how many points each face occupies. countAllFaceVertices sizes the point array by
 * the same rules the fill loop follows.
 */
package de.solvovo.cad.dxf.entity;

import de.solvovo.cad.dxf.model.DxfDocument;
import de.solvovo.cad.dxf.document.EntityVisitor;
import de.solvovo.cad.geometry.DashedPath;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Polyline entity: 2D polylines with arcs, polygon meshes and polyface meshes.
 */
public class PolylineEntity extends Entity {
   private final byte defaultFlags = 16;

   /*** Vertex count (M-direction) */
   public static final byte COUNT_M_INDEX = 0;
   /*** Vertex count (N-direction) */
   public static final byte COUNT_N_INDEX = 1;
   /*** Closed */
   private static final byte FLAG_CLOSED = 0x1;
   /*** Smoothed: smooth counts are used, control points are dropped */
   private static final byte FLAG_CURVE_FIT = 0x4;
   /*** Polygon mesh (M x N vertices) */
   private static final byte FLAG_SPLINE_FIT = 0x10;
   /*** Closed in N-direction */
   private static final byte FLAG_CLOSED_N = 0x20;
   /*** This is a polyface mesh */
   private static final byte FLAG_POLYFACE = 0x40;

   /*** Starting and ending width of first line */
   private double[] widths;
   /**
    * Bit set read by accept, isPolyface, buildGrid, getPath and getDisplayPath; the bits 0x1, 0x4,
    * 0x10, 0x20 and 0x40 are tested through the FLAG_ constants above.
    */
   private short flags;
   /*** Vertices in M- and N-direction */
   private int[] vertexCounts;
   /*** Spline-fit points in M- and N-direction */
   private int[] smoothCounts;
   /**
    * Output of accept: one 3-element coordinate array per drawn point, in the order the path
    * builders walk them. It is empty after accept when there are no vertices or the polyface data
    * is rejected.
    */
   private double[][] points;
   /**
    * Copy of points raised by thickness in z. Only the plain polyline branch of accept sets it,
    * and only when thickness is non-zero. Null means no extrusion; when set, it has the same
    * length as points.
    */
   private double[][] thicknessPoints;
   /**
    * Raw vertex records (EntityAttributes) in input order. accept edits this list itself: it
    * appends a copy of the first vertex for a closed polyline and removes control points and face
    * records.
    */
   private LinkedList vertices;
   /*** Vertex count per face; -4 marks a triangle, -5 a box */
   private ArrayList faceFlags;
   /*** Cached result of isPolyface() */
   private Boolean polyfaceCache;

   /**
    * Starts with no flags, zero counts, an empty vertex list and both widths at -1.0. points stays
    * null until setPoints or accept runs, so transformPoints and getPoints need one of them first.
    */
   public PolylineEntity(DxfDocument document) {
      this.document = document;
      flags = 0;
      vertexCounts = new int[2];
      smoothCounts = new int[2];
      vertices = new LinkedList();
      widths = new double[] {-1.0, -1.0};
   }

   /*** True for a polygon mesh or a polyface mesh with triangle or box faces */
   public boolean isPolyface() {
      // The result is computed on the first call and cached. Later changes to flags or faceFlags,
      // through setFlags or accept, are not seen by later calls.
      if (polyfaceCache != null) {
         return polyfaceCache.booleanValue();
      }
      polyfaceCache = Boolean.FALSE;
      if ((this.flags & FLAG_SPLINE_FIT) != 0) {
         polyfaceCache = Boolean.TRUE;
      } else if ((this.flags & FLAG_POLYFACE) != 0) {
         // With the polyface flag set, faceFlags must already be filled by accept or copy.
         for (int i = 0; i < faceFlags.size(); i++) {
            int f = ((Integer)faceFlags.get(i)).intValue();
            // -4 and -5 are the triangle and box codes that accept stores for faces with 3 or 4
            // positive indexes; a single such face makes the answer true.
            if (f == -4 || f == -5) {
               polyfaceCache = Boolean.TRUE;
               break;
            }
         }
      }
      return polyfaceCache.booleanValue();
   }

   public void setFlags(short shortValueOf) {
      this.flags = shortValueOf;
   }

   /**
    * axisIndex is COUNT_M_INDEX (0) or COUNT_N_INDEX (1). buildGrid reads these counts as the grid
    * size when FLAG_CURVE_FIT is clear.
    */
   public void setVertexCount(byte axisIndex, int intValue) {
      vertexCounts[axisIndex] = intValue;
   }

   /**
    * Uses the same axes as setVertexCount; buildGrid uses these counts instead when FLAG_CURVE_FIT
    * is set.
    */
   public void setSmoothCount(byte axisIndex, int intValue) {
      smoothCounts[axisIndex] = intValue;
   }

   public void setPoints(double[][] points) {
      if (this.points == null) {
         this.points = new double[points.length][3];
      }
      // Only the first three coordinates of each source point are copied, into arrays held by this
      // entity, so every source point needs at least three entries.
      for (int i = 0; i < points.length; i++) {
         System.arraycopy(points[i], 0, this.points[i], 0, 3);
      }
   }

   public void setStartWidth(double width) {
      widths[0] = width;
   }

   public void setEndWidth(double width) {
      widths[1] = width;
   }

   public void addVertices(LinkedList vertices) {
      if (this.vertices == null) {
         this.vertices = new LinkedList();
      }
      // Appends to any vertices already held. The record objects themselves are shared with the
      // source list, not duplicated.
      this.vertices.addAll(vertices);
   }

   public void setThicknessPoints(double[][] points) {
      // A null argument leaves the current thickness points as they are.
      if (points != null) {
         this.thicknessPoints = new double[points.length][3];
         for (int i = 0; i < points.length; i++) {
            System.arraycopy(points[i], 0, thicknessPoints[i], 0, 3);
         }
      }
   }

   public void addVertex(EntityAttributes entityAttributes) {
      vertices.add(entityAttributes);
   }

   private void setFaces(ArrayList faces) {
      if (faces != null) {
         // The list is cloned so that the copy's face codes live in a separate list; its Integer
         // entries are immutable.
         this.faceFlags = (ArrayList)faces.clone();
      }
   }

   @Override
   public void accept(EntityVisitor transformer) {
      // No vertex gives no point.
      if (vertices.isEmpty()) {
         // With an empty points array, transformPoints and getPoints produce nothing.
         this.points = new double[0][];
         thicknessPoints = null;
         return;
      }
      if (vertices.size() == 1) {
         // Single vertex: point
         this.points = new double[][] {
               ((EntityAttributes)vertices.get(0)).getVectorCopy()};
         thicknessPoints = null;
         return;
      }
      // Closing is done by repeating the first vertex at the end, before any control points are
      // dropped. A closed polyline of 4 vertices therefore yields 5, and its last segment returns
      // to the start.
      if ((flags & FLAG_CLOSED) != 0) {
         vertices.add( ((EntityAttributes)vertices.get(0)).copy() );
      }
      if ((flags & FLAG_CURVE_FIT) != 0) {
         // Control points must be removed, if curve fit
         for (int i = vertices.size() -1; i >= 0; i--) {
            // Vertices with bit 0x10 in their flags are dropped; the backward loop keeps
            // unvisited indexes stable.
            if ((((EntityAttributes)vertices.get(i)).getFlags() & 0x10) != 0) {
               // Control point flag has been set
               vertices.remove(i);
            }
         }
      }
      // Polyface layout: each vertex record is either a face record or a point vertex. Face
      // indexes are 1-based into the point vertices that remain once face records are removed. In
      // DXF a negative index marks an invisible edge; here it ends the current line at that
      // vertex.
      if ((flags & FLAG_POLYFACE) != 0) {
         // Read face definitions
         int i, face, ixOutCurrent;

         faceFlags = new ArrayList();
         ArrayList lFacePoints = new ArrayList();
         ArrayList lPoints = new ArrayList();
         // The backward walk lets remove(i) run without shifting records not yet visited. It also
         // collects faces in reverse input order, so face 0 below is the last face record of the
         // input.
         for (i = vertices.size() -1; i >= 0; i--) {
            // A vertex whose flags are exactly 128 is a face record; its indexes point into
            // the point vertices.
            if (((EntityAttributes)vertices.get(i)).getFlags() == EntityAttributes.FLAG_POLYFACE_FACE) {
               // Face definition (no point definition)
               lFacePoints.add(((EntityAttributes)vertices.get(i)).getIndexes());
               vertices.remove(i);
            } else {
               lPoints.add( vertices.get(i));
            }
         }
         int faceCount = lFacePoints.size();
         // A polyface with no face records yields no points and a log message, and faceFlags stays
         // an empty list.
         if (faceCount == 0) {
            points = new double[0][];
            thicknessPoints = null;
            document.log("Found 'POLYFACEMESH' without face definitions!");
            return;
         }
         for (face = 0; face < faceCount; face++) {
            // Every face is checked before any point is written, so a single index beyond the
            // point vertex count rejects the whole mesh. At this point vertices.size() counts only
            // the point vertices.
            if (!hasValidFaceIndexes((int[])lFacePoints.get(face),
                  vertices.size())) {
               points = new double[0][];
               thicknessPoints = null;
               document.log("Found 'POLYFACEMESH' with invalid face definitions!");
               return;
            }
         }
         // The array is sized by a dry run of the loop below. Both must follow the same rules, or
         // ixOutCurrent would run past the end of the array or stop short of it.
         points = new double[countAllFaceVertices(faceCount, lFacePoints)][
               3];
         int[] indexes;
         byte i64 = 0;
         boolean isConvex;
         ixOutCurrent = 0;
         for (face = 0; face < faceCount; face++) {
            indexes = (int[])lFacePoints.get(face);
            isConvex = true;
            i64 = 0;
            // i64 counts the indexes before the first zero, negative ones included. For example,
            // {3, 1, -2, 0} gives i64 = 3 with isConvex false, so the face takes the line branch
            // below.
            for (i = 0; i < 4; i++) {
               if (indexes[i] < 0) {
                  // A negative index: the face is not treated as convex
                  isConvex = false;
               } else if (indexes[i] == 0) {
                  // Zero at the end: clear the remaining indexes
                  for (int t = i; t < 4; t++) {
                     indexes[t] = 0;
                  }
                  break;
               }
               i64++;
            }

            // A one-index face is stored as a single point with code 1; Math.abs lets the index
            // carry the negative sign.
            if (i64 == 1) {
               faceFlags.add(new Integer(i64));
               // Single vertex
               points[ixOutCurrent++] = ((EntityAttributes)vertices.get(
                     Math.abs(indexes[0])-1)).getVectorCopy();
            } else if ((i64 == 3 || i64 == 4) && isConvex) {
               // Triangle or box made from lines
               faceFlags.add(new Integer(-(i64 + 1)));
               // All indexes are positive here. The shape is closed by repeating the first vertex,
               // so a triangle takes 4 points (code -4) and a box 5 (code -5); these match the
               // offsets buildFaces steps by with Math.abs.
               points[ixOutCurrent++] = ((EntityAttributes)vertices.get(
                     indexes[0]-1)).getVectorCopy();
               points[ixOutCurrent++] = ((EntityAttributes)vertices.get(
                     indexes[1]-1)).getVectorCopy();
               points[ixOutCurrent++] = ((EntityAttributes)vertices.get(
                     indexes[2]-1)).getVectorCopy();
               if (i64 == 3) {
                  points[ixOutCurrent++] = ((EntityAttributes)vertices.get(
                        indexes[0]-1)).getVectorCopy();
               } else {
                  points[ixOutCurrent++] = ((EntityAttributes)vertices.get(
                        indexes[3]-1)).getVectorCopy();
                  points[ixOutCurrent++] = ((EntityAttributes)vertices.get(
                        indexes[0]-1)).getVectorCopy();
               }
            } else {
               // Line branch: each run of positive indexes forms a line. A negative index adds its
               // vertex and ends the line, and the next positive index starts a new line with its
               // own count entry in faceFlags. Trace {1, 2, -3, 0}: points v1, v2, v3 with code 3.
               // Trace {1, 2, 0, 0}: points v1, v2, then v1 again to close, also code 3.
               boolean firstRun = true;
               for (byte i2 = 0; i2 < 4; i2++) {
                  if (indexes[i2] > 0) {
                     // Start of a line: store its vertex count
                     if (firstRun) {
                        faceFlags.add(new Integer(
                              countFaceVertices(i2, indexes)));
                        firstRun = false;
                     }
                     points[ixOutCurrent++] = ((EntityAttributes)vertices.
                           get(indexes[i2]-1)).getVectorCopy();
                  } else if (indexes[i2] < 0) {
                     if (!firstRun) {
                        // End of the line at a negative index
                        firstRun = true;
                        points[ixOutCurrent++] = ((EntityAttributes)
                              vertices.get(-(indexes[i2])-1)).getVectorCopy();
                     }
                  }
               }
               // Close the line with the first vertex
               if (!firstRun) {
                  if (indexes[0] < 0) {
                     points[ixOutCurrent++] = ((EntityAttributes)vertices.get(
                           -(indexes[0])-1)).getVectorCopy();
                  } else {
                     points[ixOutCurrent++] = ((EntityAttributes)vertices.get(
                           indexes[0]-1)).getVectorCopy();
                  }
               }
            }
         }
      } else if ((flags & FLAG_SPLINE_FIT) != 0) {
         // Polygon mesh: the vertices are used as they are
         int i;

         // Input order is kept: with N vertices per row, point u*N + w is row u, column w, which
         // is the indexing buildGrid uses.
         points = new double[vertices.size()][3];
         for (i = 0; i < points.length; i++) {
            points[i] = ((EntityAttributes)vertices.get(i)).getVectorCopy();
         }
      } else {
         // Polyline: segments with a bulge are converted to arcs
         points = new double[vertices.size()][3];
         LinkedList ptsNew = new LinkedList();
         // ptsNew starts with the first vertex. Each straight segment adds only its end vertex, so
         // vertices shared by two segments appear once.
         ptsNew.add( ((EntityAttributes)vertices.get(0)).getVectorCopy() );
         int vCount = vertices.size();
         for (int v = 0; v < vCount -1; v++) {
            EntityAttributes attrP0, attrP1;
            attrP0 = (EntityAttributes) vertices.get(v);
            attrP1 = (EntityAttributes) vertices.get(v+1);
            // The start vertex's bulge b belongs to the segment to the
            // next vertex; 0 means a straight segment.
            double b = attrP0.getBulge();
            if (b == 0.0)
               ptsNew.add(attrP1.getVectorCopy());
            else {
               // The last point added is p0 itself; it is removed here, and the arc points take
               // its place.
               ptsNew.removeLast();
               double[] p0 = attrP0.getVectorCopy();
               double[] p1 = attrP1.getVectorCopy();
               // With bulge b = tan(theta/4), as DXF defines it, h is the distance from the chord
               // midpoint to the center divided by half the chord length. center is the midpoint
               // moved by h/2 times the chord vector turned 90 degrees counterclockwise. Trace p0
               // = (0,0), p1 = (2,0), b = 1 (half circle): h = 0, center (1,0), radius 1.
               double h = ((1.0/b) -b) /2;
               double[] center = new double[] {
                     (p0[0]+p1[0] -(p1[1]-p0[1])*h) /2,
                     (p0[1]+p1[1] +(p1[0]-p0[0])*h) /2,
                     p0[2]};
               // atan of the slope gives an angle in -90..90 degrees. Adding 180 when the point
               // lies left of the center, or 360 to a negative angle otherwise, puts each angle in
               // [0, 360). In the trace, p0 gives 180 and p1 gives 0. A point straight above or
               // below the center gives an infinite slope and an atan of +-90 degrees.
               double angleStart = Math.toDegrees(Math.atan(
                     (p0[1] - center[1]) / (p0[0] - center[0])));
               double angleEnd = Math.toDegrees(Math.atan(
                     (p1[1] - center[1]) / (p1[0] - center[0])));
               if (p0[0]-center[0] < 0) {
                  angleStart += 180;
               } else {
                  if (angleStart < 0)
                     angleStart += 360;
               }
               if (p1[0]-center[0] < 0) {
                  angleEnd += 180;
               } else {
                  if (angleEnd < 0)
                     angleEnd += 360;
               }
               // A negative bulge runs clockwise in DXF, so the start and end angles are swapped
               // here and the arc points are added in reverse below.
               if (b < 0) {
                  double temp = angleEnd;
                  angleEnd = angleStart;
                  angleStart = temp;
               }
               // The radius is the distance from the center to p0.
               double[][] arc = ArcWall.buildArc(center,
                     Math.sqrt( (center[0]-p0[0])*(center[0]-p0[0])+
                           (center[1]-p0[1])*(center[1]-p0[1])),
                           angleStart, angleEnd, 10);
               if (b < 0)
                  for (int i = arc.length -1; i >= 0; i--) {
                     ptsNew.add(arc[i]);
                  }
               else
                  for (int i = 0; i < arc.length; i++) {
                     ptsNew.add(arc[i]);
                  }
            }
         }
         // The final size is known only after the arcs are expanded, so points is allocated again
         // from ptsNew here.
         points = new double[ptsNew.size()][3];
         for (int i = 0; i < points.length; i++) {
            points[i] = (double[])ptsNew.get(i);
         }
         // Each point is lifted by thickness in z. thicknessPoints must stay as long as points,
         // because transformPoints and getPoints index both with points.length.
         if (this.thickness != 0) {
            thicknessPoints = new double[points.length][3];
            for (int i = 0; i < points.length; i++) {
               thicknessPoints[i][0] = points[i][0];
               thicknessPoints[i][1] = points[i][1];
               thicknessPoints[i][2] = points[i][2] + this.thickness;
            }
         }
      }
   }

   /**
    * Needs at least four entries. Only the indexes before the first zero are checked, each against
    * +-vertexCount. With 5 point vertices, {1, 6, 2, 0} and {-6, 1, 2, 0} fail, while {1, 2, 0,
    * 99} passes because checking stops at the zero.
    */
   private boolean hasValidFaceIndexes(int[] indexes, int vertexCount) {
      if (indexes == null || indexes.length < 4) {
         return false;
      }
      for (int i = 0; i < 4; i++) {
         if (indexes[i] == 0) {
            break;
         }
         if (indexes[i] > vertexCount || indexes[i] < -vertexCount) {
            return false;
         }
      }
      return true;
   }

   /**
    * Dry run of the face loop in accept that only counts output points: 1 for a point, 4
    * for a triangle, 5 for a box. It zeroes entries after the first zero, the same change
    * accept makes.
    */
   private int countAllFaceVertices(int faceCount, ArrayList lFacePoints) {
      int[] indexes;
      int i, ixOutCurrent = 0, face;
      boolean isConvex;
      byte i64;

      for (face = 0; face < faceCount; face++) {
         indexes = (int[])lFacePoints.get(face);
         isConvex = true;
         i64 = 0;
         for (i = 0; i < 4; i++) {
            if (indexes[i] < 0) {
               isConvex = false;
            } else if (indexes[i] == 0) {
               // Zero at the end: clear the remaining indexes
               for (int t = i; t < 4; t++) {
                  indexes[t] = 0;
               }
               break;
            }
            i64++;
         }

         // Each branch adds exactly what the fill loop in accept writes for the same face: 1, 4 or
         // 5 points; or, for lines, one per positive index, one per negative index that ends a
         // line, and one closing point.
         if (i64 == 1) {
            ixOutCurrent++;
         } else if ((i64 == 3 || i64 == 4) && isConvex) {
            ixOutCurrent += 4;
            if (i64 == 4)
               ixOutCurrent++;
         } else {
            boolean firstRun = true;
            for (byte i2 = 0; i2 < 4; i2++) {
               if (indexes[i2] > 0) {
                  if (firstRun) {
                     firstRun = false;
                  }
                  ixOutCurrent++;
               } else if (indexes[i2] < 0 && !firstRun) {
                  firstRun = true;
                  ixOutCurrent++;
               }
            }
            if (!firstRun) {
               if (indexes[0] < 0) {
                  ixOutCurrent++;
               } else {
                  ixOutCurrent++;
               }
            }
         }
      }
      return ixOutCurrent;
   }

   /**
    * Replaces points and thicknessPoints with transformed values in place, so calling it twice
    * applies the transform twice. getPoints instead returns transformed copies and leaves the
    * fields unchanged.
    */
   @Override
   public void transformPoints() {
      int i;
      for (i = 0; i < points.length; i++) {
         points[i] = transform.transformPoint(points[i]);
      }
      if (thicknessPoints != null) {
         for (i = 0; i < points.length; i++) {
            thicknessPoints[i] = transform.transformPoint(thicknessPoints[i]);
         }
      }
   }

   @Override
   public ArrayList getPoints() {
      // The list holds every point first, then every thickness point in the same order, so with
      // thickness it is twice the length of points.
      ArrayList l = new ArrayList();
      for (int i = 0; i < points.length; i++) {
         l.add(transform.transformPoint(points[i]));
      }
      if (thicknessPoints != null) {
         for (int i = 0; i < points.length; i++) {
            l.add(transform.transformPoint(thicknessPoints[i]));
         }
      }
      return l;
   }

   @Override
   public ArrayList getPath() {
      // The color index is looked up once from the node label's layer.
      if (colorIndex == -1) {
         setColorIndex(document.getTables().getLayerColor(nodeLabel));
      }
      // Geometry is chosen by flags: a polygon mesh gives grid cells, a polyface gives face edges,
      // and anything else goes through DashedPath with the line type and a scale of header unit
      // scale times entity scale.
      if ((flags & FLAG_SPLINE_FIT) != 0) {
         return buildGrid(true);
      } else if ((flags & FLAG_POLYFACE) != 0) {
         return buildFaces(true);
      } else {
         // A BYLAYER line type is replaced in the field by the layer's line type name, so later
         // calls skip this lookup.
         if (lineType.equals("BYLAYER")) {
            lineType = document.getTables().getLinetypeName(nodeLabel);
         }
         return new DashedPath(document.getTables().getLinetype(lineType),
               this.document.getHeader().getUnitScale() *this.scale).buildSegments(
               points, thicknessPoints);
      }
   }

   @Override
   public ArrayList getDisplayPath() {
      // Uses the same dispatch as getPath, but meshes and faces come back as polygons of 3 or 4
      // corners rather than two-point edges; the plain polyline case is the same as in getPath.
      if (colorIndex == -1) {
         setColorIndex(document.getTables().getLayerColor(nodeLabel));
      }
      if ((flags & FLAG_SPLINE_FIT) != 0) {
         return buildGrid(false);
      } else if ((flags & FLAG_POLYFACE) != 0) {
         return buildFaces(false);
      } else {
         if (lineType.equals("BYLAYER")) {
            lineType = document.getTables().getLinetypeName(nodeLabel);
         }
         return new DashedPath(document.getTables().getLinetype(lineType),
               this.document.getHeader().getUnitScale() *this.scale).buildSegments(
               points, thicknessPoints);
      }
   }

   /*** 
    * Builds the edges (path) or quads (display) of an M x N polygon mesh.
    */
   private ArrayList buildGrid(boolean buildPathNotDisplay) {
      int pi1 = 0, pi2 = 0, u, v, u2, v2, plotPointCount;
      boolean closedU, closedV;

      // plotPointCount is M (the number of rows) and v is N (points per row, and the row stride),
      // so point (u, w) is points[u*v + w].
      closedU = (flags & FLAG_CLOSED) != 0;
      closedV = (flags & FLAG_CLOSED_N) != 0;
      if ((flags & FLAG_CURVE_FIT) != 0) {
         // Smoothed polygon mesh
         plotPointCount = this.smoothCounts[0];
         v = this.smoothCounts[1];
      } else {
         plotPointCount = this.vertexCounts[0];
         v = this.vertexCounts[1];
      }
      ArrayList l = new ArrayList();
      // Negative counts, or a grid larger than points, give an empty list; the long product keeps
      // large counts from overflowing int.
      if (plotPointCount < 0 || v < 0 || points == null
            || (long)plotPointCount * v > points.length) {
         return l;
      }
      // An open direction has one cell fewer than it has points; a closed one adds the cell that
      // wraps back to index 0. M = 3, N = 2, both open: iEndU = 2, iEndV = 1, giving 2 cells.
      // Closed in M as well: 3 cells, the last one joining row 2 to row 0.
      int iEndU = closedU ? plotPointCount : (plotPointCount -1);
      int iEndV = closedV ? v : (v -1);
      for (u = 0; u < iEndU; u++) {
         u2 = u+1;
         for (v2 = 0; v2 < iEndV; v2++) {
            // The last row of a closed M direction has no row u+1, so it pairs with row 0, whose
            // indexes are v2 and v2+1 with no offset.
            if (closedU && u == iEndU-1) {
               if (closedV && v2 == iEndV-1) {
                  // The corner cell of a mesh closed both ways joins the last row with row 0 and
                  // the last column with column 0; pi1 and pi2 are the last row's corners.
                  if (buildPathNotDisplay) {
                     pi1 = u*v + v2;
                     pi2 = u*v;
                     l.add(new double[][] {points[pi1], points[pi2]});
                     l.add(new double[][] {points[pi2], points[0]});
                     l.add(new double[][] {points[0], points[v2]});
                     l.add(new double[][] {points[v2], points[u*v + v2]});
                  } else {
                     l.add(new double[][] {points[u*v + v2], points[u*v],
                        points[0], points[v2]});
                  }
               } else {
                  if (buildPathNotDisplay) {
                     l.add(new double[][] {points[u*v + v2],
                        points[u*v + v2+1]});
                     l.add(new double[][] {points[u*v + v2+1],
                        points[v2+1]});
                     l.add(new double[][] {points[v2+1], points[v2]});
                     l.add(new double[][] {points[v2], points[u*v + v2]});
                  } else {
                     l.add(new double[][] {points[u*v + v2],
                        points[u*v + v2+1], points[v2+1], points[v2]});
                  }
               }
            } else {
               // The last column of a closed N direction pairs column v2 with column 0 of the same
               // two rows.
               if (closedV && v2 == iEndV-1) {
                  if (buildPathNotDisplay) {
                     l.add(new double[][] {points[u*v + v2], points[u*v]});
                     l.add(new double[][] {points[u*v], points[u2*v]});
                     l.add(new double[][] {points[u2*v], points[u2*v + v2]});
                     l.add(new double[][] {points[u2*v + v2],
                        points[u*v + v2]});
                  } else {
                     l.add(new double[][] {points[u*v + v2], points[u*v],
                        points[u2*v], points[u2*v + v2]});
                  }
               } else {
                  // Interior cell: four edges in path mode, where an edge shared with a neighbour
                  // is emitted by both cells, or one 4-corner polygon in display mode.
                  if (buildPathNotDisplay) {
                     l.add(new double[][] {points[u*v + v2], points[u*v + v2+1]});
                     l.add(new double[][] {points[u*v + v2+1],
                        points[u2*v + v2+1]});
                     l.add(new double[][] {points[u2*v + v2+1],
                        points[u2*v + v2]});
                     l.add(new double[][] {points[u2*v + v2],
                        points[u*v + v2]});
                  } else {
                     l.add(new double[][] {points[u*v + v2],
                        points[u*v + v2+1],
                        points[u2*v + v2+1], points[u2*v + v2]});
                  }
               }
            }
         }
      }
      
      return l;
   }

   /***
    * Builds the faces of a POLYFACEMESH from the face vertex counts.
    */
   private ArrayList buildFaces(boolean buildPathNotDisplay) {
      // nipple is the offset of the current face's first point in points. It advances by the
      // absolute value of each code, keeping it in step with what accept wrote. Trace codes {-4,
      // 3}: the triangle uses points 0..3 for 3 edges, then the line uses points 4..6 for edges
      // 4-5 and 5-6.
      ArrayList res = new ArrayList();
      int c, i, faces = faceFlags.size();
      int faceNr, nipple;

      nipple = 0;
      for (faceNr = 0; faceNr < faces; faceNr++) {
         c = ((Integer)faceFlags.get(faceNr)).intValue();
         if (c == 1) {
            // A code-1 face yields a single-point entry in both modes.
            res.add(new double[][] {points[nipple]});
         } else if (c == -4) {
            // Triangle definition
            if (buildPathNotDisplay) {
               res.add(new double[][] {points[nipple], points[nipple+1]});
               res.add(new double[][] {points[nipple+1], points[nipple+2]});
               res.add(new double[][] {points[nipple+2], points[nipple+3]});
            } else {
               res.add(new double[][] {points[nipple], points[nipple+1],
                  points[nipple+2]});
            }
         } else if (c == -5) {
            // Box definition
            if (buildPathNotDisplay) {
               res.add(new double[][] {points[nipple], points[nipple+1]});
               res.add(new double[][] {points[nipple+1], points[nipple+2]});
               res.add(new double[][] {points[nipple+2], points[nipple+3]});
               res.add(new double[][] {points[nipple+3], points[nipple+4]});
            } else {
               res.add(new double[][] {points[nipple], points[nipple+1],
                  points[nipple+2], points[nipple+3]});
            }
         } else {
            // Line through the face vertices
            for (i = 0; i < c -1; i++) {
               res.add(new double[][] {points[nipple + i],
                  points[nipple + i+1]});
            }
         }
         nipple += Math.abs(c);
      }
      return res;
   }

   /*** 
    * Counts the vertices of a face line starting at the given index.<br>
    * Zeros will not be counted.
    */
   private int countFaceVertices(byte firstIndex, int[] indexes) {
      // Counts positive indexes from firstIndex up to and including the first negative index,
      // which ends the line. If no negative index ends it, one is added for the closing point.
      // From 0, {1, 2, -3, 0} gives 3 and {1, 2, 0, 0} gives 2 + 1 = 3, matching what accept
      // writes.
      int i, count = 0;
      boolean firstRun = true;

      for (i = firstIndex; i < 4; i++) {
         if (indexes[i] > 0) {
            // Start the next record
            if (firstRun) {
               count = 0;
               firstRun = false;
            }
            count++;
         } else if (indexes[i] < 0) {
            if (!firstRun) {
               // End of the line at a negative index
               firstRun = true;
               count++;
               break;
            }
         }
      }
      if (!firstRun) {
         count++;
      }
      return count;
   }

   @Override
   public Entity copy() {
      // Carries over flags, counts, computed points, face codes, thickness points, vertices and
      // display attributes. setPoints reads points, so accept or setPoints must have run on this
      // entity first. The isPolyface cache is not copied and is computed again on the copy.
      PolylineEntity c = new PolylineEntity(document);
      c.setFlags(this.flags);
      c.setVertexCount(COUNT_M_INDEX, this.vertexCounts[0]);
      c.setVertexCount(COUNT_N_INDEX, this.vertexCounts[1]);
      c.setSmoothCount(COUNT_M_INDEX, this.smoothCounts[0]);
      c.setSmoothCount(COUNT_N_INDEX, this.smoothCounts[1]);
      c.setNodeLabel(nodeLabel);
      c.setHidden(hidden);
      c.setElevationFixed(elevationFixed);
      c.setPoints(points);
      c.setFaces(faceFlags);
      c.setThicknessPoints(this.thicknessPoints);
      c.setColorIndex(this.colorIndex);
      c.addVertices(this.vertices);
      c.setLineType(this.lineType);
      c.setScale(this.scale);
      c.copyTransform(transform);
      return c;
   }

   @Override
   public byte getType() {
      return 3;
   }

   @Override
   public boolean isSnapEnabled(byte snapType) {
      boolean rc;

      // Every snap type, 0, 1 or any other, gives true.
      switch (snapType) {
         case 0:
            rc = true; break;
         case 1:
            rc = true; break;
         default:
            rc = true;
      }
      return rc;
   }
}
