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
 * An integer sequence decoder.
 * 
 */
public class IntegerSequenceDecoder
{
    // 
    // Codecs
    //

    private static final int CODEC_FIXED =1;
    
    private static final int CODEC_HUFFMAN =3;
    
    private static final int CODEC_DELTA =4;
    
    private static final int CODEC_MOVE_TO_FRONT =5;    

    //
    // Static methods
    //
    
    /**
     * Decodes and returns a sequence of numeric symbols.
     * @param state The reader state to use for reading.
     * @return The decoded symbols.
     * @throws ImportException If there's an exception reading the values.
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
        if( codec != 0 &&
            codec != CODEC_FIXED && 
            codec != CODEC_HUFFMAN && 
            codec != CODEC_DELTA && 
            codec != CODEC_MOVE_TO_FRONT)
            throw new IllegalArgumentException( "Found invalid codec type: "+codec);
        
        List symbols =new ArrayList();
        
        if( codec == CODEC_DELTA)
        {
            // Read chop value
            int chop =BinaryReader.readUnsignedShort( buffer);
            if( chop <= 0 || chop >= 32)
                throw new IllegalArgumentException( "Found invalid chop bit value: "+chop);
                
            // Read min value
            int minVal =BinaryReader.readInt( buffer);
            
            // Read shift value
            int shift= BinaryReader.readUnsignedShort( buffer);
            
            // Read symbols                    
            List highBits =decode( state);
            List lowBits =decode( state);
            
            for( int i =0;i<highBits.size();++i)
            {
               long value =(((Long)lowBits.get( i)).longValue() | (((Long)highBits.get( i)).longValue() << (shift - chop))) + minVal;
               symbols.add( Long.valueOf( value));                
            }
        } else if( codec == CODEC_MOVE_TO_FRONT)
        {
            // Decode literal symbol list
            List literalSymbols =BinaryReader.toSignedIntList( decode( state));                

            // Decode code symbol list                    
            List codeSymbols =BinaryReader.toSignedIntList( decode( state));
            
            // Iterator for code symbols
            int iterCodeSym =0;

            // Decoder lookback memory (related to Move2Front strategy)
            ArrayList dictionaryCacheEntry =new ArrayList();

            // Decoding process               
            for( int i =0;i<codeSymbols.size();++i)
            {
                int currentSymbol =(Integer)codeSymbols.get( i);
                long symbolValue =0;

                if( currentSymbol == -1)
                {
                    symbolValue =((Integer)literalSymbols.get( iterCodeSym++)).intValue();
                    dictionaryCacheEntry.add( 0, Long.valueOf( symbolValue));

                    if( dictionaryCacheEntry.size() > 16) 
                        dictionaryCacheEntry.remove( dictionaryCacheEntry.size() - 1);
                } 
                else 
                {
                    if( currentSymbol < 0)    
                        throw new IllegalArgumentException( "Invalid offset of Move-2-Front Codec!");

                    symbolValue =((Long)dictionaryCacheEntry.get( currentSymbol)).longValue();
                    
                    if( currentSymbol > 0)
                    {                                    
                        dictionaryCacheEntry.remove( currentSymbol);
                        dictionaryCacheEntry.add( 0, Long.valueOf( symbolValue));
                    }
                }

               symbols.add( Long.valueOf( symbolValue));                
            }
        }
        else
        {
            //
            // Bit-packed data codecs (raw, fixed width, Huffman)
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

                // Decode list if necessary
                if( probTable.hasNonZeroValue())
                    symbolList=BinaryReader.toSignedIntList( decode( state));
            }

            //
            // Call codec
            //
            
            int[] words =new int[ numRealBits];
            ByteBuffer.wrap( bitData).asIntBuffer().get( words);
            DecodeSource input =new DecodeSource( words, numBits, symbolCount, probTable, symbolList);

            switch( codec)
            {
                case 0 :
                    for( int i =0;i<symbolCount && i<words.length;++i)
                        symbols.add( Long.valueOf( words[ i]));
                    break;
                case CODEC_FIXED :
                    symbols =BitLengthCodec.decodeLongValues( input);
                    break;
                case CODEC_HUFFMAN :
                    symbols =ArithmeticDecoder.decodeSymbols( input, -2);
                    break;
            }
        }
        
        if( symbols.size() != symbolCount)
            throw new IllegalArgumentException( "Codec produced wrong number of symbols: "+symbols.size()+" / "+symbolCount);
        
        return symbols;
    }
    
    /**
     * Decodes and returns a sequence of predicted integer values.
     * @param state The reader state to use for reading.
     * @param predictor Which predictor to use for predicting the data values from the encoded symbols.
     * @return The predicted values.
     * @throws ImportException If there's an exception reading the values.
     */
    public static List decodeWithPredictor( ReaderState state, Predictor predictor)
    throws ImportException
    {
        List decodedValues =decode( state);
        List predictedValues =applyPredictor( decodedValues, predictor);

        return BinaryReader.toSignedIntList( predictedValues);
    }
    
