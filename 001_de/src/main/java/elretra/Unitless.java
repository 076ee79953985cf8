package elretra;

import java.util.ArrayList;

/**
 * This data set is for all dimensionless or unitless units
 */
class Unitless {

    /**
     * This type has one unit with an empty name, and it is the base unit at index 3.
     */
    public Unitless() {

        unitless.add( type );
        unitless.add( numerators );
        unitless.add( denominators );
        unitless.add( UNITLESS );

    }

    private ArrayList<String[]> unitless = new ArrayList<>();


    private static final String[] type =  { "Unitless", "1" };

    /**
     * Unlike the other types, the numerator list is empty as well as the denominator list.
     */
    private static final String[] numerators =  { };
    private static final String[] denominators =  { };


    //the base unit is the first unit after the type, numerator and denominator entries
    public static final String[] UNITLESS = {

            type[0], 
            "",

            "FIELD_resolution",
            "15"

    };



}
