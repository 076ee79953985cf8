/*
 * Parses a versioned block of graphical polygon data split into parts, and prints it. parse reads
 * a short header, then a vertex count array whose length fixes the number of parts, and fills
 * parallel arrays indexed by part. Only parts with a positive vertex count consume further bytes.
 * PmiManager.parse calls it once for the graphical PMI polygons and once per font entry, so the
 * read order here must match the stream exactly or every later field is misaligned.
 */
package de.solvovo.cad.pmi;

import de.solvovo.cad.reader.BinaryReader;
import de.solvovo.cad.reader.JtFormatException;
import de.solvovo.cad.reader.ReaderState;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * This class is the Java representation of the {@code 3D Polygon Data for Graphical PMI} data.
 */
public class PmiPolygonData {
    /**
     * signed integer: version number (must be {@code 1})
     */
    private int version;
    /**
     * signed integer: reserved field
     */
    private int reservedField;
    /**
     * signed integer[ ]: number of vertices per part
     */
    private int[] vertexCounts;
    /**
     * normal binding per part
     */
    private int[] normalBindings;
    /**
     * color binding per part
     */
    private int[] colorBindings;
    /**
     * texture binding per part
     */
    private int[] textureBindings;
    /**
     * polygon dimension per part
     */
    private int[] polygonDimensions;
    /**
     * signed integer[ ]: primitive types/delimiters per part
     */
    private int[][] primitiveTypes;
    /**
     * signed integer[ ]: primitive indices per part
     */
    private int[][] primitiveIndices;
    /**
     * signed integer[ ]: vertex indices per part
     */
    private int[][] vertexIndices;
    /**
     * float[ ]: vertex coordinates per part
     */
    private float[][] vertices;
    /**
     * float[ ]: normal values per part
     */
    private float[][] normals;
    /**
     * float[ ]: color values per part
     */
    private float[][] colors;
    /**
     * reserved field for each part
     */
    private int[] reservedFields;

    /**
     * parse passes arrays that all have vertexCounts.length slots, one per part, so index i means
     * the same part in each of them.
     */
    public PmiPolygonData(
            final int version,
            final int reservedField,
            final int[] vertexCounts,
            final int[] normalBindings,
            final int[] colorBindings,
            final int[] textureBindings,
            final int[] polygonDimensions,
            final int[][] primitiveTypes,
            final int[][] primitiveIndices,
            final int[][] vertexIndices,
            final float[][] vertices,
            final float[][] normals,
            final float[][] colors,
            final int[] reservedFields
    ) {
        this.version = version;
        this.reservedField = reservedField;
        this.vertexCounts = vertexCounts;
        this.normalBindings = normalBindings;
        this.colorBindings = colorBindings;
        this.textureBindings = textureBindings;
        this.polygonDimensions = polygonDimensions;
        this.primitiveTypes = primitiveTypes;
        this.primitiveIndices = primitiveIndices;
        this.vertexIndices = vertexIndices;
        this.vertices = vertices;
        this.normals = normals;
        this.colors = colors;
        this.reservedFields = reservedFields;
    } // PmiPolygonData()

    /**
     * Prints every field on its own line. The 2D arrays go through deepToString, so parts skipped
     * for a non-positive vertex count show as null in the nested arrays and as 0 in the binding
     * and reserved arrays.
     */
    @Override
    public String toString() {
        final StringBuffer buffer = new StringBuffer();
        buffer.append("   Version number: ").append(this.version).append("\n");
        buffer.append("   Reserved field: ").append(this.reservedField).append("\n");
        buffer.append("   Number of vertices: ").append(Arrays.toString(this.vertexCounts)).append("\n");
        buffer.append("   Normal bindings: ").append(Arrays.toString(this.normalBindings)).append("\n");
        buffer.append("   Color bindings: ").append(Arrays.toString(this.colorBindings)).append("\n");
        buffer.append("   Texture bindings: ").append(Arrays.toString(this.textureBindings)).append("\n");
        buffer.append("   Polygon dimensions: ").append(Arrays.toString(this.polygonDimensions)).append("\n");
        buffer.append("   Primitive types: ").append(Arrays.deepToString(this.primitiveTypes)).append("\n");
        buffer.append("   Primitive indices: ").append(Arrays.deepToString(this.primitiveIndices)).append("\n");
        buffer.append("   Vertex indices: ").append(Arrays.deepToString(this.vertexIndices)).append("\n");
        buffer.append("   Vertices: ").append(Arrays.deepToString(this.vertices)).append("\n");
        buffer.append("   Normals: ").append(Arrays.deepToString(this.normals)).append("\n");
        buffer.append("   Colors: ").append(Arrays.deepToString(this.colors)).append("\n");
        buffer.append("   Reserved fields: ").append(Arrays.toString(this.reservedFields)).append("\n");
        return buffer.toString();
    } // toString()

