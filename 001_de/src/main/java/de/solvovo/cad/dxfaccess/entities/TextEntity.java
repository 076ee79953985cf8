/*
 * Holds a text entity's string, style name, insertion point, height, rotation and attachment
 * point, and turns them into geometry. accept takes the height from the named text style when it
 * is nonzero and lets TextShaper build the outline as rows of points. getPoints hands out
 * transformed copies for bounds, transformPoints writes the transform into the stored points, and
 * buildGroup draws them as Java 3D line strips or, with thickness, as double-sided quads. copy
 * turns the result into a SurfaceMesh, so block inserts carry text as a mesh.
 */
package de.solvovo.cad.dxfaccess.entities;

import de.solvovo.cad.dxfaccess.model.DxfModel;
import de.solvovo.cad.dxfaccess.collect.EntityVisitor;
import de.solvovo.cad.dxfaccess.draw.AcadColors;
import de.solvovo.cad.dxfaccess.draw.VectorMath;
import de.solvovo.cad.dxfaccess.draw.text.TextShaper;

import java.util.ArrayList;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.LineStripArray;
import javax.media.j3d.QuadArray;
import javax.media.j3d.Shape3D;

/**
 * Text entity whose outline comes from TextShaper as point strips. getRotation gives the rotation
 * in degrees, and getInsertionPoint and getAlignmentPoint both give the insertion point.
 */
public class TextEntity extends Entity implements EntityStyle
{
    /**
     * Code 5 has no constant and, like the default 0, falls to the last branch of both alignment
     * methods.
     */
    private final static byte ALIGN_TOP_LEFT = (byte) 1;
    private final static byte ALIGN_TOP_CENTER = (byte) 2;
    private final static byte ALIGN_TOP_RIGHT = (byte) 3;
    private final static byte ALIGN_MIDDLE_LEFT = (byte) 4;
    private final static byte ALIGN_MIDDLE_RIGHT = (byte) 6;
    private final static byte ALIGN_BOTTOM_LEFT = (byte) 7;
    private final static byte ALIGN_BOTTOM_CENTER = (byte) 8;
    private final static byte ALIGN_BOTTOM_RIGHT = (byte) 9;

    public void setText(String text)
    {
        // Chunks given to appendText are prepended, and pendingText is never cleared, so each
        // later setText gets the same prefix; appendText("ab"), appendText("cd"), setText("ef")
        // gives "abcdef".
        if( this.pendingText == null )
            this.text = text;
        else
            this.text = this.pendingText+text;
    }

    public void appendText(String text)
    {
         if( pendingText == null )
            this.pendingText = "";

        this.pendingText = this.pendingText+text;
    }

    public void setRotation(float rotation)
    {
        // Takes radians and stores degrees, so PI/2 becomes 90.
        this.rotation = (float) Math.toDegrees(rotation);
    }

    public void setAttachmentPoint(byte attachmentPoint)
    {
        this.attachmentPoint = attachmentPoint;
    }

    public String getText()
    {
        return text;
    }

    public boolean hasThickness()
    {
        return thickness != 0;
    }

    public void setTextStyleName(String textStyle)
    {
        this.textStyleName = textStyle;
    }

    /**
     * C must be 0..2. Writing component 2 also sets elevationFixed.
     */
    public void setInsertionPointComponent(byte C, float value)
    {
        insertionPoint[C] = value;

        if( C == (byte) 2 )
            elevationFixed = true;
    }

    public void setXAxisDirectionComponent(byte C, float value)
    {
        // Rotation is derived only when the y component (C == 1) is written after x is set;
        // writing y first leaves rotation unchanged. Example: x = 0 then y = 1 gives atan2(1, 0) =
        // 90 degrees.
        this.xAxisDirection[C] = value;

        if( this.xAxisDirection[0] == Float.MIN_VALUE )
            return;

        if( C == (byte) 1 )
            rotation = (float) Math.toDegrees( Math.atan2(xAxisDirection[1], xAxisDirection[0]) );
    }

    public void setInsertionPoint(float[] value)
    {
        // Copies three components and, unlike setInsertionPointComponent, does not set
        // elevationFixed.
        System.arraycopy(value, 0, insertionPoint, 0, 3);
    }

    public float[] getInsertionPoint()
    {
        // Returns the internal array, so writes through it move the insertion point.
        return insertionPoint;
    }

    public void setHeight(float height)
    {
        this.height = height;
    }

    public float getHeight()
    {
        return height;
    }

    public byte getGenerationFlags()
    {
        // Generation flags, width factor and oblique angle are fixed at 0, 1 and 0.
        return 0;
    }

    public float[] getAlignmentPoint()
    {
        return this.insertionPoint;
    }

