/*
 * Reads text DXF as alternating lines, a group code line and then its value line, and trims both.
 * position adds up the characters of the lines read, without line breaks, for the importer's
 * progress. isEndNext peeks a line with mark and reset and does not count it.
 */
package de.solvovo.cad.dxf.reader;

import de.solvovo.cad.dxf.error.DxfException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * The ASCII stream reader for DXF files.
 */
public class TextRecordReader implements RecordReader
{
   private BufferedReader reader;
   private long position;

   private DxfImporter handler;


   public TextRecordReader(DxfImporter handler, InputStream input)
   {
      this.handler = handler;

      // InputStreamReader without a charset decodes with the platform default.
      reader = new BufferedReader(new InputStreamReader(input));
      position = 0;
   }

   public short readShort() throws IOException
   {
      String tempValue = reader.readLine();

      if (tempValue == null)
         throw new DxfException("Unexpected end of file found!");
      position += tempValue.length();

      handler.reportProgress(10);

      // Trimmed, so " 10" parses as 10; a non-numeric line throws NumberFormatException.
      return Short.parseShort(tempValue.trim());
   }

   public String readString() throws IOException
   {
      String tempValue = reader.readLine();

      if (tempValue == null)
         throw new DxfException("Unexpected end of file found!");
      position += tempValue.length();

      return tempValue.trim();
   }

   public void skipToEnd() throws IOException
   {
      while (true)
      {
         if (isEndNext())
            return;

         // Stops before the code-0 line and leaves it for the caller; otherwise the code line and
         // its value line are consumed.
         readShort();

         String tempLine = reader.readLine();
         if (tempLine == null)
            throw new DxfException("Unexpected end of file found!");
         position += tempLine.length();
      }
   }

   public boolean isEndNext() throws IOException
   {
      // The peeked line is given back, so position stays unchanged.
      reader.mark(256);
      String tempLine = reader.readLine();
      if (tempLine == null)
         throw new DxfException("Unexpected end of file found!");
      reader.reset();

      return Short.parseShort(tempLine.trim()) == 0;
   }

   public long getPosition()
   {
      return position;
   }
}
