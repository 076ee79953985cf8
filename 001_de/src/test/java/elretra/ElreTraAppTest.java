/*
 * Drives the running ElreTra window through the Gui helper, as a user would. It clicks buttons and
 * menu items by their text, walks popup menus, answers modal dialogs, and reads the last line of
 * the calculator display or the system clipboard. The program is started once per JVM, and reset
 * puts the Calculator frame back to un-iconified, selected and cleared before each test. Storage
 * locations are not cleared between tests, so each test writes the locations it later reads.
 */
package elretra;

import static elretra.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** One test per job of the ElreTra window (J1-J14), driven through its buttons and menus. */
class ElreTraAppTest {
    /**
     * Every test works on these same panel instances of the single running frame.
     */
    private static final CalculatorPanel calc = ElreTraFrame.calcPanel;
    private static final StoragePanel store = ElreTraFrame.storePanel;

    @BeforeEach
    void reset() throws Exception {
        start();
        // Another test may have iconified the Calculator frame, since selecting a different frame
        // does that. setIcon and setSelected declare PropertyVetoException, which the Runnable
        // lambda must wrap.
        SwingUtilities.invokeAndWait(() -> {
            try {
                ElreTraFrame.calcFrame.setIcon(false);
                ElreTraFrame.calcFrame.setSelected(true);
            } catch (java.beans.PropertyVetoException e) {
                throw new RuntimeException(e);
            }
        });
        click(calc, "CLR");
    }

    private static String lastLine() {
        // Returns the text after the last newline, or the whole text when there is none
        // (lastIndexOf gives -1, plus 1 is 0). For example, "2 + 3\n= 14.0" gives "= 14.0".
        String t = CalculatorPanel.display.getText();
        return t.substring(t.lastIndexOf('\n') + 1);
    }

    private static AbstractButton storageButton(int loc) {
        // The colon ends the number, so location 1 cannot match a label that starts with a longer
        // number.
        return find(store, JButton.class, b -> b.getText().startsWith("STO" + loc + ":"));
    }

    private static String clipboard() throws Exception {
        return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
    }

    @Test
    void startShowsCalculatorAndStorage() {
        assertTrue(frame("Calculator").isShowing());
        assertTrue(frame("Storage").isShowing());
    }

    /**
     * The "fm" entry is picked while both options are toggled. Clicking each option a second time
     * afterwards must keep the display at "5.0 fm".
     */
    @Test
    void optionsRebuildUnitMenus() throws Exception {
        click(menuBar(), "Options", "Use Abbreviations");
        click(menuBar(), "Options", "Use Full Prefix List");
        click(calc, "5", "Set Unit");
        popup("Length", "m", "fm");
        click(menuBar(), "Options", "Use Abbreviations");
        click(menuBar(), "Options", "Use Full Prefix List");
        assertEquals("5.0 fm", lastLine());
    }

    @Test
    void arithmeticAndFunctions() throws Exception {
        // Precedence is applied: 2 + 3 * 4 gives 14, where left to right would give 20.
        click(calc, "2", "+", "3", "*", "4", "=");
        assertEquals("= 14.0", lastLine().trim());
        // 14 squared is 196, its square root is 14 again, and 1/14 is 0.071428571428571.
        click(calc, "x\u00B2", "\u221A\u00AF", "1\u2215x");
        assertTrue(lastLine().endsWith("{ = 0.071428571428571  }"), lastLine());
        click(calc, "CLR", "2");
        // The RaisePowerButton without a tooltip opens a modal dialog for the exponent; 2 raised
        // to 3 is 8.
        clickModal(find(calc, JButton.class, b -> b.getClass().getSimpleName().equals("RaisePowerButton")
                && b.getToolTipText() == null), "3", "Enter");
        assertTrue(lastLine().endsWith("{ = 8.0  }"), lastLine());
        press(find(calc, JButton.class, b -> b.getToolTipText() != null && b.getToolTipText().startsWith("Base of")));
        click(calc, "ln(x)");
        assertTrue(lastLine().endsWith("Natural Log { = 8.0  }"), lastLine());
        // log(x) is base 10 here: log of 1000 is 3.
        click(calc, "CLR", "1", "0", "0", "0", "More");
        click(frame("More Functions"), "log(x)");
        assertTrue(lastLine().endsWith("{ = 3.0  }"), lastLine());
        // The exponent "kilo" multiplies 2 by 1000.
        click(calc, "CLR", "2", "Exp");
        click(frame("Select Exponent"), "kilo", "Apply");
        assertEquals("2000.0 ", lastLine());
    }

