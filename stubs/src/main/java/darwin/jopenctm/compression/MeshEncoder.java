// Stand-in for the JOpenCTM library (darwin.jopenctm, not served by any registry): written from
// what de.solvovo.cad.export.ctm.CtmExporter calls, following the OpenCTM format specification.
package darwin.jopenctm.compression;

import darwin.jopenctm.data.Mesh;
import darwin.jopenctm.io.CtmOutputStream;

import java.io.IOException;

/**
 * One OpenCTM compression method: its header tag and the body data it writes after the file
 * header.
 */
public interface MeshEncoder {

    /** The compression method field of the file header ("RAW", "MG1" or "MG2" as a little-endian int). */
    int getTag();

    void encode(Mesh mesh, CtmOutputStream out) throws IOException;
}
