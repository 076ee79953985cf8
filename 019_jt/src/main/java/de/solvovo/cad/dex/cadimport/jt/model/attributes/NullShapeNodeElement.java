/*
 * Exposes a shape node without geometry as a scene element. read decodes a BaseNode and then a
 * 32-bit version, and only the BaseNode is kept. Child ids come from BaseNode.getIndices, which
 * returns an empty array, and attribute ids come from the node's object data. copy duplicates the
 * node, name, flags and parent, then copies each child recursively.
 */
package de.solvovo.cad.dex.cadimport.jt.model.attributes;

import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;
import de.solvovo.cad.dex.cadimport.jt.model.BaseElement;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * Implements the NullShapeNodeElement in the JT file specification.
 */
public class NullShapeNodeElement extends BaseElement {

//    ---[ Constants ]----------------------------------------------------------------------------------------------------

    public static final String TYPE_GUID = "d239e7b6-dd77-4289-a0-7d-b0-ee-79-f7-94-94";


//    ---[ Instance variables ]-------------------------------------------------------------------------------------------

    private BaseNode shape;


//    ---[ Constructors ]-------------------------------------------------------------------------------------------------

    public NullShapeNodeElement(
            BaseNode data,
            int version) {
        super();

        this.shape = data;
    }


//    ---[ Interface methods ]--------------------------------------------------------------------------------------------

    public int getObjectId() {
        return shape.getObjectId();
    }

    public String getTypeName() {
        return "<NULLShapeNodeElement>";
    }

    @Override
    public int[] getChildIds() {
        // BaseNode.getIndices returns a new empty array, so this element reports no children.
        return shape.getIndices();
    }

    @Override
    public int[] getAttributeIds() {
        return shape.getLinks();
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb
                .append("   Base shape data:")
                .append('\n')
                .append(this.shape)
                .append('\n');

        return sb.toString();
    }

    @Override
    public BaseElement copy(BaseElement parent) {
        // The copied BaseNode keeps the object data copy and compression. The version is not held
        // by this element, so -1 is passed.
        NullShapeNodeElement nullShapeNodeElement = new NullShapeNodeElement(
                shape.copy(),
                -1
        );

        nullShapeNodeElement.setName(getName());
        nullShapeNodeElement.setFlags(getFlags());
        nullShapeNodeElement.setParent(parent);

        for (BaseElement element : (List<BaseElement>) getChildren()) {
            nullShapeNodeElement.addChild(element.copy(nullShapeNodeElement));
        }

        return nullShapeNodeElement;
    }

    public static NullShapeNodeElement read(ReaderState reader) {
        ByteBuffer buffer = reader.getBuffer();

        // The BaseNode comes first in the stream, so it must be read before the version field.
        BaseNode shape = BaseNode.read(reader);

        // Read as 32-bit at every file version, with no 16-bit form and no range check, unlike the other
        // version fields here.
        int version = BinaryReader.readInt(buffer);

        return new NullShapeNodeElement(
                shape,
                version
        );
    }

}
