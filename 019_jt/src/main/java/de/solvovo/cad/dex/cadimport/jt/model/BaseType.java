/*
 * Base node types, each with an integer code and a flag that is false for every constant; fromCode
 * maps a stored code back by linear search in declaration order, and fromName uses Enum.valueOf,
 * which throws IllegalArgumentException on an unknown name.
 */
package de.solvovo.cad.dex.cadimport.jt.model;

public enum BaseType {

    UNKNOWN_BASE_TYPE(-1, false),
    NODE(0, false),
    GROUP(1, false),
    SHAPE(2, false),
    ATTR(3, false),
    SHAPE_IMPL(4, false),
    PROPERTY(5, false),
    BASE_PTR_PROPERTY(6, false),
    DATA_PROPERTY(7, false);

    public static BaseType fromName(final String name) {
        return Enum.valueOf(BaseType.class, name);
    }

    public static BaseType[] copyValues() {
        return (BaseType[]) values().clone();
    }

    private int code;
    private boolean flag;

    private BaseType(final int code, final boolean flag) {
        this.code = code;
        this.flag = flag;
    }

    public boolean isFlag() {
        return flag;
    }

    public int getCode() {
        return code;
    }

    public static BaseType fromCode(final int code) {
        for (int i = 0; i < BaseType.copyValues().length; i++) {
            final BaseType baseType = BaseType.copyValues()[i];
            if (baseType.getCode() == code) {
                return baseType;
            }
        }

        // Only -1 yields UNKNOWN_BASE_TYPE; any code without a constant, such as 8, throws
        // instead.
        throw new IllegalArgumentException("Found invalid base type: "
                + code);
    }
}
