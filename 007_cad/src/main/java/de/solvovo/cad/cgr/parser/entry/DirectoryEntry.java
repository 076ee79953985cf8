/*
 * Reads and holds one directory entry (size, index, type and a UTF-16 name) and renders it as text
 * for debug output.
 */
package de.solvovo.cad.cgr.parser.entry;

import de.solvovo.cad.cgr.parser.io.OleReader;

import java.nio.ByteBuffer;

public class DirectoryEntry {
	private long	size;
	private long	index;
	private long	type;
	private String	entryName;
	
	
	public DirectoryEntry(long size, long index, long type, String entryName) {
		this.size 		= size;
		this.index  	= index;
		this.type   	= type;
        this.entryName	= entryName;	
	}
	
	
	public String toString() {
		StringBuffer text = new StringBuffer();
		
		text.append("Directory.Size:      ").append(size).append("\n");
		text.append("Directory.Index:     ").append(index).append("\n");
		text.append("Directory.Type:      ").append(type).append("\n");
		text.append("Directory.Entryname: ").append(entryName);
		
		return text.toString();
	}
	
	
	/**
	 * 
	 * Reads a <u>DirectoryEntry</u> structure of 4+4+2+4+n=14+n bytes.
	 *
	 * @param buffer with data
	 * @return structure
	 */
	public static DirectoryEntry read(ByteBuffer buffer) {
		// Java evaluates the arguments left to right, which matches the byte order of the record.
		// The name starts with a U32 byte length that is halved into a char count, so a length of
		// 10 yields 5 chars and the record takes 4+4+2+4+10=24 bytes.
		return new DirectoryEntry(OleReader.readU32(buffer, "Directory.Size"),
								  OleReader.readU32(buffer, "Directory.Index"),
								  OleReader.readU16(buffer, "Directory.Type"),
								  OleReader.readUtf16String(buffer, "Directory.EntryName"));
	}
}
