/*
 * Whenever any property of its frame changes while that frame is selected, iconifies every other
 * internal frame on ElreTraFrame.desktop except ElreTraFrame.storageFrame.
 */
package elretra;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;

import javax.swing.JInternalFrame;

public class HousekeepingFrameListener implements PropertyChangeListener
{

	//constructor
	HousekeepingFrameListener(JInternalFrame frame)
	{
		currentFrame = frame;
	}
	
	public void propertyChange(PropertyChangeEvent event)
	{
		if(currentFrame.isSelected())
		{
			JInternalFrame[] frames = ElreTraFrame.desktop.getAllFrames();
			for(int i=0; i<frames.length; i++)
			{
				JInternalFrame f = frames[i];
				if(f!=currentFrame && f!=ElreTraFrame.storageFrame)
				{
					try
					{
						// A vetoed iconify is ignored and leaves that frame open.
						f.setIcon(true);
					}
					catch (PropertyVetoException e)
					{
					}
				}
			}
		}
	}
	
	//Fields
	private JInternalFrame currentFrame;
}
