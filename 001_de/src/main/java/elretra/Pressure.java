package elretra;

import java.util.ArrayList;

/**
 * Pressure or Mechanical Stress.
 * 
 */
class Pressure {

    /**
     * The constructor builds pressures in one fixed order: three header arrays, then the units,
     * with addGroupMarker and subGroupNext calls between them. Both of those methods read
     * pressures.size() at the moment they are called, so moving, adding or removing any add call
     * shifts every group marker and sub group start that comes after it.
     */
    public Pressure() {

        // The header arrays take indices 0 to 2, so the first unit, PASCALS, sits at index 3, and
        // every recorded index includes these three entries.
        pressures.add(type);
        pressures.add(numerators);
        pressures.add(denominators);
        pressures.add(PASCALS);
         pressures.add(BARS);
         pressures.add(BARYE);
         pressures.add(PIEZE);
        // After PASCALS, BARS, BARYE and PIEZE the list holds 7 entries, so this marker records
        // "7", the index where ATMOSHPERES lands.
        addGroupMarker();
        pressures.add(ATMOSHPERES);
        addGroupMarker();
        pressures.add(METERS_OF_MERCURY);
        pressures.add(MILLIMETERS_OF_MERCURY);
        pressures.add(CENTIMETERS_OF_MERCURY);
        pressures.add(INCHES_OF_MERCURY);
        pressures.add(FEET_OF_MERCURY);
        pressures.add(TORR);
        addGroupMarker();
        pressures.add(POUNDS_PER_SQUARE_INCH);
        pressures.add(POUNDS_PER_SQUARE_FOOT);
        pressures.add(KIPS_PER_SQUARE_INCH);
        addGroupMarker();
        pressures.add(METERS_OF_WATER);
        pressures.add(INCHES_OF_WATER);
        pressures.add(FEET_OF_WATER);
        addGroupMarker();
        // The list holds 20 entries here, so this sub group starts at index 20. Its count of 6
        // covers the three pound and kip gauge units (20 to 22) and the three water gauge units
        // (23 to 25). The count is not checked against what is actually added.
        subGroupNext(6, "Gauge Scales");
        pressures.add(POUNDS_PER_SQUARE_INCH_GAUGE);
        pressures.add(POUNDS_PER_SQUARE_FOOT_GAUGE);
        pressures.add(KIPS_PER_SQUARE_INCH_GAUGE);
        addGroupMarker();
        pressures.add(METERS_OF_WATER_GAUGE);
        pressures.add(INCHES_OF_WATER_GAUGE);
        pressures.add(FEET_OF_WATER_GAUGE);
        addGroupMarker();
        // Starts at index 26. The count of 5 spans the two pound vacuum units and the three water
        // vacuum units, with the marker "28" between them.
        subGroupNext(5, "Vacuum Scales");
        pressures.add(POUNDS_PER_SQUARE_INCH_VACUUM);
        pressures.add(POUNDS_PER_SQUARE_FOOT_VACUUM);
        addGroupMarker();
        pressures.add(METERS_OF_WATER_VACUUM);
        pressures.add(INCHES_OF_WATER_VACUUM);
        pressures.add(FEET_OF_WATER_VACUUM);
        addGroupMarker();
        // Starts at index 31 and spans KILOGRAM_FORCE_PER_SQUARE_METER and the four poundal and
        // short ton units that end the list, again 5 in total.
        subGroupNext(5, "Miscellaneous");
        pressures.add(KILOGRAM_FORCE_PER_SQUARE_METER);
        addGroupMarker();
        pressures.add(POUNDALS_PER_SQUARE_INCH);
        pressures.add(POUNDALS_PER_SQUARE_FOOT);
        pressures.add(SHORT_TONS_PER_SQUARE_INCH);
        // No marker follows this last group, so it ends at the end of the list rather than at a
        // recorded index. The last marker recorded is "32".
        pressures.add(SHORT_TONS_PER_SQUARE_FOOT);
        
        
       

    }
    
