package elretra;

import java.util.ArrayList;

/**
 * Power holds the table of power units in display order. Entries 0 to 2 are the header rows (type,
 * numerators, denominators), and every later entry is one unit array. With the groups below, the
 * table ends with 32 entries, indexes 0 to 31.
 */
class Power
{
	/**
	 * The order of the adds is the display order. Each addGroupMarker and subGroupNext call reads
	 * powers.size() when it runs, so moving an add shifts every marker and sub-group start
	 * recorded after it.
	 */
	public Power()
	{
		// The three header rows must come first and in this order, so that the units start at
		// index 3 with watts.
		powers.add(type);
		powers.add(numerators);
		powers.add(denominators);

		// Watts is the base unit. The other units' toBase steps convert into watts, and this entry
		// has no toBase steps of its own.
		powers.add(WATTS);

		// EMPTY LINE ----
		addGroupMarker();

		// The marker recorded just above is "4", since the header rows and watts fill indexes 0 to
		// 3. The horsepower units take indexes 4 to 6.
		powers.add(HORSEPOWER_IMPERIAL_ELECTRICAL);
		powers.add(HORSEPOWER_IMPERIAL_MECHANICAL);
		powers.add(HORSEPOWER_METRIC);

		// EMPTY LINE ----
		addGroupMarker();

		// toBase multiplies 0.0254 × 12 × 4.4482216152605, about 1.3558 W per ft·lbf/s. The
		// per-minute form then divides by 60 and the per-hour form divides by 60 twice.
		powers.add(FOOT_POUND_FORCE_PER_SECOND);
		powers.add(FOOT_POUND_FORCE_PER_MINUTE);
		powers.add(FOOT_POUND_FORCE_PER_HOUR);

		// EMPTY LINE ----
		addGroupMarker();

		// The BTU rows use 1055.05585262 J per BTU(IT). Per hour that is 1055.05585262 / 3600,
		// about 0.29307 W.
		powers.add(BTU_IT_PER_SECOND);
		powers.add(BTU_IT_PER_MINUTE);
		powers.add(BTU_IT_PER_HOUR);
		powers.add(CALORIE_IT_PER_SECOND);

		// EMPTY LINE ----
		addGroupMarker();

		// This is called before the adds because the sub-group start is the current size, 14. The
		// count 12 covers the four three-unit groups that follow (cubic meter, liter, cubic foot,
		// cubic yard), indexes 14 to 25. Adding or removing one of them means changing 12.
		subGroupNext(12, "atmosphere Volume per Time");

		powers.add(ATMOSPHERE_CUBIC_METERS_PER_SECOND);
		powers.add(ATMOSPHERE_CUBIC_METERS_PER_MINUTE);
		powers.add(ATMOSPHERE_CUBIC_METERS_PER_HOUR);

		// EMPTY LINE ----
		addGroupMarker();

		// 101.325 is 101325 Pa × 0.001 m³, one liter at one atmosphere, giving watts for the
		// per-second form.
		powers.add(LITER_ATMOSPHERE_PER_SECOND);
		powers.add(LITER_ATMOSPHERE_PER_MINUTE);
		powers.add(LITER_ATMOSPHERE_PER_HOUR);

		// EMPTY LINE ----
		addGroupMarker();

		// 0.0254³ × 1728 is one cubic foot, about 0.0283168 m³, so one atm·ft³/s is about 2869.20
		// W. The yard units use 46656 (36³) cubic inches instead of 1728 (12³).
		powers.add(ATMOSPHERE_CUBIC_FOOT_PER_SECOND);
		powers.add(ATMOSPHERE_CUBIC_FOOT_PER_MINUTE);
		powers.add(ATMOSPHERE_CUBIC_FOOT_PER_HOUR);

		// EMPTY LINE ----
		addGroupMarker();

		powers.add(ATMOSPHERE_CUBIC_YARD_PER_SECOND);
		powers.add(ATMOSPHERE_CUBIC_YARD_PER_MINUTE);
		powers.add(ATMOSPHERE_CUBIC_YARD_PER_HOUR);

		// EMPTY LINE ----
		addGroupMarker();

		// This sub-group starts at index 26. The 6 counts the poncelet, lusec and square-foot EDR
		// units plus the three ton units after the next marker, indexes 26 to 31.
		subGroupNext(6, "Miscellaneous");

		// Poncelet toBase gives 100 × 9.80665 = 980.665 W, matching the note on its entry.
		powers.add(PONCELET);
		powers.add(LUSEC);
		powers.add(SQUARE_FOOT_EQUIVALENT_DIRECT_RADIATION);

		// EMPTY LINE ----
		addGroupMarker();

		// The refrigeration tons multiply the BTU(IT) by 2000 / 600 and 2240 / 600. 1055.05585262
		// × 2000 / 600 is about 3516.85 W, which is 12000 BTU(IT)/hr; the Imperial form gives
		// about 3938.87 W.
		powers.add(TON_OF_AIR_CONDITIONING);
		powers.add(TON_OF_REFRIGERATION_IT);
		powers.add(TON_OF_REFRIGERATION_IMPERIAL);
	}

