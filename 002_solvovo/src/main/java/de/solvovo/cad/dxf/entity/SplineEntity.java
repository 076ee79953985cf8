package de.solvovo.cad.dxf.entity;

import de.solvovo.cad.dxf.document.EntityVisitor;
import de.solvovo.cad.dxf.model.DxfDocument;
import de.solvovo.cad.geometry.CubicPolynomial;
import de.solvovo.cad.geometry.DashedPath;

import java.util.ArrayList;
import java.util.List;

/**
 * DXF entity of type <code>SPLINE</code>.
 * This entity is split into small pieces that are stored in the
 * <code>splinePoints</code> member. It is also used for displaying
 * splines as polylines.
 */
public class SplineEntity extends Entity
{
	// Temporary storage for split spline, implicitly transformed
	private double[][] splinePoints;
	// Temporary storage for list of control coords
	private List coordLists;
	
	/**
	 * Slots 0, 1 and 2 hold the x, y and z coordinates; addCoordinate uses the type as an index
	 * into this list.
	 */
	public SplineEntity(DxfDocument document)
	{
		// Initialize
		this.document = document;
		coordLists = new ArrayList();
		coordLists.add(new ArrayList()); // x coords
		coordLists.add(new ArrayList()); // y coords
		coordLists.add(new ArrayList()); // z coords
	}

	/**
	 * Type must be 0, 1 or 2; any other value makes ArrayList.get throw. Values of one axis are
	 * kept in the order they arrive.
	 */
	public void addCoordinate(byte type, double value)
	{
		// Add coord to proper list
		((List)coordLists.get(type)).add(new Double(value));
	}
	
	/**
	 * The array is allocated only when none exists yet; later calls write into the existing rows.
	 * Each row of points must have at least three values.
	 */
	public void setPoints(double[][] points)
	{
		// Check coord instance
		if (this.splinePoints == null)
		{
			this.splinePoints = new double[points.length][3];
		}
		
		// Copy points
		for (int i = 0; i < points.length; i++)
		{
			System.arraycopy(points[i], 0, this.splinePoints[i], 0, 3);
		}		
	}

	/**
	 * Needs at least two x values, because one value gives zero segments and computeBezierSegments
	 * then reads eq2[-1]. The y and z lists must hold at least as many values as x.
	 */
	@Override
	public void accept(EntityVisitor target)
	{
		// Compute the spline segments for each axis
		int count = ((List)coordLists.get(0)).size();
		CubicPolynomial[] xSegments = computeBezierSegments(count - 1,
			(List)coordLists.get(0));
		CubicPolynomial[] ySegments = computeBezierSegments(count - 1,
			(List)coordLists.get(1));
		CubicPolynomial[] zSegments = computeBezierSegments(count - 1,
			(List)coordLists.get(2));
		
		// Add first point to list
		List xPoints = new ArrayList();
		List yPoints = new ArrayList();
		List zPoints = new ArrayList();
		// The start point is added once, and the sampling loop begins at i = 1, so each joint
		// between segments appears only once. For example, 4 coordinates give 3 segments and 1 + 3
		// * 5 = 16 points.
		xPoints.add(new Double(xSegments[0].evaluate(0.0)));
		yPoints.add(new Double(ySegments[0].evaluate(0.0)));
		zPoints.add(new Double(zSegments[0].evaluate(0.0)));
		
		// Sample each segment with a fixed number of steps
		int resolution = 5;
		for (int k = 0; k < xSegments.length; k++)
		{
			for (int i = 1; i <= resolution; i++)
			{
				// Gives t = 0.2, 0.4, 0.6, 0.8 and 1.0.
				float t = (float)i / resolution;
				xPoints.add(new Double(xSegments[k].evaluate(t)));
				yPoints.add(new Double(ySegments[k].evaluate(t)));
				zPoints.add(new Double(zSegments[k].evaluate(t)));
			}
		}
		
		// Update spline points to our lists
		this.splinePoints = new double[zPoints.size()][];
		for (int i = 0; i < splinePoints.length; i++)
		{
			splinePoints[i] = new double[]{
				((Double)xPoints.get(i)).doubleValue(),
				((Double)yPoints.get(i)).doubleValue(),
				((Double)zPoints.get(i)).doubleValue()};
		}
	}

	/**
	 * Writes the result back into splinePoints, so each call applies the transform again.
	 */
	@Override
	public void transformPoints()
	{
		// Transform it
		for (int i = 0; i < splinePoints.length; i++)
		{
			splinePoints[i] = transform.transformPoint(splinePoints[i]);
		}
	}

	/**
	 * Returns transformed points without reassigning splinePoints.
	 */
	@Override
	public ArrayList getPoints()
	{
		// Create points list
		ArrayList res = new ArrayList();
		
		// Transform and add points
		for (int i = 0; i < splinePoints.length; i++)
		{
			res.add(transform.transformPoint(splinePoints[i]));
		}
		
		return res;
	}

