/*
 * Holds the layer, linetype and text style tables of one DxfModel, plus a four-float plane whose
 * last slot is an offset. Layers are found by exact name through a linear search or addressed by
 * list position, and each Layer carries its visibility, colour and per-type usage counts. Lookups
 * of unknown layers or text styles fall back to defaults and report through the document's
 * messages, and only getLayerColorIndex also adds the missing layer.
 */
package de.solvovo.cad.dxfaccess.collect;

import de.solvovo.cad.dxfaccess.model.DxfModel;
import de.solvovo.cad.dxfaccess.entities.Layer;
import de.solvovo.cad.dxfaccess.entities.LineType;
import de.solvovo.cad.dxfaccess.entities.TextStyle;

import java.util.ArrayList;

public class Tables
{
    public int getLayerUsageCount(int index, byte entityType)
    {
        // index is a list position; removing a layer shifts later positions down by one.
        return ((Layer)layers.get(index)).getUsageCount(entityType);
    }

    public short getLayerColorIndex(String name)
    {
        // An unknown layer is added with colour 7 and a message, so later lookups of that name
        // find it and return 7 without a new message.
        int index = findLayerIndex(name);
        if( index != -1 )
            return ((Layer)layers.get(index)).getColorIndex();

        Layer l = new Layer();
        l.setName(name);
        l.setColorIndex((short) 7);

        addLayer(l);
        document.addMessage("Error (SectionTables)", "The layer '"+name+"' was not defined in the DXF file and was now added.");

        return l.getColorIndex();
    }

    /**
     * Matches the style name case-insensitively and returns the first hit. For an unknown name the
     * new TextStyle is not stored, so each lookup of that name reports again.
     */
    public TextStyle getTextStyle(String textStyleName)
    {
        TextStyle style = null;
        int length = textStyles.size();

        for( int i=0; i < length; i++ )
        {
            style = (TextStyle) textStyles.get(i);

            if( style.getName().toUpperCase().equals( textStyleName.toUpperCase() ) )
                return style;
        }

        document.addMessage("Error (SectionTables)", "The textstyle '"+textStyleName+"' was not defined in the DXF file and was now added.");
        return new TextStyle();
    }

    public String getLayerLineType(String name)
    {
        // An unknown layer yields CONTINUOUS and, unlike the colour lookup, is not added.
        int index = findLayerIndex(name);
        if( index == -1 )
            return "CONTINUOUS";

        return ((Layer)layers.get(index)).getLineType();
    }

    public LineType getLineType(String name)
    {
        // Exact, case-sensitive match; null when no linetype has that name.
        int length = lineTypes.size();
        LineType type = null;

        for( int i=0; i < length; i++ )
        {
            type = (LineType)lineTypes.get(i);
            if( type.getName().equals(name) )
                return type;
        }

        return null;
    }

    public int findLayerIndex(String name)
    {
        // Returns the first index with an exactly matching name, or -1.
        int length = layers.size();
        Layer l = null;
        for( int i=0; i < length; i++ )
        {
            l = (Layer)layers.get(i);
            if( l.getName().equals(name) )
                return i;
        }

        return -1;
    }

    public String getLayerName(int index)
    {
        return ((Layer)layers.get(index)).getName();
    }

    public int getLayerCount()
    {
        return layers.size();
    }

    public void addLayer(Layer layer)
    {
        layers.add(layer);
    }

    public void removeLayer(String name)
    {
        // Searches from the end and removes at most one layer, the last with that name.
        for( int i=layers.size()-1; i >= 0; i-- )
        {
            Layer l = (Layer)layers.get(i);
            if( l.getName().equals(name) )
            {
                layers.remove(l);

                break;
            }
        }
    }

    public void removeRedliningLayer()
    {
        // Removes at most one layer, the last whose name starts with "Redlining " including the
        // space.
        for( int i=layers.size()-1; i >= 0; i-- )
        {
            Layer l = (Layer)layers.get(i);
            if( l.getName().startsWith("Redlining ") )
            {
                layers.remove(l);
                break;
            }
        }
    }

    public void addLineType(LineType type)
    {
        lineTypes.add( type );
    }

    public void addTextStyle(TextStyle style)
    {
        textStyles.add( style );
    }

    public void countLayerUsage(String name, byte entityType)
    {
        Layer layer = null;
        // Unknown layer names are ignored, so no usage is counted for them.
        int LAYER_QUANTITY = layers.size();

        for(int j=0; j < LAYER_QUANTITY; j++)
        {
            layer = (Layer)layers.get(j);

            if( layer.getName().equals(name) )
            {
                layer.incrementUsage(entityType);
                break;
            }
        }
    }

    public Tables(DxfModel document)
    {
        this.document = document;

        layers    = new ArrayList();
        lineTypes = new ArrayList();
        textStyles = new ArrayList();

        //set default plane
        plane  = new float[]{0,0,1,0};
    }

    public void removeLayerAt(int index)
    {
        // Shifts the indices of all later layers down by one.
        layers.remove(index);
    }

    public boolean isLayerEnabled(int index)
    {
        return ((Layer)layers.get(index)).isVisible();
    }

    public void setLayersEnabled(int[] layer)
    {
        // Each layer becomes visible exactly when its index appears in layer and is hidden
        // otherwise; for four layers and {1, 3}, layers 1 and 3 show and 0 and 2 hide.
        // Out-of-range indices have no effect.
        boolean enabled = false;
        Layer l = null;
        for( int i=0; i < layers.size(); i++ )
        {
            enabled = false;
            l = (Layer)layers.get(i);

            for( int j=0; j < layer.length; j++ )
            {
                if( i == layer[j] )
                {
                    enabled = true;
                    break;
                }
            }

            l.setVisible( enabled );
        }
    }

    public void enableAllLayers()
    {
        for( int i=0, max=layers.size(); i < max; i++ )
            ((Layer)layers.get(i)).setVisible(true);
    }

    public void toggleLayers()
    {
        // Inverts each layer's visibility.
        Layer l = null;
        for( int i=0, max=layers.size(); i < max; i++ )
        {
            l = ((Layer)layers.get(i));
            l.setVisible( !l.isVisible() );
        }
    }

    public float[] getPlane()
    {
        // Returns the internal array, so a caller's writes change the stored plane.
        return plane;
    }

    public void setPlaneComponent(byte C, float value)
    {
        // C must be 0..3; slot 3 is the same one setPlaneOffset writes.
        plane[C] = value;
    }

    public void setPlaneOffset(float offset)
    {
        plane[3] = offset;
    }

    private DxfModel document;
    private ArrayList layers, lineTypes, textStyles;
    private float[] plane;
}
