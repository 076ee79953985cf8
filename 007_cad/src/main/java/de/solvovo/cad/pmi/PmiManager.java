package de.solvovo.cad.pmi;

import de.solvovo.cad.geometry.codec.ByteBlock;
import de.solvovo.cad.reader.BinaryReader;
import de.solvovo.cad.reader.JtFormatException;
import de.solvovo.cad.reader.ReaderState;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * This class is the Java representation of the {@code PMIAManager} data.
 *
 */
public class PmiManager {
    /**
     * The IB object type ID of the PMIA Manager data: {@code ce357249-38fb-11d1-a5-6-0-60-97-bd-c6-e1}. 
     */
    public static final String GUID = "ce357249-38fb-11d1-a5-6-0-60-97-bd-c6-e1";

    /**
     * 1D byte array: the GUID storage header.
     */
    private ByteBlock header;

    /**
     * signed integer: PMI data version number ({@code 1} or {@code 2}, {@code -1} if not present).
     */
    private int version;
    /**
     * signed integer: PMI model version number ({@code 3} to {@code 8}).
     */
    private int pmiVersion;
    /**
     * signed integer: reserved field
     */
    private int reservedField;
    /**
     * {@code PMI2ddata[ ]}: array of 2d dimension entities
     */
    private PmiDimensionList dimensions;
    /**
     * {@code PMINOTEENTITY[ ]}: array of Note entities
     */
    private PmiNoteList notes;
    /**
     * {@code PMIDatumFeatureSymbol[ ]}: array of DatumFeatureSymbol entities
     */
    private PmiTwoDDataGroup datumFeatureSymbols;
    /**
     * {@code PMIDatumTarget[ ]}: array of DatumTarget entities
     */
    private PmiTwoDDataArray datumTargets;
    /**
     * {@code PMIFeatureControlFrame[ ]}: array of FeatureControlFrame entities
     */
    private PmiTwoDDataList featureControlFrames;
    /**
     * {@code PMILINEWELDENTITY[ ]}: array of LineWeld entities
     */
    private PmiLineWeldList lineWelds;
    /**
     * {@code PMISPOTWELDENTITY[ ]}: array of SPOTWELD entities
     */
    private PmiSpotWeldList spotWelds;
    /**
     * {@code PMISURFACEFINISHENTITY[ ]}: array of SurfaceFinishEntity entities
     */
    private PmiTwoDDataCollection surfaceFinishes;
    /**
     * array of measurement point entities {@code PMIPOINTENTITY[ ]}: array of Measurement Point entities
     */
    private PmiMeasurementPointList measurementPoints;
    /**
     * {@code PMILOCATOREntities[ ]}: array of Locator Entities
     */
    private PmiTwoDDataSet locators;
    /**
     * {@code PMIPOLYLINEENTITY[ ]}: array of 3D Data entities.
     */
    private Pmi3DDataList referenceGeometry;
    /**
     * {@code PMIDESIGNGROUPENTITY[ ]}: array of PMI Design Group Entities
     */
    private PmiDesignGroupList designGroups;
    /**
     * {@code PMICOORDINATESYSTEMENTITY[ ]}: array of Coordinate System Entities
     */
    private PmiCoordinateSystemList coordinateSystems;
    /**
     * array of PmiAssociations {@code PMIASSOCIATIONENTITY[]}: array of PmiAssociations
     */
    private PmiAssociationList associations;
    /**
     * {@code PMIUserAttributeEntity}: PMI User Attributes
     */
    private UserAttributes userAttributes;
    /**
     * {@code PmiStringTableEntity}: PMI String Table.
     */
    private PmiStringList stringTable;
    /**
     * {@code PMIMODELVIEWENTITY[ ]}: array of PMIModelViewEntity
     */
    private PmiModelViewList modelViews;
    /**
     * {@code PMIGENERICENTITY[ ]}: array of generic entities
     */
    private PmiGenericEntityList genericEntities;
    /**
     * {@code Compressed CAD Tag Data}: Compressed CAD tag data
     */
    private CompressedCadTagData cadTagData;
    /**
     * {@code PmiPolygonData {PMI 3D polygon data for graphical PMI elements}}: 3D Polygon data for graphical PMI
     */
    private PmiPolygonData polygonData;
    /**
     * {@code PMIPOLYGONDATA[ ]}: array of tessellated data for fonts
     */
    private PmiPolygonData[] fontPolygonData;
    /**
     * {@code PMIFONTREFERENCEDATA}: array of font names
     */
    private String[] fontNames;
    /**
     * {@code PMIFONTCHARSETS}: array of character sets, one per font
     */
    private int[][] characterSets;

