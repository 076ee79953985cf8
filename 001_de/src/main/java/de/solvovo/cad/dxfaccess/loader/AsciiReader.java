/*
 * Reads DXF group codes and values as text, one trimmed line per code or value. Every line except
 * a peeked code goes through DxfWriter.addEntry, and its result is what gets parsed or returned.
 * isNextGroupZero peeks under a mark so that skipSection can stop before the closing 0 code.
 */
package de.solvovo.cad.dxfaccess.loader;

import de.solvovo.cad.dxfaccess.writer.DxfWriter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads from a DXF-ASCII-file
 * 
 */
public class AsciiReader implements DxfReader
{
   private BufferedReader reader;
   
   public AsciiReader(InputStream in) 
   {
      reader = new BufferedReader(new InputStreamReader(in));
   }

   
   public short readGroupCode() throws IOException 
   {
      return readCode(false);
   }
   
   public short readCode(boolean check) throws IOException 
   {
      if(!check) {
         return Short.parseShort(
                DxfWriter.addEntry(reader.readLine().trim())
         );               
      }

      return Short.parseShort(reader.readLine().trim());
   }
   
   
   public String readValue() throws IOException 
   {
      return DxfWriter.addEntry(reader.readLine().trim());      
   }

   
   public void skipSection() throws IOException 
   {
      while(true) {
         // The 0 code is only peeked, so it is left unread and unrecorded for the caller.
         if(isNextGroupZero()) {
            return;
         }

         readGroupCode();
         DxfWriter.addEntry(reader.readLine());
      }
   }
   
   public boolean isNextGroupZero() throws IOException 
   {
      // The 256-character mark limit covers one code line; reset fails if that line is longer.
      reader.mark(256);
      short code = readCode(true);
      reader.reset();

      return (code == 0);      
   }
}
