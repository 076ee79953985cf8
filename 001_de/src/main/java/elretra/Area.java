/*
 * Builds the ordered table of area units: three header arrays describing the quantity, then one
 * flat String[] per unit. Each unit array begins with the type name and display name, followed by
 * tagged fields (FIELD_toBase, FIELD_fromBase, FIELD_abbreviation and so on), each followed by its
 * values. Conversion fields are operator and operand pairs read left to right; per the class
 * comment the base is the square meter. Group markers and sub-groups are recorded as list
 * positions while the constructor adds entries, so they depend on the exact order of the adds.
 */
package elretra;

import java.util.ArrayList;

/**
 * These areas are all in square meters
 */
class Area {
	/**
	 * The three header arrays take indices 0 to 2, so units start at index 3. The markers come out
	 * as "6", "14", "21" and "23". The "U.S. Survey" sub-group starts at 14 and covers the 7
	 * entries 14 to 20. The "Miscellaneous" sub-group starts at 21 with count 6, covering indices
	 * 21 to 26. That range runs past the marker at 23, so a sub-group count is independent of the
	 * markers.
	 */
	public Area() {
		areas.add(type);
		
		areas.add(numerators);
		areas.add(denominators);
		
		areas.add(SQUARE_METERS);
		areas.add(ARES);
		areas.add(BARNS);
		addGroupMarker();
		
		areas.add(ACRES);
		areas.add(SQUARE_MILES);
		areas.add(SQUARE_YARDS);
		areas.add(SQUARE_FEET);
		areas.add(SQUARE_INCHES);
		areas.add(CIRCULAR_INCHES);
		areas.add(SQUARE_MILS);
		areas.add(CIRCULAR_MILS);
		addGroupMarker();
		
		subGroupNext(7, "U.S. Survey");
		areas.add(SURVEY_TOWNSHIP_US);
		areas.add(ACRES_US_SURVEY);
		areas.add(SQUARE_MILES_US_SURVEY);
		areas.add(SQUARE_RODS_US_SURVEY);
		areas.add(SQUARE_YARDS_US_SURVEY);
		areas.add(SQUARE_FEET_US_SURVEY);
		areas.add(SQUARE_INCHES_US_SURVEY);
		addGroupMarker();
		
		subGroupNext(6, "Miscellaneous");
		areas.add(METRIC_DUNAM);
		areas.add(STREMMA);
		addGroupMarker();
		
		areas.add(SQUARE_RODS);
		areas.add(ROODS);
		areas.add(SQUARE_CHAINS_GUNTERS);
		areas.add(SQUARE_LINKS_GUNTERS);
	}

	/**
	 * Stores the current list size as a decimal string, which is the index the next added entry
	 * will take.
	 */
	public void addGroupMarker() {
		groupMarkers.add("" + areas.size());
	}
	public ArrayList<String> getGroupMarkers() {
		return groupMarkers;
	}

	/**
	 * The start index is the size at call time, so this must be called just before the n entries
	 * it names are added. Nothing checks that n entries actually follow.
	 */
	public void subGroupNext(int n, String name) {
		SubGroup s = new SubGroup(areas.size(), n, name, null);
		subGroups.add(s);
	}
	
	public void subGroupNext(int n, String name, String help) {
		SubGroup s = new SubGroup(areas.size(), n, name, help);
		subGroups.add(s);
	}

	public ArrayList<SubGroup> getSubGroups() {
		return subGroups;
	}

	public ArrayList<String[]> getAreaUnits() {
		return areas;
	}

	/**
	 * Markers and sub-groups hold indices into this list, and the getters hand out these same list
	 * objects.
	 */
	private ArrayList<String[]> areas = new ArrayList<>();
	private ArrayList<String> groupMarkers = new ArrayList<>();
	private ArrayList<SubGroup> subGroups = new ArrayList<>();

