/*
 * Collects block definitions in a list used like a stack: pushBlock opens a new Block, and
 * setBlockName, setBasePointComponent, visit and addEntityData all write into the last one, so a
 * pushBlock must come before them. visit prepares each member entity in the block's space and
 * hides it, while addEntityData records the inserts found inside the block. After the blocks are
 * read, resolveInserts expands every recorded insert by appending transformed copies of the
 * referenced block's entities. findBlock serves name lookups, including those from
 * EntitySection.addInsert.
 */
package de.solvovo.cad.dxfaccess.collect;

import de.solvovo.cad.dxfaccess.model.DxfModel;
import de.solvovo.cad.dxfaccess.entities.Block;
import de.solvovo.cad.dxfaccess.entities.Entity;
import de.solvovo.cad.dxfaccess.entities.Style2;
import de.solvovo.cad.dxfaccess.draw.Matrix4;
import de.solvovo.cad.dxfaccess.draw.VectorMath;

import java.util.ArrayList;

public class BlockCollector implements EntityVisitor
{
    public void setBlockName(String s)
    {
        // Always writes to the most recently pushed block, so an empty list fails on get(-1).
        Block b = (Block)blocks.get(blocks.size()-1);
        b.setName(s);
    }

    public void pushBlock()
    {
        blocks.add( new Block() );
    }

    public void setBasePointComponent(int n, String s)
    {
        float f = 0;
        // An unparsable value prints its stack trace and leaves the component at 0.
        try
        {
            f = Float.parseFloat(s);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        Block b = (Block)blocks.get(blocks.size()-1);
        b.setBasePointComponent(n, f);
    }

    public Block findBlock(String name)
    {
        // Linear, case-sensitive search that returns the first block with an exactly matching
        // name, so a later block with the same name is never reached.
        for(int i=0, L=blocks.size(); i < L; i++)
        {
            if( ((Block)blocks.get(i)).getName().equals(name) )
                return (Block) blocks.get(i);
        }

        // A miss is reported on stderr and returns null, which the callers in this code treat as
        // "skip this insert".
        System.err.println("Block '"+name+"' was not found!");

        return null;
    }

    public void visit(Entity p_entity)
    {
        // Block elevation (the z of the base point) is applied before accept, and updateTransform
        // runs after it; the base point is then stored as the entity's offset.
        Block b = (Block)blocks.get( blocks.size() -1 );

        if( p_entity.isPointEnabled((byte) 2) )
            p_entity.setElevation(b.getBasePoint()[2], false);

        p_entity.accept( this );

        if( p_entity.isPointEnabled((byte) 1) )
            p_entity.updateTransform();

        p_entity.setOffset(b.getBasePoint());

        //set color parent color to block child
        if( p_entity.getColorIndex() == -1 )
        {
            // Colour -1 resolves to the layer's colour, except on layer "0", where it becomes 256
            // so the insert that places the block can choose the colour later.
            if( !p_entity.getLayer().equals("0") )
                p_entity.setColorIndex( document.getLayers().getLayerColorIndex( p_entity.getLayer() ) );
            else
                p_entity.setColorIndex( (short) 256 );
        }

        // Marks members as already prepared, so EntitySection.visit skips accept and
        // updateTransform for entities that keep this flag.
        p_entity.setInvisible( true );

        b.addEntity( p_entity );
    }

    public void addEntityData(Style2 p_entity)
    {
        Block b = (Block)blocks.get( blocks.size() -1 );

        // Inserts inside a block are stored as styles of the current block until resolveInserts
        // expands them.
        b.addStyle( p_entity );
    }

    /**
     * Walks blocks from last to first, so a block that inserts one later in the list copies that
     * block's already expanded entities, while an insert of an earlier block copies only its
     * unexpanded members.
     */
    public void resolveInserts()
    {
        Block b = null;
        for(int j=blocks.size()-1; j >= 0; j--)
        {
            int n = ((Block)blocks.get(j)).getStyleCount();

            b = (Block) blocks.get( j );

            //get inserts
            for(int i=0; i < n; i++)
            {
                final Style2 style  = ((Block)blocks.get(j)).getStyle(i);
                final Block  block = findBlock(style.getName());
                if( block == null )
                    continue;

                // Insert placement is built from origin, scale and rotation, then multiplied by
                // the frame from normal and elevation.
                Matrix4 transform = new Matrix4(style.getOrigin(), style.getScaleFactors(), style.getRotation() );

                transform.multiply( VectorMath.buildFrame(style.getNormal(), style.getElevation()) );

                float[] basePoint = b.getBasePoint();
                // Shifting by the negated base point of the containing block b puts the copies
                // into b's own coordinates.
                transform.translate( new float[]{ -basePoint[0], -basePoint[1], -basePoint[2] } );

                Entity e = null;
                for(int k=0, l=block.getEntityCount(); k < l; k++)
                {
                    e = block.getEntity(k).copy();

                    //reflect insert block to global space
                    e.multiplyTransform( transform );

                    //inherit layer position
                    e.setPaperSpace(style.isPaperSpace());

                    short color = e.getColorIndex();
                    // Colour 0 takes the insert's colour index.
                    if( color == (byte) 0 )
                        e.setColorIndex( style.getColorIndex() );

                    //inherit layers rules of nested blocks
                    if( e.getLayer().equals("0") )
                    {
                        e.setLayer( style.getLayer() );
                        // On layer "0" only, color 256 (set by visit for color -1) takes the
                        // color of the style's layer; on layer "0" it stays 256 for the next
                        // insert to resolve.
                        if( color == 256 && !style.getLayer().equals("0") )
                            e.setColorIndex( document.getLayers().getLayerColorIndex(style.getLayer()) );
                    }

                    // A BYBLOCK linetype takes the linetype resolved from the insert.
                    if( e.getLineType().equals("BYBLOCK") )
                        e.setLineType( style.resolveLinetype(document) );

                    //Create encapsulated tree within the parent block
                    b.addEntity( e );
                }
            }
        }
    }

    /**
     * Once removed, the last block can no longer be found by findBlock or written by the other
     * methods.
     */
    public void popBlock()
    {
        blocks.remove( blocks.size() -1 );

    }

    public BlockCollector(DxfModel document)
    {
        this.document = document;

        blocks = new ArrayList();
    }

    private DxfModel document;
    /**
     * Block objects in definition order; the last element is the one being filled.
     */
    private ArrayList blocks;
}
