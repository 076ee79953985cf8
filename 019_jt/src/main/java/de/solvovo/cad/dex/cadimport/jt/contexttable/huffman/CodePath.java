package de.solvovo.cad.dex.cadimport.jt.contexttable.huffman;

import java.util.ArrayList;

/**
 * Walk through the tree and store values along the path
 */
public class CodePath 
{
	/**
	 * One instance is shared through the whole recursive walk. Length and bits are pushed on the
	 * way down and undone on the way back.
	 */
	private int length = 0;
    private long bits = 0;
    /**
     * Codes are inserted at the front, so the list ends up in reverse visiting order.
     */
    private ArrayList codes = new ArrayList();
    
	/**
	 * @return the length
	 */
	public int getLength() {
		return length;
	}
	/**
	 * @param length the length to set
	 */
	public void setLength(int length) {
		this.length = length;
	}
	/**
	 * @return the bits
	 */
	public long getBits() {
		return bits;
	}
	/**
	 * @param bits the bits to set
	 */
	public void setBits(long bits) {
		this.bits = bits;
	}
	public ArrayList getCodes() {
		return codes;
	}
    
}
