package de.solvovo.cad.pmi2;

import de.solvovo.cad.pmi.PmiKeyValuePair;
import de.solvovo.cad.pmi.PmiTwoDText;
import de.solvovo.cad.reader.BinaryReader;
import de.solvovo.cad.reader.ReaderState;

import java.nio.ByteBuffer;

public class PmiEntity {

    private PmiTwoDText pmi2d;

    private PmiKeyValuePair[] properties;

    private int entityTypeNameStringId;

    private int parentTypeNameStringId;

    private int entityType;

    private int parentType;

    private Integer userFlags;

    public PmiEntity(PmiTwoDText pmi2d, PmiKeyValuePair[] properties, int entityTypeNameStringId, int parentTypeNameStringId, int entityType, int parentType, Integer userFlags) {
        this.pmi2d = pmi2d;
        this.properties = properties;
        this.entityTypeNameStringId = entityTypeNameStringId;
        this.parentTypeNameStringId = parentTypeNameStringId;
        this.entityType = entityType;
        this.parentType = parentType;
        this.userFlags = userFlags;

        // Called only for validation. An unknown entity or parent type throws
        // IllegalArgumentException after the fields are set, so no instance is returned.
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

    /**
     * Fields are read in stream order. Reordering these calls changes which bytes land in which
     * field.
     */
    public static PmiEntity read(ReaderState readerState) {
        ByteBuffer buffer = readerState.getBuffer();
        PmiTwoDText pmi2d = PmiTwoDText.read(readerState);
        int propertySize = BinaryReader.readInt(buffer);
        // Bounds the count by the bytes left, so a corrupt value fails here instead of allocating
        // a huge array. A count of zero gives an empty array.
        if (propertySize < 0 || propertySize > buffer.remaining()) {
            throw new IllegalArgumentException("Found invalid PMI property count: " + propertySize);
        }
        PmiKeyValuePair[] properties = new PmiKeyValuePair[propertySize];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = PmiKeyValuePair.read(readerState);
        }
        int entityTypeNameStringId = BinaryReader.readInt(buffer);
        int parentTypeNameStringId = BinaryReader.readInt(buffer);
        // Both types are unsigned 16-bit values, 0 to 65535, and each must equal a PmiEntityType
        // code or the constructor throws.
        int entityType = BinaryReader.readUnsignedShort(buffer);
        int parentType = BinaryReader.readUnsignedShort(buffer);
        Integer userFlags = null;
        // User flags are read only when the block size exceeds 6; otherwise they stay null.
        if (readerState.getBlockSize() > 6) {
            userFlags = BinaryReader.readInteger(buffer);
        }
        return new PmiEntity(pmi2d, properties, entityTypeNameStringId, parentTypeNameStringId, entityType, parentType, userFlags);
    }

}
