/*
 * Builds a registry of unit categories by pulling each category's unit list, group markers and
 * sub-groups from one shared static instance per category, then answers lookups on the unit
 * arrays. The three lists units, groups and subGroups are filled in the same order, so one index
 * selects the same category in each. Each unit is a String[] whose entry 0 is the category name
 * and whose later entries are marker constants from this class, each followed by its value or
 * values. Lookups find those markers by reference match.
 */
package elretra;

import java.util.ArrayList;

public class Units {
	
	// populate the Units with the array of predefined units for each category
	
	public Units(){
		// Call order fixes the category indexes: Length 0, Area 1, Volume 2, Time 3, Temperature
		// 4, Speed 5 and so on, up to Electric Charge at 15.
		units.add(Unit_LENGTH.getDistanceUnits());
		groups.add(Unit_LENGTH.getGroupMarkers());
		subGroups.add(Unit_LENGTH.getSubGroups());
		
		units.add(Unit_AREA.getAreaUnits());
		groups.add(Unit_AREA.getGroupMarkers());
		subGroups.add(Unit_AREA.getSubGroups());
		
		units.add(Unit_VOLUME.getVolumeUnits());
		groups.add(Unit_VOLUME.getGroupMarkers());
		subGroups.add(Unit_VOLUME.getSubGroups());
		
		// Each marker records how many categories have been added before it. The markers come out
		// as "3", "5", "10", "12" and "15", splitting the 16 categories into runs.
		addCatagoryMarker();
		
		units.add(Unit_TIME.getTimeUnits());
		groups.add(Unit_TIME.getGroupMarkers());
		subGroups.add(Unit_TIME.getSubGroups());
		
		units.add(Unit_TEMPERATURE.getTemperatureUnits());
		groups.add(Unit_TEMPERATURE.getGroupMarkers());
		subGroups.add(Unit_TEMPERATURE.getSubGroups());

		addCatagoryMarker();
		
		units.add(Unit_SPEED.getSpeedUnits());
		groups.add(Unit_SPEED.getGroupMarkers());
		subGroups.add(Unit_SPEED.getSubGroups());
				
		units.add(Unit_ACCELERATION.getAccelerationUnits());
		groups.add(Unit_ACCELERATION.getGroupMarkers());
		subGroups.add(Unit_ACCELERATION.getSubGroups());
		
		units.add(Unit_MASS.getMassUnits());
		groups.add(Unit_MASS.getGroupMarkers());
		subGroups.add(Unit_MASS.getSubGroups());
		
		units.add(Unit_FORCE.getForceUnits());
		groups.add(Unit_FORCE.getGroupMarkers());
		subGroups.add(Unit_FORCE.getSubGroups());
		
		units.add(Unit_PRESSURE.getPressureUnits());
		groups.add(Unit_PRESSURE.getGroupMarkers());
		subGroups.add(Unit_PRESSURE.getSubGroups());
		
		addCatagoryMarker();

		units.add(Unit_ENERGY.getEnergyUnits());
		groups.add(Unit_ENERGY.getGroupMarkers());
		subGroups.add(Unit_ENERGY.getSubGroups());
		
		units.add(Unit_POWER.getPowerUnits());
		groups.add(Unit_POWER.getGroupMarkers());
		subGroups.add(Unit_POWER.getSubGroups());

		addCatagoryMarker();

		units.add(Unit_ELECTRIC_CURRENT.getElectricCurrentUnits());
		groups.add(Unit_ELECTRIC_CURRENT.getGroupMarkers());
		subGroups.add(Unit_ELECTRIC_CURRENT.getSubGroups());

		units.add(Unit_VOLTAGE.getVoltageUnits());
		groups.add(Unit_VOLTAGE.getGroupMarkers());
		subGroups.add(Unit_VOLTAGE.getSubGroups());

		
		units.add(Unit_ELECTRICAL_RESISTANCE.getElectricalResistanceUnits());
		groups.add(Unit_ELECTRICAL_RESISTANCE.getGroupMarkers());
		subGroups.add(Unit_ELECTRICAL_RESISTANCE.getSubGroups());

		addCatagoryMarker();

		units.add(Unit_ELECTRIC_CHARGE.getElectricChargeUnits());
		groups.add(Unit_ELECTRIC_CHARGE.getGroupMarkers());
		subGroups.add(Unit_ELECTRIC_CHARGE.getSubGroups());
	}
	public ArrayList<ArrayList<String[]>> getUnits() {
		return units;
	}
	public ArrayList<ArrayList<String>> getGroups() {
		return groups;
	}
	public ArrayList<ArrayList<SubGroup>> getSubGroups() {
		return subGroups;
	}
	private void addCatagoryMarker(){
		catagoryMarkers.add("" + units.size());
	}
	public ArrayList<String> getCatagories(){
		return catagoryMarkers;
	}	
	/**
	 * Scans from entry 1 for the entry that is the note marker itself, steps past it and takes the
	 * text that follows. A later note marker would overwrite the result, and null is returned when
	 * there is no note. For VOLTS the marker sits at 11, so entry 12 is returned.
	 */
	public String getUnitNote(String[] testUnit){
		String n = null;
		for(int i = 1; i < testUnit.length; i++){
			if(testUnit[i] == note){
				i++;
				n = testUnit[i];
			}
		}
		return n;
	}
	/**
	 * Reads entry 2 unconditionally, so the array needs at least three entries. Returns -1 when no
	 * abbreviation marker is found within the searched range.
	 */
	public int getUnitAbbreviationIndex(String[] testUnit){
		int abbrIndex = -1;
		int i = 1;
		int j = 1;
		// A unit with includePrefix at entry 2 carries two values after the abbreviation marker
		// (prefix, then base), so the search stops two entries before the end instead of one.
		if(testUnit[2] == includePrefix) j = 2;

		boolean found = false;

		// After found is set, the for-update still runs once, so i ends one past the marker. In
		// VOLTS the marker is at 8 and 9 is returned, which holds the empty prefix abbreviation.
		// In STATVOLTS, which has no includePrefix, the marker is at 10 and 11 is returned, which
		// holds "statV".
		for(; i < testUnit.length-j && !found; i++){
			if(testUnit[i] == abbreviation){
				found = true;
			}
		}
		if(found)abbrIndex = i; //<- index of the entry following the abbreviation marker
		return abbrIndex;
	}
	/**
	 * Entry 0 of each category list is its type array, whose entry 0 is the category name.
	 * Matching is by reference; the last match wins, and -1 is returned if nothing matches.
	 */
	public int getTypeIndex(String type){
		//get index of main unit category name

		int typeIndex = -1;
		for(int i = 0; i < units.size(); i++){

			if(units.get(i).get(0)[0] == type)typeIndex = i;

		}
		return typeIndex;	
	}	
	/**
	 * In Voltage's list, entries 0 to 2 are the type, numerator and denominator arrays, so index 3
	 * is its first unit, VOLTS. A t of -1, as returned by getTypeIndex on no match, gives null.
	 */
	public String[] getDefaultUnit(int t){
		if(t >= 0){
			return units.get(t).get(3);	
		} else {
			return null;	
		}
	}

