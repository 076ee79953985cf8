/*
 * Describes a text-like entity: its string, insertion and alignment points, alignment codes,
 * height, width factor, oblique angle, generation flags and rotation, plus applyTransform to
 * position it.
 */
package de.solvovo.cad.dxf.entity;

import de.solvovo.cad.geometry.Matrix4;

public interface Shape {
    public abstract String  getText();
           public double[] getInsertionPoint();
           public double[] getAlignmentPoint();
    public abstract byte    getHorizontalAlignment();
    public abstract byte    getVerticalAlignment();
    public abstract double  getHeight();
    public abstract double  getWidthFactor();
    public abstract double  getObliqueAngle();
    public abstract byte    getGenerationFlags();
    public abstract double  getRotation();
    public abstract void    applyTransform(Matrix4 matrix);
}
