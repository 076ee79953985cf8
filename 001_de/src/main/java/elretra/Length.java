/*
 * Builds an ordered catalogue of length units for the calculator, each unit stored as a flat
 * String array of tagged fields. Conversion is given as operator and factor pairs after
 * FIELD_toBase, which turn a value into meters, and after FIELD_fromBase, which turn meters back.
 * The constructor appends a unit-type header and every unit to one list in display order. Between
 * the units it records group boundaries and named subgroups, both taken from the list size at the
 * moment of the call, so the order of the add, marker and subgroup calls defines the grouping.
 */
package elretra;

import java.util.ArrayList;

/**
 * Length - A class to estimate lengths including astronomical and nautical
 * lengths known to mankind for the ScalarsCalculator program. Also includes
 * some other lengths that are relationships rather than measured lengths: These
 * are grouped under Miscellaneous.
 *
 */
class Length {

    /**
     * The final layout is 53 entries. Each subGroupNext call sits just before its first unit, and
     * its count must equal the number of entries up to the next subgroup or the end of the list.
     * Adding or moving a unit means updating that count and shifting every later marker value.
     */
    public Length() { // Feel free to add new lengths...

        // Indices 0 to 2 hold the type header and its numerator and denominator lists rather than
        // units, so unit definitions begin at index 3 with METERS.
        lengths.add(type); // index 0
        lengths.add(numerators); // 1
        lengths.add(denominators); // 2
        lengths.add(METERS); // 3
        lengths.add(MICRONS);
        lengths.add(ANGSTROMS);
        // The value recorded here is "6": three header entries plus three metric units.
        addGroupMarker(); // Has number of elements, not index!
        lengths.add(MILES);
        lengths.add(YARDS);
        lengths.add(FEET);
        lengths.add(INCHES);
        lengths.add(MILS);
        lengths.add(MICROINCHES);
        addGroupMarker(); // 12
        // Opens at index 12 and covers 7 entries, indices 12 to 18: the five light-based units,
        // astronomical units and parsecs.
        subGroupNext(7, "Astronomical");
        lengths.add(LIGHT_YEARS);
        lengths.add(LIGHT_DAYS);
        lengths.add(LIGHT_HOURS);
        lengths.add(LIGHT_MINUTES);
        lengths.add(LIGHT_SECONDS);
        addGroupMarker(); // 17
        lengths.add(ASTRONOMICAL_UNITS);
        lengths.add(PARSECS);
        addGroupMarker(); // 19
        // Opens at index 19 and covers the 8 entries at indices 19 to 26.
        subGroupNext(8, "Nautical");
        lengths.add(MILES_NAUT);
        addGroupMarker(); // 20
        lengths.add(ADMIRALTY_MILE);
        lengths.add(CABLE_LENGTH_INTERNATIONAL);
        lengths.add(CABLE_LENGTH_IMPERIAL);
        lengths.add(CABLE_LENGTH_US);
        lengths.add(LEAGUES_NAUT);
        lengths.add(LEAGUES_APPROX);
        lengths.add(FATHOMS);
        addGroupMarker(); // 27
        // Opens at index 27 and covers the 5 survey units at indices 27 to 31.
        subGroupNext(5, "U.S. Survey");
        lengths.add(MILES_STATUTE);
        lengths.add(RODS_US_SURVEY);
        lengths.add(YARDS_US_SURVEY);
        lengths.add(FEET_US_SURVEY);
        lengths.add(INCHES_US_SURVEY);
        addGroupMarker(); // 32
        // Opens at index 32 and covers 21 entries, indices 32 to 52, made of five runs of 4, 6, 3,
        // 3 and 5 units.
        subGroupNext(21, "Miscellaneous");
        lengths.add(RODS);
        lengths.add(FURLONGS);
        lengths.add(CHAINS_GUNTERS);
        lengths.add(LINKS_GUNTERS);
        addGroupMarker(); // 36
        lengths.add(PACES);
        lengths.add(CUBITS);
        lengths.add(SPANS);
        lengths.add(HANDS);
        lengths.add(PALMS);
        lengths.add(FINGERS);
        addGroupMarker(); // 42
        lengths.add(POINTS_POSTSCRIPT);
        lengths.add(POINTS_ATA);
        lengths.add(POINTS_METRIC);
        addGroupMarker(); // 45
        lengths.add(SPANS_CLOTH);
        lengths.add(FINGERS_CLOTH);
        lengths.add(NAILS_CLOTH);
        addGroupMarker(); // 48
        // No group marker follows these last five units. The list ends at size 53, and the last
        // recorded marker is "48".
        lengths.add(GEOGRAPHICAL_MILE);
        lengths.add(CHAINS_RAMSDENS);
        lengths.add(LINKS_RAMSDENS);
        lengths.add(CALIBER);
        lengths.add(FRENCH);
    }

