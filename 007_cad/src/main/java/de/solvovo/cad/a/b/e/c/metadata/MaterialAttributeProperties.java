/*
 * Reads the property count of a material attribute record and returns an empty properties object.
 */
package de.solvovo.cad.a.b.e.c.metadata;

import de.solvovo.cad.jt.Log;
import de.solvovo.cad.reader.BinaryReader;
import de.solvovo.cad.reader.ReaderState;

import java.nio.ByteBuffer;

public class MaterialAttributeProperties {


    public MaterialAttributeProperties() {
    }




    public static MaterialAttributeProperties readMaterialAttributeProperties(ReaderState state) {
        final ByteBuffer buffer = state.getBuffer();

        final int numberOfProperties = BinaryReader.readInt(buffer);
        // Only the count is read. One ERROR line is logged per announced property, and a zero or
        // negative count logs nothing.
        for (int index = 0; index < numberOfProperties; index++) {
            Log.log("ERROR", "Found unsupported branch in MaterialAttributeElementProperties");
        }

        return new MaterialAttributeProperties();
    }

}
