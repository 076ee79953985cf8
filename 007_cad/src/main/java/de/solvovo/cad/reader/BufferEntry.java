package de.solvovo.cad.reader;

import java.nio.ByteBuffer;

/**
 * Naive data wrapper class, keeping a parsed buffer instance and some details.
 * 
 */

public class BufferEntry {
	// actually stored buffer
	private ByteBuffer buffer;
	// offset, where read operation started
	private int index;
	// section, where the buffer was loaded from
	private String label;
	
	/**
	 * Creates a new instance held buffer and its details.
	 * 
	 * @param buffer
	 *             byte buffer of the parsed data
	 * @param index
	 *             buffer offset, where parsing was started
	 * @param label
	 *             label of the parsed section
	 */
	public BufferEntry(ByteBuffer buffer, int index, String label) {
		// store data
		this.buffer = buffer;
		// Only recorded here; the buffer's own position is not set from it.
		this.index = index;
		this.label = label;
	}
	
	/**
	 * Returns the parsed byte buffer.
	 * 
	 * @return byte buffer of the parsed data
	 */
	public ByteBuffer getBuffer() {
		// The stored buffer itself is returned, so its position is shared with every holder.
		return buffer;
	}
	
	/**
	 * Returns the buffer offset, where parsing had started.
	 * 
	 * @return buffer offset
	 */
	public int getIndex() {
		return index;
	}
	
	/**
	 * Returns the label of the parsed section.
	 * 
	 * @return label of the parsed section
	 */
	public String getLabel() {
		return label;
	}
}
