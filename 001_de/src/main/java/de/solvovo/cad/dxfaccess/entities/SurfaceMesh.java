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

    /** Offset point. */
    private float[] offset;

    /** Direction vector, null until a component is set. */
    private float[] direction;

    /** Text height. */
    private float           height;

    /** Width scale. */
    private float           widthScale;

    /** Height scale. */
    private float           heightScale;

    /** Rotation angle. */
    private float           rotation;

    /** First flag value. */
    private byte            subdivisionU;

    /** Second flag value. */
    private byte            subdivisionV;

    
    /** Smoothing value. */
    private byte            smoothing;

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
        offset = new float[3];

        height = 1.0f;
        widthScale = 1.0f;
        // heightScale starts at 0, unlike widthScale.
        heightScale = 0.0f;
        rotation = 0.0f;
        subdivisionU = 0;
        subdivisionV = 0;
        smoothing = 0;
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
    public String getName() {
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
     * Sets an offset coordinate X, Y or Z.
     *
     * @param theIndex Index (X, Y, or Z)
     * @param theValue New value
     */
    public void setOffsetComponent(byte theIndex, float theValue) {
        // A z coordinate blocks later non-forced angles.
        offset[theIndex] = theValue;

        if (theIndex == INDEX_Z) {
            thicknessFixed = true;
        }
    }
    
    
    /**
     * Sets the offset vector components.
     *
     * @param offset Offset vector.
     */
    public void setOffset2(float[] offset) {
        // Copies the first three values, so offset needs at least three.
        System.arraycopy(offset, 0, this.offset, 0, 3);
    }


    /**
     * Returns the offset point.
     *
     */
    public float[] getOffset() {
        // Returns the internal array, so changes by the caller change the entity.
        return offset;
    }

    
    /**
     * Sets a direction coordinate X, Y or Z.
     *
     * @param theIndex Index (X, Y, or Z)
     * @param theValue New value.
     */
    public void setDirectionComponent(byte theIndex, float theValue) {
        // Allocated on first use; getNormal returns null until then.
        if (direction == null) {
            direction = new float[3];
        }
        direction[theIndex] = theValue;

        if (theIndex == INDEX_Z) {
            thicknessFixed = true;
        }
    }


    /**
     * Returns the direction vector.
     *
     * @return The direction, or null if never set.
     */
    public float[] getNormal() {
        // Returns direction, not the inherited normal field. It is the internal array, not a copy.
        return direction;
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
    public float getWidth() {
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
    public float getLength() {
        return widthScale;
    }

    
    /**
     * Sets the height scale.
     *
     * @param theValue New height scale.
     */
    public void setHeightScale(float theValue) {
        heightScale = theValue;
    }


    /**
     * Returns the height scale.
     *
     * @return The height scale.
     */
    public float getThickness() {
        return heightScale;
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
    public float getStartAngle() {
        return rotation;
    }

    
    /**
     * Sets the first flag value.
     *
     * @param theValue New value.
     */
    public void setSubdivisionU(byte theValue) {
        subdivisionU = theValue;
    }


    /**
     * Returns the first flag value.
     *
     * @return The first flag value.
     */
    public byte getVisibility() {
        return subdivisionU;
    }

    
    /**
     * Sets the second flag value.
     *
     * @param theValue New value.
     */
    public void setSubdivisionV(byte theValue) {
        subdivisionV = theValue;
    }


    /**
     * Returns the second flag value.
     *
     * @return The second flag value.
     */
    public byte getFlags() {
        return subdivisionV;
    }

    
    /**
     * Sets the smoothing style.
     *
     * @param theValue New smoothing parameter.
     */
    public void setSmoothing(byte theValue) {
        smoothing = theValue;
    }


    /**
     * Returns the smoothing value.
     *
     * @return The smoothing value.
     */
    public byte getColorIndex() {
        return smoothing;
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

        // grid is replaced on every call. Thickness and the header's text mode are passed on to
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
            setColorIndex(drawing.getLayers().getLayerHandle(layer));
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
        // Copies thickness and a deep copy of the grid, plus label, style name, offset, direction,
        // height, scales, rotation, flags and paper space.
        SurfaceMesh clone = new SurfaceMesh(drawing);

        clone.setLabel(label);
        clone.setTextStyleName(textStyleName);
        clone.setOffset2(offset);
        clone.direction = (direction == null) ? null : (float[]) direction.clone();
        clone.setHeight(height);
        clone.setWidthScale(widthScale);
        clone.setHeightScale(heightScale);
        clone.setRotation(rotation);
        clone.setSubdivisionU(subdivisionU);
        clone.setSubdivisionV(subdivisionV);
        clone.setSmoothing(smoothing);
        clone.paperSpace = paperSpace;
        clone.setLayer(layer);
        clone.setThickness(thickness);
        clone.setColorIndex(colorIndex);
        clone.setThicknessFixed(thicknessFixed);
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
     * Option 1 is true, so getInverseTransform includes the normal/angle frame.
     */
    public boolean isPointEnabled(byte pointIndex) {
        switch (pointIndex) {
            case 0:     return false;
            case 1:     return true;
            default:    return true;
        }
    }
}
