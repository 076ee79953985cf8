package de.solvovo.cad.dxf.document;

import de.solvovo.cad.dxf.entity.Block;
import de.solvovo.cad.dxf.entity.Entity;
import de.solvovo.cad.dxf.entity.Layer;
import de.solvovo.cad.dxf.model.DxfDocument;
import de.solvovo.cad.geometry.Matrix4;
import de.solvovo.cad.geometry.NumberParser;
import de.solvovo.cad.geometry.VectorMath;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Minimal manager for blocks.
 */
public class BlockManager implements EntityVisitor
{
	private DxfDocument document;
	/**
	 * Keyed by block name; blockOrder lists names in the order they were renamed.
	 */
	private HashMap blocks;
	private String currentBlockName;
	private ArrayList blockOrder;
	
	/**
	 * Creates a new block manager ready to use.
	 * 
	 * @param document Back reference
	 */
	public BlockManager(DxfDocument document)
	{
		// Initialize
		this.document = document;
		blocks = new HashMap();
		blockOrder = new ArrayList();
	}

	/**
	 * Renames the current block. The block name is used as hashmap key
	 * to blocks, and the current block is stored under a placeholder
	 * name until its real name is known.
	 * 
	 * @param newName New block name
	 */
	public void renameBlock(String newName)
	{
		// Store name
		blockOrder.add(newName);
		
		// Set name of this Block object
		Block b = (Block)blocks.get(currentBlockName);
		b.setName(newName);
		
		// Rename hashmap key
		blocks.remove(currentBlockName);
		blocks.put(newName, b);
		currentBlockName = newName;
	}
	
	/**
	 * Starts a new block under a placeholder name.
	 */
	public void createNewBlock()
	{
		// Store name
		currentBlockName = "12345678901234567890NewBlockExampleDXFImporter12345678901234567890";
		
		// Create new object
		blocks.put(currentBlockName, new Block());
	}
	
	/**
	 * Sets a base point coordinate for the current block.
	 * 
	 * @param type Coordinate index
	 * @param item Coordinate value as string
	 */
	public void setGroupDouble(int type, String item)
	{
		// Convert to number
		double value = 0.0;
		try
		{
			// If parsing fails, 0.0 is still stored as the coordinate.
			value = NumberParser.parseDouble(item);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// Set value
		Block b = (Block)blocks.get(currentBlockName);
		b.setBasePointAt(type, value);
	}

	/**
	 * Gets a block object by block name.
	 * 
	 * @param name Block name
	 * @return Block or <code>null</code>if not found
	 */
	public Block getBlock(String name)
	{
		Block b = null;
		
		// Retrieve or write warning
		if (blocks.containsKey(name))
		{
			b = (Block)blocks.get(name);
		}
		else
		{
			document.log("Block '" + name + "' was not found!");
		}
		
		return b;
	}
	
	public void acceptEntity(Entity node)
	{
		// Order: set elevation from the base z (mode 2), accept, update transform (mode 1),
		// subtract the base point, resolve color, hide, store. Unset colors on layer "0" become
		// 0x0100, which EntityCollection.insertBlock resolves later.
		Block b = (Block)blocks.get(currentBlockName);
		
		// Needs us elevation?
		if (node.isSnapEnabled((byte)2))
		{
			node.setElevation(b.getBasePoint()[2], false);
		}
		
		// Endpoints
		node.accept(this);
			
		// Transform Node
		if (node.isSnapEnabled((byte)1))
		{
			node.updateTransform();
		}
		
		// Sub base point
		node.translateOpposite(b.getBasePoint());
			
		// Resolve unset color
		if (node.getColorIndex() == -1)
		{
			// Search for layer color
			if (!node.getNodeLabel().equals("VirtualRootNode\n0"))
			{
				// Layer color
				node.setColorIndex(document.getTables().
					getLayerColor(node.getNodeLabel()));
			}
			else
			{
				// BYBLOCK color
				node.setColorIndex((short)0x0100);
			}
		}

		// Hide the entity in base point block
		node.setHidden(true);
		
		// Put entity in block
		b.addEntity(node);
	}
	
	/**
	 * Adds layer data (block attributes) to the current block.
	 * 
	 * @param l New layer object
	 */
	public void addLayer(Layer l)
	{
		Block b = (Block)blocks.get(currentBlockName);
		b.addLayer(l);
	}
	
	/**
	 * Expands all blockreferences ('inserts') in the current blocks.
	 */
	public void expandInserts()
	{
		// Process all blocks
		int count = blockOrder.size();
		// Walks blockOrder backwards, so the blocks it references that appear later in blockOrder
		// are already expanded. The count comes from the order list; names that are no longer in
		// the map are skipped.
		Block b; // reuse variable
		for (int i = count - 1; i >= 0; i--)
		{
			// Get block
			b = (Block)blocks.get(blockOrder.get(i));
			if (b == null)
			{
				continue;
			}
			
			// Process all layers
			int lcount = b.getLayerCount();
			for (int j = 0; j < lcount; j++)
			{
				// Get Layer
				Layer l = b.getLayerAt(j);
				
				// Load referenced block
				Block rb = getBlock(l.getName());
				if(rb != null)
				{
					// Setup transform
					Matrix4 t = new Matrix4(l.getOrigin(), l.getScale(),
						l.getRotation());
					t.multiply(VectorMath.frame(l.getDirection(),
						l.getElevation()));
					double[] bp = b.getBasePoint();
					// Matches the base-point subtraction that acceptEntity applies to this block's
					// own entities.
					t.translate(new double[]{-bp[0], -bp[1], -bp[2]});
					
					// Insert entities
					int ecount = rb.getEntityCount();
					for (int k = 0; k < ecount; k++)
					{
						// Create a copy of the entity, so we can use it several times
						// from the same block
						Entity e = rb.getEntityAt(k).copy();
						
						// Apply transform matrix
						e.applyTransform(t);
						
						// Set paper space
						e.setPaperSpace(l.isPaperSpace());
						
						// Inherit the inserting layer's color
						short c2 = e.getColorIndex();
						if (c2 == (short)0x0000)
						{
							e.setColorIndex(l.getColorIndex());
						}
						
						// Set entity layer
						if (e.getNodeLabel().equals("VirtualRootNode\n0"))
						{
							e.setNodeLabel(l.getLayer());
							// Here a layer "0" entity with 0xFFFF (-1 as a short) takes the color
							// of the insert's layer.
							if (c2 == (short)0xFFFF)
							{
								e.setColorIndex(document.getTables().
									getLayerColor(l.getLayer()));
							}
						}
						
						// Set line type of inserted entity
						if (e.getLineType().equals("BYBLOCK"))
						{
							e.setLineType(l.resolveLineType(document));
						}

						// Put entity into block
						b.addEntity(e);
					}
				}
			}
		}
	}
	
	/**
	 * Removes the current block.
	 */
	public void removeCurrentBlock()
	{
		// Only the map entry is removed; blockOrder is left as it is.
		blocks.remove(currentBlockName);
	}
}
