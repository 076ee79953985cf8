/*
 * Imports JT files through a CAD importer and prints progress and results to standard output.
 * checkDirectory goes through a single directory without descending into subfolders, imports each
 * file ending in ".jt" with one shared importer, reads its entities and import information, and
 * counts successes and failures. dumpNode prints a metadata tree depth first. main times a single
 * import and prints the elapsed milliseconds.
 */
import de.solvovo.cad.progress.ProgressEvent;
import de.solvovo.cad.progress.ProgressListener;
import de.solvovo.cad.dex.cadimport.jt.JTImporterImplementation;
import de.solvovo.cad.scene.JtMetadata;
import de.solvovo.cad.dex.interfaces.CADImportInterface;
import de.solvovo.cad.render.buffer.MeshBuffer;

import java.io.File;
import java.util.List;
import java.util.Map;

public class JtBatchTest {

	private static void checkDirectory(CADImportInterface importer, String directory) {
		File dir = new File(directory);
		int ok = 0;
		int ko = 0;
		System.out.println("\n" + directory + " ...");

		// The directory must exist and be readable: otherwise list returns null and the loop
		// throws, since it sits outside the try.
		for (String file : dir.list()) {
			File f = new File(dir + File.separator + file);
			if (f.isDirectory()) {
				continue; // skip sub folders
			}
			// The match is case-sensitive, so "part.JT" is skipped.
			if (!file.endsWith(".jt")) {
				continue;
			}

			System.out.println(" ... " + file);

			try {
				importer.importFile(dir + File.separator + file,
						new SizeCheckListener());

				int errors = 0;

				List<MeshBuffer> objects = importer.getEntities();
				for (int i = 0; i < objects.size(); i++) {
					// only the first node is inspected
					if (i == 1) {
						break;
					}
					MeshBuffer b = objects.get(i);
					// the coordinates are only iterated, not checked
					if (b.getNormals() != null) {
						for (float coordinate : b.getNormals()) {
						}
					}
					if (b.getColors() != null) {
						for (float coordinate : b.getColors()) {
						}
					}
				}

				List<String> lods = importer.getImportInformation();
				if (lods.size() > 0) {
				}

				if (errors != 0) {
					ko++;
					System.out.println("ERROR: " + file);

				} else {
					ok++;
				}

			} catch (Exception ex) {
				ko++;
				System.out.println("ERROR: " + file);
			}
		}
		System.out.println("OK: " + ok);
		System.out.println("KO: " + ko);
	}

	/**
	 * Each recursion level adds three spaces: a root at "" prints its children at "   " and its
	 * grandchildren at "      ".
	 */
	public static void dumpNode(JtMetadata n, String indent) {
		System.out.println(indent + "[" + n.getId() + "] " + n.getName());
		for (Map.Entry<String, String> attribute : n.getAttributes().entrySet()) {
			System.out.println(indent + " ... attribute: " + attribute.getKey()
					+ ":" + attribute.getValue());
		}
		for (Map.Entry<String, String> attribute : n.getProperties().entrySet()) {
			System.out.println(indent + " ... property:  " + attribute.getKey()
					+ ":" + attribute.getValue());
		}
		for (Map.Entry<String, String> attribute : n.getRemarks().entrySet()) {
			System.out.println(indent + " ... remark:    " + attribute.getKey()
					+ ":" + attribute.getValue());
		}
		for (int i = 0; i < n.getChildCount(); i++) {
			dumpNode(n.getChild(i), indent + "   ");
		}
	}

	private static class SizeCheckListener implements ProgressListener {
		@Override
		public void onProgress(ProgressEvent event) {
			if (event.getState() >= 0 && event.getState() > 100) {
			}
		}
	}

	public static void main(String[] filePath) throws Exception {
		long startTime = System.currentTimeMillis();

		CADImportInterface importer = new JTImporterImplementation();
		try {
			// Unlike checkDirectory, this passes no progress listener.
			importer.importFile(
					"D:\\eclipse-workspace\\SupportedFiles\\JT\\v10.3\\Stand_DeleteAfterInvestigation.jt",
					null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// The measured time also covers a failed import, because its exception is caught before
		// this line.
		long endTime = System.currentTimeMillis();
		System.out.println(" => " + (endTime - startTime) + " ms");

	}

}
