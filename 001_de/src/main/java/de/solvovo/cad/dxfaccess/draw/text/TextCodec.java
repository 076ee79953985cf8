package de.solvovo.cad.dxfaccess.draw.text;

import java.nio.charset.Charset;

/**
 * Converts text between the code pages of a DXF drawing, numbered as DxfHeader.setCodePage
 * numbers them (0 = DOS437 ... 11 = ISO8859_1, 12 = ISO8859_2, 13 = MAC_ROMAN).
 */
public class TextCodec
{
	private static final String[] CHARSETS =
	{
		"IBM437", "IBM850", "IBM852", "IBM855", "IBM857", "IBM860", "IBM861", "IBM863", "IBM864",
		"IBM865", "IBM869", "ISO-8859-1", "ISO-8859-2", "x-MacRoman"
	};

	/**
	 * Each character of the text stands for one byte (its low 8 bits) in code page from; the
	 * result holds the same characters as bytes of code page to, one character per byte.
	 * Characters that code page to lacks become '?'.
	 */
	public static String convert(String text, byte from, byte to)
	{
		if (from == to)
		{
			return text;
		}

		byte[] raw = new byte[text.length()];
		for (int i = 0; i < raw.length; i++)
		{
			raw[i] = (byte) text.charAt(i);
		}

		byte[] converted = new String(raw, Charset.forName(CHARSETS[from])).getBytes(Charset.forName(CHARSETS[to]));

		StringBuffer result = new StringBuffer(converted.length);
		for (int i = 0; i < converted.length; i++)
		{
			result.append((char) (converted[i] & 0xff));
		}

		return result.toString();
	}
}
