/*
 * Holds one or more lists of ContextEntry objects and offers indexed access, a per-table sum of
 * occurrence counts and a check for any nonzero symbol. parse reads a header and the entries
 * through a big-endian BitReader that starts at the buffer's current byte position. Each entry
 * gets a start offset equal to the sum of the occurrence counts before it. The bit position is
 * then padded to a byte boundary and the buffer is advanced to match. The header layout depends on
 * state.getVersion(), and in the two-table layout the second table takes its associated values
 * from the first by symbol.
 */
package de.solvovo.cad.dex.cadimport.jt.codec;

import de.solvovo.cad.dex.cadimport.jt.BufferSkipper;
import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.BitReader;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Container for a list of {@link ContextEntry} entries.
 * 
 */
public class ProbabilityContextTable 
{
    /**
     * List of {@link ContextEntry}
     * 
     */
    private ArrayList tables[];

    /**
     * Constructor.
     * 
     * @param tables
     * The lists of {@link ContextEntry} entries.
     */
    public ProbabilityContextTable(ArrayList tables[])
    {
        // The array is kept as given, not copied, so later changes made through the caller's
        // reference show up here.
        this.tables = tables;
    }

    public int tableCount()
    {
        return tables.length;
    }
    
    public int entryCount(int table)
    {
        // An out-of-range table index throws ArrayIndexOutOfBoundsException before any list is
        // reached.
        return tables[table].size();
    }
    
    public ArrayList getTable(int table) 
    {
        return tables[table];
    }

    /**
     * Returns an entry of the list.
     * 
     * @param index
     * Index of the entry.
     * 
     * @return 
     * The entry at the given index.
     * 
     * @throws IndexOutOfBoundsException
     * Thrown if an illegal index was used.
     * 
     */
    public ContextEntry getEntry(int table, int index)
    {
        return (ContextEntry)tables[table].get(index);
    }

    /**
     * Returns the sum of the occurrence counts of all {@link ContextEntry}
     * entries within the given table.
     * 
     * @return 
     * int value
     * 
     */
    public int totalSize(int table)
    {
        // Sums the counts in list order, so counts 3, 5 and 2 give 10, which matches the start
        // offset of the last entry plus its own count within a single table.
        int totalSize = 0;
        for (int i=0;i<tables[table].size();i++){
                    
            totalSize += ((ContextEntry)tables[table].get(i)).getOccurrenceCount();
        }
        return totalSize;
    }

    public boolean hasNonZeroValue()
    {
        for (int t=0;t<tables.length;t++){
            for (int i=0;i<tables[t].size();i++){
                // Only symbols are checked, not associated values, so a table with no entries, or
                // no tables at all, yields false.
                if (((ContextEntry)tables[t].get(i)).getSymbol() != 0)
                        return true;
            }         
        }
        return false;
    }
    
    /**
     * {@inheritDoc }
     * 
     */
    @Override
    public String toString()
    {
        // One labelled block per entry, table by table, in list order.
        StringBuffer sb = new StringBuffer();
        for (int t=0;t<tables.length;t++){
            for (int i=0;i<tables[t].size();i++){
                sb.append("   Int32ProbabilityContextTableEntries["+t+"]["+i+"]:\n")
                  .append(tables[t].get(i)).append("\n");            
            }         
        }
        return sb.toString();
    }
    
