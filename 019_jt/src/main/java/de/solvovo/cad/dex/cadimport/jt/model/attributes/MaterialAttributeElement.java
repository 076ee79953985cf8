/*
 * Reads a material attribute in this order: BaseAttributeData, an element version from 9.5, a
 * 16-bit flags word, ambient, diffuse, emissive and specular colors, shininess, then reserved
 * values. Whether each reserved value is present depends on the file version and on both version
 * fields. Only the base data, the diffuse color and the transparency bit (stored as textured) are
 * kept. shaded is never set by read or the constructor, so it stays false until setShaded is
 * called.
 */
package de.solvovo.cad.dex.cadimport.jt.model.attributes;

import de.solvovo.cad.dex.cadimport.jt.BufferSkipper;
import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;
import de.solvovo.cad.dex.cadimport.jt.model.BaseElement;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

/**
 * Implements the MaterialAttributeElement in the JT file specification.
 */
public class MaterialAttributeElement extends BaseElement {

//    ---[ Constants ]----------------------------------------------------------------------------------------------------

    public static final String TYPE_GUID = "10dd1030-2ac8-11d1-9b-6b-0-80-c7-bb-59-97";

    /**
     * These bit masks are tested against the flags word. Before 9.5, FLAG_HAS_COLORS together with
     * a color's own bit switches that color to a single grey float.
     */
    private static final int FLAG_HAS_COLORS = 0x01;
    private static final int FLAG_AMBIENT = 0x02;
    private static final int FLAG_SPECULAR = 0x04;
    private static final int FLAG_EMISSION = 0x08;
    private static final int FLAG_TRANSPARENT = 0x20;


//    ---[ Instance variables ]-------------------------------------------------------------------------------------------

    private BaseAttributeData baseData;

    /**
     * Diffuse color of the material.
     * 1 red 0 ... 1
     * 2 green
     * 3 blue
     * 4 alpha
     */
    private float[] diffuseColor;

    /**
     * Holds the FLAG_TRANSPARENT bit from read, and copy carries it over. shaded is not copied, so
     * a copy starts false.
     */
    private boolean textured;
    private boolean shaded;


//    ---[ Constructors ]-------------------------------------------------------------------------------------------------

    public MaterialAttributeElement(
            BaseAttributeData baseData,
            int elementVersion,
            int flags,
            float[] ambientColor,
            float[] diffuseColor,
            float[] emissiveColor,
            float[] specularColor,
            float shininess,
            float reservedValue1,
            float reservedValue2,
            boolean textured
    ) {
        super();

        this.baseData = baseData;

        this.diffuseColor = diffuseColor;

        this.textured = textured;
    }


//    ---[ Interface methods ]--------------------------------------------------------------------------------------------


    public int getObjectId() {
        return baseData.getObjectId();
    }

    /**
     * The type name is the diffuse color text, for example "Diffuse color: [1.0, 0.0, 0.0, 1.0]".
     */
    public String getTypeName() {
        StringBuilder sb = new StringBuilder();
        sb
                .append("Diffuse color: ")
                .append(Arrays.toString(diffuseColor));

        return sb.toString();
    }

    @Override
    public int[] getChildIds() {
        // A material has no child or attribute ids. Each call returns a new empty array.
        return new int[0];
    }

    @Override
    public int[] getAttributeIds() {
        return new int[0];
    }

    /**
     * Returns the element's own array, so changes a caller makes are seen by this element.
     */
    public float[] getDiffuseColor() {
        return this.diffuseColor;
    }

    public boolean getTextured() {
        return this.textured;
    }

    public boolean getShaded() {
        return this.shaded;
    }

    /**
     * Sets whether the material is shaded.
     *
     * @param value
     */
    public void setShaded(boolean value) {
        this.shaded = value;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb
                .append("MaterialAttributeElement: ")
                .append("BAD='").append(this.baseData).append("'")
                .append(", ")
                .append("DiffuseColor='").append(Arrays.toString(this.diffuseColor)).append("'");

        return sb.toString();
    }

    @Override
    public BaseElement copy(BaseElement parent) {
        // The base data copy keeps only the object id, and the diffuse color is duplicated through
        // copyFloats. Children are then copied recursively with the new element as parent.
        MaterialAttributeElement materialAttributeElement = new MaterialAttributeElement(
                baseData.copy(),
                -1,
                -1,
                null,
                BinaryReader.copyFloats(diffuseColor),
                null,
                null,
                -1.0f,
                -1.0f,
                -1.0f,
                this.textured
        );

        materialAttributeElement.setName(getName());
        materialAttributeElement.setFlags(getFlags());
        materialAttributeElement.setParent(parent);

        for (BaseElement element : (List<BaseElement>) getChildren()) {
            materialAttributeElement.addChild(element.copy(materialAttributeElement));
        }

        return materialAttributeElement;
    }