    public void addGroupMarker() {
        // Stores the current size as a decimal string. Because the next add lands at index size,
        // the marker also equals the index of the first entry in the following group; for example,
        // "12" is the index of LIGHT_YEARS.
        groupMarkers.add("" + lengths.size());
    }

    public ArrayList<String> getGroupMarkers() {
        // Returns the field itself, with markers in ascending order because the list only ever
        // grows.
        return groupMarkers;
    }

    public void subGroupNext(int n, String name) {
        // The start passed is the current list size, which is the index the next add will use.
        // This is why the call must come before the group's first unit. The help argument is null
        // in this overload.
        SubGroup s = new SubGroup(lengths.size(), n, name, null);
        subGroups.add(s);
    }

    public void subGroupNext(int n, String name, String help) {
        // Same as the two-argument form but carries help text; the constructor shown does not call
        // it.
        SubGroup s = new SubGroup(lengths.size(), n, name, help);
        subGroups.add(s);
    }

    public ArrayList<SubGroup> getSubGroups() {
        return subGroups;
    }

    public ArrayList<String[]> getDistanceUnits() {
        // Returns the internal list itself, header entries at 0 to 2 included.
        return lengths;
    }
    /**
     * Instance initializers run before the constructor body, so this list exists when the
     * constructor starts adding to it.
     */
    private ArrayList<String[]> lengths = new ArrayList<>();
    private ArrayList<String> groupMarkers = new ArrayList<>();
    private ArrayList<SubGroup> subGroups = new ArrayList<>();

    /**
     * Every unit array copies type[0] as its element 0. This array must stay declared above them,
     * since static fields initialize in textual order and Java rejects a forward reference by
     * simple name.
     */
    private static final String[] type = {"Length", "1"};

    private static final String[] numerators = {"Length"};
    /**
     * Zero-length: length has a numerator but no denominator dimension.
     */
    private static final String[] denominators = {};

    /*
     * Layout of a unit entry: { unit[0], unit_name, FIELD_toBase, "*",
     * "factor1", "*", "factor2", // etc.
     * 
     * FIELD_fromBase, "/", "factor1", "/", "factor2", // etc.
     * 
     * Optional: FIELD_resolution, "15", FIELD_abbreviation, "", after a
     * numerator prefix or suffix FIELD_note, "information"
     * 
     */
    public static final String[] METERS = {type[0], "", "FIELD_includePrefix", "meters", "FIELD_prefixPower", "1",
            "FIELD_resolution", "15", "FIELD_abbreviation", "", "m", "FIELD_note", "meter: SI Base Unit"};

    /**
     * 1 angstrom = 1e-10 m. FIELD_fromBase divides by the same factor, so converting to meters and
     * back returns the starting value.
     */
    public static final String[] ANGSTROMS = {type[0], "angstroms", "FIELD_toBase", "*", "0.0000000001",
            "FIELD_fromBase", "/", "0.0000000001", "FIELD_resolution", "15", "FIELD_abbreviation", "Å"};

