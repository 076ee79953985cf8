/*
 * Holds the acceleration units as flat string arrays and gathers them, in a fixed order, into one
 * list. Three descriptor arrays come first, naming the quantity and its dimension, Length over
 * Time twice. As the constructor goes, it records group markers, each being the list size at that
 * moment, so a marker is the index where the next group of units starts. subGroupNext records
 * sub-groups the same way, taking the current size as the start index. The getters hand out the
 * instance's own lists.
 */
package elretra;

import java.util.ArrayList;

class Acceleration {
	
	public Acceleration() {
		
		// The three descriptor arrays take indices 0 to 2, so the first unit sits at index 3, and
		// every marker value counts these entries.
		accelerations.add(type);
		accelerations.add(numerators);
		accelerations.add(denominators);
		
		// List order follows these add calls, not the order in which the constants are declared
		// below.
		accelerations.add(METERS_PER_SECOND_PER_SECOND);
		accelerations.add(METERS_PER_MINUTE_PER_SECOND);
		accelerations.add(METERS_PER_HOUR_PER_SECOND);
		// Records "6", made up of three descriptors plus three meter units. The later markers
		// record 10, 13 and 16.
		addGroupMarker();
		accelerations.add(KILOMETERS_PER_HOUR_PER_SECOND);
		accelerations.add(GALILEOS);
		accelerations.add(KNOTS_PER_SECOND);
		accelerations.add(STANDARD_GRAVITY);
		addGroupMarker();
		
		accelerations.add(MILES_PER_SECOND_PER_SECOND);
		accelerations.add(MILES_PER_MINUTE_PER_SECOND);
		accelerations.add(MILES_PER_HOUR_PER_SECOND);
		addGroupMarker();
		
		accelerations.add(FEET_PER_SECOND_PER_SECOND);
		accelerations.add(FEET_PER_MINUTE_PER_SECOND);
		accelerations.add(FEET_PER_HOUR_PER_SECOND);
		addGroupMarker();
		
		// The inches group comes last and gets no closing marker, so the list ends at size 18 with
		// no marker after it.
		accelerations.add(INCHES_PER_SECOND_PER_SECOND);
		accelerations.add(INCHES_PER_MINUTE_PER_SECOND);
	}
	
	public void addGroupMarker() {
		// Stored as the decimal string of the current size, which is the index of the next unit to
		// be added. Two calls in a row record the same value twice.
		groupMarkers.add(""+accelerations.size());
	}
	public ArrayList<String> getGroupMarkers() {
		return groupMarkers;
	}
	public void subGroupNext(int number, String name) {
		// Takes the start index the same way a group marker does. This overload passes null for
		// help.
		SubGroup s = new SubGroup(accelerations.size(), number, name, null);
		subGroups.add(s);
	}
	public void subGroupNext(int number, String name, String help) {
		SubGroup s = new SubGroup(accelerations.size(), number, name, help);
		subGroups.add(s);
	}
	public ArrayList<SubGroup> getSubGroups() {
		return subGroups;
	}
	/**
	 * Returns the live list. Entries 0 to 2 are the descriptors, not units.
	 */
	public ArrayList<String[] > getAccelerationUnits() {
		return accelerations;
	}
	
	private ArrayList<String[] > accelerations = new ArrayList<String[] >();
	private ArrayList<String > groupMarkers = new ArrayList<String >();
	private ArrayList<SubGroup > subGroups = new ArrayList<SubGroup >();
	
	/**
	 * Element 0 is the first token of every unit array below, which ties each unit to this
	 * quantity name.
	 */
	private static final String[] type = new String[] {"Acceleration", "1"};
	private static final String[] numerators = new String[] {"Length"};
	private static final String[] denominators = new String[] {"Time","Time"};
	
/**
 * The base unit has no toBase or fromBase steps, only a prefix power. Its name and abbreviation
 * are split into bracketed pieces around the prefix field token.
 */
public static final String[] METERS_PER_SECOND_PER_SECOND = new String[] {
		type[0],"[", "FIELD_includePrefix","meters/second/second]", 
		"FIELD_prefixPower","1",
		"FIELD_resolution", "15",
		"FIELD_abbreviation", "[", "m/s\u00b2]",
		"FIELD_note","meters per second per second - from SI Base Units"
	};

public static final String[] METERS_PER_MINUTE_PER_SECOND  = new String[] {
		type[0],"[","FIELD_includePrefix","meters/minute/second]",
		"FIELD_toBase", "/", "60", 
		"FIELD_fromBase", "*", "60", 
		"FIELD_resolution", "15",
		"FIELD_abbreviation", "[", "m/min/s]",
		"FIELD_note","meters per minute per second"
	};
	
	/**
	 * Read as successive operations, toBase divides by 60 twice, so 3600 m/hr/s / 60 / 60 = 1
	 * m/s². fromBase applies the inverse steps.
	 */
	public static final String[] METERS_PER_HOUR_PER_SECOND  = new String[] {
		type[0],"[","FIELD_includePrefix","meters/hour/second]", 
		"FIELD_toBase", "/", "60", "/", "60", 
		"FIELD_fromBase", "*", "60", "*", "60", 
		"FIELD_resolution", "15",
		"FIELD_abbreviation", "[", "m/hr/s]",
		"FIELD_note","meters per hour per second"
	};

