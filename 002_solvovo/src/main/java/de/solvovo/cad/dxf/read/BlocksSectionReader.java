/*
 * Reads the BLOCKS section of a DXF stream pair by pair, each pair being a short group code
 * followed by a string value, and builds a BlockManager from it. A group-0 BLOCK makes the manager
 * start a new current block, and the group 2, 10, 20 and 30 pairs that follow name it and set its
 * three group doubles. Each entity name inside a block hands the same reader to a per-type reader
 * method, and that method's result goes to the manager. The loop ends at ENDSEC, where the manager
 * expands inserts, and the manager is returned even if reading fails part way.
 */
package de.solvovo.cad.dxf.read;

import de.solvovo.cad.dxf.document.BlockManager;
import de.solvovo.cad.dxf.model.DxfDocument;
import de.solvovo.cad.dxf.reader.RecordReader;

/**
 * Parses the blocks from DXF file
 * 
 */
public class BlocksSectionReader
{

    /**
     * Returns the manager built so far. If the reader or a parse throws, the stack trace is
     * printed and the partly filled manager is still returned rather than null.
     */
    public static BlockManager readBlocks(DxfDocument document, RecordReader reader)
    {
        BlockManager manager = new BlockManager(document);

        boolean running = true;
        // True between a BLOCK and the next ENDBLK; only then do group 2, 10, 20 and 30 pairs
        // change the manager.
        boolean readingBlock = false;

        try
        {
            while (running)
            {

                // Each pass reads one whole pair, code first and then value. The loop stops only
                // when running is cleared at ENDSEC or when an exception leaves it.
                short groupID = reader.readShort();
                String data = reader.readString();

                switch (groupID)
                {

                    // Group 0 names the next item. The readers called below keep reading pairs
                    // until isEndNext reports true, so only the pairs they leave reach the other
                    // cases of this switch. The readers shown in this package return null on a
                    // parse failure, and that result is handed to acceptEntity as returned.
                    case 0x00:
                        if (data.equals("CIRCLE"))
                        {
                            manager.acceptEntity(EntityReader.readEntity(document, reader));
                            break;
                        }

                        if (data.equals("ELLIPSE"))
                        {
                            manager.acceptEntity(SolidReader.readSolid(document, reader));
                            break;
                        }

                        if (data.equals("DIMENSION"))
                        {
                            manager.acceptEntity(BlockRecordReader.readBlockRecord(document, reader));
                            break;
                        }

                        if (data.equals("ARC"))
                        {
                            manager.acceptEntity(ArcReader.readArc(document, reader));
                            break;
                        }

                        if (data.equals("LINE"))
                        {
                            manager.acceptEntity(CircleReader.readCircle(document, reader));
                            break;
                        }

                        if (data.equals("XLINE"))
                        {
                            manager.acceptEntity(XLineReader.readXLine(document, reader));
                            break;
                        }

                        if (data.equals("3DFACE"))
                        {
                            manager.acceptEntity(HatchReader.readHatch(document, reader));
                            break;
                        }

                        // TRACE and SOLID share one reader, so both reach the manager as a Solid.
                        if (data.equals("TRACE"))
                        {
                            manager.acceptEntity(CommonEntityReader.readCommonEntity(document, reader));
                            break;
                        }

                        if (data.equals("SOLID"))
                        {
                            manager.acceptEntity(CommonEntityReader.readCommonEntity(document, reader));
                            break;
                        }

                        if (data.equals("TEXT"))
                        {
                            manager.acceptEntity(TextReader2.readText(document, reader));
                            break;
                        }

                        if (data.equals("MTEXT"))
                        {
                            manager.acceptEntity(TextReader.readText(document, reader));
                            break;
                        }

                        if (data.equals("POLYLINE"))
                        {
                            manager.acceptEntity(PolylineReader.readPolyline(document, reader));
                            break;
                        }

                        if (data.equals("LWPOLYLINE"))
                        {
                            manager.acceptEntity(LwPolylineReader.readLwPolyline(document, reader));
                            break;
                        }

                        if (data.equals("POINT"))
                        {
                            manager.acceptEntity(PointReader.readPoint(document, reader));
                            break;
                        }

                        // An INSERT inside a block is kept as that block's reference and expanded
                        // by expandInserts; the ENTITIES section uses insertBlock.
                        if (data.equals("INSERT"))
                        {
                            manager.addLayer(ShapeReader.readShape(reader));
                            break;
                        }

                        if (data.equals("ENDSEC"))
                        {
                            running = false;
                            // expandInserts runs only here, after every block of the section has
                            // been read, so it sees the complete set of blocks rather than only
                            // those read so far.
                            manager.expandInserts();
                            break;
                        }

                        if (data.equals("BLOCK"))
                        {
                            readingBlock = true;
                            // The block is created before its name is known; the group 2 pair that
                            // follows renames whichever block is current.
                            manager.createNewBlock();
                            break;
                        }

                        if (data.equals("ENDBLK"))
                        {
                            readingBlock = false;
                            break;
                        }

                        // The name is logged with the suffix " (Block entity)", so an unhandled
                        // HATCH here appears as "HATCH (Block entity)" and can be told apart from
                        // the entity section's " (Entity)" entries.
                        document.addUniqueString(data + " (Block entity)");
                        reader.skipToEnd();
                        break;

                    // Groups 10, 20 and 30 go to slots 0, 1 and 2 of setGroupDouble as raw
                    // strings; outside a block they are ignored.
                    case 10:
                        if (readingBlock)
                            manager.setGroupDouble(0, data);
                        break;

                    case 20:
                        if (readingBlock)
                            manager.setGroupDouble(1, data);
                        break;

                    case 30:
                        if (readingBlock)
                            manager.setGroupDouble(2, data);
                        break;

                    case 2:
                        if (readingBlock)
                        {
                            // Model and paper space blocks are dropped
                            if (data.equals("*MODEL_SPACE") || data.equals("*PAPER_SPACE"))
                            {
                                // readingBlock is not cleared here; it stays true until the next
                                // ENDBLK.
                                manager.removeCurrentBlock();
                                reader.skipToEnd();
                                break;
                            }

                            manager.renameBlock(data);
                        }
                        break;

                    default:
                        break;

                }

            }

        } catch (Exception e)
        {
            // The printed trace is the only report, and the caller cannot tell a full read from a
            // partial one.
            e.printStackTrace();
        }

        return manager;
    }

}