    @Test
    void setAndConvertUnits() throws Exception {
        // 12 kilometers plus 500 meters is 12500 meters, and 12500 / 1609.344 = 7.7671399029667
        // miles.
        click(calc, "1", "2", "Set Unit");
        popup("Length", "meters", "kilometers");
        click(calc, "+", "5", "0", "0", "Set Unit");
        popup("Length", "meters", "meters");
        click(calc, "=", "Convert Unit");
        popup("Length", "miles");
        assertEquals("= 7.7671399029667 miles", lastLine());
        click(calc, "Abbr.");
        assertEquals("= 7.7671399029667 mi", lastLine());
        click(calc, "Notes");
        assertTrue(CalculatorPanel.display.getText().contains("Scalar Notes"));
    }

    @Test
    void angleFunctions() throws Exception {
        // Degrees are chosen first, so 30 is read as 30 degrees: sin gives 0.5, and arcsin of that
        // 0.5 returns 30 degrees.
        click(calc, "3", "0", "Angle");
        click(frame("Angle Functions"), "Degrees");
        click(calc, "Angle");
        click(frame("Angle Functions"), "sin(\u03B1)");
        assertEquals("sin(\u222030.0 degrees) { =0.5  }", lastLine());
        click(calc, "Angle");
        click(frame("Angle Functions"), "arcsin(x)");
        assertEquals("arcsin(0.5 ) { =\u222030.0 degrees }", lastLine());
    }

    @Test
    void ratioAndConstant() throws Exception {
        click(calc, "Ratio");
        popup("3/8");
        assertEquals("0.375 (3/8)", lastLine());
        // c is 299792458 m/s, and times 3.6 that gives 1079252848.8 km/h.
        click(calc, "CLR", "Const.");
        popup("c = Speed of Light");
        click(calc, "Convert Unit");
        popup("Speed", "[kilometers/hour]");
        assertEquals("= 1079252848.8 [kilometers/hour]", lastLine());
    }

    @Test
    void storeWithTagAndRecall() throws Exception {
        click(calc, "7", "Set Unit");
        popup("Time", "seconds", "milliseconds");
        click(calc, "STO");
        // The dialog opened by choosing location 3 gets the tag "Dist" typed into it; the tag
        // becomes part of the storage button's label.
        clickModal(button(calc, "3"), "type:Dist", "Enter");
        assertEquals("STO3: Dist", storageButton(3).getText());
        click(calc, "CLR", "RCL", "3");
        assertEquals("7.0 milliseconds", lastLine());
    }

