package de.solvovo.cad.dex.cadimport.jt.contexttable.huffman;

import java.util.ArrayList;

/**
 * Min-heap of HuffmanNode ordered by weight. Heap index i is stored at list slot i-1, so the
 * children of i are 2i and 2i+1.
 */
public class NodeHeap 
{
	private ArrayList nodes = new ArrayList();
	
	public NodeHeap()
	{
		
	}
	
	public int size() 
	{
		return nodes.size();
	}
	
	/**
	 * Add data to the heap optimizing the weight of the entries.
	 * @param data the node to add, ordered by its weight.
	 */
	public void add(HuffmanNode data) 
	{
		nodes.add(data);
    	int i = nodes.size();
        // Sift up: parents move down while they are heavier than the new node. For i = 5 the
        // parent is heap index 2, list slot 1. Equal weights stop the climb.
        while( i != 1 && ((HuffmanNode)nodes.get((int) Math.floor(i/2) - 1)).getWeight() > data.getWeight()) 
        {
            nodes.set(i-1, nodes.get((int) Math.floor(i/2) - 1));
            i = (int) Math.floor(i/2);
        }
        nodes.set(i-1, data);
    }
	
	/**
	 * Removes the top entry of the heap.
	 */
	private void removeTop() 
	{
		if (nodes.size() == 0) return;                  // nothing to remove

	    int   n = nodes.size();
	    HuffmanNode   x = (HuffmanNode) nodes.get(n-1);          // last element in tree 
	    int i = 1;                          // root of tree 
	    int j = 2;                          // left child of root

	    // Sifts down the former last element. Slot n holds that element itself, so only children
	    // up to n-1 count.
	    while (j <= n-1)                    // while there is a child
	    {
	        // compute the smaller child in the heap that is already built
	    	if (j < n-1)
	        {                            
	        	if(((HuffmanNode)nodes.get(j-1)).getWeight() > ((HuffmanNode)nodes.get(j)).getWeight()) j++;    
	    	}
	        
	    	// The comparison is strict, so on equal weight the child still moves up.
	    	if(x.getWeight() < ((HuffmanNode)nodes.get(j-1)).getWeight()) break;         // heap is ready
	        
	        nodes.set(i-1, nodes.get(j-1));    // move the smaller child up
	        i = j;
	        j = 2*j;
	    }
	    nodes.set(i-1, x);

	    // remove the last element
	    nodes.remove(nodes.size()-1);
	}
	
	/**
	 * Poll and remove the top entry of the heap.
	 * @return Data (e.g. an entry) that holds the lowest weight within the heap. The entry will be removed. 
	 */
	public HuffmanNode poll()
	{
		// An empty heap yields null instead of throwing.
		if(nodes.size() == 0)
			return null;
		
		HuffmanNode data = (HuffmanNode)nodes.get(0);
		removeTop();
		return data;
	}
}