	/**
	 * Records the index the next added unit will get, as a decimal string. Call it after a group's
	 * last add and before the next group's first add; calling it twice in a row records the same
	 * index twice.
	 */
	public void addGroupMarker()
	{
		// remembers the index where the next group starts

		groupMarkers.add(""+powers.size());
		return;
	}

	/**
	 * Returns the live list, not a copy, so changes made by a caller show up in this object.
	 */
	public ArrayList<String> getGroupMarkers()
	{
		return groupMarkers;
	}

	/**
	 * Same as the three-argument form, with null help text.
	 */
	public void subGroupNext(int lineCount, String groupName)
	{
		subGroupNext(lineCount, groupName, null);
		return;

	}

	/**
	 * The start index is powers.size() at the time of the call, so call this just before adding
	 * the sub-group's first unit. lineCount is stored as given, and nothing here checks it against
	 * the units that follow.
	 */
	public void subGroupNext(int lineCount, String groupName, String groupHelp)
	{
		SubGroup sg = new SubGroup(powers.size(), lineCount, groupName, groupHelp);

		subGroups.add(sg);
	}

	public ArrayList<SubGroup> getSubGroups()
	{
		return subGroups;
	}


	/**
	 * The returned list is the live list and includes the three header rows at indexes 0 to 2.
	 */
	public ArrayList<String[]> getPowerUnits()
	{
		return powers;
	}

	/**
	 * The indexes recorded by groupMarkers and subGroups point into this list.
	 */
	private ArrayList<String[]> powers = new ArrayList<>();
	private ArrayList<String> groupMarkers = new ArrayList<>();
	private ArrayList<SubGroup> subGroups = new ArrayList<>();

	/**
	 * type[0] is the first element of every unit array in this class.
	 */
	private static final String[] type = {"Power", "1"};
	/**
	 * Three numerator dimensions over three Time dimensions give Mass·Length²/Time³, the kg·m²/s³
	 * of the watt note below.
	 */
	private static final String[] numerators = {"Mass", "Length", "Length"};
	private static final String[] denominators = {"Time", "Time", "Time"};

	// RES_NOTE SI Unit: watt
	// 1 [kg . m . m . s^-3 ] watt - W
	// NOTE: W = N . m/s = J/s = V . C/s = V . A = m^2kg/s^3

	public static final String[] WATTS = new String[] {
			type[0],
			"",
			"FIELD_includePrefix" , "watts",
			"FIELD_prefixPower", "1",
			"FIELD_resolution", "15",
			"FIELD_abbreviation", "", "W",
			"FIELD_note", "watt: from SI Base Units"
	};

	// RES_NOTE horsepower is obsolete
//horsepower (imperial)	1 hp	= 550 lb . ft/s	= 745.69987158227022
	// RES_NOTE horsepower is obsolete
//horsepower, (metric, also water)	1 hp	= 75 kp · m/s	= 735.49875
	// RES_NOTE Power
	public static final String[] HORSEPOWER_IMPERIAL_ELECTRICAL = new String[] {
			type[0],
			"horsepower(Imperial electrical)",
			"FIELD_toBase", "*", "746",
			"FIELD_fromBase", "/", "746",
			"FIELD_resolution", "15",
			"FIELD_abbreviation", "hp(elec)",
			"FIELD_note", "horsepower(Imperial electrical): use for electrical machinery and motors - especially in U.S."
	};

