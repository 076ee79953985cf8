package elretra;

import java.util.ArrayList;

/****************************************************
 * ElectricalResistance: 1st Run - Setup Electrical Resistance Unit Types
 *
 *   ** WARNING **
 *   Take precautions when modifying this table: Changes are reflected and used throughout
 *   the application.
 *
 *   Column definitions are as follows:
 *     unitName = name of the main length (ex. "meters" not "meter")
 *     abbreviation = abbreviation name (example: "m" is for "meters")
 *     prefixPower = metric power (0=no, 1=yes)
 *     unitNotes = description of the basic length, the conversion method and source.
 *     toBase = conversion to SI base
 *     fromBase - conversion from SI base
 * 
 ***************************************************/

class ElectricalResistance
{
    // array unit table
    public ElectricalResistance()
    {
        // Rows 0 to 2 hold the type, numerator and denominator rows, so OHMS sits at index 3.
        electricalResistances.add(type);
        electricalResistances.add(numerators);
        electricalResistances.add(denominators);
        electricalResistances.add(OHMS);
    }

    // add a marker for different unit types in the parent table
    public void addGroupMarker()
    {
        // Stores, as a string, the index the next added row will take.
        groupMarkers.add("" + electricalResistances.size());
    }

    // get group markers as list array
    public ArrayList<String> getGroupMarkers()
    {
        return (groupMarkers);
    }

    // add a marker for different unit types in the subgroup list
    public void subGroupNext(int n, String name)
    {
        // The start index is the current table size, so call this before adding the subgroup's
        // rows.
        SubGroup s = new SubGroup( electricalResistances.size(), n, name, null );
        subGroups.add( s );
    }

    // add a marker for different unit types in the subgroup list
    public void subGroupNext(int n, String name, String help)
    {
        SubGroup s = new SubGroup( electricalResistances.size(), n, name, help );
        subGroups.add( s );
    }

    // get group subgroup
    public ArrayList<SubGroup> getSubGroups()
    {
        return (subGroups);
    }

    // return the electricalResistance units
    public ArrayList<String[]> getElectricalResistanceUnits()
    {
        // The live list is returned, so callers that change it change this table.
        return (electricalResistances);
    }

    // Note: Contains sub-group marker information
    private ArrayList<String[]> electricalResistances = new ArrayList <>();
    private ArrayList<String> groupMarkers = new ArrayList<>();
    private ArrayList<SubGroup> subGroups = new ArrayList <>();

    // types
    private static final String[] type = { "Electrical Resistance", "1" };
    /**
     * Each repeated name is one power: ohm = kg·m² / (A²·s³).
     */
    private static final String[] numerators = { "Mass", "Length", "Length" };
    /**
     * Two currents and three times give A² and s³ in the denominator.
     */
    private static final String[] denominators = { "Electric Current", "Electric Current", "Time", "Time", "Time" };
    
    // CONSTANTS - electrical resistance units
    public static final String[] OHMS = { type[0], "", "FIELD_includePrefix", "ohms", "FIELD_prefixPower", "1", "FIELD_resolution", "15",
                                          "FIELD_abbreviation", "", "Ω", "FIELD_note", "ohm: from SI Base Units" };
}
