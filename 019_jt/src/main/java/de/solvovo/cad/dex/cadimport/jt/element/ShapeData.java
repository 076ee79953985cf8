/*
 * Reads the PMI manager meta data element by calling a version-dependent sequence of sub-readers
 * that all consume one ReaderState buffer, so every read must happen in exactly this order. From
 * 9.0 an attribute loader and a shape version come first. Below 10.0 a PMI manager meta data
 * version is read and stored with setCount, and sub-readers such as BindingSet, FaceTable and
 * PropertyTable test that count for optional fields. Sections absent for the file version reach
 * the constructor as null or -1.
 */
package de.solvovo.cad.dex.cadimport.jt.element;

import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ImportException;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;
import de.solvovo.cad.dex.cadimport.jt.model.AttributeLoader;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Element data that carries the PMI manager meta data.
 * </p>
 *
 */
public class ShapeData {
    public static final String ELEMENT_TYPE_ID =
            "ce357249-38fb-11d1-a5-6-0-60-97-bd-c6-e1";

    @SuppressWarnings("unused")
    public ShapeData(
            AttributeLoader attributeLoader,
            int version, int pmiManagerMetaDataVersion, int elementVersion,
            AttributeList attributeList, PropertyTable propertyTable,
            ElementArrayF elementArrayF, ElementArrayE elementArrayE,
            ElementArrayD elementArrayD, ElementArrayB elementArrayB,
            BindingSet bindingSet, ElementArrayC elementArrayC,
            SurfaceArray surfaceArray, ElementArrayA elementArrayA,
            NodeList nodeList, GroupArray groupArray, MaterialArray materialArray,
            FaceTable faceTable, PropertyMap propertyMap, StringArray stringArray,
            PmiViewSet pmiViewSet, JElementArray jElementArray,
            IndexList indexList, BindingTable bindingTable,
            BindingTable[] bindingTables, String[] strings,
            int[][] ints, ValuePair[] valuePairs, PairArray pairArray,
            List list) {
    }

