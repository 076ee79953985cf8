/*
 * Reads a 32-bit reference count and logs one unsupported-branch error for each reference, then
 * returns an empty object. Nothing after the count is read, and a count of zero or less logs
 * nothing.
 */
package de.solvovo.cad.dex.cadimport.jt.model.attributes;

import de.solvovo.cad.dex.cadimport.jt.BufferSkipper;
import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;

/**
 * Reads the MaterialAttributeElementProperties; references in it are reported as unsupported.
 */
public class MaterialAttributeProperties {

    public static MaterialAttributeProperties read(ReaderState reader) {
        int numberOfReferences = BinaryReader.readInt(reader.getBuffer());

        for (int i = 0; i < numberOfReferences; i++) {
            BufferSkipper.log("ERROR", "Found unsupported branch in MaterialAttributeElementProperties");
        }

        return new MaterialAttributeProperties();
    }

}
