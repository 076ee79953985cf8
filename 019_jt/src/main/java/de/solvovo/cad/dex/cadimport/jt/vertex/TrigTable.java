/*
 * Precomputes cosine and sine for two angle families over 257 indices, 0 through 256 inclusive.
 * sample reads one entry of each family into a TrigSample.
 */
package de.solvovo.cad.dex.cadimport.jt.vertex;

public class TrigTable {

    private float[] cosTable;
    private float[] sinTable;

    private float[] cosAngleTable;
    private float[] sinAngleTable;

    public TrigTable() {

        int size = 1 << 8;
        float maxAngle = 0.6154797F;

        this.cosTable = new float[size + 1];
        this.sinTable = new float[size + 1];

        this.cosAngleTable = new float[size + 1];
        this.sinAngleTable = new float[size + 1];

        float angle, vAngle;
        for (int i = 0; i <= size; i++) {

            // The first angle is the asin of the tan of a fraction of maxAngle; that fraction
            // falls from maxAngle at index 0 to zero at index 256. The second angle rises linearly
            // from zero to maxAngle.
            vAngle = (float) Math.asin(Math.tan(maxAngle * (float) (size - i) / (float) size));
            angle = maxAngle * (float) (i / (float) size);

            this.cosTable[i] = (float) Math.cos(vAngle);
            this.sinTable[i] = (float) Math.sin(vAngle);

            this.cosAngleTable[i] = (float) Math.cos(angle);
            this.sinAngleTable[i] = (float) Math.sin(angle);
        }
    }

    public TrigSample sample(long x, long y, long tableSize) {

        // Indices given on a tableSize-bit grid are shifted onto the 8-bit grid; for example, with
        // tableSize 6, x = 10 becomes index 40.
        long offset = 8 - tableSize;
        long uX = (x << (int)offset) & 0xFFFFFFFFL;
        long uY = (y << (int)offset) & 0xFFFFFFFFL;

        return new TrigSample(this.cosTable[(int)uX], this.sinTable[(int)uX], this.cosAngleTable[(int)uY], this.sinAngleTable[(int)uY]);
    }
}
