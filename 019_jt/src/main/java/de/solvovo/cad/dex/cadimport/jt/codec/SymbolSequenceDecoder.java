package de.solvovo.cad.dex.cadimport.jt.codec;

import de.solvovo.cad.dex.cadimport.jt.arithmetic.ArithmeticDecoder;
import de.solvovo.cad.dex.cadimport.jt.bitlength.BitLengthCodec;
import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ImportException;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;
import de.solvovo.cad.u3d.predict.Predictor;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Retrieves integer symbol sequences that are stored raw, bit-packed with
 * a fixed width, Huffman coded or split by the delta codec.
 * 
 */
public class SymbolSequenceDecoder
{
    //
    // Codecs
    //
    
    private static final int CODEC_RAW =0;
    
    private static final int CODEC_FIXED =1;
    
    private static final int CODEC_HUFFMAN =3;
    
    private static final int CODEC_DELTA =4;

    //
    // Static methods
    //
    
    /**
     * Decodes the coded input into symbols and returns them.
     * @param state The reader state to use for reading.
     * @return The symbols read.
     * @throws ImportException If there's an exception reading the predicted values.
     */
    private static List decode( ReaderState state)
    throws ImportException
    {
        ByteBuffer buffer =state.getBuffer();
        
        // Read symbol count
        int symbolCount =BinaryReader.readInt( buffer);
        if( symbolCount <= 0)
            return new ArrayList();
        
        // Read in codec identifier
        int codec =BinaryReader.readUnsignedShort( buffer);
        if( codec != CODEC_RAW && codec != CODEC_FIXED && codec != CODEC_HUFFMAN && codec != CODEC_DELTA)
            throw new IllegalArgumentException( "Found invalid codec type: "+codec);

        if( codec == CODEC_DELTA)
            return readDeltaCodec( symbolCount, state);
        
        // Plain raw?
        if( codec == CODEC_RAW)
        {
            List symbols =new ArrayList();
            
            // The stored length is a byte count; every value is a 32-bit integer.
            int numBytes =BinaryReader.readInt( buffer) / 4;
            for( int i =0;i<numBytes;++i)
                symbols.add( Integer.valueOf( BinaryReader.readInt( buffer)));
            if( symbols.size() != symbolCount)
                throw new IllegalArgumentException( "Codec produced wrong number of symbols: "+symbols.size()+" / "+symbolCount);
            
            return symbols;
        }

        //
        // Plain data with Huffman or fixedbits
        //

        // Construct accordingly ordered symbols
        int numBits =BinaryReader.readInt( buffer);
        if( numBits < 0)
            throw new IllegalArgumentException( "Found invalid bit count: "+numBits);

        // Read at least (numBits/32) integers
        int numRealBits =(int)((numBits/32.0)+0.99);
        if( numRealBits > buffer.remaining() / 4)
            throw new IllegalArgumentException( "Bit count exceeds available data: "+numBits);
        byte[] bitData =new byte[ numRealBits*4];
        
        for( int i =0;i<numRealBits;i++) 
        {        
           byte[] data =BinaryReader.readBytes( buffer, 4);
           if( buffer.order() == ByteOrder.LITTLE_ENDIAN)
           {
               bitData[ i*4] =data[ 3];
               bitData[ i*4+1] =data[ 2];
               bitData[ i*4+2] =data[ 1];
               bitData[ i*4+3] =data[ 0];
           }
           else
           {
               bitData[ i*4] =data[ 0];
               bitData[ i*4+1] =data[ 1];
               bitData[ i*4+2] =data[ 2];
               bitData[ i*4+3] =data[ 3];               
           }
        }

        //
        // Probability table initialization
        //
        
        ProbabilityContextTable probTable =null;
        List symbolList =null;

        if( codec == CODEC_HUFFMAN)
        {
            probTable =ProbabilityContextTable.parse( state);

            // Decode list
            symbolList=decode( state);

            // No coded bits: the list already holds all symbols
            if( (numBits == 0) && (symbolList.size() == symbolCount))
                return symbolList;
        }

        //
        // Call codec
        //

        int[] words =new int[ numRealBits];
        ByteBuffer.wrap( bitData).asIntBuffer().get( words);
        DecodeSource input =new DecodeSource( words, numBits, symbolCount, probTable, symbolList);

        List symbols =new ArrayList();
        
        switch( codec)
        {
            case CODEC_FIXED :
                symbols =BitLengthCodec.decodeBlockValues( input);
                break;
            case CODEC_HUFFMAN :
                symbols =BinaryReader.toSignedIntList( ArithmeticDecoder.decodeSymbols( input, -2));
                break;
        }
        
        if( symbols.size() != symbolCount)
            throw new IllegalArgumentException( "Codec produced wrong number of symbols: "+symbols.size()+" / "+symbolCount);
        
        return symbols;
    }
 
    /**
     * Decodes the coded input into decoded symbols, using the
     * given method to perform the prediction.
     * @param state The reader state to use for reading.
     * @param predictor The chosen method how to decode
     * @return The decoded symbols.
     * @throws ImportException If there's an exception reading the predicted values.
     */
    public static List decodeWithPredictor( ReaderState state, Predictor predictor)
    throws ImportException
    {
        List decodedValues =decode( state);
        List predictedValues =IntegerSequenceDecoder.applyPredictor( decodedValues, predictor);
        
        return BinaryReader.toSignedIntList( predictedValues);
    }
    
    /**
     * Decodes the integer sequence that we extracted from the compressed data
     * using the prediction method passed in.
     *
     * @param state The reader state to use for reading.
     * @param predictor The predictor to use.
     * @return The decoded symbols.
     * @throws ImportException If there's an exception reading the predicted values.
     */
    public static List decodeUnsigned16( ReaderState state, Predictor predictor)
    throws ImportException
    {
        List predictedValues =IntegerSequenceDecoder.applyPredictor( decode( state), predictor);

        // Convert to unsigned 16 bit
        for( int i =0;i<predictedValues.size();++i)
        {
            int value =((Integer)predictedValues.get( i)).intValue();            
            predictedValues.set( i, Integer.valueOf( value & 0xFFFF));
        }
        
        return predictedValues;
    }

    //
    // Private static methods
    //
    
    /**
     * Reads a delta coded sequence: the high and low bits of the values are
     * stored as two separate symbol sequences and combined with a minimum value.
     * @param symbolCount How many symbols to read.
     * @param state The reader state to read from.
     * @return The decoded symbols.
     * @throws ImportException If there's an exception reading the values.
     */
    private static List readDeltaCodec( int symbolCount, ReaderState state)
    throws ImportException
    {
        ByteBuffer buffer =state.getBuffer();
        
        int chopBits =BinaryReader.readUnsignedShort( buffer);

        // No chopped bits: the values follow as a plain sequence
        if( chopBits == 0)
            return decode( state);
        
        int minVal =BinaryReader.readInt( buffer);
        int shift= BinaryReader.readUnsignedShort( buffer);
        
        // High bits first, then low bits
        List highBits =decode( state);
        List lowBits =decode( state);
        List symbols =new ArrayList();
            
        for( int i =0;i<highBits.size();++i)
        {
            int value =(((Integer)lowBits.get( i)).intValue() | (((Integer)highBits.get( i)).intValue() << (shift - chopBits))) + minVal;
            symbols.add( Integer.valueOf( value));
        }
        
        if( symbols.size() != symbolCount)
            throw new IllegalArgumentException( "Codec produced wrong number of symbols: "+symbols.size()+" / "+symbolCount);
        
        return symbols;
    }
}
