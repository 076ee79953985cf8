package de.solvovo.cad.dxfaccess.model;

import de.solvovo.cad.dxfaccess.collect.BlockCollector;
import de.solvovo.cad.dxfaccess.collect.DxfHeader;
import de.solvovo.cad.dxfaccess.collect.EntitySection;
import de.solvovo.cad.dxfaccess.collect.Tables;
import de.solvovo.cad.dxfaccess.entities.Entity;
import de.solvovo.cad.dxfaccess.entities.Layer;

import java.util.ArrayList;

/**
* storage for all data found inside a DXF-file.
*/
public class DxfModel {

	private DxfHeader header;
	private Tables layers;
	private BlockCollector blocks;
	private EntitySection entities;

	/**
	 * Holds Strings without duplicates, in the order they were first reported; addUnsupported
	 * enforces this.
	 */
	private ArrayList unsupported = new ArrayList();			// not supported elements of that model
	/**
	 * Each entry is "title\nmessage", built by addMessage.
	 */
	private ArrayList messages = new ArrayList();					// error and info messages

	/**
	 * getOffset returns this array itself and setExtents stores the caller's array as is, so edits
	 * on either side change the model's offset.
	 */
	private float[] offset = new float[3];						// local offset
	private float scale = 1.0f;											// scale
	
	private boolean visible = true;						// visibility of the model
	private boolean finished = false;												// initialization complete?
	
	public DxfModel() {}

	public void setHeader( DxfHeader header ) {
		this.header = header;
	}
	
	public void setLayers( Tables layers ) {
		this.layers = layers;
	}
	
	public void setBlocks( BlockCollector blocks ) {
		this.blocks = blocks;
	}
	
	public void setEntities( EntitySection entities ) {
		this.entities = entities;
	}
	
	public void setExtents( float[] offset, float scale ) {
		this.offset = offset; this.scale = scale;
	}
	
	public void setVisible( boolean visible ) {
		this.visible = visible;
	}
	
	public boolean isVisible() {
		return this.visible;
	}
	
	/**
	 * the global scale of the drawing.
	 */
	public float getScale() {
		return this.scale;
	}
	
	/** 
	 * the global offset of the drawing.
	 */
	public float[] getOffset() {
		return this.offset;
	}
	
	public DxfHeader getHeader() {
		// Creates an empty header silently; getHeaderText does the same but also records an error
		// message.
		if (header == null) {
			header = new DxfHeader();
		}
		return this.header;
	}
	
	public Tables getLayers() {
		// getLayers, getLayerCount and countLayerUsage each create the missing table. The message is
		// added only once, because the table is non-null afterwards.
		if (layers == null) {
			layers = new Tables( this );
			addMessage("Error (DXFModel)", "Section 'TABLES' was not defined in the DXF file and has been added." );
		}
		return this.layers;
	}
	
	public BlockCollector getBlocks() {
		return this.blocks;
	}
	
	public EntitySection getEntities() {
		return this.entities;
	}
	
	public String getHeaderText() {
		if (this.header == null) {
			this.header = new DxfHeader();
			addMessage("Error (DXFModel)", "Section 'HEADER' was not defined in the DXF file and has been added." );
		}
		return this.header.getAcadVersion();
	}
	
	/**
	 * Returns null rather than an empty string when there are no messages. Every entry ends with a
	 * blank line, e.g. "A\nx" and "B\ny" give "A\nx\n\nB\ny\n\n".
	 */
	public String getMessages() {
		if (messages.size() > 0) {
			StringBuffer resText = new StringBuffer();
			for (int i=0; i<messages.size(); i++)
				resText.append( new StringBuffer().append( (String) messages.get(i) ).append("\n\n").toString() );
			return resText.toString();
		} else
			return null;
	}
	
	/**
	 * @return the index of a layer specified by name.
	 */
	public int getLayerIndex( String name ) {
		// Unlike getLayers, this and the other layer and entity delegates need the table or entity
		// section to be set already.
		return this.layers.findLayerIndex( name );
	}
	
	/**
	 * Maximum value of the drawing on the specified axis.
	 * @param axis index of the axis
	 */
	public float getMaxCoordinate( byte axis ) {
		return this.entities.getMaxAxis( axis );
	}
	
	public String getLayerName( int index ) {
		return this.layers.getLayerName( index );
	}
	
	public int getLayerCount() {
		if (layers == null) {
			layers = new Tables( this );
			addMessage("Error (DXFModel)", "Section 'TABLES' was not defined in the DXF file and has been added." );
		}
		return this.layers.getLayerCount();
	}
	
	public Entity getEntity( int index ) {
		return this.entities.getEntity( index );
	}
	
	/**
	 * Amount of entities in the drawing, separately described by type
	 * @param type entity type
	 * @return Total amount of entities of the specified type in the entities section.
	 */
	public int countEntities( byte type ) {
		return this.entities.countEntityType( type );
	}
	
