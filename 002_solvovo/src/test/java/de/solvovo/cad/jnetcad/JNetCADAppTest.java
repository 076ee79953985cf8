/*
 * Drives the application through one JNetCADFrame and one MainActionHandler, both created once for
 * the whole class. Models are opened by passing files to the handler's drop path. Menu commands
 * run on a separate thread, so their modal file choosers and dialogs can be found among the
 * showing windows and answered on the Swing event thread. Each check polls with waitFor until the
 * expected file or panel exists and the frame is enabled again. The real configuration file is
 * read before the frame starts and written back after it is disposed, since the tests may change
 * it.
 */
package de.solvovo.cad.jnetcad;

import de.jreality.scene.SceneGraphComponent;
import de.solvovo.cad.jnetcad.actions.AbstractViewContainer;
import de.solvovo.cad.jnetcad.actions.MainActionHandler;
import de.solvovo.cad.jnetcad.actions.TabbedWorkspace;
import de.solvovo.cad.jnetcad.actions.WindowManager;
import de.solvovo.cad.jnetcad.gui.JNetCADFrame;
import de.solvovo.cad.jnetcad.gui.dialog.ConfigDialog;
import de.solvovo.cad.jnetcad.gui.dialog.DetailDialog;
import de.solvovo.cad.jnetcad.gui.title.GeometryTreePanel;
import de.solvovo.cad.jnetcad.viewer.ViewerPanel;
import de.solvovo.util.ExtensionFileFilter;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.TreePath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

/**
 * The application's own jobs, driven through its window (needs a display): the frame runs from the
 * project root, so config/jnetcad.config is the real one; it is restored after the tests.
 */
class JNetCADAppTest
{
  private static final Path CONFIG = Paths.get("config/jnetcad.config");

  /**
   * An ASCII STL tetrahedron with four facets. The tests open it under several file names, and
   * saveAsWritesTheModel counts its four facet normal lines in the saved copy.
   */
  private static final String TETRAHEDRON = "solid t\n"
    + "facet normal 0 0 -1\nouter loop\nvertex 0 0 0\nvertex 0 1 0\nvertex 1 0 0\nendloop\nendfacet\n"
    + "facet normal 0 -1 0\nouter loop\nvertex 0 0 0\nvertex 1 0 0\nvertex 0 0 1\nendloop\nendfacet\n"
    + "facet normal -1 0 0\nouter loop\nvertex 0 0 0\nvertex 0 0 1\nvertex 0 1 0\nendloop\nendfacet\n"
    + "facet normal 1 1 1\nouter loop\nvertex 1 0 0\nvertex 0 1 0\nvertex 0 0 1\nendloop\nendfacet\n"
    + "endsolid t\n";

  /**
   * Static, so one temporary folder serves the whole class. Each test writes under its own file
   * name.
   */
  @TempDir
  static Path dir;

  /**
   * The configuration file's bytes as they were before the frame was created; stop() writes them
   * back.
   */
  private static byte[] savedConfig;
  private static JNetCADFrame frame;
  private static MainActionHandler handler;

  @BeforeAll
  static void start() throws Exception
  {
    // Read before the frame exists, so the restored copy predates anything the application writes.
    savedConfig = Files.readAllBytes(CONFIG);
    frame = new JNetCADFrame(new String[0]);
    // The tests call this handler directly instead of clicking menu items.
    handler = new MainActionHandler(frame);
  }

  @AfterAll
  static void stop() throws Exception
  {
    // Disposal runs on the event thread and is waited for before the saved configuration bytes are
    // written back.
    SwingUtilities.invokeAndWait(() -> frame.dispose());
    Files.write(CONFIG, savedConfig);
  }

  /** File > Open path (as for a dropped file): the model becomes a document with its scene and tree. */
  @Test
  void openBuildsSceneAndTree() throws Exception
  {
    GeometryTreePanel panel = open("open.stl");

    // The viewer root of the opened panel must hold one model component. That component's child at
    // index 2 must carry geometry, and the tree's root node must be named after the component.
    SceneGraphComponent root = panel.getController().getViewer().getRootComponent();
    assertEquals(1, root.getChildComponentCount());
    assertTrue(root.getChildComponent(0).getChildComponent(2).getGeometry() != null);
    assertEquals(root.getChildComponent(0).getName(), panel.getTree().getModel().getRoot().toString());
  }

