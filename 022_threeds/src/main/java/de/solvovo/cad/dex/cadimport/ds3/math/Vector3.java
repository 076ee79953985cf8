package de.solvovo.cad.dex.cadimport.ds3.math;

/**
 * A point or direction in 3D space.
 */
public class Vector3 {

    public double x;
    public double y;
    public double z;

    public Vector3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