    @Test
    void storageCopyPasteAndClear() throws Exception {
        click(calc, "4", "Set Unit");
        popup("Mass", "kilograms");
        click(calc, "STO");
        clickModal(button(calc, "5"), "Skip");
        // The storage buttons act in the mode chosen last: Copy Scalar puts value and unit on the
        // clipboard, Copy Magnitude only the number.
        click(store, "Copy Scalar");
        press(storageButton(5));
        assertEquals("4.0 kilograms", clipboard());
        click(store, "Copy Magnitude");
        press(storageButton(5));
        assertEquals("4.0", clipboard());
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("3.5e2 volts"), null);
        click(store, "Paste");
        clickModal(storageButton(6), "Skip");
        // The pasted "3.5e2 volts" is recalled as 350.0 with no unit text.
        click(calc, "RCL", "6");
        assertEquals("350.0 ", lastLine());
        click(store, "Clear");
        press(storageButton(6));
        click(store, "Clear All");
        // After Clear All, location 5 holds magnitude 0.0.
        assertEquals(0.0, store.recallScalar(5).getMagnitude());
    }

    @Test
    void copyFromDisplay() throws Exception {
        click(calc, "4", "2");
        // The display's text must be selected before the popup's Copy item has anything to copy.
        SwingUtilities.invokeAndWait(CalculatorPanel.display::selectAll);
        click(CalculatorPanel.display.getComponentPopupMenu(), "Copy");
        assertEquals("42", clipboard());
    }

    @Test
    void printFramesAndPrintouts() throws Exception {
        click(calc, "9", "Print");
        assertNotNull(button(frame("Print Calculator Display"), "Print"));
        click(store, "Print");
        assertNotNull(button(frame("Print Storage Displays"), "Print"));
        // A 612 by 792 image stands in for a printer page, the size in points of a US Letter
        // sheet.
        BufferedImage page = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
        PageFormat pf = new PageFormat();
        assertEquals(Printable.PAGE_EXISTS, CalculatorPanel.display.print(page.createGraphics(), pf, 0));
        Helpers h = new Helpers();
        // The first entry of the first helper group supplies the equation texts and the variables.
        // The values describe a square of side 3 m with area 9 m².
        ArrayList<String[]> square = h.getHelpers().get(0).get(0);
        ArrayList<Variable> vars = h.getVariables(square.get(1));
        ArrayList<Scalar> vals = new ArrayList<>();
        vals.add(new Scalar(9, Area.SQUARE_METERS));
        vals.add(new Scalar(3, Length.METERS));
        Printable p = new HelperPrintout("test", square.get(0), square.get(1), vars, vals, "9.0 square meters");
        assertEquals(Printable.PAGE_EXISTS, p.print(page.createGraphics(), pf, 0));
        // The printout has one page only: index 1 reports NO_SUCH_PAGE.
        assertEquals(Printable.NO_SUCH_PAGE, p.print(page.createGraphics(), pf, 1));
    }

    @Test
    void solveEquationConvertStoreAndCopy() throws Exception {
        click(menuBar(), "Equations", "Area");
        click(frame("Area Equations"), "Solve For");
        popup("A from s");
        JInternalFrame f = frame("Square - Area Equation");
        // A side of 3 meters gives 9 square meters, and 9 / 0.09290304 = 96.875193750388 square
        // feet.
        click(f, "3", "s", "Solve", "Convert");
        popup("square feet");
        JTextField solution = find(f, JTextField.class, t -> t.getText().endsWith("square feet"));
        assertEquals("96.875193750388 square feet", solution.getText());
        click(f, "Store");
        clickModal(button(f, "8"), "Skip");
        Scalar stored = store.recallScalar(8);
        assertEquals("96.875193750388 square feet", stored.getDisplayMagnitude() + " " + stored.getDescription());
        // The first item of the solution field's popup opens a dialog in which "Clipboard" and
        // then "Copy" are clicked.
        clickModal((AbstractButton) solution.getComponentPopupMenu().getComponent(0), "Clipboard", "Copy");
        assertEquals("96.875193750388 square feet", clipboard());
    }

    @Test
    void unitTable() throws Exception {
        click(menuBar(), "Unit-Tables");
        clickModal(find(menuBar(), JMenuItem.class, m -> m.getText().equals("Length")), "pick:meters", "OK");
        waitFor(() -> frame("Length Table") != null);
        // The table opens asynchronously, hence the wait. Its rows for meters include 1609.344
        // meters, one mile.
        assertNotNull(find(frame("Length Table"), JTextField.class, x -> x.getText().equals("1609.344 meters")));
    }

    @Test
    void helpPagesAndHelpMenu() throws Exception {
        click(menuBar(), "Help", "Help");
        JEditorPane page = find(frame("Help"), JEditorPane.class, x -> true);
        // The help page loads asynchronously, so the test waits for both the index URL and its
        // text.
        waitFor(() -> page.getPage().toString().endsWith("Index_Help.html") && page.getText().contains("Scalar Arithmetic"));
        URL link = new URL(page.getPage(), "Scalar_Arithmetic_Help.html");
        // The hyperlink event is fired directly on the event thread in place of a mouse click on
        // the link.
        SwingUtilities.invokeAndWait(() -> page.fireHyperlinkUpdate(
                new HyperlinkEvent(page, HyperlinkEvent.EventType.ACTIVATED, link)));
        waitFor(() -> page.getText().contains("Prefixes scale a unit"));
        click(frame("Help"), "Back");
        waitFor(() -> page.getPage().toString().endsWith("Index_Help.html"));
        click(menuBar(), "Help", "Disclaimer");
        assertNotNull(frame("Disclaimer"));
        click(menuBar(), "Help", "Donate");
        assertNotNull(find(frame("Donate"), DonateButton.class, b -> b.getPreferredSize().width == 120));
        click(menuBar(), "Help");
        // The Updates and About dialogs are modal; clickModal returns their label texts, which
        // must state version 2.0.
        assertTrue(clickModal(find(menuBar(), JMenuItem.class, m -> m.getText().equals("Updates")), "No")
                .contains("Your current version is: 2.0"));
        assertTrue(clickModal(find(menuBar(), JMenuItem.class, m -> m.getText().equals("About")), "OK")
                .contains("Version: 2.0"));
    }

    @Test
    void selectingAFrameIconifiesOthersButStorage() throws Exception {
        // Opening the Disclaimer frame selects it, which iconifies Calculator while Storage stays
        // open. This is why reset un-iconifies Calculator again.
        click(menuBar(), "Help", "Disclaimer");
        assertTrue(frame("Calculator").isIcon());
        assertFalse(frame("Storage").isIcon());
    }
}
