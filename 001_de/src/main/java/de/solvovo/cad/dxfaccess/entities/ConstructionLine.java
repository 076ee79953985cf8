/*
 * Represents an infinite line given by a base point and an offset vector, drawn as a long dashed
 * segment. Reading sets the base point and offset, accept stores base plus offset as points[1],
 * and buildGroup stretches both points outward along their difference before handing them to
 * DashedLineBuilder. getPoints reports only the transformed base point, and isPointEnabled returns
 * false for the end index.
 */
package de.solvovo.cad.dxfaccess.entities;

import de.solvovo.cad.dxfaccess.collect.EntityVisitor;
import de.solvovo.cad.dxfaccess.draw.AcadColors;
import de.solvovo.cad.dxfaccess.draw.DashedLineBuilder;
import de.solvovo.cad.dxfaccess.draw.VectorMath;
import de.solvovo.cad.dxfaccess.model.DxfModel;

import javax.media.j3d.BranchGroup;

import static java.lang.System.arraycopy;

/**
 * Represents an AUTOCAD Construction Line (XLINE).
 * 
 *
 */
public class ConstructionLine extends Entity {
        public static final byte START_INDEX = 0;
        public static final byte END_INDEX = 1;
        
        /**
         * points[0] is the base point and points[1] is base plus offset, filled in accept.
         */
        private float[][] points;
        /**
         * Direction vector, set per axis and read only by accept.
         */
        private float[] offset;

        public ConstructionLine(DxfModel drawing) {
                this.drawing = drawing;
                points = new float[2][3];
                offset = new float[3];
        }
        /**
         * Only the base point is set this way; the index picks x, y or z, and z marks the
         * elevation as given.
         */
        public void setPointCoordinate(byte pointIndex, float coord) {
                points[START_INDEX][pointIndex] = coord;
                if (pointIndex == 2)
                        this.elevationFixed = true;
        }
        public void setOffsetCoordinate(byte offsetIndex, float coord) {
                offset[offsetIndex] = coord;
        }
        /**
         * Computes points[1] once from the current base and offset, so setter calls made later do
         * not move it.
         */
        public void accept(EntityVisitor entityVisitor) {
                points[1][0] = points[START_INDEX][0] + offset[0];
                points[1][1] = points[START_INDEX][1] + offset[1];
                points[1][2] = points[START_INDEX][2] + offset[2];
        }

        /**
         * A single transformed point; the end point is left out.
         */
        public float[][] getPoints() {
                return new float[][]{transform.transformPoint(points[START_INDEX])};
        }

        /**
         * Needs at least two rows of three values; they are copied into the existing rows, not
         * shared.
         */
        public void setPoints(float[][] points) {
                arraycopy(points[0], 0, this.points[START_INDEX], 0, 3);
                arraycopy(points[1], 0, this.points[END_INDEX], 0, 3);
        }
        /**
         * Replaces both points; each call applies the transform again.
         */
        public void transformPoints() {
                points[START_INDEX] = transform.transformPoint(points[START_INDEX]);
                points[END_INDEX] = transform.transformPoint(points[END_INDEX]);
        }
        public BranchGroup buildGroup(boolean facesTwoSided, boolean wantsPaperSpace) {
                // Select paperspace-entities for paperspace view and vice versa.
                if (paperSpace && !wantsPaperSpace || !paperSpace && wantsPaperSpace)
                        return null;
                // Stretch factor from the segment length L: (int)(10 / L), so L = 0.5 gives 20, L
                // = 3 gives 3, and any L above 10 gives 0, which is raised to 1 below.
                int dirAmount = (int)(10 / VectorMath.length(points[START_INDEX][0] - points[END_INDEX][0],
                                points[START_INDEX][1] - points[END_INDEX][1],
                                points[START_INDEX][2] - points[END_INDEX][2]));
                        if (dirAmount == 0)
                                dirAmount = 1;
                        // dir is not normalised, so each end moves dirAmount * L: with L = 3 both
                        // ends move 9 and the segment spans 21; with L = 0.5 they move 10 and it
                        // spans 20.5; for L above 10 it spans 3 * L.
                        float[] dir = new float[3];
                        dir[0] = points[END_INDEX][0] - points[START_INDEX][0];
                        dir[1] = points[END_INDEX][1] - points[START_INDEX][1];
                        dir[2] = points[END_INDEX][2] - points[START_INDEX][2];
                        // The points are changed in place, so each further buildGroup call
                        // stretches them again, and getPoints and copy then see the stretched
                        // values.
                        points[START_INDEX][0] = points[START_INDEX][0] - ((float)dirAmount * dir[0]);
                        points[START_INDEX][1] = points[START_INDEX][1] - ((float)dirAmount * dir[1]);
                        points[START_INDEX][2] = points[START_INDEX][2] - ((float)dirAmount * dir[2]);
                        points[END_INDEX][0] = points[END_INDEX][0] + ((float)dirAmount * dir[0]);
                        points[END_INDEX][1] = points[END_INDEX][1] + ((float)dirAmount * dir[1]);
                        points[END_INDEX][2] = points[END_INDEX][2] + ((float)dirAmount * dir[2]);
                        // -1 takes the layer's colour index and 0 becomes 7; the field is written
                        // directly, so the result persists for later calls.
                        if (colorIndex == -1)
                                colorIndex = drawing.getLayers().getLayerColorIndex(layer);
                        else if (colorIndex == 0)
                                colorIndex = 7;
                        // The line type resolved from the layer is written back as well.
                        if (lineType.equals("BYLAYER"))
                                lineType = drawing.getLayers().getLayerLineType(layer);
                        // Pattern scale is the header scale times this entity's scale; the model
                        // scale is passed separately.
                        DashedLineBuilder infiniteLineBuilder = new DashedLineBuilder(
                                        drawing.getLayers().getLineType(lineType),
                                        drawing.getHeader().getScale() * scale,
                                        drawing.getScale(),
                                        AcadColors.getColor(colorIndex));
                        return infiniteLineBuilder.buildGroup(points, null);
        }

        /**
         * Copies both points in their current state, including any stretch from buildGroup; offset
         * is not copied.
         */
        public Entity copy() {
                ConstructionLine ret = new ConstructionLine(drawing);
                ret.setColorIndex(colorIndex);
                ret.setPoints(points);
                ret.setElevationFixed(elevationFixed);
                ret.setInvisible(invisible);
                ret.setLayer(layer);
                ret.lineType = lineType;
                ret.scale = scale;
                ret.setTransform(transform);
                return ret;
        }

        public byte getType() {
                return 13;
        }
        /**
         * The end index reports false; the start index and any other index report true.
         */
        public boolean isPointEnabled(byte pointIndex) {
                switch (pointIndex) {
                case START_INDEX:
                        return true;
                case END_INDEX:
                        return false;
                default:
                        return true;
                }
        }

}
