/*
 * Represents a four-cornered 3D face, optionally extruded along z by its thickness, and builds
 * filled Java 3D geometry for it. Corner coordinates arrive one at a time; accept then splits the
 * face into two triangles where segment 0–1 crosses 2–3 or 0–2 crosses 1–3, otherwise reorders the
 * four corners, and adds a raised copy for a non-zero thickness. transformPoints applies the
 * inherited transform to every stored corner array, and buildGroup emits quads for four corners or
 * triangles for six, plus vertical edges when extruded, optionally doubled with reversed winding
 * and opposite normals.
 */
package de.solvovo.cad.dxfaccess.entities;

import de.solvovo.cad.dxfaccess.collect.EntityVisitor;
import de.solvovo.cad.dxfaccess.draw.AcadColors;
import de.solvovo.cad.dxfaccess.draw.SegmentIntersect;
import de.solvovo.cad.dxfaccess.draw.VectorMath;
import de.solvovo.cad.dxfaccess.model.DxfModel;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.LineArray;
import javax.media.j3d.QuadArray;
import javax.media.j3d.Shape3D;
import javax.media.j3d.TriangleArray;

import static java.lang.System.arraycopy;

/**
 * Represents an AUTOCAD 3DFACE.
 *
 */
public class Face3D extends Entity {
        /**
         * corners holds 4 points, or 6 (two triangles) after accept splits a crossing face.
         * originalCorners keeps the 4 input corners. When present, extrudedCorners has the same
         * length as corners.
         */
        private float[][] corners;
        private float[][] originalCorners;
        private float[][] extrudedCorners;

        /**
         * Starts with four zeroed corners; extrudedCorners stays null until accept sees a non-zero
         * thickness or setExtrudedCorners receives an array.
         */
        public Face3D(DxfModel drawing) {
                this.drawing = drawing;
                corners = new float[4][3];
                originalCorners = new float[4][3];
        }
        /**
         * Writing corner 2 also writes corner 3, so a face whose fourth corner is never given ends
         * with corner 3 equal to corner 2, a triangle; corner 3 keeps its own value only if it is
         * set after corner 2. A cornerID outside 0..3 is ignored, while for a valid corner an
         * axisID outside 0..2 throws.
         */
        public void setCornerCoordinate(byte axisID, byte cornerID, float coordinate) {
                switch (cornerID) {
                case 0:
                        corners[0][axisID] = coordinate;
                        break;
                case 1:
                        corners[1][axisID] = coordinate;
                        break;
                case 2:
                        corners[2][axisID] = coordinate;
                        corners[3][axisID] = coordinate;
                        break;
                case 3:
                        corners[3][axisID] = coordinate;
                        break;
                }
                if (axisID == 2)
                        this.elevationFixed = true;
        }
        /**
         * Reallocates only when the row count differs, so both 4 and 6 rows are accepted and
         * corners ends up exactly as long as the input; values are copied, rows are not shared.
         */
        public void setCorners(float[][] cornersIn) {
                if (corners.length != cornersIn.length)
                        corners = new float[cornersIn.length][3];
                for (int i = 0; i < cornersIn.length; i++)
                        arraycopy(cornersIn[i], 0, corners[i], 0, 3);
        }

