package de.solvovo.cad.dxfaccess.entities;

import de.solvovo.cad.dxfaccess.model.DxfModel;
import de.solvovo.cad.dxfaccess.collect.EntityVisitor;
import de.solvovo.cad.dxfaccess.draw.AcadColors;
import de.solvovo.cad.dxfaccess.draw.DashedLineBuilder;
import de.solvovo.cad.dxfaccess.draw.VectorMath;

import java.util.ArrayList;
import java.util.LinkedList;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.LineStripArray;
import javax.media.j3d.PointArray;
import javax.media.j3d.QuadArray;
import javax.media.j3d.Shape3D;
import javax.media.j3d.TriangleArray;

/**
	Polylines
	<br><br>
	Normale Polylinien (mit Bögen über den Bulge-Wert), Polygonnetze (Flag 16)
	und Polyface-Netze (Flag 64).
	<br>
	Verwendete Flagbits:
	<table>
	<tr><td>1 = geschlossene Polylinie (bzw. Netz in M-Richtung geschlossen)</td></tr>
	<tr><td>4 = Vertices mit Flag 16 werden entfernt, Netzgrösse aus {@link #setMeshSize}</td></tr>
	<tr><td>16 = Polygonnetz</td></tr>
	<tr><td>32 = Polygonnetz in N-Richtung geschlossen</td></tr>
	<tr><td>64 = Polyface-Netz</td></tr>
	</table>
*/
public class Polyline2 extends Entity {
	/**
		externe Punkte des eigentlichen Polylinienobjekts
	*/
	private float[][] vertices;
	
	private final byte defaultFlags=16;
	private short flags;
	
	//eingelesene Punkte
	private LinkedList vertexEntities;
	
	/**
		Default start and end width
	*/
	private float[] widths;
	
	private ArrayList faceCodes;
	
	/**
		Netzgrösse, verwendet bei gesetztem FLAG_REMOVE_FLAGGED
	*/
	private int[] meshDimensions;
	
	/**
		Grid size
	*/
	private int[] gridSizes;
	
	/**
		Indizes für {@link #setGridSize} und {@link #setMeshSize}.
	*/
	public static final byte INDEX_START=0;
	public static final byte INDEX_END=1;
	
	//Flagbits
		
		//Kontur geschlossen.
		private static final byte FLAG_CLOSED=1;
		
		//alle Vertices mit Flag 16 entfernen
		private static final byte FLAG_REMOVE_FLAGGED=1<<2;
		
		//3D-Polygonnetz
		private static final byte FLAG_3D=1<<4;
		
		//Polygonnetz in N geschlossen
		private static final byte FLAG_MESH_CLOSED=1<<5;
		
		//Faces
		private static final byte FLAG_POLYFACE=1<<6;
	
	/**
		Offset vertices (Punkte um die Dicke verschoben)
	*/
	private float[][] offsetVertices;
	
	/**
	 * A polygon mesh always counts as having faces. A polyface counts only if a triangle or quad
	 * code exists, so faceCodes must already be set.
	 */
	public boolean hasFaces() {
		if((flags&FLAG_3D)!=0) return true;
		else if((flags&FLAG_POLYFACE)!=0) {
			for(int i=0; i<faceCodes.size(); i++){
				int code=((Integer)faceCodes.get(i)).intValue();
				//-4: Dreieck, -5: Viereck
				if(code==-4 || code==-5) return true;
			}
		}
		return false;
	}

	
	
	/**
		Konstruktor
	*/
	public Polyline2(DxfModel drawing) {
		this.drawing=drawing;
		flags=0;
		gridSizes=new int[2];
		meshDimensions=new int[2];
		vertexEntities=new LinkedList();
		widths=new float[] {-1, -1};
	}
	
	
	

	/**
		Setzt Polylinienflags
		@param flags Flags als Bitzahl
	*/
	public void setFlags(short flags) {
		this.flags=flags;
	}	
	
	/**
		Setzt die Gittergrösse
		@param index INDEX_START oder INDEX_END
		@param size Grösse
	*/
	public void setGridSize(byte index, int size) {
		gridSizes[index]=size;
	}
	
	/**
		Setzt die Mesh-Gittergrösse
		@param index INDEX_START oder INDEX_END
		@param size Grösse
	*/
	public void setMeshSize(byte index, int size) {
		meshDimensions[index]=size;
	}
	
	/**
		Setzt externe Punkte
		@param vertices Punktarray in WCS.
	*/
	public void setVertices(float[][] vertices) {
		// The array is allocated only on the first call; later calls copy into it and must not
		// pass more points. Only the first three coordinates of each point are copied.
		if(this.vertices==null) this.vertices=new float[vertices.length][3];
		for(int i=0; i<vertices.length; i++)
			System.arraycopy(vertices[i], 0, this.vertices[i], 0, 3);
	}
	