    /**
     * 1 micron = 1e-6 m. Its abbreviation is the Greek mu written as a Unicode escape.
     */
    public static final String[] MICRONS = {type[0], "microns", "FIELD_toBase", "*", "0.000001", "FIELD_fromBase", "/",
            "0.000001", "FIELD_resolution", "15", "FIELD_abbreviation", "\u03BC"};

    // Astronomical
    public static final String[] ASTRONOMICAL_UNITS = {type[0], "Astronomical Units", "FIELD_toBase", "*",
            "149597870690.7", "FIELD_fromBase", "/", "149597870690.7", "FIELD_resolution", "11", "FIELD_abbreviation",
            "AU", "FIELD_note", "Astronomical Unit: equal to approximate distance from Earth to Sun"};

    /**
     * The factor is the speed of light in m/s, so 1 light-second = 299792458 m.
     */
    public static final String[] LIGHT_SECONDS = {type[0], "light-seconds", "FIELD_toBase", "*", "299792458",
            "FIELD_fromBase", "/", "299792458", "FIELD_resolution", "15"};

    /**
     * 299792458 × 60 = 17987547480 m. FIELD_fromBase divides by the same factors in the same
     * order.
     */
    public static final String[] LIGHT_MINUTES = {type[0], "light-minutes", "FIELD_toBase", "*", "299792458", "*", "60",
            "FIELD_fromBase", "/", "299792458", "/", "60", "FIELD_resolution", "15"};

    /**
     * 299792458 × 60 × 60 = 1079252848800 m.
     */
    public static final String[] LIGHT_HOURS = {type[0], "light-hours", "FIELD_toBase", "*", "299792458", "*", "60", "*",
            "60", "FIELD_fromBase", "/", "299792458", "/", "60", "/", "60", "FIELD_resolution", "15"};

    /**
     * 299792458 × 86400 = 25902068371200 m per light-day.
     */
    public static final String[] LIGHT_DAYS = {type[0], "light-days", "FIELD_toBase", "*", "299792458", "*", "60", "*",
            "60", "*", "24", "FIELD_fromBase", "/", "299792458", "/", "60", "/", "60", "/", "24", "FIELD_resolution",
            "15"};

    /**
     * One factor instead of a chain: 25902068371200 × 365.25 = 9460730472580800 m, which matches
     * the 365.25-day note.
     */
    public static final String[] LIGHT_YEARS = {type[0], "light-years", "FIELD_toBase", "*", "9460730472580800",
            "FIELD_fromBase", "/", "9460730472580800", "FIELD_resolution", "15", "FIELD_abbreviation", "l.y.",
            "FIELD_note", "light-year: based on a reference year of exactly 365.25 days"};

    /**
     * Uses the prefix fields like METERS, but also carries a fixed factor of 3.0857e16 m. Its
     * resolution is 5, against 15 for most units.
     */
    public static final String[] PARSECS = {type[0], "", "FIELD_includePrefix", "parsecs", "FIELD_prefixPower", "1",
            "FIELD_toBase", "*", "30857000000000000", "FIELD_fromBase", "/", "30857000000000000", "FIELD_resolution",
            "5", "FIELD_abbreviation", "", "pc"};

    /**
     * 0.000001 × 0.0254 = 2.54e-8 m. FIELD_fromBase divides in reverse order, by 0.0254 then by
     * 0.000001.
     */
    public static final String[] MICROINCHES = {type[0], "microinches", "FIELD_toBase", "*", "0.000001", "*", "0.0254",
            "FIELD_fromBase", "/", "0.0254", "/", "0.000001", "FIELD_resolution", "15", "FIELD_abbreviation",
            "\u03BCin.", "FIELD_note", "microinch: based on International inch"};

    /**
     * 0.0254 × 0.001 = 0.0000254 m.
     */
    public static final String[] MILS = {type[0], "mils", "FIELD_toBase", "*", "0.0254", "*", "0.001", "FIELD_fromBase",
            "/", "0.0254", "/", "0.001", "FIELD_resolution", "15", "FIELD_note",
            "One mil is one thousandth of an International inch"};