	// RES_NOTE Power
	public static final String[] HORSEPOWER_IMPERIAL_MECHANICAL = new String[] {

			type[0],
			"horsepower(Imperial mechanical)",
			"FIELD_toBase", "*", "745.69987158227022",
			"FIELD_fromBase", "/", "745.69987158227022",
			"FIELD_resolution", "15",
			"FIELD_abbreviation", "hp(mech)",
			"FIELD_note", "horsepower(Imperial mechanical): 33,000 foot-pounds of work per minute"
	};

	// RES_NOTE Power
	public static final String[] HORSEPOWER_METRIC = new String[] {
			type[0],
			"horsepower(metric)",
			"FIELD_toBase", "*", "735.49875",
			"FIELD_fromBase", "/", "735.49875",
			"FIELD_resolution", "15",
			"FIELD_abbreviation", "hp(metric)",
			"FIELD_note", "horsepower(metric): popular in Europe and Asia Automotive Industry"
	};

	// RES_NOTE /sc
	// foot-pound force	Ibf . ft	1.3558179483314004	J [kg⋅m^2/s^2]
	public static final String[] FOOT_POUND_FORCE_PER_SECOND = new String[] {
			type[0],
			"[foot-pound-force per second]",

			// Length toBase to meters
			"FIELD_toBase", "*", "0.0254",
			"*", "12",

			// Force Imperial toBase to Newton
			"*", "4.4482216152605",

			"FIELD_fromBase", "/", "0.0254",
			"/", "12",

			// Force Imperial toBase to Newton
			"/", "4.4482216152605",

			"FIELD_resolution", "15",
			"FIELD_abbreviation", "ft·lbf/s"
	};

	// RES_NOTE /min
	public static final String[] FOOT_POUND_FORCE_PER_MINUTE = new String[] {
			type[0],
			"[foot-pound-force per minute]",

			// Length toBase to meters
			"FIELD_toBase", "*", "0.0254",
			"*", "12",

			// Force Imperial toBase to Newton
			"*", "4.4482216152605",

			// Time toBase 60 sec/min
			"/", "60",

			"FIELD_fromBase", "/", "0.0254",
			"/", "12",

			// Force Imperial toBase to Newton
			"/", "4.4482216152605",

			// Time toBase 60 sec/min
			"*", "60",

			"FIELD_resolution", "15",
			"FIELD_abbreviation", "ft·lbf/min"
	};

	// RES_NOTE /hr
	public static final String[] FOOT_POUND_FORCE_PER_HOUR = new String[] {
			type[0],
			"[foot-pound-force per hour]",

			// Length toBase to meters
			"FIELD_toBase", "*", "0.0254",
			"*", "12",

			// Force Imperial toBase to Newton
			"*", "4.4482216152605",

			// Time toBase 3600 sec/hr
			"/", "60", "/", "60",

			"FIELD_fromBase", "/", "0.0254",
			"/", "12",

			// Force Imperial toBase to Newton
			"/", "4.4482216152605",

			// Time toBase 3600 sec/hr
			"*", "60", "*", "60",

			"FIELD_resolution", "15",
			"FIELD_abbreviation", "ft·lbf/hr"
	};

	// RES_NOTE International Steam Table
	public static final String[] BTU_IT_PER_SECOND = new String[] {
			type[0],
			"[BTU(IT) per second]",
			"FIELD_toBase", "*", "1055.05585262",
			"FIELD_fromBase", "/", "1055.05585262",
			"FIELD_resolution", "15",
			"FIELD_abbreviation", "BTU(IT)/s"
	};

	// RES_NOTE International Steam Table
	public static final String[] BTU_IT_PER_MINUTE = new String[] {
			type[0],
			"[BTU(IT) per minute]",
			"FIELD_toBase", "*", "1055.05585262",
			"/", "60",

			"FIELD_fromBase", "/", "1055.05585262",
			"*", "60",

			"FIELD_resolution", "15",
			"FIELD_abbreviation", "BTU(IT)/min"
	};

