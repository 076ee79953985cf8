/*
 * Stores attribute values in private arrays and copies values in and out, so copy yields a record
 * that shares no arrays with the source.
 */
package de.solvovo.cad.dxf.entity;

/**
 * Holds a three-component vector, a bulge, vertex flags and four int slots. A new instance
 * starts with everything zero.
 */
public class EntityAttributes {
    /**
     * Flag values for polyface faces and vertices. setFlags stores any short without checking it
     * against these values.
     */
    public static final short FLAG_POLYFACE_FACE   = 128;
    public static final short FLAG_POLYFACE_VERTEX = 192;
    
    private double[] vector;
    private double bulge;
    private short flags;
    private int[] indexes;
        
    public EntityAttributes() {
        this.vector = new double[3];
        this.bulge = 0;
        this.flags = 0;
        this.indexes = new int[4];
    }
    
    public void setVectorAt(byte index, double value) {
        this.vector[index] = value;
    }
    
    public void setVector(double[] value) {
        System.arraycopy(value, 0, this.vector, 0, 3);
    }
    
    /**
     * Returns a new array, so callers cannot change the stored vector through it.
     */
    public double[] getVectorCopy() {
        return new double[] { vector[0], vector[1], vector[2] };
    }
    
    public void setIndexAt(int index, int value) {
        this.indexes[index] = value;
    }
    
    /**
     * Copies only the first three entries. The fourth slot must be set with setIndexAt(3, ...).
     */
    public void setIndexes(int[] value) {
        System.arraycopy(value, 0, this.indexes, 0, 3);
    }
    
    /**
     * Returns the internal array, unlike getVectorCopy.
     */
    public int[] getIndexes() {
        return this.indexes;
    }
    
    public void setBulge(double bulge) {
        this.bulge = bulge;
    }
    
    public double getBulge() {
        return this.bulge;
    }
    
    public void setFlags(short flags) {
        this.flags = flags;
    }
    
    public short getFlags() {
        return this.flags;
    }
    
    public EntityAttributes copy() {
        EntityAttributes result = new EntityAttributes();
        result.setFlags(flags);
        result.setIndexes(indexes);
        // This step is needed because setIndexes stops after three entries.
        result.setIndexAt(3, indexes[3]);
        result.setBulge(bulge);
        result.setVector(vector);
        
        return result;
    }
}
