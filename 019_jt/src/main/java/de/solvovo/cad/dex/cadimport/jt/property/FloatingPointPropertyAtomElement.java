package de.solvovo.cad.dex.cadimport.jt.property;

import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;
import de.solvovo.cad.dex.cadimport.jt.model.Prioritized;

import java.nio.ByteBuffer;

/**
 * <p>Property atom element of type floating point.</p>
 */
public class FloatingPointPropertyAtomElement implements Prioritized {

    /**
     * Type identifier of floating point property atoms; keep it exactly as written.
     */
    public static final String TYPE_GUID = "10dd1019-2ac8-11d1-9b-6b-0-80-c7-bb-59-97";

    private BasePropertyAtomData baseData;
    private float value;

    /**
     * <p>Creates a property atom element for floating point properties.</p>
     *
     * @param baseData Base property atom data
     * @param value Value
     */
    public FloatingPointPropertyAtomElement(BasePropertyAtomData baseData, int count, float value) {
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
    public float getValue() {
        return value;
    }

    @Override
    public String getName() {
        // Uses Float.toString, e.g. 1.5f gives "1.5" and 1.0E10f gives "1.0E10".
        return Float.toString(this.value);
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("FloatingPointPropertyAtomElement: ");
        sb.append("BPAD='").append(this.baseData.toString());
        sb.append("', Value='").append(this.value).append("'");
        return sb.toString();
    }

    /**
     * <p>Reads a floating point property atom element encapsulated in the payload
     * of an LSG segment.</p>
     *
     * @param readerState Access to file and file metadata
     * @return New floating point property atom element
     */
    public static FloatingPointPropertyAtomElement read(ReaderState readerState) {
        ByteBuffer bb = readerState.getBuffer();

        // Base data is read first, then the optional count, then the float, matching the byte
        // order.
        BasePropertyAtomData baseData = BasePropertyAtomData.read(readerState);
        int count = -1;
        // The count is present only when getVersion() is at least 10; below that it stays -1 and the
        // float directly follows the base data.
        if (readerState.getVersion() >= 10d) {
            count = BinaryReader.readInt(bb);
        }
        float value = BinaryReader.readFloat(bb);

        return new FloatingPointPropertyAtomElement(baseData, count, value);
    }
}
