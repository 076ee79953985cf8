/*
 * Drives HelperPanel the way a user would, with one panel for each form of an equation group. Each
 * known value is typed digit by digit on the keypad and assigned with its variable's button; then
 * Solve is pressed and the field painted green is read as the answer. Each test passes one
 * consistent set of values, so every form must reproduce the value of its own unknown.
 */
package elretra;

import static elretra.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The equation solver: every form of an equation, solved for its unknown, agrees with one set of values. */
class SolverRulesTest {

    /** For each form of the group, enters the known inputs by keypad, solves, and checks the unknown. */
    private static void solveEachForm(int cat, int group, Map<String, String> values) throws Exception {
        Helpers helpers = new Helpers();
        ArrayList<String[]> forms = helpers.getHelpers().get(cat).get(group);
        // Form 0 of the group is never solved, because the loop starts at index 1.
        for (int form = 1; form < forms.size(); form++) {
            int f = form;
            HelperPanel[] panel = new HelperPanel[1];
            SwingUtilities.invokeAndWait(() -> panel[0] = new HelperPanel(cat, group, f));
            ArrayList<Variable> vars = helpers.getVariables(forms.get(form));
            // Entry 0 of the variables is the unknown, so only the entries after it are keyed in.
            for (int i = 1; i < vars.size(); i++) {
                // Entries with a non-negative reference are not typed in, and the values map is
                // not read for them.
                if (vars.get(i).getReference() >= 0) continue;
                String number = values.get(vars.get(i).getName()).split(" ")[0];
                for (char digit : number.toCharArray()) click(panel[0], String.valueOf(digit));
                click(panel[0], vars.get(i).getName());
            }
            click(panel[0], "Solve");
            // The answer is the text field whose background is green.
            String got = find(panel[0], JTextField.class, t -> t.getBackground().equals(Color.GREEN)).getText();
            String want = values.get(vars.get(0).getName());
            String what = forms.get(form)[1] + ": " + got;
            // The numbers must agree within 1e-9 of the expected value. The angle sign is removed
            // from the answer before it is parsed.
            assertEquals(Double.parseDouble(want.split(" ", 2)[0]), Double.parseDouble(got.replace("\u2220", "").split(" ", 2)[0]),
                    1e-9 * Math.abs(Double.parseDouble(want.split(" ", 2)[0])), what);
            // The unit text after the first space must match exactly.
            assertEquals(want.split(" ", 2)[1], got.split(" ", 2)[1], what);
        }
    }

    @Test
    void rectangleWithARepeatedVariable() throws Exception {
        // 3² + 4² = 5², and the area is 3 × 4 = 12.
        solveEachForm(0, 1, Map.of("a", "3 meters", "b", "4 meters", "d", "5 meters", "A", "12 square meters"));
    }

    @Test
    void circularSegment() throws Exception {
        // These values describe a half circle of radius 2: arc 2π, chord 4, height 2 and area
        // π·2²/2 = 2π.
        solveEachForm(0, 12, Map.of("r", "2 meters", "\u03b1", "180 degrees", "L", "6.2831853071796 meters",
                "c", "4 meters", "h", "2 meters", "A", "6.2831853071796 square meters"));
    }

    @Test
    void forceMassAcceleration() throws Exception {
        // 3 kg × 4 m/s² = 12 N.
        solveEachForm(2, 1, Map.of("F", "12 newtons", "m", "3 kilograms", "a", "4 [meters/second/second]"));
    }
}
