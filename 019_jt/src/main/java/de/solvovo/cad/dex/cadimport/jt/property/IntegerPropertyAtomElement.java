package de.solvovo.cad.dex.cadimport.jt.property;

import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;
import de.solvovo.cad.dex.cadimport.jt.model.Prioritized;

import java.nio.ByteBuffer;

/**
 * <p>Property atom element of type integer.</p>
 */
public class IntegerPropertyAtomElement implements Prioritized {

    public static final String TYPE_GUID = "10dd102b-2ac8-11d1-9b-6b-0-80-c7-bb-59-97";

    private BasePropertyAtomData baseData;
    private int value;

    /**
     * <p>Creates a property atom element for integer properties.</p>
     *
     * @param baseData Base property atom data
     * @param value Value
     */
    public IntegerPropertyAtomElement(BasePropertyAtomData baseData, int count, int value) {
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
    public int getValue() {
        return value;
    }

    @Override
    public String getName() {
        // The name is the decimal text of the value, e.g. 42 gives "42".
        return Integer.toString(this.value);
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // Only the base data is printed; the value is reached through getValue() or getName().
        sb.append("   Base Property Atom Data:\n").append(this.baseData.toString());
        return sb.toString();
    }

    /**
     * <p>Reads an integer property atom element encapsulated in the payload
     * of an LSG segment.</p>
     *
     * @param readerState Access to file and file metadata
     * @return New integer property atom element
     */
    public static IntegerPropertyAtomElement read(ReaderState readerState) {
        ByteBuffer bb = readerState.getBuffer();

        // Base data is read first, then the optional count, then the value, matching the byte
        // order.
        BasePropertyAtomData baseData = BasePropertyAtomData.read(readerState);
        int count = -1;
        // The count is present only when getVersion() is at least 10; otherwise it stays -1.
        if (readerState.getVersion() >= 10d) {
            count = BinaryReader.readInt(bb);
        }
        int value = BinaryReader.readInt(bb);

        return new IntegerPropertyAtomElement(baseData, count, value);
    }
}