    /**
     * Creates a PMI manager with all the parsed data.
     *
     * @param header             see {@link #header}
     * @param version            see {@link #version}
     * @param pmiVersion         see {@link #pmiVersion}
     * @param reservedField      see {@link #reservedField}
     * @param dimensions         see {@link #dimensions}
     * @param notes              see {@link #notes}
     * @param datumFeatureSymbols see {@link #datumFeatureSymbols}
     * @param datumTargets       see {@link #datumTargets}
     * @param featureControlFrames see {@link #featureControlFrames}
     * @param lineWelds          see {@link #lineWelds}
     * @param spotWelds          see {@link #spotWelds}
     * @param surfaceFinishes    see {@link #surfaceFinishes}
     * @param measurementPoints  see {@link #measurementPoints}
     * @param locators           see {@link #locators}
     * @param referenceGeometry  see {@link #referenceGeometry}
     * @param designGroups       see {@link #designGroups}
     * @param coordinateSystems  see {@link #coordinateSystems}
     * @param associations       see {@link #associations}
     * @param userAttributes     see {@link #userAttributes}
     * @param stringTable        see {@link #stringTable}
     * @param modelViews         see {@link #modelViews}
     * @param genericEntities    see {@link #genericEntities}
     * @param cadTagData         see {@link #cadTagData}
     * @param polygonData        see {@link #polygonData}
     * @param fontPolygonData    see {@link #fontPolygonData}
     * @param fontNames          see {@link #fontNames}
     * @param characterSets      see {@link #characterSets}
     */
    public PmiManager(
        ByteBlock header,
        int version,
        int pmiVersion,
        int reservedField,
        PmiDimensionList dimensions,
        PmiNoteList notes,
        PmiTwoDDataGroup datumFeatureSymbols,
        PmiTwoDDataArray datumTargets,
        PmiTwoDDataList featureControlFrames,
        PmiLineWeldList lineWelds,
        PmiSpotWeldList spotWelds,
        PmiTwoDDataCollection surfaceFinishes,
        PmiMeasurementPointList measurementPoints,
        PmiTwoDDataSet locators,
        Pmi3DDataList referenceGeometry,
        PmiDesignGroupList designGroups,
        PmiCoordinateSystemList coordinateSystems,
        PmiAssociationList associations,
        UserAttributes userAttributes,
        PmiStringList stringTable,
        PmiModelViewList modelViews,
        PmiGenericEntityList genericEntities,
        CompressedCadTagData cadTagData,
        PmiPolygonData polygonData,
        PmiPolygonData[] fontPolygonData,
        String[] fontNames,
        int[][] characterSets
    ) {
        // Stores every reference as given, without copying; arrays and lists passed in stay shared
        // with the caller. Sections absent from the input arrive as null, and version is -1 when
        // no header was read.
        this.header = header;
        this.version = version;
        this.dimensions = dimensions;
        this.pmiVersion = pmiVersion;
        this.reservedField = reservedField;
        this.notes = notes;
        this.datumFeatureSymbols = datumFeatureSymbols;
        this.datumTargets = datumTargets;
        this.featureControlFrames = featureControlFrames;
        this.lineWelds = lineWelds;
        this.spotWelds = spotWelds;
        this.surfaceFinishes = surfaceFinishes;
        this.measurementPoints = measurementPoints;
        this.locators = locators;
        this.referenceGeometry = referenceGeometry;
        this.designGroups = designGroups;
        this.coordinateSystems = coordinateSystems;
        this.associations = associations;
        this.userAttributes = userAttributes;
        this.stringTable = stringTable;
        this.modelViews = modelViews;
        this.genericEntities = genericEntities;
        this.cadTagData = cadTagData;
        this.polygonData = polygonData;
        this.fontPolygonData = fontPolygonData;
        this.fontNames = fontNames;
        this.characterSets = characterSets;
    } // PmiManager()

