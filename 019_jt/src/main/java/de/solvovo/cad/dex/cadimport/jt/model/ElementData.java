package de.solvovo.cad.dex.cadimport.jt.model;

/**
 * Segment types of the table of contents. Segments of the compressed types hold their elements
 * zlib (or from JT 10 LZMA) compressed.
 */
public enum ElementData {

    LOGICAL_SCENE_GRAPH(1, true),
    JT_BREP(2, true),
    PMI_DATA(3, true),
    META_DATA(4, true),
    SHAPE(6, false),
    SHAPE_LOD0(7, false),
    SHAPE_LOD1(8, false),
    SHAPE_LOD2(9, false),
    SHAPE_LOD3(10, false),
    SHAPE_LOD4(11, false),
    SHAPE_LOD5(12, false),
    SHAPE_LOD6(13, false),
    SHAPE_LOD7(14, false),
    SHAPE_LOD8(15, false),
    SHAPE_LOD9(16, false),
    XT_BREP(17, true),
    WIREFRAME_REP(18, true),
    ULP(20, true),
    LWPA(24, true);

    private int code;
    private boolean compressed;

    private ElementData(final int code, final boolean compressed) {
        this.code = code;
        this.compressed = compressed;
    }

    public boolean isCompressed() {
        return compressed;
    }

    /** An unknown code throws IllegalArgumentException. */
    public static ElementData fromCode(final int code) {
        for (ElementData type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        throw new IllegalArgumentException("Found invalid segment type: " + code);
    }
}
