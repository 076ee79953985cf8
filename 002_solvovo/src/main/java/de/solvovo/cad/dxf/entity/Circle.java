/*
 * Models a circle as a center, a radius and an optional thickness, and turns it into closed point
 * rings for drawing. accept rebuilds points as 13 samples: 12 segments, with the last sample
 * landing back at the start angle to close the ring. With a nonzero thickness it also builds a
 * raised ring in topPoints. transformPoints applies the entity transform to the stored rings in
 * place, while getPoints returns transformed copies. getPath resolves color and line type from the
 * document tables and hands both rings to DashedPath. accept (or setPoints) must run before any of
 * these, because points starts out null.
 */
package de.solvovo.cad.dxf.entity;

import de.solvovo.cad.dxf.document.EntityVisitor;
import de.solvovo.cad.dxf.model.DxfDocument;
import de.solvovo.cad.geometry.DashedPath;

import java.util.ArrayList;

public class Circle extends Entity {
    /**
     * Each segment spans 2π/12, which is 30 degrees.
     */
    private final int SEGMENT_COUNT = 12;
    
    private double[] center;
    private double radius;
    
    private double[][] points;
    private double[][] topPoints;
    
    public Circle(DxfDocument parent) {
        this.document = parent;
        this.center = new double[3];
        this.radius = 1;        
    }
    
    /**
     * Writing Z (index 2) sets elevationFixed, so a later partial setElevation leaves the
     * elevation unchanged.
     */
    public void setCenterAt(byte index, double value) {
        this.center[index] = value;
        
        if (index == 2) {
            this.elevationFixed = true;
        }
    }
    
    public void setRadius(double value) {
        this.radius = value;
    }
    
    /**
     * The array is allocated only on first use, sized to the incoming array. Each row's first
     * three values are copied, so the caller's rows are not shared.
     */
    public void setPoints(double[][] value) {
        if (this.points == null) {
           this.points = new double[value.length][3];
        }
        
        for (int i = 0; i < value.length; i++) {
            System.arraycopy(value[i], 0, this.points[i], 0, 3);
        }
    }
    
    /**
     * A null argument keeps the current top ring. Otherwise a fresh array is built and each row is
     * copied into it.
     */
    public void setTopPoints(double[][] value) {
        if (value == null) {
            return;
        }
        
        this.topPoints = new double[value.length][3];
        for (int i = 0; i < value.length; i++) {
            System.arraycopy(value[i], 0, this.topPoints[i], 0, 3);
        }
    }
    
    @Override
    public void accept(EntityVisitor visitor) {
        double angle = (Math.PI * 2) / SEGMENT_COUNT;
        
        // Example: radius 2 and center (1,1,0). i=0 gives (3,1,0), i=3 (90°) gives (1,3,0), and
        // i=12 returns to about (3,1,0).
        points = new double[SEGMENT_COUNT + 1][3];
        for (int i = 0; i <= SEGMENT_COUNT; i++) {
            points[i][0] = radius * Math.cos(angle * i) + center[0];
            points[i][1] = radius * Math.sin(angle * i) + center[1];
            points[i][2] = center[2];
        }
        
        // A nonzero thickness builds a second ring raised by thickness along Z. Otherwise topPoints
        // keeps whatever it held before.
        if (thickness != 0) {
            topPoints = new double[points.length][3];
            
            for (int i = 0; i <= SEGMENT_COUNT; i++) {
                topPoints[i][0] = radius * Math.cos(angle * i) + center[0];
                topPoints[i][1] = radius * Math.sin(angle * i) + center[1];
                topPoints[i][2] = center[2] + thickness;
            }
        }
    }
    
    @Override
    public void transformPoints() {
        // Each row is replaced by its transformed point. The top loop is bounded by points.length,
        // which equals the topPoints length when both rings come from accept.
        for (int i = 0; i < this.points.length; i++) {
            this.points[i] = this.transform.transformPoint(this.points[i]);
        }
        
        if (this.topPoints != null) {
            for (int i = 0; i < this.points.length; i++) {
                this.topPoints[i] = this.transform.transformPoint(this.topPoints[i]);
            }
        }
    }
    
    @Override
    public ArrayList getPoints() {
        // Transforms copies and leaves the stored rings unchanged. The bottom ring comes first,
        // followed by the top ring when it exists.
        ArrayList result = new ArrayList();
        for (int i = 0; i < this.points.length; i++) {
            result.add(this.transform.transformPoint(this.points[i]));
        }
        
        if (this.topPoints != null) {
            for (int i = 0; i < this.points.length; i++) {
                result.add(this.transform.transformPoint(this.topPoints[i]));
            }
        }
        
        return result;
    }

    @Override
    public ArrayList getPath() {
        // Unlike Line and XLine, a color index of 0 is kept here as is.
        if (this.colorIndex == -1) {
            // The layer color is looked up once. After this, colorIndex is no longer -1.
            this.setColorIndex(document.getTables().getLayerColor(this.nodeLabel)); 
        }
        
        if (this.lineType.equals("BYLAYER")) {
            this.lineType = document.getTables().getLinetypeName(this.nodeLabel);
        }
        // The dash scale is the header unit scale times the entity scale. For example, a unit
        // scale of 10 and a scale of 0.5 give 5.
        DashedPath path = new DashedPath(document.getTables().getLinetype(this.lineType), document.getHeader().getUnitScale() * this.scale);
        return path.buildSegments(this.points, this.topPoints);
    }

    @Override
    public ArrayList getDisplayPath() {
        return this.getPath();
    }

    @Override
    public Entity copy() {
        // center is cloned and both rings are copied through their setters, so the copy shares no
        // point arrays with this circle.
        Circle result = new Circle(document);
        result.setColorIndex(this.colorIndex);
        result.center = this.center.clone();
        result.radius = this.radius;
        result.thickness = this.thickness;
        result.setPoints(this.points);
        result.setElevationFixed(this.elevationFixed);
        result.setTopPoints(this.topPoints);
        result.setHidden(this.hidden);
        result.setNodeLabel(this.nodeLabel);
        result.setLineType(this.lineType);
        result.setScale(this.scale);
        result.copyTransform(this.transform);
        return result;
    }
    
    @Override
    public byte getType() {
        return TYPE_CIRCLE;
    }
    
    @Override
    public boolean isSnapEnabled(byte mode) {
        // Every mode returns true.
        switch(mode) {
        case 0:
            return true;
        case 1:
            return true;
        default:
            return true;
        }
    }
}
