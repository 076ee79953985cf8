/*
 * Lists the nine U3D predictor kinds; their declaration order makes each ordinal equal its listed
 * number.
 */
package de.solvovo.cad.u3d.predict;

/**
 * U3D predictor namings.
 */
public enum Predictor {
    PredLag1(0),
    PredLag2(1),
    PredStride1(2),
    PredStride2(3),
    PredStripIndex(4),
    PredRamp(5),
    PredXor1(6),
    PredXor2(7),
    PredNULL(8);

    public static Predictor[] copyValues() {
        return Predictor.values().clone();
    }

    public static Predictor fromName(String name) {
        // An unknown name makes Enum.valueOf throw IllegalArgumentException.
        return Predictor.valueOf(Predictor.class, name);
    }

    // the index is not stored
    Predictor(int index) {}
}
