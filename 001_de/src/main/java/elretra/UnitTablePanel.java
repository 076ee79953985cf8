package elretra;

import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This panel displays all the units of a kind in a table; absolute units as conversions to a reference unit
 * and relative units as equations.
 */
public class UnitTablePanel extends JPanel {

    /**
     * Shows a modal dialog to pick the reference unit before building anything. Then it gives one
     * row per absolute unit converted to that reference unit, and one pair of equations per
     * relative unit, set against the base unit.
     */
    public UnitTablePanel( int type ){

        typeIndex = type;

        Units u = new Units();
        units = u.getUnits();
        typeArray = units.get( typeIndex );


        //pick the reference unit desired for this table
        Vector v = new Vector();

        // Starts at 3 to skip the headers, so combo index = list index - 3.
        for ( int i = 3; i < typeArray.size(); i++ ) {

            String[] aUnit = typeArray.get( i );
            String name = aUnit[1];

            // Every unit array needs at least three entries for this check. Index 3 is joined to
            // the name only when index 2 is this marker.
            if ( aUnit[2].equals( "FIELD_includePrefix" ) ) {
                name += aUnit[3];
            }//if there is a yes include prefix which is a top level yes include prefix for all prefixes

            v.add( i - 3, name );

        }

        JComboBox refUnitPick = new JComboBox( v );
        JOptionPane.showMessageDialog( ElreTraFrame.desktop, refUnitPick, "Select Reference Unit", JOptionPane.QUESTION_MESSAGE );

        //refUnitIndex is the index of the array list with the added three offset
        refUnitIndex = refUnitPick.getSelectedIndex() + 3; //position three offset since only units are displayed after the type element
        refUnit = typeArray.get( refUnitIndex );

        //rendering
        setLayout( new GridBagLayout() );

        int line = 0;
        for ( int i = 3; i < typeArray.size(); i++ ) {

            // The reference unit still gets its own row, converting to itself.
            if ( i == refUnitIndex ) {

                //the reference unit row is not treated specially

            }

            String[] aUnit = typeArray.get( i );

            Scalar s = new Scalar( 1, aUnit );
            // Only absolute units take a row here. Relative ones are held back for the equation
            // panel.
            if ( s.isAbsolute() ) {

                Scalar sb = s.convertTo( refUnit );

                JTextField from = new JTextField();
                from.setEditable( false );
                from.setText( "1 " + s.getDescription() );

                JTextField to = new JTextField();
                to.setEditable( false );
                to.setText( sb.getDisplayMagnitude() + " " + sb.getDescription() );

                JTextField note = new JTextField();
                note.setEditable( false );
                note.setText( u.getUnitNote( aUnit ) );

                add( from, new GBC( 0, line ).setFill( GBC.HORIZONTAL ).setAnchor( GBC.EAST )
                        .setInsets( 4 ).setWeight( 0, 0 ) );
                add( new JLabel( "=" ), new GBC( 1, line ).setFill( GBC.NONE ).setAnchor( GBC.CENTER )
                        .setInsets( 4 ).setWeight( 0, 0 ) );
                add( to, new GBC( 2, line ).setFill( GBC.HORIZONTAL ).setAnchor( GBC.WEST )
                        .setInsets( 4 ).setWeight( 0, 0 ) );
                add( note, new GBC( 3, line ).setFill( GBC.HORIZONTAL ).setAnchor( GBC.WEST )
                        .setInsets( 4 ).setWeight( 0, 0 ) );

                // Counts only absolute rows, so the relative panel lands on the row after the last
                // one.
                line++;

            } else {
                //relative units are shown as equations below the absolute units

                relativeUnits.add( aUnit );

            }

        }

        JPanel relativePanel = new JPanel();
        relativePanel.setLayout( new GridBagLayout() );
        for ( int k = 0; k < relativeUnits.size(); k++ ) {

            String[] unit = relativeUnits.get( k );

            ArrayList<String> toEquation = new ArrayList<String>();
            ArrayList<String> fromEquation = new ArrayList<String>();
            // Relative equations always use the base unit at index 3, not the chosen reference
            // unit.
            String[] baseUnit = typeArray.get( 3 );
            String baseName = baseUnit[1];
            if ( baseUnit[2].equals( "FIELD_includePrefix" ) ) {
                baseName += baseUnit[3];
            }//if there is a yes include prefix which is a top level yes include prefix for all prefixes

            String name = unit[1];
            if ( unit[2].equals( "FIELD_includePrefix" ) ) {
                name += unit[3];
            }//if there is a yes include prefix which is a top level yes include prefix for all prefixes

            //build the equation from the toBase field
            int i;
            // == compares references. That matches only because the unit arrays and descriptors
            // are string literals, which Java interns; a string built at runtime would not match.
            // The inner loop moves i past the field it reads.
            for ( i = 1; i < unit.length - 1; i++ ) {

                if ( unit[i] == "FIELD_toBase" ) {

                    toEquation.add( "Number" );
                    toEquation.add( name );

                    boolean endOfField = false;

                    //the new starting index after finding the toBase FIELD
                    for ( i = i + 1; !endOfField && i < unit.length; i++ ) {

                        for ( int j = 0; j < Units.unitFieldDescriptors.length; j++ ) {
                            if ( unit[i] == Units.unitFieldDescriptors[j] ) {
                                endOfField = true;
                            }//end if
                        }//end checking all unit field descriptors

                        String op = unit[i];

                        // An operator must be followed by another element, because unit[i + 1] is
                        // read without a bounds check.
                        if ( (op == "+") || (op == "-") || (op == "*") || (op == "/") ) {

                            // Moves to the operand; the loop's i++ then steps past it.
                            i = i + 1;

                            for ( int j = 0; j < Units.unitFieldDescriptors.length; j++ ) {
                                if ( unit[i] == Units.unitFieldDescriptors[j] ) {
                                    endOfField = true;
                                }//end if
                            }//end checking all unit field descriptors

                            // Stays null when the operand slot is itself a field descriptor.
                            String value = null;
                            if ( !endOfField ) {
                                value = unit[i];
                            }

                            // For CELSIUS this gives Number, degrees celsius, FIELD_Constant,
                            // 273.15, OPERATION_Add: each constant comes before its operation.
                            if ( op == "+" ) {
                                toEquation.add( "FIELD_Constant" );
                                toEquation.add( value );
                                toEquation.add( "OPERATION_Add" );
                            }

                            if ( op == "-" ) {
                                toEquation.add( "FIELD_Constant" );
                                toEquation.add( value );
                                toEquation.add( "OPERATION_Subtract" );
                            }

                            if ( op == "*" ) {
                                toEquation.add( "FIELD_Constant" );
                                toEquation.add( value );
                                toEquation.add( "OPERATION_Multiply" );
                            }

                            if ( op == "/" ) {
                                toEquation.add( "FIELD_Constant" );
                                toEquation.add( value );
                                toEquation.add( "OPERATION_Divide" );
                            }

                        }//end op at the current element

                    }//end iterating to the end of the fields, looking for the exit condition

                }//end if the toBase field is found

            }//convert to field equation loop



            // i restarts at 1, so toBase and fromBase can appear in either order in the array.
            for ( i = 1; i < unit.length - 1; i++ ) {

                if ( unit[i] == "FIELD_fromBase" ) {

                    // For FAHRENHEIT this gives Number, degrees kelvin, then Constant 273.15
                    // Subtract, Constant 1.8 Multiply, Constant 32 Add.
                    fromEquation.add( "Number" );
                    fromEquation.add( baseName );

                    boolean endOfField = false;

                    //the new starting index after finding the fromBase FIELD
                    for ( i = i + 1; !endOfField && i < unit.length; i++ ) {

                        for ( int j = 0; j < Units.unitFieldDescriptors.length; j++ ) {
                            if ( unit[i] == Units.unitFieldDescriptors[j] ) {
                                endOfField = true;
                            }//end if
                        }//end checking all unit field descriptors

                        String op = unit[i];

                        if ( (op == "+") || (op == "-") || (op == "*") || (op == "/") ) {

                            i = i + 1;

                            for ( int j = 0; j < Units.unitFieldDescriptors.length; j++ ) {
                                if ( unit[i] == Units.unitFieldDescriptors[j] ) {
                                    endOfField = true;
                                }//end if
                            }//end checking all unit field descriptors

                            String value = null;
                            if ( !endOfField ) {
                                value = unit[i];
                            }

                            if ( op == "+" ) {
                                fromEquation.add( "FIELD_Constant" );
                                fromEquation.add( value );
                                fromEquation.add( "OPERATION_Add" );
                            }

                            if ( op == "-" ) {
                                fromEquation.add( "FIELD_Constant" );
                                fromEquation.add( value );
                                fromEquation.add( "OPERATION_Subtract" );
                            }

                            if ( op == "*" ) {
                                fromEquation.add( "FIELD_Constant" );
                                fromEquation.add( value );
                                fromEquation.add( "OPERATION_Multiply" );
                            }

                            if ( op == "/" ) {
                                fromEquation.add( "FIELD_Constant" );
                                fromEquation.add( value );
                                fromEquation.add( "OPERATION_Divide" );
                            }

                        }//end op at the current element

                    }//end iterating to the end of the fields, looking for the exit condition

                }//end if the fromBase field is found

            }//convert from field equation loop


            // The toBase equation equals the base unit, and the fromBase equation equals the unit
            // itself.
            ArrayList<String> equalsEquation = new ArrayList<String>();
            equalsEquation.add( "Number" );
            equalsEquation.add( baseName );


            EqPanel toEqPanel = new EqPanel( toEquation, equalsEquation, 12 );
            relativePanel.add( toEqPanel, new GBC( 0, k ).setFill( GBC.BOTH ).setAnchor( GBC.EAST )
                    .setInsets( 4 ).setWeight( 100, 100 ) );

            equalsEquation = new ArrayList<String>();
            equalsEquation.add( "Number" );
            equalsEquation.add( name );


            EqPanel fromEqPanel = new EqPanel( fromEquation, equalsEquation, 12 );
            relativePanel.add( fromEqPanel, new GBC( 1, k ).setFill( GBC.BOTH ).setAnchor( GBC.EAST )
                    .setInsets( 4 ).setWeight( 100, 100 ) );

        }
        // Spans all four columns of the absolute rows.
        add( relativePanel, new GBC( 0, line, 4, 1 ).setFill( GBC.BOTH ).setAnchor( GBC.WEST )
                .setInsets( 4 ).setWeight( 100, 100 ) );

    }//end constructor


    private int typeIndex;
    private ArrayList<ArrayList<String[]>> units;
    private ArrayList<String[]> typeArray;

    private int refUnitIndex;
    private String[] refUnit;

    private ArrayList<String[]> relativeUnits = new ArrayList<String[]>();


}