	public void setWidthStart(float width) {
		widths[0]=width;
	}
	
	public void setWidthEnd(float width) {
		widths[1]=width;
	}
	
	public void addVertices(LinkedList list) {
		if(vertexEntities==null) vertexEntities=new LinkedList();
		vertexEntities.addAll(list);
	}
	
	/**
		Holt die aktuellen, transformierten Punkte
		@return Externe Polylinienpunkte in RCS.
	*/
	public float[][] getPoints() {
		// Offset points follow the regular points, so n vertices with thickness give 2n entries.
		// vertices must already be set.
		float[][] trafo=new float[offsetVertices==null ? vertices.length : vertices.length+offsetVertices.length][3];
		
		for(int i=0; i<vertices.length; i++)
			trafo[i]=transform.transformPoint(vertices[i]);
			
		if(offsetVertices!=null) {
			for(int i=0; i<offsetVertices.length; i++)
				trafo[vertices.length+i]=transform.transformPoint(offsetVertices[i]);
		}
			
		return trafo;
	}
	
	/**
		Sets the offset vertices; copies the given points if not null.
		@param vertices Offset vertices
	*/
	public void setOffsetVertices(float[][] vertices) {
		if(vertices!=null) {
			offsetVertices=new float[vertices.length][3];
			for(int i=0; i<vertices.length; i++)
				System.arraycopy(vertices[i], 0, offsetVertices[i], 0, 3);
		}
	}

	public void addVertex(VertexData vertex) {
		vertexEntities.add(vertex);
	}
	
	private void setFaceCodes(ArrayList faceCodes) {
		// Cloned so the copy and this entity do not share one list, though the Integer elements
		// are shared.
		if(faceCodes!=null) this.faceCodes=(ArrayList)faceCodes.clone();
	}