  /** Faces are drawn as the importer says: on for a solid, off for a flat drawing of lines. */
  @Test
  void openShowsFacesAsTheImporterSays() throws Exception
  {
    assertTrue(open("solid.stl").getController().getViewer().isFacesShown());
    // A minimal DXF written as group code and value lines: an empty header, one layer "0", no
    // blocks, and a single LINE from (0,0,0) to (1,1,0).
    GeometryTreePanel flat = open("flat.dxf", String.join("\n", "0", "SECTION", "2", "HEADER", "0", "ENDSEC",
      "0", "SECTION", "2", "TABLES", "0", "TABLE", "2", "LAYER", "70", "1",
      "0", "LAYER", "2", "0", "70", "0", "62", "7", "6", "CONTINUOUS", "0", "ENDTAB", "0", "ENDSEC",
      "0", "SECTION", "2", "BLOCKS", "0", "ENDSEC",
      "0", "SECTION", "2", "ENTITIES", "0", "LINE", "8", "0", "10", "0", "20", "0", "30", "0", "11", "1", "21", "1", "31", "0",
      "0", "ENDSEC", "0", "EOF", ""));
    assertFalse(flat.getController().getViewer().isFacesShown());
  }

  /** Save as: the chosen exporter writes the open model. */
  @Test
  void saveAsWritesTheModel() throws Exception
  {
    open("save.stl");
    File out = dir.resolve("saved.stl").toFile();

    // Answering with the .stl filter selects the STL exporter.
    answerChooser("Save as ...", out, ".stl");
    // The save runs on the command thread, so the test waits until the file exists and the frame
    // is enabled again.
    waitFor(() -> out.exists() && frame.isEnabled());

    // Four facets go in, so four facet normal lines must come out.
    assertEquals(4, Files.readAllLines(out.toPath()).stream().filter(l -> l.trim().startsWith("facet normal")).count());
  }

  /** Export image: the view is written as an image of the view's size. */
  @Test
  void exportImageWritesTheView() throws Exception
  {
    GeometryTreePanel panel = open("image.stl");
    File out = dir.resolve("view.png").toFile();

    // answerChooser waits up to a minute for the command thread to end, and the image is read only
    // after that.
    answerChooser("Export image", out, ".png");

    BufferedImage image = ImageIO.read(out);
    // The image must match the panel's size in pixels.
    assertEquals(panel.getWidth(), image.getWidth());
    assertEquals(panel.getHeight(), image.getHeight());
  }

  /** The configuration dialog writes an edited value to its file and keeps the others. */
  @Test
  void configDialogSavesEditedValue() throws Exception
  {
    Path config = dir.resolve("dialog.config");
    // Two keys, so the test can check that the untouched Path.LastUsed value survives the save.
    Files.writeString(config, "JPEG.Quality=1.0\nPath.LastUsed=.\n");

    // showConfigDialog is run on its own thread so this thread stays free to find the dialog and
    // press OK.
    Thread t = new Thread(() -> ConfigDialog.showConfigDialog(frame, "Test", config.toString()));
    t.start();
    ConfigDialog[] dialog = new ConfigDialog[1];
    waitFor(() -> (dialog[0] = find(ConfigDialog.class)) != null);
    SwingUtilities.invokeAndWait(() -> {
      JTable table = child(dialog[0], JTable.class);
      for (int row = 0; row < table.getRowCount(); row++) {
        // The edit goes through the table on the event thread, and only the value column of the
        // JPEG.Quality row changes.
        if (table.getValueAt(row, 0).equals("JPEG.Quality")) {
          table.setValueAt("0.5", row, 1);
        }
      }
      // The label includes the spaces around OK, because button() compares the text exactly.
      button(dialog[0], " OK ").doClick();
    });
    // Waits up to ten seconds for the dialog thread before reading the file it saved.
    t.join(10000);

    Properties p = load(config);
    assertEquals("0.5", p.getProperty("JPEG.Quality"));
    assertEquals(".", p.getProperty("Path.LastUsed"));
  }

  /** Configuration > Frames: the open documents move into the new container, which is shown. */
  @Test
  void frameSwitchShowsDocumentsInNewContainer() throws Exception
  {
    GeometryTreePanel panel = open("switch.stl");

    // false moves the documents into the WindowManager container and true moves them back into the
    // tabbed one. Both calls run on the event thread.
    SwingUtilities.invokeAndWait(() -> frame.changeFrameRepresentation(false));
    assertShown(panel, WindowManager.class);

    SwingUtilities.invokeAndWait(() -> frame.changeFrameRepresentation(true));
    assertShown(panel, TabbedWorkspace.class);
  }

