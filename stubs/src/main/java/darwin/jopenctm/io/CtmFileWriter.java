// Stand-in for the JOpenCTM library (darwin.jopenctm, not served by any registry): written from
// what de.solvovo.cad.export.ctm.CtmExporter calls, following the OpenCTM format specification.
package darwin.jopenctm.io;

import darwin.jopenctm.compression.MeshEncoder;
import darwin.jopenctm.data.Mesh;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a mesh as an OpenCTM (version 5) file: the header, then the body of the given encoder.
 * The stream is flushed, not closed.
 */
public class CtmFileWriter {

    private final CtmOutputStream out;
    private final MeshEncoder encoder;

    /**
     * @param compressionLevel LZMA level 0 to 9 for the packed arrays
     */
    public CtmFileWriter(OutputStream out, MeshEncoder encoder, int compressionLevel) {
        this.out = new CtmOutputStream(out, compressionLevel);
        this.encoder = encoder;
    }

    public void encode(Mesh mesh, String comment) throws IOException {
        out.writeInt(CtmOutputStream.tag("OCTM"));
        out.writeInt(5);
        out.writeInt(encoder.getTag());
        out.writeInt(mesh.getVertexCount());
        out.writeInt(mesh.getTriangleCount());
        out.writeInt(mesh.texcoordinates.length);
        out.writeInt(mesh.attributes.length);
        out.writeInt(mesh.hasNormals() ? 1 : 0);
        out.writeString(comment);
        encoder.encode(mesh, out);
        out.flush();
    }
}
