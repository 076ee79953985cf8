package de.solvovo.cad.dxf.reader;

import java.io.IOException;

/**
 * Defines the basis method to read the raw file stream of ASCII and binary DXF files.
 */
public interface RecordReader
{
   short readShort() throws IOException;
   String readString() throws IOException;

   /**
    * Consumes group code/value pairs up to the next group code 0 and leaves that code unread.
    */
   void skipToEnd() throws IOException;
   /**
    * Peeks at the next group code without consuming it; true when it is 0.
    */
   boolean isEndNext() throws IOException;

   long getPosition();
}
