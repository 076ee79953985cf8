/*
 * Stores an angle in radians and keeps a separate mode that only controls how the value is
 * displayed. The trig and hyperbolic functions always use the radian value.
 */
package elretra;

public class Angle {

	/**
	 * display mode constants
	 */
	
	public final static int RADIANS = 0;
	public final static int DEGREES = 1;

	private double angle;
	private int mode;

	public Angle() {
		angle = 0.0;
		mode = RADIANS;
	}
	
	public Angle(double angle ) {
		this.angle = angle;
		mode = RADIANS;
	}
	/**
	 * constructor for supplying Angles in radians and degrees
	 */
	public Angle(double angle, int mode) {
		// A degree value is converted once, on entry. A mode other than RADIANS or DEGREES leaves
		// the angle at 0.0 but still stores that mode.
		if (mode == RADIANS) {
			this.angle = angle;
		}
		if (mode == DEGREES) {
			this.angle = angle * Math.PI / 180.0;
    }
    this.mode = mode;
	}

	/**
	 * Changes only the display, and the stored radian value is not converted.
	 */
	public void changeAngleMode(int mode) {
		this.mode = mode;
	}
	
	public double getMagnitude() {
		return angle;
	}
	public int getDisplayMode() {
		return mode;
	}
	
	public String getDisplayModeDescription() {
		String m = "radians";
		if (mode == DEGREES) {
			m = "degrees";
		}
		return m;
	}
	
	public String getDisplayAngle() {
		String result = "\u2220" + getDisplayMagnitude() + " " + getDisplayModeDescription();
		return result;
	}
	
	public String getDisplayMagnitude() {
		double a  = angle;
		if (mode == DEGREES) {
			// Converts for display only, so an angle of Math.PI shows as 180.
			a = angle * 180.0 / Math.PI;
		}
		Scalar s = new Scalar(a);
		return s.getDisplayMagnitude();
	}
	
	/**
	 * reduce angle to within 0 and 2Pi
	 */
	public void reduceAngle() {
		// The strict test leaves exactly 2π unchanged, so results lie in [0, 2π]. For example,
		// -π/2 becomes 3π/2.
		while (angle > 2.0 * Math.PI) {
			angle = angle - 2.0 * Math.PI;
		}
		while (angle < 0.0) {
			angle = angle + 2.0 * Math.PI;
		}
	} // end reduce angle
	
	/**
	 * sine of the angle
	 */
	public double sine() {
		return Math.sin(angle);
	}
	
	/**
	 * cosine of the angle
	 */
	public double cosine() {
		return Math.cos(angle);
	}
	
	/**
	 * tangent of the angle
	 */
	public double tangent() {
		return Math.tan(angle);
	}
	
	/**
	 * hyperbolic functions
	 */
	public double hyperbolicSine() {
		return Math.sinh(angle);
	}
	public double hyperbolicCosine() {
		return Math.cosh(angle);
	}
	public double hyperbolicTangent() {
		return Math.tanh(angle);
	}
	

}
