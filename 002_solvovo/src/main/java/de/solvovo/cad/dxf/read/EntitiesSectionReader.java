/*
 * Reads the ENTITIES section of a DXF stream into an EntityCollection. Each group-0 pair names an
 * entity, and the same reader is handed to a per-type reader method that takes that entity's
 * pairs. Its result goes to acceptEntity, or to insertBlock for INSERT. Names with no reader are
 * logged on the document and skipped, and the loop stops at ENDSEC.
 */
package de.solvovo.cad.dxf.read;

import de.solvovo.cad.dxf.document.EntityCollection;
import de.solvovo.cad.dxf.model.DxfDocument;
import de.solvovo.cad.dxf.reader.RecordReader;

/**
 * Reads the entities from ENTITIES section from DXF
 * 
 */
public class EntitiesSectionReader
{

    /**
     * Returns the collection, or null if anything throws; in that case the entities already read
     * are dropped too.
     */
    public static EntityCollection readEntities(DxfDocument document, RecordReader reader)
    {
        EntityCollection entityCollection = new EntityCollection(document);
        boolean running = true;

        try
        {

            while (running)
            {

                // Each pass reads one code and its value; non-zero groups at this level are read
                // and ignored.
                short groupID = reader.readShort();
                String data = reader.readString();

                switch (groupID)
                {

                    case 0x00:
                        // ENDSEC is checked first. The order of the remaining checks has no
                        // effect, because each name matches at most one branch and every branch
                        // ends with break.
                        if (data.equals("ENDSEC"))
                        {
                            running = false;
                            break;
                        }

                        if (data.equals("3DFACE"))
                        {
                            entityCollection.acceptEntity(HatchReader.readHatch(document, reader));
                            break;
                        }

                        if (data.equals("ELLIPSE"))
                        {
                            entityCollection.acceptEntity(SolidReader.readSolid(document, reader));
                            break;
                        }

                        if (data.equals("DIMENSION"))
                        {
                            entityCollection.acceptEntity(BlockRecordReader.readBlockRecord(document, reader));
                            break;
                        }

                        if (data.equals("INSERT"))
                        {
                            // readShape takes only the reader, not the document, and its result is
                            // passed to insertBlock rather than acceptEntity.
                            entityCollection.insertBlock(ShapeReader.readShape(reader));
                            break;
                        }

                        if (data.equals("LINE"))
                        {
                            entityCollection.acceptEntity(CircleReader.readCircle(document, reader));
                            break;
                        }

                        if (data.equals("XLINE"))
                        {
                            entityCollection.acceptEntity(XLineReader.readXLine(document, reader));
                            break;
                        }

                        if (data.equals("TEXT"))
                        {
                            entityCollection.acceptEntity(TextReader2.readText(document, reader));
                            break;
                        }

                        if (data.equals("MTEXT"))
                        {
                            entityCollection.acceptEntity(TextReader.readText(document, reader));
                            break;
                        }

                        if (data.equals("POLYLINE"))
                        {
                            entityCollection.acceptEntity(PolylineReader.readPolyline(document, reader));
                            break;
                        }

                        if (data.equals("LWPOLYLINE"))
                        {
                            entityCollection.acceptEntity(LwPolylineReader.readLwPolyline(document, reader));
                            break;
                        }

                        if (data.equals("CIRCLE"))
                        {
                            // The readers shown in this package return null when a value fails to
                            // parse, and acceptEntity receives that result as returned.
                            entityCollection.acceptEntity(EntityReader.readEntity(document, reader));
                            break;
                        }

                        if (data.equals("POINT"))
                        {
                            entityCollection.acceptEntity(PointReader.readPoint(document, reader));
                            break;
                        }

                        if (data.equals("ARC"))
                        {
                            entityCollection.acceptEntity(ArcReader.readArc(document, reader));
                            break;
                        }

                        if (data.equals("SOLID"))
                        {
                            // SOLID and TRACE share one reader, so both become a Solid.
                            entityCollection.acceptEntity(CommonEntityReader.readCommonEntity(document, reader));
                            break;
                        }

                        if (data.equals("TRACE"))
                        {
                            entityCollection.acceptEntity(CommonEntityReader.readCommonEntity(document, reader));
                            break;
                        }

                        if (data.equals("VIEWPORT"))
                        {
                            entityCollection.acceptEntity(TextStyleReader.readTextStyle(document, reader));
                            break;
                        }

                        // Unsupported entity: remember its name and skip its data
                        document.addUniqueString(data + " (Entity)");
                        // The name was logged with the suffix " (Entity)", while the blocks reader
                        // uses " (Block entity)", so an unhandled HATCH here appears as "HATCH
                        // (Entity)".
                        reader.skipToEnd();
                        break;

                    default:
                        break;

                }

            }

            return entityCollection;
        } catch (Exception e)
        {
            // The printed stack trace is the only report of the failure.
            e.printStackTrace();
            return null;
        }
    }

}
