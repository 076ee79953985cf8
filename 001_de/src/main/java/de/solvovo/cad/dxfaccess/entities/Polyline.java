/*
 * Turns polyline segment data into a list of 3D points for drawing. Segment values are collected
 * one component at a time by addSegmentData and setSegmentBulge, then accept expands each bulged
 * segment into arc points and stores the result in vertices. getPoints and transformPoints apply
 * the entity transform to vertices and secondVertices. buildGroup resolves colour and line type
 * from the layer before passing both point arrays to a DashedLineBuilder.
 */
package de.solvovo.cad.dxfaccess.entities;

import de.solvovo.cad.dxfaccess.collect.EntityVisitor;
import de.solvovo.cad.dxfaccess.draw.AcadColors;
import de.solvovo.cad.dxfaccess.draw.DashedLineBuilder;
import de.solvovo.cad.dxfaccess.model.DxfModel;

import java.util.ArrayList;
import java.util.LinkedList;

import javax.media.j3d.BranchGroup;

public class Polyline extends Entity {

	private final static byte CLOSED_FLAG = 1;
		
	private float[] widths;									/*	0: Start width;
																		1: End width		*/
	
	private short flags;											/*	Bit-coded flags: 
																			1: Closed shape
																		0: none */
																
	private ArrayList segments;
	/**
	 * Target of setSegmentBulge and of addSegmentData calls with a non-zero code; it stays null
	 * until a code 0 value arrives.
	 */
	private Vertex3 currentSegment;
	
	private float[][] vertices;								// primary vertices
	private float[][] secondVertices;					// secondary vertices

	public Polyline( DxfModel drawing ) {
		this.drawing = drawing;
		this.flags = 0;
		this.segments = new ArrayList();
		// Both widths are -1 until setStartWidth or setEndWidth assigns them.
		this.widths = new float[] {-1.0f,-1.0f};	
	}
	
	public void setFlags( short flags ) {
		this.flags = flags;
	}

	public void addSegmentData( byte code, float value ) {
		// Code 0 starts a new segment, so each segment must begin with code 0 before any other
		// component or a bulge is set.
		if (code == 0) {
			currentSegment = new Vertex3();
			segments.add( currentSegment );
		}
		currentSegment.setComponent( code, value );
	}
																				
	public void setSegmentBulge( float bulge ) {
		currentSegment.setBulge( bulge );
	}
	
	public void setVertices( float[][] vertices ) {
		// Copies x, y and z of each point, so later changes to the caller's arrays do not reach
		// this polyline.
		if (this.vertices == null) this.vertices = new float[vertices.length][3];
		for (int i=0; i<vertices.length; i++)
			System.arraycopy( vertices[i], 0, this.vertices[i], 0, 3 );
	}
	
	public void setStartWidth( float startWidth ) {
		widths[0] = startWidth;
	}
	
	public void setEndWidth( float endWidth ) {
		widths[1] = endWidth;
	}
	
	public void setSecondVertices( float[][] secondVertices ) {
		if (secondVertices != null) {
			this.secondVertices = new float[secondVertices.length][3];
			for (int i=0; i<secondVertices.length; i++)
				System.arraycopy( secondVertices[i], 0, this.secondVertices[i], 0, 3 );
		}
	}
	
	
	/**
	 * Returns the transformed points of the polyline.
	 * @return an array of 3-dimensional arrays containing the primary vertices followed by the secondary vertices.
	 */
	public float[][] getPoints() {
		// Returns new transformed points and leaves the stored vertices unchanged, unlike
		// transformPoints.
		float[][] vectors = new float[secondVertices == null ? vertices.length : vertices.length + secondVertices.length][3];
		for (int i=0; i<vertices.length; i++) vectors[i] = transform.transformPoint( vertices[i] );
		if (secondVertices != null)
			for (int i=0; i<secondVertices.length; i++) vectors[vertices.length+i] = transform.transformPoint( secondVertices[i] );
		return vectors;
	}

