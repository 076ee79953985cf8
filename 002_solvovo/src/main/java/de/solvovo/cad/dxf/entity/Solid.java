/*
 * Corner coordinates arrive one at a time through setCoordinate into points. accept reorders or
 * splits them and keeps the input-order corners in savedPoints. transformPoints and getPoints
 * cover points, savedPoints and topPoints alike. getPath emits two-point edges and getDisplayPath
 * emits whole faces, each adding a top copy and vertical edges when topPoints exists. Both branch
 * on points having 4 or 6 rows; any other length gives an empty list.
 */
package de.solvovo.cad.dxf.entity;

import de.solvovo.cad.dxf.model.DxfDocument;
import de.solvovo.cad.dxf.document.EntityVisitor;
import de.solvovo.cad.geometry.QuadTest;

import java.util.ArrayList;

/**
 * A four-corner face. accept puts the corners in outline order or splits them into two triangles,
 * and with a nonzero thickness adds a top face.
 */
public class Solid extends Entity {

	private double[][] points;
	private double[][] topPoints;
	private double[][] savedPoints;

	public Solid(DxfDocument document) {
		this.document = document;
		this.points = new double[4][3];
		this.savedPoints = new double[4][3];
	}

	/**
	 * count picks the corner and coordinate picks the axis; a count outside 0 to 3 is ignored.
	 */
	public void setCoordinate(byte coordinate, byte count, double value) {
		switch(count) {
			case 0:
			case 1:
			case 3:
				points[count][coordinate] = value;
				break;
			case 2:
				// Corner 2 is also written to corner 3, so a face given only three corners ends
				// with its last two equal. A later corner-3 value overwrites the copy, but only if
				// it arrives after corner 2.
				points[count][coordinate] = value;
				points[count + 1][coordinate] = value;
				break;
		}
		// A z value on any corner marks the elevation as fixed.
		if(coordinate == 2)
			elevationFixed = true;
	}

	public void setPoints(double[][] points) {
		// Rows are reallocated only when the count differs, e.g. 6 rows into 4.
		if(this.points.length != points.length)
			this.points = new double[points.length][3];
		for(int i = 0; i < points.length; i++)
			System.arraycopy(points[i], 0, this.points[i], 0, 3);
	}

	public void setTopPoints(double[][] topPoints) {
		if(topPoints != null) {
			this.topPoints = new double[topPoints.length][3];
			for(int i = 0; i < topPoints.length; i++)
				System.arraycopy(topPoints[i], 0, this.topPoints[i], 0, 3);
		}
	}

	@Override
	public void accept(EntityVisitor v) {
		// This copies row references, so savedPoints and points share the same coordinate arrays
		// while keeping their own order.
		System.arraycopy(points, 0, savedPoints, 0, 4);
		double[] ip = new double[3];
		// a self-intersecting quadrilateral is split into two triangles at the crossing point
		if(QuadTest.segmentsIntersect(points[0], points[1], points[2], points[3], ip)) {
			// When edges 0-1 and 2-3 cross, the triangles are (0, crossing, 2) and (1, crossing,
			// 3).
			points = new double[6][3];
			points[0] = savedPoints[0];
			points[1] = ip;
			points[2] = savedPoints[2];
			points[3] = savedPoints[1];
			points[4] = ip;
			points[5] = savedPoints[3];
		} else if(QuadTest.segmentsIntersect(points[0], points[2], points[1], points[3], ip)) {
			// When the diagonals 0-2 and 1-3 cross, the triangles are (0, 1, crossing) and (2, 3,
			// crossing).
			points = new double[6][3];
			points[0] = savedPoints[0];
			points[1] = savedPoints[1];
			points[2] = ip;
			points[3] = savedPoints[2];
			points[4] = savedPoints[3];
			points[5] = ip;
		} else {
			// If neither test reports a crossing, corners 2 and 3 trade places: input (0,0),
			// (1,0), (0,1), (1,1) becomes the outline (0,0), (1,0), (1,1), (0,1). Reading from
			// savedPoints keeps the swap from overwriting a corner before it is read.
			points[0] = savedPoints[0];
			points[1] = savedPoints[1];
			points[2] = savedPoints[3];
			points[3] = savedPoints[2];
		}
		// The top face repeats each base point raised by thickness in z, so it always has as many
		// points as the base, whether 4 or 6.
		if(thickness != 0.0) {
			topPoints = new double[points.length][3];
			for(int i = 0; i < points.length; i++) {
				System.arraycopy(points[i], 0, topPoints[i], 0, 3);
				topPoints[i][2] += thickness;
			}
		}
	}

	@Override
	public void transformPoints() {
		for(int i = 0; i < points.length; i++)
			points[i] = transform.transformPoint(points[i]);
		// savedPoints is transformed too, so the input-order corners stay in the same space as
		// points.
		for(int i = 0; i < savedPoints.length; i++)
			savedPoints[i] = transform.transformPoint(savedPoints[i]);
		if(topPoints != null)
			for(int i = 0; i < topPoints.length; i++)
				topPoints[i] = transform.transformPoint(topPoints[i]);
	}

