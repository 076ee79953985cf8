/*
 * Defines the voltage category. The constructor adds a type row, two dimension rows and then three
 * unit arrays (volts, abvolts and statvolts), which Units reads through getVoltageUnits.
 * addGroupMarker and subGroupNext both record the current list size, so each one tags the position
 * of the next entry to be added.
 */
package elretra;

import java.util.ArrayList;

class Voltage {
	
	public Voltage(){
		// The type, numerators and denominators rows take indexes 0 to 2, so the units start at 3,
		// the index Units.getDefaultUnit reads.
		voltages.add(type);
		voltages.add(numerators);
		voltages.add(denominators);
		voltages.add(VOLTS);
		voltages.add(ABVOLTS);
		voltages.add(STATVOLTS);
	}	
	
	public void addGroupMarker(){
		groupMarkers.add("" + voltages.size());
	}
	public ArrayList<String> getGroupMarkers(){
		return groupMarkers;
	}	
	public void subGroupNext(int n, String name){
		SubGroup s = new SubGroup(voltages.size(), n, name, null);
		subGroups.add(s);
	}
	/**
	 * The two-argument overload passes null as the help value.
	 */
	public void subGroupNext(int n, String name, String help){
		SubGroup s = new SubGroup(voltages.size(), n, name, help);
		subGroups.add(s);
	}
	public ArrayList<SubGroup> getSubGroups(){
		return subGroups;
	}
	public ArrayList<String[]> getVoltageUnits(){
		return voltages;
	}

	private ArrayList<String[]> voltages = new ArrayList<>();
	private ArrayList<String> groupMarkers = new ArrayList<>();
	private ArrayList<SubGroup> subGroups = new ArrayList<>();

	
	private static final String[] type = new String[]{"Voltage - Electromotive force","1"};
	/**
	 * Dimensions of the volt in SI base quantities, kg·m²·A⁻¹·s⁻³: a mass and two lengths over a
	 * current and three times.
	 */
	private static final String[] numerators = new String[]{Units.Mass,Units.Length,Units.Length};
	private static final String[] denominators = new String[]{Units.ElectricCurrent, Units.Time, Units.Time, Units.Time};

	/**
	 * Has no toBase or fromBase pair, unlike the other two units, which convert into it. The
	 * abbreviation marker is followed by an empty prefix abbreviation and then the base
	 * abbreviation.
	 */
	public static final String[] VOLTS = new String[]	{	type[0],
		"", //singular
		Units.includePrefix,		"volts", //plural
		Units.prefixPower,			"1",						//prefix power
		Units.resolution,			"15",						//base resolution
		Units.abbreviation,			"",							//prefix abbreviation
				 					"V",						//base abbreviation
		Units.note,					"volt: from SI Base Units - voltage also called Electromotive Force (E)"};

	public static final String[] ABVOLTS = new String[]	{	type[0],		
		"", //singular
		Units.includePrefix,		"abvolts", //plural
		Units.prefixPower,			"1",						//prefix power
		Units.resolution,			"15",						//base resolution
		Units.toBase,				"*", "0.00000001",			//to base units
		Units.fromBase,				"/", "0.00000001",			//from base units
		Units.abbreviation,			"",							//prefix abbreviation
									"abV",						//base abbreviation
		Units.note,					"abvolt: cgs unit - voltage also called Electromotive Force (E)"};

	/**
	 * Unlike the other two, this array has no singular slot, no includePrefix and no prefixPower,
	 * and only one value follows the abbreviation marker. getUnitAbbreviationIndex therefore keeps
	 * one trailing entry instead of two. With toBase, 1 statV times 299.792458 gives 299.792458 V.
	 */
	public static final String[] STATVOLTS = new String[]	{	type[0],	
		"statvolts", //plural
		Units.resolution,			"15",						//base resolution
		Units.toBase,				"*", "299.792458",			//to base units
		Units.fromBase,				"/", "299.792458",			//from base units
		Units.abbreviation,			"statV",					//base abbreviation
		Units.note,					"statvolt: cgs unit - voltage also called Electromotive Force (E)"};

}
