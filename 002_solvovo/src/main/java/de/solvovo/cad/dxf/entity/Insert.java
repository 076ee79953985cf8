/*
 * Places a named block's entities into the drawing. accept looks the block up in the document and
 * copies each of its entities. It gives matching copies the insert's label, resolves inherited
 * colors and passes each copy to the visitor, so the block's stored entities stay unchanged. A
 * separate child list, set through setEntities, is what transformPoints, getPoints and copy work
 * on.
 */
package de.solvovo.cad.dxf.entity;

import de.solvovo.cad.dxf.model.DxfDocument;
import de.solvovo.cad.dxf.document.EntityVisitor;

import java.util.ArrayList;

public class Insert extends Entity {

	private ArrayList entities;
	private String blockName;

	public Insert(DxfDocument document) {
		this.document = document;
		this.blockName = "";
		this.entities = new ArrayList();
	}

	public void setBlockName(String blockName) {
		this.blockName = blockName;
	}

	/**
	 * Keeps a shallow clone of the list: the list itself is new, but the entity objects in it are
	 * shared with the caller.
	 */
	public void setEntities(ArrayList entities) {
		if(this.entities == null)
			this.entities = new ArrayList(entities.size());
		this.entities = (ArrayList) entities.clone();
	}

	@Override
	public void accept(EntityVisitor v) {
		Block b = document.getBlocks().getBlock(blockName);
		// An unknown block name visits nothing.
		if(b != null) {
			int count = b.getEntityCount();
			Entity e;
			short color;
			for(int i = 0; i < count; i++) {
				// Working on a copy keeps the label and color changes out of the block's stored
				// entities.
				e = b.getEntityAt(i).copy();
				// block entities on the default layer "0" take over the insert's label
				if(e.getNodeLabel().equals("VirtualRootNode\n0"))
					e.setNodeLabel(nodeLabel);
				// 0 inherits the insert's value, 256 the value of the insert's layer
				color = e.getColorIndex();
				if(color == 0)
					e.setColorIndex(colorIndex);
				else if(color == 256)
					e.setColorIndex(document.getTables().getLayerColor(nodeLabel));
				v.acceptEntity(e);
			}
		}
	}

	@Override
	public void transformPoints() {
		Entity e;
		for(int i = 0; i < entities.size(); i++) {
			e = (Entity) entities.get(i);
			// The insert's transform is handed to the child before the child transforms its own
			// points.
			e.applyTransform(transform);
			e.transformPoints();
		}
	}

	@Override
	public ArrayList getPoints() {
		ArrayList pointsCollection = new ArrayList();
		for(int i = 0; i < entities.size(); i++)
			pointsCollection.addAll( ((Entity) entities.get(i)).getPoints() );
		return pointsCollection;
	}

	@Override
	public ArrayList getPath() {
		// Callers get null here, not an empty list.
		return null;
	}

	@Override
	public ArrayList getDisplayPath() {
		return null;
	}

	@Override
	public Entity copy() {

		Insert i = new Insert(document);
		i.setColorIndex(super.colorIndex);
		ArrayList copies = new ArrayList(entities.size());
		for(int k = 0; k < entities.size(); k++)
			copies.add( ((Entity) entities.get(k)).copy() );
		i.setEntities(copies);
		i.setElevationFixed(super.elevationFixed);
		i.setHidden(super.hidden);
		i.setNodeLabel(super.nodeLabel);
		i.copyTransform(super.transform);

		return i;

	}

	@Override
	public byte getType() {
		return 11;
	}

	@Override
	public boolean isSnapEnabled(byte mode) {
		switch(mode) {
			case 0:
				return false;
			case 1:
				return true;
			default:
				return true;
		}
	}

}