    /**
     * Exactly 0.0254 m per inch; most imperial units below build on this factor.
     */
    public static final String[] INCHES = {type[0], "inches", "FIELD_toBase", "*", "0.0254", "FIELD_fromBase", "/",
            "0.0254", "FIELD_resolution", "15", "FIELD_abbreviation", "in", "FIELD_note", "International inch"};

    /**
     * 0.0254 × 12 = 0.3048 m.
     */
    public static final String[] FEET = {type[0], "feet", "FIELD_toBase", "*", "0.0254", "*", "12", "FIELD_fromBase",
            "/", "0.0254", "/", "12", "FIELD_resolution", "15", "FIELD_abbreviation", "ft", "FIELD_note",
            "International feet"};

    /**
     * 0.0254 × 36 = 0.9144 m.
     */
    public static final String[] YARDS = {type[0], "yards", "FIELD_toBase", "*", "0.0254", "*", "36", "FIELD_fromBase",
            "/", "0.0254", "/", "36", "FIELD_resolution", "15", "FIELD_abbreviation", "yd", "FIELD_note",
            "International yards"};

    /**
     * 1852 m, exact.
     */
    public static final String[] MILES_NAUT = {type[0], "miles(naut.)", "FIELD_toBase", "*", "1852", "FIELD_fromBase",
            "/", "1852", "FIELD_resolution", "15"};

    /**
     * The factors run from feet per mile down to meters: 5280 × 12 × 0.0254 = 1609.344 m.
     */
    public static final String[] MILES = {type[0], "miles", "FIELD_toBase", "*", "5280", "*", "12", "*", "0.0254",
            "FIELD_fromBase", "/", "5280", "/", "12", "/", "0.0254", "FIELD_resolution", "15", "FIELD_abbreviation",
            "mi", "FIELD_note", "International mile - 25.4 millimeters per inch - Use U.S. Survey for Statute"};

    // U.S. Survey
    public static final String[] INCHES_US_SURVEY = {type[0], "inches(U.S. Survey)", "FIELD_toBase", "/", "39.37",
            "FIELD_fromBase", "*", "39.37", "FIELD_resolution", "15", "FIELD_abbreviation", "in(US)", "FIELD_note",
            "inches(U.S. Survey): uses 39.37 inches per meter"};

    /**
     * Dividing by 39.37 first gives the survey inch, 1/39.37 ≈ 0.0254000508 m. Times 12 gives ≈
     * 0.3048006096 m. FIELD_fromBase swaps each * and / to invert this.
     */
    public static final String[] FEET_US_SURVEY = {type[0], "feet(U.S. Survey)", "FIELD_toBase", "/", "39.37", "*",
            "12", "FIELD_fromBase", "*", "39.37", "/", "12", "FIELD_resolution", "15", "FIELD_abbreviation", "ft(US)",
            "FIELD_note", "feet(U.S. Survey): uses 39.37 inches per meter"};

    /**
     * 36 / 39.37 ≈ 0.9144018288 m.
     */
    public static final String[] YARDS_US_SURVEY = {type[0], "yards(U.S. Survey)", "FIELD_toBase", "/", "39.37", "*",
            "36", "FIELD_fromBase", "*", "39.37", "/", "36", "FIELD_resolution", "15", "FIELD_abbreviation", "yd(US)",
            "FIELD_note", "yards(U.S. Survey): uses 39.37 inches per meter"};

    /**
     * 16.5 × 12 = 198 inches, and 198 / 39.37 ≈ 5.0292101 m. Here the division comes last, and
     * FIELD_fromBase multiplies by 39.37 last.
     */
    public static final String[] RODS_US_SURVEY = {type[0], "rods(U.S. Survey)", "FIELD_toBase", "*", "16.5", "*", "12",
            "/", "39.37", "FIELD_fromBase", "/", "16.5", "/", "12", "*", "39.37", "FIELD_resolution", "15",
            "FIELD_abbreviation", "rd(US)", "FIELD_note", "rods(U.S. Survey): uses 39.37 inches per meter"};

