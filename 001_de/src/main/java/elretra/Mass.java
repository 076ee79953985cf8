/*
 * Builds the catalogue of mass units as string arrays and records how they are grouped. The
 * constructor appends three header arrays and then every unit array to one list in a fixed order.
 * It calls subGroupNext before a named run of units and addGroupMarker after each run, so both
 * store positions taken from the list's current size. Each unit array starts with the quantity
 * name and a display name, followed by keyword entries such as FIELD_toBase and FIELD_fromBase
 * whose operator and number pairs scale to and from kilograms. Callers read the finished list,
 * markers and sub-groups through the getters.
 */
package elretra;

import java.util.ArrayList;

class Mass {
  /**
   * Order matters here. The three header arrays go first, so the first unit sits at index 3. Each
   * subGroupNext call must come before the units it names, because it stores the size at the time
   * of the call. Inserting or moving a unit shifts every later marker and sub-group start.
   */
  public Mass() {
    masses.add(type);
    masses.add(numerators);
    masses.add(denominators);
    masses.add(KILOGRAMS);
    masses.add(GRAMS);
    masses.add(TONNES);
    // Three headers plus three metric units make the size 6 here, so the first marker is "6"; the
    // later markers come out as 18, 21, 25, 28, 31 and 33.
    addGroupMarker();

    // Recorded with start 6, the index of LONG_TONS_AVOIRDUPOIS, which is added next; the twelve
    // units up to GRAINS then run to the marker 18.
    subGroupNext(4,"Imperial Mass");
    masses.add(LONG_TONS_AVOIRDUPOIS);
    masses.add(LONG_HUNDREDWEIGHT_AVOIRDUPOIS);
    masses.add(LONG_QUARTER_AVOIRDUPOIS);
    masses.add(STONE_AVOIRDUPOIS);
    masses.add(TONS_AVOIRDUPOIS);
    masses.add(KIPS);
    masses.add(HUNDREDWEIGHT_AVOIRDUPOIS);
    masses.add(QUARTER_AVOIRDUPOIS);
    masses.add(POUNDS_AVOIRDUPOIS);
    masses.add(OUNCES_AVOIRDUPOIS);
    masses.add(DRAMS_AVOIRDUPOIS);
    masses.add(GRAINS);
    addGroupMarker();

    subGroupNext(3,"Troy Mass");
    masses.add(POUNDS_TROY);
    masses.add(OUNCES_TROY);
    masses.add(PENNYWEIGHTS_TROY);
    addGroupMarker();

    subGroupNext(4,"apothecaries' Mass");
    masses.add(POUNDS_APOTHECARIES);
    masses.add(OUNCES_APOTHECARIES);
    masses.add(DRAMS_APOTHECARIES);
    masses.add(SCRUPLES_APOTHECARIES);
    addGroupMarker();

    // This sub-group starts at 25; the slug and carat runs that follow get their own markers (28
    // and 31) but no sub-group of their own.
    subGroupNext(10,"Miscellaneous");
    masses.add(QUINTAL);
    masses.add(CENTNER);
    masses.add(GAMMA);
    addGroupMarker();

    masses.add(METRIC_SLUGS);
    masses.add(SLUGS);
    masses.add(BLOBS);
    addGroupMarker();

    masses.add(CARAT);
    masses.add(POINT);
    addGroupMarker();

    // The last run takes the list to 35 entries and gets no trailing marker, so its end is the
    // list's size.
    masses.add(BAG_PORTLAND_CEMENT);
    masses.add(BAG_COFFEE);
  }

  /**
   * Stores the current size as a decimal string, which is the index the next added unit will take;
   * called after a run, it marks where the following run begins.
   */
  public void addGroupMarker() {
    groupMarkers.add(""+masses.size());
  }

  public ArrayList<String> getGroupMarkers() {
    return groupMarkers;
  }

  /**
   * Creates a sub-group whose start is the index of the next unit added, passing the count and
   * name through unchanged with no help text; the three-argument form below differs only in
   * passing help.
   */
  public void subGroupNext(int n, String name) {
    SubGroup s = new SubGroup(masses.size(),n,name,null);
    subGroups.add(s);
  }

