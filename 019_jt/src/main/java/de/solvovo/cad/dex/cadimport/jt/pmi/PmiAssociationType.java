/*
 * Maps the integer association type codes 0x00 to 0x15 to enum constants. fromValue does a linear
 * search by stored code and throws IllegalArgumentException for any code with no constant.
 */
package de.solvovo.cad.dex.cadimport.jt.pmi;

/**
 * Association type codes 0x00 to 0x15, all within the 7-bit type field that EntityRelation
 * decodes and checks here.
 */
public enum PmiAssociationType {

	/**
	 * The codes run without gaps from 0, so each constant's ordinal equals its code (0x0A is
	 * ordinal 10). Lookup still compares the stored value rather than the ordinal.
	 */
	TYPE_DIMENSON(0x00000000),
	TYPE_NOTE(0x00000001),
	TYPE_DATUM_FEATURE_SYMBOL(0x00000002),
	TYPE_DATUM_TARGET(0x00000003),
	TYPE_FEATURE_CONTROL_FRAME(0x00000004),
	TYPE_LINE_WELD(0x00000005),
	TYPE_SPOT_WELD(0x00000006),
	TYPE_MEASUREMENT_POINT(0x00000007),
	TYPE_SURFACE_FINISH(0x00000008),
	TYPE_LOCATOR_DESIGNATOR(0x00000009),
	TYPE_REFERENCE_GEOMETRY(0x0000000A),
	TYPE_COORDINATE_SYSTEM(0x0000000B),
	TYPE_DESIGN_GROUP(0x0000000C),
	TYPE_USER_ATTRIBUTE(0x0000000D),
	BREP_VERTEX(0x0000000E),
	BREP_EDGE(0x0000000F),
	BREP_FACE(0x00000010),
	TYPE_MODEL_VIEW(0x00000011),
	TYPE_GENERIC(0x00000012),
	TYPE_WIREFRAME_REP_EDGE(0x00000013),
	TYPE_UNSPECIFIED_TYPE(0x00000014),
	TYPE_PART_INSTANCE(0x00000015);

	private int value;

	public static PmiAssociationType[] valuesCopy() {
		return values().clone();
	}

	private PmiAssociationType(int value) {
		this.value = value;
	}

	/**
	 * Returns the first constant whose code matches exactly; fromValue(0x10) yields BREP_FACE,
	 * while 0x16 or any negative code reaches the throw.
	 */
	public static PmiAssociationType fromValue(int value) {
		for (PmiAssociationType e : valuesCopy()) {
			if (e.value == value) {
				return e;
			}
		}
		throw new IllegalArgumentException("Found invalid type PMI association type: " + value);
	}

}