    /**
     * 5280 × 12 = 63360 inches, and 63360 / 39.37 ≈ 1609.3472 m, slightly longer than the
     * international mile.
     */
    public static final String[] MILES_STATUTE = {type[0], "miles(U.S. Statute)", "FIELD_toBase", "/", "39.37", "*",
            "5280", "*", "12", "FIELD_fromBase", "*", "39.37", "/", "5280", "/", "12", "FIELD_resolution", "15",
            "FIELD_abbreviation", "mi(US)", "FIELD_note", "miles Statute use U.S. Survey 39.37 inches per meter"};

    /**
     * 198 × 0.0254 = 5.0292 m.
     */
    public static final String[] RODS = {type[0], "rods", "FIELD_toBase", "*", "16.5", "*", "12", "*", "0.0254",
            "FIELD_fromBase", "/", "16.5", "/", "12", "/", "0.0254", "FIELD_resolution", "15", "FIELD_abbreviation",
            "rd", "FIELD_note", "rods: Using International inch"};

    /**
     * 792 inches is 4 rods of 198 inches: 792 × 0.0254 = 20.1168 m.
     */
    public static final String[] CHAINS_GUNTERS = {type[0], "chains(Gunter's)", "FIELD_toBase", "*", "0.0254", "*",
            "792", "FIELD_fromBase", "/", "0.0254", "/", "792", "FIELD_resolution", "15", "FIELD_note",
            "Surveyor's chain - Defining Gunter's chain as 4 rods - Using International inch"};

    /**
     * A link is a hundredth of the chain: 7.92 × 0.0254 = 0.201168 m.
     */
    public static final String[] LINKS_GUNTERS = {type[0], "links(Gunter's)", "FIELD_toBase", "*", "0.0254", "*",
            "7.92", "FIELD_fromBase", "/", "0.0254", "/", "7.92", "FIELD_resolution", "15", "FIELD_note",
            "Surveyor's chain - Defining Gunter's chain as 4 rods - Using International inch"};

    /**
     * 7920 inches = 40 rods: 7920 × 0.0254 = 201.168 m.
     */
    public static final String[] FURLONGS = {type[0], "furlongs", "FIELD_toBase", "*", "0.0254", "*", "7920",
            "FIELD_fromBase", "/", "0.0254", "/", "7920", "FIELD_resolution", "15", "FIELD_abbreviation", "fur",
            "FIELD_note", "furlong: defined as 40 rods - Using International inch"};

    /**
     * Seven eighths of an inch: 0.0254 × 7 / 8 = 0.022225 m. FIELD_fromBase mirrors this as /
     * 0.0254, / 7, × 8.
     */
    public static final String[] FINGERS = {type[0], "fingers", "FIELD_toBase", "*", "0.0254", "*", "7", "/", "8",
            "FIELD_fromBase", "/", "0.0254", "/", "7", "*", "8", "FIELD_resolution", "15"};

    /**
     * 3 inches = 0.0762 m.
     */
    public static final String[] PALMS = {type[0], "palms", "FIELD_toBase", "*", "0.0254", "*", "3", "FIELD_fromBase",
            "/", "0.0254", "/", "3", "FIELD_resolution", "15"};

    /**
     * 4 inches = 0.1016 m. The factor order here differs from the fromBase order, but the product
     * is the same.
     */
    public static final String[] HANDS = {type[0], "hands", "FIELD_toBase", "*", "4", "*", "0.0254", "FIELD_fromBase",
            "/", "0.0254", "/", "4", "FIELD_resolution", "15", "FIELD_note", "Used to measure the height of horses"};

    /**
     * 6 inches = 0.1524 m.
     */
    public static final String[] SPANS = {type[0], "spans", "FIELD_toBase", "*", "0.0254", "*", "6", "FIELD_fromBase",
            "/", "0.0254", "/", "6", "FIELD_resolution", "15"};

