package de.solvovo.cad.dex.cadimport.jt.contexttable.huffman;

/**
 * Crop out basic information for each tree node. 
 * Store weight, attached sub-nodes and the code symbol.
 */
public class HuffmanNode 
{
	/**
	 * For leaves the weight is an entry's occurrence count. For inner nodes it is the sum of both
	 * children.
	 */
	private int weight = 0;
	private HuffmanNode left;
	private HuffmanNode right;
	private CodeWord code = new CodeWord();
	
	/**
	 * Holds the entry's associated value cast to int, which is what decoding emits. The entry's
	 * symbol goes to the code value instead.
	 */
	private int symbol = 0;	
	
	public HuffmanNode() 
	{
		
	}
	
	/**
	 * Does the weight of this entry lies below the weight of another entry?
	 * @param otherEntry used for weight comparison 
	 * @return true, if the weight of this entry is lower than the weight of the other entry
	 */
	public boolean isLighterThan(HuffmanNode otherEntry) 
	{
		// The comparison is strict, so equal weights are not lighter.
		if (weight < otherEntry.getWeight()) return true;
		return false;
	}

	/**
	 * @return the weight
	 */
	public int getWeight() 
	{
		return weight;
	}

	/**
	 * @param weight the weight to set
	 */
	public void setWeight(int weight) 
	{
		this.weight = weight;
	}
	
	/**
	 * @param left an entry sub-node (left)
	 */
	public void setLeft(HuffmanNode left) {
		this.left = left;
	}

	/**
	 * @return left entry sub-node if exists
	 */
	public HuffmanNode getLeft() {
		return left;
	}

	/**
	 * @param right an entry sub-node (right)
	 */
	public void setRight(HuffmanNode right) {
		this.right = right;
	}

	/**
	 * @return right entry sub-node if exists
	 */
	public HuffmanNode getRight() {
		return right;
	}
	
	/**
	 * 
	 * @return true, if the entry is an end node, i.e. it has no sub-nodes.
	 */
	public boolean isLeaf()
	{
		// Nodes built by the coder have either both children or none.
		return (left == null && right == null) ? true : false;
	}

	/**
	 * @return the code
	 */
	public CodeWord getCode() {
		return code;
	}

	/**
	 * @param symbol the symbol to set
	 */
	public void setSymbol(int symbol) {
		this.symbol = symbol;
	}

	/**
	 * @return the symbol
	 */
	public int getSymbol() {
		return symbol;
	}
	
}
