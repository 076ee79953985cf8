package de.solvovo.cad.reader;

import de.solvovo.cad.core.format.jt.segment.LogicalSegment;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * State object keeping buffer, scale, section and further reader details.
 */

public class ReaderState {
	
	// related byte buffer
	private ByteBuffer buffer;
	// current scale
	private float scale;
	// current scale as signed byte
	private byte scaleAsByte;
	// current logical segment
	private LogicalSegment section;
	// data block size
	private int blockSize;
	// logical element label
	private String label;
	// byte order of numbers
	private ByteOrder byteOrder;
	
	/**
	 * Creates a copy keeping buffer, scale and section.
	 * 
	 * @return copied state
	 **/
	@Override
	public ReaderState clone() {
		// create new state object
		ReaderState state = new ReaderState();
		// store buffer, scale and section
		state.setBuffer(this.buffer);
        // Only buffer, scale and section are copied; block size, label and byte order start as 0,
        // null and null in the copy. Both states share the same ByteBuffer, so reading through one
        // moves the position the other sees.
        state.setScale(this.scale);
        state.setSection(this.section);
		// return state
		return state;
	}
	
	/**
	 * Sets a certain buffer to be read.
	 * 
	 * @param buffer
	 *             byte buffer to read
	 **/
	public void setBuffer(ByteBuffer buffer) {
		this.buffer = buffer;
	}
	
	/**
	 * Returns the related byte buffer.
	 * 
	 * @return byte buffer to be read
	 **/
	public ByteBuffer getBuffer() {
		return buffer;
	}
	
	/**
	 * Set the scale, also stored as signed byte.
	 * 
	 * @param scale
	 *             scale value
	 */
	public void setScale(float scale) {
	  this.scale = scale;
	  // The cast drops the fraction and then keeps the low eight bits: 2.9 gives 2, and 300.0
	  // gives 44. Setting scale only through this method keeps both values in step.
	  this.scaleAsByte = (byte)scale;
	}
	
	/**
	 * Returns the scale.
	 * 
	 * @return scale number (float)
	 */
	public float getScale() {
	  return scale;
	}
	
	/**
   * Returns the scale as a signed byte.
   * 
   * @return scale number (signed byte)
	 */
	public byte getScaleAsByte() {
	  return scaleAsByte;
	}
	
	/**
	 * Set current logical segment into the state object.
	 * 
	 */
	public void setSection(LogicalSegment section) {
		this.section = section;
	}
	
	/**
	 * Returns the logical segment.
	 * 
	 * @return logical segment object stored in the state
	 */
	public LogicalSegment getSection() {
		return section;
	}
	
	/**
	 * Set data block size.
	 * 
	 * @param size block size
	 */
	public void setBlockSize(int size) {
		this.blockSize = size;
	}
	
	/**
	 * Returns the data block size.
	 * 
	 * @return block size
	 */
	public int getBlockSize() {
		return blockSize;
	}
	
	/**
	 * Specify the logical element label of the segment, object, or entity.
	 * 
	 * @param label segment label
	 */
	public void setLabel(String label) {
		this.label = label;
	}
	
	/**
	 * Get the logical element label of the segment, object, or entity.
	 * 
	 * @return segment label
	 */
	public String getLabel() {
		return label;
	}
	
	/**
	 * Specifies the byte order of the buffer.
	 * 
	 */
	public void setByteOrder(ByteOrder byteOrder) {
		this.byteOrder = byteOrder;
	}
	
	/**
	 * Gets the byte order of the buffer.
	 * 
	 * @return The byte order of the buffer
	 */
	public ByteOrder getByteOrder() {
		return byteOrder;
	}
}
