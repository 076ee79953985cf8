/*
 * Builds the catalogue of volume units that the rest of the program reads through the getters.
 * Each unit is a static String array holding the type name, a display label and FIELD_-tagged
 * values, including a toBase chain of operator/operand strings and a mirrored fromBase chain. The
 * constructor fills volumes in menu order: first the three dimension arrays, then the units.
 * Between runs of units it calls addGroupMarker and subGroupNext. Both read volumes.size() at the
 * moment of the call, so they must stay interleaved with the adds exactly where they are.
 */
package elretra;

import java.util.ArrayList;

class Volume{

    /**
     * Every marker and subgroup start below is taken from the list size at that point. Moving an
     * add, or inserting one, shifts every later marker and subgroup start by one.
     */
    public Volume(){
        
        // The first three entries describe the dimension rather than a unit, so the first unit,
        // CUBIC_METERS, lands at index 3.
        volumes.add(type);
        volumes.add(numerators);            // the volume is length cubed.
        volumes.add(denominators);

        //Create SI
        volumes.add(CUBIC_METERS);
        volumes.add(LITERS);       // Based on SI

        // volumes now holds 5 entries, so this records the marker "5", which is the index
        // CUBIC_INCHES is about to take.
        addGroupMarker();   // Based on markers in the Unit list to make menus.

        volumes.add(CUBIC_INCHES);
        volumes.add(CUBIC_FEET);
        volumes.add(CUBIC_YARDS);
        
        // After the three cubic units the size is 8, so the marker is "8".
        addGroupMarker();

        // Records SubGroup(8, 7, ...): 8 is the index of the next unit added, and 7 matches the
        // seven liquid units added right after, which fill indices 8 to 14.
        subGroupNext(7, "U.S. Liquid Volume");
        volumes.add(GALLONS_US_LIQUID);
        volumes.add(QUARTS_US_LIQUID);
        volumes.add(PINTS_US_LIQUID);
        volumes.add(GILLS_US_LIQUID);
        volumes.add(FLUIDOUNCE_US_LIQUID);
        volumes.add(FLUIDDRAMS_US_LIQUID);
        volumes.add(MINIMS_US_FLUID);

        addGroupMarker();
        // The size is 15 here, and the count 5 covers the dry units at indices 15 to 19.
        subGroupNext(5, "U.S. Dry Volume");
        volumes.add(BUSHELS_US_DRY);
        volumes.add(PECKS_US_DRY);
        volumes.add(GALLONS_US_DRY);
        volumes.add(QUARTS_US_DRY);
        volumes.add(PINTS_US_DRY);
 
        addGroupMarker();
        // Starts at index 20, and the 11 adds that follow fill indices 20 to 30.
        subGroupNext(11, "Imperial Volume");
        volumes.add(BUSHEL_IMPERIAL);
        volumes.add(PECKS_IMPERIAL);
        volumes.add(GALLONS_IMPERIAL);
        volumes.add(QUARTS_IMPERIAL);
        volumes.add(PINTS_IMPERIAL);
        volumes.add(CUPS_IMPERIAL);
        volumes.add(GILLS_IMPERIAL);
        volumes.add(FLUIDOUNCES_IMPERIAL);
        volumes.add(FLUIDDRACHMS_IMPERIAL);
        volumes.add(FLUIDSCRUPLES_IMPERIAL);
        volumes.add(MINIMS_IMPERIAL);

        addGroupMarker();
        // Starts at index 31. The count 18 spans all the cooking-unit adds below (5 + 5 + 4 + 4),
        // across the further markers recorded at 36, 41 and 45, and ends with the size at 49.
        subGroupNext(18, "Cups, Tablespoons, ect.");
        volumes.add(CUPS_US);
        volumes.add(TABLESPOONS_US);
        volumes.add(TEASPOONS_US);
        volumes.add(PINCH_US);
        volumes.add(DASH_US);
        
        addGroupMarker();
        // CUPS_IMPERIAL was already added in the Imperial run, so the same array occupies two
        // indices in volumes.
        volumes.add(CUPS_IMPERIAL);
        volumes.add(TABLESPOONS_IMPERIAL);
        volumes.add(TEASPOONS_IMPERIAL);
        volumes.add(PINCH_IMPERIAL);
        volumes.add(DASH_IMPERIAL);

        addGroupMarker();
        volumes.add(CUPS_US_LEGAL);
        volumes.add(CUPS_METRIC);
        volumes.add(TABLESPOONS_INTERNATIONAL);
        volumes.add(TEASPOONS_INTERNATIONAL);

        addGroupMarker();
        volumes.add(TABLESPOONS_AUSTRALIA);
        volumes.add(DESSERTSPOONS_IMPERIAL);
        volumes.add(TABLESPOONS_CANADIAN);
        volumes.add(TEASPOONS_CANADIAN);


        addGroupMarker();
        // The size is 49 here, and the four drop units fill indices 49 to 52.
        subGroupNext(4, "Drop");
        volumes.add(DROP_METRIC);
        volumes.add(DROP_MEDICAL);
        volumes.add(DROP_IMPERIAL);
        volumes.add(DROP_US);

        addGroupMarker();
        // Starts at index 53. ACRE_FOOT is the last add, leaving 54 entries and a final marker of
        // "53".
        subGroupNext(1, "Miscellaneous");
        volumes.add(ACRE_FOOT);

    }

  
    /**
     * Stores the current size as a decimal string, which is the index the next add will receive.
     * Two calls with no add between them record the same value twice.
     */
    public void addGroupMarker(){
        groupMarkers.add(""+volumes.size());
    }

