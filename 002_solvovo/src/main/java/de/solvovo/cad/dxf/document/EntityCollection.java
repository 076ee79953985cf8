package de.solvovo.cad.dxf.document;

import de.solvovo.cad.dxf.entity.Block;
import de.solvovo.cad.dxf.entity.Entity;
import de.solvovo.cad.dxf.entity.Layer;
import de.solvovo.cad.dxf.entity.RelativeLine;
import de.solvovo.cad.dxf.model.DxfDocument;
import de.solvovo.cad.geometry.Matrix4;
import de.solvovo.cad.geometry.VectorMath;

import java.util.ArrayList;

/**
 * Container for <code>Entity</code>s. An object may consist of raw points,
 * lines and text, which are stored in this container.
 */
public class EntityCollection implements EntityVisitor
{
	private ArrayList entities;
	private int[] entityCounts;
	
	private DxfDocument document;
	/**
	 * Null until hasComplexEntities first runs. acceptEntity never resets it.
	 */
	protected Boolean cachedHasComplex;
	
	/**
	 * Creates a new empty container.
	 * 
	 * @param document Back reference
	 */
	public EntityCollection(DxfDocument document)
	{
		// Initialize members
		this.document = document;
		this.entities = new ArrayList();
		// Indexed by Entity.getType(), so types must be 0 to 15.
		this.entityCounts = new int[16];
	}

	/**
	 * Gets a list of <code>Entity</code>s.
	 * 
	 * @return Entities
	 */
	public ArrayList getEntities()
	{
		return entities;
	}
	
	/**
	 * Invisible entities are only logged: they are not stored, counted, put on a layer or used for
	 * extents.
	 */
	public void acceptEntity(Entity entity)
	{
		// Skip invisible entities
		if (!entity.isVisible())
		{
			// For example, SplineEntity is logged as "Spline".
			document.log("Skipped invisible entity: " +
				(entity.getClass().getSimpleName().replace("Entity", "")));
			return;
		}
		
		// Replace the block line type, as there is no block here
		if (entity.isSnapEnabled((byte)0))
		{
			// Only entities that enable snap mode 0 get BYBLOCK replaced.
			if (entity.getLineType().equals("BYBLOCK"))
			{
				entity.setLineType("CONTINUOUS");
			}
		}
		
		// Visit entity unless hidden
		if (!entity.isHidden())
		{
			// Visit entity
			entity.accept(this);
			
			// Update transformation?
			if (entity.isSnapEnabled((byte)1))
			{
				// Hidden entities skip accept and updateTransform but are still stored, counted
				// and measured below.
				entity.updateTransform();
			}
		}
		
		// Add entity to list
		entities.add(entity);
		entityCounts[entity.getType()]++;
		
		// Add entity to layer
		document.addToLayer(entity.getNodeLabel(), entity.getType());
		
		// Expand extents
		if (!(entity instanceof RelativeLine)) // Optimization
		{
			// RelativeLine points are left out of the extents.
			ArrayList points = entity.getPoints();
			for (int i = 0; i < points.size(); i++)
			{
				document.updateExtents((double[])points.get(i));
			}
		}
	}
	
	/**
	 * Adds the projection of a block (callout) to this entity collection.
	 * 
	 * @param l Layer data (which contains the instance data of the block
	 *          reference)
	 */
	public void insertBlock(Layer l)
	{
		// Get block
		Block b = document.getBlocks().getBlock(l.getName());
		// getBlock logs a missing name, and then nothing is inserted.
		if (b != null)
		{
			// Setup transformation
			Matrix4 t = new Matrix4(l.getOrigin(), l.getScale(),
				l.getRotation());
			// The frame is multiplied after origin, scale and rotation.
			t.multiply(VectorMath.frame(l.getDirection(),
				l.getElevation()));
			
			// Insert entities from block entity collection
			int count = b.getEntityCount();
			// Each copy goes through acceptEntity, so visibility, counts, layers and extents apply
			// as for top-level entities.
			for (int i = 0; i < count; i++)
			{
				// Create a copy of the entity, so we can use it several times
				// from the same block
				Entity e = b.getEntityAt(i).copy();
				
				// Apply transformation matrix
				e.applyTransform(t);
				
				// Paper space follows the parent insert
				e.setPaperSpace(l.isPaperSpace());
				
				// Check layer
				short c2 = e.getColorIndex();
				// c2 is read before any change. 0x0000 takes the insert's color. For entities on
				// layer "0", 0x0100 takes the color of the insert's layer.
				if (c2 == (short)0x0000)
				{
					// Set color to inserting entity's (block's) color
					e.setColorIndex(l.getColorIndex());
				}
				
				// Check node label
				if (e.getNodeLabel().equals("VirtualRootNode\n0"))
				{
					// Set it to parent layer's name
					e.setNodeLabel(l.getLayer());
					
					// Check color
					if (c2 == (short)0x0100)
					{
						// Use the color of the parent layer
						e.setColorIndex(document.getTables()
							.getLayerColor(l.getLayer()));
					}
				}

				// Process entity insertation as if it were top-level
				acceptEntity(e);
			}
		}
	}
	
	/**
	 * Checks whether this collection contains complex entities. The result
	 * is computed once and then cached.
	 * 
	 * @return Has complex entities?
	 */
	public boolean hasComplexEntities()
	{
		// Once computed, the result stays the same even if entities are added later.
		if (cachedHasComplex == null)
		{
			// Assume it to be simple ...
			cachedHasComplex = Boolean.FALSE;
			
			// Entity types 0, 7 and 8 count as complex
			if (entityCounts[0] != 0 ||
				entityCounts[7] != 0 ||
				entityCounts[8] != 0)
			{
				// Not simple
				cachedHasComplex = Boolean.TRUE;
			}
			
			// Check the entities themselves
			int count = entities.size();
			for (int i = 0; i < count; i++)
			{
				// Check entity
				if (((Entity)entities.get(i)).isClosed())
				{
					// Not simple
					cachedHasComplex = Boolean.TRUE;
					break;
				}
			}
		}
		
		return cachedHasComplex.booleanValue();
	}

	/**
	 * Gets the number of entities of the given type.
	 * 
	 * @param type Entity type
	 * @return Count or -1 for an unknown type
	 */
	public int getEntityCount(byte type)
	{
		// Types of 16 and above return -1; a negative type throws ArrayIndexOutOfBoundsException.
		return type < 16 ? entityCounts[type] : -1;
	}
}