    public static MaterialAttributeElement read(ReaderState reader) {
        ByteBuffer buffer = reader.getBuffer();

        BaseAttributeData baseAttributeData = BaseAttributeData.read(reader);

        // Material attribute data
        int elementVersion = -1;    // Used only in v9.5+
        // This field exists from file version 9.5 on. It is 16-bit below 10.0 and 32-bit from
        // 10.0, and it must be 1 or 2.
        if (reader.getVersion() >= 9.5) {
            if (reader.getVersion() < 10.0) {
                elementVersion = BinaryReader.readShort(buffer);
            } else {
                elementVersion = BinaryReader.readInt(buffer);
            }

            if ((elementVersion != 1) && (elementVersion != 2)) {
                throw new IllegalArgumentException("Found invalid version number: " + elementVersion);
            }
        }

        // Material attribute
        int flags = BinaryReader.readUnsignedShort(buffer);

        boolean hasColors = ((flags & FLAG_HAS_COLORS) != 0);

        // Before v9.5 a flagged color is stored as a single grey value
        float[] ambientColor;
        // For example, a 9.0 file with flags 0x03 stores ambient as one float g, which becomes {g,
        // g, g, 1}. With flags 0x02 alone, or at 9.5 and later, four floats are read.
        if (hasColors && ((flags & FLAG_AMBIENT) != 0) && (reader.getVersion() < 9.5)) {
            float greyscale = BinaryReader.readFloat(buffer);
            ambientColor = new float[]{greyscale, greyscale, greyscale, 1.0f};
        } else {
            ambientColor = BinaryReader.readFloatArray(buffer, 4);
        }

        // Diffuse has no grey form, so it is always four floats.
        float[] diffuseColor = BinaryReader.readFloatArray(buffer, 4);

        float[] emissiveColor;
        // Same rule as ambient, keyed on FLAG_EMISSION.
        if (hasColors && ((flags & FLAG_EMISSION) != 0) && (reader.getVersion() < 9.5)) {
            float greyscale = BinaryReader.readFloat(buffer);
            emissiveColor = new float[]{greyscale, greyscale, greyscale, 1.0f};
        } else {
            emissiveColor = BinaryReader.readFloatArray(buffer, 4);
        }

        float[] specularColor;
        // Same rule as ambient, keyed on FLAG_SPECULAR.
        if (hasColors && ((flags & FLAG_SPECULAR) != 0) && (reader.getVersion() < 9.5)) {
            float greyscale = BinaryReader.readFloat(buffer);
            specularColor = new float[]{greyscale, greyscale, greyscale, 1.0f};
        } else {
            specularColor = BinaryReader.readFloatArray(buffer, 4);
        }

        float shininess = BinaryReader.readFloat(buffer);

        // A shininess outside 1 to 128 only logs a warning. The value is still used and reading
        // continues.
        if ((shininess < 1.0f) || (shininess > 128.0f)) {
            BufferSkipper.log("WARNING", "Found invalid shininess: " + shininess + " (valid: 1 ... 128)");
        }

        float reservedValue1 = -1.0f;
        float reservedValue2 = -1.0f;
        // The first reserved float is present for element version 2, any file version from 10.0, or
        // exactly 9.4. The second is present only from 10.0.
        if ((elementVersion == 2) || (reader.getVersion() >= 10.0) || (reader.getVersion() == 9.4f)) {
            reservedValue1 = BinaryReader.readFloat(buffer);
        }

        // From 10.0 both reserved floats are read, for any element version.
        if (reader.getVersion() >= 10.0) {
            reservedValue2 = BinaryReader.readFloat(buffer);
        }

        // Reserved value
        if (baseAttributeData.getVersion() == 2) {
            // The base version is -1 below file version 9.0. This 64-bit value is therefore read
            // only for 9.0-and-later files whose base attribute version is 2.
            BinaryReader.readUnsignedLong(buffer);
        }

        boolean transparent = false;
        // The transparency bit is what reaches the constructor's textured parameter.
        if ((flags & FLAG_TRANSPARENT) == FLAG_TRANSPARENT) {
            transparent = true;
        }

        MaterialAttributeElement materialAttributeElement = new MaterialAttributeElement(
                baseAttributeData,
                elementVersion,
                flags,
                ambientColor,
                diffuseColor,
                emissiveColor,
                specularColor,
                shininess,
                reservedValue1,
                reservedValue2,
                transparent
        );
        return materialAttributeElement;
    }

}
