/*
 * Builds the time unit table in the same layout as the other unit sets: a type entry, numerator
 * and denominator lists, then unit records with seconds at index 3 as the base. The constructor
 * adds units in a fixed order and interleaves group markers and subgroups, each of which captures
 * the list size at the moment it is called. Each conversion is a chain of operator/value pairs
 * after FIELD_toBase, with the inverse chain after FIELD_fromBase. The getters return the live
 * lists that the constructor filled.
 */
package elretra;

import java.util.ArrayList;

/**
 * This data set is for all non-derived time units
 */
class Time {

    /**
     * Indices run type 0, numerators 1, denominators 2, seconds through weeks 3 to 7. The first
     * marker is therefore "8", and the later markers come out as "11", "14" and "16". The list
     * ends at 19 entries.
     */
    public Time() {

        times.add( type );
        times.add( numerators );
        times.add( denominators );
        times.add( SECONDS );
        times.add( MINUTES );
        times.add( HOURS );
        times.add( DAYS );
        times.add( WEEKS );
        addGroupMarker();


        // The Years subgroup starts at index 8 and covers the three year units at 8 to 10.
        subGroupNext( 3, "Years" );
        times.add( YEARS_GREGORIAN );
        times.add( YEARS_JULIAN );
        times.add( YEARS_SOLAR );

        addGroupMarker();

        // This subgroup starts at index 11 with count 8, so it covers fortnight through the
        // computer jiffy at index 18, across the two markers added inside it.
        subGroupNext( 8, "Miscellaneous" );
        times.add( FORTNIGHT );
        times.add( MOMENT );
        times.add( HELEK );
        addGroupMarker();

        times.add( SHAKE );
        times.add( SVEDBERG );
        addGroupMarker();

        times.add( JIFFY_60 );
        times.add( JIFFY_50 );
        times.add( JIFFY_COMPUTER );
    }


    /**
     * Records the index the next unit will occupy, as a string.
     */
    public void addGroupMarker(){
        groupMarkers.add( "" + times.size() );
    }

    public ArrayList<String> getGroupMarkers(){
        return groupMarkers;
    }

    /**
     * The start index is taken from the current size, so the call must come before the subgroup's
     * first unit is added.
     */
    public void subGroupNext( int count, String name ) {
        SubGroup s = new SubGroup( times.size(), count, name, null );
        subGroups.add( s );
    }


    public void subGroupNext( int count, String name, String description ) {
        SubGroup s = new SubGroup( times.size(), count, name, description );
        subGroups.add( s );
    }


    public ArrayList<SubGroup> getSubGroups(){
        return subGroups;
    }


    public ArrayList<String[]> getTimeUnits(){
        return times;
    }

    /**
     * These are filled only by the constructor and by the add methods, which append to them.
     */
    private ArrayList<String[]> times = new ArrayList<>();
    private ArrayList<String> groupMarkers = new ArrayList<>();
    private ArrayList<SubGroup> subGroups = new ArrayList<>();


    /**
     * The second element "1" travels with the type name. Each unit record copies type[0] as its
     * first element.
     */
    private static final String[] type =  { "Time", "1" };

    private static final String[] numerators =  { "Time" };
    /**
     * Time has itself as its only numerator dimension and no denominator dimensions.
     */
    private static final String[] denominators =  { };


    //the base unit is the first unit after the type, numerator and denominator entries
    public static final String[] SECONDS = {

            type[0], 
            "", 
            "FIELD_includePrefix", "seconds",

            "FIELD_prefixPower",
            "1",

            "FIELD_resolution",
            "15",

            "FIELD_abbreviation", "",
            "s",

            "FIELD_note",
            "second: SI Base Unit"

    };


    /**
     * One minute converts to base by multiplying by 60, so 5 min becomes 300 s.
     */
    public static final String[] MINUTES = {

            type[0],
            "minutes",

            "FIELD_toBase", "*", "60",
            "FIELD_fromBase", "/", "60",
            "FIELD_resolution",
            "15",

            "FIELD_abbreviation",
            "min"

    };


    /**
     * The two factors of 60 apply in sequence: 2 hr becomes 2 × 60 × 60 = 7200 s.
     */
    public static final String[] HOURS = {

            type[0],
            "hours",

            "FIELD_toBase", "*", "60",
            "*", "60",
            "FIELD_fromBase", "/", "60",
            "/", "60",
            "FIELD_resolution",
            "15",

            "FIELD_abbreviation",
            "hr"

    };


    /**
     * 60 × 60 × 24 gives 86400 s per day. This record has no abbreviation or note.
     */
    public static final String[] DAYS = {

            type[0],
            "days",

            "FIELD_toBase", "*", "60",
            "*", "60", "*", "24",
            "FIELD_fromBase", "/", "60",
            "/", "60", "/", "24",
            "FIELD_resolution",
            "15"

    };


    /**
     * 86400 × 7 gives 604800 s per week. Here the abbreviation tag comes before resolution, unlike
     * most records.
     */
    public static final String[] WEEKS = {

            type[0],
            "weeks",

            "FIELD_toBase", "*", "60",
            "*", "60", "*", "24", "*", "7",
            "FIELD_fromBase", "/", "60",
            "/", "60", "/", "24", "/", "7",

            "FIELD_abbreviation",
            "wk",

            "FIELD_resolution",
            "15"

    };


