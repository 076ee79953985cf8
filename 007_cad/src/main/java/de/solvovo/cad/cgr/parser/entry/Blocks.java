/*
 * Reads a block table from a ByteBuffer and keeps one offset and size pair as a Blocks value.
 * readBlocks consumes a U32 count and then five U32 fields per block, so the buffer advances 4 +
 * 20 × count bytes; a count of 3 advances it 64 bytes.
 */
package de.solvovo.cad.cgr.parser.entry;

import de.solvovo.cad.cgr.parser.io.OleReader;

import java.nio.ByteBuffer;

public class Blocks {
	private long	offset;
	private long	size;
	
	
	public Blocks(long offset, long size) {
		this.offset = offset;
		this.size   = size;	
	}
	
	
	public String toString() {
		StringBuffer text   = new StringBuffer();
		
		return text.toString();
	}
	
	
	public long getOffset() {
		return offset;
	}
	
	
	public long getSize() {
		return size;
	}
	

    // Only the offset and size of the last block are kept.
    public static Blocks readBlocks(ByteBuffer buffer, StorageType storageType) throws Exception {
    	// Both values start at -1, so a block count of zero returns Blocks(-1, -1) without
    	// checking the storage type.
    	long    offset  	= -1;
    	long    size    	= -1;
    	long    blocks		= OleReader.readU32(buffer, "NumberOfBlocks");
                        
        for (int i = 0; i < blocks; i++) {
            offset  = OleReader.readU32(buffer, "Block[" + i + "].OffSet");
            size    = OleReader.readU32(buffer, "Block[" + i + "].Size");
                            
            OleReader.readU32(buffer, "Block[" + i + "].Size2");                            
            OleReader.readU32(buffer, "Block[" + i + "].OffSetInStream");
            OleReader.readU32(buffer, "Block[" + i + "].Unknown1");
                            
            // The jump to the block offset is undone at once, so the caller's read position
            // reflects only the table; an offset past the buffer limit makes ByteBuffer.position
            // throw.
            int position = buffer.position();
            buffer.position((int) offset);
                            
            if ((storageType != StorageType.STGTY_STORAGE) && (storageType != StorageType.STGTY_STREAM)) {
                throw new Exception("Found unsupported storage type: " + storageType);
            }
                            
            buffer.position(position);
        }
                       
        return new Blocks(offset, size);
    }
}
