package de.solvovo.cad.pmi;

import de.solvovo.cad.geometry.codec.ReferenceFrame2D;
import de.solvovo.cad.reader.BinaryReader;
import de.solvovo.cad.reader.ReaderState;

import java.nio.ByteBuffer;

/**
 * Common base data for PMI 2D text and polyline items
 *
 */
public class PmiBaseData {
    
    /**
     * User label to identify this PMI
     */
    private int userLabel;
    
    
    /**
     * 2D reference frame
     */
    private ReferenceFrame2D refFrame;
    
    
    /**
     * Text height
     */
    private float textHeight;
    
    
    /**
     * Symbol valid flag
     */
    private int validFlag;
    
    
    /**
     * Creates the PMI 2D text base data
     * 
     * @param userLabel         User label
     * @param refFrame          2D reference frame
     * @param textHeight        Text height
     * @param validFlag         Symbol valid flag
     */
    public PmiBaseData( 
            int userLabel, ReferenceFrame2D refFrame,
            float textHeight, int validFlag
    ) {
        this.userLabel      = userLabel;
        this.refFrame       = refFrame;
        this.textHeight     = textHeight;
        this.validFlag      = validFlag;
    }
    
    
    /**
     * Returns a human readable form
     * 
     * @return Human readable form of base data
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append( "   User label         = " ).append( this.userLabel   ).append( "\n" );
        // The reference frame is optional; a missing frame prints as an empty line instead of
        // "null".
        sb.append( "   2D reference frame:\n"  ).append( (this.refFrame == null) ? "" : this.refFrame  ).append( "\n" );
        sb.append( "   Text height        = " ).append( this.textHeight  ).append( "\n" );
        sb.append( "   Symbol valid flag  = " ).append( this.validFlag   ).append( "\n" );
        return sb.toString();
    }
    
    
    /**
     * Reads the base element data common to PMI text and PMI polylines
     * 
     * @param state             Current reader state
     * @return PMI 2D text base data
     */
    public static PmiBaseData read( ReaderState state ) {        
        ByteBuffer buffer = state.getBuffer();
        
        // Field order: user label, frame flag, the optional frame, text height, then the valid
        // flag if the block size allows it.
        int userLabel = BinaryReader.readInt( buffer );
        
        ReferenceFrame2D refFrame = null;
        // A nonzero 32-bit flag announces a reference frame. On zero no frame data follows and
        // refFrame stays null.
        if( BinaryReader.readInt32( buffer ) != 0 ) {
            refFrame = ReferenceFrame2D.read( state );
        }
        
        float textHeight = BinaryReader.readFloat( buffer );

        // -1 marks a valid flag absent from the stream; the flag is only read when the block size
        // is above 4.
        int validFlag = -1;
        if( state.getBlockSize() > 4 ) {
            validFlag = BinaryReader.readInt32( buffer );
        }
        
        return new PmiBaseData( 
                userLabel,      // User label 
                refFrame,       // 2D reference frame
                textHeight,     // Text height
                validFlag       // Symbol valid flag
        );
    }
    
}
