/*
 * Holds one vertex: position, bulge, flags and four integer indices. getPosition hands out a fresh
 * array while getIndices hands out the internal one, so callers can change indices through the
 * getter but not the position.
 */
package de.solvovo.cad.dxfaccess.entities;

public class VertexData
{
    public static final short SOLID_FLAG  = (short) 128;
    /**
     * 192 is 128 plus 64, so HIDDEN_FLAG includes the SOLID_FLAG bit.
     */
    public static final short HIDDEN_FLAG = (short) 192;

    public void setPositionComponent(byte C, float value)
    {
        position[C] = value;
    }

    public void setPosition(float[] v)
    {
        System.arraycopy(v, 0, this.position, 0, 3);
    }

    public float[] getPosition()
    {
        return new float[]{ position[0], position[1], position[2] };
    }

    public void setIndex(int position, int value)
    {
        // position ranges over 0..3 here, while setIndices copies only slots 0..2.
        indices[position] = value;
    }

    public void setIndices(int[] i)
    {
        // Copies exactly three values, so the fourth index keeps its current value.
        System.arraycopy(i, 0, indices, 0, 3);
    }

    public int[] getIndices()
    {
        return indices;
    }

    public void setBulge(float value)
    {
        bulge = value;
    }

    public float getBulge()
    {
        return bulge;
    }

    public void setFlags(int value)
    {
        flags = value;
    }

    public int getFlags()
    {
        return flags;
    }

    /**
     * Bulge is not carried over and stays 0. Only the first three indices are copied, so the
     * fourth is 0 in the copy.
     */
    public VertexData copy()
    {
        VertexData vertex = new VertexData();
        vertex.setFlags(  flags );
        vertex.setIndices(indices);
        vertex.setPosition(position);
        return vertex;
    }

    public VertexData()
    {
        position = new float[3];
        bulge = 0;
        flags = 0;
        indices = new int[4];
    }

    private float[] position;
    private float bulge;
    private int flags;
    private int[] indices;
}