	// RES_NOTE International Steam Table
	public static final String[] BTU_IT_PER_HOUR = new String[] {
			type[0],
			"[BTU(IT) per hour]",
			"FIELD_toBase", "*", "1055.05585262",
			"/", "60", "/", "60",

			"FIELD_fromBase", "/", "1055.05585262",
			"*", "60", "*", "60",

			"FIELD_resolution", "15",
			"FIELD_abbreviation", "BTU(IT)/hr"
	};

	// RES_NOTE International Steam Table
	public static final String[] CALORIE_IT_PER_SECOND = new String[] {
			type[0],
			"[calorie(IT) per second]",
			"FIELD_toBase", "*", "4.1868",
			"FIELD_fromBase", "/", "4.1868",
			"FIELD_resolution", "15",
			"FIELD_abbreviation", "cal(IT)/s"
	};

	// RES_NOTE per sec / Quantity
	// NOTE: 1 atm = 101325 Pa, the cubic meter takes a prefix to the 3rd power
	public static final String[] ATMOSPHERE_CUBIC_METERS_PER_SECOND = new String[] {
			type[0],
			"[atmosphere cubic ",

			"FIELD_includePrefix" , "meter per second]",
			"FIELD_prefixPower", "3",
			"FIELD_toBase", "*", "101325",
			"FIELD_fromBase", "/", "101325",
			"FIELD_resolution", "15",
			"FIELD_abbreviation", "atm·", "m³/s"
	};

	// RES_NOTE per min / Quantity
	// NOTE: 1 atm = 101325 Pa, the cubic meter takes a prefix to the 3rd power
	public static final String[] ATMOSPHERE_CUBIC_METERS_PER_MINUTE = new String[] {
			type[0],
			"[atmosphere cubic ",

			"FIELD_includePrefix" , "meter per minute]",
			"FIELD_prefixPower", "3",
			"FIELD_toBase", "*", "101325",
			"/", "60",
			"FIELD_fromBase", "/", "101325",
			"*", "60",
			"FIELD_resolution", "15",
			"FIELD_abbreviation", "atm·", "m³/min"
	};

	// RES_NOTE per hour / Quantity
	// NOTE: 1 atm = 101325 Pa, the cubic meter takes a prefix to the 3rd power
	public static final String[] ATMOSPHERE_CUBIC_METERS_PER_HOUR = new String[] {
			type[0],
			"[atmosphere cubic ",

			"FIELD_includePrefix" , "meter per hour]",
			"FIELD_prefixPower", "3",
			"FIELD_toBase", "*", "101325",
			"/", "60", "/", "60",
			"FIELD_fromBase", "/", "101325",
			"*", "60", "*", "60",
			"FIELD_resolution", "15",
			"FIELD_abbreviation", "atm·", "m³/hr"
	};

	// Volume __= Liter is a directly available Length Unit__
	public static final String[] LITER_ATMOSPHERE_PER_SECOND = new String[] {
			type[0],
			"[",
			"FIELD_includePrefix" , "liter atmosphere per second]",
			"FIELD_prefixPower", "1",
			"FIELD_toBase", "*", "101.325",
			"FIELD_fromBase", "/", "101.325",
			"FIELD_resolution", "15",
			"FIELD_abbreviation", "", "L·atm/s"
	};


	// Volume __= Liter is a directly available Length Unit__
	public static final String[] LITER_ATMOSPHERE_PER_MINUTE = new String[] {
			type[0],
			"[",
			"FIELD_includePrefix" , "liter atmosphere per minute]",
			"FIELD_prefixPower", "1",
			"FIELD_toBase", "*", "101.325", "/", "60",
			"FIELD_fromBase", "/", "101.325", "*", "60",
			"FIELD_resolution", "15",
			"FIELD_abbreviation", "", "L·atm/min"
	};

