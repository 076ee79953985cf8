/*
 * Carries the cosine and sine of two angles, A and B, as read by TrigTable.sample from its two
 * table pairs. The values are set once and only read afterwards.
 */
package de.solvovo.cad.dex.cadimport.jt.vertex;

public class TrigSample {

    private float cosA;
    private float sinA;
    private float cosB;
    private float sinB;


    public TrigSample(float cosA, float sinA, float cosB, float sinB) {

        this.cosA = cosA;
        this.sinA = sinA;
        this.cosB = cosB;
        this.sinB = sinB;
    }

    public float getCosA() {

        return this.cosA;
    }

    public float getSinA() {

        return this.sinA;
    }

    public float getCosB() {

        return this.cosB;
    }

    public float getSinB() {

        return this.sinB;
    }
}
