package elretra;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

/** Test driver: finds components by text and clicks them as a user would. Needs a display. */
final class Gui {
    private static boolean started;

    /** Starts the program once per JVM (its panels are static, so only one frame may exist). */
    static synchronized void start() throws Exception {
        if (!started) {
            Main.main(new String[0]);
            started = true;
            Thread.sleep(1000);
        }
    }

    static JMenuBar menuBar() {
        return ((JFrame) SwingUtilities.getWindowAncestor(ElreTraFrame.desktop)).getJMenuBar();
    }

    static JInternalFrame frame(String titleStart) {
        for (JInternalFrame f : ElreTraFrame.desktop.getAllFrames())
            if (f.getTitle().startsWith(titleStart)) return f;
        return null;
    }

    static List<Component> all(Component c) {
        List<Component> out = new ArrayList<>();
        out.add(c);
        if (c instanceof JMenu) for (Component k : ((JMenu) c).getMenuComponents()) out.addAll(all(k));
        if (c instanceof Container) for (Component k : ((Container) c).getComponents()) out.addAll(all(k));
        return out;
    }

    static <T extends Component> T find(Component root, Class<T> cls, Predicate<T> p) {
        for (Component c : all(root))
            if (c != root && cls.isInstance(c) && p.test(cls.cast(c))) return cls.cast(c);
        throw new AssertionError("not found in " + root.getClass().getSimpleName());
    }

    static AbstractButton button(Component root, String text) {
        return find(root, AbstractButton.class, b -> text.equals(b.getText()));
    }

    static void press(AbstractButton b) throws Exception {
        SwingUtilities.invokeAndWait(b::doClick);
    }

    /** Clicks buttons or menu items by text; each menu clicked becomes the root of the next. */
    static void click(Component root, String... path) throws Exception {
        for (String t : path) {
            AbstractButton b = button(root, t);
            press(b);
            if (b instanceof JMenu) root = b;
        }
    }

    /** Clicks a path in the showing popup menu that holds its first item, then closes the popup. */
    static void popup(String... path) throws Exception {
        for (Window w : Window.getWindows())
            for (Component c : all(w))
                if (c instanceof JPopupMenu && c.isShowing()
                        && all(c).stream().anyMatch(k -> k instanceof AbstractButton && path[0].equals(((AbstractButton) k).getText()))) {
                    click(c, path);
                    SwingUtilities.invokeAndWait(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
                    SwingUtilities.invokeAndWait(() -> c.setVisible(false));
                    return;
                }
        throw new AssertionError("no popup showing " + path[0]);
    }

    /** Waits until the condition, tested on the event thread, holds. */
    static void waitFor(BooleanSupplier condition) throws Exception {
        boolean[] ok = new boolean[1];
        for (int n = 0; n < 100 && !ok[0]; n++) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> ok[0] = condition.getAsBoolean());
        }
        assertTrue(ok[0]);
    }

    /** Clicks a button whose action opens a modal dialog and answers it; returns the dialog's labels. */
    static String clickModal(AbstractButton b, String... answer) throws Exception {
        SwingUtilities.invokeLater(b::doClick);
        return answer(answer);
    }

    /**
     * Waits for a modal dialog, then does each step: "type:xy" types into its text field,
     * "pick:item" selects in its combo box, anything else clicks the button of that text.
     */
    static String answer(String... steps) throws Exception {
        for (int n = 0; n < 100; n++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                if (!(w instanceof JDialog) || !w.isShowing()) continue;
                StringBuilder text = new StringBuilder();
                for (Component c : all(w)) if (c instanceof JLabel) text.append(((JLabel) c).getText()).append('\n');
                for (String s : steps) {
                    if (s.startsWith("type:")) {
                        JTextField tf = find(w, JTextField.class, x -> true);
                        for (char ch : s.substring(5).toCharArray())
                            SwingUtilities.invokeAndWait(() -> tf.dispatchEvent(
                                    new KeyEvent(tf, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, ch)));
                    } else if (s.startsWith("pick:")) {
                        JComboBox<?> cb = find(w, JComboBox.class, x -> true);
                        SwingUtilities.invokeAndWait(() -> cb.setSelectedItem(s.substring(5)));
                    } else {
                        press(button(w, s));
                    }
                }
                Thread.sleep(100);
                return text.toString();
            }
        }
        throw new AssertionError("no dialog appeared");
    }
}
