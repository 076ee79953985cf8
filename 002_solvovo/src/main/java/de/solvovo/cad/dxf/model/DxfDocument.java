package de.solvovo.cad.dxf.model;

import de.solvovo.cad.dxf.entity.Attributes;
import de.solvovo.cad.dxf.document.EntityCollection;
import de.solvovo.cad.dxf.document.BlockManager;
import de.solvovo.cad.dxf.document.DxfHeader;
import de.solvovo.cad.dxf.document.DxfTables;
import de.solvovo.cad.scene.ExportLog;

import java.util.ArrayList;

/**
 * This class manages the main elements of a DXF document and the access to their content.
 * Also the BlockManager is accessed from here.
 */
public class DxfDocument {

    private DxfHeader header;
    private DxfTables tables;
    private BlockManager blocks;
    private EntityCollection entities;
    /**
     * Each string is stored once, compared with equals, as addUniqueString does.
     */
    private ArrayList strings      = new ArrayList();
    /**
     * Each message is stored as a one-element String array.
     */
    private ArrayList messages     = new ArrayList();
    private boolean ascii          = true;
    private boolean paperSpaceUsed = false;
    /**
     * Both rows stay null until the first updateExtents call. After that, row 0 holds the minimum
     * and row 1 the maximum X, Y and Z.
     */
    private double[][] extents = new double[2][];


    public DxfDocument() {
        ExportLog.checkLicense("DXF loader v1.10", "ExampleDXFLoader.jar");
    }


    public void setHeader(DxfHeader header) {
        this.header = header;
    }

    public void setTables(DxfTables tables) {
        this.tables = tables;
    }

    public void setBlocks(BlockManager blocks) {
        this.blocks = blocks;
    }

    public void setEntities(EntityCollection entities) {
        this.entities = entities;
    }

    public void setAscii(boolean ascii) {
        this.ascii = ascii;
    }

    public boolean isAscii() {
        return ascii;
    }

    public DxfHeader getHeader() {
        // Unlike getVersionName, this creates a missing header without adding a message.
        if (header == null) {
            header = new DxfHeader();
        }
        return header;
    }

    public DxfTables getTables() {
        if (tables == null) {
            tables = new DxfTables(this);
            this.log("Section 'TABLES' was not defined in the DXF file and has been added.");
        }
        return tables;
    }

    public BlockManager getBlocks() {
        if (blocks == null) {
            blocks = new BlockManager(this);
            this.log("Section 'BLOCKS' was not defined in the DXF file and has been added.");
        }
        return blocks;
    }

    public EntityCollection getEntities() {
        if (entities == null) {
            entities = new EntityCollection(this);
            this.log("Section 'ENTITIES' was not defined in the DXF file and has been added.");
        }
        return entities;
    }

    /**
     * Get the DXF version, contained in the header.
     */
    public String getVersionName() {
        if (header == null) {
            header = new DxfHeader();
            this.log("Section 'HEADER' was not defined in the DXF file and has been added.");
        }
        return header.getVersionName();
    }

    /**
     * Get a collection of all messages, that have been created while reading the DXF file.
     */
    public ArrayList getMessages() {
        return messages;
    }

    /**
     * Get a collection of all entities from the DXF file.
     */
    public ArrayList getEntityList() {
        return this.getEntities().getEntities();
    }


    /**
     * Uses the field directly rather than getEntities, so no collection is created or logged here.
     */
    public int getEntityCount( byte type ) {
        return this.entities.getEntityCount(type);
    }

    /**
     * Returns all unique strings that have been added.
     */
    public ArrayList getStrings() {
        return strings;
    }

    /**
     * Make sure a layer exists in the tables of the DXF and count an entity of the type on it.
     * @param layer  The name of the layer.
     *               If the layer does not exist yet, it is added.
     * @param type   The entity type counted on the layer.
     */
     public void addToLayer(String layer, byte type) {
        if (tables == null) {
            tables = new DxfTables(this);
            this.log("Section 'TABLES' was not defined in the DXF file and has been added.");
        }
        String name = layer;
        // replace removes every occurrence of the marker, so both the lookup and a newly added
        // layer use the name without it.
        if (name.startsWith("VirtualRootNode\n")) {
            name = name.replace("VirtualRootNode\n", "");
        }

        // add the layer, if it is not yet contained in the document
        if (tables.indexOfLayer(name) == -1) {
            Attributes atr = new Attributes();
            atr.setLayer(name);
            tables.addLayer(atr);
            this.log("Layer '"+name+"' was not defined in the DXF file and has been added.");
        }
        tables.countEntity(name, type);
     }

    public void log(String msg) {
        messages.add(new String[] { msg });
    }

    /**
     * contains is a linear scan, so each call costs time in proportion to the number of stored
     * strings.
     */
    public void addUniqueString(String str) {
        if (strings.contains(str) == false) {
            strings.add(str);
        }
    }