    /**
     * 18 inches = 0.4572 m.
     */
    public static final String[] CUBITS = {type[0], "cubits", "FIELD_toBase", "*", "0.0254", "*", "18",
            "FIELD_fromBase", "/", "0.0254", "/", "18", "FIELD_resolution", "15"};

    /**
     * 30 inches = 0.762 m.
     */
    public static final String[] PACES = {type[0], "paces", "FIELD_toBase", "*", "30", "*", "0.0254", "FIELD_fromBase",
            "/", "0.0254", "/", "30", "FIELD_resolution", "15"};

    /**
     * 72 inches = 6 ft = 1.8288 m.
     */
    public static final String[] FATHOMS = {type[0], "fathoms", "FIELD_toBase", "*", "72", "*", "0.0254",
            "FIELD_fromBase", "/", "0.0254", "/", "72", "FIELD_resolution", "15", "FIELD_note",
            "Based on 6 International feet per fathom"};

    // NAUTICAL:
    public static final String[] LEAGUES_APPROX = {type[0], "leagues(approx.)", "FIELD_toBase", "/", "39.37", "*",
            "5280", "*", "12", "*", "3", "FIELD_fromBase", "*", "39.37", "/", "5280", "/", "12", "/", "3",
            "FIELD_resolution", "15", "FIELD_note",
            "Varies greatly - This definition is based on 3 U.S. statue miles per league"};

    /**
     * 1852 × 3 = 5556 m.
     */
    public static final String[] LEAGUES_NAUT = {type[0], "leagues(naut.)", "FIELD_toBase", "*", "1852", "*", "3",
            "FIELD_fromBase", "/", "1852", "/", "3", "FIELD_resolution", "15", "FIELD_note",
            "Based on 3 nautical miles per league"};

    /**
     * One tenth of a nautical mile, 185.2 m.
     */
    public static final String[] CABLE_LENGTH_INTERNATIONAL = {type[0], "cable length(International)", "FIELD_toBase",
            "*", "185.2", "FIELD_fromBase", "/", "185.2", "FIELD_resolution", "15", "FIELD_note",
            "Using Nautical Miles"};

    /**
     * 608 ft: 0.0254 × 12 × 608 = 185.3184 m.
     */
    public static final String[] CABLE_LENGTH_IMPERIAL = {type[0], "cable length(Imperial)", "FIELD_toBase", "*",
            "0.0254", "*", "12", "*", "608", "FIELD_fromBase", "/", "0.0254", "/", "12", "/", "608", "FIELD_resolution",
            "15", "FIELD_note", "Using International feet"};

    /**
     * 720 ft: 0.0254 × 12 × 720 = 219.456 m.
     */
    public static final String[] CABLE_LENGTH_US = {type[0], "cable length(U.S.)", "FIELD_toBase", "*", "0.0254", "*",
            "12", "*", "720", "FIELD_fromBase", "/", "0.0254", "/", "12", "/", "720", "FIELD_resolution", "15",
            "FIELD_note", "Using International feet"};

    /**
     * 1853.184 m, ten times the Imperial cable length above.
     */
    public static final String[] ADMIRALTY_MILE = {type[0], "Admiralty Mile", "FIELD_toBase", "*", "1853.184",
            "FIELD_fromBase", "/", "1853.184", "FIELD_resolution", "15", "FIELD_note",
            "Also known as the British Nautical Mile"};

    // MISCELLANEOUS:
    public static final String[] POINTS_POSTSCRIPT = {type[0], "points(PostScript)", "FIELD_toBase", "*", "0.0254", "/",
            "72", "FIELD_fromBase", "/", "0.0254", "*", "72", "FIELD_resolution", "15", "FIELD_note",
            "Electronic and Desktop Publishing (DTP) - page description language and programming language"};

