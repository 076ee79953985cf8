package elretra;

import java.util.ArrayList;

/*********************************************************************************************
 * ElectricCurrent: 1st Run - Setup Electric Current Unit Types
 *
 *   ** WARNING **
 *   Take precautions when modifying this table: Changes are reflected and used throughout
 *   the application.
 *
 *   Column definitions are as follows:
 *     unitName = name of the main unit (ex. "meters" not "meter")
 *     abbreviation = abbreviation name ("" = none)
 *     prefixPower = metric power (0=no, 1=yes)
 *     unitNotes = description of the basic unit, the conversion method and source.
 *     toBase = conversion to SI base
 *     fromBase - conversion from SI base
 * 
 *********************************************************************************************/

class ElectricCurrent
{
    // array unit table
    public ElectricCurrent()
    {
        // Rows 0 to 2 hold the type, numerator and denominator rows, so AMPERES sits at index 3.
        electricCurrents.add(type);
        electricCurrents.add(numerators);
        electricCurrents.add(denominators);
        electricCurrents.add(AMPERES);
        electricCurrents.add(ABAMPERES);
        electricCurrents.add(STATAMPERES);
    }
    
    // add a marker for different unit types in the parent table
    public void addGroupMarker()
    {
        // Stores, as a string, the index the next added row will take.
        groupMarkers.add("" + electricCurrents.size());
    }

    // get group markers as list array
    public ArrayList<String> getGroupMarkers()
    {
        // The live list is returned, so callers that change it change this table.
        return (groupMarkers);
    }

    // add a marker for different unit types in the subgroup list
    public void subGroupNext(int n, String name)
    {
        // The start index is the current table size, so call this before adding the subgroup's
        // rows.
        SubGroup s = new SubGroup( electricCurrents.size(), n, name, null );
        subGroups.add( s );
    }

    // add a marker for different unit types in the subgroup list
    public void subGroupNext(int n, String name, String help)
    {
        SubGroup s = new SubGroup( electricCurrents.size(), n, name, help );
        subGroups.add( s );
    }

    // get group subgroup
    public ArrayList<SubGroup> getSubGroups()
    {
        return (subGroups);
    }

    // return the electricCurrent units
    public ArrayList<String[]> getElectricCurrentUnits()
    {
        return (electricCurrents);
    }

    // Note: Contains sub-group marker information
    private ArrayList<String[]> electricCurrents = new ArrayList <>();
    private ArrayList<String> groupMarkers = new ArrayList<>();
    private ArrayList<SubGroup> subGroups = new ArrayList <>();

    // types
    private static final String[] type = { "Electric Current", "1" };
    /**
     * Current is itself a base dimension, so it is its own only numerator.
     */
    private static final String[] numerators = { "Electric Current"};
    private static final String[] denominators = {};

    // CONSTANTS - electric current units
    public static final String[] AMPERES = { type[0], "", "FIELD_includePrefix", "amperes", "FIELD_prefixPower", "1", "FIELD_resolution", "15",
                                             "FIELD_abbreviation", "", "A", "FIELD_note", "ampere: SI Base Unit" };
    /**
     * toBase multiplies by 10 (1 abA = 10 A); fromBase must undo toBase exactly.
     */
    public static final String[] ABAMPERES = { type[0], "", "FIELD_includePrefix", "abamperes", "FIELD_prefixPower", "1", "FIELD_resolution", "15",
                                               "FIELD_toBase", "*", "10", "FIELD_fromBase", "/", "10", "FIELD_abbreviation", "", "abamp", "FIELD_note", "abampere: electromagnetic unit (emu) per second - cgs unit" };
    /**
     * 0.1 / 299792458 gives about 3.336e-10 A per statampere; fromBase applies the inverse.
     */
    public static final String[] STATAMPERES = { type[0], "", "FIELD_includePrefix", "statamperes", "FIELD_resolution", "15",
                                                 "FIELD_toBase", "*", "0.1", "/", "299792458", "FIELD_fromBase", "/", "0.1", "*", "299792458", "FIELD_abbreviation", "", "esu/s", "FIELD_note", "statampere: electrostatic unit (esu) per second - cgs unit - sometimes called esampere" };

}