	public void accept(EntityVisitor drw) {		
			// No vertex or a single vertex yields an empty point list; buildGroup then returns null.
			if(vertexEntities.size()<=1) {
				vertices=new float[0][];
				offsetVertices=null;
				
				return;
			}
			
			//geschlossene Polylinie: ersten Punkt am Ende wiederholen
			if((flags&FLAG_CLOSED)!=0) {
				// The first vertex is appended before flagged vertices are removed, so the closing
				// segment uses the last original vertex's bulge. The copy's own bulge is never
				// read.
				vertexEntities.add(((VertexData)vertexEntities.get(0)).copy());
			}
			
			//alle Vertices mit Flag 16 entfernen
			if((flags&FLAG_REMOVE_FLAGGED)!=0) {
				//backwards
				for(int i=vertexEntities.size()-1; i>=0; i--) {
					// Bit 0x10 of getFlags() marks vertices to drop. The loop runs backwards so
					// that indices not yet visited stay valid.
					if((((VertexData)vertexEntities.get(i)).getFlags()&0x10)!=0) {
						vertexEntities.remove(i);
					}
				}
			}
			
			//keine Vertices übrig -> leere Punktliste
			if(vertexEntities.isEmpty()) {
				vertices=new float[0][];
				offsetVertices=null;
				
				return;
			}
			
			//Polyfaces
			if((flags&FLAG_POLYFACE)!=0) {
				faceCodes=new ArrayList();
				ArrayList faceVertices=new ArrayList();
				ArrayList faceIndices=new ArrayList();
				ArrayList otherVertices=new ArrayList();
				int[] curFaceIndices;

				//alle Faces (Flag 128) und übrigen Vertices herausfischen
				for(int i=vertexEntities.size()-1; i>=0; i--) {
					VertexData vertex=(VertexData)vertexEntities.get(i);

					// Only a getFlags() of exactly 128 marks a face record. Afterwards
					// vertexEntities holds only the point vertices in their original order, and
					// the 1-based face indices refer to that list. faceIndices is filled in
					// reverse order.
					if(vertex.getFlags()==128) {
						faceIndices.add( ((VertexData)vertexEntities.get(i)).getIndices() );

						vertexEntities.remove(i);
					}
					else otherVertices.add(vertex);
				}

				int facesCount=faceIndices.size();

				//keine Flächen gefunden -> Abbruch
				if(facesCount==0) {
					vertices=new float[0][];
					offsetVertices=null;
					
					return;
				}

				// The face codes and point layout must match buildFaceGroup, which steps by the
				// absolute code. 1 is one point. −4 is a triangle stored as 4 points with the
				// first repeated. −5 is a quad stored as 5 points. n > 1 is an open line strip of
				// n points.
				vertices=new float[0][];

				//Flächen einzeln konvertieren
				for(int j=0; j<facesCount; j++) {
					curFaceIndices=(int[])faceIndices.get(j);

					//Indizes ausserhalb der Punktliste -> Fläche überspringen
					if(!faceIndicesInRange(curFaceIndices, vertexEntities.size())) continue;

					//Quad, Triangle?
					boolean quadOrTriangle=true;
					
					//Anzahl Vertices
					byte vertexCount=0;
					
					//calc Indices.
					for(int k=0; k<4; k++) {
						// A positive index is a visible edge starting at that vertex, a negative
						// one an invisible edge starting at vertex −index, and 0 ends the face. A
						// negative index still counts as a vertex but forces the general branch; a
						// 0 clears all later entries.
						if(curFaceIndices[k]<0) {
							quadOrTriangle=false;
						}
						else if(curFaceIndices[k]==0) {
							for(int l=k; l<4; l++) 
								curFaceIndices[l]=0;
							break;
						}
						vertexCount++;
					}

					//einzelner Punkt
					if(vertexCount==1 && curFaceIndices[0]>0) {
						faceCodes.add(new Integer(vertexCount));
						faceVertices.add( ((VertexData)vertexEntities.get(curFaceIndices[0]-1)).getPosition());
					}
					
					//Quad, Triangle
					else if((vertexCount==3 || vertexCount==4) && quadOrTriangle) {
						//faceCodes
						faceCodes.add(new Integer(-(1+vertexCount)));
						
						//vertices, erster Punkt wird am Ende wiederholt
						faceVertices.add( ((VertexData)vertexEntities.get(curFaceIndices[0]-1)).getPosition());
						faceVertices.add( ((VertexData)vertexEntities.get(curFaceIndices[1]-1)).getPosition());
						faceVertices.add( ((VertexData)vertexEntities.get(curFaceIndices[2]-1)).getPosition());
						
						if(vertexCount==3) faceVertices.add( ((VertexData)vertexEntities.get(curFaceIndices[0]-1)).getPosition());
						else {
							faceVertices.add( ((VertexData)vertexEntities.get(curFaceIndices[3]-1)).getPosition());
							faceVertices.add( ((VertexData)vertexEntities.get(curFaceIndices[0]-1)).getPosition());
						}
					}
					
					//allgemeine Fläche
					else {
						// Example: {1,−2,3,4} yields two strips: code 2 with v1,v2, then code 3
						// with v3,v4,v1. The edge 2→3 is left out.
						boolean startFirstEdge=true;
					
						for(byte k=0; k<4; k++) {
							//sichtbare Kante
							if(curFaceIndices[k]>0) {
								//neuanfang
								if(startFirstEdge){
									// countFaceVertices must return exactly the number of points
									// this loop adds for the strip, including its end point, or
									// every later offset in buildFaceGroup shifts.
									faceCodes.add(new Integer(countFaceVertices(k, curFaceIndices)));
									startFirstEdge=false;
								}

								faceVertices.add(((VertexData)vertexEntities.get(curFaceIndices[k]-1)).getPosition());
							}
							//invisible edge
							else if(curFaceIndices[k]<0) {
								//laufenden Linienzug beenden
								if(!startFirstEdge) {
									startFirstEdge=true;

									// An invisible edge still adds its start vertex, which is the
									// end of the visible edge before it.
									faceVertices.add(((VertexData)vertexEntities.get(-curFaceIndices[k]-1)).getPosition());
								}
							}
						}

						//kein neuanfang, kante schliessen
						if(!startFirstEdge)	{
							// A strip still open after the fourth index is closed back to the
							// first vertex, whose index may be negative.
							if(curFaceIndices[0]<0) faceVertices.add( ((VertexData)vertexEntities.get(-curFaceIndices[0]-1)).getPosition() );
							else faceVertices.add( ((VertexData)vertexEntities.get(curFaceIndices[0]-1)).getPosition() );
						}
					}
					
					//float[][] to float[n][3]
						this.vertices=new float[faceVertices.size()][3];
						// Rebuilt after every face, so vertices holds the points of all faces
						// converted so far.
						for(int k=0; k<vertices.length; k++) 
							vertices[k]=(float[])faceVertices.get(k);
				}
			}
			
			//3D-Polygonnetz
			else if((flags&FLAG_3D)!=0) {
				vertices=new float[vertexEntities.size()][3];
				
				for(int i=0; i<vertices.length; i++) {
					vertices[i]=((VertexData)vertexEntities.get(i)).getPosition();
				}
			}
			//normale Polylinie
			else {
				vertices=new float[vertexEntities.size()][3];

				LinkedList points=new LinkedList();
				
				//first point
				points.add(((VertexData)vertexEntities.get(0)).getPosition());

				int length=vertexEntities.size();
				for(int i=0; i<length-1; i++) {
					VertexData current=(VertexData)vertexEntities.get(i);
					
					VertexData next=(VertexData)vertexEntities.get(i+1);
					// The bulge of the segment to the next vertex is read from the current vertex
					// through getBulge(); 0 means a straight segment.
					float bulge=current.getBulge();

					if(bulge==0) points.add(next.getPosition());
					else {
						//letzten Punkt entfernen, der Bogen beginnt dort
						points.removeLast();

						/*
							Calculate circle spanning this arc
						*/
							//begin & end points
							float[] start=current.getPosition();
							float[] ende=next.getPosition();

							//Abstandsfaktor des Mittelpunkts von der Sehne
							float middle=(float)(1/bulge-bulge)/2;

							//Kreismittelpunkt
							float[] curCenter=new float[] {
								(float)(start[0]+ende[0]-(ende[1]-start[1])*middle)/2, //x
								(float)(start[1]+ende[1]+(ende[0]-start[0])*middle)/2, //y
								start[2]
							};

							//Winkel von x-Achse
							float angle1, angle2;

							// Float division by a zero x difference gives ±Infinity, so atan
							// returns ±90° and a point straight above or below the centre needs no
							// special case.
							angle1=(float)Math.toDegrees(Math.atan((start[1]-curCenter[1])/(start[0]-curCenter[0])));
							angle2=(float)Math.toDegrees(Math.atan((ende[1]-curCenter[1])/(ende[0]-curCenter[0])));

							//Quadrantenkorrektur der Winkel
							if((start[0]-curCenter[0])<0) angle1+=180;
							else if(angle1<0) angle1+=360;

							// atan alone covers −90°..90°. Like angle1, this angle is shifted by
							// 180° when the point lies left of the centre, or by 360° when it is
							// still negative, which gives 0°..360°. An offset of (−1,−1) becomes
							// 45° + 180° = 225°.
							if((ende[0]-curCenter[0])<0) angle2+=180;
							else if(angle2<0) angle2+=360;

							// With a negative bulge the angles are swapped, so arcPoints gets the
							// end point's angle first and its points are added in reverse below.
							if(bulge<0) {
								float help=angle1;
								angle1=angle2;
								angle2=help;
							}
						
						// The radius is measured in x/y only; the arc lies in the plane z =
						// start[2].
						float[][] curve=Arc2.arcPoints(
							curCenter, 
							(float)Math.sqrt(
								(curCenter[0]-start[0])*(curCenter[0]-start[0])+
								(curCenter[1]-start[1])*(curCenter[1]-start[1])
							),
							angle1,
							angle2,
							10
						);
						
						for(int j=0; j<curve.length; j++) {
							points.add(curve[bulge<0 ? curve.length-1-j : j]);
						}
					}
					
				}

				vertices=new float[points.size()][3];
				for(int i=0; i<vertices.length; i++)
					vertices[i]=(float[])points.get(i);

				//If thickness is different to zero...
				if(thickness!=0) {
					// Extruded copy: each point is shifted by thickness in z, so here
					// offsetVertices has exactly the length of vertices.
					offsetVertices=new float[vertices.length][3];

					for(int i=0; i<vertices.length; i++) {
						offsetVertices[i][0]=vertices[i][0];
						offsetVertices[i][1]=vertices[i][1];
						offsetVertices[i][2]=vertices[i][2]+thickness;
					}
				}
			}
	}
	
