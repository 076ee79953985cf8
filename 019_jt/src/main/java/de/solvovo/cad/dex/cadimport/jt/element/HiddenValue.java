package de.solvovo.cad.dex.cadimport.jt.element;

import de.solvovo.cad.dex.cadimport.jt.BufferSkipper;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;

import java.nio.ByteBuffer;

import static de.solvovo.cad.dex.cadimport.jt.io.BinaryReader.readByte;
import static de.solvovo.cad.dex.cadimport.jt.io.BinaryReader.readString;
import static de.solvovo.cad.dex.cadimport.jt.io.BinaryReader.readUnsignedLong;

/**
 * A string value paired with an optional hidden flag.
 */
public class HiddenValue
{
    private String value;
    
    
    /** Null when the file does not contain a hidden flag. */
    private Long hiddenFlag;
    
    
    
    public HiddenValue(
        final String value,
        final Long hiddenFlag)
    {
        this.value      = value;
        this.hiddenFlag = hiddenFlag;
    }
    
    
    
    
    public String getValue()
    {
        return value;
    }
    
    
    
    
    @Override
    public String toString()
    {
        final StringBuffer buffer = new StringBuffer();
        
        buffer
            .append("   Value       = ")
            .append(value)
            .append("\n");
        buffer
            .append("   Hidden flag = ")
            .append(hiddenFlag)
            .append("\n");
        
        
        return buffer.toString();
    }
    
    
    
    
    /**
     * Reads a string value followed by an optional hidden flag whose width depends on count and
     * file version.
     */
    public static HiddenValue read(final ReaderState state)
    {
        final ByteBuffer buffer = state.getBuffer();
        
        final String value;
        final Long hiddenFlag;
        
        //--- Value ---
        value = readString(buffer);
        
        //--- Hidden Flag ---
        if(state.getCount() > 6 && state.getVersion() < 10.0d)
        {
            // Below file version 10.0 with a state count above 6, the flag is read as an unsigned int.
            hiddenFlag = readUnsignedLong(buffer);
        }
        else if(state.getVersion() >= 10.0d)
        {
            //--- File version 10 ---
            final int hiddenFlagInt = readByte(buffer);
            // From file version 10.0 on the flag is a single byte, widened to a Long here.
            hiddenFlag = (long)hiddenFlagInt;
        }
        else
        {
            // Below file version 10.0 with a state count of 6 or less there is no flag; null marks it as
            // absent.
            hiddenFlag = null;
        }
        // The null test must come first because comparing the Long with 0 or 1 unboxes it; values
        // other than 0 or 1 only log a warning and are kept.
        if(hiddenFlag != null && hiddenFlag != 0 && hiddenFlag != 1)
        {
            BufferSkipper.log("WARNING", "Found invalid hidden flag: " + hiddenFlag);
        }
        
        
        
        
        return new HiddenValue(value, hiddenFlag);
    }
}
