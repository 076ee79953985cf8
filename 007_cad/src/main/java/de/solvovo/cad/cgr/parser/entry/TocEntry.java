/*
 * Reads and holds one 10-byte table-of-contents entry made of a U32 flag, a U32 index and a U16
 * type.
 */
package de.solvovo.cad.cgr.parser.entry;

import de.solvovo.cad.cgr.parser.io.OleReader;

import java.nio.ByteBuffer;

public class TocEntry {
	private long	flag;
    private long	index;
    /**
     * Holds the unsigned 16-bit type, so its range is 0 to 65535.
     */
    private int		type;
	
	public TocEntry(long flag, long index, int type) {
		this.flag	= flag;
		this.index	= index;
		this.type	= type;	
	}


	/**
	 * Node.getIndex delegates here.
	 */
	public long getIndex() {
		return index;
	}


	public String toString() {
		StringBuffer text   = new StringBuffer();
		
		text.append("TOCEntry.Flag:  ").append(flag).append("\n");
		text.append("TOCEntry.Index: ").append(index).append("\n");
		text.append("TOCEntry.Type:  ").append(type);
		
		return text.toString();
	}

	
	/**
	 * 
	 * Reads a <u>TocEntry</u> structure of 4+4+2=10 bytes.
	 * 
	 * @param buffer with data
	 * @return structure
	 */
	public static TocEntry read(ByteBuffer buffer) {
		// The arguments are evaluated left to right, matching the stored order, and the U32 fields
		// come back as longs so values above 2^31 stay positive.
		return new TocEntry(OleReader.readU32(buffer, "TOCEntry.Flags"),
				    		OleReader.readU32(buffer, "TOCEntry.Index"),
				    		OleReader.readU16(buffer, "TOCEntry.Type"));		
	}
}
