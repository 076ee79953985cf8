package de.solvovo.cad.dex.cadimport.jt.contexttable.huffman;

import de.solvovo.cad.dex.cadimport.jt.codec.ContextEntry;
import de.solvovo.cad.dex.cadimport.jt.codec.DecodeSource;
import de.solvovo.cad.dex.cadimport.jt.io.BitReader;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles the whole decoding stage for Huffman codes.
 *
 */
public class HuffmanCoder 
{

    /**
     * Decodes Huffman coded data.
     *
     * @param deCodingSourceData the context tables, the bit reader and the
     * out-of-band data needed during de-coding.
     *
     * @return data result of de-coding, i.e. the de-coded symbols.
     */
    public static List decode(DecodeSource deCodingSourceData) {
        // Step 1: We setup the huffman de-coding with the stored contexts ...
        ArrayList rootNode = new ArrayList();
		int countOfSymbolLengthTables = deCodingSourceData.getContextTable().tableCount();

		ArrayList walkedHuffmanTree = new ArrayList();

		// 1a: Loop over each symbol length table (containing a part of context entries)
		for(int i = 0; i < countOfSymbolLengthTables; i++)
		{
			// build huffman tree (Iterative Huffman Tree (builds descent nodes through heap))
			HuffmanNode treeRoot = buildTree(deCodingSourceData.getContextTable().getTable(i));
			walkedHuffmanTree.add(new CodePath());
			assignCodes(treeRoot, (CodePath)walkedHuffmanTree.get(i));
			// Roots are kept in table order, and readSymbols decodes with them in that order.
			rootNode.add(i, treeRoot);		
		}

		return readSymbols(deCodingSourceData, rootNode); 
    }
    
    private static HuffmanNode buildTree(ArrayList contextEntries)
    {
        // HINT: The heap will control the order of nodes --> see heap entry order
        NodeHeap heap = new NodeHeap();

        // Rebuild the tree from the stored values ...
        HuffmanNode tree = null;
        HuffmanNode tmpLeft = null;
        HuffmanNode tmpRight = null;
        HuffmanNode parent = null;
		int entryCount = contextEntries.size();

		// 1.) Fetch each context entry and push it onto the heap (depending to the heap, the least elements
		//     are stored on the top)
		for(int i = 0; i < entryCount; i++)
		{
			ContextEntry entry = (ContextEntry)contextEntries.get(i);
			HuffmanNode treeElement = new HuffmanNode();

			// The tree orders leaves by weight only. The entry symbol goes to the code value, and
			// the associated value is what gets emitted.
			treeElement.getCode().setValue(entry.getSymbol());
			treeElement.setWeight(entry.getOccurrenceCount());
			treeElement.setSymbol((int)entry.getAssociatedValue());
			treeElement.setLeft(null);
			treeElement.setRight(null);
			heap.add(treeElement);
		}

		// 2.) Build out a tree with 2 branches and a parent node until only 1 node comes out of the heap
		tree = null;
		tmpLeft = null;
		tmpRight = null;
		// Each round joins the two lightest nodes, so n leaves give n-1 parents. With no entries
		// the heap is empty and the result is null.
		while (heap.size() > 1){
			// 2.1 Remove 2 lowest nodes from heap
			tmpLeft = heap.poll();
			tmpRight = heap.poll();
			// 2.2 These 2 Nodes have a same parent node
			parent = new HuffmanNode();
			parent.getCode().setValue(-559038737);
			parent.setLeft(tmpLeft);
			parent.setRight(tmpRight);
			parent.setWeight(tmpLeft.getWeight() + tmpRight.getWeight());
			// 2.3 Lower the size of the collection (2x lesser and 1x Parent)
			heap.add(parent);
		}

		tree = heap.poll();

		return tree;
    }


    private static void assignCodes(HuffmanNode walkingNode, CodePath walkResult) 
    {
		if(walkingNode.getLeft() != null)
		{
			// The left branch appends a 1 bit. Bits are kept to the low 16, so only the last 16
			// steps of a deeper path remain.
			walkResult.setBits(walkResult.getBits() << 1 & 0xFFFF);
			walkResult.setBits((walkResult.getBits() | 1) & 0xFFFF);
			walkResult.setLength(walkResult.getLength() + 1);
			assignCodes(walkingNode.getLeft(), walkResult);
			walkResult.setLength(walkResult.getLength() - 1);
			// Undoing the step puts the shared path back at this node's prefix before the right
			// branch.
			walkResult.setBits(walkResult.getBits() >>> 1);
		}

		if(walkingNode.getRight() != null)
		{
			// The right branch appends a 0 bit.
			walkResult.setBits(walkResult.getBits() << 1 & 0xFFFF);
			walkResult.setLength(walkResult.getLength() + 1);
			assignCodes(walkingNode.getRight(), walkResult);
			walkResult.setLength(walkResult.getLength() - 1);
			walkResult.setBits(walkResult.getBits() >>> 1);
		}

		// Only nodes without a right child are treated as leaves here. Inner nodes built above
		// always have one.
		if(walkingNode.getRight() != null)
			return;

		walkingNode.getCode().setBits(walkResult.getBits());
		walkingNode.getCode().setLength(walkResult.getLength());

		walkResult.getCodes().add(0, 
				new CodeWord(
						walkingNode.getCode().getValue(), 
						walkingNode.getCode().getBits(), 
						walkingNode.getCode().getLength()));
    }

    private static ArrayList readSymbols(DecodeSource deCodingSourceData, ArrayList rootNode)
    {
        // fetch symbols
        ArrayList symbolList = new ArrayList();
        BitReader bitReader = deCodingSourceData.getBitReader();
        int countOOB = 0;
        List oOBData = deCodingSourceData.getOutOfBandData();

		for (Object aRootNode : rootNode) {
			HuffmanNode treeNode = (HuffmanNode) aRootNode;
			HuffmanNode walker = treeNode;

			// Reading stops at getBitCount(). A code cut off at that point is dropped without
			// error.
			while (bitReader.getBitPosition() < deCodingSourceData.getBitCount()) {

				// A 1 bit goes left and a 0 bit goes right, matching the bits set in assignCodes.
				boolean goLeft = bitReader.readUnsigned(1) == 1;
				if (!walker.isLeaf())
					walker = goLeft ? walker.getLeft() : walker.getRight();

				if (!walker.isLeaf())
					continue;

				// leaf reached: emit its symbol, or the next out-of-band value for the escape code
				if (walker.getCode().getValue() == 0xFFFFFFFE) {
					if (countOOB >= oOBData.size()) {
						throw new IllegalArgumentException(
								"'Out-Of-Band' data missing!");
					}
					// Out-of-band values are taken in order, one for each escape leaf reached.
					symbolList.add(oOBData.get(countOOB++));
				} else {
					symbolList.add(walker.getSymbol());
				}
				// Decoding restarts at this tree's root for the next code.
				walker = treeNode;
			}
		}

        return symbolList;
    }

}