  /** The check box of a tree node hides and shows its part. */
  @Test
  void treeCheckBoxHidesAndShowsPart() throws Exception
  {
    GeometryTreePanel panel = open("tree.stl");
    JTree tree = panel.getTree();
    // The model component whose name the tree's root row shows, as openBuildsSceneAndTree checks.
    SceneGraphComponent part = panel.getController().getViewer().getRootComponent().getChildComponent(0);

    // Each click toggles visibility, so a second click must bring the part back.
    clickCheckBox(tree, 0);
    assertFalse(part.isVisible());
    clickCheckBox(tree, 0);
    assertTrue(part.isVisible());
  }

  /** The importer is chosen by the file extension (in any case); a file no importer takes is reported. */
  @Test
  void importerIsChosenByExtension() throws Exception
  {
    // The upper-case extension must still select the STL importer; otherwise open() fails when its
    // wait times out.
    open("upper.STL");

    // The content is valid STL, but the .xyz extension must make the importer choice fail.
    Path unknown = dir.resolve("model.xyz");
    Files.writeString(unknown, TETRAHEDRON);
    // The panel count before the drop, used to prove afterwards that no document was added.
    int before = frame.getCADPanelController().getAllPanels().length;
    handler.filesDropped(new File[] {unknown.toFile()});

    DetailDialog[] dialog = new DetailDialog[1];
    waitFor(() -> (dialog[0] = find(DetailDialog.class)) != null);
    assertTrue(child(dialog[0], JTextArea.class).getText().contains("Error while importing file: model.xyz"));
    SwingUtilities.invokeAndWait(() -> dialog[0].dispose());
    // Waits for the frame to be enabled again after the report is closed.
    waitFor(() -> frame.isEnabled());
    assertEquals(before, frame.getCADPanelController().getAllPanels().length);
  }

  /** The next save starts in the folder and with the type of the last one. */
  @Test
  void saveAsRemembersLastTypeAndFolder() throws Exception
  {
    open("remember.stl");
    // A fresh folder, so the second chooser's start folder can only come from the first save.
    Path folder = Files.createDirectories(dir.resolve("last"));
    File first = folder.resolve("first.obj").toFile();
    answerChooser("Save as ...", first, ".obj");
    waitFor(() -> first.exists() && frame.isEnabled());

    File second = folder.resolve("second.stl").toFile();
    // start holds the chooser's folder and filter as it opened, before this call changes them.
    String[] start = answerChooser("Save as ...", second, ".stl");
    waitFor(() -> second.exists() && frame.isEnabled());

    // Both sides are canonical paths, so links or relative parts in the temporary path do not
    // break the comparison.
    assertEquals(folder.toFile().getCanonicalPath(), start[0]);
    // The second chooser opens on the .obj filter of the previous save, even though this save then
    // picks .stl.
    assertEquals(".obj", start[1]);
  }

  /** A node name hides its own component and those below it ("name\n..."), not others that start alike. */
  @Test
  void visibilityMapFollowsNodePaths() throws Exception
  {
    // Component names are node paths joined by newlines. "r\nAB" starts with "r\nA" as text but is
    // not below that node.
    SceneGraphComponent root = new SceneGraphComponent();
    for (String name : new String[] {"r\nA", "r\nA\nx", "r\nAB"}) {
      root.addChild(new SceneGraphComponent(name));
    }
    ViewerPanel viewer = new ViewerPanel(root);

    viewer.setComponentVisible("r\nA", false);

    // Only the hidden node and the node below it are false; "r\nAB" stays visible.
    assertEquals(Map.of("r\nA", false, "r\nA\nx", false, "r\nAB", true), viewer.getVisibilityMap());
  }

  // ------------------------------------------------------------------------------------------------

  /** Opens a tetrahedron (or the given content) written to name like a dropped file and returns its document. */
  private static GeometryTreePanel open(String name) throws Exception
  {
    return open(name, TETRAHEDRON);
  }

  private static GeometryTreePanel open(String name, String content) throws Exception
  {
    // The new document is recognised by the panel count rising above its value before the drop,
    // with the frame enabled again. The selected panel is then returned as that document.
    Path file = dir.resolve(name);
    Files.writeString(file, content);
    int before = frame.getCADPanelController().getAllPanels().length;
    handler.filesDropped(new File[] {file.toFile()});
    waitFor(() -> frame.getCADPanelController().getAllPanels().length > before && frame.isEnabled());
    return frame.getCADPanelController().getSelectedPanel();
  }

