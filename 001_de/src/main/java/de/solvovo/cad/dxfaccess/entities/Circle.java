/*
 * Represents a circle as a closed ring of points (13 when accept computes them), with an optional
 * second ring lifted by the thickness, and draws both through DashedLineBuilder. The setters fill
 * center and radius while reading, accept computes circlePoints and, for a non-zero thickness,
 * extrudedPoints, and getPoints or transformPoints then apply the inherited transform. buildGroup
 * draws whatever the two arrays hold at call time after resolving layer colour and line type.
 * getPoints, transformPoints and copy all read circlePoints.length, so accept or setCirclePoints
 * has to run before them.
 */
package de.solvovo.cad.dxfaccess.entities;

import de.solvovo.cad.dxfaccess.collect.EntityVisitor;
import de.solvovo.cad.dxfaccess.draw.AcadColors;
import de.solvovo.cad.dxfaccess.draw.DashedLineBuilder;
import de.solvovo.cad.dxfaccess.model.DxfModel;

import javax.media.j3d.BranchGroup;

import static java.lang.System.arraycopy;

/**
 * Represents an AUTOCAD Circle.
 *
 */
public class Circle extends Entity {
        /**
         * Number of arcs in the ring. accept's fixed angle step of PI/6 fits it, since 12 steps of
         * PI/6 make a full turn; the two must agree for the ring to close.
         */
        private final int segmentCount = 12;
        
        private float[] center;
        private float radius;

        /**
         * Both arrays are null until accept or the setters fill them. getPoints and
         * transformPoints need circlePoints to be set.
         */
        private float[][] circlePoints;
        private float[][] extrudedPoints;

        public Circle(DxfModel drawing) {
                this.drawing = drawing;
                center = new float[3];
                radius = 1;
        }
        /**
         * axisID 0, 1 or 2 selects x, y or z, and any other value throws; writing z marks the
         * elevation as given.
         */
        public void setCenterCoordinate(byte axisID, float coord) {
                center[axisID] = coord;
                if (axisID == 2)
                        this.elevationFixed = true;
        }
        public void setRadius(float radius) {
                this.radius = radius;
        }
        /**
         * An array that already exists is reused, so it must have at least as many rows as points;
         * three values per row are copied.
         */
        public void setCirclePoints(float[][] points) {
                if (circlePoints == null)
                        circlePoints = new float[points.length][3];
                for (int i = 0; i < points.length; i++)
                        arraycopy(points[i], 0, circlePoints[i], 0, 3);
        }

        /**
         * Builds a new outer array from transformPoint results, base ring first and extruded ring
         * after it, so 13 or 26 rows after accept; unlike transformPoints it does not store the
         * results.
         */
        public float[][] getPoints() {
                float[][] ret = new float[extrudedPoints == null ? circlePoints.length : circlePoints.length + extrudedPoints.length][3];
                for (int i = 0; i < circlePoints.length; i++)
                        ret[i] = transform.transformPoint(circlePoints[i]);
                if (extrudedPoints != null)
                        for (int i = 0; i < extrudedPoints.length; i++)
                                ret[circlePoints.length + i] = transform.transformPoint(extrudedPoints[i]);
                return ret;
        }
        /**
         * A null argument keeps any existing extrudedPoints.
         */
        public void setExtrudedPoints(float[][] points) {
                if (points != null) {
                        extrudedPoints = new float[points.length][3];
                        for (int i = 0; i < points.length; i++) {
                                arraycopy(points[i], 0, extrudedPoints[i], 0, 3);
                        }
                }
        }
        public void accept(EntityVisitor entityVisitor) {
                // calculate the vertices
                final float angleShift = (float)(Math.PI / 6);
                // segmentCount + 1 points: at i = 12 the angle is 2*PI, so the last point repeats
                // the first and the ring is closed.
                circlePoints = new float[segmentCount + 1][3];
                for (int i = 0; i <= segmentCount; i++) {
                        // Example: radius 2 at center (1, 1, 0) gives (3, 1, 0) for i = 0 and (1,
                        // 3, 0) for i = 3, where the angle is PI/2.
                        circlePoints[i][0] = (float)(radius * Math.cos(angleShift * i) + center[0]);
                        circlePoints[i][1] = (float)(radius * Math.sin(angleShift * i) + center[1]);
                        circlePoints[i][2] = center[2];
                }
                // extrude if necessary
                if (thickness != 0) {
                        // Same x and y as the base ring with z raised by thickness, so the
                        // extrusion always runs along z; with thickness 0 an array set by
                        // setExtrudedPoints is kept.
                        extrudedPoints = new float[circlePoints.length][3];
                        for (int i = 0; i <= segmentCount; i++) {
                                extrudedPoints[i][0] = (float)(radius * Math.cos(angleShift * i) + center[0]);
                                extrudedPoints[i][1] = (float)(radius * Math.sin(angleShift * i) + center[1]);
                                extrudedPoints[i][2] = center[2] + thickness;
                        }
                }
        }
        /**
         * The extrusion loop counts with circlePoints.length, so both arrays must have the same
         * length, as accept makes them.
         */
        public void transformPoints() {
                // Each call replaces the stored points with transformed ones, so a second call
                // applies the transform again.
                for (int i = 0; i < circlePoints.length; i++)
                        circlePoints[i] = transform.transformPoint(circlePoints[i]);
                if (extrudedPoints != null)
                        for (int i = 0; i < circlePoints.length; i++)
                                extrudedPoints[i] = transform.transformPoint(extrudedPoints[i]);
        }
        public BranchGroup buildGroup(boolean facesTwoSided, boolean wantsPaperSpace) {
                // Select paperspace-entities for paperspace view and vice versa.
                if (paperSpace && !wantsPaperSpace || !paperSpace && wantsPaperSpace)
                        return null;
                // A colour index of -1 is replaced by the layer's colour index.
                if (colorIndex == -1)
                        setColorIndex(drawing.getLayers().getLayerColorIndex(layer));
                // The resolved line type is written back to the field, so later calls skip the
                // lookup.
                if (lineType.equals("BYLAYER"))
                        lineType = drawing.getLayers().getLayerLineType(layer);
                // The pattern scale is the header scale times this entity's scale; the model scale
                // is passed separately.
                DashedLineBuilder circleBuilder = new DashedLineBuilder(
                                drawing.getLayers().getLineType(lineType),
                                drawing.getHeader().getScale() * scale,
                                drawing.getScale(),
                                AcadColors.getColor(colorIndex));
                // Draws the rings as stored; they are in transformed coordinates only if
                // transformPoints has run.
                return circleBuilder.buildGroup(circlePoints, extrudedPoints);
        }

        /**
         * setCirclePoints reads circlePoints.length, so copying needs the points computed; center
         * is copied into the new circle's own array.
         */
        public Entity copy() {
                Circle ret = new Circle(drawing);
                ret.setColorIndex(colorIndex);
                ret.setCirclePoints(circlePoints);
                arraycopy(center, 0, ret.center, 0, 3);
                ret.setRadius(radius);
                ret.thickness = thickness;
                ret.setElevationFixed(elevationFixed);
                ret.setExtrudedPoints(extrudedPoints);
                ret.setInvisible(invisible);
                ret.setLayer(layer);
                ret.setLineType(lineType);
                ret.setScale(scale);
                ret.setTransform(transform);
                return ret;
        }

        public byte getType() {
                return 4;
        }
        /**
         * Every index returns true.
         */
        public boolean isPointEnabled(byte pointIndex) {
                switch (pointIndex) {
                case 0:
                        return true;
                case 1:
                        return true;
                default:
                        return true;
                }
        }

}
