package de.solvovo.cad.dxfaccess.collect;

/**
 * Stores header information about a dxf file.
 */
public class DxfHeader {

  // AutoCAD Version as string
  private String acadString     = "Unknown";

  // Wanted scale for a model
  private float scale           = 1.0f;

  // Numeric code page supported
  private byte codePage         = 0;


  /** Set AutoCAD version string.
   *  @param code Das Versionstring
   */
  public void setAcadVersion(String code) {
    // Maps a $ACADVER code to a readable name. Codes not listed are kept after "Unknown: ". Some
    // codes share a name, such as AC1010 and AC1011. A null code throws NullPointerException.
    if    (code.equals("AC1.50"))
      acadString = "AutoCAD R5, v2.0 ("   + code + ")";
    else
    if    (code.equals("AC2.10"))
      acadString = "AutoCAD R6, v2.1 ("   + code + ")";
    else
    if    (code.equals("AC1002"))
      acadString = "AutoCAD R7, v2.5 ("   + code + ")";
    else
    if    (code.equals("AC1003"))
      acadString = "AutoCAD R8, v2.6 ("   + code + ")";
    else
    if    (code.equals("AC1004"))
      acadString = "AutoCAD R9 ("         + code + ")";
    else
    if    (code.equals("AC1005"))
      acadString = "AutoCAD internal >R9 (" + code + ")";
    else
    if    (code.equals("AC1006"))
      acadString = "AutoCAD R10 ("        + code + ")";
    else
    if    (code.equals("AC1008"))
      acadString = "3D Studio MAX ("      + code + ")";
    else
    if    (code.equals("AC1009"))
      acadString = "AutoCAD R11, R12, R14 (" + code + ")";
    else
    if    (code.equals("AC1010"))
      acadString = "AutoCAD internal >R12 (" + code + ")";
    else
    if    (code.equals("AC1011"))
      acadString = "AutoCAD internal >R12 (" + code + ")";
    else
    if    (code.equals("AC1012"))
      acadString = "AutoCAD R13, R14 ("   + code + ")";
    else
    if    (code.equals("AC1013"))
      acadString = "AutoCAD internal >R13 (" + code + ")";
    else
    if    (code.equals("AC1014"))
      acadString = "AutoCAD R14 ("        + code + ")";
    else
    if    (code.equals("AC1015"))
      acadString = "AutoCAD 2000 ("       + code + ")";
    else
      acadString = "Unknown: "            + code;
  }


  // Maßstabsfaktor setzen

  /** Set scale for a model.
   *  @param s Scale
   */
  public void setScale(float s) {
         // Stored as given, with no range check. Until this is called the scale stays at 1.0.
         scale = s;
  }


  // Maßstabsfaktor bekommen

  /** Return scale for a model.
   *  @return Scale
   */
  public float getScale() {
    return scale;
  }


  // Das Codepage setzen

  /** Set numeric code page descriptor for a model.
   *  @param page Dos code page as string
   */
  public void setCodePage(String page) {
    // The listed names map to 0x00 through 0x0d in order. An unlisted name leaves the previous
    // value, initially 0, so it cannot be told apart from DOS437. A null page throws
    // NullPointerException.
    if    (page.equals("DOS437"))   codePage = 0x00;  else
    if    (page.equals("DOS850"))   codePage = 0x01;  else
    if    (page.equals("DOS852"))   codePage = 0x02;  else
    if    (page.equals("DOS855"))   codePage = 0x03;  else
    if    (page.equals("DOS857"))   codePage = 0x04;  else
    if    (page.equals("DOS860"))   codePage = 0x05;  else
    if    (page.equals("DOS861"))   codePage = 0x06;  else
    if    (page.equals("DOS863"))   codePage = 0x07;  else
    if    (page.equals("DOS864"))   codePage = 0x08;  else
    if    (page.equals("DOS865"))   codePage = 0x09;  else
    if    (page.equals("DOS869"))   codePage = 0x0a;  else
    if    (page.equals("ISO8859_1")) codePage = 0x0b; else
    if    (page.equals("ISO8859_2")) codePage = 0x0c; else
    if    (page.equals("MAC_ROMAN")) codePage = 0x0d;
  }


  // Liefert die im acad benutzte Version

  /** Return autocad version as string.
   *  @return Acad version as String
   */
  public String getAcadVersion() {
    return acadString;
  }


  // Liefert das vorhandene Codepage

  /** Mapping to dos code page restrictions.
   *  @return Supported dos code page for conversion from unicode to byte
   */
  public byte getCodePage() {
    // Returns 0 both for DOS437 and when no code page was ever set.
    return codePage;
  }
}
