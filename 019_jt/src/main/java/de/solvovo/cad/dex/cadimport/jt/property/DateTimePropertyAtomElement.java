package de.solvovo.cad.dex.cadimport.jt.property;

import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;
import de.solvovo.cad.dex.cadimport.jt.model.Prioritized;

import java.nio.ByteBuffer;

/**
 * <p>Property atom element of type date / time.</p>
 */
public class DateTimePropertyAtomElement implements Prioritized {

    public static final String TYPE_GUID = "ce357246-38fb-11d1-a5-6-0-60-97-bd-c6-e1";

    private BasePropertyAtomData baseData;
    private String dateTime;

    /**
     * <p>Creates a date / time property atom element.</p>
     *
     * @param baseData Base property atom data
     */
    public DateTimePropertyAtomElement(BasePropertyAtomData baseData, int count,
            short year, short month, short day, short hour, short minute, short second) {
        this.baseData = baseData;
        // Parts are joined without zero padding, e.g. 2005, 3, 7, 9, 5, 0 gives "2005-3-7 9:5:0".
        this.dateTime = year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second;
    }

    @Override
    public int getPriority() {
        return baseData.getPriority();
    }

    @Override
    public String getName() {
        return dateTime;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("   Base Property Atom Data:\n").append(this.baseData.toString());
        return sb.toString();
    }

    /**
     * <p>Reads a date / time property atom element encapsulated in the payload
     * of an LSG segment.</p>
     *
     * @param readerState Access to file and file metadata
     * @return New date / time property atom element
     */
    public static DateTimePropertyAtomElement read(ReaderState readerState) {
        ByteBuffer bb = readerState.getBuffer();

        BasePropertyAtomData baseData = BasePropertyAtomData.read(readerState);
        int count = -1;
        // The count is present only when getVersion() is at least 10; otherwise it stays -1.
        if (readerState.getVersion() >= 10d) {
            count = BinaryReader.readInt(bb);
        }
        // Six shorts follow in the fixed order year, month, day, hour, minute, second; reordering
        // these reads swaps the fields.
        short year = (short) BinaryReader.readShort(bb);
        short month = (short) BinaryReader.readShort(bb);
        short day = (short) BinaryReader.readShort(bb);
        short hour = (short) BinaryReader.readShort(bb);
        short minute = (short) BinaryReader.readShort(bb);
        short second = (short) BinaryReader.readShort(bb);
        // When getVersion() is at least 10 and count is 2 or more, one further unsigned int follows
        // the six shorts. It is read only to advance the buffer past it.
        if ((readerState.getVersion() >= 10d) && (count >= 2)) {
            BinaryReader.readInt(bb);
        }

        return new DateTimePropertyAtomElement(baseData, count, year, month, day, hour, minute, second);
    }
}
