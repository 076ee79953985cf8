package de.solvovo.cad.a.b.e.c.metadata;

import de.solvovo.cad.geometry.codec.SceneNode;
import de.solvovo.cad.reader.BinaryReader;
import de.solvovo.cad.reader.ReaderState;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * Implements a MetaDataNode
 *
 */
public class MetaDataNode2 extends SceneNode {
    
    /**
     * Constant to recognise Meta Data nodes
     */
    public static final String GUID = "10dd104c-2ac8-11d1-9b-6b-0-80-c7-bb-59-97";
    
    
    /**
     * Standard data property
     */
    private GroupDataV2 data;    
    
    
    /**
     * Object version number
     */
    private int version;
    
    
    /**
     * Creates a new meta data node
     * 
     * @param data              Group data
     * @param version           Version number (read for scale >= 9 only)
     * @param groupIds          Group IDs
     * @param groupOffsets      Group offsets
     */
    public MetaDataNode2( 
            GroupDataV2 data, int version,
            float[] groupIds, float[] groupOffsets
    ) {
        // The group data and version are stored; the node's other accessors all read from the group data.
        this.data = data;
        this.version = version;
    }
    
    
    /**
     * Returns the object version number
     * 
     * @return Version number
     */
    public int getVersion() {
        return this.version;
    }
    
    
    /**
     * Returns the vertex indices associated with this node
     * 
     * @return Object vertex indices
     */
    @Override
    public int[] getVertexIndices() {
        return this.data.getChildIds();
    }
    
    
    /**
     * Returns the edge indices associated with this node
     * 
     * @return Object edge indices
     */
    @Override
    public int[] getEdgeIndices() {
        return this.data.getAttributeIds();
    }
    
    /**
     * Formats the meta data node data
     * 
     * @return Human readable form of the node
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // A null data object prints as "null" rather than throwing, since
        // StringBuffer.append(Object) goes through String.valueOf.
        sb.append("   Meta data node data:\n").append( this.data ).append( "\n"  );
        return sb.toString();
    }
    
    
    /**
     * Creates a copy of this node and its children under the given parent
     * 
     * @param parent            Parent of the copy
     * @return Copied node
     */
    @Override
    public SceneNode resolve( SceneNode parent ) {
        // The group data goes through copy(), while the constructor gets -1 and null for the
        // remaining arguments.
        MetaDataNode2 copy = new MetaDataNode2( this.data.copy(), -1, null, null );
        copy.setLinks( this.getLinks() );
        copy.setMapping( this.getMapping() );
        // The parent is set before the children are resolved, so the copy is fully linked before
        // it becomes their parent.
        copy.setParent( parent );
        
        // Recurses through the whole subtree: each child is resolved with the copy as its parent
        // and the result is attached to the copy. The unchecked cast assumes getChildren holds
        // only SceneNode instances.
        for( SceneNode child : (List<SceneNode>) this.getChildren() ) {
            copy.addChild( child.resolve( copy ) );
        }
        return copy;
    }    
    
    
    /**
     * Reads a Meta Data node
     *  
     * @param state             Current reader state
     * @return Read meta data node
     */
    public static MetaDataNode2 read( ReaderState state ) {        
        ByteBuffer buffer   = state.getBuffer();
        // Group data comes first in the stream and the version and arrays follow it, so this order
        // must not change.
        GroupDataV2 data = GroupDataV2.readGroupDataV2( state );
        
        // Read version field
        int version = -1;
        // The width of the version field depends on the scale: 10 and above read 32 bits, exactly
        // 9 uses readInt9, and below 9 no field exists and version stays -1. The >= 10 test must
        // come first or scale 10 would take the narrower branch.
        if( state.getScale() >= 10 ) {
            version = BinaryReader.readInt32( buffer );
        } else if( state.getScale() >= 9 ) {
            version = BinaryReader.readInt9( buffer );
        }

        // Read group IDs
        float[] groupIds = BinaryReader.readFloatArray( buffer );

        // Read group offsets
        float[] groupOffsets = BinaryReader.readVector( buffer );
       
        return new MetaDataNode2( 
                data, 
                version,
                groupIds, 
                groupOffsets 
        );
    }
    
}
