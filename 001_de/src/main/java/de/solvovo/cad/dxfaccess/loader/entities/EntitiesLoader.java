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
                    final String grValue = dxfReader.readGroupValue();

                    switch (grCode) {
                        // name of used blocks
                        case 2:
                            // The entity readers above consume their own pairs until their entity
                            // ends, so a code 2 seen here between BLOCK and ENDBLK belongs to the
                            // block header.
                            if (betweenBlock) {
                                // The model space and paper space blocks are dropped along with
                                // the rest of their entity, using skipBlock and skipEntity.
                                if (grValue.equals("*MODEL_SPACE")
                                        || grValue.equals("*PAPER_SPACE")) {
                                    blockCollector.skipBlock();
                                    dxfReader.skipEntity();
                                } else {
                                    blockCollector.setBlockName(grValue);
                                }
                            }
                            break;
                        case 10:
                            if (betweenBlock) {
                                // The base point is passed on as the raw string; indexes 0..2 hold
                                // X, Y and Z.
                                blockCollector.setBasePoint(0, grValue);
                            }
                            break;
                        case 20:
                            if (betweenBlock) {
                                blockCollector.setBasePoint(1, grValue);
                            }
                            break;
                        case 30:
                            if (betweenBlock) {
                                blockCollector.setBasePoint(2, grValue);
                            }
                            break;
                        case 0:// entity type
                            if (grValue.equals("CIRCLE")) {
                                // Each reader's result is added as returned, including null when
                                // that reader failed to parse its entity.
                                blockCollector.add(CircleReader.readCircle(model, dxfReader));
                            } else if (grValue.equals("ELLIPSE")) {
                                blockCollector.add(EntityReader.parseEntity(model, dxfReader));
                            } else if (grValue.equals("DIMENSION")) {
                                blockCollector.add(DimensionReader.readDimension(model, dxfReader));
                            } else if (grValue.equals("ARC")) {
                                blockCollector.add(ArcLoader.readArc(model, dxfReader));
                            } else if (grValue.equals("LINE")) {
                                blockCollector.add(LineReader.readLine(model, dxfReader));
                            } else if (grValue.equals("XLINE")) {
                                blockCollector.add(XLineReader.readXLine(model,dxfReader));
                            } else if (grValue.equals("3DFACE")) {
                                blockCollector.add(FaceReader.readFace3d(model, dxfReader));
                            } else if (grValue.equals("TRACE")) {
                                blockCollector.add(TraceLoader.readTrace(model, dxfReader));
                            } else if (grValue.equals("SOLID")) {
                                blockCollector.add(SolidLoader.readSolid(model, dxfReader));
                            } else if (grValue.equals("TEXT")) {
                                blockCollector.add(TextReader.readText(model, dxfReader));
                            } else if (grValue.equals("MTEXT")) {
                                blockCollector.add(MTextLoader.readMText(model, dxfReader));
                            } else if (grValue.equals("POLYLINE")) {
                                blockCollector.add(PolylineLoader.readPolyline(model,dxfReader));
                            } else if (grValue.equals("LWPOLYLINE")) {
                                blockCollector.add(LwPolylineReader.readLwPolyline(model, dxfReader));
                            } else if (grValue.equals("POINT")) {
                                blockCollector.add(PointReader.readPoint(model, dxfReader));
                            } else if (grValue.equals("INSERT")) {
                                // The INSERT reader is the only one here called without the model.
                                blockCollector.add(InsertLoader.readInsert(dxfReader));
                            } else if (grValue.equals("ENDSEC")) {
                                // finish() runs only when ENDSEC is reached; an exception ends the
                                // loop without calling it.
                                process = false;
                                blockCollector.finish();
                            } else if (grValue.equals("BLOCK")) {
                                blockCollector.beginBlock();
                                betweenBlock = true;
                            } else if (grValue.equals("ENDBLK")) {
                                // Only the flag is cleared and the collector is not called, so the
                                // next BLOCK pair starts the next block.
                                betweenBlock = false;
                            } else {
                                // unsupported entity type
                                model.addUnsupportedEntity(grValue);
                                // The type name is recorded on the model first, then the rest of
                                // its pairs are skipped.
                                dxfReader.skipEntity();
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
