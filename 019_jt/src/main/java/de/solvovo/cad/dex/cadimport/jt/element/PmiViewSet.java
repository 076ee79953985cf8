/*
 * Reads a counted list of PMI model views and keeps them as TessellationData objects. Each view is
 * a fixed sequence of float triples, floats and int flags, followed from file version 10.0 on by a
 * counted list of value pairs. The count width depends on the file version, and the active flag of
 * each view is validated. toString prints the views one by one with their index.
 */
package de.solvovo.cad.dex.cadimport.jt.element;

import de.solvovo.cad.dex.cadimport.jt.pmi.TessellationData;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;

import java.nio.ByteBuffer;

import static de.solvovo.cad.dex.cadimport.jt.io.BinaryReader.readFloat;
import static de.solvovo.cad.dex.cadimport.jt.io.BinaryReader.readFloatTriple;
import static de.solvovo.cad.dex.cadimport.jt.io.BinaryReader.readInt;
import static de.solvovo.cad.dex.cadimport.jt.io.BinaryReader.readUnsignedLong;

/**
 * A set of PMI model views.
 */
public class PmiViewSet
{
    /**
     * @return The PMI model views.
     */
    public TessellationData[] getViews()
    {
        // Returns the stored array itself, so changes the caller makes show up in this set.
        return views;
    }
    
    /** The PMI model views. */
    private TessellationData[] views;
    
    
    
    
    
    
    public PmiViewSet(
        final TessellationData[] viewA)
    {
        // The array is kept as passed, without copying.
        this.views = viewA;
    }
    
    
    
    
    @Override
    public String toString()
    {
        // An empty set prints a single placeholder line instead of nothing.
        if(views.length == 0)
        {
            return "      <No PMIModelView available>";
        }
        else
        {
            final StringBuffer buffer = new StringBuffer();
            
            for(int viewII=0;viewII<views.length;viewII++)
            {
                // For view 0 this appends the header "   PMIModelView[0]:", then that view's
                // string form and a newline.
                buffer
                    .append("   PMIModelView[")
                    .append(viewII)
                    .append("]:\n")
                    .append(views[viewII])
                    .append("\n");
            }
            
            
            return buffer.toString();
        }
    }
    
    
    
    
    public static PmiViewSet read(
        final ReaderState state)
    {
        final ByteBuffer buffer = state.getBuffer();
        
        
        final TessellationData[] viewA;
        final int viewCount;
        // Signed count below file version 10.0, unsigned from 10.0 on, as in the other arrays of this
        // package.
        if(state.getVersion() < 10.0d)
        {
            viewCount = readInt(buffer);
        }
        else
        {
            final long viewCountLong = readUnsignedLong(buffer);
            // A value such as 2147483648 exceeds Integer.MAX_VALUE and throws here.
            if(viewCountLong <= Integer.MAX_VALUE)
            {
                viewCount = (int)viewCountLong;
            }
            else
            {
                throw new IllegalArgumentException(
                    "Read value too large for a Java array: " + viewCountLong);
            }
        }
        // This check also catches negative counts from the signed read below version 10.0.
        if(viewCount < 0 || viewCount > buffer.remaining())
        {
            throw new IllegalArgumentException(
                "Found invalid array size: " + viewCount);
        }
        viewA = new TessellationData[viewCount];
        for(int viewII=0;viewII<viewA.length;viewII++)
        {
            // The eleven reads below follow the fixed layout of one view. Their order must match
            // the file, because nothing in the data marks where each field starts.
            final float[] boundingBoxMinA = readFloatTriple(buffer);
            final float screenSize = readFloat(buffer);
            final float[] eyesPosA = readFloatTriple(buffer);
            final float[] focusPointA = readFloatTriple(buffer);
            final float[] upVectorA = readFloatTriple(buffer);
            final float imageWidth = readFloat(buffer);
            final float imageHeight = readFloat(buffer);
            // The present flag is stored as read, without any range check.
            final int presentFlag = readInt(buffer);
            
            final int activeFlag = readInt(buffer);
            // A value such as 2 aborts reading the whole set, not just this view.
            if(activeFlag != 0 && activeFlag != 1)
            {
                throw new IllegalArgumentException(
                    "Found invalid active flag: " + activeFlag);
            }
            
            final int viewLevel = readInt(buffer);
            // The view level and the highlighting flag are likewise stored unchecked.
            final int highlightingFlag = readInt(buffer);
            
            final ValuePair[] valuePairA;
            // Value pairs exist only from file version 10.0 on; below that the field is null rather than
            // an empty array, which marks them as absent.
            if(state.getVersion() >= 10.0d)
            {
                // This count is read as a signed int even from file version 10.0 on, so a negative value
                // is caught by the check below.
                final int valuePairCount = readInt(buffer);
                if(valuePairCount < 0 || valuePairCount > buffer.remaining())
                {
                    throw new IllegalArgumentException(
                        "Found invalid array size: " + valuePairCount);
                }
                valuePairA = new ValuePair[valuePairCount];
                for(int pairII=0;pairII<valuePairA.length;pairII++)
                {
                    // Each ValuePair.read consumes two hidden values, so the next view starts
                    // after the last pair.
                    valuePairA[pairII] = ValuePair.read(state);
                }
            }
            else
            {
                valuePairA = null;
            }
            
            
            
            
            // The arguments are passed in the same order the fields were read.
            viewA[viewII] = new TessellationData(
                boundingBoxMinA,
                screenSize,
                eyesPosA,
                focusPointA,
                upVectorA,
                imageWidth,
                imageHeight,
                presentFlag,
                activeFlag,
                viewLevel,
                highlightingFlag,
                valuePairA);
        }
        
        
        
        
        return new PmiViewSet(
            viewA);
    }
}
