/*
 * Opens a new internal frame on the desktop holding a scrollable table for one unit type. The
 * frame title comes from the type's first entry, and the panel built for it shows a modal
 * reference-unit dialog before the frame appears. The frame is sized to fill the desktop and
 * selected, then a timer repeatedly resets the vertical scroll bar to the top.
 */
package elretra;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.Timer;

public class UnitTablesAction extends AbstractAction {

    public UnitTablesAction( String name, int type, JDesktopPane desktop, ArrayList<ArrayList<String[]>> units ){

        super( name );

        typeIndex = type;
        this.desktop = desktop;
        this.units = units;

    }//end constructor

    public void actionPerformed( ActionEvent event ) {

        // The title is the first string of the type entry at index 0, so a type entry {"Time","1"}
        // gives "Time Table".
        JInternalFrame unitTableFrame = new JInternalFrame( units.get( typeIndex ).get( 0 )[0] + " Table",
                true, true, true, true );

        unitTableFrame.addPropertyChangeListener( new HousekeepingFrameListener( unitTableFrame ) );

        unitTablePanel = new UnitTablePanel( typeIndex );
        unitTablePane = new JScrollPane( unitTablePanel );
        unitTablePane.getVerticalScrollBar().setUnitIncrement( 10 );
        unitTableFrame.add( unitTablePane, "Center" );

        // With a 1000 × 800 desktop, the frame is 990 wide and 800 - 95 - 10 = 695 high, placed at
        // (5, 5).
        double fw = desktop.getWidth();
        double fh = desktop.getHeight() - 95;

        int inset = 5;
        int frameX = inset, frameY = inset;
        int frameW = (int)( fw * 1 ) - ( inset + inset );
        int frameH = (int)( fh ) - ( inset + inset );

        unitTableFrame.reshape( frameX, frameY, frameW, frameH );
        unitTableFrame.setVisible( true );
        desktop.add( unitTableFrame );
        // If selection is vetoed the exception is dropped, and the frame stays on the desktop
        // unselected.
        try {
            unitTableFrame.setSelected( true );
        } catch ( PropertyVetoException e ) {
        }
        // Checks every 250 ms and stops the first time the bar reads 0. The listener keeps its own
        // pane and stops its own timer.
        final JScrollPane pane = unitTablePane;
        scrollToZeroDelay = new Timer( 250, new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                if ( pane.getVerticalScrollBar().getValue() == 0 ) {
                    ( (Timer) e.getSource() ).stop();
                } else {
                    pane.getVerticalScrollBar().setValue( 0 );
                }
            }
        } );

        //keep resetting the scroll bar to the top until it stays there
        scrollToZeroDelay.start();
    }//end actionPerformed

    /**
     * Each action replaces the timer, panel and pane fields with the new frame's objects. Earlier
     * timers keep running until their own bar reads 0.
     */
    private Timer scrollToZeroDelay;
    private int typeIndex;
    private UnitTablePanel unitTablePanel;
    private JScrollPane unitTablePane;
    private JDesktopPane desktop;

    private ArrayList<ArrayList<String[]>> units;

}
