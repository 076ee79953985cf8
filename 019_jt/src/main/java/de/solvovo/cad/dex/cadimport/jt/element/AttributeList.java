package de.solvovo.cad.dex.cadimport.jt.element;

import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;

/**
 * <p>
 * Attribute list element data.
 * </p>
 *
 */
public class AttributeList {

    @SuppressWarnings("unused")
    public AttributeList(
            ElementRecord[] elements
    ) {
    }

    /**
     * <p>Reads the object.</p>
     *
     * @param in reader state
     * @return object representation
     */
    public static AttributeList read(ReaderState in) {
        int elementCount =
                BinaryReader.readInt(in.getBuffer());
        ElementRecord[] elements = new ElementRecord[elementCount];
        for (int i = 0; i < elements.length; i++) {
            elements[i] = ElementRecord.read(in);
        }

        return new AttributeList(elements);
    }

}
