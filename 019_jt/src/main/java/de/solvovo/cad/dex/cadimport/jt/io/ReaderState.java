/*
 * Mutable context handed to the read methods, which take the byte buffer from it and read it in
 * sequence, and branch on the stored file version to choose field layouts. It also holds the
 * current element, a count, a name and a byte order, which change only through their setters.
 */
package de.solvovo.cad.dex.cadimport.jt.io;

import de.solvovo.cad.dex.cadimport.jt.model.ElementData;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ReaderState {

    private ByteBuffer buffer;
    private float version;
    private byte versionByte;
    private ElementData element;
    private int count;
    private String name;
    private ByteOrder byteOrder;

    public ReaderState() {}

    @Override
    public ReaderState clone() {
        // The copy gets the same buffer object, so reading through either state moves the same
        // position. Only buffer, version and element are carried over.
        final ReaderState state = new ReaderState();

        state.setBuffer(buffer);
        state.setVersion(version);
        state.setElement(element);

        return state;
    }

    public void setBuffer(final ByteBuffer buffer) {
        this.buffer = buffer;
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }

    public void setVersion(final float version) {
        this.version = version;
        // The byte form truncates toward zero, so version 9.5 gives 9; versionByte stays in step
        // with version only when the version is set here.
        this.versionByte = (byte) version;
    }

    public float getVersion() {
        return version;
    }

    public byte getVersionByte() {
        return versionByte;
    }

    public void setElement(final ElementData element) {
        this.element = element;
    }

    public ElementData getElement() {
        return element;
    }

    public void setCount(final int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setByteOrder(final ByteOrder byteOrder) {
        this.byteOrder = byteOrder;
    }

    public ByteOrder getByteOrder() {
        return byteOrder;
    }
}
