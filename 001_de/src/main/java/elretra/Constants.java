/*
 * Builds a fixed, ordered list of named constants, and records a group marker at the position
 * where the mathematical constants end and the physical ones begin.
 */
package elretra;

import java.util.ArrayList;

/**
 * Mathematical and physical constants, separated into groups by group markers.
 */
public class Constants {
	public Constants() {
		constants.add(new Constant("pi", new Scalar(3.141592653589793), "Circle: ratio of Circumference to Diameter"));
		constants.add(new Constant("2pi", new Scalar(6.283185307179586), "Circle: ratio of Circumference to Radius"));
		constants.add(new Constant("\u221A2", new Scalar(Math.sqrt(2.0)), "Square Root of 2"));
		constants.add(new Constant("\u221A3", new Scalar(Math.sqrt(3.0)), "Square Root of 3"));
		constants.add(new Constant("e", new Scalar(2.718281828459045), "Base of natural logarithms"));

		// Records marker "5", since five constants precede it, so index 5 onward is the physical
		// group.
		addGroupMarker();
		// Unlike the pure numbers above, this value carries the meters-per-second unit array,
		// giving it a dimension.
		constants.add(new Constant("c = Speed of Light", new Scalar(299792458.0, Speed.METERS_PER_SECOND), "Speed of Light in vacuum"));
	}

	private void addGroupMarker() {
		groupMarkers.add("" + constants.size());
	}
	public ArrayList<String> getGroupMarkers() {
		return groupMarkers;
	}

	public ArrayList<Constant> getConstants() {
		return constants;
	}

	private ArrayList<Constant> constants = new ArrayList<>();
	private ArrayList<String> groupMarkers = new ArrayList<>();
}