  /**
   * Runs the menu command, which opens a file chooser, and answers it with the file and the filter
   * of the given extension. Returns the chooser's folder and filter extension as it opened.
   */
  private static String[] answerChooser(String command, File file, String extension) throws Exception
  {
    // The command runs off this thread because the modal chooser it shows blocks its caller until
    // answered.
    Thread t = new Thread(() -> handler.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, command)));
    t.start();
    JFileChooser[] chooser = new JFileChooser[1];
    // The chooser can sit in any showing window, so each window is searched until one contains a
    // JFileChooser.
    waitFor(() -> {
      for (Window w : Window.getWindows()) {
        if (w.isShowing() && (chooser[0] = child(w, JFileChooser.class)) != null) {
          return true;
        }
      }
      return false;
    });
    String[] start = new String[2];
    SwingUtilities.invokeAndWait(() -> {
      JFileChooser fc = chooser[0];
      try {
        // Recorded before the chooser is changed, so start reflects what the application preset.
        start[0] = fc.getCurrentDirectory().getCanonicalPath();
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
      // Casts each filter to ExtensionFileFilter and identifies it by its first extension.
      start[1] = ((ExtensionFileFilter) fc.getFileFilter()).getExtensions()[0];
      // The loop does not stop at a match, so if several filters share the extension, the last one
      // is selected.
      for (FileFilter f : fc.getChoosableFileFilters()) {
        if (((ExtensionFileFilter) f).getExtensions()[0].equals(extension)) {
          fc.setFileFilter(f);
        }
      }
      fc.setSelectedFile(file);
      // Approving closes the chooser as if its approve button were pressed, and the command then
      // carries on in its own thread.
      fc.approveSelection();
    });
    // Waits up to a minute for the command, including any file it writes, to finish.
    t.join(60000);
    return start;
  }

  private static void assertShown(GeometryTreePanel panel, Class<? extends AbstractViewContainer> type)
  {
    AbstractViewContainer container = frame.getCADPanelController();
    assertTrue(type.isInstance(container));
    // The container's component must be the right side of the frame's split pane and must contain
    // the document panel.
    assertSame(container.getComponent(), child(frame.getContentPane(), JSplitPane.class).getRightComponent());
    assertTrue(SwingUtilities.isDescendingFrom(panel, container.getComponent()));
  }

  private static void clickCheckBox(JTree tree, int row) throws Exception
  {
    SwingUtilities.invokeAndWait(() -> {
      // Presses 3 pixels in from the left edge of the row, at half its height. The tree must treat
      // that press as a hit on the node's check box.
      Rectangle r = tree.getPathBounds(tree.getPathForRow(row));
      // Only a press is dispatched, with no release or click, so the toggle must happen on the
      // press.
      tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0,
        r.x + 3, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
    });
  }

  /**
   * Returns the first showing window of the type, or null. The tests repeat it in waitFor until
   * the dialog appears.
   */
  private static <T extends Window> T find(Class<T> type)
  {
    for (Window w : Window.getWindows()) {
      if (w.isShowing() && type.isInstance(w)) {
        return type.cast(w);
      }
    }
    return null;
  }

  /**
   * Depth-first search that tests the component itself before its children and returns the first
   * match or null.
   */
  private static <T> T child(Component c, Class<T> type)
  {
    if (type.isInstance(c)) {
      return type.cast(c);
    }
    if (c instanceof Container) {
      for (Component k : ((Container) c).getComponents()) {
        T t = child(k, type);
        if (t != null) {
          return t;
        }
      }
    }
    return null;
  }

  private static JButton button(Container c, String text)
  {
    for (Component k : c.getComponents()) {
      if (k instanceof JButton && ((JButton) k).getText().equals(text)) {
        return (JButton) k;
      }
      // When a match exists below, the subtree is searched twice: once to test for it and once to
      // return it.
      if (k instanceof Container && button((Container) k, text) != null) {
        return button((Container) k, text);
      }
    }
    return null;
  }

  private static Properties load(Path file) throws Exception
  {
    Properties p = new Properties();
    try (InputStream in = new FileInputStream(file.toFile())) {
      p.load(in);
    }
    return p;
  }

  /** Waits up to a minute (the licence notice of each plug-in waits 5 s once). */
  private static void waitFor(BooleanSupplier condition) throws Exception
  {
    // Polls every 100 ms. fail() throws, so the loop ends at the deadline.
    long end = System.currentTimeMillis() + 60000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        fail("timed out");
      }
      Thread.sleep(100);
    }
  }
}
