/*
 * Reads a version number whose width depends on the file version: a 16-bit value from file version
 * 10.0 on, one byte below it.
 */
package de.solvovo.cad.dex.cadimport.jt.model;

import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;

/**
 * Class representing version number.
 */
public class LodMetadata {

    public LodMetadata(int version) {

    }

    public static LodMetadata read(ReaderState state) {

        int versionNumber = -1;
        // The comparison is with 10.0, so a file version of exactly 10 already takes the 16-bit
        // branch.
        if (state.getVersion() >= 10.0) {
            versionNumber = BinaryReader.readShort(state.getBuffer());
        } else {
            versionNumber = BinaryReader.readByte(state.getBuffer());
        }
        return new LodMetadata(versionNumber);
    }

}
