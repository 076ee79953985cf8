import de.solvovo.cad.scene.ExportScene;
import de.solvovo.cad.dex.cadexport.dxf.DXFExporterImplementation;
import de.solvovo.cad.dex.cadimport.jt.JTImporterImplementation;
import de.solvovo.cad.dex.interfaces.CADExportInterface;
import de.solvovo.cad.dex.interfaces.CADImportInterface;

public class ExportDXF
{

  /**
   * Constructor
   * 
   * @param fileName
   *          the file name
   */
  public ExportDXF(String fileName)
  {
    try
    {
      CADImportInterface importInterface = new JTImporterImplementation();
      // create a importInterface to import your files
      importInterface.importFile(fileName, null); // import your files

      CADExportInterface exportInterface = new DXFExporterImplementation(); // create a exportInterface to export your file
      // The output name appends .dxf to the full input name, so part.jt becomes part.jt.dxf; the
      // container reads from the importer, so the import must run first.
      exportInterface.exportFile(fileName + ".dxf",
                                 new ExportScene(importInterface, fileName), null);// export your files
    }
    catch (Exception ex)
    {
      // Failures are only printed; the constructor still returns normally.
      ex.printStackTrace();
    }
  }

  /**
   * program entry point
   * 
   * @param ar
   *          the argument line
   */
  public static void main(String[] ar)
  {
    if (ar.length != 1)
    {
      System.out.println("Wrong number of parameter!");
      System.out.println("Usage: java ExportDXF <JT file>");
    }
    else
    { // call the example
      new ExportDXF(ar[0]);
    }
  }
}