	/**
		Rechnet die Punkte ins RCS
	*/
	public void transformPoints() {
		// Overwrites the stored points, so each call applies transform again; getPoints writes
		// into a new array instead.
		for(int i=0; i<vertices.length; i++)
			vertices[i]=transform.transformPoint(vertices[i]);
		
		if(offsetVertices!=null) {
			// The loop bound is vertices.length, so offsetVertices must be at least that long, as
			// accept produces it.
			for(int i=0; i<vertices.length; i++)
				offsetVertices[i]=transform.transformPoint(offsetVertices[i]);
		}
	}
	
	/**
	 * Returns null when the entity belongs to the other space (paper or model) or has no points.
	 * BYLAYER colour and line type are resolved from the layer and written back into the fields.
	 */
	public BranchGroup buildGroup(boolean smooth, boolean paperSpace) {
		//nur zeichnen, wenn der Bereich (Papier-/Modellbereich) passt
			if(
				(this.paperSpace && !paperSpace) || 
				(!this.paperSpace && paperSpace) ||
				vertices.length==0
			) return null;
		
		//Farbe BYLAYER (-1) aus Layer übernehmen
			if(colorIndex==-1) setColorIndex(drawing.getLayers().getLayerColorIndex(layer));
		
		//baue Gittersurface
			if((flags&FLAG_3D)!=0) return buildGridSurface(smooth);
		//face polyface
			else if((flags&FLAG_POLYFACE)!=0) return buildFaceGroup(smooth);
		
		//normale Polyline
			else {
				//Linientyp aus Layer
				if(lineType.equals("BYLAYER")) lineType=drawing.getLayers().getLayerLineType(layer);
				
				// The line type scale is the header's global scale times the entity's own scale.
				// offsetVertices is null when there is no thickness.
				return (new DashedLineBuilder(
					drawing.getLayers().getLineType(lineType), 
					drawing.getHeader().getScale()*scale, 
					drawing.getScale(),
					AcadColors.getColor(colorIndex)
				)).buildGroup(vertices, offsetVertices);
			}
	}
	