    /**
     * 86400 × 365.2425 gives 31556952 s per Gregorian year.
     */
    public static final String[] YEARS_GREGORIAN = {

            type[0],
            "years(Gregorian)",

            "FIELD_toBase", "*", "60",
            "*", "60", "*", "24", "*", "365.2425",
            "FIELD_fromBase", "/", "60",
            "/", "60", "/", "24", "/", "365.2425",
            "FIELD_resolution",
            "15",

            "FIELD_note",
            "year(Gregorian): this is the typical calendar in use today"

    };


    /**
     * 86400 × 365.25 gives 31557600 s per Julian year, 648 s more than the Gregorian value.
     */
    public static final String[] YEARS_JULIAN = {

            type[0],
            "years(Julian)",

            "FIELD_toBase", "*", "60",
            "*", "60", "*", "24", "*", "365.25",
            "FIELD_fromBase", "/", "60",
            "/", "60", "/", "24", "/", "365.25",
            "FIELD_resolution",
            "15",

            "FIELD_note",
            "year(Julian): this is the typical unit used in astronomy and other sciences"

    };


    /**
     * This record uses a single seconds factor rather than a day-based chain, and it has a
     * resolution of 10 where the other records use 15.
     */
    public static final String[] YEARS_SOLAR = {

            type[0],
            "years(Solar)",

            "FIELD_toBase", "*", "31556925.51",
            "FIELD_fromBase", "/", "31556925.51",
            "FIELD_resolution",
            "10",

            "FIELD_note",
            "year(Solar): time it takes the earth to revolve once around the sun"

    };


    /**
     * 86400 × 14 gives 1209600 s.
     */
    public static final String[] FORTNIGHT = {

            type[0],
            "fortnight",

            "FIELD_toBase", "*", "60",
            "*", "60", "*", "24", "*", "14",
            "FIELD_fromBase", "/", "60",
            "/", "60", "/", "24", "/", "14",
            "FIELD_resolution",
            "15"

    };


    /**
     * A factor of 90 means one moment is 90 s.
     */
    public static final String[] MOMENT = {

            type[0],
            "moment",

            "FIELD_toBase", "*", "90",
            "FIELD_fromBase", "/", "90",
            "FIELD_resolution",
            "15",

            "FIELD_note",
            "moment: a medieval unit of time"

    };


    /**
     * 60 × 60 / 1080 gives about 3.333 s per helek. fromBase inverts this by dividing by 3600 and
     * multiplying by 1080.
     */
    public static final String[] HELEK = {

            type[0],
            "helek",

            "FIELD_toBase", "*", "60",
            "*", "60", "/", "1080",
            "FIELD_fromBase", "/", "60",
            "/", "60", "*", "1080",
            "FIELD_resolution",
            "15",

            "FIELD_note",
            "helek: a Hebrew unit of time"

    };


    /**
     * One shake is 1e-8 s, so fromBase turns 1 s into 100000000 shakes.
     */
    public static final String[] SHAKE = {

            type[0],
            "shake",

            "FIELD_toBase", "*", "0.00000001",
            "FIELD_fromBase", "/", "0.00000001",
            "FIELD_resolution",
            "15",

            "FIELD_note",
            "shake: used in nuclear physics"

    };


    /**
     * The two factors combine to 1e-9 × 1e-4 = 1e-13 s per svedberg, and fromBase divides by both
     * in the same order.
     */
    public static final String[] SVEDBERG = {

            type[0],
            "svedberg",

            "FIELD_toBase", "*", "0.000000001",
            "*", "0.0001",
            "FIELD_fromBase", "/", "0.000000001",
            "/", "0.0001",
            "FIELD_resolution",
            "15",

            "FIELD_abbreviation",
            "S",

            "FIELD_note",
            "svedberg: used to characterize particles in ultracentrifugation"

    };


    /**
     * Dividing by 60 makes one jiffy 1/60 s, about 0.016667 s; fromBase multiplies by 60.
     */
    public static final String[] JIFFY_60 = {

            type[0],
            "jiffy(60Hz)",

            "FIELD_toBase", "/", "60",
            "FIELD_fromBase", "*", "60",
            "FIELD_resolution",
            "15",

            "FIELD_note",
            "jiffy(60Hz): in electronics " +
                    "time period of AC at 60 hertz"

    };


    /**
     * One jiffy here is 1/50 s, or 0.02 s.
     */
    public static final String[] JIFFY_50 = {

            type[0],
            "jiffy(50Hz)",

            "FIELD_toBase", "/", "50",
            "FIELD_fromBase", "*", "50",
            "FIELD_resolution",
            "15",

            "FIELD_note",
            "jiffy(50Hz): in electronics " +
                    "time period of AC at 50 hertz"

    };


    /**
     * A factor of 0.01 makes one jiffy 10 ms, so 1 s converts to 100 jiffies.
     */
    public static final String[] JIFFY_COMPUTER = {

            type[0],
            "jiffy(Computer)",

            "FIELD_toBase", "*", "0.01",
            "FIELD_fromBase", "/", "0.01",
            "FIELD_resolution",
            "15",

            "FIELD_note",
            "jiffy(Computer): varies in computer science " +
                    "this definition is 10 milliseconds"

    };


}
