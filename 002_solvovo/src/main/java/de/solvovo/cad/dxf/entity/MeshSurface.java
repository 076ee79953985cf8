package de.solvovo.cad.dxf.entity;

import de.solvovo.cad.text.outline.TextGeometry;
import de.solvovo.cad.dxf.model.DxfDocument;
import de.solvovo.cad.dxf.document.EntityVisitor;

import java.util.ArrayList;

/**
 * Entity whose points are rows of vertices made by TextGeometry from its style, height and the
 * inherited length. The path methods draw each row and, when length is positive, also join paired
 * rows.
 */
public class MeshSurface extends Entity implements Shape {
    private String surfaceName;
    private String styleName;
    private double[] startPoint;
    private double[] tempNormal;
    private double height;
    private double widthFactor;
    private double elevation;
    private double thickness;

    private byte curveType;
    private byte smoothType;
    private byte closedType;

    private double[][][] points;

    public MeshSurface(DxfDocument document) {
        this.document = document;
        surfaceName = "---";
        styleName = "STANDARD";
        startPoint = new double[3];
        height = 1;
        widthFactor = 1;
        elevation = 0;
        thickness = 0;
        curveType = 0;
        smoothType = 0;
        closedType = 0;
    }

    public void setSurfaceName(String surfaceName) {
        this.surfaceName = surfaceName;
    }

    public String getText() {
        return surfaceName;
    }

    /**
     * Tests the inherited length, which is also the value accept passes to the layout.
     */
    public boolean hasThickness() {
        return (length != 0);
    }

    public void setStyleName(String styleName) {
        this.styleName = styleName;
    }

    /**
     * Index must be 0 to 2. Setting z (index 2) marks the entity as having points, so callers set
     * x and y first.
     */
    public void setNormalComponent(byte index, double value) {
        startPoint[index] = value;
        if (index == 2) {
            pointsSet = true;
        }
    }

    public void setNormal(double[] point) {
        System.arraycopy(point, 0, this.startPoint, 0, 3);
    }

    public double[] getStartPoint() {
        return startPoint;
    }

    /**
     * The array is created on first use, so getEndPoint returns null until some component has been
     * set.
     */
    public void setTempNormalComponent(byte index, double value) {
        if (tempNormal == null) {
            tempNormal = new double[3];
        }
        tempNormal[index] = value;
        if (index == 2) {
            pointsSet = true;
        }
    }

    public double[] getEndPoint() {
        return tempNormal;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public double getScale() {
        return height;
    }

    public void setWidthFactor(double widthFactor) {
        this.widthFactor = widthFactor;
    }

    public double getThickness() {
        return widthFactor;
    }

    public void setElevation(double elevation) {
        this.elevation = elevation;
    }

    public double getLength() {
        return elevation;
    }

    public void setThickness(double thickness) {
        this.thickness = thickness;
    }

    public double getRotation() {
        return thickness;
    }

    public void setCurveType(byte curveType) {
        this.curveType = curveType;
    }

    public byte getCurveType() {
        return curveType;
    }

    public void setSmoothType(byte smoothType) {
        this.smoothType = smoothType;
    }

    public byte getColor() {
        return smoothType;
    }

    public void setClosedType(byte closedType) {
        this.closedType = closedType;
    }

    public byte getLineWeight() {
        return closedType;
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
        points = new TextGeometry().layout(this, length, document.getHeader().getCodePageIndex());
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
        // With no layer index, the colour is resolved from the node label's layer.
        if (layerIndex == -1) {
            setLayerIndex(document.getTables().getLayerColor(nodeLabel));
        }
        ArrayList chunks = new ArrayList();
        for (int i = 0; i < points.length; i++) {
            // Adds one two-point chunk per neighbouring pair in a row, so 4 rows of 5 points give
            // 16 chunks.
            for (int j = 0; j < points[i].length - 1; j++) {
                chunks.add(new double[][]{points[i][j], points[i][j + 1]});
            }
        }
        if (length > 0) {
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
        if (layerIndex == -1) {
            setLayerIndex(document.getTables().getLayerColor(nodeLabel));
        }
        ArrayList chunks = new ArrayList();
        for (int i = 0; i < points.length; i++) {
            for (int j = 0; j < points[i].length - 1; j++) {
                chunks.add(new double[][]{points[i][j], points[i][j + 1]});
            }
        }
        if (length > 0) {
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
        // The copy takes the laid-out points; name, style and text settings start from the
        // constructor defaults.
        MeshSurface copy = new MeshSurface(document);
        copy.setNodeLabel(nodeLabel);
        copy.setLayerIndex(layerIndex);
        copy.setLength(length);
        copy.setPointsSet(pointsSet);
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