    /**
     * Parses the data described by this class.
     *
     * @param reader the reader holding the input data
     * @return the parsed data (must not be null)
     * @throws JtFormatException in case the given data could not be parsed
     */
    public static PmiPolygonData parse(
            final ReaderState reader
    ) throws JtFormatException {
        final ByteBuffer buffer = reader.getBuffer();
        // The version is read as a 16-bit value and only 1 is accepted; any other value throws
        // before anything else is read.
        final int versionNumber = BinaryReader.readShort(buffer);
        if (versionNumber != 1) {
            throw new IllegalArgumentException("Found invalid version number: " + versionNumber);
        }

        // Unlike the per-part reserved values, which are read as shorts, this header field is read
        // as a full int.
        final int reservedField = BinaryReader.readInt(buffer);
        // The length of this array, taken from the stream, sets the number of parts. Every
        // per-part array below is sized from it.
        final int[] vertexCounts = BinaryReader.readIntArray(buffer);
        final int[] normalBindigs = new int[vertexCounts.length];
        final int[] colorBindings = new int[vertexCounts.length];
        final int[] textureBindings = new int[vertexCounts.length];
        final int[] polygonDimensions = new int[vertexCounts.length];
        final int[][] primitiveTypes = new int[vertexCounts.length][];
        final int[][] primitiveIndices = new int[vertexCounts.length][];
        final int[][] vertexIndices = new int[vertexCounts.length][];
        final float[][] vertices = new float[vertexCounts.length][];
        final float[][] normals = new float[vertexCounts.length][];
        final float[][] colors = new float[vertexCounts.length][];
        final int[] reservedFields = new int[vertexCounts.length];
        // Walks the parts in stream order. A part with a count of 0 or less reads nothing, so for
        // counts [3, 0, 5] bytes are consumed for parts 0 and 2 only, and part 1 keeps null arrays
        // and zero bindings.
        for (int i=0; i<vertexCounts.length; i++) {
            if (vertexCounts[i] > 0) {
                normalBindigs[i] = BinaryReader.readInt(buffer);
                // Each binding must be exactly 1 or parsing throws. As a result, through the
                // conditional reads below, every accepted part also carries normals, colors and a
                // reserved short.
                if (normalBindigs[i] != 1) {
                    throw new IllegalArgumentException("Found invalid normal binding: " + normalBindigs[i]);
                }
                colorBindings[i] = BinaryReader.readInt(buffer);
                if (colorBindings[i] != 1) {
                    throw new IllegalArgumentException("Found invalid color binding: " + colorBindings[i]);
                }
                textureBindings[i] = BinaryReader.readInt(buffer);
                if (textureBindings[i] != 1) {
                    throw new IllegalArgumentException("Found invalid texture binding: " + textureBindings[i]);
                }
                polygonDimensions[i] = BinaryReader.readInt(buffer);
                // Primitive types, primitive indices and vertex indices are read back to back.
                // Each array's length comes from the stream via readIntArray, not from
                // vertexCounts.
                primitiveTypes[i] = BinaryReader.readIntArray(buffer);
                primitiveIndices[i] = BinaryReader.readIntArray(buffer);
                vertexIndices[i] = BinaryReader.readIntArray(buffer);
                // Vertex coordinates arrive as one float array per part; how many floats make up a
                // vertex is not worked out here.
                vertices[i] = BinaryReader.readFloatArray(buffer);
                if (normalBindigs[i] == 1) {
                    normals[i] = BinaryReader.readFloatArray(buffer);
                }
                if (colorBindings[i] == 1) {
                    colors[i] = BinaryReader.readFloatArray(buffer);
                }
                if (textureBindings[i] == 1) {
                    // The per-part reserved value is 16 bits wide and is the last item read for
                    // the part, after the color floats.
                    reservedFields[i] = BinaryReader.readShort(buffer);
                }
            }
        } // FOR

        // A new object is returned even when there are no parts, in which case every array has
        // length zero.
        return new PmiPolygonData(
                versionNumber,
                reservedField,
                vertexCounts,
                normalBindigs,
                colorBindings,
                textureBindings,
                polygonDimensions,
                primitiveTypes,
                primitiveIndices,
                vertexIndices,
                vertices,
                normals,
                colors,
                reservedFields
        );
    } // parse()
}  // class PmiPolygonData
