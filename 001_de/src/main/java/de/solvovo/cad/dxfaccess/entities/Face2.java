/*
 * Holds a four-corner face and renders it as Java 3D geometry. Corners are filled through
 * setCorner or setCorners; accept then tests corner pairs with SegmentIntersect and rebuilds
 * corners either as four points in quad order or, when a crossing is reported, as six points
 * forming two triangles that meet at the crossing point. With non-zero thickness accept also
 * builds offsetCorners, the same points raised by thickness in z. transformPoints and getPoints
 * apply the entity transform, and buildGroup turns the chosen layout into quads or triangles plus
 * lines joining the two layers. accept must run before buildGroup, which picks its branch from the
 * length of corners.
 */
package de.solvovo.cad.dxfaccess.entities;

import de.solvovo.cad.dxfaccess.draw.AcadColors;
import de.solvovo.cad.dxfaccess.draw.SegmentIntersect;
import de.solvovo.cad.dxfaccess.draw.VectorMath;
import de.solvovo.cad.dxfaccess.model.DxfModel;

import de.solvovo.cad.dxfaccess.collect.EntityVisitor;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.LineArray;
import javax.media.j3d.QuadArray;
import javax.media.j3d.Shape3D;
import javax.media.j3d.TriangleArray;

import java.util.Arrays;

/**
 * A 3D face is a surface spanned by 4 points, thus 12 scalars.
 * Missing dimensions can be filled up automatically. Can be rendered 3D.
 *
 */

public class Face2 extends Entity {

	/**
	 * Four rows before accept; after accept either four rows in quad order or six rows forming two
	 * triangles.
	 */
	private float[][] corners;
	/**
	 * Corners as given, before accept reorders them; accept fills it by copying the row references
	 * of corners.
	 */
	private float[][] originalCorners;
	/**
	 * Null until accept sees a non-zero thickness, then with the same row count as corners.
	 */
	private float[][] offsetCorners;

	public Face2(DxfModel drawing) {
		this.drawing = drawing;
		corners = new float[4][3];
		originalCorners = new float[4][3];
	}

	/**
	 * index is the coordinate (0 x, 1 y, 2 z) and corner the corner number; any other corner value
	 * writes nothing, but an index of 2 still fixes the elevation.
	 */
	public void setCorner(byte index, byte corner, float value) {
		switch(corner) {
		case 0:
		case 1:
		case 3:
			corners[corner][index] = value;
			break;
		// Corner 2 is also written into corner 3, so a face given only three corners ends with
		// corners 2 and 3 equal; a later write to corner 3 overwrites that copy.
		case 2:
			corners[corner][index] = value;
			corners[corner+1][index] = value;
			break;
		}
		if(index == 2)
			elevationFixed = true;
	}

	public void setCorners(float[][] corners) {
		// The row count follows the source, so a six-corner face copies as six rows.
		if(this.corners.length != corners.length)
			this.corners = new float[corners.length][3];
		for(int i = 0; i < corners.length; i++)
			System.arraycopy(corners[i], 0,this.corners[i], 0, 3);
	}

	/**
	 * Only the first four corners and offset corners are returned, even when accept produced six.
	 */
	public float[][] getPoints() {
		if(offsetCorners == null) {
			return new float[][] {
					transform.transformPoint(corners[0]),
					transform.transformPoint(corners[1]),
					transform.transformPoint(corners[2]),
					transform.transformPoint(corners[3])};
		} else {
			return new float[][] {
					transform.transformPoint(corners[0]),
					transform.transformPoint(corners[1]),
					transform.transformPoint(corners[2]),
					transform.transformPoint(corners[3]),
					transform.transformPoint(offsetCorners[0]),
					transform.transformPoint(offsetCorners[1]),
					transform.transformPoint(offsetCorners[2]),
					transform.transformPoint(offsetCorners[3])};
		}
	}

	public void setOffsetCorners(float[][] offsetCorners) {
		if(offsetCorners != null) {
			this.offsetCorners = new float[offsetCorners.length][3];
			for(int i = 0; i < offsetCorners.length; i++) {
				System.arraycopy(offsetCorners[i], 0, this.offsetCorners[i], 0, 3);
			}
		}
	}

