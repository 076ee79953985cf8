/*
 * Builds a one-column list with a bordered row for each helper in one category, read from a
 * Helpers library that this panel creates for itself. Each row shows the helper's equation and
 * note beside a "Solve For" button. The button opens a menu with one entry for each form of that
 * helper. Choosing an entry opens a new internal frame holding a HelperPanel for that category,
 * helper and form, then disposes the frame given to the constructor. While it builds the rows, the
 * constructor records the row panels and the tallest row height for getSelectionPanels and
 * getPanelHeights.
 */
package elretra;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.border.Border;

public class HelperSelectPanel extends JPanel
{
	public HelperSelectPanel(int cat, JInternalFrame frame, JDesktopPane desktop)
	{
		catagory = cat;
		helpers = helperLibrary.getHelpers();

		// GridLayout gives every row the same height, with as many rows as the category has
		// helpers.
		setLayout(new GridLayout(helpers.get(catagory).size(),1));

		for (int i=0; i<helpers.get(catagory).size(); i++)
		{
			// Each call also overwrites the currentHelper and eqPanel fields, so after the loop
			// they hold the last row's values.
			JPanel panel = makeEquationPanel(i,frame,desktop);
			add(panel);
			
			Dimension pd = panel.getPreferredSize();
			// Keeps the tallest preferred row height, which is the cell height GridLayout uses, or
			// 0.0 for an empty category.
			height = Math.max(height, pd.getHeight());
			eqPanels.add(panel);
		}
	}

	public double getPanelHeights()
	{
		return height;
	}

	public ArrayList<JPanel> getSelectionPanels()
	{
		return eqPanels;
	}

	public JPanel makeEquationPanel(int current, JInternalFrame frame, JDesktopPane desktop)
	{
		currentHelper = current;
		// Element 0 of a helper is its note and element 1 its equation, and element 1 is also the
		// first "Solve For" entry.
		String note[] = helpers.get(catagory).get(current).get(0);
		String eq[] = helpers.get(catagory).get(current).get(1);

		JPanel panel = new JPanel();
		boolean stacked=false;

		// A note whose first string is "STACKED" puts the equation above the note and passes 12 to
		// EquationPanel instead of 14.
		if (note[0]=="STACKED") stacked = true;

		GridBagLayout layout = new GridBagLayout();
		panel.setLayout(layout);
		if (stacked) eqPanel = new EquationPanel(eq, 12);
		else eqPanel = new EquationPanel(eq, 14);
		NotePanel notePanel = new NotePanel(note);
		JButton solveForButton = new JButton("Solve For");
		
		//Create a popup menu
		JPopupMenu popup = new JPopupMenu();
		// Adds one entry for each element from index 1 on, labelled with that element's second
		// string, and passes i so the new frame opens on that form.
		for (int i = 1; i< helpers.get(catagory).get(current).size(); i++)
		{
			Action solve = new SolveForAction(helpers.get(catagory).get(current).get(i)[1],catagory,current,i,frame,desktop);
			popup.add(solve);
		}

		//when solveForButton is pressed
		solveForButton.addActionListener(new ShowPopupAction(popup,panel,solveForButton));
		
		if (stacked)
		{
			// Stacked: the equation spans the top of columns 0 and 1, an empty label that cannot
			// grow sideways takes column 2, and the note and button share the second row.
			panel.add(eqPanel, new GBC(0,0,2,1).setFill(GBC.BOTH).setAnchor(GBC.CENTER).setWeight(100,100).setInsets(5));
			panel.add(new JLabel(""), new GBC(2,0,1,1).setFill(GBC.BOTH).setAnchor(GBC.CENTER).setWeight(0,100).setInsets(50,0,50,0));
			panel.add(notePanel, new GBC(0,1,1,1).setFill(GBC.BOTH).setAnchor(GBC.EAST).setWeight(25,100).setInsets(5,0,0,5));
			panel.add(solveForButton, new GBC(1,1,1,1).setFill(GBC.NONE).setAnchor(GBC.CENTER).setWeight(0,0).setInsets(5));
		}
		else
		{
			// Side by side: the equation spans both rows of column 0, with the note above the
			// button in column 1.
			panel.add(eqPanel, new GBC(0,0,1,2).setFill(GBC.BOTH).setAnchor(GBC.CENTER).setWeight(100,100).setInsets(5));
			panel.add(notePanel, new GBC(1,0,1,1).setFill(GBC.BOTH).setAnchor(GBC.EAST).setWeight(25,100).setInsets(5,0,0,5));
			panel.add(solveForButton, new GBC(1,1).setFill(GBC.NONE).setAnchor(GBC.CENTER).setWeight(0,0).setInsets(5));
		}


		Border lineBorder = BorderFactory.createLineBorder(Color.DARK_GRAY,1);
		panel.setBorder(lineBorder);

		return panel;
	}

