/*
 * Reads an attribute header from the state's buffer in a fixed order: an object id, a presence
 * byte, an optional float triple for the translation, a scale float and, depending on state count
 * and file version, a count byte. The values are then passed to the constructor. Callers such as
 * Polyline.read and ElementRecord.read must have the buffer positioned at the header's start,
 * since every later read continues where this one ends.
 */
package de.solvovo.cad.dex.cadimport.jt.element;

import de.solvovo.cad.dex.cadimport.jt.model.FloatArrayTriple;
import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;

import java.nio.ByteBuffer;

import static de.solvovo.cad.dex.cadimport.jt.io.BinaryReader.readByte;
import static de.solvovo.cad.dex.cadimport.jt.io.BinaryReader.readFloat;

/**
 * Attributes of elements.
 */
public class AttributeHeader
{
    public AttributeHeader(final int objectId, final FloatArrayTriple translation, final float scale, final int count)
    {
        
        
        
        
    }
    
    
    
    
    public static AttributeHeader read(final ReaderState state)
    {
        final ByteBuffer buffer = state.getBuffer();
        
        final int objectId = BinaryReader.readInt(buffer);
        // Any non-zero byte marks the translation as present, not just 1.
        final int translationPresent = readByte(buffer);
        final FloatArrayTriple translation;
        if(translationPresent != 0)
        {
            translation = FloatArrayTriple.read(state);
        }
        else
        {
            // With a zero flag no triple bytes are consumed and the translation is null.
            translation = null;
        }
        
        final float scale = readFloat(buffer);
        
        final int count;
        // The count byte exists only when the state count exceeds 4 or file version is at least 10.0;
        // otherwise -1 marks it as absent.
        if(state.getCount() > 4 || state.getVersion() >= 10.0d)
        {
            count = readByte(buffer);
        }
        else
        {
            count = -1;
        }
        
        return new AttributeHeader(objectId, translation, scale, count);
    }
}
