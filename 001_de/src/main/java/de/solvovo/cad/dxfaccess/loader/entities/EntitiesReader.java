/*
 * Drives the loading of the ENTITIES section. It reads pairs from the shared DxfReader, and each
 * code 0 entity name selects one reader, which consumes that entity's pairs and returns an object
 * for the EntitySection. This loop and the readers share the reader position, so each reader has
 * to stop before the next code 0 pair for this loop to see the following entity name. INSERT goes
 * through addInsert and a loader that gets no model. The other supported names go through visit.
 */
package de.solvovo.cad.dxfaccess.loader.entities;

import de.solvovo.cad.dxfaccess.loader.DxfReader;
import de.solvovo.cad.dxfaccess.model.DxfModel;
import de.solvovo.cad.dxfaccess.collect.EntitySection;
import de.solvovo.cad.dxfaccess.entities.Circle;
import de.solvovo.cad.dxfaccess.entities.ConstructionLine;
import de.solvovo.cad.dxfaccess.entities.Face;
import de.solvovo.cad.dxfaccess.entities.Insert;
import de.solvovo.cad.dxfaccess.entities.PointOrLine;
import de.solvovo.cad.dxfaccess.entities.Polyline;
import de.solvovo.cad.dxfaccess.entities.SurfaceMesh;
import de.solvovo.cad.dxfaccess.entities.ThickLine;

/**
 * Loads ENTITIES section data
 */
public class EntitiesReader {

    /**
     * Reads the ENTITIES section, dispatching on each code 0 entity name until ENDSEC. Names are
     * matched exactly, so case must agree. Each entity reader consumes its own codes up to its
     * isNextGroupZero() check, and non-zero codes reaching this loop are skipped. Any exception
     * returns null and drops the collected entities.
     */
    public static EntitySection readEntities(DxfModel allData, DxfReader ldr) {
        // The section is created once, before the loop, so every entity read in this call is
        // attached to the same section and model.
        EntitySection es = new EntitySection(allData);
        boolean isRead = true;
        try {
            // Only ENDSEC clears isRead, and the loop does not check isNextGroupZero().
            while (isRead) {
                // Code and value are always read as a pair, which keeps the stream aligned on
                // group codes.
                short cd = ldr.readGroupCode();
                String val = ldr.readValue();
                switch (cd) {
                    case 0: {
                        // The ENDSEC pair has already been consumed when the loop ends, so the
                        // caller continues after it.
                        if (val.equals("ENDSEC")) {
                            isRead = false;
                        }
                        else if (val.equals("3DFACE")) {
                            // The returned Face is null if one of its values failed to parse, and
                            // it is passed to visit as it is.
                            Face f = FaceReader.readFace3d(allData, ldr);
                            es.visit(f);
                        }
                        else if (val.equals("ELLIPSE")) {
                            // ELLIPSE is the only name handled by the generic
                            // EntityReader.parseEntity instead of a dedicated reader.
                            es.visit(EntityReader.parseEntity(allData, ldr));
                        }
                        else if (val.equals("DIMENSION")) {
                            // A dimension is read as an Insert but added with visit, not with
                            // addInsert as INSERT is below.
                            Insert ir = DimensionReader.readDimension(allData, ldr);
                            es.visit(ir);
                        }
                        else if (val.equals("INSERT")) {
                            // INSERT is the only branch that uses addInsert, and its loader
                            // receives only the reader, not allData.
                            es.addInsert(InsertLoader.readInsert(ldr));
                        }
                        else if (val.equals("LINE")) {
                            ThickLine l = LineReader.readLine(allData, ldr);
                            es.visit(l);
                        }
                        else if (val.equals("XLINE")) {
                            ConstructionLine cl = XLineReader.readXLine(allData, ldr);
                            es.visit(cl);
                        }
                        else if (val.equals("TEXT")) {
                            // TEXT is loaded into a SurfaceMesh by TextReader.
                            SurfaceMesh t = TextReader.readText(allData, ldr);
                            es.visit(t);
                        }
                        else if (val.equals("MTEXT")) {
                            es.visit(MTextLoader.readMText(allData, ldr));
                        }
                        else if (val.equals("POLYLINE")) {
                            es.visit(PolylineLoader.readPolyline(allData, ldr));
                        }
                        else if (val.equals("LWPOLYLINE")) {
                            // LWPOLYLINE yields a Polyline from its own reader, while POLYLINE
                            // uses PolylineLoader.
                            Polyline lwpl = LwPolylineReader.readLwPolyline(allData, ldr);
                            es.visit(lwpl);
                        }
                        else if (val.equals("CIRCLE")) {
                            Circle c = CircleReader.readCircle(allData, ldr);
                            es.visit(c);
                        }
                        else if (val.equals("POINT")) {
                            PointOrLine p = PointReader.readPoint(allData, ldr);
                            es.visit(p);
                        }
                        else if (val.equals("ARC")) {
                            es.visit(ArcLoader.readArc(allData, ldr));
                        }
                        else if (val.equals("SOLID")) {
                            es.visit(SolidLoader.readSolid(allData, ldr));
                        }
                        else if (val.equals("TRACE")) {
                            es.visit(TraceLoader.readTrace(allData, ldr));
                        }
                        // record the entity type as unsupported
                        else {
                            // Each unsupported name is passed to addUnsupported every time it
                            // occurs; its pairs are passed over by this loop.
                            allData.addUnsupported(val);
                        }
                        // After an entity branch, the next readGroupCode here continues from where
                        // that reader's isNextGroupZero() check stopped.
                        break;
                    }
                    // Skipping these pairs keeps the loop moving until the next code 0 name turns
                    // up.
                    default:
                        break;
                }
            }
            return es;
        } catch (Exception e) {
            // Exceptions from readGroupCode, readValue or a called reader land here, and the stack
            // trace is printed.
            e.printStackTrace();
            return null;
        }
    }

}
