package de.solvovo.cad.dex.cadimport.jt.property;

import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;
import de.solvovo.cad.dex.cadimport.jt.model.Prioritized;

import java.nio.ByteBuffer;

/**
 * <p>Property atom element of type unsigned integer.</p>
 */
public class UnsignedPropertyAtomElement implements Prioritized {

    public static final String TYPE_GUID = "10dd1091-2ac8-11d1-9b-6b-0-80-c7-bb-59-97";

    private BasePropertyAtomData baseData;
    private int value;

    /**
     * <p>Creates a property atom element for unsigned properties.</p>
     *
     * @param baseData Base property atom data
     * @param value Value
     */
    public UnsignedPropertyAtomElement(BasePropertyAtomData baseData, int value) {
        this.baseData = baseData;
        this.value = value;
    }

    @Override
    public int getPriority() {
        return baseData.getPriority();
    }

    /**
     * <p>Returns the value.</p>
     *
     * @return Value
     */
    public int getCount() {
        // Returns the value read after the base data; getName() gives the same number as text.
        return value;
    }

    @Override
    public String getName() {
        return Integer.toString(this.value);
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("   Base Property Atom Data:\n").append(this.baseData.toString());
        return sb.toString();
    }

    /**
     * <p>Reads an unsigned property atom element encapsulated in the payload
     * of an LSG segment.</p>
     *
     * @param readerState Access to file and file metadata
     * @return New unsigned property atom element
     */
    public static UnsignedPropertyAtomElement read(ReaderState readerState) {
        ByteBuffer bb = readerState.getBuffer();

        BasePropertyAtomData baseData = BasePropertyAtomData.read(readerState);
        // Unlike the other atom readers, no count is read at any getVersion(); the unsigned int
        // directly follows the base data.
        int count = BinaryReader.readInt(bb);

        return new UnsignedPropertyAtomElement(baseData, count);
    }
}