        /**
         * Returns transformPoint results for corners 0–3 and, when extruded, extrudedCorners 0–3,
         * giving 4 or 8 points; rows 4 and 5 of a split face are not part of the result.
         */
        public float[][] getPoints() {
                return extrudedCorners == null
                                ? new float[][]{transform.transformPoint(corners[0]), transform.transformPoint(corners[1]), transform.transformPoint(corners[2]), transform.transformPoint(corners[3])}
                                : new float[][]{transform.transformPoint(corners[0]), transform.transformPoint(corners[1]), transform.transformPoint(corners[2]), transform.transformPoint(corners[3]),
                                				transform.transformPoint(extrudedCorners[0]), transform.transformPoint(extrudedCorners[1]), transform.transformPoint(extrudedCorners[2]), transform.transformPoint(extrudedCorners[3])};
        }
        /**
         * A null argument keeps any existing extrudedCorners; otherwise fresh rows hold copied
         * values.
         */
        public void setExtrudedCorners(float[][] cornersIn) {
                if (cornersIn != null) {
                        extrudedCorners = new float[cornersIn.length][3];
                        for (int i = 0; i < cornersIn.length; i++) {
                                arraycopy(cornersIn[i], 0, extrudedCorners[i], 0, 3);
                        }
                }
        }
        public void accept(EntityVisitor entityVisitor) {
                // Split into two triangles where the edges cross, otherwise reorder as a rectangle
                arraycopy(corners, 0, originalCorners, 0, 4);
                // Passed to SegmentIntersect.intersect and then used as the crossing point; in
                // either split the same array object fills two slots of corners, so a write
                // through one slot shows in the other.
                float[] intersectPoint = new float[3];
                // Segment 0–1 against segment 2–3: on a crossing X the face becomes triangles (0,
                // X, 3) and (1, X, 2), numbered as input corners.
                if (SegmentIntersect.intersect(corners[0], corners[1], corners[2], corners[3], intersectPoint)) {
                        // A fresh six-row array replaces the four-row one, which sends buildGroup
                        // down its triangle path.
                        corners = new float[6][3];
                        corners[0] = originalCorners[0];
                        corners[1] = intersectPoint;
                        corners[2] = originalCorners[3];
                        corners[3] = originalCorners[1];
                        corners[4] = intersectPoint;
                        corners[5] = originalCorners[2];
                } else if (SegmentIntersect.intersect(corners[0], corners[2], corners[1], corners[3], intersectPoint)) {
                        corners = new float[6][3];
                        corners[0] = originalCorners[0];
                        corners[1] = originalCorners[1];
                        corners[2] = intersectPoint;
                        corners[3] = originalCorners[2];
                        corners[4] = originalCorners[3];
                        corners[5] = intersectPoint;
                } else {
                        // No crossing: the order becomes 0, 1, 3, 2. For example input (0,0),
                        // (1,0), (0,1), (1,1), whose segment pairs are parallel, comes out as
                        // (0,0), (1,0), (1,1), (0,1), running round the square.
                        corners[0] = originalCorners[0];
                        corners[1] = originalCorners[1];
                        corners[2] = originalCorners[3];
                        corners[3] = originalCorners[2];
                }
                // Each raised corner copies its base corner's values and adds thickness to z, so
                // the extrusion always runs along z and extrudedCorners matches corners in length,
                // 4 or 6.
                if (this.thickness != 0) {
                        extrudedCorners = new float[corners.length][3];
                        for (int i = 0; i < corners.length; i++) {
                                arraycopy(corners[i], 0, extrudedCorners[i], 0, 3);
                                extrudedCorners[i][2] += this.thickness;
                        }
                }
        }
        /**
         * Replaces the rows of every array present, originalCorners included, so a second call
         * transforms again.
         */
        public void transformPoints() {
                for (int i = 0; i < corners.length; i++)
                        corners[i] = transform.transformPoint(corners[i]);
                for (int i = 0; i < originalCorners.length; i++)
                        originalCorners[i] = transform.transformPoint(originalCorners[i]);
                if (extrudedCorners != null)
                        for (int i = 0; i < extrudedCorners.length; i++)
                                extrudedCorners[i] = transform.transformPoint(extrudedCorners[i]);
        }

