package de.solvovo.cad.dxfaccess.loader.entities;

import de.solvovo.cad.dxfaccess.collect.BlockCollector;
import de.solvovo.cad.dxfaccess.loader.DxfReader;
import de.solvovo.cad.dxfaccess.model.DxfModel;

public class EntitiesLoader {
    /**
     * Reads a section pair by pair until a code 0 ENDSEC and hands each known entity type to its
     * reader. On an exception the trace is printed and the collector is still returned with
     * whatever was added before the failure.
     */
    public static BlockCollector readEntities(DxfModel model, DxfReader dxfReader) {
            final BlockCollector blockCollector = new BlockCollector(model);

            // True from a BLOCK pair to the next ENDBLK. Only then are codes 2, 10, 20 and 30
            // taken as block header values.
            boolean betweenBlock = false;
            boolean process = true;
            try {
                while (process) {
                    final short grCode = dxfReader.readGroupCode();
                    final String grValue = dxfReader.readValue();

                    switch (grCode) {
                        // name of used blocks
                        case 2:
                            // The entity readers above consume their own pairs until their entity
                            // ends, so a code 2 seen here between BLOCK and ENDBLK belongs to the
                            // block header.
                            if (betweenBlock) {
                                // The model space and paper space blocks are dropped along with
                                // the rest of their entity, using popBlock and skipSection.
                                if (grValue.equals("*MODEL_SPACE")
                                        || grValue.equals("*PAPER_SPACE")) {
                                    blockCollector.popBlock();
                                    dxfReader.skipSection();
                                } else {
                                    blockCollector.setBlockName(grValue);
                                }
                            }
                            break;
                        case 10:
                            if (betweenBlock) {
                                // The base point is passed on as the raw string; indexes 0..2 hold
                                // X, Y and Z.
                                blockCollector.setBasePointComponent(0, grValue);
                            }
                            break;
                        case 20:
                            if (betweenBlock) {
                                blockCollector.setBasePointComponent(1, grValue);
                            }
                            break;
                        case 30:
                            if (betweenBlock) {
                                blockCollector.setBasePointComponent(2, grValue);
                            }
                            break;
                        case 0:// entity type
                            if (grValue.equals("CIRCLE")) {
                                // Each reader's result is visited as returned; null from a reader
                                // that failed to parse its entity ends the loop through the catch.
                                blockCollector.visit(CircleReader.readCircle(model, dxfReader));
                            } else if (grValue.equals("ELLIPSE")) {
                                blockCollector.visit(EntityReader.parseEntity(model, dxfReader));
                            } else if (grValue.equals("DIMENSION")) {
                                blockCollector.visit(DimensionReader.readDimension(model, dxfReader));
                            } else if (grValue.equals("ARC")) {
                                blockCollector.visit(ArcLoader.readArc(model, dxfReader));
                            } else if (grValue.equals("LINE")) {
                                blockCollector.visit(LineReader.readLine(model, dxfReader));
                            } else if (grValue.equals("XLINE")) {
                                blockCollector.visit(XLineReader.readXLine(model,dxfReader));
                            } else if (grValue.equals("3DFACE")) {
                                blockCollector.visit(FaceReader.readFace3d(model, dxfReader));
                            } else if (grValue.equals("TRACE")) {
                                blockCollector.visit(TraceLoader.readTrace(model, dxfReader));
                            } else if (grValue.equals("SOLID")) {
                                blockCollector.visit(SolidLoader.readSolid(model, dxfReader));
                            } else if (grValue.equals("TEXT")) {
                                blockCollector.visit(TextReader.readText(model, dxfReader));
                            } else if (grValue.equals("MTEXT")) {
                                blockCollector.visit(MTextLoader.readMText(model, dxfReader));
                            } else if (grValue.equals("POLYLINE")) {
                                blockCollector.visit(PolylineLoader.readPolyline(model,dxfReader));
                            } else if (grValue.equals("LWPOLYLINE")) {
                                blockCollector.visit(LwPolylineReader.readLwPolyline(model, dxfReader));
                            } else if (grValue.equals("POINT")) {
                                blockCollector.visit(PointReader.readPoint(model, dxfReader));
                            } else if (grValue.equals("INSERT")) {
                                // The INSERT reader is the only one here called without the model.
                                blockCollector.addEntityData(InsertLoader.readInsert(dxfReader));
                            } else if (grValue.equals("ENDSEC")) {
                                // resolveInserts() runs only when ENDSEC is reached; an exception
                                // ends the loop without calling it.
                                process = false;
                                blockCollector.resolveInserts();
                            } else if (grValue.equals("BLOCK")) {
                                blockCollector.pushBlock();
                                betweenBlock = true;
                            } else if (grValue.equals("ENDBLK")) {
                                // Only the flag is cleared and the collector is not called, so the
                                // next BLOCK pair starts the next block.
                                betweenBlock = false;
                            } else {
                                // unsupported entity type
                                model.addUnsupported(grValue);
                                // The type name is recorded on the model first, then the rest of
                                // its pairs are skipped.
                                dxfReader.skipSection();
                            }
                            break;
                    }
                }
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            return blockCollector;
        }
}