    /**
     * 0.013837 inch: 0.0254 × 0.013837 ≈ 0.00035146 m.
     */
    public static final String[] POINTS_ATA = {type[0], "points(ATA)", "FIELD_toBase", "*", "0.0254", "*", "0.013837",
            "FIELD_fromBase", "/", "0.0254", "/", "0.013837", "FIELD_resolution", "15", "FIELD_note",
            "Typography - American Typefounders Association"};

    /**
     * 0.000375 m, a single factor with no inch chain.
     */
    public static final String[] POINTS_METRIC = {type[0], "points(Metric)", "FIELD_toBase", "*", "0.000375",
            "FIELD_fromBase", "/", "0.000375", "FIELD_resolution", "15"};

    /**
     * 2.25 inches = 0.05715 m.
     */
    public static final String[] NAILS_CLOTH = {type[0], "nails(cloth)", "FIELD_toBase", "*", "0.0254", "*", "2.25",
            "FIELD_fromBase", "/", "0.0254", "/", "2.25", "FIELD_resolution", "15"};

    /**
     * 4.5 inches = 0.1143 m.
     */
    public static final String[] FINGERS_CLOTH = {type[0], "fingers(cloth)", "FIELD_toBase", "*", "0.0254", "*", "4.5",
            "FIELD_fromBase", "/", "0.0254", "/", "4.5", "FIELD_resolution", "15"};

    /**
     * 9 inches = 0.2286 m.
     */
    public static final String[] SPANS_CLOTH = {type[0], "spans(cloth)", "FIELD_toBase", "*", "0.0254", "*", "9",
            "FIELD_fromBase", "/", "0.0254", "/", "9", "FIELD_resolution", "15"};

    /**
     * 1855.3248 m, with resolution 8 instead of the usual 15.
     */
    public static final String[] GEOGRAPHICAL_MILE = {type[0], "geographical mile", "FIELD_toBase", "*", "1855.3248",
            "FIELD_fromBase", "/", "1855.3248", "FIELD_resolution", "8", "FIELD_note",
            "1 minute of arc along the Earth's equator - Using the World Geodetic System for length of equator"};

    /**
     * 12 × 100 = 1200 inches = 100 ft = 30.48 m.
     */
    public static final String[] CHAINS_RAMSDENS = {type[0], "chains(Ramsden's)", "FIELD_toBase", "*", "0.0254", "*",
            "12", "*", "100", "FIELD_fromBase", "/", "0.0254", "/", "12", "/", "100", "FIELD_resolution", "15",
            "FIELD_note", "Engineer's Chain - Not the same as Gunter's Chain"};

    /**
     * One hundredth of the Ramsden chain: 12 inches = 0.3048 m.
     */
    public static final String[] LINKS_RAMSDENS = {type[0], "links(Ramsden's)", "FIELD_toBase", "*", "0.0254", "*",
            "12", "FIELD_fromBase", "/", "0.0254", "/", "12", "FIELD_resolution", "15", "FIELD_note",
            "Engineer's Chain - Not the same as Gunter's Chain"};

    /**
     * One caliber is one hundredth of an inch, 0.000254 m.
     */
    public static final String[] CALIBER = {type[0], "caliber", "FIELD_toBase", "*", "0.0254", "*", "0.01",
            "FIELD_fromBase", "/", "0.0254", "/", "0.01", "FIELD_resolution", "15", "FIELD_abbreviation", "cal",
            "FIELD_note",
            "caliber: used to measure the interior diameter of a tube or the exterior diameter of a wire or rod"};

    /**
     * Conversion to meters divides rather than multiplies, so 1 Fr = 1/3000 m ≈ 0.000333 m. Going
     * back, 0.001 m × 3000 = 3 Fr.
     */
    public static final String[] FRENCH = {type[0], "french", "FIELD_toBase", "/", "3000", "FIELD_fromBase", "*",
            "3000", "FIELD_resolution", "15", "FIELD_abbreviation", "Fg", "FIELD_note",
            "French Catheter Scale for denoting size of catheters and other tubular instruments"};

}