	public int getEntityTotal() {
		return this.entities.getEntityTotal();
	}
	
	public int getLayerUsageCount( int layer, byte entityType ) {
		return this.layers.getLayerUsageCount( layer, entityType );
	}
	
	/**
	 * Never returns null; the fixed sentence stands in for an empty list.
	 */
	public String getUnsupportedReport() {
		if (unsupported.size() > 0) {
			StringBuffer text = new StringBuffer();
			for (int i=0; i<unsupported.size(); i++)
				text.append( new StringBuffer().append("   ").append( (String) unsupported.get(i) ).append("\n").toString() );
			return text.toString();
		} else
			return "   All entities were supported.";
	}
	
	public void release() {
		if ( blocks != null ) blocks = null;
		// Only a request to the JVM; dropping the blocks reference is what frees them for
		// collection.
		System.gc();
	}
	
	/**
	* Counts an entity of the given type on the named layer; a missing layer is added first.
	*/
	public void countLayerUsage( String name, byte entityType ) {
		
		if (layers == null) {
			layers = new Tables( this );
			addMessage("Error (DXFModel)", "Section 'TABLES' was not defined in the DXF file and has been added." );
		}
		
		// The missing layer is added before the entity is counted, so countLayerUsage finds a layer
		// with this name.
		if (layers.findLayerIndex( name ) == -1) {
			Layer layer = new Layer();
			layer.setName( name );
			layers.addLayer( layer );
			addMessage("Error (DXFModel)", new StringBuffer().append("Layer '").append( name ).append("' was not defined in the DXF file and has been added.").toString() );
		}
		layers.countLayerUsage( name, entityType );
	}
	
	/**
	* Removes all empty layers from the model.
	*/
	public void removeEmptyLayers() {
		// Counts down so that removeLayerAt only shifts layers already checked. getLayerCount also
		// creates the table if absent.
		for ( int i=getLayerCount() - 1; i >= 0; i-- ) {
			// A layer is removed only when all 14 values, 0 to 13, are zero.
			if (	layers.getLayerUsageCount( i, (byte) 0 ) == 0 &&
						layers.getLayerUsageCount( i, (byte) 1 ) == 0 &&
						layers.getLayerUsageCount( i, (byte) 9 ) == 0 &&
						layers.getLayerUsageCount( i, (byte) 3 ) == 0 &&
						layers.getLayerUsageCount( i, (byte) 10 ) == 0 &&
						layers.getLayerUsageCount( i, (byte) 6 ) == 0 &&
						layers.getLayerUsageCount( i, (byte) 4 ) == 0 &&
						layers.getLayerUsageCount( i, (byte) 7 ) == 0 &&
						layers.getLayerUsageCount( i, (byte) 8 ) == 0 &&
						layers.getLayerUsageCount( i, (byte) 11 ) == 0 &&
						layers.getLayerUsageCount( i, (byte) 5 ) == 0 &&
						layers.getLayerUsageCount( i, (byte) 12 ) == 0 &&
						layers.getLayerUsageCount( i, (byte) 13 ) == 0 &&
						layers.getLayerUsageCount( i, (byte) 2 ) == 0
					)
			{
				// Logged before the removal, so getLayerName(i) still names the layer being
				// deleted.
				addMessage("Info (DXFModel)", new StringBuffer().append("Layer Nr. ").append( i ).append(" (").append( getLayerName( i ) ).append(") was deleted, because it was empty.").toString() );
				layers.removeLayerAt( i );
			}
		}
	}
	
	public void addMessage( String title, String message ) {
		messages.add( new StringBuffer().append( title ).append("\n").append( message ).toString() );
	}
	
	public void addUnsupported( String what ) {
		// Linear scan with equals; a repeated description is ignored.
		if (!containsUnsupported( what )) unsupported.add( what );
	}
	
	private boolean containsUnsupported( String what ) {
		for (int i=0; i<unsupported.size(); i++)
			if (((String) unsupported.get( i )).equals( what )) return true;
		return false;
	}
	
	public float[] getLayerRanges() {
		return layers.getPlane();
	}
	
	public void resetLayers() {
		layers.toggleLayers();
	}
	
	public void updateLayers() {
		layers.enableAllLayers();
	}
	
	/**
	* Passes the given layer indices to the layer table.
	*/
	public void applyLayerOrder( int[] newOrder ) {
		layers.setLayersEnabled( newOrder );
	}
	
	public boolean isLayerUsed( int index ) {
		return layers.isLayerEnabled( index );
	}
	
	public void resetEntities() {
		entities.normalizeEntities();
	}
	
	public void markFinished() {
		finished = true;
	}
	
	public boolean isFinished() {
		return finished;
	}
	
	public boolean hasEntities() {
		return entities.hasComplexEntities();
	}
	
	public void removeEntitiesOnLayer( String layerName ) {
		entities.removeEntitiesOnLayer( layerName );
	}

}
