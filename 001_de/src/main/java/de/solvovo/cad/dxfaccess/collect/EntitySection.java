/*
 * Gathers the drawing's top-level entities into one list, counts them per type in 14 slots and
 * keeps a running x/y/z bounding box of their points. visit prepares every entity not already
 * prepared as a block member, and addInsert expands an insert by passing transformed copies of a
 * block's entities through visit, so counts and bounds include them. normalizeEntities later uses
 * the bounds to scale and centre all entities, and removeEntitiesOnLayer drops entities and
 * rebuilds the bounds. Layer colours, usage counts and block lookups go through the shared
 * DxfModel.
 */
package de.solvovo.cad.dxfaccess.collect;

import de.solvovo.cad.dxfaccess.model.DxfModel;
import de.solvovo.cad.dxfaccess.entities.Block;
import de.solvovo.cad.dxfaccess.entities.Entity;
import de.solvovo.cad.dxfaccess.entities.Polyline2;
import de.solvovo.cad.dxfaccess.entities.Style2;
import de.solvovo.cad.dxfaccess.entities.SurfaceMesh;
import de.solvovo.cad.dxfaccess.draw.Matrix4;
import de.solvovo.cad.dxfaccess.draw.VectorMath;

import java.util.ArrayList;

public class EntitySection implements EntityVisitor
{
    public Entity getEntity(int addressIndex)
    {
        return (Entity) entities.get(addressIndex);
    }

    public float getMaxAxis(byte L)
    {
        // 0 selects maxX and any other value maxY.
        return ( L == 0 ? maxX : maxY);
    }

    public void visit(Entity p_entity)
    {
        // With point 0 enabled, a BYBLOCK linetype that no insert replaced falls back to
        // CONTINUOUS.
        if( p_entity.isPointEnabled((byte) 0) && p_entity.getLineType().equals("BYBLOCK") )
            p_entity.setLineType("CONTINUOUS");

        //prepare entities that were not already prepared as block members
        if( !p_entity.isInvisible() )
        {
            p_entity.accept( this );

            if( p_entity.isPointEnabled((byte) 1) )
                p_entity.updateTransform();
        }

        entities.add( p_entity );
        // getType must be 0..13 to index entityCount.
        entityCount[p_entity.getType()]++;

        document.countLayerUsage( p_entity.getLayer(), p_entity.getType() );

        // Bounds use getPoints, which for TextEntity returns transformed copies of its points.
        float[][] points = p_entity.getPoints();

        for(int i=0; i < points.length; i++)
            updateBounds(points[i]);
    }

    public void addInsert(Style2 p_entity)
    {
        // Same expansion as BlockCollector.resolveInserts but without the base point shift; each
        // copy passes through visit, so it is counted, bounded and recorded in layer usage. An
        // unknown block name is skipped after findBlock reports it.
        Block block = document.getBlocks().findBlock(p_entity.getName());
        if( block == null )
            return;

        Matrix4 transform = new Matrix4(p_entity.getOrigin(), p_entity.getScaleFactors(), p_entity.getRotation() );

        transform.multiply( VectorMath.buildFrame(p_entity.getNormal(), p_entity.getElevation()) );

        Entity ae = null;
        int count = block.getEntityCount();

        for(int i=0; i < count; i++)
        {
            ae = block.getEntity(i).copy();

            //reflect insert block to global space
            ae.multiplyTransform( transform );

            //inherit layout from insert
            ae.setPaperSpace( p_entity.isPaperSpace() );

            short colorIndex = ae.getColorIndex();
            if( colorIndex == 0 )
                ae.setColorIndex( p_entity.getColorIndex() );

            //inherit layers rules of nested blocks
            if( ae.getLayer().equals("0") )
            {
                ae.setLayer( p_entity.getLayer() );
                // Unlike resolveInserts, colour 256 on layer "0" is resolved here even when the
                // insert itself is on layer "0".
                if( colorIndex == 256 )
                    ae.setColorIndex( document.getLayers().getLayerColorIndex(p_entity.getLayer()) );
            }

            visit( ae );
        }
    }

