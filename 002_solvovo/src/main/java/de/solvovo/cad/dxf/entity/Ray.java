/*
 * A point entity that becomes a short segment from its origin along the normal when thickness is
 * nonzero. getPath returns the stored arrays directly, as a one-point or two-point entry, without
 * dash processing. getType reports it as TYPE_POINT.
 */
package de.solvovo.cad.dxf.entity;

import de.solvovo.cad.dxf.document.EntityVisitor;
import de.solvovo.cad.dxf.model.DxfDocument;

import java.util.ArrayList;

/**
 * An origin plus an optional end point. endPoint stays null until accept runs with a nonzero
 * thickness or setEndPoint is called.
 */
public class Ray extends Entity {
    private double[] origin;
    private double[] endPoint;
    
    public Ray(DxfDocument parent) {
        this.document = parent;
        this.origin = new double[3];
    }
    
    public void setOriginAt(byte index, double value) {
        // Writing Z sets elevationFixed, so partial setElevation calls are ignored afterwards.
        this.origin[index] = value;
        
        if (index == 2) {
            this.elevationFixed = true;
        }
    }
    
    public void setOrigin(double[] value) {
        // Copies the first three values into the existing origin array.
        System.arraycopy(value, 0, this.origin, 0, 3);
    }
    
    @Override
    public void accept(EntityVisitor visitor) {
        // The end point is origin + thickness * normal. Example: origin (0,0,0), normal (0,0,1),
        // thickness 3 gives (0,0,3).
        if (thickness != 0) {
            endPoint = new double[3];
            endPoint[0] = origin[0] + thickness * normal[0];
            endPoint[1] = origin[1] + thickness * normal[1];
            endPoint[2] = origin[2] + thickness * normal[2];
        }
    }
    
    public void setEndPoint(double[] value) {
        // Null is ignored. Otherwise the end point array is allocated once and the values are
        // copied into it.
        if (value != null) {
            if (this.endPoint == null) {
                this.endPoint = new double[3];
            }
            
            System.arraycopy(value, 0, this.endPoint, 0, 3);
        }
    }
    
    @Override
    public void transformPoints() {
        // origin and endPoint are replaced by their transformed versions.
        this.origin = this.transform.transformPoint(this.origin);
        
        if (this.endPoint != null) {
            this.endPoint = this.transform.transformPoint(this.endPoint);
        }
    }
    
    @Override
    public ArrayList getPoints() {
        ArrayList result = new ArrayList();
        // The origin comes first and the end point second when present. The stored values are not
        // changed.
        result.add(this.transform.transformPoint(this.origin));
        if (this.endPoint != null) {
            result.add(this.transform.transformPoint(this.endPoint));
        }
        
        return result;
    }
    
    @Override
    public ArrayList getPath() {
        // Only -1 triggers the layer lookup. A color index of 0 is kept.
        if (colorIndex == -1) {
            setColorIndex(document.getTables().getLayerColor(this.nodeLabel));
        }
        
        ArrayList result = new ArrayList();
        // The path holds a single entry: a one-point array when there is no end point, and
        // otherwise origin followed by endPoint. These are the stored arrays, not copies.
        if (endPoint == null) {
            result.add(new double[][] { origin });
        }
        else {
            result.add(new double[][] { origin, endPoint });
        }
        
        return result;
    }
    
    @Override
    public ArrayList getDisplayPath() {
        return this.getPath();
    }
    
    @Override
    public Entity copy() {
        // Line type, scale and thickness are not set, so the copy keeps the defaults BYLAYER, 1.0
        // and 0.0.
        Ray result = new Ray(document);
        result.setColorIndex(this.colorIndex);
        result.setOrigin(this.origin);
        result.setElevationFixed(this.elevationFixed);
        result.setEndPoint(this.endPoint);
        result.setHidden(this.hidden);
        result.setNodeLabel(this.nodeLabel);
        result.copyTransform(this.transform);
        return result;
    }
    
    @Override
    public byte getType() {
        return TYPE_POINT;
    }
    
    @Override
    public boolean isSnapEnabled(byte mode) {
        // Modes 0 and 1 are disabled, and all other modes are enabled.
        switch (mode) {
        case 0:
            return false;
        case 1:
            return false;
        default:
            return true;
        }
    }
}
