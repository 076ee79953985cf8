/*
 * Represents a point entity that becomes a short line when it has thickness, and builds a single
 * Java 3D point or line for it. The start point is set while reading; accept adds an end point at
 * start plus thickness times the inherited normal, and getPoints, transformPoints and buildGroup
 * then handle one or two points depending on whether that end point exists.
 */
package de.solvovo.cad.dxfaccess.entities;

import de.solvovo.cad.dxfaccess.collect.EntityVisitor;
import de.solvovo.cad.dxfaccess.draw.AcadColors;
import de.solvovo.cad.dxfaccess.model.DxfModel;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.LineArray;
import javax.media.j3d.PointArray;
import javax.media.j3d.Shape3D;

import static java.lang.System.arraycopy;

/**
 * Represents an AUTOCAD point, or a line when the point is extruded.
 *
 */
public class PointOrLine extends Entity {
        private float[] startPoint;
        /**
         * Null until accept sees a non-zero thickness or setEndPoint gets a point; whether it is
         * set decides between point and line in getPoints, transformPoints and buildGroup.
         */
        private float[] endPoint;

        public PointOrLine(DxfModel drawing) {
                this.drawing = drawing;
                startPoint = new float[3];
        }
        /**
         * axisID 0, 1 or 2 selects x, y or z, and any other value throws; writing z marks the
         * elevation as given.
         */
        public void setStartCoordinate(byte axisID, float coord) {
                startPoint[axisID] = coord;
                if (axisID == 2)
                        this.elevationFixed = true;
        }

        /**
         * Copies three values into the existing start array, so the caller's array is not shared.
         */
        public void setStartPoint(float[] point) {
                arraycopy(point, 0, startPoint, 0, 3);
        }

        public void accept(EntityVisitor entityVisitor) {
                if (this.thickness != 0) {
                        // Example: start (1, 2, 3), thickness 5 and normal (0, 0, 1) give end
                        // point (1, 2, 8). With thickness 0 an end point already set stays.
                        endPoint = new float[3];
                        endPoint[0] = startPoint[0] + this.thickness * normal[0];
                        endPoint[1] = startPoint[1] + this.thickness * normal[1];
                        endPoint[2] = startPoint[2] + this.thickness * normal[2];
                }
        }

        /**
         * One or two transformPoint results, start first; the fields are not changed.
         */
        public float[][] getPoints() {
                return endPoint == null
                                ? new float[][]{transform.transformPoint(startPoint)}
                                : new float[][]{transform.transformPoint(startPoint), transform.transformPoint(endPoint)};
        }
        /**
         * Null keeps the current end point; otherwise values are copied into a new or the existing
         * array.
         */
        public void setEndPoint(float[] point) {
                if (point != null) {
                        if (endPoint == null)
                                endPoint = new float[3];
                        arraycopy(point, 0, endPoint, 0, 3);
                }
        }
        /**
         * Replaces the stored points, so a second call applies the transform again.
         */
        public void transformPoints() {
                startPoint = transform.transformPoint(startPoint);
                if (endPoint != null)
                        endPoint = transform.transformPoint(endPoint);
        }
        public BranchGroup buildGroup(boolean facesTwoSided, boolean wantsPaperSpace) {
                // Select paperspace-entities for paperspace view and vice versa.
                if (paperSpace && !wantsPaperSpace || !paperSpace && wantsPaperSpace)
                        return null;
                // A colour index of -1 is replaced by the layer's colour index.
                if (colorIndex == -1)
                        setColorIndex(drawing.getLayers().getLayerColorIndex(layer));
                float[] color = AcadColors.getColor(colorIndex);
                
                BranchGroup group = new BranchGroup();

                // An end point gives a two-vertex line, otherwise a single point is drawn.
                if (endPoint != null) {
                        LineArray lines = new LineArray(2, LineArray.COORDINATES | LineArray.COLOR_3);
                        lines.setCoordinate(0, startPoint);
                        lines.setCoordinate(1, endPoint);
                        lines.setColor(0, color);
                        lines.setColor(1, color);
                        group.addChild(new Shape3D(lines));
                } else {
                        PointArray points = new PointArray(1, PointArray.COORDINATES | PointArray.COLOR_3);
                        points.setCoordinates(0, startPoint);
                        points.setColor(0, color);
                        group.addChild(new Shape3D(points));
                }
                return group;
        }

        /**
         * The end point is copied as it stands, so the copy draws a line without carrying
         * thickness or normal.
         */
        public Entity copy() {
                PointOrLine ret = new PointOrLine(drawing);
                ret.setColorIndex(colorIndex);
                ret.setStartPoint(startPoint);
                ret.setElevationFixed(elevationFixed);
                ret.setEndPoint(endPoint);
                ret.setInvisible(invisible);
                ret.setLayer(layer);
                ret.setTransform(transform);
                return ret;
        }

        public byte getType() {
                return 5;
        }
        /**
         * Indexes 0 and 1 report false; any other index reports true.
         */
        public boolean isPointEnabled(byte pointIndex) {
                switch (pointIndex) {
                case 0:
                        return false;
                case 1:
                        return false;
                default:
                        return true;
                }
        }

}
