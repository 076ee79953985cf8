/*
 * Builds an equation-solver panel for one helper equation. It holds the equation display, its
 * note, a picker for the variable to solve for, a grid for entering variables, a solution row and
 * a calculator keypad. Values move from the keypad into per-variable Scalar slots through the
 * variable buttons, and the unit and angle-mode popups change those slots. Solve evaluates the
 * equation's postfix token list against the slots in order and writes the result into slot 0. The
 * inner actions read the outer lists (variables, varScalars, varTextFields, unitLabels) rather
 * than copies, so when the picker rebuilds the solver panel the lists are replaced together. Any
 * change to an input clears the shown solution through clearSolution.
 */
package elretra;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Stack;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;

/* A panel is created for the equation solver that contains information and allows the user
 * to solve for all equation variables.
 */

public class HelperPanel extends JPanel
{
   /**
    * cat and current select the helper group from the library's nested list, and index picks the
    * equation within that group. index must be at least 1, because entry 0 of a group is the note
    * and the picker below subtracts one from it. The fields are set first because the solver panel
    * built further down reads helperGroup, and its SolveAction reads helper, from the outer
    * object.
    */
   public HelperPanel(int cat, int current, int index)
   {
      // save the category being solved, the helper equation in the list and the solve for index
      catagory= cat;
      currentHelper= current;
      helperIndex= index;
      
      // find all of the Units for solving the equation variables
      units= unitLibrary.getUnits();
      
      // get a copy of the equations and equation components for the library, find the correct
      // equation (helper),
      helpers= helperLibrary.getHelpers();
      // helpers is indexed by category, then helper, then equation. So helperGroup holds the note
      // in entry 0 and one token array per solvable variable after it.
      helperGroup= helpers.get(catagory).get(currentHelper);
      helper= helperGroup.get(helperIndex);
      
      // create the panel contents
      GridBagLayout layout= new GridBagLayout();
      setLayout(layout);

      // find the quick help note on the equation
      String[] note= helperGroup.get(0);
      
      // if the note is marked STACKED, place the note panel below the equation
      if(note[0]== "STACKED")
      {
         // The picker listener reads the stacked flag again, so the layout chosen here holds for
         // every equation later shown in this panel.
         stacked= true;
      }
      
      // create the equation panel
      if(stacked)
      {
         // A stacked layout passes 12 to EquationPanel and a side-by-side one passes 14; the
         // picker listener repeats the same choice so a rebuilt equation matches.
         eqPanel= new EquationPanel(helper,12);
      }
      else
      {
         eqPanel= new EquationPanel(helper,14);
      }
      
      // create the note panel
      NotePanel notePanel= new NotePanel(note);
      
      // create the equation solve for panel
      equationSolverPanel= new EquationSolverPanel(helperIndex);
      
      // create the equation solve for combo box index selection panel
      JPanel solveForPanel= new JPanel();
      solveForPanel.setLayout(new GridBagLayout());
      solveForPanel.setBorder(BorderFactory.createEtchedBorder());

      JLabel solveForLabel= new JLabel(" Solving For:");
      solveForPicker= new JComboBox();
      // Group entry i appears at picker position i-1, skipping the note, so picker positions and
      // helper indexes differ by one: helperIndex 2 is shown selected at position 1.
      for(int i=1; i< helperGroup.size(); i++)
      {
         solveForPicker.addItem(helperGroup.get(i)[1]);
      }
      solveForPicker.setSelectedIndex(helperIndex-1);
      // Choosing another variable rebuilds only the equation display and the solver panel; the
      // note, picker and keypad stay. The new components go back into the same grid cells the
      // constructor uses for the current layout. The new EquationSolverPanel replaces every shared
      // variable list, so values entered for the previous equation are dropped.
      solveForPicker.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent event)
         {
            // Adding one turns the picker position back into a group index past the note.
            helperIndex= solveForPicker.getSelectedIndex()+ 1;
            helper= helperGroup.get(helperIndex);
            remove(eqPanel);
            remove(equationSolverPanel);
            revalidate();
            if(stacked)
            {
               eqPanel= new EquationPanel(helper,12);
               add(eqPanel, new GBC(0,0,2,1).setFill(GridBagConstraints.BOTH).setAnchor(GridBagConstraints.EAST).setWeight(100,100));
            }
            else
            {
               eqPanel= new EquationPanel(helper,14);
               add(eqPanel, new GBC(0,0,1,2).setFill(GridBagConstraints.BOTH).setAnchor(GridBagConstraints.EAST).setWeight(100,100));
            }
            // helper is updated before this constructor runs because the SolveAction it creates
            // reads the tokens of helper when it is built.
            equationSolverPanel= new EquationSolverPanel(helperIndex);
            add(equationSolverPanel, new GBC(0,2,2,1).setFill(GridBagConstraints.BOTH).setAnchor(GridBagConstraints.EAST).setWeight(25,25));
         }
      });
      solveForPanel.add(solveForLabel, new GBC(0,0).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.EAST).setWeight(0,0).setInsets(0,0,0,0));
      solveForPanel.add(solveForPicker, new GBC(1,0).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.WEST).setWeight(0,0).setInsets(2,2,2,0));
      
      // create the calculator keypad panel.
      keypad= new KeypadPanel(this);
      // The keypad gets this panel and is kept in a field so the variable buttons can read its
      // accumulator and the Store button can push a solution into it.
      Border bk= BorderFactory.createRaisedBevelBorder();
      keypad.setBorder(bk);
      
      // add the components to the panel
      
      if(stacked)
      {
         // Stacked: the equation spans both columns of row 0 and an empty label fills column 2,
         // while the note and the picker share row 1.
         add(eqPanel, new GBC(0,0,2,1).setFill(GridBagConstraints.BOTH).setAnchor(GridBagConstraints.EAST).setWeight(100,100));
         add(new JLabel(""), new GBC(2,0,1,1).setFill(GridBagConstraints.BOTH).setAnchor(GridBagConstraints.CENTER).setWeight(0,100).setInsets(50,0,50,0));
         add(notePanel, new GBC(0,1,1,1).setFill(GridBagConstraints.BOTH).setAnchor(GridBagConstraints.CENTER).setWeight(25,100));
         add(solveForPanel, new GBC(1,1,1,1).setFill(GridBagConstraints.BOTH).setAnchor(GridBagConstraints.CENTER).setWeight(25,100).setInsets(0,2,2,2));
      }
      else
      {
         // Side by side: the equation spans rows 0 and 1 of column 0, with the note above the
         // picker in column 1.
         add(eqPanel, new GBC(0,0,1,2).setFill(GridBagConstraints.BOTH).setAnchor(GridBagConstraints.EAST).setWeight(100,100));
         add(notePanel, new GBC(1,0,1,1).setFill(GridBagConstraints.BOTH).setAnchor(GridBagConstraints.CENTER).setWeight(25,100));
         add(solveForPanel, new GBC(1,1,1,1).setFill(GridBagConstraints.BOTH).setAnchor(GridBagConstraints.CENTER).setWeight(25,100).setInsets(0,2,2,2));
      }
      // Both layouts put the solver panel across row 2 and the keypad in row 3; the picker
      // listener reuses row 2 for the rebuilt solver panel.
      add(equationSolverPanel, new GBC(0,2,2,1).setFill(GridBagConstraints.BOTH).setAnchor(GridBagConstraints.EAST).setWeight(25,25));
      add(keypad, new GBC(0,3,2,1).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.CENTER).setWeight(25,25).setInsets(4));
   }
  
   /**
    * Builds the variable grid and the solution row for one equation, filling the outer lists as it
    * goes. Each list is indexed by variable index, with index 0 the variable being solved for and
    * 1 onward the inputs.
    */
   private class EquationSolverPanel extends JPanel
   {
      /**
       * The caller passes helperIndex, so the variables come from the same equation whose tokens
       * SolveAction reads from helper.
       */
      public EquationSolverPanel(int eqIndex)
      {
         // find all of the variables for the equation to be solved and create the scalar list.
         variables= helperLibrary.getVariables(helperGroup.get(eqIndex));
         
         // create the lists to hold the scalars, buttons, textfields, and labels
         varScalars= new ArrayList();
         // These lists are created anew on every build, replacing those of any earlier solver
         // panel, and all five stay parallel to variables.
         varSelectButtons= new ArrayList();
         varTextFields= new ArrayList();
         unitLabels= new ArrayList();
         unitSelectButtons= new ArrayList();
         varScalars= new ArrayList();
         
         // create the variable panel
         variablePanel= new JPanel();
         GridBagLayout variableLayout= new GridBagLayout();
         variablePanel.setLayout(variableLayout);
         
         // for each variable, create the variable control
         for(int i=0; i< variables.size(); i++)
         {
            // create an empty scalar and assign the correct type
            Scalar varScalar= new Scalar(0.);
            // The variable's type name is mapped to a unit type. When that type has a default
            // unit, the slot starts at zero in that unit with the variable's default prefix.
            int varTypeIndex= unitLibrary.getTypeIndex(variables.get(i).getType());
            String[] varDefaultUnit= unitLibrary.getDefaultUnit(varTypeIndex);
            if(varDefaultUnit!= null)
            {
               varScalar= new Scalar(0.,varDefaultUnit,variables.get(i).getDefaultPrefix());
            }
            else if(variables.get(i).getType()== "Angle")
            {
               // An Angle type without a default unit gets a zero angle in mode 1, which the
               // angle-mode menu labels degrees. SetVariableAction later reads this angle's
               // display mode, so the slot needs it from the start.
               varScalar.setAngle(new Angle(0.,1));
            }
            // Slots are added in variable order, and SolveAction pushes them in that same order,
            // so slot positions tie directly to the order of the equation's tokens.
            varScalars.add(varScalar);
                   
            // create the variable name button
            JButton varSelectButton= new JButton(variables.get(i).getName());
            varSelectButtons.add(varSelectButton);

            // if the button is not the first one, add an SetVariableAction to the button
            if(i>0) // i == 0 for the solution
            {
               // Button 0 belongs to the unknown and gets no entry action; every other button
               // stores the keypad value into its own slot.
               varSelectButton.addActionListener(new SetVariableAction(variables.get(i).getType(),i,this));
            }
                  
            // create a textfield to hold the variable value
            JTextField varTextField= new JTextField(20);
            // The field is read-only; its text changes only through the actions that rewrite it.
            varTextField.setEditable(false);
            varTextField.setText(varScalar.getDisplayMagnitude());
            
            // seperate the variable section with color coding
            if(i==0)
            {
               // The solution field starts blank instead of showing the zero slot, and
               // clearSolution returns it to blank.
               varTextField.setBackground(Color.GREEN);
               varTextField.setText("");
            }
            else
            {
               varTextField.setBackground(Color.YELLOW);
            }
            varTextField.setBorder(BorderFactory.createLoweredBevelBorder());
            varTextField.setFont(new Font("SansSerif",Font.PLAIN,14));
            varTextFields.add(varTextField);
            
            // create a popup menu and action to copy the varScalar values to another scalar.
            Action copyAction= new CopyScalarAction(i);
            // Each field's context menu copies its slot to the clipboard or a store location; this
            // includes the solution field at index 0.
            JPopupMenu copyPopup= new JPopupMenu();
            copyPopup.add(copyAction);
            
            // attach the popup menu to the varTextField
            varTextField.setComponentPopupMenu(copyPopup);
            varTextField.addMouseListener(new MouseAdapter()
            {
            });
           
            // create a unit (angle mode) text label
            JLabel unitLabel;
            // Angle slots show their mode description where other slots show their unit
            // description.
            if(varScalar.getAngle()== null)
            {
               unitLabel= new JLabel(varScalar.getDescription(false));
            }
            else
            {
               unitLabel= new JLabel(varScalar.getAngle().getDisplayModeDescription());
            }
            unitLabels.add(unitLabel);
               
            // create a change unit (angle mode) button
            JButton changeUnitButton= new JButton("Change Unit");
            // A button is made for every variable to keep unitSelectButtons parallel. It gets an
            // action only in the cases below, and it is placed on screen only for non-Number
            // inputs that are not references.
            unitSelectButtons.add(changeUnitButton);
            
            // if there is a default unit, i.e. not a number, add the unit action to the button
            if(varDefaultUnit!= null && variables.get(i).getReference()< 0)
            {
               // A variable with a default unit that does not mirror another variable opens the
               // unit popup for its type in set mode.
               changeUnitButton.addActionListener(new ShowPopupAction(variablePanel,changeUnitButton,variables.get(i).getType(),i,false));
            }
            // else if there is an angle, and it is not a reference, add the anglemode action to the button
            else if(variables.get(i).getType()== "Angle" && variables.get(i).getReference()< 0)
            {
               // An angle that does not mirror another variable opens the degrees/radians menu
               // instead.
               changeUnitButton.addActionListener(new ChangeAngleModeAction(variablePanel,changeUnitButton,i));
            }
         }
         
         // add all of the components to the panel (references are not added)
         for(int i=1; i< variables.size(); i++)
         {
            // A variable with a non-negative reference mirrors the slot at that index and is not
            // shown. Every action that changes slot r also changes the slots whose reference
            // equals r. Rows use i-1, so a skipped reference leaves an empty grid row, which takes
            // no height.
            if(variables.get(i).getReference()< 0)
            {
               JLabel varLabel= new JLabel(variables.get(i).getType()+ "  ");
               variablePanel.add(varLabel, new GBC(0,i-1).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.EAST).setWeight(0,0).setInsets(3,7,0,0));
               variablePanel.add(varSelectButtons.get(i), new GBC(1,i-1).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.CENTER).setWeight(0,0).setInsets(3,0,0,0));
               JLabel equalsLabel= new JLabel(" = ");
               variablePanel.add(equalsLabel, new GBC(2,i-1).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.EAST).setWeight(0,0).setInsets(3,0,0,0));
               variablePanel.add(varTextFields.get(i), new GBC(3,i-1).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.WEST).setWeight(100,0).setInsets(3,0,0,3));
               variablePanel.add(unitLabels.get(i), new GBC(4,i-1).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.WEST).setWeight(0,0).setInsets(3,0,0,0));
               // Number variables get no Change Unit button.
               if(variables.get(i).getType()!= "Number")
               {
                  variablePanel.add(unitSelectButtons.get(i), new GBC(5,i-1).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.CENTER).setWeight(0,0).setInsets(3,5,0,7));
               }
            }
         }
         
         // create a the solution panel containing the solve button and solutions
         solutionPanel= new JPanel();
         GridBagLayout solutionLayout= new GridBagLayout();
         solutionPanel.setLayout(solutionLayout);
         
         // Solve evaluates the current slots; its SolveAction is built here and fixes its token
         // list from helper at this moment.
         solveButton= new JButton("Solve");
         solveButton.addActionListener(new SolveAction(this));
         
         // attach a solution label
         JLabel varNameLabel= new JLabel("   "+ variables.get(0).getName()+ " = ");
         
         // create a covert solution button (button is disabled until a solution has been calculated)
         convertSolutionButton= new JButton("Convert");
         // Convert stays disabled until a solve yields a result with units. Its popup lists units
         // of the solution's type and works on slot 0 in convert mode.
         convertSolutionButton.setEnabled(false);
         convertSolutionButton.addActionListener(new ShowPopupAction(solutionPanel,convertSolutionButton,variables.get(0).getType(),0,true));
         
         storeSolutionButton= new JButton("Store");
         // Store passes the solution slot to the keypad unless the last result was imaginary.
         storeSolutionButton.addActionListener(new StoreSolutionAction(this));
               
         // create a print button
         JButton printButton= new JButton("Print");
         // Print opens an internal frame with the equation, the variables and the current solution
         // text.
         printButton.addActionListener(new PrintAction());
         printButton.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.BLACK),BorderFactory.createRaisedBevelBorder()));
         printButton.setForeground(Color.BLUE);

         // create a message note
         JTextArea instructions= new JTextArea(20,5);
         instructions.setEditable(false);
         instructions.setBackground(solutionPanel.getBackground());
         instructions.append("Enter amounts by using the keypad and selecting the variable.\n"
         +"Select Solve after all variables are entered.");
         
         // add the components to the panel
         solutionPanel.add(new JLabel(variables.get(0).getType()+ "  "), new GBC(0,0).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.EAST).setWeight(0,0).setInsets(5,7,0,0));
         solutionPanel.add(solveButton, new GBC(1,0).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.CENTER).setWeight(0,0).setInsets(5,0,0,0));
         solutionPanel.add(varNameLabel, new GBC(2,0).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.EAST).setWeight(0,0).setInsets(5,0,0,0));
         
         // The shared solution field, entry 0 of varTextFields, sits in this row rather than in
         // the variable grid.
         solutionPanel.add(varTextFields.get(0), new GBC(3,0).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.WEST).setWeight(100,100).setInsets(5,0,0,0));
         solutionPanel.add(convertSolutionButton, new GBC(4,0).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.CENTER).setWeight(0,0).setInsets(5,5,0,7));
         solutionPanel.add(printButton, new GBC(1,1).setFill(GridBagConstraints.BOTH).setAnchor(GridBagConstraints.EAST).setWeight(0,0).setInsets(5,0,5,0));
         solutionPanel.add(storeSolutionButton, new GBC(0,1).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.WEST).setWeight(0,0).setInsets(5,5,5,3));
         solutionPanel.add(instructions, new GBC(3,1,2,2).setFill(GridBagConstraints.BOTH).setAnchor(GridBagConstraints.EAST).setWeight(100,100).setInsets(3,0,5,0));
      
         // add the panels to this panel
         setLayout(new GridBagLayout());
         // The variable grid sits above the solution row, both stretching with this panel.
         add(variablePanel, new GBC(0,0).setFill(GridBagConstraints.BOTH).setAnchor(GridBagConstraints.EAST).setWeight(100,100).setInsets(0));
         add(solutionPanel, new GBC(0,1).setFill(GridBagConstraints.BOTH).setAnchor(GridBagConstraints.EAST).setWeight(100,100).setInsets(0));
      }
   }
   
   // method to create a unit selection popup menu
   private JPopupMenu makeUnitSelectPopup(String t, int varIndex, boolean convert)
   {
      // Builds a fresh popup listing every unit of type t. Each item is a SetUnitAction bound to
      // varIndex and to set or convert mode, and an unknown type yields an empty popup. Group
      // markers add separators, and sub-groups collect a fixed number of following units into a
      // named submenu. Units that take prefixes become submenus of prefix choices.
      JPopupMenu popup= new JPopupMenu();
      
      // look at each unit and create a menu item
      int typeIndex= unitLibrary.getTypeIndex(t);
      boolean isConvertAction= convert;
      if(typeIndex>=0)
      {
         // read in the group and sub grouping information for the unit category
         ArrayList<ArrayList<String>> groups= unitLibrary.getGroups();
         ArrayList<ArrayList<SubGroup>> subGroups= unitLibrary.getSubGroups();
         String type= units.get(typeIndex).get(0)[0];
         ArrayList<String> groupMarkers= groups.get(typeIndex);
         ArrayList<SubGroup> subMenus= subGroups.get(typeIndex);
         // subMenuSize is -1 while no submenu is open. Otherwise it counts the units still to be
         // placed in the open submenu, and reaching 0 closes it.
         int subMenuSize= -1;
         String subMenuName= "";
         // The placeholder menu stays empty, so the close check at the end of each pass never adds
         // it.
         JMenu subMenu= new JMenu("Test");

         // look at each unit
         for(int j=0; j< units.get(typeIndex).size(); j++)
         {
            // skip the first 3 entries of the unit list to find all of the units
            if(j> 2)
            {
               // find the unit
               String[] menuUnit= units.get(typeIndex).get(j);
               
               // find the index of the unit abbreviation
               int abbrIndex= unitLibrary.getUnitAbbreviationIndex(menuUnit);
               
               // create a flag if prefixes are allowed
               boolean hasPrefix= false;
               // Entry 2 of a unit marks whether it takes prefixes; when it does, entries 1 and 3
               // are joined around the prefix label.
               if(menuUnit[2]== "FIELD_includePrefix")
               {
                  hasPrefix= true;
               }
               
               // look at the group and add breaks between groups
               for(int m=0; m< groupMarkers.size(); m++)
               {
                  // Markers are stored as text and parsed for each unit; a marker equal to j puts
                  // a separator before that unit, inside the open submenu if there is one. A
                  // marker on the first unit of a sub-group goes into the main popup, because the
                  // submenu opens only after this loop.
                  if(j== Integer.parseInt(groupMarkers.get(m)))
                  {
                     if(subMenuSize== -1)
                     {
                        popup.addSeparator();
                     }
                     else
                     {
                        subMenu.addSeparator();
                     }
                  }
               }
               
               // check if there is a submenu and add units to the submenu
               for(int s=0; s< subMenus.size(); s++)
               {
                  // A sub-group starts only when none is open, so one that begins inside another's
                  // range is not opened. A SubGroup at position 5 with length 3 puts units 5, 6
                  // and 7 into one submenu, which joins the popup after unit 7.
                  if(j== subMenus.get(s).getPosition() && subMenuSize== -1)
                  {
                     subMenuSize= subMenus.get(s).getLength();
                     subMenu= new JMenu(subMenus.get(s).getName());
                     if(subMenus.get(s).getHelp()!= null)
                     {
                        Action helpAction= new SubMenuHelpAction(subMenus.get(s).getHelp());
                        subMenu.add(helpAction);
                        // A help entry, when present, is item 0 of the submenu, shown in red and
                        // separated from the units; it does not count toward the length.
                        subMenu.getMenuComponent(0).setForeground(Color.RED);
                        subMenu.addSeparator();
                     }
                  }
               }
               
               // if there is a prefix add menu structure to use the prefix
               if(hasPrefix)
               {
                  // create a menu item with the unit
                  JMenu prefixMenu= new JMenu(menuUnit[1]+menuUnit[3]);
                  // With abbreviations selected and an abbreviation present, the entry at
                  // abbrIndex and the one after it replace the name and suffix; abbrIndex must be
                  // above 0 for this.
                  if(ElreTraFrame.useAbbr.isSelected() && abbrIndex> 0)
                  {
                     prefixMenu.setText(menuUnit[abbrIndex]+menuUnit[abbrIndex+1]);
                  }

                  // The short prefix list is used unless the full-prefix option is selected.
                  double[] prefixList= Prefix.shortPrefixList;
                  if(ElreTraFrame.useFullPre.isSelected())
                  {
                     prefixList= Prefix.longPrefixList;
                  }
                  
                  // attach a prefix menu to the unit.
                  boolean unitySeperator= false;
                  // For each prefix value, a separator goes before the first value below 1 and
                  // another after the first item. This splits the list into the first entry, the
                  // following larger values and the fractional ones.
                  for(int k= 0; k< prefixList.length; k++)
                  {
                     Prefix p= new Prefix(prefixList[k]);
                     
                     // add a separator for the unity and fractional prefixes
                     if(!unitySeperator)
                     {
                        if(p.getPrefixValue()< 1)
                        {
                           prefixMenu.addSeparator();
                           
                           // only one separator is added before the fractional prefixes
                           unitySeperator= true;
                        }
                     }

                     // create the unit and prefix action and add it to the menu
                     if(ElreTraFrame.useAbbr.isSelected() && abbrIndex> 0)
                     {

                        // The abbreviated label passes true to prefixLabel, while the full label
                        // calls it without an argument.
                        Action setUnit= new SetUnitAction(menuUnit[abbrIndex]+p.prefixLabel(true)+menuUnit[abbrIndex+1],typeIndex,menuUnit,p,varIndex,isConvertAction);
                        prefixMenu.add(setUnit);
                     }
                     else
                     {
                        Action setUnit= new SetUnitAction(menuUnit[1]+p.prefixLabel()+menuUnit[3],typeIndex,menuUnit,p,varIndex,isConvertAction);
                        prefixMenu.add(setUnit);
                     }
                     
                     // add a separator for the unity and integer prefixes
                     if(k== 0)
                        prefixMenu.addSeparator();
                  }

                  // add the prefix menu to the main or sub menu
                  if(subMenuSize>0)
                  {
                     // Each placed unit counts down the open submenu, even when its prefixes form
                     // a nested menu.
                     subMenu.add(prefixMenu);
                     subMenuSize--;
                  }
                  else
                  {
                     popup.add(prefixMenu);
                  }
                  
               }
               // if there is not a prefix
               else
               {
                  // create a default unity prefix
                  Prefix p= new Prefix(1.0);
                  // Units without prefixes use a prefix of 1.0, so SetUnitAction gets the same
                  // kind of arguments in both branches.
                  Action setUnit;
                  
                  // create an action and place it on a menu.
                  if(ElreTraFrame.useAbbr.isSelected() && abbrIndex>0)
                  {
                     setUnit= new SetUnitAction(menuUnit[abbrIndex],typeIndex,menuUnit,p,varIndex,isConvertAction);
                     if(subMenuSize>0)
                     {
                        subMenu.add(setUnit);
                        subMenuSize--;
                     }
                     else
                     {
                        popup.add(setUnit);
                     }
                  }
                  else
                  {
                     setUnit= new SetUnitAction(menuUnit[1],typeIndex,menuUnit,p,varIndex,isConvertAction);
                     if(subMenuSize>0)
                     {
                        subMenu.add(setUnit);
                        subMenuSize--;
                     }
                     else
                     {
                        popup.add(setUnit);
                     }
                  }
               }
            }
            // This is checked after every unit index, including the skipped first three. Once the
            // count reaches zero, the filled submenu joins the popup at this point and the next
            // sub-group may open.
            if(subMenu.getMenuComponentCount()>0 && subMenuSize==0)
            {
               popup.add(subMenu);
               subMenuSize= -1;
            }
         }
      }
      
      // return the menu
      return popup;
  }
   
   // class to handle an action for a change unit selection
   private class SetUnitAction extends AbstractAction
   {
      /**
       * name is the menu label. The tooltip is set in layers, each later step replacing the
       * earlier one. It is first the full unit name when abbreviations are shown, then the text
       * after a FIELD_note entry, then a power-of-ten form for any prefix other than 1.
       */
      public SetUnitAction(String name, int t, String[] aUnit,Prefix p, int v, boolean convert)
      {
         super(name);
         typeIndex= t;
         unit= aUnit;
         prefix= p;
         varIndex= v;
         isConvertAction= convert;
         
         if(ElreTraFrame.useAbbr.isSelected())
         {
            if(unit[2]=="FIELD_includePrefix")
               putValue(SHORT_DESCRIPTION,unit[1]+unit[3]);
            else
               putValue(SHORT_DESCRIPTION,unit[1]);
         }
         
         // set the tooltip from a unit note
         for(int i=1; i<unit.length-1; i++)
         {
            // The entry after FIELD_note is taken as the note text, and i skips it. The loop stops
            // one short of the end, so that entry always exists.
            if(unit[i]=="FIELD_note")
            {
               i++;
               putValue(SHORT_DESCRIPTION,unit[i]);
            }
         }
         // This local shadows the prefix field only inside the constructor; the field keeps the
         // Prefix object for actionPerformed.
         double prefix= p.getPrefixValue();
         double test= prefix;
         int i= 0;
         if(prefix>1)
         {
            // Dividing the original value by growing powers of ten until it reaches 1 or less
            // finds the exponent. For 1000, i=1 gives 100, i=2 gives 10 and i=3 gives 1, so the
            // tooltip ends in 10 ^ 3. The 99 limit bounds the loop.
            while(prefix>1 && i<99)
            {
               i++;
               prefix= test/Math.pow(10,i);
            }
            
            putValue(SHORT_DESCRIPTION,p.prefixLabel()+" = 10 ^ "+i);
         }
         else if(prefix<1)
         {
            // Fractional prefixes step the exponent down the same way until the quotient is 1 or
            // more; 0.01 ends at i=-2.
            while(prefix<1 && i>-99)
            {
               i--;
               prefix= test/Math.pow(10,i);
            }
            
            putValue(SHORT_DESCRIPTION,p.prefixLabel()+" = 10 ^ "+i);
         }
      }
      
      public void actionPerformed(ActionEvent event)
      {
         // Set mode gives the variable and its mirrors the new unit, relabels it and clears the
         // result, since an input changed. Convert mode works on the slot it was built for, the
         // solution slot for the Convert button, and rewrites its value in the chosen unit.
         if(!isConvertAction)
         {
            // change the units of the variable
            varScalars.get(varIndex).setUnit(unit,prefix.getPrefixValue());
            
            // if the variable Index is a reference index transfer and changes to the other variables
            for(int r=0; r< variables.size(); r++)
            {
               if(variables.get(r).getReference()== varIndex)
               {
                  varScalars.get(r).setUnit(unit,prefix.getPrefixValue());
               }
            }
            
            // change the variable text labels
            unitLabels.get(varIndex).setText(varScalars.get(varIndex).getDescription(ElreTraFrame.useAbbr.isSelected()));
         
            clearSolution();
            
         }
         else
         {
            Scalar s;
            
            // convertTo builds the converted scalar, which is copied into the existing slot. The
            // field then shows magnitude and unit together, in the same form SolveAction uses.
            s= varScalars.get(varIndex).convertTo(unit,prefix.getPrefixValue());
            
            varScalars.get(varIndex).copyScalar(s);
            varTextFields.get(varIndex).setText(varScalars.get(varIndex).getDisplayMagnitude()+" "+ varScalars.get(varIndex).getDescription(ElreTraFrame.useAbbr.isSelected()));
         }
      }
      
      private int typeIndex;
      private String[] unit;
      private Prefix prefix;
      private int varIndex;
      private boolean isConvertAction;
   }
   
   // class to handle displaying the help from a submenu
   private class SubMenuHelpAction extends AbstractAction
   {
      /**
       * Shows the sub-group's help text in a message dialog over the desktop.
       */
      public SubMenuHelpAction(String help)
      {
         super("Quick Help");
         helpText= help;
      }
      
      public void actionPerformed(ActionEvent event)
      {
         JOptionPane.showMessageDialog(ElreTraFrame.desktop,helpText,"Help",JOptionPane.INFORMATION_MESSAGE);
         
      }
      private String helpText;
   }

   /* A dialog (popup) action to select or convert a variable units. */
   private class ShowPopupAction extends AbstractAction
   {
      /**
       * p is the container the button sits in, because the popup is placed with the button's own
       * coordinates, which are relative to that container.
       */
      public ShowPopupAction(JPanel p, JButton b, String t, int i, boolean convert)
      {
         panel= p;
         button= b;
         type= t;
         varIndex= i;
         isConvertAction= convert;
      }
      
      public void actionPerformed(ActionEvent event)
      {
         // create the pop up menu
         JPopupMenu popup;
         
         // The popup is rebuilt on each click, so changes to the abbreviation and full-prefix
         // options apply the next time it opens.
         popup= makeUnitSelectPopup(type,varIndex,isConvertAction);
         
         // show the popup menu
         popup.show(panel,button.getX(),button.getY()+button.getHeight());
      }
      
      private JPanel panel;
      private JButton button;
      private String type;
      private int varIndex;
      private boolean isConvertAction;
   }
   
   // private class to handle changing the angle modes for angles
   private class ChangeAngleModeAction extends AbstractAction
   {
      /**
       * Offers Degrees and Radians for angle slot i; the new Angle gets mode 1 for degrees and 0
       * for radians.
       */
      public ChangeAngleModeAction(JPanel p, JButton b, int i)
      {
         panel= p;
         button= b;
         varIndex= i;
      }

      public void actionPerformed(ActionEvent event)
      {
         JPopupMenu popup= new JPopupMenu();

         // set up the menu items.
         JMenuItem degrees= new JMenuItem("Degrees");
         degrees.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent event)
            {
               // The displayed magnitude is parsed back and passed with the new mode. The same
               // value goes into every slot that mirrors this one, then the label text is set
               // directly and the result is cleared.
               double m= Double.parseDouble(varScalars.get(varIndex).getAngle().getDisplayMagnitude());
               varScalars.get(varIndex).setAngle(new Angle(m,1));
               for(int r=0; r< variables.size(); r++)
               {
                  if(variables.get(r).getReference()== varIndex)
                  {
                     varScalars.get(r).setAngle(new Angle(m,1));
                  }
               }
               unitLabels.get(varIndex).setText("degrees");
               clearSolution();
            }
         });
         
         JMenuItem radians= new JMenuItem("Radians");
         radians.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent event)
            {
               double m= Double.parseDouble(varScalars.get(varIndex).getAngle().getDisplayMagnitude());
               varScalars.get(varIndex).setAngle(new Angle(m,0));
               for(int r=0; r< variables.size(); r++)
               {
                  if(variables.get(r).getReference()== varIndex)
                  {
                     varScalars.get(r).setAngle(new Angle(m,0));
                  }
               }
               unitLabels.get(varIndex).setText("radians");
               clearSolution();
            }
         });

         // add the items to the popup menu and show the menu
         popup.add(degrees);
         popup.add(radians);
         popup.show(panel,button.getX(),button.getY()+button.getHeight());
      }
      
      private JPanel panel;
      private JButton button;
      private int varIndex;
   }
   
   // private class to handle the actions to enter variable values
   private class SetVariableAction extends AbstractAction
   {
      /**
       * t is the variable's type name: Angle selects angle handling, and any other name is mapped
       * to a unit type index to check against the keypad value. p is the panel error dialogs are
       * placed over.
       */
      public SetVariableAction(String t, int i, JPanel p)
      {
         if(t=="Angle")
            angle= true;
         else
            angle= false;
         varTypeIndex= unitLibrary.getTypeIndex(t);
         varIndex= i;
         panel= p;
      }

      public void actionPerformed(ActionEvent event)
      {
         String message;
         
         // get the keypad value and store it in the selected variable
         Scalar s= keypad.getAccumulatorValue();
         int accumTypeIndex;
         
         // A plain number without an angle keeps the slot's unit or angle mode and replaces only
         // the magnitude. For an angle slot the new Angle takes the slot's current display mode,
         // so the slot must already hold an angle.
         if(s.isNumber() && s.getAngle()== null)
         {
            if(angle)
            {
               varScalars.get(varIndex).setAngle(new Angle(s.getMagnitude(),
                  varScalars.get(varIndex).getAngle().getDisplayMode()));
               for(int r=0; r< variables.size(); r++)
               {
                  if(variables.get(r).getReference()== varIndex)
                  {
                     varScalars.get(r).setAngle(new Angle(s.getMagnitude(),
                        varScalars.get(varIndex).getAngle().getDisplayMode()));
                  }
               }
            }
            else
            {
               varScalars.get(varIndex).setMagnitude(s.getMagnitude());
               for(int r=0; r< variables.size(); r++)
               {
                  if(variables.get(r).getReference()== varIndex)
                  {
                     varScalars.get(r).setMagnitude(s.getMagnitude());
                  }
               }
            }
         }
         else if(s.isNumber() && s.getAngle()!= null)
         {
            // An angle from the keypad replaces the whole angle, mode included, and is accepted
            // only by angle slots.
            if(angle)
            {
               varScalars.get(varIndex).setAngle(s.getAngle());
               unitLabels.get(varIndex).setText(s.getAngle().getDisplayModeDescription());
               for(int r=0; r< variables.size(); r++)
               {
                  if(variables.get(r).getReference()== varIndex)
                  {
                     varScalars.get(r).setAngle(s.getAngle());
                  }
               }
            }
            else
            {
               message= "Angle Type Mismatch";
               JOptionPane.showMessageDialog(panel,message,"Variable Entry Error",JOptionPane.ERROR_MESSAGE);
            }
         }
         else
         {
            // A value with units is accepted only when its unit type equals this variable's type,
            // and it is then copied whole into the slot and its mirrors.
            accumTypeIndex= s.getScalarTypeIndex();
            if(accumTypeIndex== varTypeIndex)
            {
               varScalars.get(varIndex).copyScalar(s);
               for(int r=0; r< variables.size(); r++)
               {
                  if(variables.get(r).getReference()== varIndex)
                  {
                     varScalars.get(r).copyScalar(s);
                  }
               }
            }
            else
            {
               message= "Unit Type Mismatch";
               JOptionPane.showMessageDialog(panel,message,"Variable Entry Error",JOptionPane.ERROR_MESSAGE);
            }
         }
         
         // The label and field are refreshed from the slot on every path, so after a mismatch they
         // still show the slot's earlier value. The keypad display and the solution are cleared in
         // every case.
         if(angle)
         {
            unitLabels.get(varIndex).setText(varScalars.get(varIndex).getAngle().getDisplayModeDescription());
            varTextFields.get(varIndex).setText(varScalars.get(varIndex).getAngle().getDisplayMagnitude());
         }
         else
         {
            unitLabels.get(varIndex).setText(varScalars.get(varIndex).getDescription(ElreTraFrame.useAbbr.isSelected()));
            varTextFields.get(varIndex).setText(""+varScalars.get(varIndex).getDisplayMagnitude());
         }
         keypad.clearDisplay();
         clearSolution();
      }
      
      private int varTypeIndex;
      private int varIndex;
      private boolean angle;
      private JPanel panel;
   }
   
   // private class to handle solving for a selected equation variable
   private class SolveAction extends AbstractAction
   {
      /**
       * Splits the helper tokens from index 2 at OPERATION_Equals: tokens before it go into
       * leftOps, tokens after it into op, which actionPerformed evaluates as a postfix expression.
       * The split happens once, tying the action to the equation in helper when it was built.
       */
      public SolveAction(JPanel p)
      {
         panel= p;
         boolean equalsFound= false;
         for(int i=2; i< helper.length; i++)
         {
            if(!equalsFound)
            {
               if(helper[i]=="OPERATION_Equals")
               {
                  equalsFound= true;
               }
               else
               {
                  leftOps.add(helper[i]);
               }
            }
            else
            {
               op.add(helper[i]);
            }
         }
      }
      
      public void actionPerformed(ActionEvent event)
      {
         // clear the calculator tempStack 
         aStack= new Stack();

         // examine each item in the operator array and work the algorithm
         int varLocation= 1;
         // Each solve starts with an empty stack. varLocation starts at 1 because slot 0 receives
         // the result, and each variable token pushes the next slot in order.
         Scalar s;
         String message;
         // complex marks the running value as imaginary after a negative square root, and valid
         // drops to false when any later operation uses that value; both are reset per solve.
         complex= false;
         valid= true;
         // Operators pop their operands and push a result, and value tokens push. For a + b, the
         // two type tokens push slots 1 and 2, then OPERATION_Add pops b as the right operand and
         // a as the left and pushes their sum, which is left to become the result.
         for(int i=0; i<op.size(); i++)
         {
            // addition
            if(op.get(i)== "OPERATION_Add")
            {
               // The right operand is on top, so it is popped first.
               Scalar rightOperand= (Scalar)aStack.pop();
               Scalar leftOperand= (Scalar)aStack.pop();
               s= new Scalar(0.0);
               boolean angleError= false;
               if(leftOperand.getAngle()== null && rightOperand.getAngle()== null)
               {
                  // addAmount returns null when the units cannot be added; the null check below
                  // catches this.
                  s= leftOperand.addAmount(rightOperand,true);
               }
               else if(leftOperand.getAngle()!= null && rightOperand.getAngle()!= null)
               {
                  // Two angles add their magnitudes, and the sum takes the right operand's display
                  // mode. An angle mixed with a non-angle is rejected.
                  Angle a= new Angle(leftOperand.getAngle().getMagnitude()+rightOperand.getAngle().getMagnitude());
                  a.changeAngleMode(rightOperand.getAngle().getDisplayMode());
                  s.setAngle(a);
               }
               else
               {
                  angleError= true;
               }
               
               if(s== null || angleError)
               {
                  message= "Addition Type Mismatch at Equation Index "+i+"\nVariable Index "+(varLocation-1);
                  displayErrorMessage(message);
                  return;
               }
               aStack.push(s);
               if(complex)
               {
                  valid= false;
               }           

            }
            // subtraction
            else if(op.get(i)== "OPERATION_Subtract")
            {
               Scalar rightOperand= (Scalar)aStack.pop();
               Scalar leftOperand= (Scalar)aStack.pop();
               s= new Scalar(0.0);
               boolean angleError= false;
               if(leftOperand.getAngle()== null && rightOperand.getAngle()== null)
               {
                  // Subtraction follows the same rules as addition, with a null from
                  // subtractAmount meaning the units do not match.
                  s= leftOperand.subtractAmount(rightOperand,true);
               }
               else if(leftOperand.getAngle()!= null && rightOperand.getAngle()!= null)
               {
                  Angle a= new Angle(leftOperand.getAngle().getMagnitude()-rightOperand.getAngle().getMagnitude());
                  a.changeAngleMode(rightOperand.getAngle().getDisplayMode());
                  s.setAngle(a);
               }
               else
               {
                  angleError= true;
               }
               
               if(s== null || angleError)
               {
                  message= "Addition Type Mismatch at Equation Index "+i+"\nVariable Index "+(varLocation-1);
                  displayErrorMessage(message);
                  return;
               }
               aStack.push(s);
               if(complex)
               {
                  valid= false;
               }           

            }
            // multiplication
            else if(op.get(i)== "OPERATION_Multiply")
            {
               Scalar rightOperand= (Scalar)aStack.pop();
               Scalar leftOperand= (Scalar)aStack.pop();
               s= new Scalar(0.0);
               boolean angleError= false;
               if(leftOperand.getAngle()== null && rightOperand.getAngle()== null)
               {
                  // Plain values multiply with their units. An angle can only be scaled by a plain
                  // number on either side, keeping the angle's mode. Two angles, or an angle with
                  // a value that has units, are rejected.
                  s= leftOperand.multiplyBy(rightOperand,true);
               }
               else if(leftOperand.getAngle()!= null && rightOperand.getAngle()== null && rightOperand.isNumber())
               {
                  Angle a= new Angle(leftOperand.getAngle().getMagnitude()*rightOperand.getMagnitude());
                  a.changeAngleMode(leftOperand.getAngle().getDisplayMode());
                  s.setAngle(a);
               }
               else if(leftOperand.getAngle()== null && leftOperand.isNumber() && rightOperand.getAngle()!= null)
               {
                  Angle a= new Angle(rightOperand.getAngle().getMagnitude()*leftOperand.getMagnitude());
                  a.changeAngleMode(rightOperand.getAngle().getDisplayMode());
                  s.setAngle(a);
               }
               else
               {
                  angleError= true;
               }
               
               if(angleError)
               {
                  message= "Unavailable Angle Operation at Equation Index "+i+"\nVariable Index "+(varLocation-1);
                  displayErrorMessage(message);
                  return;
               }
               aStack.push(s);
               if(complex)
               {
                  valid= false;
               }           
            }
            // division
            else if(op.get(i)== "OPERATION_Divide")
            {
               Scalar denom= (Scalar)aStack.pop();
               Scalar num= (Scalar)aStack.pop();
               s= new Scalar(0.0);
               boolean angleError= false;
               boolean divByZero= false;
               if(denom.getAngle()== null && num.getAngle()== null)
               {
                  // A null from divideBy is treated as division by zero.
                  s= num.divideBy(denom,true);
                  if(s== null)
                  {
                     divByZero= true;
                  }
               }
               else if(denom.getAngle()!= null)
               {
                  // Angle over angle gives a plain ratio with no angle; a plain value over an
                  // angle is rejected.
                  if(num.getAngle()!= null)
                  {
                     Angle a= denom.getAngle();
                     if(a.getMagnitude()!= 0)
                     {
                        Scalar r= new Scalar();
                        r.setMagnitude(num.getAngle().getMagnitude()/a.getMagnitude());
                        s.copyScalar(r);
                     }
                     else
                     {
                        divByZero= true;
                     }
                  }
                  else
                  {
                     angleError= true;
                  }
               }
               else if(denom.isNumber())
               {
                  // This is reached only when the numerator is an angle and the denominator a
                  // plain number, which scales the angle and keeps its mode. An angle over a value
                  // with units falls to the error branch.
                  if(denom.getMagnitude()!= 0)
                  {
                     Angle a= new Angle(num.getAngle().getMagnitude()/denom.getMagnitude());
                     a.changeAngleMode(num.getAngle().getDisplayMode());
                     s.setAngle(a);
                  }
                  else
                  {
                     divByZero= true;
                  }
               }
               else
               {
                  angleError= true;
               }
               
               if(angleError)
               {
                  message= "Unavailable Angle Operation at Equation Index "+i+"\nVariable Index "+(varLocation-1);
                  displayErrorMessage(message);
                  return;
               }
               
               // Angle errors are reported before division by zero. A zero plain denominator, a
               // zero angle denominator and a null from divideBy all end here.
               if(divByZero)
               {
                  message= "Calculation Results in Division By Zero";
                  displayErrorMessage(message);
                  return;
               }
               aStack.push(s);
               if(complex)
               {
                  valid= false;
               }           
            }
            // square
            else if(op.get(i)== "OPERATION_Square")
            {
               Scalar operand= (Scalar)aStack.pop();
               if(operand.getAngle()!= null)
               {
                  message= "Unavailable Angle Operation at Equation Index "+i+"\nVariable Index "+(varLocation-1);
                  displayErrorMessage(message);
                  return;
               }
               // Squaring multiplies the operand by itself; angles are refused.
               aStack.push(operand.multiplyBy(operand));
               if(complex)
               {
                  valid= false;
               }           
            }
            // square root
            else if(op.get(i)== "OPERATION_Square_Root")
            {
               // The flag is tested before this root is taken, so a root applied to an imaginary
               // value marks the result invalid.
               if(complex)
               {
                  valid= false;
               }           

               Scalar operand= (Scalar)aStack.pop();
               if(operand.getAngle()!= null)
               {
                  message= "Unavailable Angle Operation at Equation Index "+i+"\nVariable Index "+(varLocation-1);
                  displayErrorMessage(message);
                  return;
               }
               Scalar temp= operand.squareRoot();
               // A null root means the operand's unit has no square root.
               if(temp ==null)
               {
                  message= "Square Root Unit Error at Equation Index "+i+"\nVariable Index "+(varLocation-1);
                  displayErrorMessage(message);
                  return;
               }
               // A negative magnitude from squareRoot marks the root of a negative value.
               // Anything but Yes (No, or closing the dialog) stops the solve. Yes enters lite
               // vector mode, where complex records that the value lies at 90 degrees.
               if(temp.getMagnitude()< 0)
               {
                  // switch to lite vector mode.
                  message= "Equation Stopped By a Negative Square Root\nContinue in Lite Vector Mode?";
                  int ans= JOptionPane.showConfirmDialog(panel,message,"Complex Warining",JOptionPane.YES_NO_OPTION);
                  if(ans!=JOptionPane.YES_OPTION)
                  {
                     return;
                  }
                  else if(complex)
                  {
                     // A second negative root while already imaginary clears the flag and pushes
                     // the value still negative; valid was already cleared at the top of this
                     // branch.
                     complex= false;
                     aStack.push(temp);
                  }
                  else
                  {
                     complex= true;
                     // The first negative root stores the absolute magnitude and sets complex. If
                     // no later operation runs, valid stays true and the result is shown with " at
                     // 90 Degrees".
                     temp.setMagnitude(Math.abs(temp.getMagnitude()));
                     aStack.push(temp);
                  }
               }
               else
               {
                  aStack.push(temp);
               }
            }
            // special function COS
            else if(op.get(i)== "OPERATION_COS")
            {
               Scalar operand= (Scalar)aStack.pop();
               if(operand.getAngle()== null)
               {
                  message= "Angle Expected at Equation Index "+i+"\nVariable Index "+(varLocation-1);
                  displayErrorMessage(message);
                  return;
               }
               // COS and SIN need an angle and push a plain number computed from the angle's
               // magnitude with Math.cos or Math.sin, which take radians.
               aStack.push(new Scalar(Math.cos(operand.getAngle().getMagnitude())));
               if(complex)
               {
                  valid= false;
               }           
            }
            // special function SIN
            else if(op.get(i)== "OPERATION_SIN")
            {
               Scalar operand= (Scalar)aStack.pop();
               if(operand.getAngle()== null)
               {
                  message= "Angle Expected at Equation Index "+i+"\nVariable Index "+(varLocation-1);
                  displayErrorMessage(message);
                  return;
               }
               aStack.push(new Scalar(Math.sin(operand.getAngle().getMagnitude())));
               if(complex)
               {
                  valid= false;
               }           
            }
            // stack specials PI
            else if(op.get(i)== "SPECIAL_CONSTANT_PI")
            {
               // PI is pushed as a plain number without units.
               s= new Scalar(Math.PI);
               aStack.push(s);
            }
            // stack constants
            else if(op.get(i)== "FIELD_Constant")
            {
               // A constant token is followed by its value as text; i is advanced so the value is
               // consumed here.
               i++;
               s= new Scalar(Double.parseDouble(op.get(i)));
               aStack.push(s);
            } 
             // stack angle constants
            else if(op.get(i)== "Angle:Degrees:Constant")
            {
               // Angle constants are read as degrees, mode 1.
               i++;
               s= new Scalar(0.);
               s.setAngle(new Angle(Double.parseDouble(op.get(i)),1));
               aStack.push(s);
            }
            // stack angle types
            else if(op.get(i)== "Angle")
            {
               // compare the angle type scalar with the next variable to the one on the stack
               i++;
               // The Angle token consumes one following token unread, then pushes the next slot
               // only if it holds an angle.
               Scalar varScalar= (Scalar)varScalars.get(varLocation);
               
               if(varScalar.getAngle()== null)
               {
                  message= "Angle Mismatch at Equation Index "+i+"\nVariable Index "+varLocation;
                  displayErrorMessage(message);
                  return;
               }
               
               // move the next variable to the stack
               aStack.push(varScalar);
               varLocation++;
            }
            // stack variable type names and check type and prefix
            else
            {
               // get the right variable type
               String type= op.get(i);
               // Any other token is a variable type name. The token after it is skipped unless it
               // is FIELD_Prefix; in that case the prefix value follows and one more token is
               // skipped. So a variable entry spans two or four tokens.
               int typeIndex= unitLibrary.getTypeIndex(type);
               i++;
               double prefix= 1;
               
               // get the prefix value
               if(op.get(i)== "FIELD_Prefix")
               {
                  i++;
                  prefix= Double.parseDouble(op.get(i));
                  i++;
               }
               
               // compare the type with the next variable to the one on the stack
               Scalar varScalar= (Scalar)varScalars.get(varLocation);

               // The slot pushed is the next one in order, and its unit type must equal the
               // token's type. A mismatch reports both the token position and the slot index.
               if(varScalar.getScalarTypeIndex()!= typeIndex)
               {
                  message= "Type Mismatch at Equation Index "+i+"\nVariable Index "+varLocation;
                  displayErrorMessage(message);
                  return;
               }

               // move the next variable to the stack
               aStack.push(varScalar);
               varLocation++;
            }
         }
         
         // retrieve the solution form the stack and display it on the first textfield in the calculator
         varScalars.get(0).copyScalar((Scalar)aStack.pop());
         String solution;
         // Whatever is on top of the stack becomes slot 0. Plain results show magnitude and unit,
         // and angle results show their angle text.
         if(varScalars.get(0).getAngle()== null)
         {
            solution= varScalars.get(0).getDisplayMagnitude()+ " "+ varScalars.get(0).getDescription(ElreTraFrame.useAbbr.isSelected());
         }
         else
         {
            solution= varScalars.get(0).getAngle().getDisplayAngle();
         }
         if(complex)
         {
            solution= solution+" at 90 Degrees";
            solutionComplex= true;
         }
         else
         {
            solutionComplex= false;
         }
         // An invalid result still fills slot 0, but the field shows a fixed message in its place.
         if(valid)
         {
            varTextFields.get(0).setText(solution);
         }
         else
         {
            varTextFields.get(0).setText("Unable to Calculate Vector");
         }
         // Moving the caret to 0 keeps the start of a long result visible.
         varTextFields.get(0).setCaretPosition(0);
         
         // Convert is enabled only for a result with units that is not imaginary; clearSolution
         // disables it again.
         if(!varScalars.get(0).isNumber() && !solutionComplex)
         {
            convertSolutionButton.setEnabled(true);
         }
      }
      
      /**
       * Error dialogs are placed over the solver panel passed to the constructor.
       */
      private void displayErrorMessage(String message)
      {
         JOptionPane.showMessageDialog(panel,message,"Equation Error",JOptionPane.ERROR_MESSAGE);
      }
      private JPanel panel;
      private Stack aStack;
      private boolean complex;
      private boolean valid;
      private ArrayList<String> leftOps= new ArrayList();
      private ArrayList<String> op= new ArrayList();
   }
   
   // class to store a copy of the current solution to the calculator
   private class StoreSolutionAction extends AbstractAction
   {
      /**
       * Hands the solution slot to the keypad, refused while solutionComplex is set by the last
       * solve.
       */
      public StoreSolutionAction(JPanel p)
      {
         panel= p;
      }
      
      public void actionPerformed(ActionEvent event)
      {
         if(!solutionComplex)
         {
            keypad.importScalar(varScalars.get(0));
         }
         else
         {
            JOptionPane.showMessageDialog(panel,"Can not Store Vectors","Lite Vector Mode",JOptionPane.ERROR_MESSAGE);
         }
      }
      private JPanel panel;
   }
   
   // method to clear the solution to a equation variable. Usally run whenever something
   // changes
   private void clearSolution()
   {
      // Slot 0 is reset to zero, its field blanked and Convert disabled, so no result stays on
      // screen after its inputs change. The set-unit, angle-mode and value-entry actions call
      // this.
      varScalars.get(0).copyScalar(new Scalar(0.));
      varTextFields.get(0).setText("");
      convertSolutionButton.setEnabled(false);
   }

   /* A dialog (popup) menu and action to copy a scalar to the clipboard or a store location. */
   private class CopyScalarAction extends AbstractAction
   {
      /**
       * Copies slot i, as magnitude text and unit description, to the system clipboard or to one
       * of nine store locations chosen in a dialog.
       */
      public CopyScalarAction(int i)
      {
         super("Copy Scaler");
         varIndex= i;
      }
      
      public void actionPerformed(ActionEvent event)
      {
         Scalar s= varScalars.get(varIndex);
         String name= variables.get(varIndex).getName();
         String item= s.getDisplayMagnitude()+ " "+s.getDescription();
         
         // creat a panel to select a copy destination
         CopyScalarPanel copyPanel= new CopyScalarPanel();

         // display the dialog
         String[] options= {"Copy","Cancel"};
         // showOptionDialog returns the index of the chosen option, so Copy is 0, equal to
         // OK_OPTION. Cancel gives 1 and closing the dialog gives CLOSED_OPTION; neither copies
         // anything.
         int opt= JOptionPane.showOptionDialog(HelperPanel.this,copyPanel,"Select Copy Location for "+name,
            JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,null,options,0);

         // if the user clicks Copy, copy the scalar
         if(opt==JOptionPane.OK_OPTION)
         {
            // load the scalar into the selected location
            if(copyPanel.getSelected()==0)
            {
               // Location 0 is the clipboard. setContents can throw IllegalStateException when the
               // clipboard is unavailable, which is reported so the user can try again.
               Clipboard clipboard= Toolkit.getDefaultToolkit().getSystemClipboard();
               try
               {
                  StringSelection selection= new StringSelection(item);
                  clipboard.setContents(selection,null);
               }
               catch(IllegalStateException e)
               {
                  JOptionPane.showMessageDialog(ElreTraFrame.calcPanel,
                  "Clipboard is Unavailable.  Try It Again","Operation Note",JOptionPane.ERROR_MESSAGE);   
               }
            }
            else
            {
               // Locations 1 to 9 go to the store panel as the slot number, along with the
               // variable's name.
               ElreTraFrame.storePanel.storeScalar(s, copyPanel.getSelected(), false,name,HelperPanel.this);
            }
            return;
         }
      }

      private class CopyScalarPanel extends JPanel
      {
         /**
          * Ten radio buttons share one group, so only one is on at a time; Clipboard starts
          * selected.
          */
         public CopyScalarPanel()
         {
            JRadioButton button;
           
            // create the radio buttons for the copy locations
            for(int i=0; i<10; i++)
            {
               if(i==0)
               {
                  button= new JRadioButton("Clipboard");
                  button.setSelected(true);
               }
               else
               {
                  button= new JRadioButton("STO"+ i);
               }
               group.add(button);
               locations.add(button);
            }
            // A 5 by 2 grid fills row by row, so pairing i with i+5 puts Clipboard and STO1 to
            // STO4 in the left column and STO5 to STO9 in the right.
            setLayout(new GridLayout(5,2));
            for(int i=0; i<5; i++)
            {
               add(locations.get(i));
               add(locations.get(i+5));
            }
         }
         
         /**
          * Returns the index of the first selected button by counting up from -1. Since the group
          * always keeps one button selected, the result is 0 to 9.
          */
         public int getSelected()
         {
            int i=-1;
            boolean found= false;
            while(!found && i<locations.size())
            {
               i++;
               if(locations.get(i).isSelected())
               {
                  found= true;
               }
            }
            return i;
         }

         private ArrayList<JRadioButton> locations= new ArrayList();
         private ButtonGroup group= new ButtonGroup();
      }
      private int varIndex;
      private ArrayList<JRadioButton> locations= new ArrayList();
      private ButtonGroup group= new ButtonGroup();
   }
   
   // class to create a print window for the equation and scalars
   private class PrintAction extends AbstractAction
   {
      public void actionPerformed(ActionEvent event)
      {
         // offset the window from the location of this panel.
         
         double x= (double)getLocation().getX()+15;
         // The new frame is placed 15 pixels right of and 35 pixels below this panel's location
         // within its parent.
         double y= (double)getLocation().getY()+35;
         // A cancelled description dialog passes null to PrintHelperPanel.
         String desc= JOptionPane.showInputDialog(HelperPanel.this,"Enter an Optional Description");
         
         printFrame= new JInternalFrame("Print Equation",true,true,true,true);
         // The print panel gets the note, the equation tokens, the variables, the slots and the
         // current solution text.
         JPanel printHelperPanel= new PrintHelperPanel(desc,helperGroup.get(0),helper,variables,varScalars,varTextFields.get(0).getText());
      
         printFrame.add(printHelperPanel);
         
         // The frame gets a 300 by 90 size at that offset.
         printFrame.reshape((int)x,(int)y,300,90);
         
         printFrame.setVisible(true);
         
         ElreTraFrame.desktop.add(printFrame);
         
         try
         { 
            // A veto of the selection is ignored, which leaves the frame unselected.
            printFrame.setSelected(true); 
         } 
         catch (java.beans.PropertyVetoException e)
         {
         }
         
         // The listener is attached after the frame is selected. From then on, any property change
         // seen while the frame is not selected closes it, so choosing another frame dismisses the
         // print window.
         printFrame.addPropertyChangeListener(new frameListener());
      }
      
      // check to see if the user selects another frame
      private class frameListener implements PropertyChangeListener
      {
         public void propertyChange(PropertyChangeEvent event)
         {
            if(!printFrame.isSelected())
            {
               try
               {
                  printFrame.setClosed(true);
               }
               catch(PropertyVetoException e)
               {  
               }
               
            }
         }
      }
      private JInternalFrame printFrame;
   }
   
   /**
    * helpers is indexed by category, then helper, then array. helperGroup is one group from it,
    * whose entry 0 is the note and whose later entries are equation token arrays. helper is the
    * array being solved, with its picker name at index 1 and tokens from index 2.
    */
   private ArrayList<ArrayList<ArrayList<String[]>>> helpers= new ArrayList();
   private ArrayList<String[]> helperGroup= new ArrayList();
   private Helpers helperLibrary= new Helpers();
   private String[] helper;

   private Units unitLibrary= new Units();
   /**
    * Per unit type, a list of arrays: entry 0 holds the type name at index 0, and entries from 3
    * on are units.
    */
   private ArrayList<ArrayList<String []>> units= new ArrayList();
   
   /**
    * variables and the five lists below are parallel, indexed by variable index with 0 the
    * solved-for variable; EquationSolverPanel replaces all of them together.
    */
   private ArrayList<Variable> variables;
   private ArrayList<JButton> varSelectButtons;
   private ArrayList<JTextField> varTextFields;
   private ArrayList<JLabel> unitLabels;
   private ArrayList<JButton> unitSelectButtons;
   private ArrayList<Scalar> varScalars;
   
   /**
    * Set once by the constructor from the note and reused by the picker listener.
    */
   private boolean stacked= false;
   private EquationPanel eqPanel;
   private boolean eqPanelActive= false;
   private JComboBox solveForPicker;
   private EquationSolverPanel equationSolverPanel;
   private JPanel variablePanel;
   private JPanel solutionPanel;
   private JButton solveButton;
   private JTextField jsolutionTextField;
   /**
    * Set by each solve and read by StoreSolutionAction; clearSolution leaves it as it is.
    */
   private boolean solutionComplex= false;
   
   /**
    * Points at the Convert button of the current solver panel, which SolveAction enables and
    * clearSolution disables.
    */
   private JButton convertSolutionButton;
   private JButton storeSolutionButton;
   
   private KeypadPanel keypad;
   
   /**
    * These are the category, the helper in it, and the equation in the group. helperIndex follows
    * the picker and is one more than the picker position.
    */
   private int catagory;
   private int currentHelper;
   private int helperIndex;
}
