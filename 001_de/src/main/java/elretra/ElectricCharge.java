package elretra;

import java.util.ArrayList;

/*********************************************************************************************
 * ElectricCharge: 1st Run - Setup Electric Charge Unit Types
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

class ElectricCharge
{
    // array unit table
    public ElectricCharge()
    {
        // Rows 0 to 2 hold the type, numerator and denominator rows, so unit rows start at index
        // 3.
        electricCharges.add(type);
        electricCharges.add(numerators);
        electricCharges.add(denominators);
        electricCharges.add(COULOMBS);
        electricCharges.add(ABCOULOMBS);
        electricCharges.add(STATCOULOMBS);
        // Records "6", the index of ATOMIC_UNIT_OF_CHARGE, so it must stay between the adds it
        // separates.
        addGroupMarker();
        electricCharges.add(ATOMIC_UNIT_OF_CHARGE);
        electricCharges.add(FARADAY);
    }
    
    // add a marker for different unit types in the parent table
    public void addGroupMarker()
    {
        // Stores, as a string, the index the next added row will take.
        groupMarkers.add("" + electricCharges.size());
    }

    // get group markers as list array
    public ArrayList<String> getGroupMarkers()
    {
        // These getters return the live lists, so callers that change them change this table.
        return (groupMarkers);
    }

    // add a marker for different unit types in the subgroup list
    public void subGroupNext(int n, String name)
    {
        // The start index is the current table size, so call this before adding the subgroup's
        // rows.
        SubGroup s = new SubGroup( electricCharges.size(), n, name, null );
        subGroups.add( s );
    }

    // add a marker for different unit types in the subgroup list
    public void subGroupNext(int n, String name, String help)
    {
        SubGroup s = new SubGroup( electricCharges.size(), n, name, help );
        subGroups.add( s );
    }

    // get group subgroup
    public ArrayList<SubGroup> getSubGroups()
    {
        return (subGroups);
    }

    // return the electricCharge units
    public ArrayList<String[]> getElectricChargeUnits()
    {
        return (electricCharges);
    }

    // Note: Contains sub-group marker information
    private ArrayList<String[]> electricCharges = new ArrayList <>();
    private ArrayList<String> groupMarkers = new ArrayList<>();
    private ArrayList<SubGroup> subGroups = new ArrayList <>();

    // types
    private static final String[] type = { "Electric Charge", "1" };
    /**
     * Charge is current times time, so there are no denominator dimensions.
     */
    private static final String[] numerators = { "Electric Current", "Time" };
    private static final String[] denominators = {};

    // CONSTANTS - electric charge units
    public static final String[] COULOMBS = { type[0], "", "FIELD_includePrefix", "coulombs", "FIELD_prefixPower", "1", "FIELD_resolution", "15",
                                              "FIELD_abbreviation", "", "C", "FIELD_note", "coulomb: from SI Base Units" };
    /**
     * toBase multiplies by 10 (1 abC = 10 C); fromBase must always undo toBase exactly.
     */
    public static final String[] ABCOULOMBS = { type[0], "", "FIELD_includePrefix", "abcoulombs", "FIELD_prefixPower", "1", "FIELD_resolution", "15",
                                                "FIELD_toBase", "*", "10", "FIELD_fromBase", "/", "10", "FIELD_abbreviation", "", "emu", "FIELD_note", "abcoulomb: electromagnetic unit (emu) - cgs unit" };
    /**
     * 0.1 / 299792458 gives about 3.336e-10 C per statcoulomb; fromBase applies the inverse.
     */
    public static final String[] STATCOULOMBS = { type[0], "", "FIELD_includePrefix", "statcoulombs", "FIELD_resolution", "15",
                                                  "FIELD_toBase", "*", "0.1", "/", "299792458", "FIELD_fromBase", "/", "0.1", "*", "299792458", "FIELD_abbreviation", "", "esu", "FIELD_note", "statcolumb: electostatic unit (esu) - cgs unit - sometimes called franklin" };
    /**
     * 1.6021765 / 1e10 / 1e9 gives 1.6021765e-19 C; the exponent is split over two divisors.
     */
    public static final String[] ATOMIC_UNIT_OF_CHARGE = { type[0], "atomic unit of charge", "FIELD_resolution", "8",
                                                           "FIELD_toBase", "*", "1.6021765", "/", "10000000000", "/", "1000000000",
                                                           "FIELD_fromBase", "/", "1.6021765", "*", "10000000000", "*", "1000000000" };
    /**
     * 6.022142 × 10000 × 1.6021765 gives about 96485 C per faraday.
     */
    public static final String[] FARADAY = { type[0], "faraday", "FIELD_resolution", "7",
                                             "FIELD_toBase", "*", "6.022142", "*", "10000", "*", "1.6021765",
                                             "FIELD_fromBase", "/", "6.022142", "/", "10000", "/", "1.6021765",
                                             "FIELD_abbreviation", "F", "FIELD_note", "faraday: an obsolete unit of electrical charge - Not to be confused with the farad" };

}
