/*
 * Reads a region header from the scope's buffer and then, only when it reports at least one
 * region, the attribute data that follows it.
 */
package de.solvovo.cad.dex.cadimport.jt.model;

import de.solvovo.cad.dex.cadimport.jt.io.ImportException;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;

/**
 * JT: Optional data
 */
public class OptionalData {

    // TODO implement

    public OptionalData(AttributeData attributeData) {

    }

    public static OptionalData read(ReaderState scope) throws ImportException {

        RegionHeader regionHeader = RegionHeader.read(scope.getBuffer());

        AttributeData attributeData = null;
        // A region count of zero or less leaves attributeData null.
        if (regionHeader.getRegionCount() > 0) {
            attributeData = AttributeData.read(scope);
        }

        return new OptionalData(attributeData);
    }
}