	/**
		Gitterpolylinie (Polygonnetz)
	*/
	private BranchGroup buildGridSurface(boolean smooth) {
		/*
			Jede Masche des Gitters wird als Quad erzeugt.
			  +---+---+
			  | 1 | 2 |
			  +---+---+
			  | 3 | 4 |
			  +---+---+
		*/
			final boolean meshClosed=(flags&FLAG_CLOSED)!=0;	//in M geschlossen
			final boolean surfaceClosed=(flags&FLAG_MESH_CLOSED)!=0;	//in N geschlossen

		//GeometryArray ansetzen
			int sx, sy;

			//Grösse aus setMeshSize
				if((flags&FLAG_REMOVE_FLAGGED)!=0) {
					// With flag 4 the size comes from setMeshSize, otherwise from setGridSize.
					sx=meshDimensions[0];
					sy=meshDimensions[1];
				}
				
			//Grösse aus setGridSize
				else {
					sx=gridSizes[0];
					sy=gridSizes[1];
				}

			//Netzgrösse muss zu den vorhandenen Punkten passen
				if(sx<1 || sy<1 || (long)sx*sy>vertices.length) return null;
			
			QuadArray grid;
			
			// An open direction has one quad fewer than points, and a closed one wraps around.
			// Example: sx = 3, sy = 4 gives 2·3 = 6 quads when open and 3·4 = 12 when closed in
			// both directions.
			int quadCount=(meshClosed ? sx : sx-1)*(surfaceClosed ? sy : sy-1);
			int pointCount=4;
			
			//smooth: Vorder- und Rückseite mit Normalen, sonst nur Vorderseite
				if(smooth) {
					// Smooth mode adds a second quad with reversed winding and a negated normal so
					// both sides are shaded. Without it there are no normals and only the front
					// winding.
					pointCount=8;
					grid=new QuadArray(quadCount*pointCount, GeometryArray.COORDINATES|GeometryArray.COLOR_3|GeometryArray.NORMALS);
				}
				else {
					grid=new QuadArray(quadCount*pointCount, GeometryArray.COORDINATES|GeometryArray.COLOR_3);
				}
			
			int quadCounter=0;
			
			int trueSizex=meshClosed ? sx : sx-1;
			int trueSizey=surfaceClosed ? sy : sy-1;
		
		float[] color=AcadColors.getColor(colorIndex);
			
		for(int i=0; i<trueSizex; i++)
		for(int j=0; j<trueSizey; j++) {
				//letzte Zeile eines in M geschlossenen Netzes: Verbindung zur ersten Zeile
					if(meshClosed && i==trueSizex-1) {
						//zusätzlich letzte Spalte eines in N geschlossenen Netzes
							if(surfaceClosed && j==trueSizey-1) {
								// Corner quad of a mesh closed both ways: (i,j), (i,0), (0,0),
								// (0,j).
								grid.setCoordinate(quadCounter*pointCount+0, vertices[i*sy+j]);
								grid.setCoordinate(quadCounter*pointCount+1, vertices[i*sy]);
								grid.setCoordinate(quadCounter*pointCount+2, vertices[0]);
								grid.setCoordinate(quadCounter*pointCount+3, vertices[j]);
								
								if(smooth) {
									//opposite side
										grid.setCoordinate(quadCounter*pointCount+4, vertices[i*sy+j]);
										grid.setCoordinate(quadCounter*pointCount+5, vertices[j]);
										grid.setCoordinate(quadCounter*pointCount+6, vertices[0]);
										grid.setCoordinate(quadCounter*pointCount+7, vertices[i*sy]);
									
									/*
										2 Normalen für die Flächen berechnen.
									*/
										float[] firstNormal=VectorMath.triangleNormal(vertices[i*sy+j], vertices[i*sy], vertices[0]);

									// One normal from the first three corners is shared by all
									// four, so a non-planar quad is shaded as flat.
									grid.setNormal(quadCounter*pointCount+0, firstNormal);
									grid.setNormal(quadCounter*pointCount+1, firstNormal);
									grid.setNormal(quadCounter*pointCount+2, firstNormal);
									grid.setNormal(quadCounter*pointCount+3, firstNormal);

									//opposite side
										float[] secondNormal={-firstNormal[0], -firstNormal[1], -firstNormal[2]};
										
									grid.setNormal(quadCounter*pointCount+4, secondNormal);
									grid.setNormal(quadCounter*pointCount+5, secondNormal);
									grid.setNormal(quadCounter*pointCount+6, secondNormal);
									grid.setNormal(quadCounter*pointCount+7, secondNormal);
								}
							}
							
						//übrige Spalten
							else {
								// The last row wraps to row 0, whose point (0,j) is vertices[j].
								grid.setCoordinate(quadCounter*pointCount+0, vertices[i*sy+j]);
								grid.setCoordinate(quadCounter*pointCount+1, vertices[i*sy+j+1]);
								grid.setCoordinate(quadCounter*pointCount+2, vertices[j+1]);
								grid.setCoordinate(quadCounter*pointCount+3, vertices[j]);	
								
								if(smooth) {
									//opposite side
										grid.setCoordinate(quadCounter*pointCount+4, vertices[i*sy+j]);
										grid.setCoordinate(quadCounter*pointCount+5, vertices[j]);
										grid.setCoordinate(quadCounter*pointCount+6, vertices[j+1]);
										grid.setCoordinate(quadCounter*pointCount+7, vertices[i*sy+j+1]);
									
									/*
										2 Normalen für die Flächen berechnen.
									*/
										float[] firstNormal=VectorMath.triangleNormal(vertices[i*sy+j], vertices[i*sy+j+1], vertices[j+1]);

									grid.setNormal(quadCounter*pointCount+0, firstNormal);
									grid.setNormal(quadCounter*pointCount+1, firstNormal);
									grid.setNormal(quadCounter*pointCount+2, firstNormal);
									grid.setNormal(quadCounter*pointCount+3, firstNormal);

									//opposite side
										float[] secondNormal={-firstNormal[0], -firstNormal[1], -firstNormal[2]};
										
									grid.setNormal(quadCounter*pointCount+4, secondNormal);
									grid.setNormal(quadCounter*pointCount+5, secondNormal);
									grid.setNormal(quadCounter*pointCount+6, secondNormal);
									grid.setNormal(quadCounter*pointCount+7, secondNormal);
								}
							}
					}
					else {
						//letzte Spalte eines in N geschlossenen Netzes: Verbindung zur ersten Spalte
							if(surfaceClosed && j==trueSizey-1) {
								//
								//0-----------1
								//|	          |
								//|		      |
								//3-----------2
								//
								grid.setCoordinate(quadCounter*pointCount+0, vertices[i*sy+j]);
								// The last column wraps to column 0 of rows i and i+1.
								grid.setCoordinate(quadCounter*pointCount+1, vertices[i*sy]);
								grid.setCoordinate(quadCounter*pointCount+2, vertices[(i+1)*sy]);
								grid.setCoordinate(quadCounter*pointCount+3, vertices[(i+1)*sy+j]);
								
								if(smooth) {
									//opposite side
										grid.setCoordinate(quadCounter*pointCount+4, vertices[i*sy+j]); //Eckpunkte des Quads
										grid.setCoordinate(quadCounter*pointCount+5, vertices[(i+1)*sy+j]);
										grid.setCoordinate(quadCounter*pointCount+6, vertices[(i+1)*sy]);
										grid.setCoordinate(quadCounter*pointCount+7, vertices[i*sy]);
									
									/*
										2 Normalen für die Flächen berechnen.
									*/
										float[] firstNormal=VectorMath.triangleNormal(vertices[i*sy+j], vertices[i*sy], vertices[(i+1)*sy]);

									grid.setNormal(quadCounter*pointCount+0, firstNormal);
									grid.setNormal(quadCounter*pointCount+1, firstNormal);
									grid.setNormal(quadCounter*pointCount+2, firstNormal);
									grid.setNormal(quadCounter*pointCount+3, firstNormal);

									 //opposite side
										float[] secondNormal={-firstNormal[0], -firstNormal[1], -firstNormal[2]};
										
									grid.setNormal(quadCounter*pointCount+4, secondNormal);
									grid.setNormal(quadCounter*pointCount+5, secondNormal);
									grid.setNormal(quadCounter*pointCount+6, secondNormal);
									grid.setNormal(quadCounter*pointCount+7, secondNormal);
								}
							}
							
						//normales Quad
							else {
								//
								//0-----------1
								//|	          |
								//|		      |
								//3-----------2
								//
								grid.setCoordinate(quadCounter*pointCount+0, vertices[i*sy+j]);
								grid.setCoordinate(quadCounter*pointCount+1, vertices[i*sy+j+1]);
								grid.setCoordinate(quadCounter*pointCount+2, vertices[(i+1)*sy+j+1]);
								grid.setCoordinate(quadCounter*pointCount+3, vertices[(i+1)*sy+j]);

								if(smooth) {
									//opposite side
										grid.setCoordinate(quadCounter*pointCount+4, vertices[i*sy+j]);
										grid.setCoordinate(quadCounter*pointCount+5, vertices[(i+1)*sy+j]);
										grid.setCoordinate(quadCounter*pointCount+6, vertices[(i+1)*sy+j+1]);
										grid.setCoordinate(quadCounter*pointCount+7, vertices[i*sy+j+1]);

									/*
										2 Normalen für die Flächen berechnen.
									*/
										float[] firstNormal=VectorMath.triangleNormal(vertices[i*sy+j], vertices[i*sy+j+1], vertices[(i+1)*sy+j+1]);

									grid.setNormal(quadCounter*pointCount+0, firstNormal);
									grid.setNormal(quadCounter*pointCount+1, firstNormal);
									grid.setNormal(quadCounter*pointCount+2, firstNormal);
									grid.setNormal(quadCounter*pointCount+3, firstNormal);

									//opposite side
										float[] secondNormal={-firstNormal[0], -firstNormal[1], -firstNormal[2]};
										
									grid.setNormal(quadCounter*pointCount+4, secondNormal);
									grid.setNormal(quadCounter*pointCount+5, secondNormal);
									grid.setNormal(quadCounter*pointCount+6, secondNormal);
									grid.setNormal(quadCounter*pointCount+7, secondNormal);								
								}
							}
					}
					
			/*
				Farben
			*/
				//Vorderseite
					for(int k=0; k<4; k++) {
						grid.setColor(quadCounter*pointCount+k, color);
					}
					
					//Rückseite
					if(smooth) {
						for(int k=4; k<8; k++) {
							grid.setColor(quadCounter*pointCount+k, color);
						}
					}

			// quadCounter advances once per quad and ends at quadCount, which sized the array.
			quadCounter++;
		}
		
		BranchGroup ret=new BranchGroup();
		ret.addChild(new Shape3D(grid, AcadColors.getAppearance(smooth)));
		
		return ret;
	}
	
