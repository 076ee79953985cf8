/*
 * Turns parsed vertex data into a point list and a dashed path. setVertexCoordinate and
 * setVertexBulge fill in vertices. accept joins consecutive vertices, replacing bulged segments
 * with arc points from ArcWall.buildArc, and stores the result in points. transformPoints,
 * getPoints and getPath all read points, so accept must run first. getPath hands points and offset
 * points to DashedPath.
 */
package de.solvovo.cad.dxf.entity;

import de.solvovo.cad.dxf.model.DxfDocument;
import de.solvovo.cad.dxf.document.EntityVisitor;
import de.solvovo.cad.geometry.DashedPath;

import java.util.ArrayList;
import java.util.LinkedList;

public class Polyline extends Entity {

	private ArrayList vertices;
	private Vertex currentVertex;
	private short flags;
	private double[] widths;
	private double[][] points;
	private double[][] offsetPoints;

	/**
	 * Bit 0 of flags marks a closed polyline.
	 */
	private static final byte CLOSED_BIT = (byte) 0x01;

	public Polyline(DxfDocument document) {
		this.document = document;
		this.flags = 0;
		this.vertices = new ArrayList();
		this.widths = new double[] {-1, -1};
	}

	public void setFlags(short flags) {
		this.flags = flags;
	}

	public void setVertexCoordinate(byte coordinate, double value) {
		// an x coordinate starts a new vertex
		if(coordinate == 0) {
			// A y or z value, or a bulge, given before the first x meets a null currentVertex and
			// throws NullPointerException.
			currentVertex = new Vertex();
			vertices.add(currentVertex);
		}
		currentVertex.setCoordinate(coordinate, value);
	}

	public void setVertexBulge(double bulge) {
		currentVertex.setBulge(bulge);
	}

	public void setPoints(double[][] points) {
		// The array is allocated only on first use; each source row must hold at least three
		// values.
		if(this.points == null)
			this.points = new double[points.length][3];
		for(int i = 0; i < points.length; i++)
			System.arraycopy(points[i], 0, this.points[i], 0, 3);
	}

	public void setStartWidth(double startWidth) {
		widths[0] = startWidth;
	}

	public void setEndWidth(double endWidth) {
		widths[1] = endWidth;
	}

	public void setOffsetPoints(double[][] offsetPoints) {
		if(offsetPoints != null) {
			this.offsetPoints = new double[offsetPoints.length][3];
			for(int i = 0; i < offsetPoints.length; i++)
				System.arraycopy(offsetPoints[i], 0, this.offsetPoints[i], 0, 3);
		}
	}

