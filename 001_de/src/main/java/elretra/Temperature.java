/*
 * Builds the temperature unit table as a list of string arrays: a type entry, then the numerator
 * and denominator dimension lists, then one record per unit, with kelvin at index 3 as the base
 * unit. Each unit record starts with the type name and unit name, followed by tagged fields;
 * FIELD_toBase and FIELD_fromBase are each followed by operator/value pairs applied left to right.
 * The constructor fixes the order, and addGroupMarker and subGroupNext record positions using the
 * list's current size, so they must be called at the point in that order where they apply. The
 * getters hand out the same list objects, not copies.
 */
package elretra;

import java.util.ArrayList;

/**
 * This data set is for all non-derived temperature units
 */
class Temperature {

    /**
     * After Celsius the list holds type, numerators, denominators, kelvin and Celsius, so the
     * group marker recorded here is "5", separating kelvin and Celsius from Fahrenheit and
     * Rankine.
     */
    public Temperature() {

        temperatures.add( type );
        temperatures.add( numerators );
        temperatures.add( denominators );
        temperatures.add( KELVIN );
        temperatures.add( CELSIUS );
        addGroupMarker();
        temperatures.add( FAHRENHEIT );
        temperatures.add( RANKINE );

    }


    public void addGroupMarker(){
        // The marker is the index that the next added unit will occupy, stored as a decimal
        // string.
        groupMarkers.add( "" + temperatures.size() );
    }

    public ArrayList<String> getGroupMarkers(){
        return groupMarkers;
    }

    /**
     * The SubGroup start is the current list size, so call this before adding the units it covers;
     * the count is taken as given and is not checked against what follows.
     */
    public void subGroupNext( int count, String name ) {
        SubGroup s = new SubGroup( temperatures.size(), count, name, null );
        subGroups.add( s );
    }


    public void subGroupNext( int count, String name, String description ) {
        SubGroup s = new SubGroup( temperatures.size(), count, name, description );
        subGroups.add( s );
    }


    public ArrayList<SubGroup> getSubGroups(){
        return subGroups;
    }


    public ArrayList<String[]> getTemperatureUnits(){
        return temperatures;
    }

    private ArrayList<String[]> temperatures = new ArrayList<>();
    private ArrayList<String> groupMarkers = new ArrayList<>();
    private ArrayList<SubGroup> subGroups = new ArrayList<>();


    private static final String[] type =  { "Temperature", "1" };

    private static final String[] numerators =  { "Temperature" };
    private static final String[] denominators =  { };


    //the base unit is the first unit after the type, numerator and denominator entries
    public static final String[] KELVIN = {

            type[0],
            "degrees kelvin",

            "FIELD_resolution",
            "15",

            "FIELD_abbreviation",
            "\u00b0K",

            "FIELD_note",
            "kelvin: SI Base Unit"

    };


    /**
     * Offset-only conversion: 25 °C plus 273.15 gives 298.15 K, and fromBase subtracts the same
     * amount.
     */
    public static final String[] CELSIUS = {

            type[0],
            "degrees celsius",

            "FIELD_toBase", "+", "273.15",
            "FIELD_fromBase", "-", "273.15",
            "FIELD_resolution",
            "15",

            "FIELD_abbreviation",
            "\u00b0C",

            "FIELD_note",
            "degrees celsius: this unit is a relative or gauge scale unit"

    };
    
    
    /**
     * Trace for 212 °F: subtract 32 to get 180, divide by 1.8 to get 100, add 273.15 to get 373.15
     * K. fromBase reverses this: 373.15 - 273.15 = 100, times 1.8 = 180, plus 32 = 212.
     */
    public static final String[] FAHRENHEIT = {

            type[0],
            "degrees fahrenheit",

            "FIELD_toBase", "-", "32", "/", "1.8", "+", "273.15",
            "FIELD_fromBase", "-", "273.15", "*", "1.8", "+", "32",
            "FIELD_resolution",
            "15",

            "FIELD_abbreviation",
            "\u00b0F",

            "FIELD_note",
            "degrees fahrenheit: this unit is a relative or gauge scale unit"

    };
    
    
    /**
     * Scale-only conversion with no offset and no note field: 491.67 °R divided by 1.8 gives
     * 273.15 K.
     */
    public static final String[] RANKINE = {

            type[0],
            "degrees rankine",

            "FIELD_toBase", "/", "1.8",
            "FIELD_fromBase", "*", "1.8",
            "FIELD_resolution",
            "15",

            "FIELD_abbreviation",
            "\u00b0R"
           
    };
    


}