	/**
		Polyface-Netz
	*/
	private BranchGroup buildFaceGroup(boolean smooth) {
		BranchGroup returnBranchGroup=new BranchGroup();

		Shape3D newSolid;

		float[] color;

		LineStripArray lines;

		PointArray points;

		QuadArray quads;

		TriangleArray triangles;

		int faceCodesSize=faceCodes.size();
		int faceType;

		int vertexCounter=0;
		color=AcadColors.getColor(colorIndex);

		for(int i=0; i<faceCodesSize; i++) {
			faceType=((Integer)faceCodes.get(i)).intValue();

			//PointArray
			if(faceType==1) {
				// Points and line strips get no appearance, only a colour per vertex.
				points=new PointArray(1, GeometryArray.COORDINATES|GeometryArray.COLOR_3);
		
				points.setCoordinates(0, vertices[vertexCounter]);
				points.setColor(0, color);
				
				returnBranchGroup.addChild(new Shape3D(points));
			}
			//Flächen
			else {
				//Dreieck
				if(faceType==-4) {
					// Six vertices hold the face and a reversed copy with a negated normal, so the
					// face is lit from both sides.
					triangles=new TriangleArray(6, GeometryArray.COORDINATES|GeometryArray.NORMALS|GeometryArray.COLOR_3);
					
					//Eigentliche Fläche
					triangles.setCoordinate(0, vertices[vertexCounter+0]);
					triangles.setCoordinate(1, vertices[vertexCounter+1]);
					triangles.setCoordinate(2, vertices[vertexCounter+2]);

					//opposite site
					triangles.setCoordinate(3, vertices[vertexCounter+0]);
					triangles.setCoordinate(4, vertices[vertexCounter+2]);
					triangles.setCoordinate(5, vertices[vertexCounter+1]);
				
					//Normals
					//Eigentliche Fläche
					float[] normal=VectorMath.triangleNormal(vertices[vertexCounter+0], vertices[vertexCounter+1], vertices[vertexCounter+2]);
					triangles.setNormal(0, normal);
					triangles.setNormal(1, normal);
					triangles.setNormal(2, normal);
					
					//opposite site
					float[] oppositeNormal={-normal[0], -normal[1], -normal[2]};
					triangles.setNormal(3, oppositeNormal);
					triangles.setNormal(4, oppositeNormal);
					triangles.setNormal(5, oppositeNormal);
					
					//color
					triangles.setColor(0, color);
					triangles.setColor(1, color);
					triangles.setColor(2, color);
					
					triangles.setColor(3, color);
					triangles.setColor(4, color);
					triangles.setColor(5, color);
					
					newSolid=new Shape3D(triangles, AcadColors.getAppearance(smooth));
				}
				//Viereck
				else if(faceType==-5) {
					quads=new QuadArray(8, GeometryArray.COORDINATES|GeometryArray.NORMALS|GeometryArray.COLOR_3);
					
					//Eigentliche Fläche
					quads.setCoordinate(0, vertices[vertexCounter+0]);
					quads.setCoordinate(1, vertices[vertexCounter+1]);
					quads.setCoordinate(2, vertices[vertexCounter+2]);
					quads.setCoordinate(3, vertices[vertexCounter+3]);

					//opposite site
					quads.setCoordinate(4, vertices[vertexCounter+0]);
					quads.setCoordinate(5, vertices[vertexCounter+3]);
					quads.setCoordinate(6, vertices[vertexCounter+2]);
					quads.setCoordinate(7, vertices[vertexCounter+1]);
				
					//Normals
					//Eigentliche Fläche
					float[] normal=VectorMath.triangleNormal(vertices[vertexCounter+0], vertices[vertexCounter+1], vertices[vertexCounter+2]);
					quads.setNormal(0, normal);
					quads.setNormal(1, normal);
					quads.setNormal(2, normal);
					quads.setNormal(3, normal);
					
					//opposite site
					float[] oppositeNormal={-normal[0], -normal[1], -normal[2]};
					quads.setNormal(4, oppositeNormal);
					quads.setNormal(5, oppositeNormal);
					quads.setNormal(6, oppositeNormal);
					quads.setNormal(7, oppositeNormal);
					
					//color
					quads.setColor(0, color);
					quads.setColor(1, color);
					quads.setColor(2, color);
					quads.setColor(3, color);
					
					quads.setColor(4, color);
					quads.setColor(5, color);
					quads.setColor(6, color);
					quads.setColor(7, color);
						
					newSolid=new Shape3D(quads, AcadColors.getAppearance(smooth));
				}
				//LINESTRIP
				else {
					// A positive code above 1 is the point count of one open strip.
					lines=new LineStripArray(faceType, GeometryArray.COORDINATES|GeometryArray.COLOR_3, new int[] {faceType});
					
					for(int j=0; j<faceType; j++) {
						lines.setCoordinate(j, vertices[vertexCounter+j]);
						lines.setColor(j, color);
					}
					
					newSolid=new Shape3D(lines);
				}

				returnBranchGroup.addChild(newSolid);
			}

			// The step follows the stored layout: a triangle (−4) skips 3 corners plus the
			// repeated first point, and a quad (−5) skips 5 points.
			vertexCounter+=Math.abs(faceType);
		}

		return returnBranchGroup;
	}
	
