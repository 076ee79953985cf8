package de.solvovo.cad.dex.cadimport.jt.element;

import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;

import java.nio.ByteBuffer;

import static de.solvovo.cad.dex.cadimport.jt.io.BinaryReader.readInt;
import static de.solvovo.cad.dex.cadimport.jt.io.BinaryReader.readLegacyString;
import static de.solvovo.cad.dex.cadimport.jt.io.BinaryReader.readString;
import static de.solvovo.cad.dex.cadimport.jt.io.BinaryReader.readUnsignedLong;

/**
 * An array of {@link String} objects.
 */
public class StringArray
{
    public StringArray(final String[] stringA)
    {
        
    }
    
    
    
    
    /**
     * Reads a count and that many strings; both the count width and the string layout depend on
     * the file version.
     */
    public static StringArray read(final ReaderState state)
    {
        final ByteBuffer buffer = state.getBuffer();
        
        //--- Strings ---
        final String[] stringA;
        final int stringCount;
        // Signed count below file version 10.0, unsigned from 10.0 on.
        if(state.getVersion() < 10.0d)
        {
            stringCount = (int)readInt(buffer);
        }
        else
        {
            final long stringCountLong = readUnsignedLong(buffer);
            // Unsigned values above 2147483647 cannot size an array and are rejected.
            if(stringCountLong <= Integer.MAX_VALUE)
            {
                stringCount = (int)stringCountLong;
            }
            else
            {
                throw new IllegalArgumentException(
                    "Read value too large for a Java array: " + stringCountLong);
            }
        }
        // Rejects negative counts and counts beyond the remaining bytes before allocating.
        if(stringCount < 0 || stringCount > buffer.remaining())
        {
            throw new IllegalArgumentException(
                "Found invalid array size: " + stringCount);
        }
        stringA = new String[stringCount];
        for(int stringII=0;stringII<stringA.length;stringII++)
        {
            // Below file version 10.0 strings use the legacy layout; the same threshold as the count
            // keeps both in step.
            if(state.getVersion() < 10.0d)
            {
                stringA[stringII] = readLegacyString(buffer);
            }
            else
            {
                stringA[stringII] = readString(buffer);
            }
        }
        
        
        
        
        return new StringArray(
            stringA);
    }
}
