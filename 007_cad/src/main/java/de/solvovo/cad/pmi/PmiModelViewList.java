package de.solvovo.cad.pmi;

import de.solvovo.cad.pmi2.ViewSettings;
import de.solvovo.cad.reader.BinaryReader;
import de.solvovo.cad.reader.ReaderState;

import java.nio.ByteBuffer;

/**
 * Container for multiple PMI model view objects
 *
 */
public class PmiModelViewList {

    /**
     * Model view settings
     */
    private ViewSettings[] views;


    /**
     * Creates a new PMI model view container
     *
     * @param views             Model view settings
     */
    public PmiModelViewList( ViewSettings[] views ) {
        this.views = views;
    }


    /**
     * Returns the model view settings
     *
     * @return Model view settings
     */
    public ViewSettings[] getViews() {
        return this.views;
    }


    /**
     * Returns a human readable form
     *
     * @return Human readable form of object
     */
    @Override
    public String toString() {
        // An empty list prints a placeholder line.
        if( this.views.length == 0 ) { return "      <No PMIModelView available>"; }

        StringBuffer sb = new StringBuffer();
        for( int loc = 0; loc < this.views.length; loc++ ) {
            sb.append( "   PMIModelView[" ).append( loc ).append( "]:\n" ).append( this.views[loc] ).append( "\n" );
        }
        return sb.toString();
    }


    /**
     * Reads a model view List
     *
     * @param state             Current reader state
     * @return PMI model view list
     */
    public static PmiModelViewList read(
            ReaderState state
    ) {
        ByteBuffer buffer = state.getBuffer();

        // The count is validated before allocation. Each view's fields follow in a fixed stream
        // order, so the reads below must keep this sequence.
        ViewSettings[] views = new ViewSettings[ readCount( buffer ) ];
        for( int loc = 0; loc < views.length; loc++ ) {
            // Eye position uses readFloatBlock while the three directions use readVector; swapping
            // readers would misalign every later field.
            float[] eyePosition         = BinaryReader.readFloatBlock( buffer );
            float   viewportDiameter    = BinaryReader.readFloat(buffer);
            float[] eyeDirection        = BinaryReader.readVector(buffer);
            float[] targetPoint         = BinaryReader.readVector(buffer);
            float[] upDirection         = BinaryReader.readVector(buffer);
            float   viewportAngle       = BinaryReader.readFloat(buffer);
            float   headlightIntensity  = BinaryReader.readFloat(buffer);
            int     viewCamera          = BinaryReader.readInt( buffer );
            int     activateFlag        = BinaryReader.readInt( buffer );
            // Any value other than 0 or 1 aborts the whole list; no partially read list is
            // returned.
            if( activateFlag != 0 && activateFlag != 1 ) {
                throw new IllegalArgumentException( "Found invalid active flag: " + activateFlag );
            }
            int     nameIndex           = BinaryReader.readInt( buffer );
            int     annotationElements  = BinaryReader.readInt( buffer );

            views[loc] = new ViewSettings(
                    eyePosition, viewportDiameter, eyeDirection, targetPoint,
                    upDirection, viewportAngle, headlightIntensity, viewCamera, activateFlag,
                    nameIndex, annotationElements
            );
        }
        return new PmiModelViewList( views );
    }


    /**
     * Reads an element count and checks it against the remaining data
     *
     * @param buffer            Data buffer
     * @return Element count
     */
    private static int readCount( ByteBuffer buffer ) {
        // The count is consumed before it is validated, so a failure leaves the position past it.
        int count = BinaryReader.readInt( buffer );
        // Bounds the count by the remaining bytes; with 8 bytes left, 9 is rejected and 0 gives no
        // views.
        if( count < 0 || count > buffer.remaining() ) {
            throw new IllegalArgumentException( "Found invalid element count: " + count );
        }
        return count;
    }

}
