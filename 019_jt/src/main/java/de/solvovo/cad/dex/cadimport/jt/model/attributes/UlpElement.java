/*
 * Reads a ULP element as a fixed sequence from the reader: attribute loader data, a 32-bit
 * version, a material attribute element, then material properties. Only the version reaches the
 * constructor. The element reports object id 1 and null child and attribute ids. Any exception
 * during the sequence is printed and read returns null, so callers must handle a null result.
 */
package de.solvovo.cad.dex.cadimport.jt.model.attributes;

import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;
import de.solvovo.cad.dex.cadimport.jt.model.AttributeLoader;
import de.solvovo.cad.dex.cadimport.jt.model.BaseElement;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * Implements the JTULPElement.
 */
public class UlpElement extends BaseElement {

//    ---[ Constants ]----------------------------------------------------------------------------------------------------

    public static final String TYPE_GUID = "f338a4af-d7d2-41c5-bc-f2-c5-5a-88-b2-1e-73";


//    ---[ Constructors ]-------------------------------------------------------------------------------------------------

    public UlpElement(
            int baseData) {
        super();
    }


//    ---[ Interface methods ]--------------------------------------------------------------------------------------------

    public int getObjectId() {
        return 1;
    }

    public String getTypeName() {
        return "<JTULPElement>";
    }

    @Override
    public int[] getChildIds() {
        // Returns null rather than the empty arrays the other elements here return, so callers
        // must check before iterating.
        return null;
    }

    @Override
    public int[] getAttributeIds() {
        return null;
    }

    @Override
    public BaseElement copy(BaseElement parent) {
        // The version is not held by this element, so -1 is passed. Name, flags, parent and
        // children are carried over, and children are copied recursively.
        UlpElement ulp = new UlpElement(
                -1
        );

        ulp.setName(getName());
        ulp.setFlags(getFlags());
        ulp.setParent(parent);

        for (BaseElement element : (List<BaseElement>) getChildren()) {
            ulp.addChild(element.copy(ulp));
        }

        return ulp;
    }

    public static UlpElement read(ReaderState reader) {
        ByteBuffer buffer = reader.getBuffer();

        try {
            // Each read starts where the previous one ended in the shared reader, so this order
            // must match the stream layout.
            AttributeLoader.read(reader);

            int versionNumber = BinaryReader.readInt(buffer);

            MaterialAttributeElement.read(reader);
            MaterialAttributeProperties.read(reader);

            return new UlpElement(
                    versionNumber
            );
        } catch (Exception e) {
            // Any failure in the four reads lands here, and the caller receives null instead of a
            // partial element.
            e.printStackTrace();
            return null;
        }
    }
}
