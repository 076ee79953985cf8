package de.solvovo.cad.binary.records;

public class GuidGenerator
{
  private static int counter = 0;

  /**
   * Returns the next generated GUID; the last group holds the counter as two hex digits.
   */
  public static String nextGuid() throws RuntimeException
  {
    // Counter values 0 through 255 pass this check, so 256 calls succeed and later ones throw.
    if( counter > 255 ) {
      throw new RuntimeException( "ERROR: Currently there can be created only 255 dfferent GUID's!" );
    }
    String result = Integer.toHexString( counter++ & 0xFF );
    // Pads to two digits: counter 10 gives "a", then "0a".
    if( result.length() == 1 ) {
      result = "0" + result;
    }
    result = "0000000-0000-0000-99-0-00-00-00-00-0-" + result;
    return result;
  }
}
