/*
 * A line given as a start point plus x and y offsets. Start coordinates go into both startPoint
 * and the first row of points. accept derives the second row, and getPath returns both points as a
 * single polyline. The line starts with color index 6 and offers no snapping in any mode.
 */
package de.solvovo.cad.dxf.entity;

import de.solvovo.cad.dxf.model.DxfDocument;
import de.solvovo.cad.dxf.document.EntityVisitor;

import java.util.ArrayList;

public class RelativeLine extends Entity {

	private double[] startPoint;
	private double dx;
	private double dy;
	private double[][] points;
	private short startMarker;
	private short endMarker;

	public RelativeLine(DxfDocument document) {
		this.document = document;
		this.startPoint = new double[3];
		this.points = new double[2][3];
		this.colorIndex = 6;
	}

	public void setStartCoordinate(byte coordinate, double value) {
		// coordinate runs from 0 to 2; any other index throws.
		startPoint[coordinate] = value;
		points[0][coordinate] = value;
	}

	public void setDx(double dx) {
		this.dx = dx;
	}

	public void setDy(double dy) {
		this.dy = dy;
	}

	public void setStartMarker(short startMarker) {
		this.startMarker = startMarker;
	}

	public void setEndMarker(short endMarker) {
		this.endMarker = endMarker;
	}

	public short getStartMarker() {
		return startMarker;
	}

	public short getEndMarker() {
		return endMarker;
	}

	public void setPoints(double[][] points) {
		// Copies into the existing two rows, so a source with more than two rows throws
		// ArrayIndexOutOfBoundsException.
		for(int i = 0; i < points.length; i++)
			System.arraycopy(points[i], 0, this.points[i], 0, 3);
	}

	@Override
	public void accept(EntityVisitor v) {
		// end point = start point moved by (dx, dy)
		points[1][0] = points[0][0] + dx;
		points[1][1] = points[0][1] + dy;
		// Example: start (1,2,3), dx 4 and dy -1 give the end (5,1,3); z is taken over from the
		// start.
		points[1][2] = points[0][2];
	}

	@Override
	public void transformPoints() {
		for(int i = 0; i < points.length; i++)
			points[i] = transform.transformPoint(points[i]);
	}

	@Override
	public ArrayList getPoints() {

		ArrayList pointsCollection = new ArrayList();
		for(int i = 0; i < points.length; i++)
			pointsCollection.add(transform.transformPoint(points[i]));
		return pointsCollection;

	}

	@Override
	public ArrayList getPath() {

		ArrayList path = new ArrayList();
		// The list's one element is the points array itself, not a copy.
		path.add(points);
		return path;

	}

	@Override
	public ArrayList getDisplayPath() {
		return getPath();
	}

	@Override
	public Entity copy() {

		RelativeLine copy = new RelativeLine(document);

		copy.setNodeLabel(nodeLabel);
		copy.setColorIndex(colorIndex);
		// accept on the copy recomputes the end point from the copied first row and dx, dy.
		copy.setPoints(points);
		copy.setDx(dx);
		copy.setDy(dy);
		copy.setStartMarker(startMarker);
		copy.setEndMarker(endMarker);
		copy.copyTransform(super.transform);

		return copy;
	}

	@Override
	public byte getType() {
		return 14;
	}

	@Override
	public boolean isSnapEnabled(byte mode) {
		switch(mode) {
			case 0:
				return false;
			case 1:
				return false;
			default:
				return false;
		}
	}

}