	// Volume __= Liter is a directly available Length Unit__
	public static final String[] LITER_ATMOSPHERE_PER_HOUR = new String[] {
			type[0],
			"[",
			"FIELD_includePrefix" , "liter atmosphere per hour]",
			"FIELD_prefixPower", "1",
			"FIELD_toBase", "*", "101.325", "/", "60", "/", "60",
			"FIELD_fromBase", "/", "101.325", "*", "60", "*", "60",
			"FIELD_resolution", "15",
			"FIELD_abbreviation", "", "L·atm/hr"
	};

	// RES_NOTE per sec / Quantity
	public static final String[] ATMOSPHERE_CUBIC_FOOT_PER_SECOND = new String[] {
			type[0],
			"[atmosphere cubic foot per second]",
			"FIELD_prefixPower", "1",
			"FIELD_toBase", "*", "101325",
					"*", "0.0254",
					"*", "0.0254",
					"*", "0.0254",
			"*", "1728",
			"FIELD_fromBase", "/", "101325",
					"/", "0.0254",
					"/", "0.0254",
					"/", "0.0254",
					"/", "1728",
			"FIELD_resolution", "15",
			"FIELD_abbreviation", "atm·ft³/s"
	};

	// RES_NOTE per min / Quantity
	public static final String[] ATMOSPHERE_CUBIC_FOOT_PER_MINUTE = new String[] {
			type[0],
			"[atmosphere cubic foot per minute]",
			"FIELD_prefixPower", "1",
			"FIELD_toBase", "*", "101325",
					"*", "0.0254",
					"*", "0.0254",
					"*", "0.0254",
					"*", "1728",
					"/", "60",
			"FIELD_fromBase", "/", "101325",
					"/", "0.0254",
					"/", "0.0254",
					"/", "0.0254",
					"/", "1728",
					"*", "60",
			"FIELD_resolution", "15",
			"FIELD_abbreviation", "atm·ft³/min"
	};

	// RES_NOTE per hour / Quantity
	public static final String[] ATMOSPHERE_CUBIC_FOOT_PER_HOUR = new String[] {
			type[0],
			"[atmosphere cubic foot per hour]",
			"FIELD_prefixPower", "1",
			"FIELD_toBase", "*", "101325",
					"*", "0.0254",
					"*", "0.0254",
					"*", "0.0254",
					"*", "1728",
					"/", "60", "/", "60",
			"FIELD_fromBase", "/", "101325",
					"/", "0.0254",
					"/", "0.0254",
					"/", "0.0254",
					"/", "1728",
					"*", "60" , "*", "60",
			"FIELD_resolution", "15",
			"FIELD_abbreviation", "atm·ft³/hr"
	};

	// RES_NOTE per sec / Quantity
	public static final String[] ATMOSPHERE_CUBIC_YARD_PER_SECOND = new String[] {
			type[0],
			"[atmosphere cubic yard per second]",
			"FIELD_prefixPower", "1",
			"FIELD_toBase", "*", "101325",
					"*", "0.0254",
					"*", "0.0254",
					"*", "0.0254",
			"*", "46656",

			"FIELD_fromBase", "/", "101325",
					"/", "0.0254",
					"/", "0.0254",
					"/", "0.0254",
					"/", "46656",

			"FIELD_resolution", "15",
			"FIELD_abbreviation", "atm·yd³/s"
	};

	// RES_NOTE per min / Quantity
	public static final String[] ATMOSPHERE_CUBIC_YARD_PER_MINUTE = new String[] {
			type[0],
			"[atmosphere cubic yard per minute]",
			"FIELD_prefixPower", "1",
			"FIELD_toBase", "*", "101325",
					"*", "0.0254",
					"*", "0.0254",
					"*", "0.0254",
					"*", "46656",
					"/", "60",
			"FIELD_fromBase", "/", "101325",
					"/", "0.0254",
					"/", "0.0254",
					"/", "0.0254",
					"/", "46656",
					"*", "60"  ,
			"FIELD_resolution", "15",
			"FIELD_abbreviation", "atm·yd³/min"
	};