    /**
     * Returns the field itself rather than a copy, so changes a caller makes show up in this
     * instance.
     */
    public ArrayList<String> getGroupMarkers(){
        return groupMarkers;

    }
    /**
     * Same as the three-argument form, but passes null for the help text.
     */
    public void subGroupNext(int n, String name){
        SubGroup s = new SubGroup(volumes.size(), n, name, null);
        subGroups.add(s);
    }    
    /**
     * The SubGroup gets the current size, the caller's count, the name and the help text in that
     * order. Nothing here checks that n matches the number of adds that follow.
     */
    public void subGroupNext(int n, String name, String help){
        SubGroup s = new SubGroup(volumes.size(), n, name, help);
        subGroups.add(s);

    }
    public ArrayList<SubGroup> getSubGroups(){
        return subGroups;

    }  

    /**
     * Returns the live list: the three dimension arrays at indices 0 to 2, then the units, with
     * CUPS_IMPERIAL appearing twice.
     */
    public ArrayList<String[]> getVolumeUnits(){
        return volumes;

    }

    /**
     * Instance field initializers run before the constructor body, so these lists already exist
     * when the constructor adds to them, even though they are declared after it.
     */
    private ArrayList<String[]> volumes = new ArrayList<String[]>();
    private ArrayList<String> groupMarkers = new ArrayList<String>();   // For markers used to produce menus.
    private ArrayList<SubGroup> subGroups = new ArrayList<SubGroup>();

    /**
     * Element 0 is the name that every unit array repeats as its own first element, through
     * type[0].
     */
    private static final String [] type = {"Volume", "1"};
    /**
     * Three "Length" numerators and no denominators give length cubed.
     */
    private static final String[] numerators = {"Length", "Length", "Length"};   // Cube of length
    /**
     * An empty array means the dimension has nothing in its denominator.
     */
    private static final String[] denominators = {};

    /**
     * The only unit with no toBase or fromBase chain. The other chains produce values in this
     * unit: for example, LITERS multiplies by 0.001, and one liter is 0.001 cubic meter.
     */
    public static final String [] CUBIC_METERS = {
        type[0], 
        "cubic ", "FIELD_includePrefix", "meters", 
        "FIELD_prefixPower", "3", "FIELD_resolution", "15", "FIELD_abbreviation", "", "m\u00b3",
        "FIELD_note", "cubic meter: from SI Base Units"
    };

    /**
     * The toBase chain "*", "0.001" sends 2 liters to 0.002. The fromBase chain "/", "0.001" sends
     * 0.002 back to 2. Every chain in this class is written so that fromBase undoes toBase step by
     * step.
     */
    public static final String [] LITERS = {
        type[0], 
        "", "FIELD_includePrefix", "liters", 
        "FIELD_prefixPower", "1", "FIELD_toBase", "*", "0.001", "FIELD_fromBase", "/", "0.001", "FIELD_resolution", "15", "FIELD_abbreviation", "L"
    };

 
    /**
     * Operators and operands alternate after FIELD_toBase. Three multiplications by 0.0254 give 1
     * in³ = 1.6387064e-5 m³, and fromBase divides by the same three factors. The trailing comma
     * adds no element.
     */
    public static final String [] CUBIC_INCHES = {
        type[0], "cubic inches", 
        "FIELD_toBase", "*", "0.0254", "*", "0.0254", "*", "0.0254", 
        "FIELD_fromBase", "/", "0.0254", "/", "0.0254", "/", "0.0254", 
        "FIELD_resolution", "15", "FIELD_abbreviation", "cu in",
        
    };

