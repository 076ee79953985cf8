package de.solvovo.cad.pmi;

import de.solvovo.cad.pmi2.MeasurementPlacement;
import de.solvovo.cad.reader.BinaryReader;
import de.solvovo.cad.reader.ReaderState;

import java.nio.ByteBuffer;

/**
 * Container class for PMI measurement point objects
 *
 */
public class PmiMeasurementPointList {

    /**
     * PMI measurement point objects
     */
    private MeasurementPlacement[] points;


    /**
     * Creates a new PMI measurement point container
     *
     * @param points            PMI measurement point objects
     */
    public PmiMeasurementPointList( MeasurementPlacement[] points ) {
        this.points = points;
    }


    /**
     * Returns a human readable form
     *
     * @return Human readable form of object
     */
    @Override
    public String toString() {
        // An empty list prints a placeholder line.
        if( this.points.length == 0 ) { return "      <No PMIMeasurementPointEntity available>"; }

        StringBuffer sb = new StringBuffer();
        for( int loc = 0; loc < this.points.length; loc++ ) {
            sb.append( "   PMIMeasurementPointEntity[" ).append( loc ).append( "] = " ).append( this.points[loc] ).append( "\n" );
        }
        return sb.toString();
    }


    /**
     * Reads a measurement point list
     *
     * @param state             Current reader state
     * @return PMI measurement point list
     */
    public static PmiMeasurementPointList read(
            ReaderState state
    ) {
        ByteBuffer buffer = state.getBuffer();

        // The count is validated before the array is allocated.
        MeasurementPlacement[] points = new MeasurementPlacement[ readCount( buffer ) ];
        for( int loc = 0; loc < points.length; loc++ ) {
            // Each point starts with a full polyline element, including its own base data.
            PmiPolyline         pmiPolyline         = PmiPolyline.read( state );

            // All four direction fields stay null when the block size is below 4, so placement
            // data may be absent.
            float[]             normalDirection     = null;
            float[]             pointLocation       = null;
            float[]             coordinateDirection = null;
            float[]             measurementDirection= null;
            if( state.getBlockSize() >= 4 ) {
                // The normal uses readVector and the other three use readFloatBlock; the order and
                // the readers must match the stream.
                normalDirection         = BinaryReader.readVector( buffer );
                pointLocation           = BinaryReader.readFloatBlock( buffer );
                coordinateDirection     = BinaryReader.readFloatBlock( buffer );
                measurementDirection    = BinaryReader.readFloatBlock( buffer );
            }
            
            points[loc] = new MeasurementPlacement(
                    pmiPolyline, 
                    normalDirection, 
                    pointLocation, 
                    coordinateDirection, 
                    measurementDirection
            );
        }
        return new PmiMeasurementPointList( points );
    }


    /**
     * Reads an element count and checks it against the remaining data
     *
     * @param buffer            Data buffer
     * @return Element count
     */
    private static int readCount( ByteBuffer buffer ) {
        // The count is consumed before it is validated, so the position has moved even when the
        // check fails.
        int count = BinaryReader.readInt( buffer );
        // Rejects negative counts and counts above the remaining bytes; with 10 bytes left, 11
        // throws.
        if( count < 0 || count > buffer.remaining() ) {
            throw new IllegalArgumentException( "Found invalid element count: " + count );
        }
        return count;
    }

}
