package de.solvovo.cad.dxfaccess.entities;

import de.solvovo.cad.dxfaccess.model.DxfModel;

import de.solvovo.cad.dxfaccess.collect.EntityVisitor;

import java.util.ArrayList;

import javax.media.j3d.BranchGroup;

public class Insert extends Entity {

	private String blockName;
	private ArrayList attributes;

	/**
	 * Konstruktor.
	 * @param drawing
	 */
	public Insert(DxfModel drawing) {
		this.drawing = drawing;
		blockName = "";
		attributes = new ArrayList();
	}

	public void setBlockName(String name) {
		blockName = name;
	}

	/**
	 * Stores a shallow clone of the list, so the attribute entities themselves are shared with the
	 * source.
	 */
	public void setAttributes(ArrayList attributes) {
		if(this.attributes == null)
			this.attributes = new ArrayList(attributes.size());
		this.attributes = (ArrayList)attributes.clone();
	}

	/**
	 * An insert has no points of its own; its geometry comes from the block entities passed to the
	 * visitor.
	 */
	public float[][] getPoints() {
		return new float[][] {};
	}

	/**
	 * Entities on layer "0" take the insert's layer. Color 0 takes the insert's color, and color
	 * 256 takes the color of the insert's layer. These changes are written to a copy of each
	 * block entity, and the copy is passed to the visitor.
	 */
	public void accept(EntityVisitor v) {	
		Block block = drawing.getBlocks().findBlock(blockName);
		int blockSize = block.getEntityCount();
		for(int i = 0; i < blockSize; i++) {
			Entity source = block.getEntity(i);
			Entity entity = source.copy();
			if(source.getLayer().equals("0"))
				entity.setLayer(layer);
			short blockColorIndex = source.getColorIndex();
			if(blockColorIndex == 0) {
				entity.setColorIndex(colorIndex);
			} else {
				if(blockColorIndex == 256)
					entity.setColorIndex(drawing.getLayers().getLayerColorIndex(layer));
			}
			// pass instance to visitor
			v.visit(entity);
		}
	}

	/**
	 * Only the attribute entities are transformed, using the insert's transform.
	 */
	public void transformPoints() {
		for(int i = 0; i < attributes.size(); i++) {
			Entity e = (Entity)attributes.get(i);
			e.multiplyTransform(transform);
			e.transformPoints();
		}
	}

	public BranchGroup buildGroup(boolean filled, boolean wantsPaperSpace) {
		return null;
	}

	public Entity copy() {
		Insert insert = new Insert(drawing);
		insert.setBlockName(blockName);
		insert.setColorIndex(colorIndex);
		insert.setAttributes(attributes);
		insert.setElevationFixed(elevationFixed);
		insert.setInvisible(invisible);
		insert.setLayer(layer);
		insert.setTransform(transform);
		return insert;
	}

	/**
	 * Returns type of entity.
	 * @return numeric indicator for entity type
	 */
	public byte getType() {
		return 11;
	}


	/**
	 * Returns searchability for a point.
	 */
	public boolean isPointEnabled(byte index) {
		switch(index) {
		case 0:
			return false;
		case 1:
			return true;
		default:
			return true;
		}
	}

}