	// RES_NOTE per hour / Quantity
	public static final String[] ATMOSPHERE_CUBIC_YARD_PER_HOUR = new String[] {
			type[0],
			"[atmosphere cubic yard per hour]",
			"FIELD_prefixPower", "1",
			"FIELD_toBase", "*", "101325",
					"*", "0.0254",
					"*", "0.0254",
					"*", "0.0254",
					"*", "46656",
					"/", "60", "/", "60",
			"FIELD_fromBase", "/", "101325",
					"/", "0.0254",
					"/", "0.0254",
					"/", "0.0254",
					"/", "46656",
					"*", "60" , "*", "60",
			"FIELD_resolution", "15",
			"FIELD_abbreviation", "atm·yd³/hr"
	};

	// RES_NOTE poncelet is obsolete
	// poncelet (Pon)	1 Pon =	100 kg·m/s	= 980.665 W
	public static final String[] PONCELET = new String[] {
			type[0],
			"poncelet",
			"FIELD_toBase", "*", "100", "*", "9.80665",
			"FIELD_fromBase", "/", "100", "/", "9.80665",
			"FIELD_resolution", "15",
			"FIELD_abbreviation", "p"
	};

	// NOTE: based on
	//lusec (Lus)	1 Lus = 1 mPa L/s	= 1×10^(-6)W }
	// RES_NOTE lusec is obsolete, refigured to J/s
	public static final String[] LUSEC = new String[] {
			type[0],

			"lusec",

			// milli 10^-3
			"FIELD_toBase", "*", "0.001",
			"*", "13595.1", // mercury density
			"*", "9.80665", // standard gravity
			"/", "1000000",

			"FIELD_fromBase", "/", "0.001",
			"/", "13595.1",
			"/", "9.80665",
			"*", "1000000",

			"FIELD_resolution", "15"
	};

	//square foot equivalent direct radiation (sq ft EDR)	1 sq ft EDR	= 240 BTU(IT)/hr	= 70.333723508
	public static final String[] SQUARE_FOOT_EQUIVALENT_DIRECT_RADIATION = new String[] {
			type[0],
			"square foot equivalent direct radiation",
			"FIELD_toBase", "*", "1055.05585262", "/", "60", "/", "60", "*", "240",
			"FIELD_fromBase", "/", "1055.05585262", "*", "60", "*", "60", "/", "240",
			"FIELD_resolution", "15",
			"FIELD_abbreviation", "sq ft EDR"
	};

	//ton of air conditioning	1 TR (air conditioning)	= 12 000 BTU(IT)/hr }
	// NOTE: JUST AN APPROXIMATION
	public static final String[] TON_OF_AIR_CONDITIONING = new String[] {
			type[0],
			"ton of air conditioning",

			//
			// NOTE: factors 0.06479891, 437.5, 32, 1005 (specific heat capacity of air, J/(kg*K)),
			// NOTE: divided by 1.8 and by 600
			//
			"FIELD_toBase", "*", "0.06479891", "*", "437.5", "*", "32", "*", "1005", "/", "1.8", "/", "600",
			"FIELD_fromBase", "/", "0.06479891", "/", "437.5", "/", "32", "/", "1005", "*", "1.8", "*", "600",
			"FIELD_resolution", "15"
	};


	//ton of refrigeration(IT)	1 USRT	= 12 000 BTU(IT)/hr
	public static final String[] TON_OF_REFRIGERATION_IT = new String[] {
			type[0],
			"ton of refrigeration(IT)",
			"FIELD_toBase", "*", "1055.05585262", "*", "2000", "/", "600",
			"FIELD_fromBase", "/", "1055.05585262", "/", "2000", "*", "600",
			"FIELD_resolution", "15"
	};

	//ton of refrigeration(Imperial)	1 ton(refrigeration)(Imperial)	= 2240 lb
	public static final String[] TON_OF_REFRIGERATION_IMPERIAL = new String[] {
			type[0],
			"ton of refrigeration(Imperial)",
			"FIELD_toBase", "*", "1055.05585262", "*", "2240", "/", "600",
			"FIELD_fromBase", "/", "1055.05585262", "/", "2240", "*", "600",
			"FIELD_resolution", "15"
	};

	}