  public void subGroupNext(int n, String name, String help) {
    SubGroup s = new SubGroup(masses.size(),n,name,help);
    subGroups.add(s);
  }

  public ArrayList<SubGroup> getSubGroups() {
    return subGroups;
  }

  /**
   * Returns the list itself rather than a copy, so entries 0 to 2 are the type, numerators and
   * denominators arrays and units begin at index 3; a change made by one caller is seen by every
   * other caller.
   */
  public ArrayList<String[]> getMassUnits() {
    return masses;
  }

  /**
   * Filled only by the constructor; the marker strings and sub-group starts are indexes into this
   * list.
   */
  private ArrayList<String[]> masses = new ArrayList<String[]>();
  private ArrayList<String> groupMarkers = new ArrayList<String>();
  private ArrayList<SubGroup> subGroups = new ArrayList<SubGroup>();

  /**
   * Its first element is reused as element 0 of every unit array, so every unit carries the same
   * quantity name as this header.
   */
  private static final String[] type = { "Mass", "1" };
  private static final String[] numerators = { "Mass" };
  private static final String[] denominators = { };

  /**
   * Kilograms has no toBase or fromBase entries, while the other units' pairs scale to it; for
   * example, grams divide by 1000 on the way in and multiply by 1000 on the way out.
   */
  public static final String[] KILOGRAMS = {
      type[0],
      "kilograms",
      "FIELD_resolution","15",
      "FIELD_abbreviation","kg",
      "FIELD_note","kilogram: SI Base Unit",
  };

  /**
   * Unlike most units, the display-name slot is empty and the name appears under
   * FIELD_includePrefix with a FIELD_prefixPower value; the abbreviation key is followed by an
   * empty string and then g.
   */
  public static final String[] GRAMS = {
      type[0],
      "",
      "FIELD_includePrefix","grams",
      "FIELD_prefixPower","1",
      "FIELD_toBase","/","1000",
      "FIELD_fromBase","*","1000",
      "FIELD_resolution","15",
      "FIELD_abbreviation","","g",
  };

  public static final String[] TONNES = {
      type[0],
      "",
      "FIELD_includePrefix","tonnes",
      "FIELD_prefixPower","1",
      "FIELD_toBase","*","1000",
      "FIELD_fromBase","/","1000",
      "FIELD_resolution","15",
      "FIELD_abbreviation","","t",
      "FIELD_note","tonne: mts unit - also known as metric ton",
  };

  /**
   * Imperial units build on the grain factor: × 437.5 gives an ounce and × 16 a pound, both in
   * grams. The chain then multiplies by the pounds per unit, 2240 here, and / 1000 turns grams
   * into kilograms, so one long ton is 1016.0469088.
   */
  public static final String[] LONG_TONS_AVOIRDUPOIS = {
      type[0],
      "long tons",
      "FIELD_toBase","*","0.06479891","*","437.5","*","16","*","2240","/","1000",
      "FIELD_fromBase","/","0.06479891","/","437.5","/","16","/","2240","*","1000",
      "FIELD_resolution","15",
      "FIELD_abbreviation","long t",
      "FIELD_note","long ton: also known as Gross Ton or Imperial ton avoirdupois",
  };

  public static final String[] LONG_HUNDREDWEIGHT_AVOIRDUPOIS = {
      type[0],
      "long hundredweights",
      "FIELD_toBase","*","0.06479891","*","437.5","*","16","*","112","/","1000",
      "FIELD_fromBase","/","0.06479891","/","437.5","/","16","/","112","*","1000",
      "FIELD_resolution","15",
      "FIELD_abbreviation","long cwt",
      "FIELD_note","long hundredweight: British and Imperial Adaptation of avoirdupois",
  };

  public static final String[] LONG_QUARTER_AVOIRDUPOIS = {
      type[0],
      "long quarters",
      "FIELD_toBase","*","0.06479891","*","437.5","*","16","*","28","/","1000",
      "FIELD_fromBase","/","0.06479891","/","437.5","/","16","/","28","*","1000",
      "FIELD_resolution","15",
      "FIELD_abbreviation","long qtr",
      "FIELD_note","long quarter: British and Imperial Adaptation of avoirdupois - not the same as informal 1/4 ton",
  };

