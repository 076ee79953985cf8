// Stand-in for the JOpenCTM library (darwin.jopenctm, not served by any registry): written from
// what de.solvovo.cad.export.ctm.CtmExporter calls, following the OpenCTM format specification.
package darwin.jopenctm.data;

/**
 * A named per-vertex map: a UV map (two values per vertex) or an attribute map (four values per
 * vertex), with the precision MG2 quantises it to.
 */
public class AttributeData {

    public final String name;
    /** The UV map's file name reference; unused for attribute maps. */
    public final String materialName;
    public final float precision;
    public final float[] values;

    public AttributeData(String name, String materialName, float precision, float[] values) {
        this.name = name;
        this.materialName = materialName;
        this.precision = precision;
        this.values = values;
    }
}
