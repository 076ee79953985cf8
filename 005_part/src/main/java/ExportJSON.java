/*
 * Converts a JT CAD file into a JSON file at the same path with ".json" appended. main checks the
 * arguments and passes the path to the constructor, which imports the file, wraps the importer in
 * an ExportScene only after importFile has run, and exports that scene.
 */
import de.solvovo.cad.scene.ExportScene;
import de.solvovo.cad.dex.cadexport.json.JSONExporterImplementation;
import de.solvovo.cad.dex.cadimport.jt.JTImporterImplementation;
import de.solvovo.cad.dex.interfaces.CADExportInterface;
import de.solvovo.cad.dex.interfaces.CADImportInterface;

public class ExportJSON {

    public ExportJSON(String infilePath) {
        try {
            // instantiate a JTImporter
            CADImportInterface importer = new JTImporterImplementation();
            // import the CAD data
            importer.importFile(infilePath, null);

            // instantiate a JSONExporter
            CADExportInterface exporter = new JSONExporterImplementation();
            // pack the imported data in a common structure
            ExportScene container = new ExportScene(importer, infilePath);
            // write the JSON file
            exporter.exportFile(infilePath + ".json", container, null);

        } catch (Exception exc) {
            // Any import or export failure is only printed, so main still ends normally.
            exc.printStackTrace();
        }

    }

    public static void main(String[] args) {
        // With zero or several arguments, usage is printed and nothing is converted.
        if (args.length != 1) {
            System.out.println("Wrong number of parameter!");
            System.out.println("Usage: java ExportJSON <JT file>");
            return;
        }

        new ExportJSON(args[0]);
    }
}
