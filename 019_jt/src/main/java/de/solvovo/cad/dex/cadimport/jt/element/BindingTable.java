/*
 * Parses a binding table from the shared buffer in one of two layouts, chosen by the file version.
 * Before 10.0 it reads an int version that must be 1, an element count and a bindings array. Then,
 * for each positive binding, it reads a record of three flags, int arrays and float arrays into
 * parallel per-slot arrays. From 10.0 it reads a short version, the bindings, a flat array of
 * per-element flags and more ints, then appends each bound element's arrays to one untyped list.
 * Fields that the chosen layout does not use stay null or -1.
 */
package de.solvovo.cad.dex.cadimport.jt.element;

import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ImportException;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Binding table element data.
 * </p>
 *
 */
public class BindingTable {

    @SuppressWarnings("unused")
    public BindingTable(
            int version,
            int elementCount,
            int[] bindings,
            int[] normalBindings,
            int[] colorBindings,
            int[] textureBindings,
            int[] polylineSetData,
            int[][] normalPolylineSetData,
            int[][] colorPolylineSetData,
            int[][] texturePolylineSetData,
            float[][] polylineSetVertices,
            float[][] normalPolylineSetVertices,
            float[][] colorPolylineSetVertices,
            int[] textureMappings,
            int[] polylineSets, List list
    ) {
    }

