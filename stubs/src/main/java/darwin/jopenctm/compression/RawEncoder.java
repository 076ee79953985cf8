// Stand-in for the JOpenCTM library (darwin.jopenctm, not served by any registry): written from
// what de.solvovo.cad.export.ctm.CtmExporter calls, following the OpenCTM format specification.
package darwin.jopenctm.compression;

import darwin.jopenctm.data.AttributeData;
import darwin.jopenctm.data.Mesh;
import darwin.jopenctm.io.CtmOutputStream;

import java.io.IOException;

/**
 * The RAW method: indices, vertices, normals and maps written uncompressed.
 */
public class RawEncoder implements MeshEncoder {

    public static final int RAW_TAG = CtmOutputStream.tag("RAW\0");

    public int getTag() {
        return RAW_TAG;
    }

    public void encode(Mesh mesh, CtmOutputStream out) throws IOException {
        out.writeInt(CtmOutputStream.tag("INDX"));
        for (int index : mesh.indices) {
            out.writeInt(index);
        }
        out.writeInt(CtmOutputStream.tag("VERT"));
        out.writeFloats(mesh.vertices);
        if (mesh.hasNormals()) {
            out.writeInt(CtmOutputStream.tag("NORM"));
            out.writeFloats(mesh.normals);
        }
        for (AttributeData map : mesh.texcoordinates) {
            out.writeInt(CtmOutputStream.tag("TEXC"));
            out.writeString(map.name);
            out.writeString(map.materialName);
            out.writeFloats(map.values);
        }
        for (AttributeData map : mesh.attributes) {
            out.writeInt(CtmOutputStream.tag("ATTR"));
            out.writeString(map.name);
            out.writeFloats(map.values);
        }
    }
}
