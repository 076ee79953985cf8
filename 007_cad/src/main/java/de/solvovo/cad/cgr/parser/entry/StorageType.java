/*
 * Maps the numeric storage type codes 0 to 4 to named constants and back.
 */
package de.solvovo.cad.cgr.parser.entry;

public enum StorageType {
	STGTY_ROOT(0),
	STGTY_STORAGE(1), 
	STGTY_STREAM(2), 
	STGTY_LOCKBYTES(3), 
	STGTY_PROPERTY(4);
    
	public static StorageType[] all() {
		return StorageType.class.getEnumConstants();
    }
    
    
	private int value;
	    
	    
	private StorageType(int value) {
		this.value = value;
	}
	    
	    
	public int getValue() {
		return value;
	}
	    
	
	/**
	 * 
	 * Get enum for value.
	 *
	 * @param value to find
	 * @return matching enum
	 */
	public static StorageType fromValue(long value) {
		// Linear scan over the constants that compares the long argument with each int code, so 2
		// gives STGTY_STREAM while 5 or -1 throws.
		for (StorageType item : StorageType.all()) {
			if (item.getValue() == value) {
				return item;
			}
		}
		throw new IllegalArgumentException("Found invalid storage type: " + value);
	}
}