    /**
     * <p>Reads the object.</p>
     *
     * @param in reader state
     * @return object representation
     * @throws ImportException if the data cannot be read
     */
    public static BindingTable read(ReaderState in) throws ImportException {
        ByteBuffer buffer = in.getBuffer();

        // -1 marks values the chosen layout does not read; from 10.0 on, elementCount stays -1.
        int version = -1;
        int elementCount = -1;
        int[] bindings;
        int[] normalBindings = null;
        int[] colorBindings = null;
        int[] textureBindings = null;
        int[] polylineSetData = null;
        int[][] normalPolylineSetData = null;
        int[][] colorPolylineSetData = null;
        int[][] texturePolylineSetData = null;
        float[][] polylineSetVertices = null;
        float[][] normalPolylineSetVertices = null;
        float[][] colorPolylineSetVertices = null;
        int[] textureMappings = null;
        int[] polylineSets = null;
        List list = null;
        if (in.getVersion() < 10.0) {
            version = BinaryReader.readInt(buffer);
            if (version != 1) {
                throw new IllegalArgumentException(
                        "Found invalid version number: " + version);
            }
            elementCount = BinaryReader.readInt(buffer);
            bindings = BinaryReader.readIntArray(buffer);
            // The per-slot arrays are sized by bindings.length, so slots whose binding is zero or
            // negative keep 0 or null.
            normalBindings = new int[bindings.length];
            colorBindings = new int[bindings.length];
            textureBindings = new int[bindings.length];
            polylineSetData = new int[bindings.length];
            normalPolylineSetData = new int[bindings.length][];
            colorPolylineSetData = new int[bindings.length][];
            texturePolylineSetData = new int[bindings.length][];
            polylineSetVertices = new float[bindings.length][];
            normalPolylineSetVertices = new float[bindings.length][];
            colorPolylineSetVertices = new float[bindings.length][];
            textureMappings = new int[bindings.length];
            for (int i = 0; i < bindings.length; i++) {
                // Only positive bindings carry a record. For bindings {1, 0, 2}, records are read
                // for slots 0 and 2 only, back to back in the buffer.
                if (bindings[i] > 0) {
                    // Each of the three flags must equal 1; any other value aborts the whole table
                    // with IllegalArgumentException.
                    normalBindings[i] = BinaryReader.readInt(buffer);
                    if (normalBindings[i] != 1) {
                        throw new IllegalArgumentException(
                                "Found invalid normal binding: " +
                                        normalBindings[i]);
                    }

                    colorBindings[i] = BinaryReader.readInt(buffer);
                    if (colorBindings[i] != 1) {
                        throw new IllegalArgumentException(
                                "Found invalid color binding: " +
                                        colorBindings[i]);
                    }

                    textureBindings[i] = BinaryReader.readInt(buffer);
                    if (textureBindings[i] != 1) {
                        throw new IllegalArgumentException(
                                "Found invalid texture binding: " +
                                        textureBindings[i]);
                    }

                    // Each record is read in a fixed order: one int, three int arrays, then the
                    // vertex float array. Changing that order misaligns all following records.
                    polylineSetData[i] = BinaryReader.readInt(buffer);
                    normalPolylineSetData[i] = BinaryReader.readIntArray(buffer);
                    colorPolylineSetData[i] = BinaryReader.readIntArray(buffer);
                    texturePolylineSetData[i] = BinaryReader.readIntArray(buffer);
                    polylineSetVertices[i] = BinaryReader.readFloatArray(buffer);
                    if (normalBindings[i] == 1) {
                        normalPolylineSetVertices[i] =
                                BinaryReader.readFloatArray(buffer);
                    }

                    if (colorBindings[i] == 1) {
                        colorPolylineSetVertices[i] =
                                BinaryReader.readFloatArray(buffer);
                    }

                    if (textureBindings[i] == 1) {
                        textureMappings[i] = BinaryReader.readInt(buffer);
                    }
                }
            }
        } else {
            // From 10.0 the version is a short and may be 1, 2 or 5, and no per-element flag
            // values are validated.
            version = BinaryReader.readShort(buffer);
            if (version != 1 && version != 2 && version != 5) {
                throw new IllegalArgumentException(
                        "Found invalid version number: " + version);
            }
            int numElements = BinaryReader.readInt(buffer);
            bindings = BinaryReader.readIntArray(buffer);
            polylineSets = BinaryReader.readIntArray(buffer);
            polylineSetData = BinaryReader.readIntArray(buffer);
            // numElements may be smaller than bindings.length but not larger, so the loop below
            // never indexes past the bindings array. For example, 3 elements with 5 bindings reads
            // only the first three.
            if (numElements > bindings.length) {
                throw new IllegalArgumentException(
                        "Found invalid element count: " + numElements);
            }
            list = new ArrayList();
            // m counts the bound elements seen so far; starting at -1 makes the first positive
            // binding use the first flag triple at index 0.
            int m = -1;
            for (int l = 0; l < numElements; l++) {
                if (bindings[l] > 0) {
                    ++m;
                    // Each bound element adds exactly seven list entries: four int arrays, then
                    // three float arrays or nulls. Consumers can therefore step through the list
                    // in groups of seven.
                    list.add(BinaryReader.readIntArray(buffer));
                    list.add(BinaryReader.readIntArray(buffer));
                    list.add(BinaryReader.readIntArray(buffer));
                    list.add(BinaryReader.readIntArray(buffer));

                    // three flags are stored per bound element
                    if (3 * m + 2 >= polylineSets.length) {
                        // For the second bound element (m = 1), flags 3, 4 and 5 are used, so
                        // polylineSets needs at least six entries.
                        throw new IllegalArgumentException(
                                "Found invalid polyline set count: " +
                                        polylineSets.length);
                    }
                    // Flags are consumed out of index order: the middle flag (3m+1) first, then
                    // 3m, then 3m+2. The null placeholders keep the seven-entry grouping when a
                    // flag is off.
                    if (polylineSets[3 * m + 1] == 1) {
                        list.add(BinaryReader.readFloatArray(buffer));
                    } else {
                        list.add(null);
                    }

                    if (polylineSets[3 * m] == 1) {
                        list.add(BinaryReader.readFloatArray(buffer));
                    } else {
                        list.add(null);
                    }

                    if (polylineSets[3 * m + 2] == 1) {
                        list.add(BinaryReader.readFloatArray(buffer));
                    } else {
                        list.add(null);
                    }
                }
            }
        }

        return new BindingTable(version, elementCount, bindings, normalBindings,
                colorBindings, textureBindings, polylineSetData,
                normalPolylineSetData, colorPolylineSetData,
                texturePolylineSetData, polylineSetVertices,
                normalPolylineSetVertices, colorPolylineSetVertices,
                textureMappings, polylineSets, list);
    }


}