    /**
     * d needs at least three values: X, Y and Z.
     */
    public void updateExtents(double[] d) {
        // The first point becomes both minimum and maximum. Since min never exceeds max after
        // that, a coordinate can need only one of the two updates, which is why else-if is enough.
        // E.g. (1,5,0) then (3,2,0) gives min (1,2,0) and max (3,5,0).
        if (this.extents[0] == null && this.extents[1] == null) {
            this.extents = new double[][] {{ d[0], d[1], d[2] }, { d[0], d[1], d[2] }};
            return;
        }
        // 0 = minimum X, Y, Z; 1 = maximum X, Y, Z
        if (d[0] < this.extents[0][0]) {
            this.extents[0][0] = d[0];
        } else if (d[0] > this.extents[1][0]) {
            this.extents[1][0] = d[0];
        }
        if (d[1] < this.extents[0][1]) {
            this.extents[0][1] = d[1];
        } else if (d[1] > this.extents[1][1]) {
            this.extents[1][1] = d[1];
        }
        if (d[2] < this.extents[0][2]) {
            this.extents[0][2] = d[2];
        } else if (d[2] > this.extents[1][2]) {
            this.extents[1][2] = d[2];
        }
    }


    /**
     * Builds a 4x4 transformation matrix from the plane of the tables,
     * or returns null if the tables have no plane.
     */
    public double[] getOcsMatrix() {
        // Uses the tables field directly, so no TABLES section is created here. ac must hold at
        // least four values: the normal in 0-2 and a rotation in degrees in 3.
        double[] ac = this.tables.getPlane();
        if (ac == null) {
            return null;
        }
        // This is the normal's length in the XY plane. It is taken before a zero normal is
        // replaced, and for a zero normal it is also 0.
        double lenXY  = Math.sqrt(ac[0] * ac[0] + ac[1] * ac[1]);
        double ac1 = Math.sqrt(ac[0] * ac[0] + ac[1] * ac[1] + ac[2] * ac[2]);
        // A zero-length normal becomes (0,0,1) by writing into the array returned by getPlane.
        if (ac1 == 0) {
            ac[0]=0;
            ac[1]=0;
            ac[2]=1;
            ac1 = 1;
        }
        // Indices 0-2 hold the X axis, 4-6 the Y axis and 8-10 the unit normal as Z axis. Indices
        // 3, 7, 11 and 12-14 stay 0, and 15 stays 1.
        double matrix[] = new double[16];
        matrix[0] = 1;
        matrix[5] = 1;
        matrix[10] = 1;
        matrix[15] = 1;
        // A normal along Z has no XY part, so X falls back to (1,0,0). Otherwise X is (-ny, nx, 0)
        // scaled to unit length, which is perpendicular to the normal.
        if (lenXY == 0) {
            matrix[0] = 1;
            matrix[1] =0;
            matrix[2] = 0;
        } else {
            matrix[0] = -ac[1] / lenXY;
            matrix[1] = ac[0] / lenXY;
            matrix[2] = 0;
        }
        matrix[8] = ac[0] / ac1;
        matrix[9] = ac[1] / ac1;
        matrix[10] = ac[2] / ac1;

        // Y is the cross product Z × X. For normal (1,0,0) this gives X = (0,1,0), Z = (1,0,0) and
        // Y = (0,0,1).
        matrix[4] = matrix[9] * matrix[2] - matrix[10] * matrix[1];
        matrix[5] = matrix[10] * matrix[0] - matrix[8] * matrix[2];
        matrix[6] = matrix[8] * matrix[1] - matrix[9] * matrix[0];
        if (ac[3] != 0) {
            // Radial rotieren
            double phi = Math.toRadians(ac[3]);
            // Turns the X and Y axes about Z by ac[3] degrees: X' = X·cos − Y·sin and Y' = X·sin +
            // Y·cos. For normal (0,0,1) and 90°, X becomes (0,−1,0) and Y becomes (1,0,0).
            double cs = Math.cos(phi);
            double sn = Math.sin(phi);

            double a1 = matrix[0] * cs - matrix[4] * sn;
            double a2 = matrix[0] * sn + matrix[4] * cs;

            matrix[0] = a1;
            matrix[4] = a2;

            a1 = matrix[1] * cs - matrix[5] * sn;
            a2 = matrix[1] * sn + matrix[5] * cs;

            matrix[1] = a1;
            matrix[5] = a2;

            a1 = matrix[2] * cs - matrix[6] * sn;
            a2 = matrix[2] * sn + matrix[6] * cs;

            matrix[2] = a1;
            matrix[6] = a2;

            // Indices 3 and 7 are still zero here, so this pair leaves them zero.
            a1 = matrix[3] * cs - matrix[7] * sn;
            a2 = matrix[3] * sn + matrix[7] * cs;

            matrix[3] = a1;
            matrix[7] = a2;
        }

        return matrix;
    }

    public void markPaperSpaceUsed() {
        paperSpaceUsed = true;
    }


    public boolean isPaperSpaceUsed() {
        return paperSpaceUsed;
    }


    public double[][] getExtents() {
        return extents;
    }
}
