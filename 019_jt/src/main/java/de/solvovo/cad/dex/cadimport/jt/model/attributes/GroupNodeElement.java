/*
 * Exposes a GroupNodeData2 read directly from the reader as a scene-graph element; object id,
 * child ids and attribute ids all come from that data. Unlike GroupNodeData.read, read here
 * consumes no version field after GroupNodeData2.
 */
package de.solvovo.cad.dex.cadimport.jt.model.attributes;

import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;
import de.solvovo.cad.dex.cadimport.jt.model.BaseElement;

import java.util.List;

/**
 * Implements the GroupNodeElement in the JT file specification.
 */
public class GroupNodeElement extends BaseElement {

//    ---[ Constants ]----------------------------------------------------------------------------------------------------

    public static final String TYPE_GUID = "10dd101b-2ac8-11d1-9b-6b-0-80-c7-bb-59-97";


//    ---[ Instance variables ]-------------------------------------------------------------------------------------------

    private GroupNodeData2 data;


//    ---[ Constructors ]-------------------------------------------------------------------------------------------------

    public GroupNodeElement(GroupNodeData2 data) {
        this.data = data;
    }


//    ---[ Interface methods ]--------------------------------------------------------------------------------------------

    public int getObjectId() {
        return data.getObjectId();
    }

    public String getTypeName() {
        return "<GroupNodeElement>";
    }

    @Override
    public int[] getChildIds() {
        return data.getChildIds();
    }

    @Override
    public int[] getAttributeIds() {
        return data.getAttributeIds();
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb
                .append("   Group node data:")
                .append('\n')
                .append(this.data)
                .append('\n');

        return sb.toString();
    }

    @Override
    public BaseElement copy(BaseElement parent) {
        // The copy gets a copy of the data plus this element's name, flags and the given parent.
        GroupNodeElement groupNodeElement = new GroupNodeElement(
                data.copy()
        );

        groupNodeElement.setName(getName());
        groupNodeElement.setFlags(getFlags());
        groupNodeElement.setParent(parent);

        // Each child is copied with the new element as its parent, so the whole subtree is
        // duplicated recursively. The unchecked cast assumes getChildren holds only BaseElement
        // instances.
        for (BaseElement element : (List<BaseElement>) getChildren()) {
            groupNodeElement.addChild(element.copy(groupNodeElement));
        }

        return groupNodeElement;
    }

    public static GroupNodeElement read(ReaderState reader) {
        GroupNodeData2 data = GroupNodeData2.read(reader);
        return new GroupNodeElement(data);
    }

}