        public BranchGroup buildGroup(boolean facesTwoSided, boolean wantsPaperSpace) {
                // Select paperspace-entities for paperspace view and vice versa.
                if (paperSpace && !wantsPaperSpace || !paperSpace && wantsPaperSpace)
                        return null;
                // A colour index of -1 is replaced by the layer's colour index; no line type is
                // resolved for faces.
                if (colorIndex == -1)
                        setColorIndex(drawing.getLayers().getLayerColorIndex(layer));
                // One colour array is reused for every vertex of every shape built below.
                float[] color = AcadColors.getColor(colorIndex);
                
                // A corner count other than 4 or 6 leaves the group empty.
                BranchGroup group = new BranchGroup();
                // Four corners: the unsplit face drawn as one quad in the order accept left.
                if (corners.length == 4) {
                        Shape3D shape = null;
                        QuadArray faces = null;
                        // Two-sided faces hold the quad twice, 8 vertices with per-vertex normals;
                        // one-sided faces need only the 4 vertices.
                        if (facesTwoSided)
                                faces = new QuadArray(8, QuadArray.COORDINATES | QuadArray.COLOR_3 | QuadArray.NORMALS);
                        else
                                faces = new QuadArray(4, QuadArray.COORDINATES | QuadArray.COLOR_3);
                        faces.setCoordinate(0, corners[0]);
                        faces.setCoordinate(1, corners[1]);
                        faces.setCoordinate(2, corners[2]);
                        faces.setCoordinate(3, corners[3]);
                        faces.setColor(0, color);
                        faces.setColor(1, color);
                        faces.setColor(2, color);
                        faces.setColor(3, color);
                        if (facesTwoSided) {
                                // The back copy lists the corners as 0, 3, 2, 1, reversing the
                                // winding so the quad is also front-facing from the other side.
                                faces.setCoordinate(4, corners[0]);
                                faces.setCoordinate(5, corners[3]);
                                faces.setCoordinate(6, corners[2]);
                                faces.setCoordinate(7, corners[1]);
                                faces.setColor(4, color);
                                faces.setColor(5, color);
                                faces.setColor(6, color);
                                faces.setColor(7, color);
                                // Use normals to apply phong shading to both sides.
                                float[] normal0 = VectorMath.triangleNormal(corners[0], corners[1], corners[2]);
                                // normal1 is normal0 negated and belongs to the reversed copy;
                                // every vertex of the quad takes the normal of triangle 0, 1, 2,
                                // so a non-planar quad is shaded as if flat.
                                float[] normal1 = new float[]{-normal0[0], -normal0[1], -normal0[2]};
                                faces.setNormal(0, normal0);
                                faces.setNormal(1, normal0);
                                faces.setNormal(2, normal0);
                                faces.setNormal(3, normal0);
                                faces.setNormal(4, normal1);
                                faces.setNormal(5, normal1);
                                faces.setNormal(6, normal1);
                                faces.setNormal(7, normal1);
                        }
                        // The appearance is chosen by the same flag as the vertex layout.
                        shape = new Shape3D(faces, AcadColors.getAppearance(facesTwoSided));
                        group.addChild(shape);
                        // The raised face repeats the base face's layout on extrudedCorners 0–3.
                        if (extrudedCorners != null) {
                                if (facesTwoSided)
                                        faces = new QuadArray(8, QuadArray.COORDINATES | QuadArray.COLOR_3 | QuadArray.NORMALS);
                                else
                                        faces = new QuadArray(4, QuadArray.COORDINATES | QuadArray.COLOR_3);
                                faces.setCoordinate(0, extrudedCorners[0]);
                                faces.setCoordinate(1, extrudedCorners[1]);
                                faces.setCoordinate(2, extrudedCorners[2]);
                                faces.setCoordinate(3, extrudedCorners[3]);
                                faces.setColor(0, color);
                                faces.setColor(1, color);
                                faces.setColor(2, color);
                                faces.setColor(3, color);
                                if (facesTwoSided) {
                                        faces.setCoordinate(4, extrudedCorners[0]);
                                        faces.setCoordinate(5, extrudedCorners[3]);
                                        faces.setCoordinate(6, extrudedCorners[2]);
                                        faces.setCoordinate(7, extrudedCorners[1]);
                                        faces.setColor(4, color);
                                        faces.setColor(5, color);
                                        faces.setColor(6, color);
                                        faces.setColor(7, color);
                                        // Use normals to apply phong shading to both sides.
                                        float[] normal0 = VectorMath.triangleNormal(extrudedCorners[0], extrudedCorners[1], extrudedCorners[2]);
                                        // Here the normal comes from the raised corners, a
                                        // z-shifted copy of the base, so it points the same way as
                                        // the base normal.
                                        float[] normal1 = new float[]{-normal0[0], -normal0[1], -normal0[2]};
                                        faces.setNormal(0, normal0);
                                        faces.setNormal(1, normal0);
                                        faces.setNormal(2, normal0);
                                        faces.setNormal(3, normal0);
                                        faces.setNormal(4, normal1);
                                        faces.setNormal(5, normal1);
                                        faces.setNormal(6, normal1);
                                        faces.setNormal(7, normal1);
                                }
                                shape = new Shape3D(faces, AcadColors.getAppearance(facesTwoSided));
                                group.addChild(shape);
                                // Four vertical edges stored as vertex pairs, each base corner
                                // joined to its raised copy; the sides are outlined, not filled.
                                LineArray lines = new LineArray(8, LineArray.COORDINATES | LineArray.COLOR_3);
                                lines.setCoordinate(0, corners[0]);
                                lines.setCoordinate(1, extrudedCorners[0]);
                                lines.setCoordinate(2, corners[1]);
                                lines.setCoordinate(3, extrudedCorners[1]);
                                lines.setCoordinate(4, corners[2]);
                                lines.setCoordinate(5, extrudedCorners[2]);
                                lines.setCoordinate(6, corners[3]);
                                lines.setCoordinate(7, extrudedCorners[3]);
                                lines.setColor(0, color);
                                lines.setColor(1, color);
                                lines.setColor(2, color);
                                lines.setColor(3, color);
                                lines.setColor(4, color);
                                lines.setColor(5, color);
                                lines.setColor(6, color);
                                lines.setColor(7, color);
                                group.addChild(new Shape3D(lines));
                        }
                } else if (corners.length == 6) {
                        // Six corners come from a split in accept and form triangles (0, 1, 2) and
                        // (3, 4, 5).
                        Shape3D shape = null;
                        TriangleArray faces = null;
                        // Two-sided: 12 vertices, each triangle emitted a second time with
                        // reversed order.
                        if (facesTwoSided)
                                faces = new TriangleArray(12, TriangleArray.COORDINATES | TriangleArray.COLOR_3 | TriangleArray.NORMALS);
                        else
                                faces = new TriangleArray(6, TriangleArray.COORDINATES | TriangleArray.COLOR_3);
                        faces.setCoordinate(0, corners[0]);
                        faces.setCoordinate(1, corners[1]);
                        faces.setCoordinate(2, corners[2]);
                        faces.setCoordinate(3, corners[3]);
                        faces.setCoordinate(4, corners[4]);
                        faces.setCoordinate(5, corners[5]);
                        faces.setColor(0, color);
                        faces.setColor(1, color);
                        faces.setColor(2, color);
                        faces.setColor(3, color);
                        faces.setColor(4, color);
                        faces.setColor(5, color);
                        if (facesTwoSided) {
                                // Reversed copies (0, 2, 1) and (3, 5, 4) give the back faces.
                                faces.setCoordinate(6, corners[0]);
                                faces.setCoordinate(7, corners[2]);
                                faces.setCoordinate(8, corners[1]);
                                faces.setCoordinate(9, corners[3]);
                                faces.setCoordinate(10, corners[5]);
                                faces.setCoordinate(11, corners[4]);
                                faces.setColor(6, color);
                                faces.setColor(7, color);
                                faces.setColor(8, color);
                                faces.setColor(9, color);
                                faces.setColor(10, color);
                                faces.setColor(11, color);
                                // Use normals to apply phong shading to both sides.
                                float[] normal0 = VectorMath.triangleNormal(corners[0], corners[1], corners[2]);
                                // Both triangles share the first triangle's normal on the front
                                // and its negation on the back.
                                float[] normal1 = new float[]{-normal0[0], -normal0[1], -normal0[2]};
                                faces.setNormal(0, normal0);
                                faces.setNormal(1, normal0);
                                faces.setNormal(2, normal0);
                                faces.setNormal(3, normal0);
                                faces.setNormal(4, normal0);
                                faces.setNormal(5, normal0);
                                faces.setNormal(6, normal1);
                                faces.setNormal(7, normal1);
                                faces.setNormal(8, normal1);
                                faces.setNormal(9, normal1);
                                faces.setNormal(10, normal1);
                                faces.setNormal(11, normal1);
                        }
                        shape = new Shape3D(faces, AcadColors.getAppearance(facesTwoSided));
                        group.addChild(shape);
                        // The raised triangles use the same layout on extrudedCorners 0–5.
                        if (extrudedCorners != null) {
                                if (facesTwoSided)
                                        faces = new TriangleArray(12, TriangleArray.COORDINATES | TriangleArray.COLOR_3 | TriangleArray.NORMALS);
                                else
                                        faces = new TriangleArray(6, TriangleArray.COORDINATES | TriangleArray.COLOR_3);
                                faces.setCoordinate(0, extrudedCorners[0]);
                                faces.setCoordinate(1, extrudedCorners[1]);
                                faces.setCoordinate(2, extrudedCorners[2]);
                                faces.setCoordinate(3, extrudedCorners[3]);
                                faces.setCoordinate(4, extrudedCorners[4]);
                                faces.setCoordinate(5, extrudedCorners[5]);
                                faces.setColor(0, color);
                                faces.setColor(1, color);
                                faces.setColor(2, color);
                                faces.setColor(3, color);
                                faces.setColor(4, color);
                                faces.setColor(5, color);
                                if (facesTwoSided) {
                                        faces.setCoordinate(6, extrudedCorners[0]);
                                        faces.setCoordinate(7, extrudedCorners[2]);
                                        faces.setCoordinate(8, extrudedCorners[1]);
                                        faces.setCoordinate(9, extrudedCorners[3]);
                                        faces.setCoordinate(10, extrudedCorners[5]);
                                        faces.setCoordinate(11, extrudedCorners[4]);
                                        faces.setColor(6, color);
                                        faces.setColor(7, color);
                                        faces.setColor(8, color);
                                        faces.setColor(9, color);
                                        faces.setColor(10, color);
                                        faces.setColor(11, color);
                                        // Use normals to apply phong shading to both sides.
                                        float[] normal0 = VectorMath.triangleNormal(corners[0], corners[1], corners[2]);
                                        // The normal is taken from the base corners; the raised
                                        // triangles are a z-shift of them, so the direction is the
                                        // same.
                                        float[] normal1 = new float[]{-normal0[0], -normal0[1], -normal0[2]};
                                        faces.setNormal(0, normal0);
                                        faces.setNormal(1, normal0);
                                        faces.setNormal(2, normal0);
                                        faces.setNormal(3, normal0);
                                        faces.setNormal(4, normal0);
                                        faces.setNormal(5, normal0);
                                        faces.setNormal(6, normal1);
                                        faces.setNormal(7, normal1);
                                        faces.setNormal(8, normal1);
                                        faces.setNormal(9, normal1);
                                        faces.setNormal(10, normal1);
                                        faces.setNormal(11, normal1);
                                }
                                shape = new Shape3D(faces, AcadColors.getAppearance(facesTwoSided));
                                group.addChild(shape);
                                // Ten vertices: five vertical edges joining corners 0 through 4 to
                                // their raised copies.
                                LineArray lines = new LineArray(10, LineArray.COORDINATES | LineArray.COLOR_3);
                                lines.setCoordinate(0, corners[0]);
                                lines.setCoordinate(1, extrudedCorners[0]);
                                lines.setCoordinate(2, corners[1]);
                                lines.setCoordinate(3, extrudedCorners[1]);
                                lines.setCoordinate(4, corners[2]);
                                lines.setCoordinate(5, extrudedCorners[2]);
                                lines.setCoordinate(6, corners[3]);
                                lines.setCoordinate(7, extrudedCorners[3]);
                                lines.setCoordinate(8, corners[4]);
                                lines.setCoordinate(9, extrudedCorners[4]);
                                lines.setColor(0, color);
                                lines.setColor(1, color);
                                lines.setColor(2, color);
                                lines.setColor(3, color);
                                lines.setColor(4, color);
                                lines.setColor(5, color);
                                lines.setColor(6, color);
                                lines.setColor(7, color);
                                lines.setColor(8, color);
                                lines.setColor(9, color);
                                if (corners.length == 6) {
                                        lines.setCoordinate(8, corners[4]);
                                        lines.setCoordinate(9, extrudedCorners[4]);
                                        lines.setColor(8, color);
                                        lines.setColor(9, color);
                                }
                                group.addChild(new Shape3D(lines));
                        }
                }
                return group;
        }

        /**
         * setCorners and setExtrudedCorners copy into fresh rows, so the copy keeps the current 4-
         * or 6-corner layout without sharing rows with this face; thickness is not passed on.
         */
        public Entity copy() {
                Face3D ret = new Face3D(drawing);
                ret.setLayer(layer);
                ret.setColorIndex(colorIndex);
                ret.setElevationFixed(elevationFixed);
                ret.setInvisible(invisible);
                ret.setCorners(corners);
                ret.setExtrudedCorners(extrudedCorners);
                ret.setTransform(transform);
                return ret;
        }

        public byte getType() {
                return 8;
        }
        /**
         * Index 0 reports false; every other index reports true.
         */
        public boolean isPointEnabled(byte pointIndex) {
                switch (pointIndex) {
                case 0:
                        return false;
                case 1:
                        return true;
                default:
                        return true;
                }
        }

}
