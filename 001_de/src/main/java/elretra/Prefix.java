/*
 * Prefix holds one decimal multiplier and turns it into a metric prefix name or symbol by
 * comparing it against the static power-of-ten constants. Callers construct it with a value, may
 * replace that value through the setter, and then ask for a label. They can also ask for ordered
 * arrays of candidate prefixes. The getters hand back the shared static arrays themselves, so
 * writing into a returned array changes it for every caller.
 */
package elretra;

class Prefix
{
	public Prefix(double prefix)
	{
		prefixValue = prefix;
	}

	public void setPrefixValue(double prefix)
	{
		prefixValue = prefix;
	}

	public double getPrefixValue()
	{
		return prefixValue;
	}

	public String prefixLabel()
	{
		return prefixLabel(false);
	}

	/**
	 * Every branch uses exact double equality, so only a value equal bit for bit to a constant
	 * gets a name. For example, 1000.0 matches kilo and yields "kilo", or "k" when abbreviated.
	 */
	public String prefixLabel(boolean abbreviated)
	{
		String pre = "";

		// The abbreviated branch and the full-name branch test the same constants in the same
		// order and differ only in the text they assign.
		if (abbreviated)
		{
			if (prefixValue == Prefix.tera)
			{
				pre = "T";
			}
			else if (prefixValue == giga)
			{
				pre = "G";
			}
			else if (prefixValue == mega)
			{
				pre = "M";
			}
			else if (prefixValue == kilo)
			{
				pre = "k";
			}
			else if (prefixValue == hecto)
			{
				pre = "h";
			}
			else if (prefixValue == deka)
			{
				pre = "da";
			}
			else if (prefixValue == Prefix.unity)
			{
				pre = "";
			}
			else if (prefixValue == deci)
			{
				pre = "d";
			}
			else if (prefixValue == centi)
			{
				pre = "c";
			}
			else if (prefixValue == milli)
			{
				pre = "m";
			}
			else if (prefixValue == micro)
			{
				// This is the Unicode Greek small letter mu, the standard micro sign.
				pre = "\u03BC";
			}
			else if (prefixValue == nano)
			{
				pre = "n";
			}
			else if (prefixValue == pico)
			{
				pre = "p";
			}
			// Second group of prefixes are greater/lesser exponentials of ten
			else if (prefixValue == peta)
			{
				pre = "P";
			}
			else if (prefixValue == exa)
			{
				pre = "E";
			}
			else if (prefixValue == zetta)
			{
				pre = "Z";
			}
			else if (prefixValue == yotta)
			{
				pre = "Y";
			}
			else if (prefixValue == femto)
			{
				pre = "f";
			}
			else if (prefixValue == atto)
			{
				pre = "a";
			}
			else if (prefixValue == zepto)
			{
				pre = "z";
			}
			else if (prefixValue == yocto)
			{
				pre = "y";
			}
			else
			{
				// Any value that matches no constant is shown as its raw number between markers.
				// For example, 2.0 gives "* [2.0] * ".
				pre = "* [" + prefixValue + "] * ";
			}
		}
		else
		{
			if (prefixValue == tera)
			{
				pre = "tera";
			}
			else if (prefixValue == giga)
			{
				pre = "giga";
			}
			else if (prefixValue == mega)
			{
				pre = "mega";
			}
			else if (prefixValue == kilo)
			{
				pre = "kilo";
			}
			else if (prefixValue == hecto)
			{
				pre = "hecto";
			}
			else if (prefixValue == deka)
			{
				pre = "deka";
			}
			else if (prefixValue == Prefix.unity)
			{
				// Unity maps to an empty prefix, so a bare unit name or symbol is left unchanged.
				pre = "";
			}
			else if (prefixValue == deci)
			{
				pre = "deci";
			}
			else if (prefixValue == centi)
			{
				pre = "centi";
			}
			else if (prefixValue == milli)
			{
				pre = "milli";
			}
			else if (prefixValue == micro)
			{
				pre = "micro";
			}
			else if (prefixValue == nano)
			{
				pre = "nano";
			}
			else if (prefixValue == pico)
			{
				pre = "pico";
			}
			// Second group of prefixes are greater/lesser exponentials of ten
			else if (prefixValue == peta)
			{
				pre = "peta";
			}
			else if (prefixValue == exa)
			{
				pre = "exa";
			}
			else if (prefixValue == zetta)
			{
				pre = "zetta";
			}
			else if (prefixValue == yotta)
			{
				pre = "yotta";
			}
			else if (prefixValue == femto)
			{
				pre = "femto";
			}
			else if (prefixValue == atto)
			{
				pre = "atto";
			}
			else if (prefixValue == zepto)
			{
				pre = "zepto";
			}
			else if (prefixValue == yocto)
			{
				pre = "yocto";
			}
			else
			{
				pre = "* [" + prefixValue + "] * ";
			}
		}

		return pre;
	}

