package de.solvovo.cad.dxfaccess.entities;

import de.solvovo.cad.dxfaccess.draw.AcadColors;
import de.solvovo.cad.dxfaccess.draw.VectorMath;
import de.solvovo.cad.dxfaccess.draw.text.TextShaper;
import de.solvovo.cad.dxfaccess.model.DxfModel;
import de.solvovo.cad.dxfaccess.collect.EntityVisitor;

import java.util.ArrayList;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.LineStripArray;
import javax.media.j3d.QuadArray;
import javax.media.j3d.Shape3D;

/**
 * A text entity whose shape is turned into rows of grid points, drawn as
 * lines or, when it has a thickness, as quads.
 *
 */
public class SurfaceMesh extends Entity implements EntityStyle {
    

    /** Text label. */
    private String          label;

    /** Name of the text style. */
    private String          textStyleName;

    /** Insertion point. */
    private float[] insertionPoint;

    /** Alignment point, null until a component is set. */
    private float[] alignmentPoint;

    /** Text height. */
    private float           height;

    /** Width scale. */
    private float           widthScale;

    /** Rotation angle. */
    private float           rotation;

    /** Oblique angle. */
    private float           obliqueAngle;

    /** Text generation flags. */
    private byte            generationFlags;

    /** Horizontal alignment. */
    private byte            horizontalAlignment;

    
    /** Vertical alignment. */
    private byte            verticalAlignment;

    /** Rows of grid points. */
    private float[][][]     grid;


    /**
     * Creates an empty text entity.
     */
    public SurfaceMesh(DxfModel drawing) {
        // drawing must be non-null. accept and buildGroup read the layers and header through it.
        this.drawing = drawing;
        label = "---";
        textStyleName = "STANDARD";
        insertionPoint = new float[3];

        height = 1.0f;
        widthScale = 1.0f;
        // rotation starts at 0, unlike widthScale.
        rotation = 0.0f;
        obliqueAngle = 0.0f;
        generationFlags = 0;
        horizontalAlignment = 0;
        verticalAlignment = 0;
    }

    
    /**
     * Sets a label or main line of text.
     *
     * @param theLabel New title.
     */
    public void setLabel(String theLabel) {
        label = theLabel;
    }


    /**
     * Returns the label or main line of text.
     */
    public String getText() {
        return label;
    }

    
    /**
     * Tells whether the entity has a thickness.
     *
     * @return True: thickness is not zero, false: no thickness.
     */
    public boolean hasExtrusion() {
        // This is the same test buildGroup uses to choose quads over line strips.
        return thickness != 0.0f;
    }


    /**
     * Sets the text style name.
     *
     * @param theName Style.
     */
    public void setTextStyleName(String theName) {
        textStyleName = theName;
    }

    
    /**
     * Sets an insertion point coordinate X, Y or Z.
     *
     * @param theIndex Index (X, Y, or Z)
     * @param theValue New value
     */
    public void setInsertionPointComponent(byte theIndex, float theValue) {
        // A z coordinate blocks later non-forced elevations.
        insertionPoint[theIndex] = theValue;

        if (theIndex == INDEX_Z) {
            elevationFixed = true;
        }
    }
    
    
    /**
     * Sets the insertion point components.
     *
     * @param insertionPoint Insertion point.
     */
    public void setInsertionPoint(float[] insertionPoint) {
        // Copies the first three values, so insertionPoint needs at least three.
        System.arraycopy(insertionPoint, 0, this.insertionPoint, 0, 3);
    }


    /**
     * Returns the insertion point.
     *
     */
    public float[] getInsertionPoint() {
        // Returns the internal array, so changes by the caller change the entity.
        return insertionPoint;
    }

    
    /**
     * Sets an alignment point coordinate X, Y or Z.
     *
     * @param theIndex Index (X, Y, or Z)
     * @param theValue New value.
     */
    public void setAlignmentPointComponent(byte theIndex, float theValue) {
        // Allocated on first use; getAlignmentPoint returns null until then.
        if (alignmentPoint == null) {
            alignmentPoint = new float[3];
        }
        alignmentPoint[theIndex] = theValue;

        if (theIndex == INDEX_Z) {
            elevationFixed = true;
        }
    }


    /**
     * Returns the alignment point.
     *
     * @return The alignment point, or null if never set.
     */
    public float[] getAlignmentPoint() {
        // Returns the internal array, not a copy.
        return alignmentPoint;
    }

    
    /**
     * Sets the text line's height.
     *
     * @param theValue New height.
     */
    public void setHeight(float theValue) {
        height = theValue;
    }


    /**
     * Returns the text height.
     *
     * @return The text height.
     */
    public float getHeight() {
        return height;
    }

    
    /**
     * Sets the width scale.
     *
     * @param theValue New width scale.
     */
    public void setWidthScale(float theValue) {
        widthScale = theValue;
    }


    /**
     * Returns the width scale.
     *
     * @return The width scale.
     */
    public float getWidthFactor() {
        return widthScale;
    }

    
    /**
     * Sets the rotation angle.
     *
     * @param theValue New rotation angle.
     */
    public void setRotation(float theValue) {
        rotation = theValue;
    }


