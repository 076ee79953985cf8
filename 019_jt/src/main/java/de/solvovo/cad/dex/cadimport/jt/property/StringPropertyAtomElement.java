package de.solvovo.cad.dex.cadimport.jt.property;

import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;
import de.solvovo.cad.dex.cadimport.jt.model.Prioritized;

import java.nio.ByteBuffer;

/**
 * <p>Property atom element of type string.</p>
 */
public class StringPropertyAtomElement implements Prioritized {

    /**
     * Type identifier of string property atoms; keep it exactly as written, dashes and all.
     */
    public static final String TYPE_GUID = "10dd106e-2ac8-11d1-9b-6b-0-80-c7-bb-59-97";

    private BasePropertyAtomData baseData;
    private String value;

    /**
     * <p>Creates a string property atom element.</p>
     *
     * @param baseData Base property atom data
     * @param value String value
     */
    public StringPropertyAtomElement(BasePropertyAtomData baseData, int count, String value) {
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
    public String getValue() {
        return value;
    }

    @Override
    public String getName() {
        // The name is the string value itself, so it always equals getValue().
        return value;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("StringPropertyAtomElement: ");
        // Null base data is printed as the text null instead of failing.
        sb.append("BPAD='").append(this.baseData != null ? this.baseData.toString() : "null");
        sb.append("', Value='").append(this.value).append("'");
        return sb.toString();
    }

    /**
     * <p>Reads a string property atom element encapsulated in the payload
     * of an LSG segment.</p>
     *
     * @param readerState Access to file and file metadata
     * @return New string property atom element
     */
    public static StringPropertyAtomElement read(ReaderState readerState) {
        ByteBuffer bb = readerState.getBuffer();

        // Base data comes first in the buffer; the optional count and then the string follow it,
        // so this order must match the byte layout.
        BasePropertyAtomData baseData = BasePropertyAtomData.read(readerState);
        int count = -1;
        // The count is present only when getVersion() is at least 10; below that it stays -1 and the
        // string directly follows the base data.
        if (readerState.getVersion() >= 10d) {
            count = BinaryReader.readInt(bb);
        }
        String value = BinaryReader.readString(bb);

        return new StringPropertyAtomElement(baseData, count, value);
    }
}