	/**
	 * The extended list adds peta through yotta and femto through yocto to the common set. Both
	 * lists start with unity.
	 */
	public double[] getPrefixList(boolean extendedPrefixList)
	{
		if (extendedPrefixList)
		{
			return longPrefixList;
		}

		return shortPrefixList;
	}

	/**
	 * Maximizing arrays run upward from deka, so index 0 is the smallest prefix above one.
	 */
	public double[] getMaximizingPrefixes(boolean extendedPrefixList)
	{
		if (extendedPrefixList)
		{
			return longMaximizingPrefixes;
		}
		
		return shortMaximizingPrefixes;
	}

	/**
	 * Minimizing arrays run downward from deci, so index 0 is the largest prefix below one. Unity
	 * appears in neither direction.
	 */
	public double[] getMinimizingPrefixes(boolean extendedPrefixList)
	{
		if (extendedPrefixList)
		{
			return longMinimizingPrefixes;
		}

		return shortMinimizingPrefixes;
	}

	/**
	 * This field is the multiplier that prefixLabel matches against the constants below. It is set
	 * only by the constructor and the setter.
	 */
	private double prefixValue;

	/**
	 * Math.pow gives the exact result when both arguments are integers and the result fits in a
	 * double. So 10^3 here equals the literal 1000.0, which lets the equality checks in
	 * prefixLabel match plain literals for the smaller positive powers.
	 */
	public static final double yotta =    Math.pow(10.0, +24.0);
	public static final double zetta =    Math.pow(10.0, +21.0);
	public static final double exa =      Math.pow(10.0, +18.0);
	public static final double peta =     Math.pow(10.0, +15.0);

	public static final double tera =     Math.pow(10.0, +12.0);
	public static final double giga =     Math.pow(10.0, +9.0);
	public static final double mega =     Math.pow(10.0, +6.0);
	public static final double kilo =     Math.pow(10.0, +3.0);
	public static final double hecto =    Math.pow(10.0, +2.0);
	public static final double deka =     Math.pow(10.0, +1.0);
	public static final double unity =    1.0;

	public static final double deci =     Math.pow(10.0, -1.0);
	public static final double centi =    Math.pow(10.0, -2.0);
	public static final double milli =    Math.pow(10.0, -3.0);
	public static final double micro =    Math.pow(10.0, -6.0);
	public static final double nano =     Math.pow(10.0, -9.0);
	public static final double pico =     Math.pow(10.0, -12.0);

	public static final double femto =    Math.pow(10.0, -15.0);
	public static final double atto =     Math.pow(10.0, -18.0);
	public static final double zepto =    Math.pow(10.0, -21.0);
	public static final double yocto =    Math.pow(10.0, -24.0);

	// Common prefixes that are greater than one
	public static final double[] shortMaximizingPrefixes = {
			// common prefixes >= 10^1
			deka, hecto, kilo, mega, giga, tera
	};

	// Common prefixes that are less than one
	public static final double[] shortMinimizingPrefixes = {
			// common prefixes <= 10^-1, unity is skipped
			deci, centi, milli, micro, nano, pico
	};

	// All prefixes that are greater than one
	public static final double[] longMaximizingPrefixes = {
			// common prefixes >= 10^1
			deka, hecto, kilo, mega, giga, tera,
			// second list >= 10^1
			peta, exa, zetta, yotta
	};

	// All prefixes that are less than one
	public static final double[] longMinimizingPrefixes = {
			// common prefixes <= 10^-1, unity is skipped
			deci, centi, milli, micro, nano, pico,
			// second list <= 10^-1
			femto, atto, zepto, yocto
	};

	// List of prefixes for scanning the current working set of Units
	public static final double[] shortPrefixList = {
			unity,
			// highest >=10^1 lowest <=10^-1
			tera, giga, mega, kilo, hecto, deka, deci, centi, milli, micro, nano, pico
	};

	// List of prefixes for scanning the current working set of Units
	public static final double[] longPrefixList = {
			unity,
			// highest >=10^1 lowest <=10^-1
			yotta, zetta, exa, peta, tera, giga, mega, kilo, hecto, deka, deci, centi, milli, micro, nano, pico,
			femto, atto, zepto, yocto
 	};
}