	//Inner Classes

	private class SolveForAction extends AbstractAction
	{
		private HelperPanel helperPanel;
		private int catagory;
		private int currentHelper;
		private int helperIndex;
		private JInternalFrame frame;
		private JDesktopPane desktop;
	
		public SolveForAction(String name, int cat, int current, int index, JInternalFrame f, JDesktopPane d)
		{
			super(name);

			catagory = cat;
			currentHelper = current;
			helperIndex = index;
			frame = f;
			desktop = d;
		}

		/**
		 * Titles the frame from the chosen element's first string plus the category name, so
		 * category 1 gives "<name> - Electrical Equation".
		 */
		public void actionPerformed(ActionEvent event)
		{
			//Frame
			
			JInternalFrame helperFrame = new JInternalFrame(helpers.get(catagory).get(currentHelper).get(helperIndex)[0]
					+ " - " + Helpers.helperCatagories[catagory] + " Equation", true, true, true, true);	

			//Housekeeping
			helperFrame.addPropertyChangeListener(new HousekeepingFrameListener(helperFrame));

			//HelperPanel
			helperPanel = new HelperPanel(catagory,currentHelper,helperIndex);
			helperFrame.add(helperPanel, BorderLayout.CENTER);
		
			
			// For a 1000x700 desktop, fh is 605 and the frame is placed at (5,5) with size
			// 640x595, which is 65% of the width minus a 5-pixel inset on each side.
			double fw = desktop.getWidth();                                                                                       
			double fh = desktop.getHeight() - 95;
			int inset = 5;                                                                                                   
			                                                                                                                           
			int frameX =inset;
			int frameY = inset;
			int frameW = (int)(fw*0.65) - inset - inset;                                                                                            
			int frameH = (int)fh - inset - inset;    

			//Add frame to desktop
			helperFrame.reshape(frameX,frameY,frameW,frameH);
			helperFrame.setVisible(true);                                                                                                  
			// Sizing uses the desktop passed in, but the frame goes on
			// ElreTraFrame.desktop, so both must be the same pane for the size to fit.
			ElreTraFrame.desktop.add(helperFrame);                                                                                       
			// Selecting the frame makes HousekeepingFrameListener iconify the other frames. A veto
			// is ignored and leaves the frame unselected.
			try                                                                                                                                    
			{
				helperFrame.setSelected(true);
			}
			catch (PropertyVetoException e)
			{
			}

			// Closes the selection frame this row came from, so only the new frame stays open.
			frame.dispose();
		}
	}

	private class ShowPopupAction extends AbstractAction
	{
		private JPopupMenu popup;
		private JPanel panel;
		private JButton button;

		public ShowPopupAction(JPopupMenu pm, JPanel p, JButton b)
		{
			popup = pm;
			panel = p;
			button = b;
		}

		public void actionPerformed(ActionEvent event)
		{
			// Coordinates are relative to the row panel, so the menu's top-left corner sits at the
			// button's bottom-left corner.
			popup.show(panel,button.getX(),button.getY()+button.getHeight());
		}
	}
		

	//Fields
	private ArrayList<ArrayList<ArrayList<String []>>> helpers = new ArrayList<ArrayList<ArrayList<String []>>>();
	/**
	 * Indexes both the helpers list and Helpers.helperCatagories.
	 */
	private int catagory;
	private int currentHelper;
	private int helperIndex;
	/**
	 * Creating this object builds the equation tables of all three categories.
	 */
	private Helpers helperLibrary = new Helpers();
	private JPanel eqPanel;
	private ArrayList<SelectionPanel> selectionPanels = new ArrayList<SelectionPanel>();
	private double height;
	private ArrayList<JPanel> eqPanels = new ArrayList<JPanel>();
}
