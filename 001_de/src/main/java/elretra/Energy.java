/*
 * Builds, for each instance, an ordered catalogue of energy units. Each unit is a String array
 * holding the category name, a display name, and keyword-tagged values such as conversion steps,
 * abbreviation, resolution and note. The constructor appends to one list in a fixed order: a
 * category header, the two dimension lists, then the unit definitions. Between additions it
 * records group boundaries and named sub-groups, each taken from the list's current size, so each
 * one points at the index the next added entry will take. Callers read the three resulting lists
 * through the getters.
 */
package elretra;

import java.util.ArrayList;

/**
 * The unit definitions are static and shared by all instances; each instance owns its own three
 * lists, which its constructor fills.
 */
class Energy {

    /**
     * The order of calls matters here. Each addGroupMarker and subGroupNext call reads
     * energies.size(), so it must come right before the entries it labels. The header and the two
     * dimension arrays take indices 0 to 2, so JOULES lands at index 3 and the first marker
     * records "6".
     */
    public Energy() {
	energies.add(type);
	energies.add(numerators);
	energies.add(denominators);
	energies.add(JOULES);
	energies.add(ERGS);
	energies.add(ELECTRONVOLT);
	addGroupMarker();
	// This sub-group starts at index 6. The 8 passed matches the BTU definitions that follow at
	// indices 6 to 13 (IT, ISO, 39, 59, 60, 63, thermochemical, mean). The therm and quad entries
	// start after them, at 14.
	subGroupNext(8, "BTU", HELP_BTU);
	energies.add(BTU_INTERNATIONAL_TABLE);
	energies.add(BTU_ISO);
	addGroupMarker();
	energies.add(BTU_39);
	energies.add(BTU_59);
	energies.add(BTU_60);
	energies.add(BTU_63);
	addGroupMarker();
	energies.add(BTU_THERMOCHEMICAL);
	energies.add(BTU_MEAN);
	energies.add(THERM_US);
	energies.add(THERM_EU);
	energies.add(QUAD_US);
	energies.add(QUAD_EU);
	addGroupMarker();
	// This sub-group starts at index 18. The 7 matches calorie(IT), kilocalorie and the five
	// entries from thermochemical to mean (indices 18 to 24), which leaves thermie at index 25
	// outside that count.
	subGroupNext(7, "Calorie", HELP_CALORIE);
	energies.add(CALORIE_INTERNATIONAL_TABLE);
	energies.add(KILOCALORIE);
	addGroupMarker();
	energies.add(CALORIE_THERMOCHEMICAL);
	energies.add(CALORIE_15);
	energies.add(CALORIE_20);
	energies.add(CALORIE_4);
	energies.add(CALORIE_MEAN);
	energies.add(THERMIE);
	addGroupMarker();
	// This sub-group starts at index 26 and has no help text. The 6 covers the cubic meter, liter,
	// cubic foot, cubic yard and both gallon entries, at indices 26 to 31.
	subGroupNext(6, "atmosphere Volume");
	energies.add(ATMOSPHERE_CUBIC_METERS);
	energies.add(LITER_ATMOSPHERE);
	addGroupMarker();
	energies.add(ATMOSPHERE_CUBIC_FOOT);
	energies.add(ATMOSPHERE_CUBIC_YARD);
	addGroupMarker();
	energies.add(GALLONS_US_LIQUID_ATMOSPHERE);
	energies.add(GALLONS_IMPERIAL_ATMOSPHERE);
	addGroupMarker();
	// The force-distance and power-time entries, at indices 32 to 37, sit in marker groups but in
	// no named sub-group.
	energies.add(INCH_POUNDS_FORCE);
	energies.add(FOOT_POUNDS_FORCE);
	addGroupMarker();
	energies.add(KILOWATT_HOUR);
	energies.add(HORSEPOWER_IMPERIAL_ELECTRICAL_HOUR);
	energies.add(HORSEPOWER_IMPERIAL_MECHANICAL_HOUR);
	energies.add(HORSEPOWER_METRIC_HOUR);
	addGroupMarker();
	// This sub-group starts at index 38. The 8 covers the three atomic-scale entries, the four
	// fuel and explosive equivalents, and CELCIUS_HEAT_UNIT (indices 38 to 45), which is the last
	// entry added.
	subGroupNext(8, "Miscellaneous");
	energies.add(RYDBERG);
	energies.add(HARTREE);
	energies.add(ATOMIC_UNIT_OF_ENERGY);
	addGroupMarker();
	energies.add(TON_OF_TNT);
	energies.add(TON_OF_COAL_EQUIVALENT);
	energies.add(TON_OF_OIL_EQUIVALENT);
	energies.add(BARREL_OF_OIL_EQUIVALENT);
	addGroupMarker();
	energies.add(CELCIUS_HEAT_UNIT);
    }

