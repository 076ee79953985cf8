package elretra;

import java.awt.event.ActionEvent;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The panel of a print frame: its Print button opens the system print dialog and prints the text
 * area given.
 */
class PrintPanel extends JPanel {
    public PrintPanel(EnhancedTextArea area, String desc) {
        area.setTitle(desc);
        add(new JButton(new PrintJobAction(area, this)));
    }

    /**
     * Prints a Printable after the user confirms the print dialog; PrintHelperPanel uses it too.
     */
    static class PrintJobAction extends AbstractAction {
        public PrintJobAction(Printable p, JPanel parent) {
            super("Print");
            printable = p;
            panel = parent;
        }

        public void actionPerformed(ActionEvent event) {
            PrinterJob job = PrinterJob.getPrinterJob();
            job.setPrintable(printable);
            if (job.printDialog()) {
                try {
                    job.print();
                } catch (PrinterException e) {
                    JOptionPane.showMessageDialog(panel, e.getMessage(), "Print Error", JOptionPane.ERROR_MESSAGE);
                }
            }
        }

        private Printable printable;
        private JPanel panel;
    }
}
