package de.solvovo.cad.geometry.codec;

import de.solvovo.cad.reader.BinaryReader;
import de.solvovo.cad.reader.ReaderState;

/**
 * Class representing version number.
 */
public class VersionNumber {

    public VersionNumber(int version) {

    }

    public static VersionNumber read(ReaderState state) {

        int versionNumber = -1;
        if (state.getScale() >= 10.0) {
            versionNumber = BinaryReader.readShort(state.getBuffer());
        } else {
            versionNumber = BinaryReader.readByte(state.getBuffer());
        }
        return new VersionNumber(versionNumber);
    }

}