    /**
     * Starts from the cubic-inch chain and multiplies by 1728 (12³), giving 0.028316846592 m³ per
     * cubic foot.
     */
    public static final String [] CUBIC_FEET = {
        type[0], "cubic feet", 
        "FIELD_toBase", "*", "0.0254", "*", "0.0254", "*", "0.0254", "*", "1728",       // cubic inches per ft
        "FIELD_fromBase", "/", "0.0254", "/", "0.0254", "/", "0.0254", "/", "1728",
        "FIELD_resolution", "15", "FIELD_abbreviation", "cu ft",
        
    };
    
    /**
     * The cubic-inch chain times 46656 gives 0.764554857984 m³ per cubic yard.
     */
    public static final String [] CUBIC_YARDS = {
        type[0], "cubic yards", 
        "FIELD_toBase", "*", "0.0254", "*", "0.0254", "*", "0.0254", "*", "46656",       // 36*36*36, cubic inches per yard
        "FIELD_fromBase", "/", "0.0254", "/", "0.0254", "/", "0.0254", "/", "46656",
        "FIELD_resolution", "15", "FIELD_abbreviation", "cu yd",
        
    };

    //Create US Units

    public static final String [] GALLONS_US_LIQUID = {
        type[0], "gallons(U.S. Liquid)", 
        "FIELD_toBase", "*", "0.0254", "*", "0.0254", "*", "0.0254", "*", "231",        // cubic inches in a gallon.
        "FIELD_fromBase", "/", "0.0254", "/", "0.0254", "/", "0.0254", "/", "231",
        "FIELD_resolution", "15",
        
    };

    /**
     * Starts from the liquid gallon of 231 in³ = 0.003785411784 m³, then divides by 4, giving
     * 0.000946352946 m³. The fromBase chain multiplies by 4 where toBase divided.
     */
    public static final String [] QUARTS_US_LIQUID = {
        type[0], "quarts(U.S. Liquid)", 
        "FIELD_toBase", "*", "0.0254", "*", "0.0254", "*", "0.0254", "*", "231", "/", "4",
        "FIELD_fromBase", "/", "0.0254", "/", "0.0254", "/", "0.0254", "/", "231", "*", "4",
        "FIELD_resolution", "15",
        
    };
    
    /**
     * The gallon divided by 8 gives 0.000473176473 m³ per pint.
     */
    public static final String [] PINTS_US_LIQUID = {
        type[0], "pints(U.S. Liquid)", 
        "FIELD_toBase", "*", "0.0254", "*", "0.0254", "*", "0.0254", "*", "231",        // cubic inches in a gallon.
        "/", "8",
        "FIELD_fromBase", "/", "0.0254", "/", "0.0254", "/", "0.0254", "/", "231", "*", "8",
        "FIELD_resolution", "15",
        
    };
    
    /**
     * The gallon divided by 32 gives about 1.1829e-4 m³ per gill.
     */
    public static final String [] GILLS_US_LIQUID  = {           // US liquid gills are 4 fl ounces.
        type[0], "gills(U.S. Liquid)", 
        "FIELD_toBase", "*", "0.0254", "*", "0.0254", "*", "0.0254", "*", "231",        // cubic inches in a gallon.
        "/", "32",
        "FIELD_fromBase", "/", "0.0254", "/", "0.0254", "/", "0.0254", "/", "231", "*", "32",
        "FIELD_resolution", "15",
        
    };

    /**
     * The gallon divided by 128 gives 2.95735295625e-5 m³ per fluid ounce.
     */
    public static final String [] FLUIDOUNCE_US_LIQUID = {                              // U.s. Fluid ounce is 1/8 cup
        type[0], "Fluid ounces(U.S. Liquid)", 
        "FIELD_toBase", "*", "0.0254", "*", "0.0254", "*", "0.0254", "*", "231",        // cubic inches in a gallon.
        "/", "128",
        "FIELD_fromBase", "/", "0.0254", "/", "0.0254", "/", "0.0254", "/", "231", "*", "128",
        "FIELD_resolution", "15",
        
    };