  /**
   * The same chain with 14 pounds gives 6.35029318 per stone; the long hundredweight and long
   * quarter above use 112 and 28, which are eight and two stone.
   */
  public static final String[] STONE_AVOIRDUPOIS = {
      type[0],
      "stone",
      "FIELD_toBase","*","0.06479891","*","437.5","*","16","*","14","/","1000",
      "FIELD_fromBase","/","0.06479891","/","437.5","/","16","/","14","*","1000",
      "FIELD_resolution","15",
      "FIELD_abbreviation","st",
      "FIELD_note","stone: British and Imperial Adaptation of avoirdupois",
  };

  public static final String[] TONS_AVOIRDUPOIS = {
      type[0],
      "short tons(av)",
      "FIELD_toBase","*","0.06479891","*","437.5","*","16","*","2000","/","1000",
      "FIELD_fromBase","/","0.06479891","/","437.5","/","16","/","2000","*","1000",
      "FIELD_resolution","15",
      "FIELD_abbreviation","sh t",
      "FIELD_note","short ton avoirdupois is the customary U.S. unit also know as Ton",
  };

  /**
   * The × 1000 for a thousand pounds and the closing / 1000 cancel, leaving 453.59237 per kip, the
   * same as ten short hundredweights.
   */
  public static final String[] KIPS = {
      type[0],
      "kips",
      "FIELD_toBase","*","0.06479891","*","437.5","*","16","*","1000","/","1000",
      "FIELD_fromBase","/","0.06479891","/","437.5","/","16","/","1000","*","1000",
      "FIELD_resolution","15",
      "FIELD_abbreviation","klb",
      "FIELD_note","kip: also known as kilo-pound mass",
  };

  public static final String[] HUNDREDWEIGHT_AVOIRDUPOIS = {
      type[0],
      "short hundredweights",
      "FIELD_toBase","*","0.06479891","*","437.5","*","16","*","100","/","1000",
      "FIELD_fromBase","/","0.06479891","/","437.5","/","16","/","100","*","1000",
      "FIELD_resolution","15",
      "FIELD_abbreviation","sh cwt",
      "FIELD_note","short hundredweight avoirdupois is the customary U.S. unit also know as cental",
  };

  public static final String[] QUARTER_AVOIRDUPOIS = {
      type[0],
      "short quarters",
      "FIELD_toBase","*","0.06479891","*","437.5","*","16","*","25","/","1000",
      "FIELD_fromBase","/","0.06479891","/","437.5","/","16","/","25","*","1000",
      "FIELD_resolution","15",
      "FIELD_abbreviation","sh qtr",
      "FIELD_note","short quarters avoirdupois is the customary U.S. unit - not the same as informal 1/4 ton",
  };

  /**
   * With no unit multiplier, the chain ends at one pound: 0.06479891 × 437.5 = 28.349523125 per
   * ounce, × 16 = 453.59237, and / 1000 = 0.45359237; fromBase runs the inverse steps in the same
   * order.
   */
  public static final String[] POUNDS_AVOIRDUPOIS = {
      type[0],
      "pounds(av)",
      "FIELD_toBase","*","0.06479891","*","437.5","*","16","/","1000",
      "FIELD_fromBase","/","0.06479891","/","437.5","/","16","*","1000",
      "FIELD_resolution","15",
      "FIELD_abbreviation","lb av",
      "FIELD_note","pound avoirdupois is the customary U.S. unit",
  };

  public static final String[] OUNCES_AVOIRDUPOIS = {
      type[0],
      "ounces(av)",
      "FIELD_toBase","*","0.06479891","*","437.5","/","1000",
      "FIELD_fromBase","/","0.06479891","/","437.5","*","1000",
      "FIELD_resolution","15",
      "FIELD_abbreviation","oz av",
      "FIELD_note","ounce avoirdupois is the customary U.S. unit",
  };

