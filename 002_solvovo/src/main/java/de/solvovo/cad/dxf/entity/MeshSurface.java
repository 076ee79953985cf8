package de.solvovo.cad.dxf.entity;

import de.solvovo.cad.text.outline.TextGeometry;
import de.solvovo.cad.dxf.model.DxfDocument;
import de.solvovo.cad.dxf.document.EntityVisitor;

import java.util.ArrayList;

/**
 * Entity whose points are rows of vertices made by TextGeometry from its style, height and the
 * inherited thickness. The path methods draw each row and, when thickness is positive, also join
 * paired rows.
 */
public class MeshSurface extends Entity implements Shape {
    private String text;
    private String styleName;
    private double[] insertionPoint;
    private double[] alignmentPoint;
    private double height;
    private double widthFactor;
    private double rotation;
    private double obliqueAngle;

    private byte generationFlags;
    private byte horizontalAlignment;
    private byte verticalAlignment;

    private double[][][] points;

    public MeshSurface(DxfDocument document) {
        this.document = document;
        text = "---";
        styleName = "STANDARD";
        insertionPoint = new double[3];
        height = 1;
        widthFactor = 1;
        rotation = 0;
        obliqueAngle = 0;
        generationFlags = 0;
        horizontalAlignment = 0;
        verticalAlignment = 0;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /**
     * Tests the inherited thickness, which is also the value accept passes to the layout.
     */
    public boolean hasThickness() {
        return (thickness != 0);
    }

    public void setStyleName(String styleName) {
        this.styleName = styleName;
    }

    /**
     * Index must be 0 to 2. Setting z (index 2) marks the entity as having points, so callers set
     * x and y first.
     */
    public void setInsertionPointComponent(byte index, double value) {
        insertionPoint[index] = value;
        if (index == 2) {
            elevationFixed = true;
        }
    }

    public void setInsertionPoint(double[] point) {
        System.arraycopy(point, 0, this.insertionPoint, 0, 3);
    }

    public double[] getInsertionPoint() {
        return insertionPoint;
    }

    /**
     * The array is created on first use, so getAlignmentPoint returns null until some component
     * has been set.
     */
    public void setAlignmentPointComponent(byte index, double value) {
        if (alignmentPoint == null) {
            alignmentPoint = new double[3];
        }
        alignmentPoint[index] = value;
        if (index == 2) {
            elevationFixed = true;
        }
    }

    public double[] getAlignmentPoint() {
        return alignmentPoint;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public double getHeight() {
        return height;
    }

    public void setWidthFactor(double widthFactor) {
        this.widthFactor = widthFactor;
    }

    public double getWidthFactor() {
        return widthFactor;
    }

    public void setRotation(double rotation) {
        this.rotation = rotation;
    }

    public double getRotation() {
        return rotation;
    }

    public void setObliqueAngle(double obliqueAngle) {
        this.obliqueAngle = obliqueAngle;
    }

    public double getObliqueAngle() {
        return obliqueAngle;
    }

    public void setGenerationFlags(byte generationFlags) {
        this.generationFlags = generationFlags;
    }

    public byte getGenerationFlags() {
        return generationFlags;
    }

    public void setHorizontalAlignment(byte horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
    }

    public byte getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public void setVerticalAlignment(byte verticalAlignment) {
        this.verticalAlignment = verticalAlignment;
    }

    public byte getVerticalAlignment() {
        return verticalAlignment;
    }

    /**
     * Deep copy that keeps the first three coordinates of each point. Rows may differ in length,
     * but every point needs at least three entries.
     */
    public void setPoints(double[][][] points) {
        this.points = new double[points.length][][];
        for (int i = 0; i < points.length; i++) {
            this.points[i] = new double[points[i].length][3];
            for (int j = 0; j < points[i].length; j++) {
                System.arraycopy(points[i][j], 0, this.points[i][j], 0, 3);
            }
        }
    }

    /**
     * Calculates data points for final geometry creation.
     */
    @Override
    public void accept(EntityVisitor visitor) {
        double textHeight = document.getTables().getTextStyle(styleName).getTextHeight();
        // A fixed height in the style takes precedence over the entity's own height
        if (textHeight != 0) {
            height = textHeight;
        }
        // The laid-out rows replace any points set earlier. They stay in object coordinates until
        // transformPoints runs.
        points = new TextGeometry().layout(this, thickness, document.getHeader().getCodePageIndex());
    }

    /**
     * Transforms data points from object to world coordinate system.
     */
    @Override
    public void transformPoints() {
        // Converts in place, so each call moves the points again; run it once per layout.
        for (int i = 0; i < points.length; i++) {
            for (int j = 0; j < points[i].length; j++) {
                points[i][j] = transform.transformPoint(points[i][j]);
            }
        }
    }

    /**
     * Returns all vertices of the entity in world coordinates.
     *
     * @return A <CODE>Array List</CODE> of <CODE>double []</CODE> vectors
     */
    @Override
    public ArrayList getPoints() {
        ArrayList result = new ArrayList();
        for (int i = 0; i < points.length; i++) {
            for (int j = 0; j < points[i].length; j++) {
                // The stored points are transformed again for output and are left unchanged.
                result.add(transform.transformPoint(points[i][j]));
            }
        }
        return result;
    }

    /**
     * Returns the entity path to be drawn.
     *
     * @return A <CODE>Array List</CODE> with <CODE>double [][]</CODE> chunks, each holding the points of one segment.
     */
    @Override
    public ArrayList getPath() {
        // With no color index, the colour is resolved from the node label's layer.
        if (colorIndex == -1) {
            setColorIndex(document.getTables().getLayerColor(nodeLabel));
        }
        ArrayList chunks = new ArrayList();
        for (int i = 0; i < points.length; i++) {
            // Adds one two-point chunk per neighbouring pair in a row, so 4 rows of 5 points give
            // 16 chunks.
            for (int j = 0; j < points[i].length - 1; j++) {
                chunks.add(new double[][]{points[i][j], points[i][j + 1]});
            }
        }
        if (thickness > 0) {
            // Rows are taken in pairs (0,1), (2,3) and so on, and the rows of a pair must have
            // equal length. An odd last row gets no connectors. 4 rows of 5 points add 10
            // connectors, for 26 chunks in all.
            for (int i = 0; i < points.length - 1; i = i + 2) {
                for (int j = 0; j < points[i].length; j++) {
                    chunks.add(new double[][]{points[i][j], points[i + 1][j]});
                }
            }
        }
        return chunks;
    }

    @Override
    public ArrayList getDisplayPath() {
        if (colorIndex == -1) {
            setColorIndex(document.getTables().getLayerColor(nodeLabel));
        }
        ArrayList chunks = new ArrayList();
        for (int i = 0; i < points.length; i++) {
            for (int j = 0; j < points[i].length - 1; j++) {
                chunks.add(new double[][]{points[i][j], points[i][j + 1]});
            }
        }
        if (thickness > 0) {
            for (int i = 0; i < points.length - 1; i = i + 2) {
                // Each pair of rows becomes four-corner quads instead of connector lines, so 4
                // rows of 5 points add 8 quads.
                for (int j = 0; j < points[i].length - 1; j++) {
                    chunks.add(new double[][]{points[i][j], points[i][j + 1], points[i + 1][j + 1], points[i + 1][j]});
                }
            }
        }
        return chunks;
    }

    /**
     * Copies an entity including all of its attributes.
     *
     * @return A <CODE>Entity</CODE> with the contents of the original
     */
    @Override
    public Entity copy() {
        // The copy takes the laid-out points; text, style and alignment settings start from the
        // constructor defaults.
        MeshSurface copy = new MeshSurface(document);
        copy.setNodeLabel(nodeLabel);
        copy.setColorIndex(colorIndex);
        copy.setThickness(thickness);
        copy.setElevationFixed(elevationFixed);
        copy.setHidden(hidden);
        copy.setPoints(points);
        copy.copyTransform(transform);
        return copy;
    }

    /**
     * Retrieves the constant indicating the type of this entity.
     *
     * @return A <CODE>byte</CODE> containing the type value
     */
    @Override
    public byte getType() {
        return 2;
    }

    /**
     * Enables or disables different magnet types.
     */
    @Override
    public boolean isSnapEnabled(byte mode) {
        // Mode 0 is disabled and every other mode is enabled.
        switch (mode) {
            case 0:
                return false;
            case 1:
                return true;
        }
        return true;
    }
}