    /**
     * Stores the current list size as a decimal string, and that size equals the index the next
     * added entry will take. Two calls with no entry added between them record the same value
     * twice. Because the method is public, calls made after construction append further markers.
     */
    public void addGroupMarker() {
	groupMarkers.add("" + energies.size());
    }

    /**
     * Returns the list itself, not a copy, so a caller's changes alter this instance's markers.
     */
    public ArrayList<String> getGroupMarkers() {
	return groupMarkers;
    }

    /**
     * Same as the three-argument form, but with a null help text. The start index is captured at
     * call time, so the sub-group's unit arrays must be added after this call.
     */
    public void subGroupNext(int n, String name) {
	SubGroup s = new SubGroup(energies.size(), n, name, null);
	subGroups.add(s);
    }

    /**
     * Records a sub-group that starts at the index the next entry will take, and passes n and the
     * help text to SubGroup.
     */
    public void subGroupNext(int n, String name, String help) {
	SubGroup s = new SubGroup(energies.size(), n, name, help);
	subGroups.add(s);
    }

    /**
     * Returns this instance's list itself, not a copy.
     */
    public ArrayList<SubGroup> getSubGroups() {
	return subGroups;
    }

    /**
     * The list also holds the header and dimension arrays at indices 0 to 2, so code that walks
     * the units has to deal with those first three entries.
     */
    public ArrayList<String[]> getEnergyUnits() {
	return energies;
    }
    /**
     * Instance field initializers run before the constructor body, so these lists already exist
     * when the constructor starts adding to them.
     */
    private ArrayList<String[]> energies = new ArrayList<>();
    private ArrayList<String> groupMarkers = new ArrayList<>();
    private ArrayList<SubGroup> subGroups = new ArrayList<>();
    /**
     * This must be declared before the unit arrays, because each of them reads type[0] in its
     * initializer. Referring to a static field by simple name before its declaration, inside an
     * initializer, is a compile error.
     */
    private static final String[] type = {"Energy - Work - Heat", "1"};
    /**
     * Together with the denominators, these give mass times length squared over time squared,
     * which are the dimensions of energy.
     */
    private static final String[] numerators = {"Mass", "Length", "Length"};
    private static final String[] denominators = {"Time", "Time"};
    /**
     * Joules(SI UNIT)
     */
    public static final String[] JOULES = {type[0], "",
        "FIELD_includePrefix", "joules",
        "FIELD_prefixPower", "1",
        "FIELD_resolution", "15",
        "FIELD_abbreviation", "", "J", "FIELD_note",
        "joule: from SI Base Units"
    };
    /**
     * Ergs(cgs unit)
     */
    public static final String[] ERGS = {type[0], "",
        "FIELD_includePrefix", "ergs",
        "FIELD_prefixPower", "1",
        "FIELD_resolution", "15",
        "FIELD_toBase",
        "*", "0.0000001",
        "FIELD_fromBase",
        "/", "0.0000001",
        "FIELD_note",
        "erg: a cgs unit"
    };
    /**
     * Electronvolts
     */
    public static final String[] ELECTRONVOLT = {type[0], "",
        "FIELD_includePrefix", "electronvolt",
        "FIELD_prefixPower", "1",
        "FIELD_resolution", "8",
        "FIELD_toBase",
        "*", "1.6021765",
        "/", "10000000000",
        "/", "1000000000",
        "FIELD_fromBase",
        "/", "1.6021765",
        "*", "10000000000",
        "*", "1000000000",
        "FIELD_abbreviation",
        "", "eV"
    };
    /**
     * British Thermal Units
     */
    public static final String HELP_BTU = "Help: BTU\n\n"
            + "A BTU is a unit of energy.  The SI base unit of energy is the joule.  1 BTU is defined as the energy needed to raise the temperature of 1 pound of\n"
            + "water by 1 degree fahrenheit.  The actual value of a BTU varies depending on the temperature of water used when measuring a BTU.  There are\n"
            + "two pitfalls to watch for when using BTU's.  First, MBTU has been defined as 1000 BTU's.  This should not be confused with the M prefix Mega.\n"
            + "Second, BTU is sometimes used to refer to Power instead of the correct term BTU's per hour.  Most but not all BTU definitions refer to a specific\n"
            + "calorie.  The following is a list of the most common BTU's:\n"
            + "\n"
            + "BTU(International Table) - From the International Steam Table Calorie (1956) - defined as 1055.05585262 joules (used in EU)\n"
            + "BTU(ISO) - Same as BTU(International Table) except that it rounded to a realistic accuracy of 1055.056 joules\n"
            + "BTU(59 °F) - based on 15 °C calorie (used in US)\n"
            + "BTU(60 °F) - (used in Canada)\n"
            + "BTU(39 °F) - based on 4 °C calorie - water's maximum density\n"
            + "BTU(mean) - based on the mean calorie\n"
            + "BTU(thermochemical) - based on the thermochemical calorie\n"
            + "\n"
            + "All of these BTU's vary by less than 1 percent.\n";
    /**
     * British Thermal Unit(IT)
     */
    public static final String[] BTU_INTERNATIONAL_TABLE = {type[0],
        "British Thermal Units(International Table)",
        "FIELD_resolution", "15",
        "FIELD_toBase", "*", "1055.05585262",
        "FIELD_fromBase", "/", "1055.05585262",
        "FIELD_abbreviation", "BTU(IT)",
        "FIELD_note", "British Thermal Units(International Table): "
        + "Based on International Steam Table calorie - 1956 "
        + "- This is the most widespread BTU except in US"
    };
    /**
     * Each definition holds the category at index 0, the display name at index 1, then keyword
     * strings each followed by their values. FIELD_toBase is a run of operator and number pairs,
     * and FIELD_fromBase holds the same numbers with the inverse operators. For example,
     * ELECTRONVOLT multiplies by 1.6021765 and then divides by 1E10 and by 1E9, giving
     * 1.6021765E-19 joules. This entry differs from BTU(IT) only in its rounded factor, 1055.056
     * against 1055.05585262.
     */
    public static final String[] BTU_ISO = {type[0],
        "British Thermal Units(ISO)",
        "FIELD_resolution", "15",
        "FIELD_toBase", "*", "1055.056",
        "FIELD_fromBase", "/", "1055.056",
        "FIELD_abbreviation", "BTU(ISO)",
        "FIELD_note", "British Thermal Units(ISO): "
        + "Based on International Steam Table calorie - 1956 - rounded to a realistic accuracy"
    };
    /**
     * At 1054.35026444 this is the lowest BTU factor in the group; the highest is 1059.67, for the
     * 39°F variant.
     */
    public static final String[] BTU_THERMOCHEMICAL = {type[0],
        "British Thermal Units(thermochemical)",
        "FIELD_resolution", "15",
        "FIELD_toBase", "*", "1054.35026444",
        "FIELD_fromBase", "/", "1054.35026444",
        "FIELD_abbreviation", "BTU(th)",
        "FIELD_note", "British Thermal Units(thermochemical): "
        + "Based on thermochemical calorie"
    };
    /**
     * Uses the same 1054.804 factor that THERM_US and QUAD_US build on.
     */
    public static final String[] BTU_59 = {type[0],
        "British Thermal Units(59°F)",
        "FIELD_resolution", "15",
        "FIELD_toBase", "*", "1054.804",
        "FIELD_fromBase", "/", "1054.804",
        "FIELD_abbreviation", "BTU(59°F)",
        "FIELD_note", "British Thermal Units(59°F): "
        + "Based on 15°C calorie - primarily US"
    };
    /**
     * This variant and the 39°F and mean ones carry resolution "6", and the 63°F one carries "5".
     * The IT, ISO, 59°F and thermochemical entries carry "15".
     */
    public static final String[] BTU_60 = {type[0],
        "British Thermal Units(60°F)",
        "FIELD_resolution", "6",
        "FIELD_toBase", "*", "1054.68",
        "FIELD_fromBase", "/", "1054.68",
        "FIELD_abbreviation", "BTU(60°F)",
        "FIELD_note", "British Thermal Units(60°F): "
        + "used in Canada"
    };
    public static final String[] BTU_39 = {type[0],
        "British Thermal Units(39°F)",
        "FIELD_resolution", "6",
        "FIELD_toBase", "*", "1059.67",
        "FIELD_fromBase", "/", "1059.67",
        "FIELD_abbreviation", "BTU(39°F)",
        "FIELD_note", "British Thermal Units(39°F): "
        + "Based on 4°C calorie - water's maximum density"
    };
    public static final String[] BTU_MEAN = {type[0],
        "British Thermal Units(mean)",
        "FIELD_resolution", "6",
        "FIELD_toBase", "*", "1055.87",
        "FIELD_fromBase", "/", "1055.87",
        "FIELD_abbreviation", "BTU(mean)",
        "FIELD_note", "British Thermal Units(mean): "
        + "Based on mean calorie"
    };
    /**
     * This is the only BTU entry without a FIELD_note, so the array ends with its abbreviation.
     */
    public static final String[] BTU_63 = {type[0],
        "British Thermal Units(63°F)",
        "FIELD_resolution", "5",
        "FIELD_toBase", "*", "1054.6",
        "FIELD_fromBase", "/", "1054.6",
        "FIELD_abbreviation", "BTU(63°F)"
    };
    /**
     * Therm and quad, US and EU
     */
    public static final String[] THERM_US = {type[0], "therm(US)",
        "FIELD_resolution", "15",
        "FIELD_toBase", "*", "1054.804", "*", "100000",
        "FIELD_fromBase", "/", "1054.804", "/", "100000",
        "FIELD_note", "therm(US): United States uses BTU(59°F)"
    };
    /**
     * Uses the same two-step form as therm(US), but on the BTU(IT) factor. That gives
     * 1055.05585262 × 100000 = 105,505,585.262 joules, against 1054.804 × 100000 = 105,480,400 for
     * the US therm.
     */
    public static final String[] THERM_EU = {type[0], "therm(EU)",
        "FIELD_resolution", "15",
        "FIELD_toBase", "*", "1055.05585262", "*", "100000",
        "FIELD_fromBase", "/", "1055.05585262", "/", "100000",
        "FIELD_note", "therm(EU): European Union uses BTU(IT)"
    };
    /**
     * Multiplies the BTU(59°F) factor by 1E15, which gives 1.054804E18 joules. The exponent form
     * is stored in the string just as written.
     */
    public static final String[] QUAD_US = {type[0], "quad(US)",
        "FIELD_resolution", "15",
        "FIELD_toBase", "*", "1054.804", "*", "1E15",
        "FIELD_fromBase", "/", "1054.804", "/", "1E15",
        "FIELD_note", "quad(US): United States uses BTU(59°F)"
    };
    /**
     * 1055.05585262 × 1E15 gives 1.05505585262E18 joules.
     */
    public static final String[] QUAD_EU = {type[0], "quad(EU)",
        "FIELD_resolution", "15",
        "FIELD_toBase", "*", "1055.05585262", "*", "1E15",
        "FIELD_fromBase", "/", "1055.05585262", "/", "1E15",
        "FIELD_note", "quad(EU): European Union uses BTU(IT)"
    };
    /**
     * Calories
     */
    public static final String HELP_CALORIE = "Help: Calorie\n\n"
            + "A calorie is a unit of energy.  The SI base unit of energy is the joule.  Currently the most common usage of calorie is the kilocalorie sometimes\n"
            + "called the large calorie often written with a capital C as Calorie to distinguish it from the small calorie.  The kilocalorie is used for amount of\n"
            + "food energy and is typically what people are referring to when talking about calories.  The small calorie (simply called calorie) describes the\n"
            + "energy required to raise the temperature of 1 gram of water by 1 degree celcius.  The large calorie or kilocalorie is equal to 1000 small\n"
            + "calories.  The actual value of a calorie varies depending on how it is measured.  The following is a list of the most common calories:\n"
            + "\n"
            + "calorie(International Table) (1956) - International Steam Table calorie redefined as 4.1868 joules in 1956\n"
            + "calorie(International Table) (1929) - International Steam Table calorie defined as 180/43 joules in 1929\n"
            + "calorie(thermochemical) - defined as 4.184 joules\n"
            + "calorie(15 °C) - energy to warm 1 gram air-free water from 14.5 °C to 15.5 °C at a pressure of 1 atmosphere\n"
            + "calorie(20 °C) - energy to warm 1 gram air-free water from 19.5 °C to 20.5 °C at a pressure of 1 atmosphere\n"
            + "calorie(4 °C) - energy to warm 1 gram air-free water from 3.5 °C to 4.5 °C at a pressure of 1 atmosphere\n"
            + "calorie(mean) - 0.01 times the energy to warm 1 gram air-free water from 0 °C to 100 °C at a pressure of 1 atmosphere\n"
            + "\n"
            + "All of these calories vary by less than 1 percent; however, since most BTU's are defined in terms of calories it may be necessary to do\n"
            + "some research into what calorie is being used when talking about BTU's (see Help: BTU)";
    /**
     * Calorie(IT)
     */
    public static final String[] CALORIE_INTERNATIONAL_TABLE = {type[0],
        "calories(International Table)",
        "FIELD_resolution", "15",
        "FIELD_toBase", "*", "4.1868",
        "FIELD_fromBase", "/", "4.1868",
        "FIELD_abbreviation", "cal(IT)",
        "FIELD_note", "calories(International Table): "
        + "International Steam Table calorie - 1956 - "
        + "sometimes called small calorie or gram calorie"
    };
    /**
     * The factor 4186.8 is 1000 times calorie(IT)'s 4.1868, written as a single step rather than
     * two.
     */
    public static final String[] KILOCALORIE = {type[0],
        "kilocalories", "FIELD_resolution", "15",
        "FIELD_toBase", "*", "4186.8",
        "FIELD_fromBase", "/", "4186.8",
        "FIELD_abbreviation", "kcal",
        "FIELD_note", "kilocalorie: "
        + "also know a large calorie or kilogram calorie - "
        + "this is the one used in nutrition"
    };
    /**
     * Various Calories
     */
    public static final String[] CALORIE_THERMOCHEMICAL = {type[0],
        "calories(thermochemical)",
        "FIELD_resolution", "15",
        "FIELD_toBase", "*", "4.184",
        "FIELD_fromBase", "/", "4.184",
        "FIELD_abbreviation", "cal(th)",
        "FIELD_note", "calories(thermochemical): See Help: Calorie - this unit is depreciated"
    };
    /**
     * Like the other variant calories, this uses one multiply step and the matching divide. Across
     * these variants the factors run from 4.1819 (20°C) to 4.2045 (4°C).
     */
    public static final String[] CALORIE_15 = {type[0],
        "calories(15°C)",
        "FIELD_resolution", "15",
        "FIELD_toBase", "*", "4.1855",
        "FIELD_fromBase", "/", "4.1855",
        "FIELD_abbreviation", "cal(15°C)",
        "FIELD_note", "calories(15°C): See Help: Calorie - this unit is depreciated"
        + " and varies from 4.1852 J to 4.1858 J"
    };
    /**
     * Its factor, 4.1819, is the lowest of the calorie variants.
     */
    public static final String[] CALORIE_20 = {type[0],
        "calories(20°C)",
        "FIELD_resolution", "6",
        "FIELD_toBase", "*", "4.1819",
        "FIELD_fromBase", "/", "4.1819",
        "FIELD_abbreviation", "cal(20°C)",
        "FIELD_note", "calories(20°C): See Help: Calorie - this unit is depreciated"
    };
    /**
     * Its factor, 4.2045, is the highest of the calorie variants.
     */
    public static final String[] CALORIE_4 = {type[0],
        "calories(4°C)",
        "FIELD_resolution", "6",
        "FIELD_toBase", "*", "4.2045",
        "FIELD_fromBase", "/", "4.2045",
        "FIELD_abbreviation", "cal(4°C)",
        "FIELD_note", "calories(4°C): See Help: Calorie - this unit is depreciated"
    };
    /**
     * The mean calorie factor, 4.19002, lies between the 15°C and 4°C values.
     */
    public static final String[] CALORIE_MEAN = {type[0],
        "calories(mean)",
        "FIELD_resolution", "6",
        "FIELD_toBase", "*", "4.19002",
        "FIELD_fromBase", "/", "4.19002",
        "FIELD_abbreviation", "cal(mean)",
        "FIELD_note", "calories(mean): See Help: Calorie - this unit is depreciated"
    };
    /**
     * Thermie
     */
    public static final String[] THERMIE = {type[0],
        "thermie",
        "FIELD_resolution", "15",
        "FIELD_toBase", "*", "4.1868", "*", "1E6",
        "FIELD_fromBase", "/", "4.1868", "/", "1E6",
        "FIELD_abbreviation", "th",
        "FIELD_note", "thermie: 1 million calories(International Table)"
    };
    /**
     * Others
     */
    public static final String[] ATMOSPHERE_CUBIC_METERS = {type[0],
        "atmosphere cubic ",
        "FIELD_includePrefix", "meters",
        "FIELD_prefixPower", "3",
        "FIELD_toBase", "*", "101325",
        "FIELD_fromBase", "/", "101325",
        "FIELD_resolution", "15",
        "FIELD_abbreviation", "atm·", "m³"
    };
    /**
     * Entries with FIELD_includePrefix give two abbreviation values, the fixed text and then the
     * prefixable part, matching how the name is split. Here the leading name and the first
     * abbreviation value are both empty, and the whole name sits in FIELD_includePrefix. The
     * factor 101.325 equals 101325 × 0.001.
     */
    public static final String[] LITER_ATMOSPHERE = {type[0],
        "",
        "FIELD_includePrefix", "liter atmosphere",
        "FIELD_prefixPower", "1",
        "FIELD_toBase", "*", "101.325",
        "FIELD_fromBase", "/", "101.325",
        "FIELD_resolution", "15",
        "FIELD_abbreviation", "", "L·atm"
    };
    /**
     * 0.0254 cubed × 1728 = 0.028316846592 cubic meters, and multiplying by 101325 gives about
     * 2869.204 joules per unit.
     */
    public static final String[] ATMOSPHERE_CUBIC_FOOT = {type[0],
        "atmosphere cubic foot",
        "FIELD_prefixPower", "1",
        "FIELD_toBase", "*", "101325", "*", "0.0254", "*", "0.0254", "*", "0.0254", "*", "1728",
        "FIELD_fromBase", "/", "101325", "/", "0.0254", "/", "0.0254", "/", "0.0254", "/", "1728",
        "FIELD_resolution", "15",
        "FIELD_abbreviation", "atm·ft³"
    };
    /**
     * 46656 is 36 cubed, the cubic inches in a cubic yard. 0.764554857984 cubic meters × 101325
     * gives about 77468.52 joules.
     */
    public static final String[] ATMOSPHERE_CUBIC_YARD = {type[0],
        "atmosphere cubic yard",
        "FIELD_prefixPower", "1",
        "FIELD_toBase", "*", "101325", "*", "0.0254", "*", "0.0254", "*", "0.0254", "*", "46656",
        "FIELD_fromBase", "/", "101325", "/", "0.0254", "/", "0.0254", "/", "0.0254", "/", "46656",
        "FIELD_resolution", "15",
        "FIELD_abbreviation", "atm·yd³"
    };
    /**
     * 231 cubic inches is 0.003785411784 cubic meters, which gives about 383.557 joules. This
     * entry has no FIELD_abbreviation.
     */
    public static final String[] GALLONS_US_LIQUID_ATMOSPHERE = {type[0],
        "gallon(US Liquid) atmosphere",
        "FIELD_toBase", "*", "101325", "*", "0.0254", "*", "0.0254", "*", "0.0254", "*", "231",
        "FIELD_fromBase", "/", "101325", "/", "0.0254", "/", "0.0254", "/", "0.0254", "/", "231",
        "FIELD_resolution", "15"
    };
    /**
     * The volume comes from liters rather than inches: 0.001 × 4.54609 = 0.00454609 cubic meters.
     * Times 101325 that gives about 460.633 joules.
     */
    public static final String[] GALLONS_IMPERIAL_ATMOSPHERE = {type[0],
        "gallon(Imperial) atmosphere",
        "FIELD_toBase", "*", "101325", "*", "0.001", "*", "4.54609",
        "FIELD_fromBase", "/", "101325", "/", "0.001", "/", "4.54609",
        "FIELD_resolution", "15"
    };
    /**
     * Mechanical Force x Distance
     */
    public static final String[] INCH_POUNDS_FORCE = {type[0],
        "inch pounds-force",
        "FIELD_toBase", "*", "4.4482216152605", "*", "0.0254",
        "FIELD_fromBase", "/", "4.4482216152605", "/", "0.0254",
        "FIELD_resolution", "15",
        "FIELD_abbreviation", "in·lbf"
    };
    /**
     * 4.4482216152605 × 0.0254 × 12 gives about 1.355818 joules. Without the factor of 12, as in
     * INCH_POUNDS_FORCE, it is about 0.112985.
     */
    public static final String[] FOOT_POUNDS_FORCE = {type[0],
        "foot pounds-force",
        "FIELD_toBase", "*", "4.4482216152605", "*", "0.0254", "*", "12",
        "FIELD_fromBase", "/", "4.4482216152605", "/", "0.0254", "/", "12",
        "FIELD_resolution", "15",
        "FIELD_abbreviation", "ft·lbf"
    };
    /**
     * Power x Time
     */
    public static final String[] KILOWATT_HOUR = {type[0],
        "kilowatt-hour",
        "FIELD_toBase", "*", "1000", "*", "3600",
        "FIELD_fromBase", "/", "1000", "/", "3600",
        "FIELD_resolution", "15",
        "FIELD_abbreviation", "kW·hr"
    };
    /**
     * 746 × 3600 = 2,685,600 joules, against 1000 × 3600 = 3,600,000 for a kilowatt-hour.
     */
    public static final String[] HORSEPOWER_IMPERIAL_ELECTRICAL_HOUR = {type[0],
        "horsepower(Imperial electrical)-hour",
        "FIELD_toBase", "*", "746", "*", "3600",
        "FIELD_fromBase", "/", "746", "/", "3600",
        "FIELD_resolution", "15",
        "FIELD_abbreviation", "hp(elec)·hr",
        "FIELD_note", "horsepower(Imperial electrical): use for electrical machinery and motors - especially in U.S."
    };
    /**
     * 745.69987158227022 × 3600 gives about 2,684,519.54 joules, slightly less than the electrical
     * variant.
     */
    public static final String[] HORSEPOWER_IMPERIAL_MECHANICAL_HOUR = {type[0],
        "horsepower(Imperial mechanical)-hour",
        "FIELD_toBase", "*", "745.69987158227022", "*", "3600",
        "FIELD_fromBase", "/", "745.69987158227022", "/", "3600",
        "FIELD_resolution", "15",
        "FIELD_abbreviation", "hp(mech)·hr",
        "FIELD_note", "horsepower(Imperial mechanical): 33,000 foot-pounds of work per minute"
    };
    /**
     * 735.49875 × 3600 = 2,647,795.5 joules.
     */
    public static final String[] HORSEPOWER_METRIC_HOUR = {type[0],
        "horsepower(metric)-hour",
        "FIELD_toBase", "*", "735.49875", "*", "3600",
        "FIELD_fromBase", "/", "735.49875", "/", "3600",
        "FIELD_resolution", "15",
        "FIELD_abbreviation", "hp(metric)·hr",
        "FIELD_note", "horsepower(metric): popular in Europe and Asia Automotive Industry"
    };
    /**
     * Miscellaneous
     */
    public static final String[] RYDBERG = {type[0],
        "rydberg",
        "FIELD_toBase", "*", "2.179872", "*", "1E-18",
        "FIELD_fromBase", "/", "2.179872", "/", "1E-18",
        "FIELD_resolution", "7",
        "FIELD_abbreviation", "Ry"
    };
    /**
     * The factor 4.359744E-18 is exactly twice the rydberg's 2.179872E-18.
     */
    public static final String[] HARTREE = {type[0],
        "hartree",
        "FIELD_toBase", "*", "4.359744", "*", "1E-18",
        "FIELD_fromBase", "/", "4.359744", "/", "1E-18",
        "FIELD_resolution", "7"
    };
    /**
     * Its conversion steps are identical to HARTREE's; only the name and the note differ.
     */
    public static final String[] ATOMIC_UNIT_OF_ENERGY = {type[0],
        "atomic unit of energy",
        "FIELD_toBase", "*", "4.359744", "*", "1E-18",
        "FIELD_fromBase", "/", "4.359744", "/", "1E-18",
        "FIELD_resolution", "7",
        "FIELD_note", "Same as hartree"
    };
    /**
     * Reuses the 4.184 thermochemical calorie factor scaled by 1E9, giving 4.184E9 joules.
     */
    public static final String[] TON_OF_TNT = {type[0],
        "ton of TNT", "FIELD_toBase", "*", "4.184", "*", "1E9",
        "FIELD_fromBase", "/", "4.184", "/", "1E9",
        "FIELD_resolution", "15"
    };
    /**
     * 29.3076 × 1E9 = 2.93076E10 joules.
     */
    public static final String[] TON_OF_COAL_EQUIVALENT = {type[0],
        "ton of coal equivalent", "FIELD_toBase", "*", "29.3076", "*", "1E9",
        "FIELD_fromBase", "/", "29.3076", "/", "1E9",
        "FIELD_resolution", "15"
    };
    /**
     * 41.868 × 1E9 = 4.1868E10 joules, which is calorie(IT)'s 4.1868 scaled by 1E10.
     */
    public static final String[] TON_OF_OIL_EQUIVALENT = {type[0],
        "ton of oil equivalent", "FIELD_toBase", "*", "41.868", "*", "1E9",
        "FIELD_fromBase", "/", "41.868", "/", "1E9",
        "FIELD_resolution", "15"
    };
    /**
     * Divides a ton of oil equivalent by 6.841, so 4.1868E10 / 6.841 gives about 6.1202E9 joules
     * per barrel. FromBase undoes this with a final multiply by 6.841. Its resolution, "4", is the
     * lowest of all the entries.
     */
    public static final String[] BARREL_OF_OIL_EQUIVALENT = {type[0],
        "barrel of oil equivalent",
        "FIELD_toBase", "*", "41.868"/*TOE*/, "*", "1E9", "/", "6.841",
        "FIELD_fromBase", "/", "41.868", "/", "1E9", "*", "6.841",
        "FIELD_resolution", "4"
    };
    /**
     * Celcius Heat Unit
     */
    public static final String[] CELCIUS_HEAT_UNIT = {type[0],
        "Celcius heat unit(IT)",
        "FIELD_toBase", "*", "1899.100534716",
        "FIELD_fromBase", "/", "1899.100534716",
        "FIELD_resolution", "15"
    };
}
