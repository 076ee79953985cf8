package de.solvovo.cad.dxf.entity;

import de.solvovo.cad.geometry.Matrix4;

/**
 * A read view of a drawable item. applyTransform is its one mutating call.
 */
public interface Shape {
    public abstract String  getText();
           public double[] getStartPoint();
           public double[] getEndPoint();
    public abstract byte    getColor();
    public abstract byte    getLineWeight();
    public abstract double  getScale();
    public abstract double  getThickness();
    public abstract double  getRotation();
    public abstract byte    getCurveType();
    public abstract double  getLength();
    public abstract void    applyTransform(Matrix4 matrix);
}
