/*
 * Reads one element record: an attribute header, a counted list of model items and then index
 * data. All three are consumed in this order from the state's buffer and handed to the
 * constructor. The order is fixed because each part starts where the previous one ended.
 */
package de.solvovo.cad.dex.cadimport.jt.element;

import de.solvovo.cad.dex.cadimport.jt.model.IndexData;
import de.solvovo.cad.dex.cadimport.jt.model.ModelItem;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;

import static de.solvovo.cad.dex.cadimport.jt.io.BinaryReader.readInt;

public class ElementRecord
{
    public ElementRecord(final AttributeHeader attributeHeader, final ModelItem[] modelItemA, final IndexData indexData)
    {
        
        
        
        
    }
    
    
    
    
    public static ElementRecord read(final ReaderState state)
    {
        final AttributeHeader attributeHeader = AttributeHeader.read(state);
        final int elementCount = (int)readInt(state.getBuffer());
        
        // Counts below zero or above the remaining bytes are rejected before the item array is
        // allocated.
        if(elementCount < 0 || elementCount > state.getBuffer().remaining())
        {
            throw new IllegalArgumentException(
                "Found invalid array size: " + elementCount);
        }
        final ModelItem[] modelItemA = new ModelItem[elementCount];
        for(int modelItemII=0;modelItemII<modelItemA.length;modelItemII++)
        {
            modelItemA[modelItemII] = ModelItem.read(state);
        }
        
        // Index data is read only after the last model item, so the buffer must be positioned past
        // all items.
        final IndexData indexData = IndexData.read(state);
        
        
        
        
        return new ElementRecord(
            attributeHeader,
            modelItemA,
            indexData);
    }
}
