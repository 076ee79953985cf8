/*
 * Holds a named block definition: a three-component base point, the entities and layers added to
 * it in insertion order, and a flag that records whether a Z value was given for the base point.
 */
package de.solvovo.cad.dxf.entity;

import java.util.ArrayList;

public class Block {
    private String name;
    private double[] basePoint;
    private boolean hasZ;
    
    private ArrayList entities;
    private ArrayList layers;
    
    public Block() {
        this.name   = "";
        this.basePoint = new double[3];
        this.hasZ = false;
        
        this.entities = new ArrayList();
        this.layers = new ArrayList();
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public String getName() {
        return this.name;
    }
    
    /**
     * Writing index 2 sets hasZ. Indexes outside 0..2 throw from the array access.
     */
    public void setBasePointAt(int index, double value) {
        this.basePoint[index] = value;
        
        if (index == 2) {
            hasZ = true;
        }
    }
    
    /**
     * Returns the internal array, so writes through it change this block.
     */
    public double[] getBasePoint() {
        return this.basePoint;
    }
    
    /**
     * Can only raise the flag. Passing false leaves an earlier true in place.
     */
    public void markHasZ(boolean hasZ) {
        if (hasZ) {
            this.hasZ = true;
        }
    }
    
    public void addEntity(Entity entity) {
        this.entities.add(entity);
    }
    
    public Entity getEntityAt(int index) {
        return (Entity)this.entities.get(index);
    }
    
    public void addLayer(Layer layer) {
        this.layers.add(layer);
    }
    
    public Layer getLayerAt(int index) {
        return (Layer)this.layers.get(index);
    }
    
    public int getLayerCount() {
        return this.layers.size();
    }
    
    public int getEntityCount() {
        return this.entities.size();
    }
}
