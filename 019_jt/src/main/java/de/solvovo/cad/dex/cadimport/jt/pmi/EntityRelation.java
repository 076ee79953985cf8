/*
 * Splits the source and destination entity words of a PMI association into identifier, type and
 * indirect flag, and keeps them with the reason code and the optional owning entity string IDs.
 * The constructor does all the decoding, nothing shown changes the fields afterwards, and toString
 * prints every field.
 */
package de.solvovo.cad.dex.cadimport.jt.pmi;

public class EntityRelation {

    // entity word layout: bits 0-23 identifier, bits 24-30 type, bit 31 indirect flag
    private final int ID_MASK = Long.valueOf("00000000111111111111111111111111", 2).intValue();
    /**
     * The masks are parsed as Long because a 32-digit pattern with bit 31 set would overflow
     * Integer.parseInt; intValue keeps the low 32 bits, so INDIRECT_FLAG_MASK becomes
     * Integer.MIN_VALUE.
     */
    private final int TYPE_MASK = Long.valueOf("01111111000000000000000000000000", 2).intValue();
    private final int INDIRECT_FLAG_MASK = Long.valueOf("10000000000000000000000000000000", 2).intValue();

    private int reasonCode;
    /**
     * The owning entity string IDs are Integer and may be null, in which case toString prints
     * "null".
     */
    private Integer sourceOwningEntityStringId;
    private Integer destinationOwningEntityStringId;

    private int sourceEntityId;
    private int sourceEntityType;
    private boolean sourceIndirectFlag;

    private int destinationEntityId;
    private int destinationEntityType;
    private boolean destinationIndirectFlag;

    public EntityRelation(int sourceEntity, int destinationEntity, int reasonCode, Integer sourceOwningEntityStringId, Integer destinationOwningEntityStringId) {
        this.reasonCode = reasonCode;
        this.sourceOwningEntityStringId = sourceOwningEntityStringId;
        this.destinationOwningEntityStringId = destinationOwningEntityStringId;

        // source
        this.sourceEntityId = sourceEntity & ID_MASK;
        // TYPE_MASK leaves bit 31 out, so the shifted type is never negative and lies in 0 to 127;
        // for example, 0x85000010 gives identifier 16, type 5 and indirect flag true.
        this.sourceEntityType = (sourceEntity & TYPE_MASK) >> 24;
        this.sourceIndirectFlag = (sourceEntity & INDIRECT_FLAG_MASK) != 0 ? true : false;
        // The returned association type is not kept, so the call counts only for what
        // PmiAssociationType.fromValue does with the value.
        PmiAssociationType.fromValue(this.sourceEntityType);

        // destination
        this.destinationEntityId = destinationEntity & ID_MASK;
        this.destinationEntityType = (destinationEntity & TYPE_MASK) >> 24;
        this.destinationIndirectFlag = (destinationEntity & INDIRECT_FLAG_MASK) != 0 ? true : false;
        PmiAssociationType.fromValue(this.destinationEntityType);
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("   Source: Source entity identifier      = ").append(sourceEntityId).append("\n");
        buf.append("   Source: Source entity type            = ").append(sourceEntityType).append("\n");
        buf.append("   Source: IndirectIdentifierFlag        = ").append(sourceIndirectFlag).append("\n");
        buf.append("   Destination: Source entity identifier = ").append(destinationEntityId).append("\n");
        buf.append("   Destination: Source entity type       = ").append(destinationEntityType).append("\n");
        buf.append("   Destination: IndirectIdentifierFlag   = ").append(destinationIndirectFlag).append("\n");
        buf.append("   Reason code                           = ").append(reasonCode).append("\n");
        buf.append("   Source owning entity string ID        = ").append(sourceOwningEntityStringId).append("\n");
        buf.append("   Destination owning entity string ID   = ").append(destinationOwningEntityStringId).append("\n");
        return buf.toString();
    }

}
