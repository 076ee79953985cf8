package elretra;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.Border;

/*****************************
 * Equation Panel
 *
 * This class takes the equation (array format) and creates an equation panel.
 * 
 ****************************/
public class EquationPanel extends JPanel
{
    // variables
    private String[] eq;
    
    /************************
    * Equation Panel Builder
    * 
    * @param equation - reference to a string array
    * @param fontSize
    * ***********************/
    public EquationPanel(String[] equation, int fontSize)
    {
        // local variables
        eq = equation;
        // Column 0 is the title, column 1 is skipped, and operations start at index 2.
        String title = eq[0];
        
        // separate out the left and right ops
        boolean foundEquals = false;
        // Tokens before the OPERATION_Equals token go left and later ones go right. That token is
        // kept in neither, and without it every token goes left.
        for (int i = 2; i < eq.length; i++)
        {
            if (!foundEquals)
            {
                if ("OPERATION_Equals".equals(eq[i]))
                    foundEquals = true;
                else
                    leftOps.add(eq[i]);
            }
            else
            {
                rightOps.add(eq[i]);
            }
        }
        
        // CONSTRUCT PANEL
        eqPanel = new EqPanel(leftOps, rightOps, fontSize );

        BorderFactory.createLineBorder(Color.BLUE);
        setLayout(new GridBagLayout());
        add( eqPanel, new GBC(0,0).setFill(GridBagConstraints.BOTH).setAnchor(GridBagConstraints.EAST).setWeight(100, 100).setInsets(0,0,10,0) );
        Border b = BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(), title );
        
        setBorder( b );
    }

    // OBJECTS @global
    private ArrayList<String> leftOps = new ArrayList<>();
    private ArrayList<String> rightOps = new ArrayList<>();
    private JPanel eqPanel;

}