	@Override
	public void accept(EntityVisitor v) {

		// Closing appends a copy of the first vertex, so the last segment runs back to the start
		// using the last vertex's bulge.
		if((flags & CLOSED_BIT) != 0)
			vertices.add( ((Vertex) vertices.get(0)).copy() );
		Vertex a;
		Vertex b;
		double bulge;
		LinkedList pc = new LinkedList();
		double[] xy = ((Vertex) vertices.get(0)).getCoordinates();
		pc.add(xy);
		int count = vertices.size();

		for(int i = 0; i < count - 1; i++) {

			a = (Vertex) vertices.get(i);
			b = (Vertex) vertices.get(i + 1);

			bulge = a.getBulge();

			if(bulge == 0.0) {
				pc.add(b.getCoordinates());
			} else {

				// a bulged segment is replaced by the points of its arc
				pc.removeLast();

				double[] p1 = a.getCoordinates();
				double[] p2 = b.getCoordinates();

				// Example: p1 (0,0), p2 (2,0) and bulge 1 give l = 0, so the center is (1,0) and
				// the radius is 1. p1 lies left of the center, so its angle becomes 180, and p2's
				// angle stays 0.
				double l = (1 / bulge - bulge) / 2;

				// arc center
				double[] xy1 = new double[] {(p1[0] + p2[0] - l * (p2[1] - p1[1])) / 2, (p1[1] + p2[1] + l * (p2[0] - p1[0])) / 2, p1[2]};

				double startAngle = Math.toDegrees(Math.atan((p1[1] - xy1[1]) / (p1[0] - xy1[0])));
				double endAngle = Math.toDegrees(Math.atan((p2[1] - xy1[1]) / (p2[0] - xy1[0])));


				// atan yields only -90 to 90 degrees. Points left of the center get 180 added, and
				// others with a negative angle get 360, giving 0 to 360. Straight below the
				// center, dx 0 makes atan(-infinity) = -90, which becomes 270.
				if((p1[0] - xy1[0]) < 0.0)
					startAngle += 180.0;
				else if(startAngle < 0.0)
					startAngle += 360.0;

				if((p2[0] - xy1[0]) < 0.0)
					endAngle += 180.0;
				else if(endAngle < 0.0)
					endAngle += 360.0;

				// For a negative bulge the angles are swapped and the arc buffer is appended back
				// to front.
				if(bulge < 0.0) {
					double swap = endAngle;
					endAngle = startAngle;
					startAngle = swap;
				}

				double[][] buffer = ArcWall.buildArc(xy1, Math.sqrt( (xy1[0] - p1[0]) * (xy1[0] - p1[0]) + (xy1[1] - p1[1]) * (xy1[1] - p1[1]) ), startAngle, endAngle, 3);

				if(bulge < 0.0)
					for(int z = buffer.length - 1; z >= 0; z--)
						pc.add(buffer[z]);
				else
					for(int z = 0; z < buffer.length; z++)
						pc.add(buffer[z]);

			}

		}

		points = new double[pc.size()][3];
		for(int i = 0; i < points.length; i++)
			points[i] = (double[]) pc.get(i);
	}

	@Override
	public void transformPoints() {
		for(int i = 0; i < points.length; i++)
			points[i] = transform.transformPoint(points[i]);
		if(offsetPoints != null)
			for(int i = 0; i < points.length; i++)
				offsetPoints[i] = transform.transformPoint(offsetPoints[i]);
	}

	@Override
	public ArrayList getPoints() {
		ArrayList pointsCollection = new ArrayList();
		for(int i = 0; i < points.length; i++)
			pointsCollection.add(transform.transformPoint(points[i]));
		if(offsetPoints != null)
			for(int i = 0; i < points.length; i++)
				pointsCollection.add(transform.transformPoint(offsetPoints[i]));
		return pointsCollection;
	}

	@Override
	public ArrayList getPath() {

		if(colorIndex == -1)
			setColorIndex(document.getTables().getLayerColor(nodeLabel));
		// Once resolved, the layer's linetype name replaces BY_LAYER in the field.
		if(lineType.equals(LineType.BY_LAYER))
			lineType = document.getTables().getLinetypeName(nodeLabel);

		// Dash lengths are scaled by the header's unit scale times the entity scale, e.g. 10 × 0.5
		// = 5.
		DashedPath dp = new DashedPath(document.getTables().getLinetype(lineType), document.getHeader().getUnitScale() * scale);
		ArrayList path = dp.buildSegments(points, offsetPoints);
		return path;

	}

	@Override
	public ArrayList getDisplayPath() {
		return getPath();
	}

	@Override
	public Entity copy() {

		Polyline poly = new Polyline(document);

		poly.setFlags(flags);
		poly.setNodeLabel(super.nodeLabel);
		poly.setHidden(super.hidden);
		poly.setElevationFixed(super.elevationFixed);
		poly.setPoints(points);
		poly.setOffsetPoints(offsetPoints);
		poly.setColorIndex(super.colorIndex);
		poly.setLineType(super.lineType);
		poly.setScale(super.scale);
		poly.copyTransform(super.transform);

		return poly;
	}

	@Override
	public byte getType() {
		return 10;
	}

	@Override
	public boolean isSnapEnabled(byte mode) {
		switch(mode) {
			case 0:
				return true;
			case 1:
				return true;
			default:
				return true;
		}
	}

}