	/**
	* Calculate the intermediate points of used polyarcs and replace connected segments
	* with those points.
	*/
	public void accept( EntityVisitor preview ) {
	
		// Appending a copy of the first segment makes the loop below also compute the closing edge
		// from the last point back to the start.
		if ((flags & CLOSED_FLAG) != 0) { // last start point shall be calculated as well
			segments.add( ((Vertex3) segments.get( 0 )).copy() );
		}
		
		LinkedList vertices = new LinkedList();
		int length;
		Vertex3 start, end;
		float bulge;
		float[] startval, endval;
		float slope, center;
		float[][] centerPoints;

		// Each straight segment adds only its end point, so the first point is seeded here.
		vertices.add( ((Vertex3) segments.get( 0 )).getComponents() );
		length = segments.size();
		
		for (int i=0; i<length-1; i++) {
		
			start = (Vertex3) segments.get( i );
			end = (Vertex3) segments.get( i+1 );
			bulge = start.getBulge();
			
			if (bulge == 0.0f)
				vertices.add( end.getComponents() );
			else {
				// The segment's start point is removed because the arc points computed below take
				// its place.
				vertices.removeLast();
				startval = start.getComponents();
				endval = end.getComponents();
				// The center lies on the perpendicular bisector of the chord, offset by slope
				// times half the perpendicular chord vector; for start (0,0), end (2,0) and bulge
				// 1, slope is 0, the center is (1,0) and the radius is 1.
				slope = (1f / bulge - bulge) / 2f;
				center = (startval[0] + endval[0] - slope * (endval[1] - startval[1])) / 2.0f;
				float yCenter = (startval[1] + endval[1] + slope * (endval[0] - startval[0])) / 2.0f;
				float[] centerVector = new float[] {center, yCenter, (startval[2])};
				// Angles of radii
				float startRadius = (float) Math.toDegrees( Math.atan( (startval[1]-centerVector[1]) / (startval[0]-centerVector[0]) ) );
				float endRadius = (float) Math.toDegrees( Math.atan( (endval[1]-centerVector[1]) / (endval[0]-centerVector[0]) ) );
				// atan covers only -90 to 90 degrees, so points left of the center get 180 added
				// and negative angles on the right get 360, giving angles from 0 to 360.
				if (startval[0] - centerVector[0] < 0) startRadius +=180f;
				else if (startRadius < 0) startRadius += 360f;
				if (endval[0] - centerVector[0] < 0) endRadius +=180f;
				else if (endRadius < 0) endRadius += 360f;
				// correct orientation if necessary
				if (bulge < 0) {
					// A negative bulge swaps the angles, so the arc points run from end to start
					// and are added in reverse below. center serves as a temporary here, since
					// its value is already in centerVector.
					center = endRadius;
					endRadius = startRadius;
					startRadius = center;
				}
				centerPoints = Arc2.arcPoints(
					centerVector,
					(float) Math.sqrt( (centerVector[0]-startval[0])*(centerVector[0]-startval[0]) + (centerVector[1]-startval[1])*(centerVector[1]-startval[1]) ),
					startRadius, endRadius, 10 );
				// For a negative bulge the points are read backwards, so the list still runs from
				// the segment start to its end.
				for (int j=0; j<centerPoints.length; j++) vertices.add( centerPoints[bulge < 0 ? centerPoints.length-1-j : j] );
			}
		}
		
		// The expanded points replace the primary vertices that draw and copy use.
		this.vertices = new float[vertices.size()][3];
		for (int i=0; i<this.vertices.length; i++) this.vertices[i] = (float[]) vertices.get( i );
	}

	/** Transform to size and position. */
	public void transformPoints() {
		for (int i=0; i<vertices.length; i++) vertices[i] = transform.transformPoint( vertices[i] );
		if (secondVertices != null) for (int i=0; i<secondVertices.length; i++) secondVertices[i] = transform.transformPoint( secondVertices[i] );
	}
	
	public BranchGroup buildGroup( boolean filled, boolean wantsPaperSpace ) {
			
		// Returns null when the entity's paper space flag differs from the requested space.
		if ((paperSpace && !wantsPaperSpace) || (!paperSpace && wantsPaperSpace)) return null;

		// A colour index of -1 and line type BYLAYER take the layer's values, and the fields keep
		// them for later calls.
		if (colorIndex == -1) setColorIndex( drawing.getLayers().getLayerColorIndex( layer ) );
		if (lineType.equals("BYLAYER")) lineType = drawing.getLayers().getLayerLineType( layer );

		return new DashedLineBuilder(
			drawing.getLayers().getLineType( lineType ),
			(drawing.getHeader().getScale() * scale),
			drawing.getScale(),
			AcadColors.getColor( colorIndex ) ).buildGroup( vertices, secondVertices );
	}
	
	/**
	 * Returns a copy of the polyline.
	 */
	public Entity copy() {
		// Segments are not carried over, so the copy holds only the vertex arrays, which
		// setVertices and setSecondVertices copy.
		Polyline dup = new Polyline( drawing );
		dup.setFlags( flags );
		dup.setLayer( layer );
		dup.setInvisible( invisible );
		dup.setElevationFixed( elevationFixed );
		dup.setVertices( this.vertices );
		dup.setSecondVertices( this.secondVertices );
		dup.setColorIndex( colorIndex );
		dup.setLineType( lineType );
		dup.setScale( scale );
		dup.setTransform( transform );
		return dup;
	}

	public byte getType() {
		return 10;
	}
	
	public boolean isPointEnabled( byte id ) {
		// Every id returns true.
		switch (id) {
			case 0: return true;
			case 1: return true;
			default: return true;
		}
	}

}
