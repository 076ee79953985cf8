package de.solvovo.cad.dex.cadimport.jt.vertex;

import javax.vecmath.Vector3d;

public class VertexDecoder {

    private long precisionBits;
    /**
     * Shared by all decoders; the table does not depend on precisionBits, so the first constructor
     * call builds it once.
     */
    private static TrigTable trigTable;


    /**
     * CTOR
     */
    public VertexDecoder(long precisionBits) {

        if (null == this.trigTable)
            this.trigTable = new TrigTable();

        this.precisionBits = precisionBits;
    }

    /**
     * Decode a normal vector
     *
     * @param value the compressed value
     * @return the normal vector
     */
    public Vector3d decode(long value) {

        // e.g. precisionBits 6 gives mask 0x3F.
        int mask = (1 << (int)this.precisionBits) - 1;

        // permutation code and sign flags (3 bits each), followed by two angle indices
        long nxb = value >> (this.precisionBits + this.precisionBits + 3) & 0x7;
        // With precisionBits 6 the code sits in bits 15-17, the flags in bits 12-14, c in bits
        // 6-11 and d in bits 0-5.
        long byb = value >> (this.precisionBits + this.precisionBits) & 0x7;
        long c = value >> (this.precisionBits) & mask;
        long d = value & mask;

        return this.decodeNormal(nxb, byb, c, d);
    }

    /**
     * Decode a normal vector from its coordinate permutation code,
     * its sign flags and two angle indices
     */
    public Vector3d decodeNormal(long code, long flags, long c, long d) {

        double x, y, z;
        // Odd codes raise the first index by one, so it can reach 2^precisionBits; TrigTable sizes
        // its arrays with one extra entry for this.
        TrigSample s = this.trigTable.sample(c + (code & 1), d, this.precisionBits);

        // cos(a) * cos(b), sin(b), sin(a)*cos(b)
        x = (s.getCosA() * s.getCosB());
        y = (s.getSinB());
        z = (s.getSinA() * s.getCosB());

        // Cycle coordinates
        switch ((int)code) {
            case 1:
                double t = x;
                x = z;
                z = t;
                break;
            case 2:
                t = x;
                x = y;
                y = z;
                z = t;
                break;
            case 3:
                t = x;
                x = y;
                y = t;
                break;
            case 4:
                t = x;
                x = z;
                z = y;
                y = t;
                break;
            case 5:
                t = y;
                y = z;
                z = t;
                break;
        }

        // A cleared flag bit negates its coordinate: bit 2 for x, bit 1 for y, bit 0 for z.
        if ((flags & 0x4) == 0) {
            x = -x;
        }
        if ((flags & 0x2) == 0) {
            y = -y;
        }
        if ((flags & 0x1) == 0) {
            z = -z;
        }

        return new Vector3d(x, y, z);
    }
}
