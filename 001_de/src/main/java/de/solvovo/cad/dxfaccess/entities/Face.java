package de.solvovo.cad.dxfaccess.entities;

import de.solvovo.cad.dxfaccess.draw.AcadColors;
import de.solvovo.cad.dxfaccess.draw.VectorMath;
import de.solvovo.cad.dxfaccess.model.DxfModel;
import de.solvovo.cad.dxfaccess.collect.EntityVisitor;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.LineArray;
import javax.media.j3d.QuadArray;
import javax.media.j3d.Shape3D;

/**
 * A triangular or rectangular area defined by three or four corner points,
 * displayable only as an outline or as a filled quad.
 *
 */
public class Face extends Entity {
    
    /** The four corners; setting the third corner also sets the fourth. */
    private float[][] corners;

    /** Edges between vertices that should not be drawn. */
    private byte            edgeFlags;


    /**
     * Constructor, creates a face with initialized corner coordinates.
     */
    public Face(DxfModel drawing) {
        // drawing must be non-null for buildGroup and for setPaperSpace(true).
        this.drawing = drawing;

        corners = new float[4][3];
        // 0 draws all four edges.
        edgeFlags = 0;
    }
    
    
    /**
     * Sets a corner coordinate X, Y or Z.
     *
     * @param theIndex Index (X, Y, or Z)
     * @param theRow Corner index
     * @param theValue New value
     */
    public void setCornerComponent(byte theIndex, byte theRow, float theValue) {
        // Rows outside 0 to 3 are ignored. Corner 2 also writes corner 3, so a three-corner face
        // closes with a repeated corner, and a fourth corner must be set after the third.
        switch (theRow) {
        case 0: case 1: case 3:
            corners[theRow][theIndex] = theValue;
            break;
        case 2:
            corners[theRow][theIndex] = theValue;
            corners[theRow + 1][theIndex] = theValue;
            break;
        }
    }


    /**
     * Sets the calculated corner points.
     *
     * @param newCorners All four corner points of the face.
     */
    public void setCorners(float[][] newCorners) {
        // Copies as many rows as given; more than four throws.
        for (int left = 0; left < newCorners.length; left++) {
            System.arraycopy(newCorners[left],  0,
                             corners[left],     0, 3);
        }
    }

    
    /**
     * The corners are used as set; nothing is derived here.
     */
    public void accept(EntityVisitor visitor) {}

    
    public float[][] getPoints() {
        return new float[][] { transform.transformPoint(corners[0]),
                               transform.transformPoint(corners[1]),
                               transform.transformPoint(corners[2]),
                               transform.transformPoint(corners[3]) };
    }

    
    /**
     * Bits 1, 2, 4 and 8 hide edges 0-1, 1-2, 2-3 and 3-0. For example 5 hides 0-1 and 2-3.
     */
    public void setEdgeFlags(byte newFlags) {
        edgeFlags = newFlags;
    }


    /**
     * Every call applies the matrix once more.
     */
    public void transformPoints()  {
        corners[0] = transform.transformPoint(corners[0]);
        corners[1] = transform.transformPoint(corners[1]);
        corners[2] = transform.transformPoint(corners[2]);
        corners[3] = transform.transformPoint(corners[3]);
    }


