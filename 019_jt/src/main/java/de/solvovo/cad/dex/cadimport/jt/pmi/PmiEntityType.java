/*
 * Maps generic PMI entity type codes to enum constants. The codes are sparse and grouped (0x01,
 * 0x02, 0x04, 0x08, then runs starting at 0x10, 0x20, 0x40, 0x80 and 0x100). Resolution is
 * therefore by exact equality only. fromValue scans a copy of the constants and throws
 * IllegalArgumentException when nothing matches.
 */
package de.solvovo.cad.dex.cadimport.jt.pmi;

/**
 * Generic PMI entity type codes. PmiAnnotation checks both its entity type and its parent type against
 * them.
 */
public enum PmiEntityType {

        /**
         * Constants are declared in ascending code order, but gaps in the codes make ordinal and
         * code differ. For example, TYPE_NOTE has ordinal 24 and code 0x100.
         */
        TYPE_PMI(0x00000001),
        TYPE_WELD(0x00000002),
        TYPE_SPOT_WELD(0x00000004),
        TYPE_LINE_WELD(0x00000008),
        TYPE_GROOVE_WELD(0x00000010),
        TYPE_FILLED_WELD(0x00000011),
        TYPE_SLOT_WELD(0x00000012),
        TYPE_EDGE_WELD(0x00000014),
        TYPE_ARC_SPOT_WELD(0x00000018),
        TYPE_RESISTANCE_SPOT_WELD(0x00000020),
        TYPE_RESISTANCE_SEAM_WELD(0x00000021),
        TYPE_STRUCTURAL_ADHESIVE_BEAD_SHAPED(0x00000022),
        TYPE_STRUCTURAL_ADHESIVE_TAPE_SHAPED(0x00000024),
        TYPE_STRUCTURAL_ADHESIVE_DOLLOP_SHAPED(0x00000028),
        TYPE_MECHANICAL_CLINCH_CONNECTOR(0x00000040),
        TYPE_SURFACE_FINISH(0x00000041),
        TYPE_MEASUREMENT_POINT(0x00000042),
        TYPE_DATUM_LOCATOR(0x00000044),
        TYPE_CERTIFICATION_POINT(0x00000048),
        TYPE_GEOMETRIC_DIMENSIONING_AND_TOLERANCING(0x00000080),
        TYPE_FEATURE_CONTROL_FRAME(0x00000081),
        TYPE_DIMENSION(0x00000082),
        TYPE_DATUM_FEATURE_SYMBOL(0x00000084),
        TYPE_DATUM_TARGET(0x00000088),
        TYPE_NOTE(0x00000100),
        TYPE_FACE_ATTRIBUTE_NOTE(0x00000101),
        TYPE_MODEL_VIEW_LABEL_NOTE(0x00000102),
        TYPE_COORDINATE_SYSTEM(0x00000104),
        TYPE_REFERENCE_GEOMETRY(0x00000108),
        TYPE_REFERENCE_POINT(0x00000110),
        TYPE_REFERENCE_AXIS(0x00000111),
        TYPE_REFERENCE_PLANE(0x00000112),
        TYPE_USER_DEFINED(0x00000114),
        TYPE_MEASUREMENT_LOCATOR(0x00000118),
        TYPE_DATUM_POINT(0x00000120),
        TYPE_SURFACE_VECTOR_MEASUREMENT(0x00000121),
        TYPE_HOLE_VECTOR_MEASUREMENT_POINT(0x00000122),
        TYPE_TRIMMED_SHEET_VECTOR_MEASUREMENT_POINT(0x00000124),
        TYPE_HEM_VECTOR_MEASUREMENT_POINT(0x00000128);

    /**
     * In the shown code, only the constructor writes this field, so each constant keeps the code
     * it was declared with.
     */
    private int value;

    public static PmiEntityType[] valuesCopy() {
        return values().clone();
    }

    private PmiEntityType(int value) {
        this.value = value;
    }

    /**
     * Matches whole values, not bits. fromValue(0x82) returns TYPE_DIMENSION rather than
     * TYPE_GEOMETRIC_DIMENSIONING_AND_TOLERANCING, even though the 0x80 bit is set. A combined
     * code such as 0x03 matches no constant and throws.
     */
    public static PmiEntityType fromValue(int value) {
        for (PmiEntityType e : valuesCopy()) {
            if (e.value == value) {
                return e;
            }
        }
        throw new IllegalArgumentException("Found invalid type generic PMI entity type: " + value);
    }

}