    /**
     * Decodes the integer sequence that we extracted from the compressed data
     * using the prediction method passed in.
     *
     * @param state The reader state to read the data from.
     * @param predictor The predictor who knows which predictive algorithm to use.
     * @return The list of decoded symbols, as unsigned 32-bit values.
     * @throws ImportException When the stream can't be read.
     */
    public static List decodeUnsigned( ReaderState state, Predictor predictor)
    throws ImportException
    {
        List predictedValues =applyPredictor( decode( state), predictor);

        // Convert to unsigned
        for( int i =0;i<predictedValues.size();++i)
        {
            long value =((Long)predictedValues.get( i)).longValue();
            predictedValues.set( i, Long.valueOf( value & 0xFFFFFFFFL));
        }
            
        return predictedValues;
    }

    /**
     * Applies the given predictor to the list of sequence symbols passed in.
     * 
     * @param decodedValues The encoded values.
     * @param predictor The predictor to use.
     * @return The list of predicted values.
     */
    public static List applyPredictor( List decodedValues, Predictor predictor)
    {
        int size =decodedValues.size();
        
        // List for the predicted values
        List predictedValues =new ArrayList();
        
        for( int i =0;i<size;++i)
        {
            if( predictor == Predictor.PredNULL)
                predictedValues.add( decodedValues.get( i));
            else
            {
                // Normal extraction method:
                if( i < 4)                             // Never predict the first four values
                    predictedValues.add( decodedValues.get( i));            
                else
                {
                    long predictedValue =predictValue( predictedValues, i, predictor);

                    if( predictor == Predictor.PredXor1 || predictor == Predictor.PredXor2)
                        predictedValues.add( Long.valueOf( ((Number)decodedValues.get( i)).longValue() ^ predictedValue));
                    else // All other decoding modes
                        predictedValues.add( Long.valueOf( predictedValue + ((Number)decodedValues.get( i)).longValue()));
                }
            }
        }
        
        return predictedValues;
    }
    
    /**
     * @param predictedValues The values predicted so far.
     * @param i Which index to predict.
     * @param predictor The predictor to use.
     * @return New predicted value.
     */
    private static long predictValue( List predictedValues, int i, Predictor predictor)
    {
        long tm1 =((Number)predictedValues.get( i - 1)).longValue();
        long tm2 =((Number)predictedValues.get( i - 2)).longValue();
        long tm4 =((Number)predictedValues.get( i - 4)).longValue();
        
        switch( predictor)
        {
            case PredLag2       : return tm2;
            case PredStride1   : return (tm1 + (tm1 - tm2));
            case PredStride2   : return (tm2 + (tm2 - tm4));

            case PredStripIndex : 
            {
                if( ((tm2 - tm4) < 8) && ((tm2 - tm4) > -8))
                    return ((tm2 + (tm2 - tm4)));
                else
                    return ((tm2 + 2)); 
            }

            case PredRamp       : return (i);

            case PredXor2      : return (tm2);

            default : return tm1;
        }    
    }
}