	public void accept(EntityVisitor v) {
		// Copies the four row references, not the coordinates, so originalCorners shares rows with
		// the old corners array and keeps them after corners is replaced below.
		System.arraycopy(corners, 0, originalCorners, 0, 4);
		float[] intersecting = new float[3];
		// check for upper intersecting segments
		if(SegmentIntersect.intersect(
				corners[0], corners[1], corners[2], corners[3], intersecting)) {
			corners = new float[6][3];
			corners[0] = originalCorners[0];
			corners[1] = intersecting;
			corners[2] = originalCorners[2];
			corners[3] = originalCorners[1];
			corners[4] = intersecting;
			corners[5] = originalCorners[3];
		} else {
			// check for lower intersecting segments
			if(SegmentIntersect.intersect(
					corners[0], corners[2], corners[1], corners[3], intersecting)) {
				corners = new float[6][3];
				corners[0] = originalCorners[0];
				corners[1] = originalCorners[1];
				corners[2] = intersecting;
				corners[3] = originalCorners[2];
				corners[4] = originalCorners[3];
				corners[5] = intersecting;
			} else {
				// No hit: corners 2 and 3 swap, so QuadArray receives the input corners in the
				// order 0, 1, 3, 2.
				corners[0] = originalCorners[0];
				corners[1] = originalCorners[1];
				corners[2] = originalCorners[3];
				corners[3] = originalCorners[2];
			}
		}

		if(thickness != 0) {
			// Each offset row is a fresh copy of a corner with thickness added to z, so offset
			// rows never share arrays with corners; thickness 5 turns (1, 2, 0) into (1, 2, 5).
			offsetCorners = new float[corners.length][3];
			for(int i = 0; i < corners.length; i++) {
				System.arraycopy(corners[i], 0, offsetCorners[i], 0, 3);
				offsetCorners[i][2] += thickness;
			}
		}
	}

	public void transformPoints() {
		// Rows are replaced by the transform's result in corners, originalCorners and, if present,
		// offsetCorners.
		for(int i = 0; i < corners.length; i++)
			corners[i] = transform.transformPoint(corners[i]);
		for(int i = 0; i < originalCorners.length; i++)
			originalCorners[i] = transform.transformPoint(originalCorners[i]);
		if(offsetCorners != null)
			for(int i = 0; i < offsetCorners.length; i++)
				offsetCorners[i] = transform.transformPoint(offsetCorners[i]);
	}

