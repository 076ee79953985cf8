/*
 * Stores a named linetype with a pattern scale and a growing list of dash lengths kept as Float
 * objects.
 */
package de.solvovo.cad.dxfaccess.entities;

import java.util.ArrayList;

public class LineType
{
    public final static String BYLAYER_NAME = "BYLAYER";
    public final static String BYBLOCK_NAME = "BYBLOCK";
    public final static String CONTINUOUS_NAME = "CONTINUOUS";

    public void setName(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public void setPatternScale(float patternScale)
    {
        this.patternScale = patternScale;
    }

    public float getPatternScale()
    {
        return patternScale;
    }

    public void addDash(float dash)
    {
        dashPattern.add( new Float(dash) );
    }

    public float[] getDashPattern()
    {
        // Builds a new array on every call, in the order the dashes were added, and is empty when
        // none were added.
        float[] dashes = new float[dashPattern.size()];
        for( int i=0; i < dashes.length; i++ )
            dashes[i] = ((Float)dashPattern.get(i)).floatValue();

        return dashes;
    }

    public boolean isContinuous()
    {
        // Case-insensitive, so "Continuous" also matches.
        return name.toUpperCase().equals(CONTINUOUS_NAME);
    }

    public LineType()
    {
        name = "";
        patternScale = 0;
        dashPattern = new ArrayList();
    }

    private String  name;
    private float   patternScale;
    private ArrayList dashPattern;
}