    /**
     * Parses the next {@link ProbabilityContextTable} from the buffer.
     * 
     * @param state
     * The reader state holding the data source.
     * 
     * @return 
     * The {@link ProbabilityContextTable} just parsed from the buffer.
     * 
     */
    public static ProbabilityContextTable parse(ReaderState state)
    {
        ByteBuffer buffer = state.getBuffer();
        // The file version picks one of three layouts: below 9, one or two tables with their own widths;
        // below 10, one table with a 16-bit count; otherwise one table with a 7-bit weight width.
        if (state.getVersion() < 9.0)
        {
            HashMap m = new HashMap();
            int tableCount = BinaryReader.readInt(buffer);

            // Any count other than 1 or 2 is rejected before the bit reader is created, so the
            // array below never has more than two lists.
            if(tableCount != 1 && tableCount != 2)
            {
                throw new IllegalArgumentException(
                    "Found invalid table count: " + tableCount);
            }
            
            int u2;
            int u1;
            int r;
            int u0;
            int o0 = -1;
            
            // StartOffset
            int so = 0;

            BitReader bb = new BitReader(buffer);
            // The bit reader counts bits from the start of the buffer, so byte position 12 becomes
            // bit 96, just past the table count that BinaryReader has read.
            bb.setBitPosition(buffer.position() << 3);
            bb.setByteOrder(ByteOrder.BIG_ENDIAN);
            
            ArrayList tables[] = new ArrayList[tableCount];
            
            for(int j = 0; j < tableCount; j++)
            {
                tables[j] = new ArrayList();
                
                // The 32-bit count is widened without sign, so an all-ones field becomes
                // 4294967295 instead of -1 and then fails the bound check below.
                long u5 = BinaryReader.toUnsignedLong(bb.readUnsigned(32));

                // A count larger than the number of bits left in the buffer is rejected before any
                // entry is parsed, which keeps the entry loop bounded by the buffer size.
                long remainingBits = ((long) buffer.limit() << 3) - bb.getBitPosition();
                if(u5 > remainingBits)
                {
                    throw new IllegalArgumentException(
                        "Found invalid entry count: " + u5);
                }
                
                // The first table reads four 6-bit widths and a 32-bit value. The second table
                // reads three widths, sets r to 0 and reuses o0 from the first table, because the
                // first table is always parsed first.
                if(j == 0)
                {
                    u2 = bb.readUnsigned(6);
                    u1 = bb.readUnsigned(6);
                    r  = bb.readUnsigned(6);
                    u0 = bb.readUnsigned(6);           
                    o0 = bb.readUnsigned(32);
                }
                else
                {
                    u2 = bb.readUnsigned(6);
                    u1 = bb.readUnsigned(6);
                    r = 0;
                    u0 = bb.readUnsigned(6);                
                }

                // so is declared outside the table loop, so offsets in the second table continue
                // from the total of the first table.
                for(int i = 0; i < u5; i++)
                {
                    ContextEntry contextEntry = ContextEntry.parse(bb, u2, u1, r, u0, o0,state);
                    contextEntry.setStartOffset(so);
                    so += contextEntry.getOccurrenceCount();

                    if(j == 0)
                    {
                        // If a symbol repeats, the later entry's associated value replaces the
                        // earlier one.
                        m.put(contextEntry.getSymbol(), contextEntry.getAssociatedValue());
                    }
                    else
                    {
                        // A symbol that does not appear in the first table makes m.get return
                        // null, and unboxing that null throws NullPointerException.
                        contextEntry.setAssociatedValue(
                            ((Long) m.get(contextEntry.getSymbol())).longValue());
                    }

                    tables[j].add(contextEntry);
                }
            }
            
            int bitStreamPos = (int) bb.getBitPosition();
            // Pads to the next byte boundary, so bit position 101 has remainder 5, 3 bits are
            // skipped and the reader reaches bit 104.
            int bitsUntilEnd = bitStreamPos % 8;
            if(bitsUntilEnd > 0)
            {
                bb.readUnsigned(8 - bitsUntilEnd);
            }

            // The padded bit position divided by 8 minus the buffer position gives the bytes the
            // bits consumed. With the reader at bit 104 and the buffer at 12, that is 1 byte;
            // checkSkip runs before the buffer is moved.
            int skipCount = (int) ((bb.getBitPosition() >> 3) - buffer.position());                         
            BufferSkipper.checkSkip(skipCount, buffer);
            buffer.position(buffer.position() + skipCount);

            return new ProbabilityContextTable(tables);                        
        }
        else if (state.getVersion() < 10.0)
        {         
            BitReader bb = new BitReader(buffer);
            bb.setBitPosition(buffer.position() << 3);
            bb.setByteOrder(ByteOrder.BIG_ENDIAN);
            
            // This layout has a 16-bit entry count, three 6-bit widths and a 32-bit value, and
            // passes -1 for the fourth width. The count has no bound check against the remaining
            // buffer.
            int count2 = bb.readUnsigned(16);
            int u2 = bb.readUnsigned(6);
            int u1 = bb.readUnsigned(6);
            int r = bb.readUnsigned(6);
            int o0 = bb.readUnsigned(32);
            
            // StartOffset
            int so = 0;
            
            ArrayList tables[] = new ArrayList[1];
            for(int j = 0; j < tables.length; j++)
            {
                tables[j] = new ArrayList();

                for(int i = 0; i < count2; i++)
                {
                    ContextEntry contextEntry = ContextEntry.parse(bb, u2, u1, r, -1, o0,state);
                    contextEntry.setStartOffset(so);
                    so += contextEntry.getOccurrenceCount();

                    tables[j].add(contextEntry);
                }
            }

            // Skip to the next byte boundary
            int bitStreamPos = (int) bb.getBitPosition();
            int bitsUntilEnd = bitStreamPos % 8;
            if(bitsUntilEnd > 0)
            {
                bb.readUnsigned(8 - bitsUntilEnd);
            }

            int skipCount = (int) ((bb.getBitPosition() >> 3) - buffer.position());                         
            BufferSkipper.checkSkip(skipCount, buffer);
            buffer.position(buffer.position() + skipCount);

            return new ProbabilityContextTable(tables);
        }
        else
        {
            BitReader bitReader = new BitReader(buffer);
            bitReader.setBitPosition(buffer.position() << 3);
            bitReader.setByteOrder(ByteOrder.BIG_ENDIAN);

            // The 10-and-later layout reads a 16-bit count, a 6-bit and a 7-bit width, and a
            // 32-bit value.
            int localRealScaledTableLogicalElementCount = bitReader.readUnsigned(16);
            int trueRealScaleSymbolLength = bitReader.readUnsigned(6);
            int trueRealScaleWeightLength = bitReader.readUnsigned(7);
            // The mask keeps the 32-bit field unsigned, so a read of -1 becomes 4294967295.
            long trueRealScaleJumpBits = (long) bitReader.readUnsigned(32) & 0xFFFFFFFFL;

            // StartOffset
            int so = 0;

            ArrayList tables[] = new ArrayList[1];
            for(int j = 0; j < tables.length; j++)
            {
                tables[j] = new ArrayList();

                for(int i = 0; i < localRealScaledTableLogicalElementCount;
                    i++)
                {
                    // The constant 1 fills the first width slot, and the two read widths fill the
                    // next two slots.
                    ContextEntry contextEntry = ContextEntry.parse(bitReader, 1,
                        trueRealScaleSymbolLength, trueRealScaleWeightLength, -1,
                        trueRealScaleJumpBits, state);
                    contextEntry.setStartOffset(so);
                    so += contextEntry.getOccurrenceCount();

                    tables[j].add(contextEntry);
                }
            }

            // Same byte-boundary padding and buffer advance as in the other two layouts.
            int bitsUntilEnd = (int)(bitReader.getBitPosition()) % 8;
            if(bitsUntilEnd > 0)
            {
                bitReader.readUnsigned(8 - bitsUntilEnd);
            }

            // Skip to the next byte boundary
            int skipCount = (int) ((bitReader.getBitPosition() >> 3) - buffer.position());                         
            BufferSkipper.checkSkip(skipCount, buffer);
            buffer.position(buffer.position() + skipCount);

            return new ProbabilityContextTable(tables);
        }
    }
}