    /**
     * Attachment points 1, 4 and 7 map to 0; 3, 6 and 9 map to 2; all others, including 0, 2 and
     * 8, map to 1.
     */
    public byte getHorizontalAlignment()
    {
        if( attachmentPoint == ALIGN_TOP_LEFT || attachmentPoint == ALIGN_MIDDLE_LEFT || attachmentPoint == ALIGN_BOTTOM_LEFT )
            return (byte) 0;
        else if( attachmentPoint == ALIGN_TOP_RIGHT || attachmentPoint == ALIGN_MIDDLE_RIGHT || attachmentPoint == ALIGN_BOTTOM_RIGHT  )
            return (byte) 2;
        else
            return (byte) 1;
    }

    /**
     * Attachment points 1-3 map to 3; 7-9 map to 1; all others, including 0, 4 and 6, map to 2.
     */
    public byte getVerticalAlignment()
    {
        if( attachmentPoint == ALIGN_TOP_LEFT || attachmentPoint == ALIGN_TOP_CENTER || attachmentPoint == ALIGN_TOP_RIGHT )
            return (byte) 3;
        else if( attachmentPoint ==  ALIGN_BOTTOM_LEFT || attachmentPoint == ALIGN_BOTTOM_CENTER || attachmentPoint == ALIGN_BOTTOM_RIGHT  )
            return (byte) 1;
        else
            return (byte) 2;
    }

    public float getWidthFactor()
    {
        return 1;
    }

    public float getObliqueAngle()
    {
        return 0;
    }

    public float getRotation()
    {
        return rotation;
    }

    public void setPoints(float[][][] points)
    {
        // Deep copy that keeps only the first three components of each point.
        this.points = new float[points.length][][];

        for( int i=0; i < points.length; i++ )
        {
            this.points[i] = new float[points[i].length][3];

            for( int j=0; j < points[i].length; j++ )
                System.arraycopy(points[i][j], 0, this.points[i][j], 0, 3);
        }
    }

    public float[][][] getPoints2()
    {
        // Returns the internal array, not a copy.
        return this.points;
    }

    public TextEntity(DxfModel drawing)
    {
        this.drawing = drawing;
        // Defaults: text "---", style STANDARD, height 1 and attachment 0, which maps to
        // horizontal 1 and vertical 2.
        text         = "---";
        textStyleName = "STANDARD";
        insertionPoint =  new float[3];
        height        = 1;
        rotation      = 0;
        attachmentPoint = 0;
        // Float.MIN_VALUE is the "not yet set" marker tested in setXAxisDirectionComponent.
        xAxisDirection = new float[]{Float.MIN_VALUE, Float.MIN_VALUE, Float.MIN_VALUE};
    }

    /**
     * Returns a flat list of transformed copies and leaves points untouched. points must already
     * be set by accept or setPoints.
     */
    public float[][] getPoints()
    {
        ArrayList<float[]> vecList = new ArrayList<float[]>();

        // Rows are flattened in order, one row after another.
        for(int i=0; i < points.length; i++ )
        {
            for(int j=0; j < points[i].length; j++ )
                vecList.add( this.transform.transformPoint( points[i][j] ) );
        }

        return vecList.toArray( new float[vecList.size()][] );
    }

    public void accept(EntityVisitor collector)
    {
        // A style height of 0 keeps the current height. An unknown style name yields a fresh
        // TextStyle.
        float layerTextHeight = drawing.getLayers().getTextStyle(textStyleName).getHeight();
        if( layerTextHeight != 0 )
            height = layerTextHeight;

        TextShaper shaper = new TextShaper();
        // Replaces points on every call, built from the current height, thickness and the header's
        // code page.
        points = shaper.toGeometry(this, this.thickness, drawing.getHeader().getCodePage());
    }

    public void transformPoints()
    {
        // Unlike getPoints, overwrites the stored points with their transformed copies.
        for( int i=0; i < points.length; i++ )
        {
            for( int j=0; j < points[i].length; j++ )
                points[i][j] = this.transform.transformPoint( points[i][j] );
        }
    }

