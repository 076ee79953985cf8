/*
 * Stores a named block: a base point, the entities that make it up and a list of styles, each list
 * kept in insertion order and read back by index.
 */
package de.solvovo.cad.dxfaccess.entities;

import java.util.ArrayList;

public class Block {

	private String name = "";
	private float[] basePoint = new float[3];
	private boolean zSet = false;
	private ArrayList entities = new ArrayList();
	private ArrayList styles = new ArrayList();

	
	public void setName(String name) {
		this.name = name;
	}

	
	public String getName() {
		return name;
	}

	
	public void setBasePointComponent(int index, float value) {
		basePoint[index] = value;
		if(index == 2)
			zSet = true;
	}

	
	/**
	 * Returns the live array, so writes to it change the block's base point.
	 */
	public float[] getBasePoint() {
		return basePoint;
	}

	
	/**
	 * Whatever flag is passed, zSet ends up true.
	 */
	public void setZSet(boolean flag) {
		if(flag || !zSet)
			zSet = true;
	}

	
	public void addEntity(Entity e) {
		entities.add(e);
	}

	
	public Entity getEntity(int i) {
		return (Entity)entities.get(i);
	}

	
	public void addStyle(Style2 s) {
		styles.add(s);
	}

	
	public Style2 getStyle(int i) {
		return (Style2)styles.get(i);
	}

	
	public int getStyleCount() {
		return styles.size();
	}

	
	public int getEntityCount() {
		return entities.size();
	}

}
