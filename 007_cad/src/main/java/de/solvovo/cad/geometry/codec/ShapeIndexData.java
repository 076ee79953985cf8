/*
 * Reads a model header from the state, using the given table of contents, and wraps it in a new
 * ShapeIndexData.
 */
package de.solvovo.cad.geometry.codec;

import de.solvovo.cad.reader.JtFormatException;
import de.solvovo.cad.reader.ReaderState;

public class ShapeIndexData {

     public ShapeIndexData(ModelHeader header)
     {
     }


   public static ShapeIndexData read(ReaderState state, int[] toc)
       throws JtFormatException
   {
       return new ShapeIndexData(ModelHeader.read(state, toc));
   }
}
