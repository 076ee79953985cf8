package elretra;

import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The panel of the "Print Equation" frame: its Print button prints the equation with its notes,
 * variable values and solution (HelperPrintout).
 */
class PrintHelperPanel extends JPanel {
    public PrintHelperPanel(String desc, String[] note, String[] eq, ArrayList<Variable> var, ArrayList<Scalar> val, String sol) {
        add(new JButton(new PrintPanel.PrintJobAction(new HelperPrintout(desc, note, eq, var, val, sol), this)));
    }
}
