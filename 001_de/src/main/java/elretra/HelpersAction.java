package elretra;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;

import javax.swing.AbstractAction;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.Timer;

/**
 * Menu action that opens the equation selection frame for one category, with a search panel above
 * the scrolling list.
 */
public class HelpersAction extends AbstractAction
{
	public HelpersAction( String name, int cat, JDesktopPane desktop )
	{
		super( name );
		catagory = cat;
		this.desktop = desktop;
	}

	public void actionPerformed( ActionEvent event )
	{
		//Frame
		JInternalFrame helperSelectFrame = new JInternalFrame(Helpers.helperCatagories[catagory] + " Equations", true, true, true, true );

		//Housekeeping
		helperSelectFrame.addPropertyChangeListener( new HousekeepingFrameListener(helperSelectFrame));

		//HelperPanel
		helperPanel = new HelperSelectPanel(catagory,helperSelectFrame,desktop);
		helperPane = new JScrollPane(helperPanel);
		helperPane.getVerticalScrollBar().setUnitIncrement(10);
		//HelpSearchPanel
		HelperSearchPanel searchPanel = new HelperSearchPanel(catagory,helperPanel,helperPane);

		helperSelectFrame.add(helperPane,BorderLayout.CENTER);
		helperSelectFrame.add(searchPanel,BorderLayout.NORTH);

		
		double fw = desktop.getWidth();
		double fh = desktop.getHeight() - 95;
		int inset = 5;

		int frameX =inset;
		int frameY = inset;
		// Uses 65% of the desktop width and its height less 95, each less a 5 px inset on both
		// sides: 1000x700 gives 640x595.
		int frameW = (int)(fw*0.65) - inset - inset;
		int frameH = (int)fh - inset - inset;

		//Add frame to desktop
		helperSelectFrame.reshape(frameX,frameY,frameW,frameH);
		helperSelectFrame.setVisible(true);
		desktop.add(helperSelectFrame);
		try
		{
			helperSelectFrame.setSelected(true);
		}
		catch (PropertyVetoException e)
		{
		}

		// Every 250 ms, puts the list back at the top until a tick finds it at 0, then stops. The
		// listener keeps its own pane and stops its own timer, so each click acts only on its frame.
		final JScrollPane pane = helperPane;
		scrollToZeroDelay = new Timer( 250, new ActionListener() 
		{
			public void actionPerformed( ActionEvent evt ) 
			{
				if (pane.getVerticalScrollBar().getValue() == 0)
					((Timer) evt.getSource()).stop();
				else
					pane.getVerticalScrollBar().setValue(0);
			}
		});

		scrollToZeroDelay.start();
	}

	//Fields
	private final JDesktopPane desktop;
	private Timer scrollToZeroDelay;
	private final int catagory;
	private HelperSelectPanel helperPanel;
	private JScrollPane helperPane;
}
