/*
 * Decodes a fixed 72-byte storage header into its type, size, three timestamps and two class IDs.
 * read consumes the fields in order and skips the unnamed gaps between them. Only the type has a
 * getter; the other values appear only in toString.
 */
package de.solvovo.cad.cgr.parser.entry;

import de.solvovo.cad.cgr.parser.io.OleReader;

import java.nio.ByteBuffer;

public class StorageHeader {
	/**
	 * Blocks.readBlocks rejects any storage type other than STGTY_STORAGE or STGTY_STREAM.
	 */
	private StorageType	storageType;
    private long		size;
    /**
     * The three timestamps are kept as the raw signed 64-bit values that were read, with no
     * conversion.
     */
    private long    	modifiedTime;
    private long    	createdTime;
    private long    	accessedTime;
    private long		classId1;
    private long		classId2;
    
    
    public StorageHeader(StorageType type, long size, long modifiedTime, long createdTime, long accessedTime, long cid1, long cid2) {
    	this.storageType	= type;
    	this.size   		= size;
    	this.modifiedTime   = modifiedTime;
    	this.createdTime    = createdTime;
    	this.accessedTime   = accessedTime;
    	this.classId1   	= cid1;
    	this.classId2      	= cid2;
    }
    
    
    public StorageType getStorageType() {
    	return storageType;
    }
    
    
    public String toString() {
    	StringBuffer text   = new StringBuffer();
    	  
    	text.append("StorageHeader.StorageType: ").append(storageType).append("\n");
    	text.append("StorageHeader.Size:        ").append(size).append("\n");
    	text.append("StorageHeader.MTime:       ").append(modifiedTime).append("\n");
    	text.append("StorageHeader.CTime:       ").append(createdTime).append("\n");
    	text.append("StorageHeader.ATime:       ").append(accessedTime).append("\n");
    	text.append("StorageHeader.ClassID1:    ").append(classId1).append("\n");
    	text.append("StorageHeader.ClassID2:    ").append(classId2);
    	
    	return text.toString();
    }
    

    /**
     * 
     * Reads a <u>StorageHeader</u> structure of 4+4+4+3*8+8+2*8+12=72 bytes.
     * 
     * @param buffer with data
     * @return structure
     */
    public static StorageHeader read(ByteBuffer buffer) {
    	// An unknown type value makes fromValue throw IllegalArgumentException after only these 4
    	// bytes are consumed, which leaves the buffer in the middle of the header.
    	StorageType storageType  = StorageType.fromValue(OleReader.readU32(buffer, "StorageHeader.Type"));
    	long        size         = OleReader.readU32(buffer, "StorageHeader.Size");
    	// The skips keep later fields aligned: without this 4-byte skip every timestamp would be
    	// read 4 bytes early. The offsets are type 0, size 4, timestamps 12, 20 and 28, class IDs
    	// 44 and 52, and a trailing gap from 60 to 72.
    	OleReader.readBytes(buffer, 4, "Skip 1xU32");
    	long        modifiedTime = OleReader.readI64(buffer, "StorageHeader.MTimeStamp");
    	long        createdTime  = OleReader.readI64(buffer, "StorageHeader.CTimeStamp");
    	long        accessedTime = OleReader.readI64(buffer, "StorageHeader.ATimeStamp");
    	OleReader.readBytes(buffer, 8, "Skip 2xU32");
    	long        classId1     = OleReader.readI64(buffer, "StorageHeader.ClassID1");
    	long        classId2     = OleReader.readI64(buffer, "StorageHeader.ClassID2");
    	OleReader.readBytes(buffer, 12, "Skip 3xU32");
    	
    	return new StorageHeader(storageType, size, modifiedTime, createdTime, accessedTime, classId1, classId2);
    }
}