    /**
     * Returns the rotation angle.
     *
     * @return The rotation angle.
     */
    public float getRotation() {
        return rotation;
    }

    
    /**
     * Sets the oblique angle.
     *
     * @param theValue New oblique angle.
     */
    public void setObliqueAngle(float theValue) {
        obliqueAngle = theValue;
    }


    /**
     * Returns the oblique angle.
     *
     * @return The oblique angle.
     */
    public float getObliqueAngle() {
        return obliqueAngle;
    }

    
    /**
     * Sets the text generation flags.
     *
     * @param theValue New value.
     */
    public void setGenerationFlags(byte theValue) {
        generationFlags = theValue;
    }


    /**
     * Returns the text generation flags.
     *
     * @return The text generation flags.
     */
    public byte getGenerationFlags() {
        return generationFlags;
    }

    
    /**
     * Sets the horizontal alignment.
     *
     * @param theValue New value.
     */
    public void setHorizontalAlignment(byte theValue) {
        horizontalAlignment = theValue;
    }


    /**
     * Returns the horizontal alignment.
     *
     * @return The horizontal alignment.
     */
    public byte getHorizontalAlignment() {
        return horizontalAlignment;
    }

    
    /**
     * Sets the vertical alignment.
     *
     * @param theValue New vertical alignment.
     */
    public void setVerticalAlignment(byte theValue) {
        verticalAlignment = theValue;
    }


    /**
     * Returns the vertical alignment.
     *
     * @return The vertical alignment.
     */
    public byte getVerticalAlignment() {
        return verticalAlignment;
    }

    
    /**
     * Sets the grid points.
     *
     * @param newGrid Rows of grid points.
     */
    public void setGrid(float[][][] newGrid) {
        // Deep copy; rows may differ in length, and each point needs at least three values.
        this.grid = new float [newGrid.length][][];
        for (int r = 0; r < newGrid.length; r++) {
            grid[r] = new float[newGrid[r].length][3];
            for (int c = 0; c < newGrid[r].length; c++) {
                System.arraycopy(newGrid[r][c], 0, grid[r][c], 0, 3);
            }
        }
    }
    
    
    /**
     * Returns the grid points.
     *
     * @return Rows of grid points.
     */
    public float[][][] getGrid() {
        // Returns the internal array, not a copy.
        return grid;
    }
    
    
    public float[][] getPoints() {
        // Flattens row by row, so rows of 3 and 2 points give 5 points.
        ArrayList points = new ArrayList();

        for (int r = 0; r < grid.length; r++) {
            for (int c = 0; c < grid[r].length; c++) {
                points.add(transform.transformPoint(grid[r][c]));
            }
        }

        return (float[][]) points.toArray(new float[points.size()][]);
    }

    
    public void accept(EntityVisitor visitor) {
        // Retrieve the size of the character from style if given.
        float height = drawing.getLayers().getTextStyle(textStyleName).getHeight();
        // A style height other than zero replaces this.height for good; zero keeps it.
        // getTextStyle must return a style for textStyleName.
        if (height != 0.0f) {
            this.height = height;
        }

        TextShaper textMesher = new TextShaper();

        // grid is replaced on every call. Thickness and the header's code page are passed on to
        // TextShaper.
        grid = textMesher.toGeometry(this, thickness,
                                     drawing.getHeader().getCodePage());
    }