    /**
     * Dividing by 128 and then by 8 is the gallon over 1024, or about 3.6967e-6 m³.
     */
    public static final String [] FLUIDDRAMS_US_LIQUID = {                  // U.s. fluid Dram is 1/8th of a fluid ounce.
        type[0],  "fluid drams(U.S. Liquid)", 
        "FIELD_toBase", "*","0.0254", "*", "0.0254", "*", "0.0254", "*", "231",       
        "/", "128", "/", "8",
        "FIELD_fromBase", "/", "0.0254", "/", "0.0254", "/", "0.0254", "/", "231", "*", "128","*", "8",
        "FIELD_resolution", "15",
        
    };

    /**
     * The gallon over 128 × 480 = 61440 gives about 6.1612e-8 m³ per minim.
     */
    public static final String [] MINIMS_US_FLUID = {                      // 1/480 of a fluid ounce
        type[0],  "minims(U.S. Liquid)", 
        "FIELD_toBase", "*","0.0254", "*", "0.0254", "*", "0.0254", "*", "231",       
        "/", "128", "/", "480",
        "FIELD_fromBase", "/", "0.0254", "/", "0.0254", "/", "0.0254", "/", "231", "*", "128","*", "480",
        "FIELD_resolution", "15",
        
    };

    /**
     * The cubic-inch chain times 2150.42 gives 0.03523907016688 m³ per dry bushel.
     */
    public static final String [] BUSHELS_US_DRY = {
        type[0],  "bushels(U.S. Dry)", 
        "FIELD_toBase", "*","0.0254", "*", "0.0254", "*", "0.0254", "*", "2150.42",       // cubic inches in a bushel.
         
        "FIELD_fromBase", "/", "0.0254", "/", "0.0254", "/", "0.0254", "/", "2150.42",
        "FIELD_resolution", "15",
        
    };

    /**
     * The dry bushel divided by 4 gives about 0.0088098 m³ per peck.
     */
    public static final String [] PECKS_US_DRY = {          // 1/4 of a bushel.
        type[0], "pecks(U.S. Dry)", 
        "FIELD_toBase", "*", "0.0254", "*", "0.0254", "*", "0.0254", "*", "2150.42", "/", "4",
        "FIELD_fromBase", "/", "0.0254", "/", "0.0254", "/", "0.0254", "/", "2150.42", "*","4",
        "FIELD_resolution", "15",
        
    };
    
    
    /**
     * The dry bushel divided by 8 gives about 0.0044049 m³ per dry gallon.
     */
    public static final String [] GALLONS_US_DRY = {
        type[0], "gallons(U.S. Dry)", 
        "FIELD_toBase", "*", "0.0254", "*", "0.0254", "*", "0.0254", "*", "2150.42", "/", "8",       // 1/8 of a bushel
        "FIELD_fromBase", "/", "0.0254", "/", "0.0254", "/", "0.0254", "/", "2150.42", "*", "8",
        "FIELD_resolution", "15",
        
    };

    /**
     * The dry bushel over 8 × 4 = 32 gives about 0.0011012 m³ per quart.
     */
    public static final String [] QUARTS_US_DRY = {
        type[0], "quarts(U.S. Dry)", 
        "FIELD_toBase", "*", "0.0254", "*", "0.0254", "*", "0.0254", "*", "2150.42",        // cubic inches in a bushel
        "/", "8", "/", "4",     // 1/4 of a gallon
        "FIELD_fromBase", "/", "0.0254", "/", "0.0254", "/", "0.0254", "/", "2150.42", "*", "8","*", "4",
        "FIELD_resolution", "15",
        
    };

   /**
    * The dry bushel over 64 gives about 5.506e-4 m³ per pint.
    */
   public static final String [] PINTS_US_DRY = {
        type[0], "pints(U.S. Dry)", 
        "FIELD_toBase", "*", "0.0254", "*", "0.0254", "*", "0.0254", "*", "2150.42",        // cubic inches in a bushel
        "/", "8", "/", "8",     // 1/8 of a gallon
       
        "FIELD_fromBase", "/", "0.0254", "/", "0.0254", "/", "0.0254", "/", "2150.42", "*", "8","*", "8",
        "FIELD_resolution", "15",
        
    };
 
     //Create Imperial (British) Units
        
     public static final String [] BUSHEL_IMPERIAL = {
        type[0], "bushels(Imperial)", 
        "FIELD_toBase", "*", "0.001", "*", "4.54609", "*", "8",       // 8 gallons
        "FIELD_fromBase", "/", "0.001", "/", "4.54609", "/", "8",  
        "FIELD_resolution", "15",
        
    };