  /**
   * Dividing by 16 after the ounce step makes a dram a sixteenth of an ounce, 1.7718451953125
   * grams before the / 1000.
   */
  public static final String[] DRAMS_AVOIRDUPOIS = {
      type[0],
      "drams(av)",
      "FIELD_toBase","*","0.06479891","*","437.5","/","16","/","1000",
      "FIELD_fromBase","/","0.06479891","/","437.5","*","16","*","1000",
      "FIELD_resolution","15",
      "FIELD_abbreviation","dr av",
      "FIELD_note","dram avoirdupois is the customary U.S. unit",
  };

  /**
   * This is the base of every imperial, troy and apothecaries' chain: one grain is 0.06479891 /
   * 1000 = 0.00006479891 kilograms.
   */
  public static final String[] GRAINS = {
      type[0],
      "grains",
      "FIELD_toBase","*","0.06479891","/","1000",
      "FIELD_fromBase","/","0.06479891","*","1000",
      "FIELD_resolution","15",
      "FIELD_abbreviation","gr",
      "FIELD_note","grain: is Equivalent in avoirdupois, troy and apothecaries'",
  };

  /**
   * Troy and apothecaries' units count grains directly instead of going through ounces: 5760
   * grains to a pound, 480 to an ounce and 24 to a pennyweight. The troy and apothecaries' pounds
   * and ounces therefore carry identical factors.
   */
  public static final String[] POUNDS_TROY = {
      type[0],
      "pounds(troy)",
      "FIELD_toBase","*","0.06479891","*","5760","/","1000",
      "FIELD_fromBase","/","0.06479891","/","5760","*","1000",
      "FIELD_abbreviation","lb t",
      "FIELD_resolution","15",
  };

  public static final String[] OUNCES_TROY = {
      type[0],
      "ounces(troy)",
      "FIELD_toBase","*","0.06479891","*","480","/","1000",
      "FIELD_fromBase","/","0.06479891","/","480","*","1000",
      "FIELD_resolution","15",
      "FIELD_abbreviation","oz t",
  };

  public static final String[] PENNYWEIGHTS_TROY = {
      type[0],
      "pennyweights(troy)",
      "FIELD_toBase","*","0.06479891","*","24","/","1000",
      "FIELD_fromBase","/","0.06479891","/","24","*","1000",
      "FIELD_abbreviation","pwt",
      "FIELD_resolution","15",
  };

  public static final String[] POUNDS_APOTHECARIES = {
      type[0],
      "pounds(apothecaries')",
      "FIELD_toBase","*","0.06479891","*","5760","/","1000",
      "FIELD_fromBase","/","0.06479891","/","5760","*","1000",
      "FIELD_abbreviation","lb ap",
      "FIELD_resolution","15",
  };

  public static final String[] OUNCES_APOTHECARIES = {
      type[0],
      "ounces(apothecaries')",
      "FIELD_toBase","*","0.06479891","*","480","/","1000",
      "FIELD_fromBase","/","0.06479891","/","480","*","1000",
      "FIELD_abbreviation","oz ap",
      "FIELD_resolution","15",
  };

  /**
   * At 60 grains, the dram equals three of the 20-grain scruples below.
   */
  public static final String[] DRAMS_APOTHECARIES = {
      type[0],
      "drams(apothecaries')",
      "FIELD_toBase","*","0.06479891","*","60","/","1000",
      "FIELD_fromBase","/","0.06479891","/","60","*","1000",
      "FIELD_abbreviation","dr ap",
      "FIELD_resolution","15",
  };

  public static final String[] SCRUPLES_APOTHECARIES = {
      type[0],
      "scruples(apothecaries')",
      "FIELD_toBase","*","0.06479891","*","20","/","1000",
      "FIELD_fromBase","/","0.06479891","/","20","*","1000",
      "FIELD_abbreviation","s ap",
      "FIELD_resolution","15",
  };

  /**
   * Quintal and centner share the factor 100 and differ only in their notes and in centner having
   * no abbreviation.
   */
  public static final String[] QUINTAL = {
      type[0],
      "quintal",
      "FIELD_toBase","*","100",
      "FIELD_fromBase","/","100",
      "FIELD_resolution","15",
      "FIELD_abbreviation","q",
      "FIELD_note", "quintal: varies greatly - this U.S. definition is 100 kilograms - also known as centner",
  };