    public void transformPoints() {
        // grid must have been built by accept or set by setGrid.
        for( int r = 0; r < grid.length; r++ ) {
            for (int c = 0; c < grid[r].length; c++) {
                grid[r][c] = transform.transformPoint( grid[r][c]);
            }
        }
    }

    
    /**
     * Creates a Java 3D object that represents the text.
     *
     * @param filled Passed on to the appearance of the quads.
     * @param partDrawingEnabled True: build for paper space, false: for model space.
     * @return The 3D grid to be drawn.
     */
    public BranchGroup buildGroup(boolean filled,
                                  boolean partDrawingEnabled) {
        // Built only for the space that matches paperSpace; otherwise null.
        if ((paperSpace && !partDrawingEnabled) || (!paperSpace && partDrawingEnabled)) {
            return null;
        }

        // -1 takes the color from the layer.
        if (colorIndex == -1) {
            // Stored, so later changes to the layer color do not apply.
            setColorIndex(drawing.getLayers().getLayerColorIndex(layer));
        }

        float[] color = AcadColors.getColor(colorIndex);

        BranchGroup branch = new BranchGroup();

        if (thickness == 0.0f) {
            // Without thickness every row becomes one line strip, and a row of n points gives n -
            // 1 segments.
            for (int y = 0; y < grid.length; y++) {
                LineStripArray lines = new LineStripArray(
                                    grid[y].length,
                                    GeometryArray.COORDINATES | GeometryArray.COLOR_3,
                                    new int[] { grid[y].length });

                for (int x = 0; x < grid[y].length; x++) {
                    lines.setCoordinate(x, grid[y][x]);
                    lines.setColor(x, color);
                }

                branch.addChild(new Shape3D(lines));
            }
        }
        else {
            // With thickness, rows are taken in pairs (0,1), (2,3) and so on. The grid needs an
            // even number of rows, and row y+1 must be at least as long as row y. For example two
            // rows of 4 points give 3 surfaces and 24 vertices.
            int numberOfSurfaces = 0;

            for (int y = 0; y < grid.length; y += 2) {
                numberOfSurfaces += grid[y].length - 1;
            }

            // Eight vertices per surface: front face and back face.
            QuadArray surfaces = new QuadArray(numberOfSurfaces * 8,
                                               GeometryArray.COORDINATES |
                                               GeometryArray.NORMALS |
                                               GeometryArray.COLOR_3);
            int index = 0;
            
            for (int y = 0; y < grid.length; y += 2) {
                for (int x = 0; x < grid[y].length - 1; x++) {
                    // The front face runs (y,x), (y,x+1), (y+1,x+1), (y+1,x); the back face lists
                    // the same corners in reverse.
                    surfaces.setCoordinate(index * 8 + 0, grid[y + 0][x + 0]);
                    surfaces.setCoordinate(index * 8 + 1, grid[y + 0][x + 1]);
                    surfaces.setCoordinate(index * 8 + 2, grid[y + 1][x + 1]);
                    surfaces.setCoordinate(index * 8 + 3, grid[y + 1][x + 0]);

                    // Back face with reversed vertex order.
                    surfaces.setCoordinate(index * 8 + 4, grid[y + 0][x + 0]);
                    surfaces.setCoordinate(index * 8 + 5, grid[y + 1][x + 0]);
                    surfaces.setCoordinate(index * 8 + 6, grid[y + 1][x + 1]);
                    surfaces.setCoordinate(index * 8 + 7, grid[y + 0][x + 1]);

                    // The normal comes from the front face's first three corners. This local hides
                    // the inherited normal field.
                    float[] normal = VectorMath.triangleNormal(grid[y + 0][x + 0],
                                                               grid[y + 0][x + 1],
                                                               grid[y + 1][x + 1]);

                    surfaces.setNormal(index * 8 + 0, normal);
                    surfaces.setNormal(index * 8 + 1, normal);
                    surfaces.setNormal(index * 8 + 2, normal);
                    surfaces.setNormal(index * 8 + 3, normal);

                    // The back face gets the opposite normal to match its reversed vertex order.
                    float[] minusNormal = new float[] { -normal[INDEX_X],
                                                         -normal[INDEX_Y],
                                                         -normal[INDEX_Z] };

                    surfaces.setNormal(index * 8 + 4, minusNormal);
                    surfaces.setNormal(index * 8 + 5, minusNormal);
                    surfaces.setNormal(index * 8 + 6, minusNormal);
                    surfaces.setNormal(index * 8 + 7, minusNormal);

                    surfaces.setColor(index * 8 + 0, color);
                    surfaces.setColor(index * 8 + 1, color);
                    surfaces.setColor(index * 8 + 2, color);
                    surfaces.setColor(index * 8 + 3, color);
                    surfaces.setColor(index * 8 + 4, color);
                    surfaces.setColor(index * 8 + 5, color);
                    surfaces.setColor(index * 8 + 6, color);
                    surfaces.setColor(index * 8 + 7, color);
                    index++;
                }
            }

            // filled goes only into the appearance; quads are built either way.
            branch.addChild(new Shape3D(surfaces, AcadColors.getAppearance(filled)));
        }

        return branch;
    }
    
    
    /**
     * Creates a copy of the entity.
     *
     * @return A text entity with the same data as in this object.
     */
    public Entity copy() {
        // Copies thickness and a deep copy of the grid, plus label, style name, insertion point,
        // alignment point, height, width scale, rotation, oblique angle, flags and paper space.
        SurfaceMesh clone = new SurfaceMesh(drawing);

        clone.setLabel(label);
        clone.setTextStyleName(textStyleName);
        clone.setInsertionPoint(insertionPoint);
        clone.alignmentPoint = (alignmentPoint == null) ? null : (float[]) alignmentPoint.clone();
        clone.setHeight(height);
        clone.setWidthScale(widthScale);
        clone.setRotation(rotation);
        clone.setObliqueAngle(obliqueAngle);
        clone.setGenerationFlags(generationFlags);
        clone.setHorizontalAlignment(horizontalAlignment);
        clone.setVerticalAlignment(verticalAlignment);
        clone.paperSpace = paperSpace;
        clone.setLayer(layer);
        clone.setThickness(thickness);
        clone.setColorIndex(colorIndex);
        clone.setElevationFixed(elevationFixed);
        clone.setInvisible(invisible);
        clone.setGrid(grid);
        clone.setTransform(transform);

        return clone;
    }
    
    
    /**
     * Returns the number representing the entity.
     *
     * @return A 1-byte value representing the Surface Mesh.
     */
    public byte getType() {
        return 2;
    }

    
    /**
     * Option 1 is true, so getInverseTransform includes the normal/elevation frame.
     */
    public boolean isPointEnabled(byte pointIndex) {
        switch (pointIndex) {
            case 0:     return false;
            case 1:     return true;
            default:    return true;
        }
    }
}