    /**
     * Multiplying 0.001 by 4.54609 puts the Imperial gallon at 0.00454609 m³. Doubling that gives
     * 0.00909218 m³ per peck.
     */
    public static final String [] PECKS_IMPERIAL = {
        type[0], "pecks(Imperial)", 
        "FIELD_toBase", "*", "0.001", "*", "4.54609", "*","2",       // 2 gallons
        "FIELD_fromBase", "/", "0.001", "/", "4.54609", "/", "2", 
        "FIELD_resolution", "15",
        
    };
    
    /**
     * This chain is the base of every Imperial entry below: 0.001 × 4.54609 = 0.00454609 m³.
     */
    public static final String [] GALLONS_IMPERIAL = {
        type[0],"gallons(Imperial)",
        "FIELD_toBase", "*", "0.001", "*", "4.54609",       
        "FIELD_fromBase", "/", "0.001", "/", "4.54609", 
        "FIELD_resolution", "15",
        
    };

    /**
     * The gallon divided by 4 gives 0.0011365225 m³ per quart.
     */
    public static final String [] QUARTS_IMPERIAL = {
        type[0],"quarts(Imperial)",
        "FIELD_toBase", "*", "0.001", "*","4.54609", "/", "4",  // 1/4 of a gallon
        "FIELD_fromBase", "/", "0.001", "/", "4.54609", "*", "4",  
        "FIELD_resolution", "15",
        
    };

    /**
     * The gallon divided by 8 gives 0.00056825625 m³ per pint.
     */
    public static final String [] PINTS_IMPERIAL = {
        type[0],"pints(Imperial)",
        "FIELD_toBase", "*", "0.001", "*","4.54609", "/", "8",  // 1/8 of a gallon
        "FIELD_fromBase", "/", "0.001", "/", "4.54609", "*", "8",  
        "FIELD_resolution", "15",
        
    };
    
    /**
     * The gallon divided by 16 gives 0.000284130625 m³ per cup.
     */
    public static final String [] CUPS_IMPERIAL = {
        type[0], "cups(Imperial)",
        "FIELD_toBase", "*", "0.001", "*","4.54609", "/", "16",  // 1/16 of a gallon
        "FIELD_fromBase", "/", "0.001", "/", "4.54609", "*", "16",  
        "FIELD_resolution", "15",
        
    };

    
    /**
     * The gallon divided by 32 gives 0.0001420653125 m³ per gill. The Imperial teaspoon, pinch,
     * dash and dessertspoon chains all start from this value.
     */
    public static final String [] GILLS_IMPERIAL = {
        type[0], "gills(Imperial)", 
        "FIELD_toBase", "*", "0.001", "*","4.54609", "/", "32",  // 1/32 of a gallon
        "FIELD_fromBase", "/", "0.001", "/", "4.54609", "*", "32",  
        "FIELD_resolution", "15",
        
    };
 
    /**
     * The gallon divided by 160 gives 2.84130625e-5 m³ per fluid ounce. Most of the later Imperial
     * and Canadian spoon and drop chains start from this value.
     */
    public static final String [] FLUIDOUNCES_IMPERIAL = {
        type[0], "fluid ounces(Imperial)", 
        "FIELD_toBase", "*", "0.001", "*","4.54609", "/", "160",  // 1/160 of a gallon
        "FIELD_fromBase", "/", "0.001", "/", "4.54609", "*", "160",  
        "FIELD_resolution", "15",
        
    };   

    /**
     * The fluid ounce divided by 8 gives 3.5516328125e-6 m³ per drachm.
     */
    public static final String [] FLUIDDRACHMS_IMPERIAL = {
        type[0], "fluid drachms(Imperial)", 
        "FIELD_toBase", "*", "0.001", "*","4.54609", "/", "160", "/","8",  // 1/8 of a fluid ounce
        "FIELD_fromBase", "/", "0.001", "/", "4.54609", "*", "160",  "*", "8",
        "FIELD_resolution", "15",
        
    };   

     /**
      * The fluid ounce divided by 24 gives about 1.1839e-6 m³ per scruple.
      */
     public static final String [] FLUIDSCRUPLES_IMPERIAL = {
        type[0], "fluid scruples(Imperial)", 
        "FIELD_toBase", "*", "0.001", "*","4.54609", "/", "160", "/","24",  // 1/24 of a fluid ounce
        "FIELD_fromBase", "/", "0.001", "/", "4.54609", "*", "160",  "*", "24",
        "FIELD_resolution", "15",
        
    };   

