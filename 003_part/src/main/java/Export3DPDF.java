/*
 * Converts a JT file named on the command line into a 3D PDF. main checks the argument count, then
 * the constructor imports the file and passes the importer, inside an ExportScene, to the PDF
 * exporter. Failures are printed, not thrown.
 */
import de.solvovo.cad.scene.ExportScene;
import de.solvovo.cad.dex.cadexport.pdf3d.PDF3DExporterImplementation;
import de.solvovo.cad.dex.cadimport.jt.JTImporterImplementation;
import de.solvovo.cad.dex.interfaces.CADExportInterface;
import de.solvovo.cad.dex.interfaces.CADImportInterface;

public class Export3DPDF {
    public Export3DPDF(String inputPath) {
        try {
            CADImportInterface importer = new JTImporterImplementation();
            importer.importFile(inputPath, null);
            CADExportInterface exporter = (CADExportInterface) new PDF3DExporterImplementation();
            // The output path appends ".pdf" to the full input name, so "part.jt" becomes
            // "part.jt.pdf".
            exporter.exportFile(inputPath + ".pdf", new ExportScene(importer, inputPath, true), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void main(String[] args) {
        // Zero or several arguments print usage and return without converting.
        if (args.length != 1) {
            System.out.println("Wrong number of parameter!");
            System.out.println("Usage: java Export3DPDF <JT file>");
            return;
        }
        new Export3DPDF(args[0]);
    }
}
