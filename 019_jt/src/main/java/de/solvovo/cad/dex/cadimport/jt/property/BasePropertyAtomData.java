package de.solvovo.cad.dex.cadimport.jt.property;

import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;
import de.solvovo.cad.dex.cadimport.jt.model.Prioritized;

import java.nio.ByteBuffer;

/**
 * <p>Atom data of all property atoms.</p>
 */
public class BasePropertyAtomData implements Prioritized {

    private int objectId;

    /**
     * <p>Creates an instance of the atom data of property atoms.</p>
     *
     * @param objectId Object ID
     * @param version Version number
     * @param flags Flags
     */
    public BasePropertyAtomData(int objectId, int version, long flags) {
        this.objectId = objectId;
    }

    /**
     * <p>Returns the object ID of the property atom.</p>
     * 
     * @return Object ID
     */
    public int getPriority() {
        // Every atom element delegates getPriority() here, so its priority is this object ID.
        return objectId;
    }

    @Override
    public String getName() {
        return Integer.toString(this.objectId);
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("BasePropertyAtomData: ");
        sb.append("ObjectID='").append(this.objectId).append("''");
        return sb.toString();
    }

    /**
     * <p>Reads property atom base data.</p>
     *
     * @param readerState Access to file and file metadata
     * @return New property atom base data
     */
    public static BasePropertyAtomData read(ReaderState readerState) {
        ByteBuffer bb = readerState.getBuffer();

        int objectId = BinaryReader.readInt(bb);
        int version = -1;
        // The version field depends on getVersion(). Below 9 there is none and version stays -1.
        // From 9 up to but not including 10 it is a short that must be 1. From 10 on it is an int
        // that must be 2. Any other value throws IllegalArgumentException.
        if (readerState.getVersion() >= 9d) {
            if (readerState.getVersion() < 10d) {
                version = BinaryReader.readShort(bb);
                // Two bytes follow the short version and are skipped so the flags start at the
                // right offset.
                BinaryReader.skip(bb, 2);
                if (version != 1) {
                    throw new IllegalArgumentException("Found invalid version number: " + version);
                }
            } else {
                version = BinaryReader.readInt(bb);
                if (version != 2) {
                    throw new IllegalArgumentException("Found invalid version number: " + version);
                }
            }
        }
        // The 32-bit state flags come last in every file version.
        long flags = BinaryReader.readUnsignedLong(bb);

        return new BasePropertyAtomData(objectId, version, flags);
    }
}