	/**
		Prüft, ob alle Face-Indizes auf vorhandene Punkte verweisen.
	*/
	private boolean faceIndicesInRange(int[] indices, int count) {
		// Fewer than four entries are rejected because the caller reads indices 0 to 3
		// unconditionally.
		if(indices==null || indices.length<4) return false;
		for(int k=0; k<4; k++) {
			if(indices[k]<-count || indices[k]>count) return false;
		}
		return true;
	}
	
	/**
		Zählt die Punkte des Linienzugs, der bei startIndex beginnt (inklusive Schlusspunkt).
	*/
	private int countFaceVertices(byte startIndex, int[] ivector) {
		int count=0;
		boolean startFirstEdge=true;
		
		for(int i=startIndex; i<4; i++){
			//sichtbare Kante
			if(ivector[i]>0) {
				//Neuanfang
				if(startFirstEdge) {
					count=0;
					startFirstEdge=false;
				}
				count++;
			}
			//invisible edge
			else if(ivector[i]<0) {
				//unsichtbare Kante beendet den Linienzug
				if(!startFirstEdge) {
					startFirstEdge=true;
					count++;
					return count;
				}
			}
		}
		if(!startFirstEdge) count++;

		return count;
	}
	
	public Entity copy() {
		Polyline2 entity=new Polyline2(drawing);
		
		entity.setFlags(flags);
		
			//gridSizes, meshDimensions
			entity.setGridSize(INDEX_START, gridSizes[INDEX_START]);
			entity.setGridSize(INDEX_END, gridSizes[INDEX_END]);
			
			entity.setMeshSize(INDEX_START, meshDimensions[INDEX_START]);
			entity.setMeshSize(INDEX_END, meshDimensions[INDEX_END]);
		
		entity.setLayer(layer);
		entity.setInvisible(invisible);
		entity.setElevationFixed(elevationFixed);
		entity.setVertices(vertices);
		
			entity.setFaceCodes(faceCodes);
			entity.setOffsetVertices(offsetVertices);
		
		entity.setColorIndex(colorIndex);
		
		// The copy receives the same VertexData objects, not copies of them.
		entity.addVertices(vertexEntities);
		
		entity.setLineType(lineType);
		entity.setScale(scale);
		entity.setTransform(transform);
		
		return entity;
	}
	
	public byte getType() { return 3; }
	
	/**
	 * Every index, including unknown ones, is reported as enabled.
	 */
	public boolean isPointEnabled(byte index) {
		switch(index) {
			case INDEX_START: {
				return true;
			}
			case INDEX_END: {
				return true;
			}
			default: {
				return true;
			}
		}
	}
}
