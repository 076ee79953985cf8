package elretra;

import java.util.ArrayList;

/**
 * The <code>Speed</code> class contains information about the base unit
 * of <strong>meters per second</strong>. All units in this class are
 * derived from meters per second.
 * 
 * The <strong>String</strong> array format is the Scalar Calculator POD format.
 */
class Speed
{
    /**
     * The order is fixed: type, numerators and denominators occupy indexes 0 to 2, and units start
     * at index 3. Group markers depend on this order.
     */
    public Speed()
    {
        // Speed units
        speeds.add(type);
        speeds.add(numerators);
        speeds.add(denominators);

        // ---- Metric ----
        speeds.add(Speed.METERS_PER_SECOND);
        speeds.add(Speed.METERS_PER_MINUTE);
        speeds.add(Speed.METERS_PER_HOUR);

        // Each marker is the list size at that moment, i.e. the index of the next unit. Here it is
        // "6" (3 header entries + 3 units). The later markers are "9", "11", "14" and "17".
        addGroupMarker();   //** Group Marker **
        
        // Kilometers per hour
        speeds.add(Speed.KILOMETERS_PER_HOUR);
        speeds.add(Speed.KNOTS);
        speeds.add(Speed.KNOTS_ADMIRALTY);

        addGroupMarker();   //** Group Marker **
        
        // ---- US Units ----
        speeds.add(Speed.INCHES_PER_SECOND);
        speeds.add(Speed.INCHES_PER_MINUTE);

        addGroupMarker();   //** Group Marker **
        
        speeds.add(Speed.FEET_PER_SECOND);
        speeds.add(Speed.FEET_PER_MINUTE);
        speeds.add(Speed.FEET_PER_HOUR);

        addGroupMarker();   //** Group Marker **
        
        speeds.add(Speed.MILES_PER_SECOND);
        speeds.add(Speed.MILES_PER_MINUTE);
        speeds.add(Speed.MILES_PER_HOUR);

        addGroupMarker();   //** Group Marker **
        
        // Fun Units
        speeds.add(Speed.FURLONGS_PER_FORTNIGHT);
    }

    /**
     * Add Group Unit Marker into ArrayList
     */
    public void addGroupMarker()
    {
        // The index is stored as a String, not an int.
        groupMarkers.add("" + speeds.size());
    }

    /**
     * Get the Group Markers for this Unit Type
     */
    public ArrayList<String> getGroupMarkers()
    {
        return groupMarkers;
    }
    
    /**
     * The next 'number' of units, starting at the current end
     * of the unit list, are a special subgroup to this UnitType.
     * 
     * @param number the new subgroup has 'number' of units
     * @param name the title of subgroup
     */
    public void subGroupNext(int number, String name)
    {
        // The subgroup starts at the current list size, so this must be called before its units
        // are added.
        SubGroup s = new SubGroup(speeds.size(), number, name, null);
        subGroups.add(s);
    }
    
    /**
     * The next 'number' of units, starting at the current end
     * of the unit list, are a special subgroup to this UnitType.
     * @param number the new subgroup has 'number' of units
     * @param name the title of subgroup
     * @param help the help associated with subgroup
     */
    public void subGroupNext(int number, String name, String help)
    {
        SubGroup s = new SubGroup(speeds.size(), number, name, help);
        subGroups.add(s);
    }
    
    /**
     * Get ArrayList of any subGroups
     * 
     * @return the ArrayList of SubGroups, possibly size==0
     */
    public ArrayList<SubGroup> getSubGroups()
    {
        return subGroups;
    }

    /**
     * Return the list of units for this UnitType
     * 
     * @return Speed Units
     */
    public ArrayList<String[]> getSpeedUnits()
    {
        return speeds;
    }

    // Type information
    private ArrayList<String[]> speeds = new ArrayList<>();
    
    // Group Marker indexes
    private ArrayList<String> groupMarkers = new ArrayList<>();
    
    private ArrayList<SubGroup> subGroups = new ArrayList<>();
    
    //in meters per second
    private static final String[] type =
        { "Speed", "1" };
    /**
     * Speed is Length divided by Time.
     */
    private static final String[] numerators =
        { "Length" };
    private static final String[] denominators =
        { "Time" };
    
    // ------ International Units -----------------------
    // Meters per second (baseUnit)
    public static final String[] METERS_PER_SECOND =
        { type[0], "[", "FIELD_includePrefix", "meters/second]",
          "FIELD_prefixPower", "1",
          "FIELD_resolution", "15",

          "FIELD_abbreviation", "[", "m/s]",

          "FIELD_note", "meters per second - from SI Base Units" };

    // Meters per minute
    public static final String[] METERS_PER_MINUTE =
        { type[0], "[", "FIELD_includePrefix", "meters/minute]",
          "FIELD_toBase", "/", "60",
          "FIELD_fromBase", "*", "60",
          "FIELD_resolution", "15",

          "FIELD_abbreviation", "[", "m/min]",

          "FIELD_note", "meters per minute" };

