package de.solvovo.cad.dxfaccess.loader;

import java.io.IOException;

/**
 * Reads from a DXF file. Supports both, binary and ASCII.
 * 
 */
public interface DxfReader 
{
   /**
    * Each readGroupCode must be followed by exactly one readValue.
    */
   public short readGroupCode() throws IOException;
   public String readValue()    throws IOException;
   public void   skipSection()  throws IOException;
   public boolean isNextGroupZero() throws IOException;
}