    public BranchGroup buildGroup(boolean p_face, boolean paperSpace)
    {
        //filter case
        if(( this.paperSpace && !paperSpace ) || ( !this.paperSpace && paperSpace ) )
            return null;

        //retrieve layer color
        if( colorIndex == -1 )
            setColorIndex( drawing.getLayers().getLayerColorIndex(layer) );

        //get precise entity color
        float[] color = AcadColors.getColor(colorIndex);

        //visualize precise entity
        BranchGroup grp = new BranchGroup();
        if( thickness == 0 )
        {
            // Without thickness, each row of points becomes its own line strip.
            for(int i=0; i < points.length; i++)
            {
                LineStripArray lineArray = new LineStripArray(points[i].length, GeometryArray.COORDINATES | GeometryArray.COLOR_3, new int[]{ points[i].length } );
                for(int j=0; j < points[i].length; j++)
                {
                    lineArray.setCoordinate(j, points[i][j]);
                    lineArray.setColor(j, color);
                }

                grp.addChild( new Shape3D(lineArray) );
            }
        }
        else
        {
            //count segments, each becomes a front and a back quad
            int triangleCount = 0;
            for(int i=0; i < points.length; i += 2)
                triangleCount += points[i].length-1;

            // Eight vertices per segment, four for the front quad and four for the back; two rows
            // of 5 points give 4 segments and 32 vertices.
            QuadArray quadArray = new QuadArray(triangleCount*2*4, GeometryArray.COORDINATES | GeometryArray.NORMALS | GeometryArray.COLOR_3 );
            int count = 0;
            // Rows are read in pairs (i, i+1), so points needs an even number of rows with row i+1
            // at least as long as row i.
            for(int i=0; i < points.length; i += 2)
            {
                for(int j=0; j < points[i].length-1; j++)
                {
                    //cover face
                    quadArray.setCoordinate(count*8 + 0, points[i][j]);
                    quadArray.setCoordinate(count*8 + 1, points[i][j+1]);
                    quadArray.setCoordinate(count*8 + 2, points[i+1][j+1]);
                    quadArray.setCoordinate(count*8 + 3, points[i+1][j]);

                    //cover back
                    quadArray.setCoordinate(count*8 + 4, points[i][j]);
                    // Same corners in reverse winding, paired below with the negated normal, to
                    // form the back face.
                    quadArray.setCoordinate(count*8 + 5, points[i+1][j]);
                    quadArray.setCoordinate(count*8 + 6, points[i+1][j+1]);
                    quadArray.setCoordinate(count*8 + 7, points[i][j+1]);

                    //set normal
                    final float[] normal = VectorMath.triangleNormal(points[i][j], points[i][j+1], points[i+1][j+1] );

                    // One normal per quad, from the triangle of its first three front corners.
                    quadArray.setNormal(count*8 + 0, normal);
                    quadArray.setNormal(count*8 + 1, normal);
                    quadArray.setNormal(count*8 + 2, normal);
                    quadArray.setNormal(count*8 + 3, normal);

                    final float[] normal2 = new float[]{ - normal[0], - normal[1], - normal[2] };

                    quadArray.setNormal(count*8 + 4, normal2);
                    quadArray.setNormal(count*8 + 5, normal2);
                    quadArray.setNormal(count*8 + 6, normal2);
                    quadArray.setNormal(count*8 + 7, normal2);

                    //set color
                    quadArray.setColor(count*8 + 0, color);
                    quadArray.setColor(count*8 + 1, color);
                    quadArray.setColor(count*8 + 2, color);
                    quadArray.setColor(count*8 + 3, color);

                    quadArray.setColor(count*8 + 4, color);
                    quadArray.setColor(count*8 + 5, color);
                    quadArray.setColor(count*8 + 6, color);
                    quadArray.setColor(count*8 + 7, color);

                    count++;
                }
            }

            // All quads share one Shape3D whose appearance depends on p_face.
            grp.addChild( new Shape3D(quadArray, AcadColors.getAppearance(p_face)) );
        }

        return grp;
    }

    /**
     * The copy is a SurfaceMesh built from the current points, not a TextEntity, with a copy of
     * the transform.
     */
    public Entity copy()
    {
        SurfaceMesh surf = new SurfaceMesh(drawing);
        surf.setLayer(this.layer);
        surf.setLineType(this.lineType);
        surf.setThickness(this.thickness);
        surf.setScale(this.scale);
        surf.setColorIndex( this.colorIndex );
        surf.setElevationFixed( this.elevationFixed );
        surf.setInvisible( this.invisible );
        surf.setGrid( this.points );
        surf.setTransform(transform);
        return surf;
    }

    public byte getType()
    {
        // Slot 12 is where EntitySection counts text entities, since it indexes entityCount by
        // getType.
        return (byte) 12;
    }

    /**
     * Points 0 and 1 are disabled. EntitySection.visit therefore skips the BYBLOCK linetype reset
     * and updateTransform for text, while BlockCollector still applies the block elevation
     * (point 2).
     */
    public boolean isPointEnabled(byte point)
    {
        switch(point)
        {
            case 0: return false;
            case 1: return false;
        }

        return true;
    }

    private float[] insertionPoint, xAxisDirection;
    private float height, rotation;
    private byte attachmentPoint;
    private String text, pendingText, textStyleName;

    private float[][][] points;
}