    /**
     * Creates a Java 3D object that represents the face.
     *
     * @param filled True: filled quad, false: outline.
     * @param partDrawingActive True: build for paper space, false: for model space.
     * @return The branch group data structure that represents the face.
     */
    public BranchGroup buildGroup(boolean filled,
                                  boolean partDrawingActive) {
        if ((paperSpace && !partDrawingActive) ||
            (!paperSpace && partDrawingActive)) {
            return null;
        }

        // -1 takes the color from the layer.
        if (colorIndex == -1) {
            setColorIndex(drawing.getLayers().getLayerColorIndex(layer));
        }

        float[] color = AcadColors.getColor(colorIndex);
        
        if (!filled) {
            // Eight vertices, two per edge. The vertices of hidden edges are left unset.
            LineArray edges = new LineArray(8, GeometryArray.COORDINATES | GeometryArray.COLOR_3);

            if ((edgeFlags & 1) == 0) {
                edges.setCoordinate(0, corners[0]);
                edges.setCoordinate(1, corners[1]);
                edges.setColor(0, color);
                edges.setColor(1, color);
            }

            if ((edgeFlags & 2) == 0) {
                edges.setCoordinate(2, corners[1]);
                edges.setCoordinate(3, corners[2]);
                edges.setColor(2, color);
                edges.setColor(3, color);
            }

            if ((edgeFlags & 4) == 0) {
                edges.setCoordinate(4, corners[2]);
                edges.setCoordinate(5, corners[3]);
                edges.setColor(4, color);
                edges.setColor(5, color);
            }

            if ((edgeFlags & 8) == 0) {
                edges.setCoordinate(6, corners[3]);
                edges.setCoordinate(7, corners[0]);
                edges.setColor(6, color);
                edges.setColor(7, color);
            }

            BranchGroup groupEdges = new BranchGroup();
            groupEdges.addChild(new Shape3D(edges));
            return groupEdges;
        }
        else {
            // Front face and back face.
            QuadArray surface =
                    new QuadArray(8, GeometryArray.COORDINATES
                                   | GeometryArray.NORMALS
                                   | GeometryArray.COLOR_3);

            // The front face uses the corners in stored order.
            surface.setCoordinate(0, corners[0]);
            surface.setCoordinate(1, corners[1]);
            surface.setCoordinate(2, corners[2]);
            surface.setCoordinate(3, corners[3]);

            // Back face with reversed vertex order.
            surface.setCoordinate(4, corners[0]);
            surface.setCoordinate(5, corners[3]);
            surface.setCoordinate(6, corners[2]);
            surface.setCoordinate(7, corners[1]);

            surface.setColor(0, color);
            surface.setColor(1, color);
            surface.setColor(2, color);
            surface.setColor(3, color);
            surface.setColor(4, color);
            surface.setColor(5, color);
            surface.setColor(6, color);
            surface.setColor(7, color);

            // Each corner triple is tried in turn, so a face with a repeated third corner still
            // gets a normal. (1,0,0) remains only when all four triples are collinear.
            float[] normal = new float [] { 1.0f, 0.0f, 0.0f }; // fallback

            if (VectorMath.isNonCollinear(corners[0], corners[1], corners[2] )) {
                normal = VectorMath.triangleNormal(corners[0], corners[1], corners[2]);
            }
            else if (VectorMath.isNonCollinear(corners[1], corners[2], corners[3])) {
                normal = VectorMath.triangleNormal(corners[1], corners[2], corners[3]);
            }
            else if (VectorMath.isNonCollinear(corners[2], corners[3], corners[0])) {
                normal = VectorMath.triangleNormal(corners[2], corners[3], corners[0]);
            }
            else if (VectorMath.isNonCollinear(corners[3], corners[0], corners[1])) {
                normal = VectorMath.triangleNormal(corners[3], corners[0], corners[1]);
            }

            float[] minusNormal = new float[] { -normal[INDEX_X],
                                                 -normal[INDEX_Y],
                                                 -normal[INDEX_Z] };

            surface.setNormal(0, normal);
            surface.setNormal(1, normal);
            surface.setNormal(2, normal);
            surface.setNormal(3, normal);
            surface.setNormal(4, minusNormal);
            surface.setNormal(5, minusNormal);
            surface.setNormal(6, minusNormal);
            surface.setNormal(7, minusNormal);

            BranchGroup groupSurface = new BranchGroup();
            // Only the filled branch reaches here, so the appearance is always built for filled
            // surfaces.
            groupSurface.addChild(new Shape3D(surface, AcadColors.getAppearance(true)));
            return groupSurface;
        }
    }
    
    
    /**
     * Creates a copy of the entity.
     *
     * @return A face with the same properties as this object.
     */
    public Entity copy() {
        // The copy carries layer, color, edge flags, corners and transform. All other fields keep
        // their defaults.
        Face copy = new Face(drawing);

        copy.setLayer(layer);
        copy.setColorIndex(colorIndex);
        copy.setEdgeFlags(edgeFlags);
        copy.setCorners(corners);
        copy.setTransform(transform);

        return copy;
    }
    
    
    /**
     * Returns the number representing the entity.
     *
     * @return A 1-byte value representing the Face.
     */
    public byte getType() {
        return 0;
    }

    
    /**
     * Every option is false, so getInverseTransform leaves out the frame.
     */
    public boolean isPointEnabled(byte pointIndex) {
        switch (pointIndex) {
            case 0:     return false;
            case 1:     return false;
            default:    return false;
        }
    }
}