    /**
     * @see Object#toString()
     */
    @Override
    public String toString() {
        final StringBuffer buffer = new StringBuffer();
        buffer.append("-------------------------------------------------------------\n");
        buffer.append("   Version number     = ").append(this.version).append("\n");
        buffer.append("   PMI version number = ").append(this.pmiVersion).append("\n");
        buffer.append("   Reserved field     = ").append(this.reservedField).append("\n");
        buffer.append("   PMI Dimension Entities:\n").append(this.dimensions).append("\n");
        buffer.append("   PMI Notes Entities:\n").append(this.notes).append("\n");
        buffer.append("   PMI Datum Feature Symbol Entities:\n").append(this.datumFeatureSymbols).append("\n");
        buffer.append("   PMI Datum Target Entities:\n").append(this.datumTargets).append("\n");
        buffer.append("   PMI Feature Control Frame Entities:\n").append(this.featureControlFrames).append("\n");
        buffer.append("   PMI Line Weld Entities:\n").append(this.lineWelds).append("\n");
        buffer.append("   PMI Spot Weld Entities:\n").append(this.spotWelds).append("\n");
        buffer.append("   PMI Surface Finish Entities:\n").append(this.surfaceFinishes).append("\n");
        buffer.append("   PMI Measurement Point Entities:\n").append(this.measurementPoints).append("\n");
        buffer.append("   PMI Locator Entities:\n").append(this.locators).append("\n");
        // This is the only field whose toString() is called directly, so it must not be null here.
        // The other fields go through append() and print as "null" when absent.
        buffer.append("   PMI Reference Geometry Entities:\n").append(this.referenceGeometry.toString()).append("\n");
        buffer.append("   PMI Design Group Entities:\n").append(this.designGroups).append("\n");
        buffer.append("   PMI Coordinate System Entities:\n").append(this.coordinateSystems).append("\n");
        buffer.append("   PMI Associations:\n").append(this.associations).append("\n");
        buffer.append("   PMI User Attributes:\n").append(this.userAttributes).append("\n");
        buffer.append("   PMI String Table:\n").append(this.stringTable).append("\n");
        buffer.append("   PMI Model Views:\n").append(this.modelViews).append("\n");
        buffer.append("   Generic PMI Entities:\n").append(this.genericEntities).append("\n");
        buffer.append("   PMI CAD Tag Data:\n").append(this.cadTagData).append("\n");
        buffer.append("   PMI Polygon Data:\n").append(this.polygonData).append("\n");
        buffer.append("   Font PMI Polygon Data:\n");
        // Font polygon data is only present for newer data versions
        if (this.fontPolygonData != null) {
            for (int i=0; i<this.fontPolygonData.length; i++) {
                buffer.append("   [" + i + "]: ").append(this.fontPolygonData[i]).append("\n");
            }
        } // IF
        // Arrays.toString prints "null" for a missing array, so both lines are written even when
        // no font data was read.
        buffer.append("   Font names:\n").append(Arrays.toString(this.fontNames)).append("\n");
        buffer.append("   Character sets:\n").append(Arrays.toString(this.characterSets)).append("\n");

        return buffer.toString();
    } // toString()

