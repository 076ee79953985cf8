/*
 * Holds mutable serialization state that callers fill through setters; every field stays null
 * until set. The block classes read only the byte order, in every toBytes call, so it must be set
 * before any block is serialized.
 */
package de.solvovo.cad.u3d.util;

import de.solvovo.cad.binary.records.Section;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Write context for U3D data blocks.
 */
public class WriteContext {
    private ByteBuffer buffer;
    private Section section;
    private String name;
    private ByteOrder byteOrder;

    public void setBuffer(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }

    public void setSection(Section section) {
        this.section = section;
    }

    public Section getSection() {
        return section;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setByteOrder(ByteOrder byteOrder) {
        this.byteOrder = byteOrder;
    }

    public ByteOrder getByteOrder() {
        return byteOrder;
    }
}