    private void updateBounds(float[] vector)
    {
        // Per axis, the first point seeds min and max, and later points can only lower min or
        // raise max; for x = 3, 1, 5 this gives 3/3, then min 1, then max 5.
        if( firstX )
        {
            minX = vector[0];
            maxX = vector[0];

            firstX = false;
        }
        else
            if( vector[0] < minX )
                minX = vector[0];
            else
            if( vector[0] > maxX )
                maxX = vector[0];


        if( firstY )
        {
            minY = vector[1];
            maxY = vector[1];

            firstY = false;
        }
        else
            if( vector[1] < minY )
                minY = vector[1];
            else
            if( vector[1] > maxY )
                maxY = vector[1];



        if( firstZ )
        {
            minZ = vector[2];
            maxZ = vector[2];

            firstZ = false;
        }
        else
            if( vector[2] < minZ )
                minZ = vector[2];
            else
            if( vector[2] > maxZ )
                maxZ = vector[2];
    }

    /**
     * Scales the longest extent of the bounds to 1.25 and centres the box on the origin. Example:
     * x 0..10, y 0..4, z 0..0 gives scale 1.25/10 = 0.125 and trans (-0.625, -0.25, 0). Ties
     * prefer x, then y, and a zero longest extent counts as 1, so a single point gives scale 1.25
     * instead of a division by zero.
     */
    public void normalizeEntities()
    {
        //determine longest axis
        float scale = 0, w = maxX-minX, h = maxY-minY, l = maxZ-minZ;

        if( w >= h && w >= l )
        {
            if( w == 0 )
                w = 1;

            scale = (0.5f * 2.5f) / w;
        }
        else
        if( h >= w && h >= l )
        {
            if( h == 0 )
                h = 1;

            scale = (0.5f * 2.5f) / h;
        }
        else
        {
            if( l == 0 )
                l = 1;

            scale = (0.5f * 2.5f) / l;
        }

        // The box centre, already multiplied by scale and negated.
        float[] trans = new float[]{

            -(minX+maxX)/2 * scale,
            -(minY+maxY)/2 * scale,
            -(minZ+maxZ)/2 * scale
            };

        document.setExtents(trans, scale);

        //create normalization matrix
        Matrix4 transform = new Matrix4(trans,  scale, 0);

        //visit all entities
        Entity entity = null;

        // multiplyTransform must precede transformPoints. Calling this method again transforms the
        // points a second time.
        for(int i=0, L=document.getEntityTotal(); i < L; i++)
        {
            entity = document.getEntity(i);
            entity.multiplyTransform(transform);
            entity.transformPoints();
        }

    }

    public int countEntityType(byte par_id)
    {
        // Ids of 14 and above return -1.
        if( par_id < 14 )
            return entityCount[par_id];

        return -1;
    }

    public int getEntityTotal()
    {
        return entities.size();
    }

    public boolean hasComplexEntities()
    {
        // True when type 0, 7 or 8 was counted, or when any SurfaceMesh has an extrusion or any
        // Polyline2 has faces.
        if( entityCount[0] == 0 &&
            entityCount[7] == 0 &&
            entityCount[8] == 0)
        {
            int n = entities.size();
            for(int j=0; j < n; j++)
            {
                if( entities.get(j) instanceof SurfaceMesh && ((SurfaceMesh)entities.get(j)).hasExtrusion() )
                    return true;

                if( entities.get(j) instanceof Polyline2 )
                    if( ((Polyline2)entities.get(j)).hasFaces() )
                        return true;
            }

            return false;
        }

        return true;
    }

    public void removeEntitiesOnLayer(final String layerName)
    {
        for(int j=0; j < entities.size(); j++)
        {
            if( ((Entity)entities.get(j)).getLayer().equals( layerName ) )
                entityCount[((Entity)entities.remove( j-- )).getType()]--;
        }

        // Bounds are rebuilt from the remaining entities; if none remain, min and max keep their
        // earlier values.
        firstX = firstY = firstZ = true;
        for(int j=0; j < entities.size(); j++)
        {
            float[][] points = ((Entity)entities.get(j)).getPoints();
            for(int i=0; i < points.length; i++)
                updateBounds(points[i]);
        }
    }

    public EntitySection(DxfModel document)
    {
        this.document = document;

        entities    = new ArrayList();
        // Fourteen slots, one per entity type 0..13.
        entityCount = new int[14];

        //Track limits of relocated entities
        firstX = firstY = firstZ = true;
    }

    /**
     * Meaningful only after at least one point went through updateBounds.
     */
    private float minX, maxX, minY, maxY, minZ, maxZ;

    private ArrayList entities;

    private int[] entityCount;

    private DxfModel document;

    /**
     * Each flag stays true until the first point seeds that axis.
     */
    private boolean firstX, firstY, firstZ;
}