	/**
	 * Parallel lists with one entry per category, in constructor order; each category's list,
	 * markers and sub-groups are added as the same object the category returns.
	 */
	private ArrayList<ArrayList<String[]>> units = new ArrayList<>();
	private ArrayList<ArrayList<String>> groups = new ArrayList<>();
	private ArrayList<ArrayList<SubGroup>> subGroups = new ArrayList<>();
	/**
	 * Category counts stored as strings by addCatagoryMarker.
	 */
	private ArrayList<String> catagoryMarkers = new ArrayList<>();

	/**
	 * Unlike the other instances, this one is not added to the lists by the constructor.
	 */
	public static final Unitless Unit_UNITLESS = new Unitless();
	public static final Acceleration Unit_ACCELERATION = new Acceleration();
	public static final Area Unit_AREA = new Area();
	public static final ElectricCharge Unit_ELECTRIC_CHARGE = new ElectricCharge();
	public static final ElectricCurrent Unit_ELECTRIC_CURRENT = new ElectricCurrent();
	public static final ElectricalResistance Unit_ELECTRICAL_RESISTANCE = new ElectricalResistance();
	public static final Energy Unit_ENERGY = new Energy();
	public static final Force Unit_FORCE = new Force();
	public static final Length Unit_LENGTH = new Length();
	public static final Mass Unit_MASS = new Mass();
	public static final Pressure Unit_PRESSURE = new Pressure();
	public static final Power Unit_POWER = new Power();
	public static final Speed Unit_SPEED = new Speed();
	public static final Temperature Unit_TEMPERATURE = new Temperature();
	public static final Time Unit_TIME = new Time();
	public static final Voltage Unit_VOLTAGE = new Voltage();
	public static final Volume Unit_VOLUME = new Volume();
	
	//field markers used inside unit definitions
	public static final String includePrefix = "FIELD_includePrefix";
	public static final String prefixPower = "FIELD_prefixPower";
	public static final String toBase = "FIELD_toBase";
	public static final String fromBase = "FIELD_fromBase";
	public static final String resolution = "FIELD_resolution";
	public static final String note = "FIELD_note";
	public static final String abbreviation = "FIELD_abbreviation";

	
	//long names of unit catagory
	public static final String Acceleration = "Acceleration";
	public static final String Area = "Area";
	public static final String ElectricCharge = "Electric Charge";
	public static final String ElectricCurrent = "Electric Current";
	public static final String ElectricalResistance = "Electrical Resistance";
	public static final String Energy = "Energy - Work - Heat";
	public static final String Force = "Force";
	public static final String Length = "Length";
	public static final String Mass = "Mass";
	public static final String Power = "Power";
	public static final String Pressure = "Pressure - Mechanical Stress";
	public static final String Speed = "Speed";
	public static final String Temperature = "Temperature";
	public static final String Time = "Time";
	public static final String Voltage = "Voltage - Electromotive force";
	public static final String Volume = "Volume";

	public static final String[] unitFieldDescriptors = {includePrefix, prefixPower, toBase, fromBase, resolution, note, abbreviation};

}
