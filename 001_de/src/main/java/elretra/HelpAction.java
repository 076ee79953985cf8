/*
 * A Swing action labelled "Help" that opens the index help page in a new internal frame on the
 * given desktop. It sizes the frame to the desktop minus a 5-pixel inset on each side and 95
 * pixels off the height, then tries to select it.
 */
package elretra;

import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;

import javax.swing.AbstractAction;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;

import elretra.helpfiles.Help_Pages;

public class HelpAction extends AbstractAction{
    public HelpAction(JDesktopPane desktop){
        super("Help");
        this.desktop = desktop;
    }
    @Override
    public void actionPerformed(ActionEvent event){
        // Get the internal frame ready
        JInternalFrame helpFrame = new JInternalFrame("Help", true, true, true, true);
        JPanel helpPanel =  new Help_Pages("Index_Help.html");
        helpFrame.add(helpPanel);
        // For a 1000×700 desktop, fh is 605, so the frame sits at (5,5) and is 990 wide and 595
        // high.
        double fw = desktop.getWidth();
        double fh= desktop.getHeight()-95.0;
        int inset = 5;
        int frameX = inset;
        int frameY = inset;
        int frameW =(int) (fw*1.0) - inset-inset; 
        int frameH = (int)fh-inset-inset;
        helpFrame.reshape(frameX, frameY, frameW, frameH);
        helpFrame.setVisible(true);
        desktop.add(helpFrame);
        // If the selection is vetoed, the exception is ignored and the frame stays open but
        // unselected.
        try {
            helpFrame.setSelected(true);
        } catch (PropertyVetoException e) { }    
    }
    private final JDesktopPane desktop;
}