	/**
	 * Each fromBase undoes its toBase. Here 3.6 km/hr/s * 1000 / 60 / 60 = 1 m/s², and 1 m/s² /
	 * 1000 * 60 * 60 = 3.6 km/hr/s.
	 */
	public static final String[] KILOMETERS_PER_HOUR_PER_SECOND  = new String[] {
		type[0],"[kilometers/hour/second]", 
		"FIELD_toBase", "*", "1000", "/", "60", "/", "60", 
		"FIELD_fromBase", "/", "1000", "*", "60", "*", "60", 
		"FIELD_resolution", "15",
		"FIELD_abbreviation", "[km/hr/s]",
		"FIELD_note","kilometers per hour per second"
	};

	/**
	 * Unlike most units it has no FIELD_note, and its name and abbreviation begin with an empty
	 * token instead of a bracket.
	 */
	public static final String[] GALILEOS  = new String[] {
		type[0],"", "FIELD_includePrefix","galileos", 
		"FIELD_toBase", "*", "0.01", 
		"FIELD_fromBase", "/", "0.01", 
		"FIELD_resolution", "15",
		"FIELD_abbreviation", "","Gal" 
	};
	
	public static final String[] KNOTS_PER_SECOND  = new String[] {
		type[0],"[knots/second]", 
		"FIELD_toBase", "*", "1000", "/", "60", "/", "60", "*", "1.852", 
		"FIELD_fromBase", "/", "1000", "*", "60", "*", "60", "/", "1.852", 
		"FIELD_resolution", "15",
		"FIELD_abbreviation", "kn/s",
		"FIELD_note","knots per second"
	};
	
	/**
	 * 1 g converts as 1 * 9.80665 = 9.80665 m/s².
	 */
	public static final String[] STANDARD_GRAVITY = new String[] {
		type[0],"standard gravity", 
		"FIELD_toBase", "*", "9.80665", 
		"FIELD_fromBase", "/", "9.80665", 
		"FIELD_resolution", "15",
		"FIELD_abbreviation", "g"
	};

	public static final String[] INCHES_PER_SECOND_PER_SECOND = new String[] {
		type[0],"[inches/second/second]", 
		"FIELD_toBase", "*", "0.0254", 
		"FIELD_fromBase", "/", "0.0254", 
		"FIELD_resolution", "15",
		"FIELD_abbreviation", "[ips\u00b2]",
		"FIELD_note","International inches per second per second"
	};

	public static final String[] INCHES_PER_MINUTE_PER_SECOND  = new String[] {
		type[0],"[inches/minute/second]", 
		"FIELD_toBase", "*", "0.0254", "/", "60", 
		"FIELD_fromBase", "/", "0.0254", "*", "60", 
		"FIELD_resolution", "15",
		"FIELD_abbreviation", "[ipm/s]",
		"FIELD_note","International inches per minute per second"
	};
	
	public static final String[] FEET_PER_SECOND_PER_SECOND  = new String[] {
		type[0],"[feet/second/second]", 
		"FIELD_toBase", "*", "0.3048", 
		"FIELD_fromBase", "/", "0.3048", 
		"FIELD_resolution", "15",
		"FIELD_abbreviation", "[fps\u00b2]",
		"FIELD_note","International feet per second per second"
	};
	
	public static final String[] FEET_PER_MINUTE_PER_SECOND  = new String[] {
		type[0],"[feet/minute/second]", 
		"FIELD_toBase", "*", "0.3048", "/", "60", 
		"FIELD_fromBase", "/", "0.3048", "*", "60", 
		"FIELD_resolution", "15",
		"FIELD_abbreviation", "[fpm/s]",
		"FIELD_note","International feet per minute per second"
	};
	
	public static final String[] FEET_PER_HOUR_PER_SECOND  = new String[] {
		type[0],"[feet/hour/second]", 
		"FIELD_toBase", "*", "0.3048", "/", "60", "/", "60",  
		"FIELD_fromBase", "/", "0.3048", "*", "60", "*", "60", 
		"FIELD_resolution", "15",
		"FIELD_abbreviation", "[fph/s]",
		"FIELD_note","International feet per hour per second"
	};
	
	/**
	 * The factor 0.44704 is per hour, so each larger time step multiplies by 60. For example, 1
	 * mps/s = 0.44704 * 60 * 60 = 1609.344 m/s².
	 */
	public static final String[] MILES_PER_SECOND_PER_SECOND = new String[] {
		type[0],"[miles/second/second]", 
		"FIELD_toBase", "*", "0.44704", "*", "60", "*", "60", 
		"FIELD_fromBase", "/", "0.44704", "/", "60", "/", "60", 
		"FIELD_resolution", "15",
		"FIELD_abbreviation", "[mps\u00b2]",
		"FIELD_note","International miles per second per second"
	};

	public static final String[] MILES_PER_MINUTE_PER_SECOND  = new String[] {
		type[0],"[miles/minute/second]", 
		"FIELD_toBase", "*", "0.44704", "*", "60", 
		"FIELD_fromBase", "/", "0.44704", "/", "60", 
		"FIELD_resolution", "15",
		"FIELD_abbreviation", "[mpm/s]",
		"FIELD_note","International miles per minute per second"
	};
	
	/**
	 * 1 mph/s = 0.44704 m/s², the factor the other mile units build on.
	 */
	public static final String[] MILES_PER_HOUR_PER_SECOND  = new String[] {
		type[0],"[miles/hour/second]", 
		"FIELD_toBase", "*", "0.44704", 
		"FIELD_fromBase", "/", "0.44704", 
		"FIELD_resolution", "15",
		"FIELD_abbreviation", "[mph/s]",
		"FIELD_note","International miles per hour per second"
	};
	
}