    /**
     * Parses the declared IB segment.
     *
     * @param reader the reader holding the input data
     * @return the created PMI data object
     * @throws JtFormatException in case the IB data could not be parsed
     */
    public static PmiManager parse(
        final ReaderState reader
    ) throws JtFormatException {

        // Every read below consumes the shared buffer in sequence, so the order of the calls is
        // the stream layout. Moving, adding or skipping a read shifts every later field.
        final ByteBuffer buffer = reader.getBuffer();
        ByteBlock header = null;
        int version = -1;
        // Only scale 9.0 and above carries a GUID header and a data version. Below that, header
        // stays null and version stays -1, which later also skips the polygon and font section.
        if (reader.getScale() >= 9.0) {
            // Read GUID and version number from JT 9.0 onwards only
            header = ByteBlock.read(reader);
            // After this check version is 1 or 2 for scale 9.0 and above, and -1 otherwise. No
            // other value reaches the rest of the method.
            version = BinaryReader.readShort(buffer);
            if (version != 1 && version != 2) {
                throw new IllegalArgumentException("Found invalid version number: " + version);
            } // IF
        } // IF
        // The PMI model version is read for every scale and must lie in 3..8. It decides which
        // optional sections and per-entry fields follow.
        final int pmiVersion = BinaryReader.readShort(buffer);
        if (pmiVersion < 3 || pmiVersion > 8) {
            throw new IllegalArgumentException("Found invalid PMI manager meta data version: " + pmiVersion);
        } // IF

        // The list parsers read getBlockSize() to pick optional per-entry fields. Examples: spot
        // welds read origin and vectors at 4 or more, and notes and associations read extra ints
        // above 5. This call must therefore come before the first list parse.
        reader.setBlockSize(pmiVersion);
        // The reserved short is read only to advance the buffer. Its value is kept for toString
        // and affects no parsing.
        final int reservedField             = BinaryReader.readShort(buffer);
        final PmiDimensionList dimensions   = PmiDimensionList.parse(reader);
        final PmiNoteList notes             = PmiNoteList.parse(reader);
        final PmiTwoDDataGroup datumFeatureSymbols = PmiTwoDDataGroup.read(reader);
        final PmiTwoDDataArray datumTargets        = PmiTwoDDataArray.read(reader);
        final PmiTwoDDataList featureControlFrames = PmiTwoDDataList.read(reader);
        final PmiLineWeldList lineWelds          = PmiLineWeldList.parse(reader);
        final PmiSpotWeldList spotWelds          = PmiSpotWeldList.parse(reader);
        final PmiTwoDDataCollection surfaceFinishes = PmiTwoDDataCollection.read(reader);
        final PmiMeasurementPointList measurementPoints = PmiMeasurementPointList.read(reader);
        final PmiTwoDDataSet locators                   = PmiTwoDDataSet.read(reader);
        final Pmi3DDataList referenceGeometry              = Pmi3DDataList.parse(reader);
        final PmiDesignGroupList designGroups              = PmiDesignGroupList.read(reader);
        final PmiCoordinateSystemList coordinateSystems    = PmiCoordinateSystemList.read(reader);
        final PmiAssociationList associations              = PmiAssociationList.parse(reader);
        final UserAttributes userAttributes          = UserAttributes.read(reader);
        final PmiStringList stringTable                 = PmiStringList.read(reader);
        // These stay null when their gate below is false, and the constructor accepts the nulls.
        PmiModelViewList modelViews = null;
        PmiGenericEntityList genericEntities = null;
        CompressedCadTagData cadTagData = null;
        int fontCount = 0;
        // Model views and generic entities exist only for PMI version 6 or higher. They are
        // skipped when the scale is exactly 8.0, even for a high PMI version.
        if (pmiVersion > 5 && reader.getScale() != 8.0) {
            modelViews     = PmiModelViewList.read(reader);
            // fontCount takes the number of model views and sizes the key/value array read further
            // down. It stays 0 when the model views are not read, so that loop then reads nothing.
            fontCount = modelViews.getViews().length;
            genericEntities = PmiGenericEntityList.read(reader);
        } // IF
        // Short-circuit order matters: the unsigned flag is only consumed for PMI version 8. A
        // flag other than 1 is still consumed, but leaves cadTagData null.
        if (pmiVersion > 7 && BinaryReader.readUnsignedInt(buffer) == 1L) {
            cadTagData = CompressedCadTagData.read(reader);
        } // IF
        // Resets the block size once the version-dependent lists are done, so parsers after this
        // point do not see the PMI version.
        reader.setBlockSize(-1);

        PmiPolygonData pmiPolygonData = null;
        PmiPolygonData[] pmiFontPolygonData = null;
        String[] pmiFontNames = null;
        int [][] pmiCharacterSets = null;
        // Needs scale 9.0 or higher and data version 2. Since version is -1 below scale 9.0, in
        // practice this means version 2.
        if (reader.getScale() >= 9.0 && version > 1) {
            // One key/value pair is read per model view. Example: 3 model views read 3 pairs
            // before the polygon data.
            PmiKeyValuePair[] pmiProperties = new PmiKeyValuePair[fontCount];
            for (int i = 0; i < pmiProperties.length; i ++) {
                pmiProperties[i] = PmiKeyValuePair.read(reader);
                System.out.println("pmiProperties[" + i + "]: " + pmiProperties[i]);
            } // FOR
            // 3D Polygon data for graphical PMI.
            pmiPolygonData = PmiPolygonData.parse(reader);
            // Rejects negative counts and counts larger than the bytes left before the three
            // arrays are allocated. Example: a count of 1,000,000 with 200 bytes remaining throws
            // instead of allocating.
            final int count = BinaryReader.readInt(buffer);
            if (count < 0 || count > buffer.remaining()) {
                throw new IllegalArgumentException("Found invalid font count: " + count);
            } // IF
            // The three arrays share one index, so entry i of each belongs to the same font.
            pmiFontPolygonData = new PmiPolygonData[count];
            pmiFontNames = new String[count];
            pmiCharacterSets  = new int[count][];
            // Per font the layout is name, character set int array, then polygon data. Reordering
            // these reads breaks every following font.
            for (int i = 0; i < count; i ++) {
                pmiFontNames[i] = BinaryReader.readString(buffer);
                pmiCharacterSets[i] = BinaryReader.readIntArray(buffer);
                pmiFontPolygonData[i] = PmiPolygonData.parse(reader);
            } // FOR
        } // IF

        // For inputs below scale 9.0 or with data version 1, the polygon data and all three font
        // arrays are passed as null.
        return new PmiManager(
            header,
            version,
            pmiVersion,
            reservedField,
            dimensions,
            notes,
            datumFeatureSymbols,
            datumTargets,
            featureControlFrames,
            lineWelds,
            spotWelds,
            surfaceFinishes,
            measurementPoints,
            locators,
            referenceGeometry,
            designGroups,
            coordinateSystems,
            associations,
            userAttributes,
            stringTable,
            modelViews,
            genericEntities,
            cadTagData,
            pmiPolygonData,
            pmiFontPolygonData,
            pmiFontNames,
            pmiCharacterSets
        );
    } // parse()
} // class PmiManager