    // Meters per hour
    public static final String[] METERS_PER_HOUR =
        { type[0], "[", "FIELD_includePrefix", "meters/hour]",
          "FIELD_toBase", "/", "60", "/", "60",
          "FIELD_fromBase", "*", "60", "*", "60",
          "FIELD_resolution", "15",

          "FIELD_abbreviation", "[", "m/hr]",

          "FIELD_note", "meters per hour" };

    // ------ Kilometers per hour
    public static final String[] KILOMETERS_PER_HOUR =
        { type[0], "[kilometers/hour]",
          "FIELD_toBase", "*", "1000", "/", "60", "/", "60",
          "FIELD_fromBase", "/", "1000", "*", "60", "*", "60",
          "FIELD_resolution", "15",

          "FIELD_abbreviation", "[km/hr]",

          "FIELD_note", "kilometers per hour" };
    // Knot
    public static final String[] KNOTS =
        { type[0], "knots",
          "FIELD_toBase", "*", "1000", "/", "60", "/", "60",
          "*", "1.852",
          "FIELD_fromBase", "/", "1000", "*", "60", "*", "60", "/", "1.852",
          "FIELD_resolution", "15",

          "FIELD_abbreviation", "kn" };

    // Knot - Admiralty
    public static final String[] KNOTS_ADMIRALTY =
        { type[0], "knots(Admiralty)",
          "FIELD_toBase", "*", "1000", "/", "60", "/", "60",
          "*", "1.853184",
          "FIELD_fromBase", "/", "1000", "*", "60", "*", "60", "/", "1.853184",
          "FIELD_resolution", "15",

          "FIELD_abbreviation", "kn(Adm)" };


    // ------ US Customary Units -------------------------
    public static final String[] INCHES_PER_SECOND =
        { type[0], "[inches/second]",
          "FIELD_toBase", "*", "0.0254",
          "FIELD_fromBase", "/", "0.0254",
          "FIELD_resolution", "15",

          "FIELD_abbreviation", "ips",

          "FIELD_note", "inches per second" };

    // Inches per minute
    public static final String[] INCHES_PER_MINUTE =
        { type[0], "[inches/minute]",
          "FIELD_toBase", "*", "0.0254", "/", "60",
          "FIELD_fromBase", "/", "0.0254", "*", "60",
          "FIELD_resolution", "15",

          "FIELD_abbreviation", "ipm",

          "FIELD_note", "inches per minute" };

    // Feet per second
    public static final String[] FEET_PER_SECOND =
        { type[0], "[feet/second]",
          "FIELD_toBase", "*", "0.3048",
          "FIELD_fromBase", "/", "0.3048",
          "FIELD_resolution", "15",

          "FIELD_abbreviation", "fps",

          "FIELD_note", "feet per second" };

    // Feet per minute
    public static final String[] FEET_PER_MINUTE =
        { type[0], "[feet/minute]",
          "FIELD_toBase", "*", "0.3048", "/", "60",
          "FIELD_fromBase", "/", "0.3048", "*", "60",
          "FIELD_resolution", "15",

          "FIELD_abbreviation", "fpm",

          "FIELD_note", "feet per minute" };

    // Feet per hour
    public static final String[] FEET_PER_HOUR =
        { type[0], "[feet/hour]",
          "FIELD_toBase", "*", "0.3048", "/", "60", "/", "60",
          "FIELD_fromBase", "/", "0.3048", "*", "60", "*", "60",
          "FIELD_resolution", "15",

          "FIELD_abbreviation", "fph",

          "FIELD_note", "feet per hour" };


    /**
     * 1609.344 m is one international mile.
     */
    public static final String[] MILES_PER_SECOND =
        { type[0], "[miles/second]",
          "FIELD_toBase", "*", "1609.344",
          "FIELD_fromBase", "/", "1609.344",
          "FIELD_resolution", "15",

          "FIELD_abbreviation", "mps",

          "FIELD_note", "International miles per second" };

    // Miles per minute
    public static final String[] MILES_PER_MINUTE =
        { type[0], "[miles/minute]",
          "FIELD_toBase", "*", "26.8224",
          "FIELD_fromBase", "/", "26.8224",
          "FIELD_resolution", "15",

          "FIELD_abbreviation", "mpm",

          "FIELD_note", "International miles per minute" };

    // Miles per hour
    public static final String[] MILES_PER_HOUR =
        { type[0], "[miles/hour]",
          "FIELD_toBase", "*", "0.44704",
          "FIELD_fromBase", "/", "0.44704",
          "FIELD_resolution", "15",

          "FIELD_abbreviation", "mph",

          "FIELD_note", "International miles per hour" };


    // ---------- Novelties --------------------------
    // Furlongs per Fortnight
    public static final String[] FURLONGS_PER_FORTNIGHT =
        { type[0], "[furlongs per fortnight]",
          "FIELD_toBase", "*", "0.0254", "*", "7920", "/", "60", "/", "60", "/", "24", "/", "14",
          "FIELD_fromBase", "/", "0.0254", "/", "7920", "*", "60", "*", "60", "*", "24", "*", "14",
          "FIELD_resolution", "15",

          "FIELD_note", "Sometimes used as a joke" };
}
