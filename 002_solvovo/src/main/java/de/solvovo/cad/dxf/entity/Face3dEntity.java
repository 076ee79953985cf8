package de.solvovo.cad.dxf.entity;

import de.solvovo.cad.dxf.document.EntityVisitor;
import de.solvovo.cad.dxf.model.DxfDocument;

import java.util.ArrayList;

/**
 * DXF entity of type <code>3DFACE</code>.
 */
public class Face3dEntity extends Entity
{
	/**
	 * Always four corners of x, y and z.
	 */
	private double[][] corners;
	private short invisibleEdges;
	
	public Face3dEntity(DxfDocument document)
	{
		// Initialize
		this.document = document;
		this.corners = new double[4][3];
		this.invisibleEdges = 0;
	}
	
	/**
	 * Sets one of the '3DFACE' corner coordinates.
	 * 
	 * @param type Coordinate type
	 * @param corner Corner index
	 * @param value Coordinate value
	 */
	public void setCornerCoordinate(byte type, byte corner, double value)
	{
		// De-serialize the coordinates to a matrix
		switch (corner)
		{
			case 0: // First corner
				corners[0][type] = value;
				break;
			case 1: // Second corner
				corners[1][type] = value;
				break;
			// Writing corner 3 as well turns a three-corner face into a quad whose last two
			// corners coincide. A later corner-3 value overrides it only if it arrives after
			// corner 2.
			case 2: // Third corner, set the same value to the fourth corner
				corners[2][type] = value;
				corners[3][type] = value;
				break;
			case 3: // Fourth corner
				corners[3][type] = value;
				break;
		}
	}

	/**
	 * Sets the R3 vectors of the corner points of this 3D face.
	 * 
	 * @param vectors Vectors for the corner points
	 */
	public void setCorners(double[][] vectors)
	{
		// Copy public data
		for (int i = 0; i < vectors.length; i++)
		{
			// At most four rows, each with at least three values; missing rows keep their old
			// corners.
			System.arraycopy(vectors[i], 0, corners[i], 0, 3);
		}
	}

	/**
	 * Does nothing; corners are set directly through the setters.
	 */
	@Override
	public void accept(EntityVisitor target)
	{}

	/**
	 * Sets edge visibility flags.
	 * 
	 * @param flags Bit flags, each one of them stands for one edge of this face
	 */
	public void setInvisibleEdges(short flags)
	{
		// Each of the four low bits hides one edge, so 0x000F hides all of them. It is only
		// logged, and the flags are stored anyway.
		if (flags == 0x000F)
		{
			document.log("Found '3DFACE' with all edges invisible!");
		}
		invisibleEdges = flags;
	}
	
	@Override
	public void transformPoints()
	{
		// Transform it
		corners[0] = transform.transformPoint(corners[0]);
		corners[1] = transform.transformPoint(corners[1]);
		corners[2] = transform.transformPoint(corners[2]);
		corners[3] = transform.transformPoint(corners[3]);
	}

	@Override
	public ArrayList getPoints()
	{
		// Create points list
		ArrayList res = new ArrayList();
		
		// Transform and add points
		res.add(transform.transformPoint(corners[0]));
		res.add(transform.transformPoint(corners[1]));
		res.add(transform.transformPoint(corners[2]));
		res.add(transform.transformPoint(corners[3]));
		
		return res;
	}

	@Override
	public ArrayList getPath()
	{
		if (colorIndex == -1)
		{
			setColorIndex(document.getTables().getLayerColor(nodeLabel));
		}
		
		// Bit k hides the edge from corner k to corner (k + 1) mod 4. With all bits set, the path
		// is empty.
		ArrayList res = new ArrayList();
		
		// Only draw visible edges
		if ((invisibleEdges & (short)0x0001) == 0)
		{
			// Draw edge 0
			res.add(new double[][]{corners[0], corners[1]});
		}
		if ((invisibleEdges & (short)0x0002) == 0)
		{
			// Draw edge 1
			res.add(new double[][]{corners[1], corners[2]});
		};
		if ((invisibleEdges & (short)0x0004) == 0)
		{
			// Draw edge 2
			res.add(new double[][]{corners[2], corners[3]});
		};
		if ((invisibleEdges & (short)0x0008) == 0)
		{
			// Draw edge 3
			res.add(new double[][]{corners[3], corners[0]});
		};
		
		return res;
	}
	
	@Override
	public ArrayList getDisplayPath()
	{
		if (colorIndex == -1)
		{
			setColorIndex(document.getTables().getLayerColor(nodeLabel));
		}
		
		// Fill face
		ArrayList res = new ArrayList();
		// The fill always uses all four corners, whatever the edge flags are.
		res.add(new double[][]{
			corners[0], corners[1], corners[2], corners[3]});
		return res;
	}

	@Override
	public Entity copy()
	{
		// Create copy
		Face3dEntity copy = new Face3dEntity(document);
		copy.setNodeLabel(this.nodeLabel);
		copy.setColorIndex(this.colorIndex);
		// This goes through setInvisibleEdges, so a face with all edges hidden is logged again on
		// every copy.
		copy.setInvisibleEdges(invisibleEdges);
		copy.setCorners(corners);
		copy.copyTransform(transform);
		
		return copy;
	}

	@Override
	public byte getType()
	{
		// Type 0 counts as complex in EntityCollection.hasComplexEntities.
		return 0;
	}
	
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
}