    /**
     * addGroupMarker marks the spot in the ArrayList where one group of
     * quantities ends and another begins.
     */
    public void addGroupMarker() {
        // The size is stored as a decimal string. For example, it is "14" after the six mercury
        // units at indices 8 to 13. Each marker is therefore the index of the first unit of the
        // following group.
        groupMarkers.add("" + pressures.size());
    }
    
    /**
     * getGroupMarkers returns the ArrayList with group markers. Collect here 
     * the locations where a group of units end.
     * 
     * @return ArrayList of String items with location for each group marker.
     */
    public ArrayList<String> getGroupMarkers() {
        // Returns the live list, not a copy, so a caller that modifies it changes this object's
        // markers.
        return groupMarkers;
    }
    
    /**
    * subGroupNext creates SubGroup objects for sub groups, starting at the
    * next unit added.
    *
    * @param n            Number of units in the sub group
    * @param name         Name of the sub group
    */
   public void subGroupNext(int n, String name) {
       // pressures.size() is the index the next added unit will take. That means this must be
       // called before the sub group's units are added, as the constructor does. The help argument
       // is passed as null.
       SubGroup s = new SubGroup(pressures.size(), n, name, null);
       subGroups.add(s);
   }
   
   /**
    * subGroupNext creates SubGroup objects for sub groups, starting at the
    * next unit added.
    *
    * @param n            Number of units in the sub group
    * @param name         Name of the sub group
    * @param help         Help for this sub group
    */
   public void subGroupNext(int n, String name, String help) {
       // Works the same as the two-argument form, except that the given help text is passed on
       // instead of null.
       SubGroup s = new SubGroup(pressures.size(), n, name, help);
       subGroups.add(s);
   }
   
   /**
    * getSubGroups returns the ArrayList containing the SubGroup objects the
    * class has made, which can be a processed later, such as when creating
    * menus.
    * 
    * @return Arraylist of SubGroup objects.
    */
   public ArrayList<SubGroup> getSubGroups() {
       // Returns the live list, so changes made by the caller are seen by later callers.
       return subGroups;
   }
   
   
   
   
    /**
     * getPressureUnits returns completed list of units in this class.
     * 
     * @return the pressures
     */
    public ArrayList<String[]> getPressureUnits() {
        // Returns the live list: the three header arrays at indices 0 to 2, followed by the units
        // in the order the constructor added them.
        return pressures;
    }
    
    /**
     * The order of this list is what the group markers and sub group starts refer to. Any code
     * that uses those indices depends on it.
     */
    private ArrayList<String[]> pressures = new ArrayList<>();
    private ArrayList<String> groupMarkers = new ArrayList<>();
    private ArrayList<SubGroup> subGroups = new ArrayList<>();
    
    /**
     * type[0] is repeated as the first element of every unit array, which ties each unit to this
     * quantity.
     */
    private static final String[] type = {"Pressure - Mechanical Stress", "1"};
    private static final String[] numerators = {"Mass"};
    /**
     * Mass over time, time and length gives kg/(s²·m), the base dimensions of the pascal.
     */
    private static final String[] denominators = {"Time", "Time", "Length"};

