package de.solvovo.cad.dex.cadexport;

import de.solvovo.cad.dex.cadexport.dxf.DXFExporterImplementation;
import de.solvovo.cad.dex.cadexport.eps.EPSExporterImplementation;
import de.solvovo.cad.dex.cadexport.gltf.GLTFExporterImplementation;
import de.solvovo.cad.dex.cadexport.json.JSONExporterImplementation;
import de.solvovo.cad.dex.cadexport.obj.OBJExporterImplementation;
import de.solvovo.cad.dex.cadexport.pdf3d.PDF3DExporterImplementation;
import de.solvovo.cad.dex.cadexport.stl.STLExporterImplementation;
import de.solvovo.cad.dex.cadexport.vgf.VGFExporterImplementation;
import de.solvovo.cad.dex.interfaces.CADExportInterface;
import de.solvovo.cad.scene.ExportScene;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

/**
 * Every exporter refuses an existing target it may not write (skipped where the user may write
 * any file, as root may).
 */
class ReadOnlyTargetTest
{
  @TempDir
  Path dir;

  @Test
  void refusesReadOnlyTargets() throws Exception
  {
    ExportScene scene = TwoLayerScene.create(dir);
    CADExportInterface[] fileExporters = {new DXFExporterImplementation(), new EPSExporterImplementation(),
        new OBJExporterImplementation(), new PDF3DExporterImplementation(), new STLExporterImplementation(),
        new VGFExporterImplementation()};
    CADExportInterface[] directoryExporters = {new GLTFExporterImplementation(), new JSONExporterImplementation()};

    File file = Files.writeString(dir.resolve("old.txt"), "old").toFile();
    File directory = Files.createDirectory(dir.resolve("old.gltf")).toFile();
    file.setWritable(false);
    directory.setWritable(false);
    assumeFalse(file.canWrite() || directory.canWrite());

    for (CADExportInterface exporter : fileExporters) {
      Exception e = assertThrows(Exception.class, () -> exporter.exportFile(file.getPath(), scene, null));
      assertEquals("ERROR: File can't be opened for writing: " + file.getPath(), e.getMessage());
    }
    assertEquals("old", Files.readString(file.toPath()));
    for (CADExportInterface exporter : directoryExporters) {
      Exception e = assertThrows(Exception.class, () -> exporter.exportFile(directory.getPath(), scene, null));
      assertEquals("ERROR: File can't be opened for writing: " + directory.getPath(), e.getMessage());
    }
  }
}
