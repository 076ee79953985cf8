/*
 * Reads a polyline set shape node in this order: a BaseShape of KIND_POLYLINE, an element version
 * from 9.0, a float present at every version, and a 64-bit value for 9.0-and-later files unless
 * the element version is 1. Only the BaseShape is kept. Ids and compression forward to it, and
 * child ids end up as BaseNode's empty array.
 */
package de.solvovo.cad.dex.cadimport.jt.model.attributes;

import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;
import de.solvovo.cad.dex.cadimport.jt.model.BaseElement;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * Implements the PolylineSetShapeNodeElement in the JT file specification.
 */
public class PolylineSetShapeNodeElement extends BaseElement {

//    ---[ Constants ]----------------------------------------------------------------------------------------------------

    public static final String TYPE_GUID = "10dd1046-2ac8-11d1-9b-6b-0-80-c7-bb-59-97";


//    ---[ Instance variables ]-------------------------------------------------------------------------------------------

    private BaseShape shape;


//    ---[ Constructors ]-------------------------------------------------------------------------------------------------

    public PolylineSetShapeNodeElement(
            BaseShape shape,
            int elementVersion,
            float lg,
            long elementBad
    ) {
        super();

        this.shape = shape;
    }


//    ---[ Interface methods ]--------------------------------------------------------------------------------------------

    public int getObjectId() {
        return shape.getObjectId();
    }

    public String getTypeName() {
        return "<PolylineSetShapeNodeElement>";
    }

    @Override
    public int[] getChildIds() {
        return shape.getIndices();
    }

    @Override
    public int[] getAttributeIds() {
        return shape.getLinks();
    }

    /**
     * The compression is -1 for files from 8.0 on, because BaseNode stores a compression level
     * there instead.
     */
    public int getCompression() {
        return shape.getCompression();
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb
                .append("   Vertex shape data:")
                .append('\n')
                .append(this.shape)
                .append('\n');

        return sb.toString();
    }

    @Override
    public BaseElement copy(BaseElement parent) {
        // Only the shape is held, so the other constructor arguments get -1 placeholders. Children
        // are copied recursively under the new element.
        PolylineSetShapeNodeElement polylineSet = new PolylineSetShapeNodeElement(
                shape.copy(),
                -1,
                -1.0f,
                -1L
        );

        polylineSet.setName(getName());
        polylineSet.setFlags(getFlags());
        polylineSet.setParent(parent);

        for (BaseElement element : (List<BaseElement>) getChildren()) {
            polylineSet.addChild(element.copy(polylineSet));
        }

        return polylineSet;
    }

    public static PolylineSetShapeNodeElement read(ReaderState reader) {
        ByteBuffer buffer = reader.getBuffer();

        // KIND_POLYLINE makes BaseShape read bindings and a coder at exactly 8.0, and no bindings
        // below 7.0.
        BaseShape shape = BaseShape.read(reader, BaseShape.KIND_POLYLINE);

        int elementVersion = -1;
        // The element version is 16-bit below 10.0 and a single unsigned byte from 10.0. Any value
        // outside 0 to 2 throws.
        if (reader.getVersion() >= 9.0) {
            if (reader.getVersion() < 10.0) {
                elementVersion = BinaryReader.readShort(buffer);
            } else {
                elementVersion = buffer.get() & 0xFF;
            }

            if ((elementVersion < 0) || (elementVersion > 2)) {
                throw new IllegalArgumentException("Found invalid version number: " + elementVersion);
            }
        }

        // Always present, whatever the file version.
        float lg = BinaryReader.readFloat(buffer);

        long elementBad = -1;
        // For example, a 9.5 file with element version 2 reads this long, while version 1 skips
        // it. Below 9.0 the version test keeps it unread, even though elementVersion is -1.
        if ((reader.getVersion() >= 9.0) && (elementVersion != 1)) {
            elementBad = BinaryReader.readLong(buffer);
        }

        return new PolylineSetShapeNodeElement(
                shape,
                elementVersion,
                lg,
                elementBad
        );
    }

}