	// Data base class definition: type, numerator and denominator dimensions
	private static final String[] type = {"Area", "1"};
	/**
	 * Two Length numerators and no denominators describe area as length times length; the "1" in
	 * the type header is carried unchanged.
	 */
	private static final String[] numerators = {"Length", "Length"};
	private static final String[] denominators = {};
	// individual Area definitions
	public static final String[] SQUARE_METERS = {type[0], "square ", "FIELD_includePrefix", "meters", "FIELD_prefixPower", "2", "FIELD_resolution", "15", "FIELD_abbreviation", "", "m\u00b2", "FIELD_note", "square meter: from SI Base Units"};
	/**
	 * The name and abbreviation are split around the FIELD_includePrefix slot. Applying toBase "*
	 * 100" to 1 are gives 100 square meters, and fromBase reverses it.
	 */
	public static final String[] ARES = {type[0], "", "FIELD_includePrefix", "ares", "FIELD_toBase", "*", "100", "FIELD_fromBase", "/", "100", "FIELD_abbreviation", "", "a", "FIELD_resolution", "15"};
	/**
	 * 1 barn is 1 / 1e12 / 1e12 / 1e4 = 1e-28 square meters; the factor is written as three steps
	 * instead of one literal.
	 */
	public static final String[] BARNS = {type[0], "", "FIELD_includePrefix", "barns", "FIELD_toBase", "/", "1000000000000", "/", "1000000000000", "/", "10000", "FIELD_fromBase", "*", "1000000000000", "*", "1000000000000", "*", "10000", "FIELD_abbreviation", "", "b", "FIELD_resolution", "15"};
	public static final String[] SQUARE_MILS = {type[0], "square mils", "FIELD_toBase", "*", "0.000001", "*", "0.0254", "*", "0.0254", "FIELD_fromBase", "/", "0.0254", "/", "0.0254", "/", "0.000001", "FIELD_resolution", "15", "FIELD_abbreviation", "sq mil", "FIELD_note", "One square mil is one thousandth of an inch by one thousandth of an inch"};
	/**
	 * 0.785398163397448 is π/4, the area of a circle of unit diameter. So 1 circular mil = π/4 ×
	 * 1e-6 × 0.0254² square meters.
	 */
	public static final String[] CIRCULAR_MILS = {type[0], "circular mils", "FIELD_toBase", "*", "0.785398163397448", "*", "0.000001", "*", "0.0254", "*", "0.0254", "FIELD_fromBase", "/", "0.0254", "/", "0.0254", "/", "0.000001", "/", "0.785398163397448", "FIELD_resolution", "15", "FIELD_abbreviation", "circ mil", "FIELD_note", "One circular mil is the area of a circle with diameter equal to one mil"};
	public static final String[] CIRCULAR_INCHES = {type[0], "circular inches", "FIELD_toBase", "*", "0.0254", "*", "0.0254", "*", "0.785398163397448", "FIELD_fromBase", "/", "0.0254", "/", "0.0254", "/", "0.785398163397448", "FIELD_resolution", "15", "FIELD_abbreviation", "circ in", "FIELD_note", "One circular inch is the area of a circle with diameter equal to one inch"};
	public static final String[] SQUARE_INCHES = {type[0], "square inches", "FIELD_toBase", "*", "0.0254", "*", "0.0254", "FIELD_fromBase", "/", "0.0254", "/", "0.0254", "FIELD_resolution", "15", "FIELD_abbreviation", "sq in", "FIELD_note", "square inches using Internatioinal inch"};
	public static final String[] SQUARE_FEET = {type[0], "square feet", "FIELD_toBase", "*", "0.0254", "*", "0.0254", "*", "144", "FIELD_fromBase", "/", "0.0254", "/", "0.0254", "/", "144", "FIELD_resolution", "15", "FIELD_abbreviation", "sq ft", "FIELD_note", "square feet using Internatioinal inch"};
	public static final String[] SQUARE_YARDS = {type[0], "square yards", "FIELD_toBase", "*", "0.0254", "*", "0.0254", "*", "1296", "FIELD_fromBase", "/", "0.0254", "/", "0.0254", "/", "1296", "FIELD_resolution", "15", "FIELD_abbreviation", "sq yd", "FIELD_note", "square yards using Internatioinal inch"};
	/**
	 * 27878400 is 5280², the square feet in a square mile, applied after 144 square inches per
	 * square foot.
	 */
	public static final String[] SQUARE_MILES = {type[0], "square miles", "FIELD_toBase", "*", "0.0254", "*", "0.0254", "*", "144", "*", "27878400", "FIELD_fromBase", "/", "0.0254", "/", "0.0254", "/", "144", "/", "27878400", "FIELD_resolution", "15", "FIELD_abbreviation", "sq mi", "FIELD_note", "square mile based on International mile - 25.4 millimeters per inch"};
	/**
	 * 1 acre = 43560 × 144 × 0.0254 × 0.0254 ≈ 4046.86 square meters.
	 */
	public static final String[] ACRES = {type[0], "acres", "FIELD_toBase", "*", "43560", "*", "144", "*", "0.0254", "*", "0.0254", "FIELD_fromBase", "/", "43560", "/", "144", "/", ".0254", "/", "0.0254", "FIELD_resolution", "15", "FIELD_abbreviation", "ac", "FIELD_note", "acres using an International inch"};
	/**
	 * The survey units divide by 39.37 inches per meter twice instead of multiplying by 0.0254
	 * twice. This gives a slightly larger area than the matching International unit.
	 */
	public static final String[] SQUARE_INCHES_US_SURVEY = {type[0], "square inches(U.S. Survey)", "FIELD_toBase", "/", "39.37", "/", "39.37", "FIELD_fromBase", "*", "39.37", "*", "39.37", "FIELD_resolution", "15", "FIELD_abbreviation", "sq in(US)", "FIELD_note", "square inch(U.S. Survey): uses 39.37 inches per meter"};
	public static final String[] SQUARE_FEET_US_SURVEY = {type[0], "square feet(U.S. Survey)", "FIELD_toBase", "/", "39.37", "/", "39.37", "*", "144", "FIELD_fromBase", "*", "39.37", "*", "39.37", "/", "144", "FIELD_resolution", "15", "FIELD_abbreviation", "sq ft(US)", "FIELD_note", "square feet(U.S. Survey): uses 39.37 inches per meter"};
	public static final String[] SQUARE_YARDS_US_SURVEY = {type[0], "square yards(U.S. Survey)", "FIELD_toBase", "/", "39.37", "/", "39.37", "*", "144", "*", "9", "FIELD_fromBase", "*", "39.37", "*", "39.37", "/", "144", "/", "9", "FIELD_resolution", "15", "FIELD_abbreviation", "sq yd(US)", "FIELD_note", "square yards(U.S. Survey): uses 39.37 inches per meter"};
	public static final String[] SQUARE_RODS_US_SURVEY = {type[0], "square rods(U.S. Survey)", "FIELD_toBase", "/", "39.37", "/", "39.37", "*", "144", "*", "16.5", "*", "16.5", "FIELD_fromBase", "*", "39.37", "*", "39.37", "/", "144", "/", "16.5", "/", "16.5", "FIELD_resolution", "15", "FIELD_abbreviation", "sq rd(US)", "FIELD_note", "square rods(U.S. Survey): uses 39.37 inches per meter"};
	public static final String[] SQUARE_MILES_US_SURVEY = {type[0], "square miles(U.S. Survey)", "FIELD_toBase", "/", "39.37", "/", "39.37", "*", "144", "*", "27878400", "FIELD_fromBase", "*", "39.37", "*", "39.37", "/", "144", "/", "27878400", "FIELD_resolution", "15", "FIELD_abbreviation", "sq mi(US)", "FIELD_note", "square miles(U.S. Survey): also known as section - Based on U.S. statue miles - 39.37 inches per meter"};
	public static final String[] ACRES_US_SURVEY = {type[0], "acres(U.S. Survey)", "FIELD_toBase", "*", "43560", "*", "144", "/", "39.37", "/", "39.37", "FIELD_fromBase", "/", "43560", "/", "144", "*", "39.37", "*", "39.37", "FIELD_resolution", "15", "FIELD_abbreviation", "ac(US)", "FIELD_note", "acres(U.S. Survey): uses 39.37 inches per meter"};
	/**
	 * A township is 36 survey square miles; the entry has no abbreviation field.
	 */
	public static final String[] SURVEY_TOWNSHIP_US = {type[0], "Survey township(U.S.)", "FIELD_toBase", "/", "39.37", "/", "39.37", "*", "144", "*", "27878400", "*", "36", "FIELD_fromBase", "*", "39.37", "*", "39.37", "/", "144", "/", "27878400", "/", "36", "FIELD_resolution", "15", "FIELD_note", "36 sections - Based on U.S. statue miles - 39.37 inches per meter"};
	// miscellaneous area definitions
	public static final String[] METRIC_DUNAM = {type[0], "metric dunam", "FIELD_toBase", "*", "1000", "FIELD_fromBase", "/", "1000", "FIELD_resolution", "15"};
	public static final String[] STREMMA = {type[0], "stremma", "FIELD_toBase", "*", "1000", "FIELD_fromBase", "/", "1000", "FIELD_resolution", "15"};
	public static final String[] SQUARE_RODS = {type[0], "square rods", "FIELD_toBase", "*", "0.0254", "*", "0.0254", "*", "144", "*", "16.5", "*", "16.5", "FIELD_fromBase", "/", "0.0254", "/", "0.0254", "/", "144", "/", "16.5", "/", "16.5", "FIELD_resolution", "15", "FIELD_abbreviation", "sq rd", "FIELD_note", "square rod using International inch - square rod also known as perch"};
	/**
	 * 792 inches is a 66-foot chain, and the square links entry uses 7.92 inches, one hundredth of
	 * it.
	 */
	public static final String[] SQUARE_CHAINS_GUNTERS = {type[0], "square chains(Gunter's)", "FIELD_toBase", "*", "0.0254", "*", "0.0254", "*", "792", "*", "792", "FIELD_fromBase", "/", "0.0254", "/", "0.0254", "/", "792", "/", "792", "FIELD_resolution", "15", "FIELD_note", "Defining Gunter's chain as 4 rods - Using International inch"};
	public static final String[] SQUARE_LINKS_GUNTERS = {type[0], "square links(Gunter's)", "FIELD_toBase", "*", "0.0254", "*", "0.0254", "*", "7.92", "*", "7.92", "FIELD_fromBase", "/", "0.0254", "/", "0.0254", "/", "7.92", "/", "7.92", "FIELD_resolution", "15", "FIELD_note", "Defining Gunter's chain as 4 rods - Using International inch"};
	/**
	 * A rood is a quarter of the acre factor: 4046.86 / 4 ≈ 1011.71 square meters.
	 */
	public static final String[] ROODS = {type[0], "roods", "FIELD_toBase", "*", "43560", "*", "144", "*", "0.0254", "*", "0.0254", "/", "4", "FIELD_fromBase", "/", "43560", "/", "144", "/", ".0254", "/", "0.0254", "*", "4", "FIELD_resolution", "15", "FIELD_abbreviation", "ro", "FIELD_note", "rood = 1 furlong by 1 rod - Using International inch"};
}
