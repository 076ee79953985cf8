package de.solvovo.cad.dex.cadimport.jt.contexttable.huffman;

/**
 * A code value together with its bit pattern and bit length.
 */
public class CodeWord 
{
	/**
	 * For leaves this is the context entry's symbol. Inner nodes get a fixed marker value.
	 */
	private int value = 0;
    private int length = 0;
    /**
     * The code sits in the low length bits, with the first tree step in the highest of them. A 1
     * bit means the left branch.
     */
    private long bits = 0;

    public CodeWord() {}
    
    public CodeWord(int value, long bits, int length) 
    {
        this.value = value;
        this.length = length;
        this.bits = bits;
    }

	/**
	 * @return the value
	 */
	public int getValue() {
		return value;
	}

	/**
	 * @param value the value to set
	 */
	public void setValue(int value) {
		this.value = value;
	}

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
}
