/*
 * Builds an ordered list of string arrays that describe units of force, and group and subgroup
 * markers that split that list by index. The first three entries are headers: the quantity name
 * with a number, then the numerator dimensions and the denominator dimensions. Every later entry
 * describes one unit as a flat run of "FIELD_" keys, each followed by its values. The conversion
 * keys hold an operator and a factor, such as "*" "1000" to base and "/" "1000" from base. Markers
 * store forces.size() at the time they are called, so each one names the index of the next unit
 * added and depends on the order of the adds.
 */
package elretra;

import java.util.ArrayList;

class Force {
    /**
     * Adds the headers first, so the units start at index 3; the group marker is taken between the
     * two add runs.
     */
    public Force(){
        forces.add(type);
        forces.add(numerators);
        forces.add(denominators);
        forces.add(NEWTONS);
        forces.add(STHENES);
        forces.add(DYNES);
        forces.add(GRAVE_FORCE);
        forces.add(GRAVET_FORCE);
        // At this point forces holds 3 headers and 5 metric units, so the marker is "8", which is
        // the index POUNDALS gets next.
        addGroupMarker();
        forces.add(POUNDALS);
        forces.add(TONS_FORCE);
        forces.add(KIPS_FORCE);
        forces.add(POUNDS_FORCE);
        forces.add(OUNCES_FORCE);
    }
    /**
     * Stores the size as a decimal string, which is the index the next added unit will take.
     */
    public void addGroupMarker(){
        groupMarkers.add(""+forces.size());
    }
    public ArrayList<String> getGroupMarkers(){
        return groupMarkers;
    }
    /**
     * Records the index of the next unit with a null description; the overload below stores a
     * given description instead.
     */
    public void subGroupNext(int categoryIndex, String subCategory){
        SubGroup s = new SubGroup(forces.size(), categoryIndex, subCategory, null);
        subGroups.add(s);
    }
    public void subGroupNext(int categoryIndex, String subCategory, String description){
        SubGroup s = new SubGroup(forces.size(), categoryIndex, subCategory, description);
        subGroups.add(s);
    }
    public ArrayList<SubGroup> getSubGroups(){
        return subGroups;
    }
    /**
     * Returns the same list this object fills, not a copy.
     */
    public ArrayList<String[]> getForceUnits(){
        return forces;
    }
    private ArrayList<String[]> forces = new ArrayList<String[]>();
    private ArrayList<String> groupMarkers = new ArrayList<String>();
    private ArrayList<SubGroup> subGroups = new ArrayList<SubGroup>();
    private static final String[] type = {"Force", "1"};
    /**
     * Mass·Length over Time·Time gives the dimensions of force, mass times length per time
     * squared.
     */
    private static final String[] numerators = {"Mass", "Length"};
    private static final String[] denominators = {"Time", "Time"};
    // International System of Units SI
    public static final String[] NEWTONS = {type[0], "", "FIELD_includePrefix", "newtons",  "FIELD_prefixPower", "1", "FIELD_resolution", "15", "FIELD_abbreviation", "", "N", "FIELD_note", "newton: from SI Base Units"};
    // Sthenes (sn)
    public static final String[] STHENES = {type[0], "", "FIELD_includePrefix", "sthenes",  "FIELD_prefixPower", "1", "FIELD_toBase", "*", "1000", "FIELD_fromBase", "/", "1000", "FIELD_resolution", "15", "FIELD_abbreviation", "", "sn", "FIELD_note", "sthene is a mts unit"};
    // Dynes (dyn)
    public static final String[] DYNES = {type[0], "", "FIELD_includePrefix", "dynes",  "FIELD_prefixPower", "1", "FIELD_toBase", "*", "0.00001", "FIELD_fromBase", "/", "0.00001", "FIELD_resolution", "15", "FIELD_abbreviation", "", "dyn", "FIELD_note", "dyne is a cgs unit"};
    /**
     * Converts to base by multiplying and from base by dividing by the same factor, e.g. 1000 gf ×
     * 0.00980665 = 9.80665 base units. The metric entries put "" before FIELD_includePrefix and
     * before the abbreviation.
     */
    public static final String[] GRAVET_FORCE = {type[0], "", "FIELD_includePrefix", "gravet-force",  "FIELD_prefixPower", "1", "FIELD_toBase", "*", "0.00980665", "FIELD_fromBase", "/", "0.00980665", "FIELD_resolution", "15", "FIELD_abbreviation", "", "gf", "FIELD_note", "gravet-force: also known as milligrave-force"};
    public static final String[] GRAVE_FORCE = {type[0], "", "FIELD_includePrefix", "grave-force",  "FIELD_prefixPower", "1", "FIELD_toBase", "*", "9.80665", "FIELD_fromBase", "/", "9.80665", "FIELD_resolution", "15", "FIELD_abbreviation", "", "Gf", "FIELD_note", "grave-force: also known as kilogram-force or kilopond"};
    /**
     * The non-metric entries use a shorter layout: the unit name sits right after the type, with
     * no prefix fields, and the abbreviation follows FIELD_abbreviation directly. For example, 10
     * pdl × 0.138254954376 = 1.38254954376.
     */
    public static final String[] POUNDALS = {type[0], "poundals", "FIELD_toBase", "*", "0.138254954376", "FIELD_fromBase", "/", "0.138254954376", "FIELD_resolution", "15", "FIELD_abbreviation", "pdl", "FIELD_note", " 1 poundal is 1 avoirdupois pound accelerated at 1 ft/s\u00b2"};
    /**
     * The factor is 2000 times the pound-force factor: 2000 × 4.4482216152605 = 8896.443230521.
     */
    public static final String[] TONS_FORCE = {type[0], "tons-force", "FIELD_toBase", "*", "8896.443230521", "FIELD_fromBase", "/", "8896.443230521", "FIELD_resolution", "15", "FIELD_abbreviation", "tnf", "FIELD_note", " 1 ton-force is 1 avoirdupois ton (short ton) accelerated at 9.80665 m/s\u00b2"};
    /**
     * The factor is 1000 times the pound-force factor.
     */
    public static final String[] KIPS_FORCE = {type[0], "kips-force", "FIELD_toBase", "*", "4448.2216152605", "FIELD_fromBase", "/", "4448.2216152605", "FIELD_resolution", "15", "FIELD_abbreviation", "kipf", "FIELD_note", " 1 kip-force (also kip) is 1000 avoirdupois pounds accelerated at 9.80665 m/s\u00b2"};
    public static final String[] POUNDS_FORCE = {type[0], "pounds-force", "FIELD_toBase", "*", "4.4482216152605", "FIELD_fromBase", "/", "4.4482216152605", "FIELD_resolution", "15", "FIELD_abbreviation", "lbf", "FIELD_note", " 1 pound-force is 1 avoirdupois pound accelerated at 9.80665 m/s\u00b2"};
    /**
     * The factor is the pound-force factor divided by 16: 4.4482216152605 / 16 =
     * 0.2780138509537812.
     */
    public static final String[] OUNCES_FORCE = {type[0], "ounces-force", "FIELD_toBase", "*", "0.2780138509537812", "FIELD_fromBase", "/", "0.2780138509537812", "FIELD_resolution", "15", "FIELD_abbreviation", "ozf", "FIELD_note", " 1 ounce-force is 1 avoirdupois ounce accelerated at 9.80665 m/s\u00b2"};

}
