package de.solvovo.cad.dxf.document;

/**
 * Settings from the header of a DXF file.
 */
public class DxfHeader
{
	private String versionName;
	private double unitScale;
	/**
	 * 0 is the index that setCodePage assigns to DOS437.
	 */
	private byte codePageIndex;
	
	/**
	 * Creates a new header object.
	 */
	public DxfHeader()
	{
		// Defaults
		this.versionName = "Unknown";
		// SplineEntity.getPath multiplies this by the entity scale to get dash lengths.
		this.unitScale = 1.0D;
		this.codePageIndex = 0;
	}
	
	/**
	 * Sets the version name. This is included for information only.
	 * 
	 * @param code Code name
	 */
	public void setVersion(String code)
	{
		// Check version string
		if (code.equals("AC1.50"))
		{
			versionName = "AutoCAD R5, v2.0 (" + code + ")";
		}
		else if (code.equals("AC2.10"))
		{
			versionName = "AutoCAD R6, v2.1 (" + code + ")";
		}
		else if (code.equals("AC1002"))
		{
			versionName = "AutoCAD R7, v2.5 (" + code + ")";
		}
		else if (code.equals("AC1003"))
		{
			versionName = "AutoCAD R8, v2.6 (" + code + ")";
		}
		else if (code.equals("AC1004"))
		{
			versionName = "AutoCAD R9 (" + code + ")";
		}
		else if (code.equals("AC1005"))
		{
			versionName = "AutoCAD internal >R9 (" + code + ")";
		}
		else if (code.equals("AC1006"))
		{
			versionName = "AutoCAD R10 (" + code + ")";
		}
		else if (code.equals("AC1008"))
		{
			versionName = "3D Studio MAX (" + code + ")";
		}
		else if (code.equals("AC1009"))
		{
			versionName = "AutoCAD R11, R12 (" + code + ")";
		}
		else if (code.equals("AC1010"))
		{
			versionName = "AutoCAD internal >R12 (" + code + ")";
		}
		else if (code.equals("AC1011"))
		{
			versionName = "AutoCAD internal >R12 (" + code + ")";
		}
		else if (code.equals("AC1012"))
		{
			versionName = "AutoCAD R13 (" + code + ")";
		}
		else if (code.equals("AC1013"))
		{
			versionName = "AutoCAD internal >R13 (" + code + ")";
		}
		else if (code.equals("AC1014"))
		{
			versionName = "AutoCAD R14 (" + code + ")";
		}
		else if (code.equals("AC1015"))
		{
			versionName = "AutoCAD 2000/0i/2 (" + code + ")";
		}
		else if (code.equals("AC1018"))
		{
			versionName = "AutoCAD 2004/5/6 (" + code + ")";
		}
		else if (code.equals("AC1021"))
		{
			versionName = "AutoCAD 2007/8 (" + code + ")";
		}
		else
		{
			// Unlisted codes are still kept, with an "Unknown: " prefix. code must not be null.
			versionName = "Unknown: " + code;
		}
	}
	
	/**
	 * Sets the factor for the length unit.
	 * 
	 * @param scale Unit conversion factor
	 */
	public void setUnitScale(double scale)
	{
		this.unitScale = scale;
	}
	
	/**
	 * Gets the unit scale factor.
	 * 
	 * @return Unit scale factor
	 */
	public double getUnitScale()
	{
		return unitScale;
	}
	
	/**
	 * Sets the code page identifier that is used for import of text data.
	 * Unknown names leave the current index unchanged.
	 * 
	 * @param name Name of the code page
	 */
	public void setCodePage(String name)
	{
		// Check string name
		if (name.equals("DOS437"))
		{
			// Indices run from 0x00 to 0x0D in the listed order, and names must match exactly.
			// Renumbering changes what getCodePageIndex means to its readers.
			codePageIndex = (byte)0x00;
		}
		else if (name.equals("DOS850"))
		{
			codePageIndex = (byte)0x01;
		}
		else if (name.equals("DOS852"))
		{
			codePageIndex = (byte)0x02;
		}
		else if (name.equals("DOS855"))
		{
			codePageIndex = (byte)0x03;
		}
		else if (name.equals("DOS857"))
		{
			codePageIndex = (byte)0x04;
		}
		else if (name.equals("DOS860"))
		{
			codePageIndex = (byte)0x05;
		}
		else if (name.equals("DOS861"))
		{
			codePageIndex = (byte)0x06;
		}
		else if (name.equals("DOS863"))
		{
			codePageIndex = (byte)0x07;
		}
		else if (name.equals("DOS864"))
		{
			codePageIndex = (byte)0x08;
		}
		else if (name.equals("DOS865"))
		{
			codePageIndex = (byte)0x09;
		}
		else if (name.equals("DOS869"))
		{
			codePageIndex = (byte)0x0A;
		}
		else if (name.equals("ISO8859_1"))
		{
			codePageIndex = (byte)0x0B;
		}
		else if (name.equals("ISO8859_2"))
		{
			codePageIndex = (byte)0x0C;
		}
		else if (name.equals("MAC_ROMAN"))
		{
			codePageIndex = (byte)0x0D;
		}
	}
	
	/**
	 * Gets the version name.
	 * 
	 * @return Version name string
	 */
	public String getVersionName()
	{
		return versionName;
	}
	
	/**
	 * Gets the code page index as specified in the data
	 * 
	 * @return Code page index
	 */
	public byte getCodePageIndex()
	{
		return codePageIndex;
	}
}