    /**
     * <p>Reads the object.</p>
     *
     * @param in reader state
     * @return object representation
     * @throws ImportException if the data cannot be read
     */
    public static ShapeData read(ReaderState in) throws ImportException {
        ByteBuffer buffer = in.getBuffer();

        AttributeLoader attributeLoader = null;
        int version = -1;
        // Below 9.0 neither the attribute loader nor a shape version is present, and version stays
        // -1.
        if (in.getVersion() >= 9.0) {
            attributeLoader = AttributeLoader.read(in);
            if (in.getVersion() >= 10.0) {
                // From 10.0 the version is a short accepting 1, 2 or 5; for 9.x it is an int
                // accepting 1 or 2.
                version = BinaryReader.readShort(buffer);
                if (version != 1 && version != 2 && version != 5) {
                    throw new IllegalArgumentException(
                            "Found invalid version number: " + version
                    );
                }
            } else {
                version = BinaryReader.readInt(buffer);
                if (version != 1 && version != 2) {
                    throw new IllegalArgumentException(
                            "Found invalid version number: " + version
                    );
                }
            }
        }

        int pmiManagerMetaDataVersion = -1;
        if (in.getVersion() < 10) {
            // From 10.0 this value stays -1 and this method does not set the reader count, so
            // later tests on pmiManagerMetaDataVersion are false for those files.
            pmiManagerMetaDataVersion = BinaryReader.readInt(buffer);
            // int ranges from 3 - 8
            if (pmiManagerMetaDataVersion < 3
                    || pmiManagerMetaDataVersion > 8) {
                throw new IllegalArgumentException(
                        "Found invalid PMI manager meta data version: " +
                                pmiManagerMetaDataVersion);
            }
            // store version in reader context for calculating
            // version-dependent conditions
            in.setCount(pmiManagerMetaDataVersion);
        }

        int elementVersion = BinaryReader.readInt(buffer);

        AttributeList attributeList = null;
        PropertyTable propertyTable = null;
        ElementArrayF elementArrayF = null;
        ElementArrayE elementArrayE = null;
        ElementArrayD elementArrayD = null;
        ElementArrayB elementArrayB = null;
        BindingSet bindingSet = null;
        ElementArrayC elementArrayC = null;
        SurfaceArray surfaceArray = null;
        ElementArrayA elementArrayA = null;
        NodeList nodeList = null;
        // Below 10.0 eleven sections follow in this fixed order. From 10.0 none of them is
        // present, and all stay null.
        if (in.getVersion() < 10.0) {
            attributeList = AttributeList.read(in);
            propertyTable = PropertyTable.read(in);
            elementArrayF = ElementArrayF.read(in);
            elementArrayE = ElementArrayE.read(in);
            elementArrayD = ElementArrayD.read(in);
            elementArrayB = ElementArrayB.read(in);
            bindingSet = BindingSet.read(in);
            elementArrayC = ElementArrayC.read(in);
            surfaceArray = SurfaceArray.read(in);
            elementArrayA = ElementArrayA.read(in);
            nodeList = NodeList.read(in);
        }
        // GroupArray, FaceTable, PropertyMap and StringArray are read for every version, with
        // MaterialArray between them only below 10.0.
        GroupArray groupArray = GroupArray.read(in);

        MaterialArray materialArray = null;
        if (in.getVersion() < 10.0) {
            materialArray = MaterialArray.read(in);
        }

        FaceTable faceTable = FaceTable.read(in);
        PropertyMap propertyMap = PropertyMap.read(in);
        StringArray stringArray = StringArray.read(in);

        PmiViewSet pmiViewSet = null;
        JElementArray jElementArray = null;
        // && binds tighter than ||, so views are read when the meta data version exceeds 5 in a
        // non-8.0 file, or for any file from 10.0. For example, 9.5 with meta data version 6 reads
        // them, but 8.0 with version 8 does not.
        if (pmiManagerMetaDataVersion > 5 && in.getVersion() != 8.0
                || in.getVersion() >= 10.0) {
            pmiViewSet = PmiViewSet.read(in);
            jElementArray = JElementArray.read(in);
        }

        IndexList indexList = null;
        // Only a pre-10.0 meta data version of 8 passes this test. A following unsigned long of 1
        // means an IndexList follows; any other value means none.
        if (pmiManagerMetaDataVersion > 7) {
            long value = BinaryReader.readUnsignedLong(buffer);
            if (value == 1) {
                indexList = IndexList.read(in);
            }
        }

        BindingTable bindingTable = null;
        BindingTable[] bindingTables = null;
        String[] strings = null;
        int[][] ints = null;
        ValuePair[] valuePairs = null;
        PairArray pairArray = null;
        List list = null;
        if (in.getVersion() >= 9.0 && in.getVersion() < 10.0) {
            // Only shape version 2 reaches this block, since 9.x accepts only 1 or 2.
            if (version > 1) {
                try {
                    int numViews = BinaryReader.readInt(buffer);
                    if (numViews > 0 && numViews <= 65535) {
                        // The array is sized by the number of views read earlier, not by numViews,
                        // and is empty when no view set was read.
                        valuePairs = new ValuePair[
                            pmiViewSet != null
                                    ? pmiViewSet.getViews().length : 0];
                        for (int i = 0; i < valuePairs.length; i++) {
                            valuePairs[i] = ValuePair.read(in);
                            // An extra int follows the last pair; when numViews is 1, one follows
                            // every pair. With numViews 3 and three views, it is read only after
                            // the third pair.
                            if (numViews == 1 || i == numViews - 1) {
                                BinaryReader.readInt(buffer);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure is printed and reading continues, with the buffer at the point
                    // of failure and valuePairs partly filled.
                    e.printStackTrace();
                }
            }
        } else if (in.getVersion() >= 10.0) {
            // From 10.0 the binding table comes first, then the IndexList flag, so any IndexList
            // here is the only one read for these files.
            bindingTable = BindingTable.read(in);
            long value = BinaryReader.readUnsignedLong(buffer);
            if (value == 1) {
                indexList = IndexList.read(in);
            }
            list = new ArrayList();
            // Each line adds three list entries in order: a byte, an unsigned short and a
            // BindingTable. The list length is therefore three times numLines.
            long numLines = BinaryReader.readUnsignedLong(buffer);
            for (long i = 0; i < numLines; i++) {
                list.add(BinaryReader.readByte(buffer));
                list.add(BinaryReader.readUnsignedShort(buffer));
                list.add(BindingTable.read(in));
            }
            long numLines2 = BinaryReader.readUnsignedLong(buffer);
            // Besides fitting an int, the count may not exceed the remaining bytes, which rejects
            // impossible sizes before allocation.
            if (numLines2 > Integer.MAX_VALUE
                    || numLines2 > buffer.remaining()) {
                throw new IllegalArgumentException(
                        "Read value too large for a Java array: " + numLines2);
            }
            valuePairs = new ValuePair[(int) numLines2];
            for (int i = 0; i < valuePairs.length; i++) {
                valuePairs[i] = ValuePair.read(in);
            }
            pairArray = PairArray.read(in);
        }

        return new ShapeData(
                attributeLoader, version, pmiManagerMetaDataVersion,
                elementVersion, attributeList, propertyTable, elementArrayF,
                elementArrayE, elementArrayD, elementArrayB,
                bindingSet, elementArrayC, surfaceArray, elementArrayA,
                nodeList, groupArray, materialArray, faceTable,
                propertyMap, stringArray, pmiViewSet, jElementArray, indexList,
                bindingTable, bindingTables, strings, ints, valuePairs,
                pairArray, list
        );
    }

}
