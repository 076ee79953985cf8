/*
 * Reads one PMI annotation record from the reader state's buffer and holds it: its 2D element
 * record, property pairs, name string IDs, entity and parent types, and optional user flags. read
 * takes the fields in stream order and passes the same state to ElementRecord.read and
 * ValuePair.read between its own reads, so the order of its steps must match the record layout.
 * toString prints all fields.
 */
package de.solvovo.cad.dex.cadimport.jt.pmi;

import de.solvovo.cad.dex.cadimport.jt.element.ValuePair;
import de.solvovo.cad.dex.cadimport.jt.element.ElementRecord;
import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;

import java.nio.ByteBuffer;

public class PmiAnnotation {

    private ElementRecord pmi2d;

    private ValuePair[] properties;

    private int entityTypeNameStringId;

    private int parentTypeNameStringId;

    private int entityType;

    private int parentType;

    private Integer userFlags;

    public PmiAnnotation(ElementRecord pmi2d, ValuePair[] properties, int entityTypeNameStringId, int parentTypeNameStringId, int entityType, int parentType, Integer userFlags) {
        this.pmi2d = pmi2d;
        this.properties = properties;
        this.entityTypeNameStringId = entityTypeNameStringId;
        this.parentTypeNameStringId = parentTypeNameStringId;
        this.entityType = entityType;
        this.parentType = parentType;
        this.userFlags = userFlags;

        // Both type codes go through PmiEntityType.fromValue after the fields are set, and the
        // results are not kept.
        PmiEntityType.fromValue(entityType);
        PmiEntityType.fromValue(parentType);
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("   PMI2DData:\n").append(pmi2d).append("\n");
        for (int i = 0; i < properties.length; i++) {
            buf.append("   PMIProperty[").append(i).append("]:\n").append(properties[i]).append("\n");
        }
        buf.append("   Entity type name string ID = ").append(entityTypeNameStringId).append("\n");
        buf.append("   Parent type name string ID = ").append(parentTypeNameStringId).append("\n");
        buf.append("   Entity type                = ").append(entityType).append("\n");
        buf.append("   Parent type                = ").append(parentType).append("\n");
        buf.append("   User flags                 = ").append(userFlags).append("\n");
        return buf.toString();
    }

    public static PmiAnnotation read(ReaderState readerState) {
        ByteBuffer buffer = readerState.getBuffer();
        ElementRecord pmi2d = ElementRecord.read(readerState);
        int propertySize = BinaryReader.readInt(buffer);
        // The count is checked against the bytes left before the array is allocated, so a negative
        // count, or one of say 2,000,000,000 in a short buffer, fails here instead of creating a
        // huge array.
        if (propertySize < 0 || propertySize > buffer.remaining()) {
            throw new IllegalArgumentException("Found invalid PMI property count: " + propertySize);
        }
        ValuePair[] properties = new ValuePair[propertySize];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = ValuePair.read(readerState);
        }
        int entityTypeNameStringId = BinaryReader.readInt(buffer);
        int parentTypeNameStringId = BinaryReader.readInt(buffer);
        // Both types are U16 values read into an int, so they range from 0 to 65535.
        int entityType = BinaryReader.readUnsignedShort(buffer);
        int parentType = BinaryReader.readUnsignedShort(buffer);
        Integer userFlags = null;
        // User flags are read only when the state's count is above 6; otherwise userFlags stays
        // null and toString prints "null".
        if (readerState.getCount() > 6) {
            userFlags = BinaryReader.readInt(buffer);
        }
        return new PmiAnnotation(pmi2d, properties, entityTypeNameStringId, parentTypeNameStringId, entityType, parentType, userFlags);
    }

}