	@Override
	public ArrayList getPath()
	{
		// A color index of -1 means the color is still unresolved; the layer's color is looked up
		// on first use.
		if (colorIndex == -1)
		{
			setColorIndex(document.getTables().getLayerColor(nodeLabel));
		}
		
		// The resolved name is stored, so the layer lookup happens only once.
		if (lineType.equals("BYLAYER"))
		{
			lineType = document.getTables().getLinetypeName(nodeLabel);
		}
		
		// Dash lengths scale with the header unit scale times the entity scale. getLinetype
		// returns null for an unknown name.
		DashedPath dp = new DashedPath(
			document.getTables().getLinetype(lineType),
			document.getHeader().getUnitScale() * scale);
		return dp.buildSegments(splinePoints, null);
	}
	
	@Override
	public ArrayList getDisplayPath()
	{
		return getPath();
	}

	@Override
	public Entity copy()
	{
		// Copy spline
		SplineEntity copy = new SplineEntity(document);
		copy.setNodeLabel(this.nodeLabel);
		copy.setColorIndex(this.colorIndex);
		copy.copyTransform(transform);
		copy.setHidden(this.hidden);
		copy.setElevationFixed(elevationFixed);
		copy.setPoints(splinePoints);
		copy.setColorIndex(this.colorIndex);
		copy.setLineType(this.lineType);
		copy.setScale(this.scale);
		
		return copy;
	}

	@Override
	public byte getType()
	{
		// This is the highest type allowed, because EntityCollection counts types in a 16-slot
		// array.
		return 15;
	}

	/**
	 * Returns false for every mode, so EntityCollection neither replaces BYBLOCK nor calls
	 * updateTransform for splines.
	 */
	@Override
	public boolean isSnapEnabled(byte mode)
	{
		switch (mode)
		{
			case 0:
				return false;
			case 1:
				return false;
		}
		
		return false;
	}
	
	/**
	 * Computes the cubic segments of a spline which passes through
	 * the supplied points.
	 * 
	 * @param n Segments count
	 * @param cp Points as List with Doubles
	 * @return Cubic segments
	 */
	private CubicPolynomial[] computeBezierSegments(int n, List cp)
	{
		// Matrixes
		double[] p1 = new double[n + 1];
		// cp must hold n + 1 values, and n must be at least 1.
		double[] p2 = new double[n + 1];
		double eq2[] = new double[n + 1];
		
		// Forward elimination of the tridiagonal system
		eq2[0] = 0.5;
		// eq2 holds the reciprocal pivots of the tridiagonal system for the point derivatives. It
		// has diagonal 2, 4, ..., 4, 2 and ones beside the diagonal. For example: 0.5, 1/3.5 ≈
		// 0.2857, 1/3.714 ≈ 0.2692.
		for (int i = 1; i < n; i++)
		{
			eq2[i] = 1.0 / (4.0 - eq2[i - 1]);
		}
		// The last row has diagonal 2, like the first row.
		eq2[n] = 1.0 / (2.0 - eq2[n - 1]);
		p1[0] = 3.0 * (((Double) cp.get(1)).doubleValue() - 
			((Double) cp.get(0)).doubleValue()) * eq2[0];
		for (int i = 1; i < n; i++)
		{
			p1[i] = (3.0 * (((Double) cp.get(i + 1)).doubleValue() - 
				((Double) cp.get(i - 1)).doubleValue()) - p1[i - 1])
				* eq2[i];
		}
		p1[n] = (3.0 * (((Double) cp.get(n)).doubleValue() - 
			((Double) cp.get(n - 1)).doubleValue()) - p1[n - 1])
			* eq2[n];
		
		// Back substitution
		p2[n] = p1[n];
		for (int i = n - 1; i >= 0; i--)
		{
			// p2[i] ends up as the derivative at point i. For points 0 and 3 (n = 1) both
			// derivatives are 3.
			p2[i] = p1[i] - eq2[i] * p2[i + 1];
		}
		
		// Create and fill result vector
		CubicPolynomial[] res = new CubicPolynomial[n];
		for (int i = 0; i < n; i++)
		{
			// The constant term is cp[i], and the four coefficients sum to cp[i + 1]. For points 0
			// and 3 this gives 0, 3, 0, 0, a straight line.
			res[i] = new CubicPolynomial(
				((Double) cp.get(i)).doubleValue(),
				p2[i],
				3.0 * (((Double) cp.get(i + 1)).doubleValue() -
					((Double) cp.get(i)).doubleValue()) - 2.0 * p2[i] - p2[i + 1],
				2.0 * (((Double) cp.get(i)).doubleValue() -
					((Double) cp.get(i + 1)).doubleValue()) + p2[i] + p2[i + 1]);
		}
		
		return res;
	}
}
