/*
 * Reads a directory table of three U32 header fields followed by ChildCount DirectoryEntry
 * records, which are read only to advance the buffer. The entries are dropped, so the returned
 * Directories holds just the header values.
 */
package de.solvovo.cad.cgr.parser.entry;

import de.solvovo.cad.cgr.parser.io.OleReader;

import java.nio.ByteBuffer;

/**
 *
 * Directories structure.
 *
 */
public class Directories {
	private long	size;
	private long	tocEntryIndex;
	/**
	 * Holds the ChildCount value from the header, not an index.
	 */
	private long	childIndex;

	
	public Directories(long size, long entryIndex, long childIndex) {
		this.size			= size;
		this.tocEntryIndex	= entryIndex;
		this.childIndex		= childIndex;	
	}


	public String toString() {
		StringBuffer text   = new StringBuffer();
		
		text.append("Directories.Size:          ").append(size).append("\n");
		text.append("Directories.TOCEntryIndex: ").append(tocEntryIndex).append("\n");
		text.append("Directories.ChildIndex:    ").append(childIndex);
		
		return text.toString();
	}
	
	
	/**
	 * 
	 * Reads a <u>Directories</u> structure of 3x4=12 bytes followed by ChildCount directory entries.
	 *
	 * @param buffer to read from
	 * @return structure
	 */
	public static Directories read(ByteBuffer buffer) {
		long size 			= OleReader.readU32(buffer, "Directories.Size");
		long tocEntryIndex 	= OleReader.readU32(buffer, "Directories.TOCEntryIndex");
		long childIndex	 	= OleReader.readU32(buffer, "Directories.ChildCount");
		
		// Each pass consumes one variable-length entry; a count of 0 reads nothing past the
		// 12-byte header.
		for (int i = 0; i < childIndex; i++) {
			DirectoryEntry.read(buffer);
		}
		
		return new Directories(size, tocEntryIndex, childIndex);
	}
}
