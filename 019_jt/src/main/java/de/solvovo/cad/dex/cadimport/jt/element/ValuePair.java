/*
 * Reads two hidden values one after the other from the shared state and passes them to the
 * constructor in read order.
 */
package de.solvovo.cad.dex.cadimport.jt.element;

import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;

public class ValuePair
{
    public ValuePair(final HiddenValue v0, final HiddenValue v1)
    {
        
        
        
        
    }
    
    
    
    
    public static ValuePair read(final ReaderState state)
    {
        HiddenValue v0;
        v0           = HiddenValue.read(state);
        
        // The second value starts where the first one ended, so the two reads cannot be swapped.
        final HiddenValue v1 = HiddenValue.read(state);
        
        
        
        
        return new ValuePair(v0, v1);
    }
}
