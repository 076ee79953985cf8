/*
 * Holds a circular arc given by center, radius and start and end angles in degrees, and turns it
 * into a polyline for drawing. accept samples the arc into points through arcPoints and, when
 * thickness is non-zero, adds a copy of every point raised by thickness in z. transformPoints and
 * getPoints apply the entity transform, and buildGroup hands the points to DashedLineBuilder. Only
 * accept or setPoints fill points, so one of them must run before getPoints, transformPoints or
 * buildGroup.
 */
package de.solvovo.cad.dxfaccess.entities;

import de.solvovo.cad.dxfaccess.draw.AcadColors;
import de.solvovo.cad.dxfaccess.draw.DashedLineBuilder;
import de.solvovo.cad.dxfaccess.model.DxfModel;

import de.solvovo.cad.dxfaccess.collect.EntityVisitor;

import javax.media.j3d.BranchGroup;

public class Arc2 extends Entity {

	public static final byte ANGLE_START = 0;
	public static final byte ANGLE_END = 1;
	private float[] center;
	private float radius;
	/**
	 * Indexed by ANGLE_START and ANGLE_END, in degrees, since arcPoints converts them with
	 * Math.toRadians.
	 */
	private float[] angles;
	private float[][] points;
	/**
	 * Same row count as points when built by accept; stays null while thickness is zero.
	 */
	private float[][] offsetPoints;

	/**
	 * Konstruktor.
	 * @param drawing
	 */
	public Arc2(DxfModel drawing) {
		this.drawing = drawing;
		center = new float[3];
		radius = 1.0f;
		angles = new float[2];
	}

	public void setAngle(byte index, float angle) {
		angles[index] = angle;
	}

	public void setPoints(float[][] points) {
		// An existing array is reused, so its row count stays as first allocated; each row takes
		// only the first three components of the source.
		if(this.points == null)
			this.points = new float[points.length][3];
		for(int i = 0; i < points.length; i++) {
			System.arraycopy(points[i], 0, this.points[i], 0, 3);
		}
	}

	public void setOffsetPoints(float[][] offsetPoints) {
		if(offsetPoints != null) {
			this.offsetPoints = new float[offsetPoints.length][3];
			for(int i = 0; i < offsetPoints.length; i++)
				System.arraycopy(offsetPoints[i], 0, this.offsetPoints[i], 0, 3);
		}
	}

	public float[][] getPoints() {
		float result[][];
		// Returns transformed copies with the base points first and the offset points after them,
		// so index points.length starts the raised ring.
		if(offsetPoints == null) {
			result = new float[points.length][3];
		} else {
			result = new float[points.length + offsetPoints.length][3];
		}
		for(int i = 0; i < points.length; ++i) {
			result[i] = transform.transformPoint(points[i]);
		}
		if(offsetPoints != null) {
			for(int i = 0; i < offsetPoints.length; ++i) {
				result[points.length+i] = transform.transformPoint(offsetPoints[i]);
			}
		}
		return result;
	}

	public void setCenter(byte index, float center) {
		this.center[index] = center;
		if(index == 2)
			elevationFixed = true;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	public void accept(EntityVisitor v) {
		// The visitor is not used; the arc is sampled at roughly one segment per 10 degrees of
		// sweep.
		points = Arc2.arcPoints(center, radius, angles[ANGLE_START], angles[ANGLE_END], 10);
		if(thickness != 0) {
			offsetPoints = new float[points.length][3];
			for(int i = 0; i < points.length; i++) {
				offsetPoints[i][0] = points[i][0];
				offsetPoints[i][1] = points[i][1];
				offsetPoints[i][2] = points[i][2] + thickness;
			}
		}
	}

	public static float[][] arcPoints(
			float[] center, float radius,
			float startAngle, float endAngle, int interval)
	{
		// Brings the sweep into (0, 360]: start 350 and end 10 become end 370, a 20 degree sweep,
		// and equal angles give a full circle.
		while(endAngle <= startAngle)
			endAngle += 360;
		while((endAngle - startAngle) > 360)
			endAngle -= 360;
		// Whole segments of interval degrees, at least two: a 90 degree sweep with interval 10
		// gives 9 segments and 10 points, and a 20 degree sweep gives 2 segments of 10 degrees.
		byte arcSegments = (byte)(int)((endAngle - startAngle)/interval);
		if(arcSegments < 2)
			arcSegments = 2;
		float angleInterval = (float)Math.toRadians((endAngle - startAngle)/arcSegments);
		float angle = (float)Math.toRadians(startAngle);
		// One more point than segments, so both ends of the arc are included; every point keeps
		// the center's z.
		float[][] arc = new float[arcSegments + 1][3];
		for(int i = 0; i <= arcSegments; i++) {
			arc[i][0] = (float)(center[0] + radius * Math.cos(angle));
			arc[i][1] = (float)(center[1] + radius * Math.sin(angle));
			arc[i][2] = center[2];
			angle += angleInterval;
		}
		return arc;
	}

	public void transformPoints() {
		for(int i = 0; i < points.length; i++) {
			points[i] = transform.transformPoint(points[i]);
		}
		if(offsetPoints != null) {
			for(int i = 0; i < points.length; i++) {
				offsetPoints[i] = transform.transformPoint(offsetPoints[i]);
			}
		}
	}

	/**
	 * Paper space entities are built only if paper space is wanted, others only if not. A color
	 * index of -1 and the BYLAYER linetype are both resolved from the layer and stored on the
	 * entity.
	 */
	public BranchGroup buildGroup(boolean filled, boolean wantsPaperSpace) {
		if((this.paperSpace && !wantsPaperSpace) || (!this.paperSpace && wantsPaperSpace))
			return null;
		if(colorIndex == -1)
			setColorIndex(drawing.getLayers().getLayerColorIndex(layer));
		// handle BYLAYER
		if(lineType.equals("BYLAYER"))
			lineType = drawing.getLayers().getLayerLineType(layer);
		return (new DashedLineBuilder(
				drawing.getLayers().getLineType(lineType),
				drawing.getHeader().getScale() * scale,
				drawing.getScale(),
				AcadColors.getColor(colorIndex)
		)).buildGroup(points, offsetPoints);
	}

	/**
	 * The copy carries the sampled points and offset points rather than center, radius and angles.
	 */
	public Entity copy() {
		Arc2 e = new Arc2(drawing);
		e.setColorIndex(colorIndex);
		e.setPoints(points);
		e.setElevationFixed(elevationFixed);
		e.setOffsetPoints(offsetPoints);
		e.setInvisible(invisible);
		e.setLayer(layer);
		e.setLineType(lineType);
		e.setScale(scale);
		e.setTransform(transform);
		return e;
	}

	/**
	 * Returns type of entity.
	 * @return numeric indicator for entity type
	 */
	public byte getType() {
		return 6;
	}


	/**
	 * Returns searchability for a point.
	 */
	public boolean isPointEnabled(byte index) {
		// Every index is searchable.
		switch(index) {
		case 0:
			return true;
		case 1:
			return true;
		default:
			return true;
		}
	}

}