	@Override
	public ArrayList getPoints() {

		ArrayList pointsCollection = new ArrayList();

		// Collected in order: the reshaped points, the four input-order corners, then any top
		// points, so a corner can appear more than once.
		for(int i = 0; i < points.length; i++)
			pointsCollection.add(transform.transformPoint(points[i]));
		for(int i = 0; i < savedPoints.length; i++)
			pointsCollection.add(transform.transformPoint(savedPoints[i]));
		if(topPoints != null) {
			for(int i = 0; i < topPoints.length; i++)
				pointsCollection.add(transform.transformPoint(topPoints[i]));
		}
		return pointsCollection;

	}

	@Override
	public ArrayList getPath() {

		// A color index of -1 is resolved from the node label on first use.
		if(colorIndex == -1)
			setColorIndex(document.getTables().getLayerColor(nodeLabel));

		ArrayList path = new ArrayList();

		// Four rows give 4 outline edges, or 12 with a top face (4 top edges and 4 verticals
		// added).
		if(points.length == 4) {

			path.add(new double[][] { points[0], points[1] });
			path.add(new double[][] { points[1], points[2] });
			path.add(new double[][] { points[2], points[3] });
			path.add(new double[][] { points[3], points[0] });

			if(topPoints != null) {

				path.add(new double[][] { topPoints[0], topPoints[1] });
				path.add(new double[][] { topPoints[1], topPoints[2] });
				path.add(new double[][] { topPoints[2], topPoints[3] });
				path.add(new double[][] { topPoints[3], topPoints[0] });
				path.add(new double[][] { points[0], topPoints[0] });
				path.add(new double[][] { points[1], topPoints[1] });
				path.add(new double[][] { points[2], topPoints[2] });
				path.add(new double[][] { points[3], topPoints[3] });

			}

		} else if(points.length == 6) {

			// Six rows give 3 edges per triangle, 6 in all, or 18 with a top face.
			path.add(new double[][] { points[0], points[1] });
			path.add(new double[][] { points[1], points[2] });
			path.add(new double[][] { points[2], points[0] });
			path.add(new double[][] { points[3], points[4] });
			path.add(new double[][] { points[4], points[5] });
			path.add(new double[][] { points[5], points[3] });

			if(topPoints != null) {

				path.add(new double[][] { topPoints[0], topPoints[1] });
				path.add(new double[][] { topPoints[1], topPoints[2] });
				path.add(new double[][] { topPoints[2], topPoints[0] });
				path.add(new double[][] { topPoints[3], topPoints[4] });
				path.add(new double[][] { topPoints[4], topPoints[5] });
				path.add(new double[][] { topPoints[5], topPoints[3] });
				path.add(new double[][] { points[0], topPoints[0] });
				path.add(new double[][] { points[1], topPoints[1] });
				path.add(new double[][] { points[2], topPoints[2] });
				path.add(new double[][] { points[3], topPoints[3] });
				path.add(new double[][] { points[4], topPoints[4] });
				path.add(new double[][] { points[5], topPoints[5] });

			}

		}


		return path;
	}

	@Override
	public ArrayList getDisplayPath() {

		if(colorIndex == -1)
			setColorIndex(document.getTables().getLayerColor(nodeLabel));

		ArrayList path = new ArrayList();

		// Here each face is one point array rather than separate edges: four rows give 1 face, or
		// 6 entries with a top; six rows give 2 triangles, or 10 entries with a top.
		if(points.length == 4) {

			path.add(new double[][] { points[0], points[1], points[2], points[3] });

			if(topPoints != null) {

				path.add(new double[][] { topPoints[0], topPoints[1], topPoints[2], topPoints[3] });
				path.add(new double[][] { points[0], topPoints[0] });
				path.add(new double[][] { points[1], topPoints[1] });
				path.add(new double[][] { points[2], topPoints[2] });
				path.add(new double[][] { points[3], topPoints[3] });

			}

		} else if(points.length == 6) {


			path.add(new double[][] { points[0], points[1], points[2] });
			path.add(new double[][] { points[3], points[4], points[5] });

			if(topPoints != null) {

				path.add(new double[][] { topPoints[0], topPoints[1], topPoints[2] });
				path.add(new double[][] { topPoints[3], topPoints[4], topPoints[5] });
				path.add(new double[][] { points[0], topPoints[0] });
				path.add(new double[][] { points[1], topPoints[1] });
				path.add(new double[][] { points[2], topPoints[2] });
				path.add(new double[][] { points[3], topPoints[3] });
				path.add(new double[][] { points[4], topPoints[4] });
				path.add(new double[][] { points[5], topPoints[5] });

			}

		}

		return path;

	}

	@Override
	public Entity copy() {

		Solid solid = new Solid(document);

		solid.setNodeLabel(nodeLabel);
		solid.setColorIndex(colorIndex);
		solid.setElevationFixed(elevationFixed);
		solid.setHidden(hidden);
		solid.setPoints(points);
		// The copy takes over the top points already built, not the thickness.
		solid.setTopPoints(topPoints);
		solid.copyTransform(super.transform);

		return solid;
	}

	@Override
	public byte getType() {
		return 7;
	}

	@Override
	public boolean isSnapEnabled(byte mode) {
		// Snapping is off only for mode 0.
		switch(mode) {
			case 0:
				return false;
			case 1:
				return true;
			default:
				return true;
		}
	}

}
