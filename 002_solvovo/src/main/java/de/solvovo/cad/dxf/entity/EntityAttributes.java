package de.solvovo.cad.dxf.entity;

/**
 * Holds a three-component vector, a thickness, a color index and four int slots. A new instance
 * starts with everything zero.
 */
public class EntityAttributes {
    public static final short FLAG_LOW  = 128;
    public static final short FLAG_HIGH = 192;
    
    private double[] vector;
    private double thickness;
    private short colorIndex;
    private int[] indexes;
        
    public EntityAttributes() {
        this.vector = new double[3];
        this.thickness = 0;
        this.colorIndex = 0;
        this.indexes = new int[4];
    }
    
    public void setVectorAt(byte index, double value) {
        this.vector[index] = value;
    }
    
    /**
     * Copies exactly three values, so value needs a length of at least 3. Later changes to value
     * do not reach this object.
     */
    public void setVector(double[] value) {
        System.arraycopy(value, 0, this.vector, 0, 3);
    }
    
    /**
     * Returns a new array on every call, so callers may change it freely.
     */
    public double[] getVectorCopy() {
        return new double[] { vector[0], vector[1], vector[2] };
    }
    
    public void setIndexAt(int index, int value) {
        this.indexes[index] = value;
    }
    
    /**
     * Only the first three slots are copied. The fourth keeps its current value.
     */
    public void setIndexes(int[] value) {
        System.arraycopy(value, 0, this.indexes, 0, 3);
    }
    
    /**
     * Returns the live array, so writes through it change this object.
     */
    public int[] getIndexes() {
        return this.indexes;
    }
    
    public void setThickness(double thickness) {
        this.thickness = thickness;
    }
    
    public double getThickness() {
        return this.thickness;
    }
    
    public void setColorIndex(short index) {
        this.colorIndex = index;
    }
    
    public short getColorIndex() {
        return this.colorIndex;
    }
    
    public EntityAttributes copy() {
        EntityAttributes result = new EntityAttributes();
        result.setColorIndex(colorIndex);
        result.setIndexes(indexes);
        result.setIndexAt(3, indexes[3]);
        result.setThickness(thickness);
        result.setVector(vector);
        
        return result;
    }
}