  public static final String[] CENTNER = {
      type[0],
      "centner",
      "FIELD_toBase","*","100",
      "FIELD_fromBase","/","100",
      "FIELD_resolution","15",
      "FIELD_note", "centner: varies greatly - this is the typical former U.S.S.R definition of 100 kilograms - same as quintal",
  };

  /**
   * The two steps combine to 0.000001 / 1000 = 1e-9 kilograms per gamma.
   */
  public static final String[] GAMMA = {
      type[0],
      "gamma",
      "FIELD_toBase","*","0.000001","/","1000",
      "FIELD_fromBase","/","0.000001","*","1000",
      "FIELD_resolution","15",
      "FIELD_abbreviation","\u03b3",
      "FIELD_note","gamma: an informal metric unit equal to one microgram",
  };

  /**
   * A single factor: one metric slug is 9.80665 kilograms.
   */
  public static final String[] METRIC_SLUGS = {
      type[0],
      "metric slugs",
      "FIELD_toBase","*","9.80665",
      "FIELD_fromBase","/","9.80665",
      "FIELD_resolution","15",
      "FIELD_note",
      "1 metric slug (also mug or TME) is a mass that accelerates by 1 m/s\u00b2 when 1 newton is exerted on it",
  };


  /**
   * 4.4482216152605 / 0.3048 gives about 14.5939 kilograms per slug; blobs divide by 0.0254
   * instead, about 175.127, which is twelve times a slug.
   */
  public static final String[] SLUGS = {
      type[0],
      "slugs",
      "FIELD_toBase","*","4.4482216152605","/","0.3048",
      "FIELD_fromBase","/","4.4482216152605","*","0.3048",
      "FIELD_resolution","15",
      "FIELD_note",
      "1 slug is a mass that accelerates by 1 ft/s\u00b2 when 1 pound-force is exerted on it",
  };

  public static final String[] BLOBS = {
      type[0],
      "blobs",
      "FIELD_toBase","*","4.4482216152605","/","0.0254",
      "FIELD_fromBase","/","4.4482216152605","*","0.0254",
      "FIELD_resolution","15",
      "FIELD_note",
      "1 blob (also slinch) is a mass that accelerates by 1 in/s\u00b2 when 1 pound-force is exerted on it",
  };


  public static final String[] CARAT = {
      type[0],
      "carat",
      "FIELD_toBase","*","0.2","/","1000",
      "FIELD_fromBase","/","0.2","*","1000",
      "FIELD_resolution","15",
      "FIELD_abbreviation","kt",
      "FIELD_note",
      "carat: also known as metric carat - used for measuring gems and perals",
  };

  /**
   * This adds a / 100 after the carat chain: 0.2 / 1000 = 0.0002 kilograms per carat, so 0.000002
   * per point.
   */
  public static final String[] POINT = {
      type[0],
      "point",
      "FIELD_toBase","*","0.2","/","1000","/","100",
      "FIELD_fromBase","/","0.2","*","1000","*","100",
      "FIELD_resolution","15",
      "FIELD_note",
      "point: 1/100 of a carat - used for measuring gems and perals",
  };

  /**
   * The pound chain followed by × 94 gives 42.63768278 kilograms per bag; fromBase divides by 94
   * last.
   */
  public static final String[] BAG_PORTLAND_CEMENT = {
      type[0],
      "bag(Portland Cement)",
      "FIELD_toBase","*","0.06479891","*","437.5","*","16","/","1000","*","94",
      "FIELD_fromBase","/","0.06479891","/","437.5","/","16","*","1000","/","94",
      "FIELD_resolution","15",
  };

  /**
   * A plain factor of 60, with one multiply in and one divide out.
   */
  public static final String[] BAG_COFFEE = {
      type[0],
      "bag(Coffee)",
      "FIELD_toBase","*","60",
      "FIELD_fromBase","/","60",
      "FIELD_resolution","15",
  };
}