	/**
	 * Four corners are drawn as a quad and six as two triangles. When the filled argument is
	 * true, each surface is added a second time with reversed winding and negated normals, so both
	 * sides are lit. The vertex counts therefore double: 8 instead of 4, and 12 instead of 6.
	 */
	public BranchGroup buildGroup(boolean filled, boolean wantsPaperSpace) {
		// Returns null when the entity's space does not match the requested one, so the caller
		// gets no geometry for it.
		if((this.paperSpace && !wantsPaperSpace) || (!this.paperSpace && wantsPaperSpace)) return null;
		// Color index -1 is taken from the layer and stored on the entity, so later calls skip the
		// lookup.
		if(colorIndex == -1)
			setColorIndex(drawing.getLayers().getLayerColorIndex(layer));
		float[] color = AcadColors.getColor(colorIndex);
		BranchGroup group = new BranchGroup();

		// nur ein einfach gehaltener Face aus 2 Quads, also nur 4 Eckpunkte!
		if(corners.length == 4) {
			QuadArray quadArray = null;
			// Filled quads carry normals for lighting; outline-only quads carry coordinates and
			// color alone.
			if(filled)
				quadArray = new QuadArray(8, GeometryArray.COORDINATES | GeometryArray.COLOR_3 | GeometryArray.NORMALS);
			else
				quadArray = new QuadArray(4, GeometryArray.COORDINATES | GeometryArray.COLOR_3);
			quadArray.setCoordinate(0, corners[0]);
			quadArray.setCoordinate(1, corners[1]);
			quadArray.setCoordinate(2, corners[2]);
			quadArray.setCoordinate(3, corners[3]);
			quadArray.setColor(0, color);
			quadArray.setColor(1, color);
			quadArray.setColor(2, color);
			quadArray.setColor(3, color);
			if(filled) {
				// The back face repeats the quad in order 0, 3, 2, 1, the reverse of the front.
				quadArray.setCoordinate(4, corners[0]);
				quadArray.setCoordinate(5, corners[3]);
				quadArray.setCoordinate(6, corners[2]);
				quadArray.setCoordinate(7, corners[1]);
				quadArray.setColor(4, color);
				quadArray.setColor(5, color);
				quadArray.setColor(6, color);
				quadArray.setColor(7, color);
				// define normal vectors pointing outward of the shape
				float[] plusNormal = VectorMath.triangleNormal(corners[0], corners[1], corners[2]);
				float[] minusNormal = {-plusNormal[0], -plusNormal[1], -plusNormal[2]};
				quadArray.setNormal(0, plusNormal);
				quadArray.setNormal(1, plusNormal);
				quadArray.setNormal(2, plusNormal);
				quadArray.setNormal(3, plusNormal);
				quadArray.setNormal(4, minusNormal);
				quadArray.setNormal(5, minusNormal);
				quadArray.setNormal(6, minusNormal);
				quadArray.setNormal(7, minusNormal);
			}
			group.addChild(new Shape3D(quadArray, AcadColors.getAppearance(filled)));

			// add offset surface
			if(offsetCorners != null) {
				QuadArray quadArray2 = null;
				if(filled)
					quadArray2 = new QuadArray(8, GeometryArray.COORDINATES | GeometryArray.COLOR_3 | GeometryArray.NORMALS);
				else
					quadArray2 = new QuadArray(4, GeometryArray.COORDINATES | GeometryArray.COLOR_3);
				quadArray2.setCoordinate(0, offsetCorners[0]);
				quadArray2.setCoordinate(1, offsetCorners[1]);
				quadArray2.setCoordinate(2, offsetCorners[2]);
				quadArray2.setCoordinate(3, offsetCorners[3]);
				quadArray2.setColor(0, color);
				quadArray2.setColor(1, color);
				quadArray2.setColor(2, color);
				quadArray2.setColor(3, color);
				if(filled) {
					quadArray2.setCoordinate(4, offsetCorners[0]);
					quadArray2.setCoordinate(5, offsetCorners[3]);
					quadArray2.setCoordinate(6, offsetCorners[2]);
					quadArray2.setCoordinate(7, offsetCorners[1]);
					quadArray2.setColor(4, color);
					quadArray2.setColor(5, color);
					quadArray2.setColor(6, color);
					quadArray2.setColor(7, color);

					// define normal vectors pointing outward of the shape
					float[] plusNormal = VectorMath.triangleNormal(offsetCorners[0], offsetCorners[1], offsetCorners[2]);
					float[] minusNormal = {-plusNormal[0], -plusNormal[1], -plusNormal[2]};
					quadArray2.setNormal(0, plusNormal);
					quadArray2.setNormal(1, plusNormal);
					quadArray2.setNormal(2, plusNormal);
					quadArray2.setNormal(3, plusNormal);
					quadArray2.setNormal(4, minusNormal);
					quadArray2.setNormal(5, minusNormal);
					quadArray2.setNormal(6, minusNormal);
					quadArray2.setNormal(7, minusNormal);
				}
				group.addChild(new Shape3D(quadArray2, AcadColors.getAppearance(filled)));

				// add connecting lines
				LineArray lineArray = new LineArray(8, LineArray.COORDINATES | LineArray.COLOR_3);
				lineArray.setCoordinate(0, corners[0]);
				lineArray.setCoordinate(1, offsetCorners[0]);
				lineArray.setCoordinate(2, corners[1]);
				lineArray.setCoordinate(3, offsetCorners[1]);
				lineArray.setCoordinate(4, corners[2]);
				lineArray.setCoordinate(5, offsetCorners[2]);
				lineArray.setCoordinate(6, corners[3]);
				lineArray.setCoordinate(7, offsetCorners[3]);
				lineArray.setColor(0, color);
				lineArray.setColor(1, color);
				lineArray.setColor(2, color);
				lineArray.setColor(3, color);
				lineArray.setColor(4, color);
				lineArray.setColor(5, color);
				lineArray.setColor(6, color);
				lineArray.setColor(7, color);
				group.addChild(new Shape3D(lineArray));
			}
		} else if(corners.length == 6) {
			// dies ist ein X-Shape (6 Punkte), welches durch zwei Dreiecke dargestellt wird
			TriangleArray triangleArray = null;
			if(filled)
				triangleArray = new TriangleArray(12, GeometryArray.COORDINATES | GeometryArray.COLOR_3 | GeometryArray.NORMALS);
			else
				triangleArray = new TriangleArray(6, GeometryArray.COORDINATES | GeometryArray.COLOR_3);
			// Vertices 0 to 2 and 3 to 5 form the two triangles accept built around the crossing
			// point.
			triangleArray.setCoordinate(0, corners[0]);
			triangleArray.setCoordinate(1, corners[1]);
			triangleArray.setCoordinate(2, corners[2]);
			triangleArray.setCoordinate(3, corners[3]);
			triangleArray.setCoordinate(4, corners[4]);
			triangleArray.setCoordinate(5, corners[5]);
			triangleArray.setColor(0, color);
			triangleArray.setColor(1, color);
			triangleArray.setColor(2, color);
			triangleArray.setColor(3, color);
			triangleArray.setColor(4, color);
			triangleArray.setColor(5, color);
			if(filled) {
				// Back faces repeat each triangle with its last two vertices swapped: (0, 2, 1)
				// and (3, 5, 4).
				triangleArray.setCoordinate(6, corners[0]);
				triangleArray.setCoordinate(7, corners[2]);
				triangleArray.setCoordinate(8, corners[1]);
				triangleArray.setCoordinate(9, corners[3]);
				triangleArray.setCoordinate(10, corners[5]);
				triangleArray.setCoordinate(11, corners[4]);
				triangleArray.setColor(6, color);
				triangleArray.setColor(7, color);
				triangleArray.setColor(8, color);
				triangleArray.setColor(9, color);
				triangleArray.setColor(10, color);
				triangleArray.setColor(11, color);
				// define normal vectors pointing outward of the shape
				float[] plusNormal = VectorMath.triangleNormal(corners[0], corners[1], corners[2]);
				float[] minusNormal = {-plusNormal[0], -plusNormal[1], -plusNormal[2]};
				triangleArray.setNormal(0, plusNormal);
				triangleArray.setNormal(1, plusNormal);
				triangleArray.setNormal(2, plusNormal);
				triangleArray.setNormal(3, plusNormal);
				triangleArray.setNormal(4, plusNormal);
				triangleArray.setNormal(5, plusNormal);
				triangleArray.setNormal(6, minusNormal);
				triangleArray.setNormal(7, minusNormal);
				triangleArray.setNormal(8, minusNormal);
				triangleArray.setNormal(9, minusNormal);
				triangleArray.setNormal(10, minusNormal);
				triangleArray.setNormal(11, minusNormal);
			}
			group.addChild(new Shape3D(triangleArray, AcadColors.getAppearance(filled)));

			// add offset surface
			if(offsetCorners != null) {
				TriangleArray triangleArray2 = null;
				if(filled)
					triangleArray2 = new TriangleArray(12, GeometryArray.COORDINATES | GeometryArray.COLOR_3 | GeometryArray.NORMALS);
				else
					triangleArray2 = new TriangleArray(6, GeometryArray.COORDINATES | GeometryArray.COLOR_3);
				triangleArray2.setCoordinate(0, offsetCorners[0]);
				triangleArray2.setCoordinate(1, offsetCorners[1]);
				triangleArray2.setCoordinate(2, offsetCorners[2]);
				triangleArray2.setCoordinate(3, offsetCorners[3]);
				triangleArray2.setCoordinate(4, offsetCorners[4]);
				triangleArray2.setCoordinate(5, offsetCorners[5]);
				triangleArray2.setColor(0, color);
				triangleArray2.setColor(1, color);
				triangleArray2.setColor(2, color);
				triangleArray2.setColor(3, color);
				triangleArray2.setColor(4, color);
				triangleArray2.setColor(5, color);
				if(filled) {
					triangleArray2.setCoordinate(6, offsetCorners[0]);
					triangleArray2.setCoordinate(7, offsetCorners[2]);
					triangleArray2.setCoordinate(8, offsetCorners[1]);
					triangleArray2.setCoordinate(9, offsetCorners[3]);
					triangleArray2.setCoordinate(10, offsetCorners[5]);
					triangleArray2.setCoordinate(11, offsetCorners[4]);
					triangleArray2.setColor(6, color);
					triangleArray2.setColor(7, color);
					triangleArray2.setColor(8, color);
					triangleArray2.setColor(9, color);
					triangleArray2.setColor(10, color);
					triangleArray2.setColor(11, color);
					// define normal vectors pointing outward of the shape
					float[] plusNormal = VectorMath.triangleNormal(corners[0], corners[1], corners[2]);
					float[] minusNormal = {-plusNormal[0], -plusNormal[1], -plusNormal[2]};
					triangleArray2.setNormal(0, plusNormal);
					triangleArray2.setNormal(1, plusNormal);
					triangleArray2.setNormal(2, plusNormal);
					triangleArray2.setNormal(3, plusNormal);
					triangleArray2.setNormal(4, plusNormal);
					triangleArray2.setNormal(5, plusNormal);
					triangleArray2.setNormal(6, minusNormal);
					triangleArray2.setNormal(7, minusNormal);
					triangleArray2.setNormal(8, minusNormal);
					triangleArray2.setNormal(9, minusNormal);
					triangleArray2.setNormal(10, minusNormal);
					triangleArray2.setNormal(11, minusNormal);
				}
				group.addChild(new Shape3D(triangleArray2, AcadColors.getAppearance(filled)));

				// add connecting lines
				LineArray lineArray = new LineArray(10, LineArray.COORDINATES | LineArray.COLOR_3);
				lineArray.setCoordinate(0, corners[0]);
				lineArray.setCoordinate(1, offsetCorners[0]);
				lineArray.setCoordinate(2, corners[1]);
				lineArray.setCoordinate(3, offsetCorners[1]);
				lineArray.setCoordinate(4, corners[2]);
				lineArray.setCoordinate(5, offsetCorners[2]);
				lineArray.setCoordinate(6, corners[3]);
				lineArray.setCoordinate(7, offsetCorners[3]);
				lineArray.setCoordinate(8, corners[4]);
				lineArray.setCoordinate(9, offsetCorners[4]);
				lineArray.setColor(0, color);
				lineArray.setColor(1, color);
				lineArray.setColor(2, color);
				lineArray.setColor(3, color);
				lineArray.setColor(4, color);
				lineArray.setColor(5, color);
				lineArray.setColor(6, color);
				lineArray.setColor(7, color);
				lineArray.setColor(8, color);
				lineArray.setColor(9, color);
				// In case one corners 1 and 4 are both the crossing point, so the fifth line would
				// repeat the second and is moved to corner 5: corners (o0, X, o2, o1, X, o3) give
				// lines at o0, X, o2, o1, o3. In case two corners 1 and 4 are o1 and o3, which
				// differ unless those points coincide.
				if(Arrays.equals(corners[1], corners[4])) {
					lineArray.setCoordinate(8, corners[5]);
					lineArray.setCoordinate(9, offsetCorners[5]);
					lineArray.setColor(8, color);
					lineArray.setColor(9, color);
				}
				group.addChild(new Shape3D(lineArray));
			}
		}


		// Any other corner count leaves the group empty.
		return group;
	}

	/**
	 * The copy takes the current corners, so after accept it holds the reordered four or six rows
	 * rather than the input corners.
	 */
	public Entity copy() {
		Face2 face = new Face2(drawing);
		face.setLayer(layer);
		face.setColorIndex(colorIndex);
		face.setElevationFixed(elevationFixed);
		face.setInvisible(invisible);
		face.setCorners(corners);
		face.setOffsetCorners(offsetCorners);
		face.setTransform(transform);
		return face;
	}

	/**
	 * Returns type of entity.
	 * @return numeric indicator for entity type
	 */
	public byte getType() {
		return 7;
	}


	/**
	 * Returns searchability for a point.
	 */
	public boolean isPointEnabled(byte index) {
		// Index 0 is not searchable; every other index is.
		switch(index) {
		case 0:
			return false;
		case 1:
			return true;
		default:
			return true;
		}
	}

}