    /**
     * The gallon over 160 × 8 × 60 = 76800 gives about 5.9194e-8 m³ per minim.
     */
    public static final String [] MINIMS_IMPERIAL = {
        type[0], "minims(Imperial)", 
        "FIELD_toBase", "*", "0.001", "*","4.54609", "/", "160", "/","8", "/", "60",   // 1/60 of a fluid drachm
        "FIELD_fromBase", "/", "0.001", "/", "4.54609", "*", "160",  "*", "8", "*", "60",
        "FIELD_resolution", "15",
        
    };

    /**
     * The liquid gallon divided by 16 gives about 2.3659e-4 m³ per cup.
     */
    public static final String [] CUPS_US= {
        type[0], "cups(U.S.)", 
        "FIELD_toBase", "*", "0.0254", "*", "0.0254", "*", "0.0254", "*", "231",        // cubic inches in a gallon.
        "/", "16",
        "FIELD_fromBase", "/", "0.0254", "/", "0.0254", "/", "0.0254", "/", "231", "*", "16",
        "FIELD_resolution", "15", "FIELD_note", "cups(U.S.): Customarily used for cooking in the U.S.",
        
    };
 
    /**
     * 0.001 × 0.24 gives 2.4e-4 m³, which is 240 mL. FIELD_resolution comes before the chains
     * here, so the FIELD_ tags are not in a fixed order.
     */
    public static final String [] CUPS_US_LEGAL = {
        type[0], "cups(U.S. Legal)", 
        "FIELD_resolution", "15", "FIELD_toBase", "*", "0.001", "*", "0.24",
        "FIELD_fromBase", "/", "0.001", "/", "0.24", "FIELD_note", "Used for nutrition labelling in the U.S.",
        
          
    };

    /**
     * The gallon over 16 × 16 = 256 gives about 1.4787e-5 m³ per tablespoon.
     */
    public static final String [] TABLESPOONS_US = {
        type[0], "tablespoons(U.S.)", 
        "FIELD_toBase", "*", "0.0254", "*", "0.0254", "*", "0.0254", "*", "231",        // cubic inches in a gallon.
        "/", "16",  "/","16",
        "FIELD_fromBase", "/", "0.0254", "/", "0.0254", "/", "0.0254", "/", "231", "*", "16",  "*","16",
        "FIELD_resolution", "15","FIELD_note", "tablespoons(U.S.): Customarily used for cooking in the U.S.",
        
    };

    /**
     * The gallon over 128 × 6 = 768 gives about 4.9289e-6 m³, one third of the U.S. tablespoon
     * above.
     */
    public static final String [] TEASPOONS_US= {
        type[0], "teaspoons(U.S.)", 
        "FIELD_toBase", "*", "0.0254", "*", "0.0254", "*", "0.0254", "*", "231",        // cubic inches in a gallon.
        "/", "128",  "/","6",
        "FIELD_fromBase", "/", "0.0254", "/", "0.0254", "/", "0.0254", "/", "231", "*", "128",  "*","6",
        "FIELD_resolution", "15", "FIELD_note", "teaspoons(U.S.): Customarily used for cooking in the U.S.",
        
    };

    /**
     * The teaspoon chain with a further division by 8, so a pinch is 1/8 teaspoon.
     */
    public static final String [] PINCH_US= {
        type[0], "pinch(U.S.)", 
        "FIELD_toBase", "*", "0.0254", "*", "0.0254", "*", "0.0254", "*", "231",        // cubic inches in a gallon.
        "/", "128",  "/","6", "/","8",     
        "FIELD_fromBase", "/", "0.0254", "/", "0.0254", "/", "0.0254", "/", "231", "*", "128",  "*","6", "*","8",
        "FIELD_resolution", "15", "FIELD_note", "pinch(U.S.): Customarily used for cooking in the U.S.",
        
    };

     /**
      * The teaspoon chain divided by 16, so a dash is half the pinch above.
      */
     public static final String [] DASH_US= {
        type[0], "dash(U.S.)", 
        "FIELD_toBase", "*", "0.0254", "*", "0.0254", "*", "0.0254", "*", "231",        // cubic inches in a gallon.
        "/", "128",  "/","6", "/","16",     
        "FIELD_fromBase", "/", "0.0254", "/", "0.0254", "/", "0.0254", "/", "231", "*", "128",  "*","6", "*","16",
        "FIELD_resolution", "15", "FIELD_note", "dash(U.S.): Customarily used for cooking in the U.S.",
        
    };