    /**
     * Each unit is a flat token list. Element 0 is the quantity name. Next comes the unit name:
     * for prefixable units this is an empty string, "FIELD_includePrefix" and the stem. Tagged
     * sections follow. PASCALS has no FIELD_toBase or FIELD_fromBase because the other units'
     * factors produce pascals; for example, ATMOSHPERES multiplies by 101325.
     */
    public static final String[] PASCALS ={type[0], "", "FIELD_includePrefix", "pascals", "FIELD_prefixPower", "1", "FIELD_resolution", "15", "FIELD_abbreviation", "", "Pa","FIELD_note", "pascal: from SI Base Units"};
    /**
     * FIELD_toBase lists operator and operand pairs that lead into pascals, and FIELD_fromBase
     * lists the inverse steps. For example, 2 bars * 100000 = 200000 Pa, and 200000 / 100000 gives
     * back 2.
     */
    public static final String[] BARS = {type[0], "", "FIELD_includePrefix", "bars", "FIELD_prefixPower", "1","FIELD_toBase", "*", "100000", "FIELD_fromBase", "/", "100000", "FIELD_resolution", "15", "FIELD_note", "Common use in meteorology"};
    public static final String[] BARYE = {type[0], "", "FIELD_includePrefix", "barye", "FIELD_prefixPower", "1", "FIELD_toBase", "*", "0.1", "FIELD_fromBase", "/", "0.1", "FIELD_resolution", "15", "FIELD_note", "cgs unit"};
    public static final String[] PIEZE = {type[0], "", "FIELD_includePrefix", "pièze", "FIELD_prefixPower", "1", "FIELD_toBase", "*", "1000","FIELD_fromBase", "/", "1000", "FIELD_resolution", "15", "FIELD_abbreviation", "", "pz", "FIELD_note", "pièze: mts unit"};
    public static final String[] ATMOSHPERES = {type[0], "atmoshperes", "FIELD_toBase", "*", "101325","FIELD_fromBase", "/", "101325", "FIELD_resolution", "15", "FIELD_abbreviation", "atm", "FIELD_note","Standard Atmoshere - average sea-level pressure"};
    /**
     * The mercury units multiply the column height by 13595.1 and by 9.80665, and FIELD_fromBase
     * divides by both. The abbreviation takes two strings, an empty one and "mHg", mirroring the
     * split name.
     */
    public static final String[] METERS_OF_MERCURY ={type[0], "","FIELD_includePrefix", "meters of mercury", "FIELD_toBase", "*", "13595.1", "*", "9.80665", "FIELD_fromBase",  "/", "13595.1",  "/", "9.80665", "FIELD_resolution", "15", "FIELD_abbreviation", "", "mHg"};
    /**
     * Trace for 1 mmHg: * 13595.1 = 13595.1, / 1000 = 13.5951, * 9.80665 ≈ 133.322 Pa.
     * FIELD_fromBase undoes each step in reverse order.
     */
    public static final String[] MILLIMETERS_OF_MERCURY = {type[0], "millimeters of mercury","FIELD_toBase", "*", "13595.1","/", "1000", "*", "9.80665", "FIELD_fromBase",  "/", "13595.1",  "*", "1000", "/", "9.80665",  "FIELD_resolution", "15", "FIELD_abbreviation", "mmHg"};
    public static final String[] CENTIMETERS_OF_MERCURY = {type[0], "centimeters of mercury","FIELD_toBase", "*", "13595.1", "/", "100", "*", "9.80665", "FIELD_fromBase",  "/", "13595.1",  "*", "100", "/", "9.80665",  "FIELD_resolution", "15", "FIELD_abbreviation", "cmHg"};
    public static final String[] INCHES_OF_MERCURY = {type[0], "inches of mercury","FIELD_toBase", "*", "13595.1","*", "0.0254", "*", "9.80665", "FIELD_fromBase",  "/", "13595.1", "/", "0.0254", "/", "9.80665",  "FIELD_resolution", "15", "FIELD_abbreviation", "inHg"};
    public static final String[] FEET_OF_MERCURY = {type[0], "feet of mercury","FIELD_toBase", "*", "13595.1","*", "0.0254", "*", "12", "*", "9.80665", "FIELD_fromBase",  "/", "13595.1", "/", "0.0254", "/", "12", "/", "9.80665", "FIELD_resolution", "15", "FIELD_abbreviation", "ftHg"};
    /**
     * 101325 / 760 ≈ 133.322 Pa per torr, which matches the millimeter of mercury result to that
     * precision.
     */
    public static final String[] TORR = {type[0], "torr", "FIELD_toBase", "*", "101325", "/", "760", "FIELD_fromBase",  "/", "101325",  "*", "760", "FIELD_resolution", "15"};
    /**
     * 4.4482216152605 / 0.0254 / 0.0254 ≈ 6894.757 Pa per psi. The square of 0.0254 converts
     * square inches to square meters.
     */
    public static final String[] POUNDS_PER_SQUARE_INCH = {type[0], "[pounds per square inch absolute]", "FIELD_toBase", "*", "4.4482216152605","/", "0.0254", "/", "0.0254", "FIELD_fromBase",  "/", "4.4482216152605", "*", "0.0254", "*", "0.0254", "FIELD_resolution", "15", "FIELD_abbreviation", "psia"};
    /**
     * For gauge units, the 101325 offset is added last in toBase and subtracted first in fromBase.
     * Putting it anywhere else would scale the offset along with the reading. For example, 0 psig
     * → 101325 Pa.
     */
    public static final String[] POUNDS_PER_SQUARE_INCH_GAUGE = {type[0], "[pounds per square inch gauge]", "FIELD_toBase", "*", "4.4482216152605","/", "0.0254", "/", "0.0254", "+", "101325", "FIELD_fromBase",  "-", "101325", "/", "4.4482216152605", "*", "0.0254", "*", "0.0254", "FIELD_resolution", "15", "FIELD_abbreviation", "psig","FIELD_note", "pounds per square inch gauge: assuming one atmosphere actual air pressure"};
    /**
     * For vacuum units, the reading is negated before the offset is added: 1 psi(vacuum) →
     * 6894.757 → -6894.757 → 94430.243 Pa. FIELD_fromBase subtracts the offset, then scales and
     * negates.
     */
    public static final String[] POUNDS_PER_SQUARE_INCH_VACUUM = {type[0], "[pounds per square inch vacuum]", "FIELD_toBase", "*", "4.4482216152605","/", "0.0254", "/", "0.0254", "*", "-1", "+", "101325", "FIELD_fromBase",  "-", "101325", "/", "4.4482216152605", "*", "0.0254", "*", "0.0254", "*", "-1", "FIELD_resolution", "15", "FIELD_abbreviation", "psi(vacuum)","FIELD_note", "pounds per square inch vacuum: assuming one atmosphere actual air pressure"};
    /**
     * The extra division by 144 converts per square inch to per square foot, giving about 47.880
     * Pa per psf.
     */
    public static final String[] POUNDS_PER_SQUARE_FOOT = {type[0], "[pounds per square foot absolute]", "FIELD_toBase", "*", "4.4482216152605","/", "0.0254", "/", "0.0254", "/", "144", "FIELD_fromBase",  "/", "4.4482216152605", "*", "0.0254", "*", "0.0254", "*", "144", "FIELD_resolution", "15", "FIELD_abbreviation", "psfa"};
    public static final String[] POUNDS_PER_SQUARE_FOOT_GAUGE = {type[0], "[pounds per square foot gauge]", "FIELD_toBase", "*", "4.4482216152605","/", "0.0254", "/", "0.0254", "/", "144", "+", "101325", "FIELD_fromBase",  "-", "101325", "/", "4.4482216152605", "*", "0.0254", "*", "0.0254", "*", "144", "FIELD_resolution", "15", "FIELD_abbreviation", "psfg","FIELD_note", "pounds per square foot gauge: assuming one atmosphere actual air pressure"};
    public static final String[] POUNDS_PER_SQUARE_FOOT_VACUUM = {type[0], "[pounds per square foot vacuum]", "FIELD_toBase", "*", "4.4482216152605","/", "0.0254", "/", "0.0254", "/", "144", "*", "-1", "+", "101325", "FIELD_fromBase",  "-", "101325", "/", "4.4482216152605", "*", "0.0254", "*", "0.0254", "*", "144", "*", "-1", "FIELD_resolution", "15", "FIELD_abbreviation", "psf(vacuum)", "FIELD_note", "pounds per square foot vacuum: assuming one atmosphere actual air pressure"};
    /**
     * The extra * 1000 gives about 6894757 Pa per ksi, and FIELD_fromBase divides by 1000 to
     * match.
     */
    public static final String[] KIPS_PER_SQUARE_INCH = {type[0], "[kips per square inch absolute]", "FIELD_toBase", "*", "4.4482216152605","*", "1000", "/", "0.0254", "/", "0.0254", "FIELD_fromBase",  "/", "4.4482216152605", "/", "1000", "*", "0.0254", "*", "0.0254", "FIELD_resolution", "15", "FIELD_abbreviation", "ksia"};
    public static final String[] KIPS_PER_SQUARE_INCH_GAUGE = {type[0], "[kips per square inch gauge]", "FIELD_toBase", "*", "4.4482216152605","*", "1000", "/", "0.0254", "/", "0.0254", "+", "101325", "FIELD_fromBase",  "-", "101325", "/", "4.4482216152605", "/", "1000", "*", "0.0254", "*", "0.0254", "FIELD_resolution", "15", "FIELD_abbreviation", "ksig","FIELD_note", "kips per square inch gauge: assuming one atmosphere actual air pressure"};
    /**
     * The water units use 249.0889 Pa for one inch. The meter variant divides by 0.0254, so 1 m →
     * 249.0889 / 0.0254 ≈ 9806.65 Pa. All water units use a FIELD_resolution of 7 instead of the
     * 15 used elsewhere.
     */
    public static final String[] METERS_OF_WATER = {type[0], "", "FIELD_includePrefix", "meters of water(4°C)", "FIELD_toBase", "*", "249.0889", "/", "0.0254", "FIELD_fromBase",  "/", "249.0889", "*", "0.0254", "FIELD_resolution", "7", "FIELD_abbreviation", "", "mH₂O(4°C)","FIELD_note", "meters of water(4°C): conventional equivalent - this unit varies with temperature"};
    public static final String[] METERS_OF_WATER_GAUGE = {type[0], "", "FIELD_includePrefix", "meters of water(gauge)", "FIELD_toBase", "*", "249.0889", "/", "0.0254", "+", "101325", "FIELD_fromBase",  "-", "101325", "/", "249.0889", "*", "0.0254", "FIELD_resolution", "7", "FIELD_abbreviation", "", "mH₂O(4°C)(gauge)","FIELD_note", "meters of water(gauge): assuming (4°C) and one atmoshpere - this unit varies with temperature and actual air pressure"};
    public static final String[] METERS_OF_WATER_VACUUM = {type[0], "", "FIELD_includePrefix", "meters of water(vacuum)", "FIELD_toBase", "*", "249.0889", "/", "0.0254", "*", "-1", "+", "101325", "FIELD_fromBase",  "-", "101325", "/", "249.0889", "*", "0.0254", "*", "-1", "FIELD_resolution", "7", "FIELD_abbreviation", "", "mH₂O(4°C)(vacuum)","FIELD_note", "meters of water(vacuum): assuming (4°C) and one atmoshpere - this unit varies with temperature and actual air pressure" };
    /**
     * Inches take the 249.0889 factor directly, with no further scaling in either direction.
     */
    public static final String[] INCHES_OF_WATER = {type[0], "inches of water(4°C)", "FIELD_toBase", "*", "249.0889", "FIELD_fromBase",  "/", "249.0889",  "FIELD_resolution", "7", "FIELD_abbreviation", "inH₂O(4°C)","FIELD_note", "inches of water(4°C): conventional equivalent - this unit varies with temperature"};
    public static final String[] INCHES_OF_WATER_GAUGE = {type[0], "inches of water(gauge)", "FIELD_toBase", "*", "249.0889", "+", "101325", "FIELD_fromBase",  "-", "101325", "/", "249.0889",  "FIELD_resolution", "7", "FIELD_abbreviation", "inH₂O(4°C)(gauge)","FIELD_note", "inches of water(gauge): assuming (4°C) and one atmoshpere - this unit varies with temperature and actual air pressure" };
    public static final String[] INCHES_OF_WATER_VACUUM = {type[0], "inches of water(vacuum)", "FIELD_toBase", "*", "249.0889", "*", "-1", "+", "101325", "FIELD_fromBase",  "-", "101325", "/", "249.0889","*", "-1", "FIELD_resolution", "7", "FIELD_abbreviation", "inH₂O(4°C)(vacuum)","FIELD_note", "inches of water(vacuum): assuming (4°C) and one atmoshpere - this unit varies with temperature and actual air pressure"};
    /**
     * Feet multiply by 12 as well, so 1 ftH₂O ≈ 2989.067 Pa. FIELD_fromBase divides by 249.0889,
     * then by 12.
     */
    public static final String[] FEET_OF_WATER  = {type[0], "feet of water(4°C)", "FIELD_toBase", "*", "249.0889", "*", "12", "FIELD_fromBase",  "/", "249.0889",  "/", "12", "FIELD_resolution", "7", "FIELD_abbreviation", "ftH₂O(4°C)", "FIELD_note", "feet of water(4°C): conventional equivalent - this unit varies with temperature" };
    public static final String[] FEET_OF_WATER_GAUGE  = {type[0], "feet of water(gauge)", "FIELD_toBase", "*", "249.0889", "*", "12",  "+", "101325","FIELD_fromBase",  "-", "101325", "/", "249.0889",  "/", "12", "FIELD_resolution", "7", "FIELD_abbreviation", "ftH₂O(4°C)(gauge)", "FIELD_note", "feet of water (gauge): assuming (4°C) and one atmoshpere - this unit varies with temperature and actual air pressure"};
    public static final String[] FEET_OF_WATER_VACUUM  = {type[0], "feet of water(vacuum)", "FIELD_toBase", "*", "249.0889", "*", "12",  "*", "-1",  "+", "101325","FIELD_fromBase",  "-", "101325", "/", "249.0889",  "/", "12",  "*", "-1",   "FIELD_resolution", "7", "FIELD_abbreviation", "ftH₂O(4°C)(vacuum)", "FIELD_note", "feet of water (vacuum): assuming (4°C) and one atmoshpere - this unit varies with temperature and actual air pressure"};
    /**
     * The name is split around FIELD_includePrefix so that a prefix lands before "meter]". The
     * abbreviation is split the same way into "kgf/" and "m²". FIELD_prefixPower is -2 here, where
     * the other prefixable entries that set it use 1.
     */
    public static final String[] KILOGRAM_FORCE_PER_SQUARE_METER = {type[0], "[kilogram-force per square ", "FIELD_includePrefix", "meter]", "FIELD_prefixPower", "-2", "FIELD_toBase", "*", "9.80665", "FIELD_fromBase",  "/", "9.80665", "FIELD_resolution", "15", "FIELD_abbreviation", "kgf/", "m²", "FIELD_note", "kilogram-force per square meter: also know as (grave-force or kilopond) per square meter"};
    /**
     * 0.138254954376 / 0.0254 / 0.0254 ≈ 214.3 Pa per poundal per square inch.
     */
    public static final String[] POUNDALS_PER_SQUARE_INCH = {type[0], "[poundals per square inch]", "FIELD_toBase", "*", "0.138254954376","/", "0.0254", "/", "0.0254", "FIELD_fromBase",  "/", "0.138254954376", "*", "0.0254", "*", "0.0254", "FIELD_resolution", "15", "FIELD_abbreviation", "pdl/sq in"};
    public static final String[] POUNDALS_PER_SQUARE_FOOT = {type[0], "[poundals per square foot]", "FIELD_toBase", "*", "0.138254954376","/", "0.0254", "/", "0.0254", "/", "144", "FIELD_fromBase",  "/", "0.138254954376", "*", "0.0254", "*", "0.0254", "*", "144", "FIELD_resolution", "15", "FIELD_abbreviation", "pdl/sq ft"};
    /**
     * 8896.443230521 is exactly 2000 times the 4.4482216152605 factor used for pounds, so 1 short
     * ton per square inch ≈ 13789514 Pa.
     */
    public static final String[] SHORT_TONS_PER_SQUARE_INCH = {type[0], "[short tons per square inch]", "FIELD_toBase", "*", "8896.443230521","/", "0.0254", "/", "0.0254", "FIELD_fromBase",  "/", "8896.443230521", "*", "0.0254", "*", "0.0254", "FIELD_resolution", "15"};
    /**
     * The extra division by 144 gives about 95760 Pa per short ton per square foot. FIELD_fromBase
     * multiplies by 144 again to match.
     */
    public static final String[] SHORT_TONS_PER_SQUARE_FOOT = {type[0], "[short tons per square foot]", "FIELD_toBase", "*", "8896.443230521","/", "0.0254", "/", "0.0254", "/", "144", "FIELD_fromBase",  "/", "8896.443230521", "*", "0.0254", "*", "0.0254", "*", "144", "FIELD_resolution", "15"};
}