    /**
     * This chain multiplies by 5 and divides by 8, so fromBase must divide by 5 and multiply by 8.
     * The result is about 1.7758e-5 m³.
     */
    public static final String [] TABLESPOONS_IMPERIAL = {
        type[0], "tablespoons(Imperaial)",         // See fluid ounces Imperial
        "FIELD_toBase", "*", "0.001", "*","4.54609", "/", "160", "*", "5",  "/", "8",    // 5/8 of a fluid ounce
        "FIELD_fromBase", "/", "0.001", "/", "4.54609", "*", "160", "/",  "5", "*", "8",  
        "FIELD_resolution", "15", "FIELD_note", "Defined as 5/8 fluid ounce Imperial",
        
    };   

    /**
     * The gill divided by 24 gives about 5.9194e-6 m³ per teaspoon.
     */
    public static final String [] TEASPOONS_IMPERIAL = {
        type[0], "teaspoons(Imperial)",         // See gills Imperial
        "FIELD_toBase", "*", "0.001", "*","4.54609", "/", "32", "/", "24",    // 1/24 of a gill
        "FIELD_fromBase", "/", "0.001", "/", "4.54609", "*", "32", "*",  "24", 
        "FIELD_resolution", "15",
        
    };   

    /**
     * The Imperial teaspoon divided by 8.
     */
    public static final String [] PINCH_IMPERIAL = {
        type[0], "pinch(Imperial)",         // See teaspoons Imperial
        "FIELD_toBase", "*", "0.001", "*","4.54609", "/", "32", "/", "24", "/", "8",    // 1/8 of a teaspoon
        "FIELD_fromBase", "/", "0.001", "/", "4.54609", "*", "32", "*",  "24", "*", "8", 
        "FIELD_resolution", "15",
        
    };   

     /**
      * The Imperial teaspoon divided by 16.
      */
     public static final String [] DASH_IMPERIAL = {
        type[0], "dash(Imperial)",         // See teaspoons Imperial
        "FIELD_toBase", "*", "0.001", "*","4.54609", "/", "32", "/", "24", "/", "16",    // 1/16 of a teaspoon
        "FIELD_fromBase", "/", "0.001", "/", "4.54609", "*", "32", "*",  "24", "*", "16", 
        "FIELD_resolution", "15",
        
    };   

    /**
     * 0.001 × 0.25 gives 2.5e-4 m³, which is 250 mL.
     */
    public static final String [] CUPS_METRIC = {
        type[0], "cups(metric)", 
        "FIELD_toBase", "*", "0.001", "*", "0.25",
        "FIELD_fromBase", "/", "0.001", "/", "0.25",
        "FIELD_resolution", "15",
        
    };   

    /**
     * 0.001 × 0.015 gives 1.5e-5 m³, which is 15 mL.
     */
    public static final String [] TABLESPOONS_INTERNATIONAL= {
        type[0], "tablespoons(International)", 
        "FIELD_resolution", "15", "FIELD_toBase", "*", "0.001", "*","0.015",
        "FIELD_fromBase", "/", "0.001", "/", "0.015", "FIELD_note", "Based on 15mL tablespoon used in most countries including U.S. Legal",
        
          
    };

    /**
     * 0.001 × 0.005 gives 5e-6 m³, which is 5 mL.
     */
    public static final String [] TEASPOONS_INTERNATIONAL= {
        type[0],"teaspoons(International)", 
        "FIELD_resolution", "15", "FIELD_toBase", "*", "0.001", "*","0.005",
        "FIELD_fromBase", "/", "0.001", "/", "0.005", "FIELD_note", "Based on 5mL teaspoon used in most countries including U.S. Legal",
        
          
    };

   /**
    * 0.001 × 0.020 gives 2e-5 m³, which is 20 mL.
    */
   public static final String [] TABLESPOONS_AUSTRALIA= {
        type[0],"tablespoons(Australia)", 
        "FIELD_resolution", "15", "FIELD_toBase", "*", "0.001", "*","0.020",
        "FIELD_fromBase", "/", "0.001", "/", "0.020", "FIELD_note", "Based on 20mL tablespoon used in some countries including Australia",
        
          
    };

    /**
     * The Imperial fluid ounce divided by 2 gives about 1.4207e-5 m³.
     */
    public static final String [] TABLESPOONS_CANADIAN = {
        type[0], "tablespoons(Canadian)",          // Defined as 1/2 fluid ounces imperial
        "FIELD_toBase", "*", "0.001", "*","4.54609", "/", "160", "/", "2",
        "FIELD_fromBase", "/", "0.001", "/", "4.54609", "*", "160", "*",  "2",  
        "FIELD_resolution", "15", "FIELD_note", "Defined as 1/2 fluid ounce Imperial",
        
    };   

    /**
     * The Imperial fluid ounce divided by 6 gives about 4.7355e-6 m³.
     */
    public static final String [] TEASPOONS_CANADIAN= {
        type[0], "teaspoons(Canadian)",         // 1/6 of a FL oz Imperial.
        "FIELD_toBase", "*", "0.001", "*","4.54609", "/", "160", "/", "6",
        "FIELD_fromBase", "/", "0.001", "/", "4.54609", "*", "160", "*",  "6",  
        "FIELD_resolution", "15", "FIELD_note", "Defined as 1/6 fluid ounce Imperial",
        
    };   

    /**
     * The Imperial gill divided by 12 gives about 1.1839e-5 m³.
     */
    public static final String [] DESSERTSPOONS_IMPERIAL= {
        type[0],"dessertspoons(Imperial)",         // 1/12 of a gill Imperial.
        "FIELD_toBase", "*", "0.001", "*","4.54609", "/", "32", "/", "12",
        "FIELD_fromBase", "/", "0.001", "/", "4.54609", "*", "32", "*",  "12",  
        "FIELD_resolution", "15", "FIELD_note", "Defined as 1/12 gill Imperial",
        
    };   

    /**
     * 0.001 × 0.00005 gives 5e-8 m³, which is 0.05 mL, or 1/20 mL.
     */
    public static final String [] DROP_METRIC= {
        type[0], "drop(metric)",    
        "FIELD_resolution", "15", "FIELD_toBase", "*", "0.001", "*","0.00005",
        "FIELD_fromBase", "/", "0.001", "/", "0.00005", "FIELD_note", "Defined as 1/20mL",
        
          
    };
    
    /**
     * 0.001 × 0.001 is one milliliter (1e-6 m³). Dividing by 12 gives about 8.33e-8 m³.
     */
    public static final String [] DROP_MEDICAL = {
        type[0], "drop(medical)",          // Defined as 1/12 mL
        "FIELD_resolution", "15", "FIELD_toBase", "*", "0.001", "*","0.001", "/", "12",   
        "FIELD_fromBase", "/", "0.001", "/", "0.001", "*", "12", "FIELD_note", "Defined as 1/12mL",
        
    }; 
      
    /**
     * The Imperial gallon over 160 × 8 × 36 = 46080 gives about 9.866e-8 m³ per drop.
     */
    public static final String [] DROP_IMPERIAL = {
        type[0], "drop(Imperial)",          // See fluid ounces Imperial
        "FIELD_resolution", "15", "FIELD_toBase", "*", "0.001", "*","4.54609", "/", "160", "/", "8", "/", "36",   // 1/36 of a fluid drachm
        "FIELD_fromBase", "/", "0.001", "/", "4.54609", "*", "160",  "*", "8", "*", "36", "FIELD_note", "Defined as 1/36 of an Imperial fluidram",
        
    }; 
    
     /**
      * The liquid gallon over 128 × 360 gives about 8.215e-8 m³ per drop.
      */
     public static final String [] DROP_US= {         
        type[0], "drop(U.S.)", 
        "FIELD_toBase", "*", "0.0254", "*", "0.0254", "*", "0.0254", "*", "231", "/", "128", "/", "360",        // cubic inches in a gallon.
        "FIELD_fromBase", "/", "0.0254", "/", "0.0254", "/", "0.0254", "/", "231", "*", "128", "*", "360",
        "FIELD_resolution", "15", "FIELD_note", "Defined as 1/360 of a U.S. fluidounce",
        
    };

     /**
      * 43560 × 144 × 12 = 75,271,680 cubic inches. Multiplying by 0.0254³ gives about 1233.4818 m³
      * per acre foot, and fromBase divides by the same six factors.
      */
     public static final String [] ACRE_FOOT = {
        type[0], "acre foot", 
        "FIELD_toBase", "*", "43560","*","144","*","0.0254", "*", "0.0254", "*", "0.0254", "*","12",        // square ft in an acre.
        "FIELD_fromBase", "/", "43560", "/", "144", "/", ".0254", "/", "0.0254", "/", "0.0254","/","12",
        "FIELD_resolution", "15", "FIELD_abbreviation", "ac ft", 
        "FIELD_note","acre foot: using an International inch",  
        
    };

}
