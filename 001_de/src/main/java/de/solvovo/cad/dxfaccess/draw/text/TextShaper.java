package de.solvovo.cad.dxfaccess.draw.text;

import de.solvovo.cad.dxfaccess.draw.Matrix4;
import de.solvovo.cad.dxfaccess.entities.EntityStyle;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * This class transforms text strings into shapes.
 */
public class TextShaper
{
	private static final byte NO_FLAG = 0;

	/**
	 * UNDERLINE and OVERLINE are bits in the per-character flags filled by decodeText.
	 */
	private static final byte UNDERLINE = 1;

	private static final byte CHAR_SPACE = 1;

	private static final byte OVERLINE = 2;

	/**
	 * y positions of under- and overlines relative to the line before its paragraph shift.
	 */
	private static final float UNDERLINE_OFFSET = -0.2f;

	private static final float OVERLINE_OFFSET = 1.1f;

	private static final byte TOGGLE_OFF = 0;

	public static final byte FLAG_UNDERLINE = 1;

	public static final byte FLAG_OVERLINE = 2;

	public static final byte FLAG_ALL = 3;

	public static final byte ALIGN_LEFT = 0;

	public static final byte ALIGN_CENTER = 1;

	public static final byte ALIGN_RIGHT = 2;

	private static final byte CONTROL_CHAR = 3;

	private static final byte ESCAPE_LENGTH = 4;

	private static final byte NUMERIC_ESCAPE = 5;

	private static final byte TOKEN_SPLIT = 2;

	private static final byte CODE_PUNCT = 4;

	private GlyphSet glyphs;

	public TextShaper()
	{
		glyphs = new GlyphSet();
	}

	/**
	 * Generates an array of contours that outline the style's text.
	 * 
	 * @param style
	 *            a text style including the string to be rendered.
	 * @param extrusion
	 *            a depth that extrudes the style's contours
	 * @param codePage
	 *            the code page of the style's text, numbered as in
	 *            TextCodec; the text is converted to ISO8859_1 (11)
	 * @return an array containing glyphs as arrays containing contours as
	 *         arrays/triplets containing points as triplets of their x-, y-,
	 *         and z-coordinates.
	 */
	public float[][][] toGeometry(EntityStyle style, float extrusion, byte codePage)
	{
		// Each paragraph is decoded on its own, so its flags index its own characters. flags is
		// sized by the raw paragraph. Decoding never makes the text longer, so every decoded
		// index fits.
		int i;
		int[] flags;
		int[] counts;
		ArrayList lines = splitLines(style.getText());
		float[][][] contours = new float[0][][];
		float[][][] contours2, contours3;
		String s;

		for (i = 0; i < lines.size(); i++)
		{
			s = (String) lines.get(i);
			flags = new int[s.length()];
			counts = new int[2];
			s = TextCodec.convert(decodeText(s, counts, flags), codePage, (byte) 11);
			// each paragraph is placed 1.2 units below the previous one
			float posY = i * -1.2f;
			contours2 = buildLine(s, posY);
			// buildLine already applies posY, so decorations are shifted separately afterwards.
			contours3 = buildDecorations(s, counts, flags);
			offsetContours(contours3, 0f, posY);
			contours = concatContours(contours, concatContours(contours2, contours3));
		}

		// The bounds of all paragraphs together decide the placement.
		placeEntity(style, contours);

		return extrudeContours(contours, extrusion);
	}

	/**
	 * Computes the placement of the style's text from the bounds of the given
	 * contours and the style's alignment, and stores the resulting
	 * transformation in the style.
	 */
	private void placeEntity(EntityStyle style, float[][][] contours)
	{
		int i, j;

		float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, minZ = Float.MAX_VALUE;

		float maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE, maxZ = -Float.MAX_VALUE;

		for (i = 0; i < contours.length; i++)
		{
			for (j = 0; j < contours[i].length; j++)
			{
				if (contours[i][j][0] > maxX)
				{
					maxX = contours[i][j][0];
				}
				if (contours[i][j][0] < minX)
				{
					minX = contours[i][j][0];
				}
				if (contours[i][j][1] > maxY)
				{
					maxY = contours[i][j][1];
				}
				if (contours[i][j][1] < minY)
				{
					minY = contours[i][j][1];
				}
				if (contours[i][j][2] > maxZ)
				{
					maxZ = contours[i][j][2];
				}
				if (contours[i][j][2] < minZ)
				{
					minZ = contours[i][j][2];
				}
			}
		}

		// With no points the bounds stay inverted, and nothing is stored in the style.
		if (maxX < minX || maxY < minY || maxZ < minZ)
		{
			return;
		}

		float[] middlePoint =
		{
			(minX + maxX) / 2f, (minY + maxY) / 2f, (minZ + maxZ) / 2f
		};
		float[] insertionPoint = style.getInsertionPoint();
		float[] anchor = new float[3];
		System.arraycopy(insertionPoint, 0, anchor, 0, 3);

		float offsetX = 0;
		float offsetY = 0;

		float[] alignmentPoint = style.getAlignmentPoint();

		if (alignmentPoint != null)
		{
			anchor = alignmentPoint;
			System.arraycopy(alignmentPoint, 0, anchor, 0, 3);

			// getVerticalAlignment picks the vertical shift: 1 puts the lowest point on y = 0, 2
			// moves down by half of maxY, 3 puts the highest point on y = 0.
			switch (style.getVerticalAlignment())
			{
			case 1:
				offsetY = -minY;
				break;
			case 2:
				offsetY = -maxY / 2f;
				break;
			case 3:
				offsetY = -maxY;
				break;
			default:
			}

			// getHorizontalAlignment picks the horizontal shift: 1 and 4 centre on x, 2, 3 and 5
			// put the right edge on x = 0, and 4 also centres on y. 0 passes the insertion point
			// instead of the alignment point to addWeightedRows.
			switch (style.getHorizontalAlignment())
			{
			case 0:
				anchor = insertionPoint;
				break;
			case 1:
				offsetX = -middlePoint[0];
				break;
			case 2:
			case 3:
			case 5:
				offsetX = -maxX;
				break;
			case 4:
				offsetX = -middlePoint[0];
				offsetY = -middlePoint[1];
				break;
			default:
			}
		}

		float height = style.getHeight();

		Matrix4 matrix = new Matrix4();
		matrix.values[0] = height * style.getWidthFactor();
		matrix.values[1] = height * (float) Math.tan(Math.toRadians(style.getObliqueAngle()));
		matrix.values[5] = height;

		matrix.translate(new float[]
		{
			offsetX, offsetY, 0f
		});

		// mirroring flags: 2 mirrors in x, 4 mirrors in y
		byte generationFlags = style.getGenerationFlags();
		if (generationFlags != 0)
		{
			if ((generationFlags & 2) != 0)
			{
				matrix.values[0] = -matrix.values[0];
			}
			if ((generationFlags & 4) != 0)
			{
				matrix.values[5] = -matrix.values[5];
			}
		}

		matrix.rotateZ(style.getRotation());
		matrix.addWeightedRows(anchor);

		style.multiplyTransform(matrix);
	}

	/**
	 * Creates a fake extrusion of a set of contours into a set of not closed
	 * face scaffolding.
	 */
	private float[][][] extrudeContours(float[][][] contours, float extrusion)
	{
		// Zero depth returns the same array, not a copy.
		if (extrusion == 0.0f)
		{
			return contours;
		}
		// Each contour becomes a pair: index 2i is the original and 2i + 1 the copy moved by
		// extrusion in z, so 3 contours give 6.
		float[][][] extruded = new float[contours.length * 2][][];
		int i;

		for (i = 0; i < contours.length; i++)
		{
			extruded[i * 2] = new float[contours[i].length][3];
			extruded[i * 2 + 1] = new float[contours[i].length][3];
			for (int j = 0; j < contours[i].length; j++)
			{
				System.arraycopy(contours[i][j], 0, extruded[i * 2][j], 0, 3);
				System.arraycopy(contours[i][j], 0, extruded[i * 2 + 1][j], 0, 3);
				extruded[i * 2 + 1][j][2] += extrusion;
			}
		}

		return extruded;
	}

	/**
	 * Copies the outer and per-contour arrays only. System.arraycopy copies references, so the
	 * point triplets stay shared with the inputs.
	 */
	private float[][][] concatContours(float[][][] contours, float[][][] contours2)
	{
		int i;
		float[][][] concatenated = new float[contours.length + contours2.length][][];
		for (i = 0; i < contours.length; i++)
		{
			concatenated[i] = new float[contours[i].length][3];
			System.arraycopy(contours[i], 0, concatenated[i], 0, contours[i].length);
		}
		for (i = 0; i < contours2.length; i++)
		{
			concatenated[contours.length + i] = new float[contours2[i].length][3];
			System.arraycopy(contours2[i], 0, concatenated[contours.length + i], 0, contours2[i].length);
		}
		return concatenated;
	}

	/**
	 * Separates a string into paragraphs, i.e. splits it with regard to the
	 * paragraph control characters {@code \P}.
	 */
	private ArrayList splitLines(String contents)
	{
		ArrayList strings = new ArrayList();
		StringBuffer line = new StringBuffer();
		// Delimiters come back as tokens.
		StringTokenizer tokenizer = new StringTokenizer(contents, "\\;", true);
		String tok;
		while (tokenizer.hasMoreTokens())
		{
			tok = tokenizer.nextToken();
			if (tok.equals("\\") && tokenizer.hasMoreTokens())
			{
				// \P ends a paragraph and has no ';', so "a\Pb" gives "a" and "b". After any other
				// backslash, the tokens up to and including the next ';' are dropped.
				tok = tokenizer.nextToken();
				if (tok.startsWith("P"))
				{
					strings.add(line.toString());
					line = new StringBuffer(tok.substring(1));
				}
				else
				{
					while (tokenizer.hasMoreTokens())
					{
						if (tokenizer.nextToken().equals(";"))
						{
							break;
						}
					}
				}
			}
			else
			{
				line.append(tok);
			}
		}
		// The last line is always added, so the list has at least one entry, possibly empty.
		strings.add(line.toString());

		return strings;
	}

	/**
	 * Resolves the %% control codes and caret signs within a string.
	 * 
	 * @param contents
	 *            the string to be iterated
	 * @param counts
	 *            a two element array where the first element will hold the
	 *            number of occurrences of '%%U', and the second element will
	 *            hold the number of occurrences of '%%O'
	 * @param flags
	 *            an int array that shall hold the flags for underlining and
	 *            overlining every character of the returned string with regard
	 *            to its respective control characters
	 * @return the parsed string
	 */
	private String decodeText(String contents, int[] counts, int[] flags)
	{
		StringBuffer parsed = new StringBuffer();

		StringCharacterIterator iterator = new StringCharacterIterator(contents);
		char ch;
		byte digitsLeft;

		for (ch = iterator.first(); ch != CharacterIterator.DONE; ch = iterator.next())
		{
			// special symbol
			if (ch == '%')
			{
				// A single '%' is kept and the next character is read again.
				if ((ch = iterator.next()) != '%')
				{
					parsed.append('%'); // simple percentage sign
					iterator.previous();
					continue;
				}

				ch = iterator.next();
				switch (ch)
				{

				case 'c':
				case 'C':
					parsed.append((char) 0xed);
					break;

				case 'd':
				case 'D':
					parsed.append((char) 0xf8);
					break;

				case 'o':
				case 'O':
					// XOR toggles the flag at the position of the next appended character, so a
					// second code switches it off; counts records every occurrence.
					flags[parsed.length()] ^= OVERLINE;
					counts[1]++;
					break;

				case 'p':
				case 'P':
					parsed.append((char) 0xf1);
					break;

				case 'u':
				case 'U':
					flags[parsed.length()] ^= UNDERLINE;
					counts[0]++;
					break;

				case '%':
					parsed.append('%');
					break;

				default:
					// numeric character code of up to three digits
					if (ch >= '0' && ch <= '9')
					{
						// Up to three digits are read: "%%123x" appends char 123 and then 'x',
						// while in "%%1234" the fourth digit is read again as a plain character.
						digitsLeft = ESCAPE_LENGTH - 1;
						char number = (char) (ch - '0');
						while ((ch = iterator.next()) >= '0' && ch <= '9')
						{
							digitsLeft--;
							if (digitsLeft <= 0)
							{
								break;
							}
							number = (char) (number * 10 + (ch - '0'));
						}
						parsed.append(number);
					}
					// Stepping back lets the loop re-read the character that ended the code, so an
					// unknown code such as "%%z" yields just "z".
					iterator.previous();
					break;
				}
			}
			// caret sign, kept only when followed by a space; the following
			// character is consumed
			else if (ch == '^')
			{
				// "a^ b" gives "a^b", and "^x" gives nothing.
				if (iterator.next() == ' ')
				{
					parsed.append('^');
				}
			}
			// common character
			else
			{
				parsed.append(ch);
			}
		}

		return parsed.toString();
	}

	/**
	 * buildLine sizes its contour array from this sum, so each character's value has to cover its
	 * glyph's contour count.
	 */
	private int measureWidth(String s)
	{
		int width = 0;

		for (int i = 0, len = s.length(); i < len; i++)
		{
			width += glyphs.measure(s.charAt(i));
		}

		return width;
	}

	private void offsetContours(float[][][] contours, float offsetX, float offsetY)
	{
		for (int i = 0; i < contours.length; i++)
		{
			for (int j = 0; j < contours[i].length; j++)
			{
				contours[i][j][0] += offsetX;
				contours[i][j][1] += offsetY;
			}
		}
	}

	/**
	 * Creates the main contours of a decoded string.
	 */
	private float[][][] buildLine(String s, float offsetY)
	{
		// Slots beyond the glyphs' contours stay null.
		float[][][] contours = new float[measureWidth(s)][][];
		float[][][] glyphOutline = null;
		float curX = 0;
		GlyphOutline glyph;
		int pos = 0;

		for (int i = 0, len = s.length(); i < len; i++)
		{
			glyph = glyphs.glyph(s.charAt(i));
			if (glyph != null)
			{
				glyphOutline = glyph.getContours();
				if (glyphOutline != null)
				{
					// getContours hands out the outline's own arrays, so this shift is written
					// into the glyph's stored points.
					offsetContours(glyphOutline, curX, offsetY);
					System.arraycopy(glyphOutline, 0, contours, pos, glyphOutline.length);
					pos += glyphOutline.length;
				}
				// Glyphs without contours still advance; characters without a glyph are skipped
				// without advance.
				curX += glyph.getAdvance();
			}
		}

		return contours;
	}

	/**
	 * Creates decoration i.e. under- and overline geometries.
	 */
	private float[][][] buildDecorations(String s, int[] counts, int[] flags)
	{
		// Codes toggle, so each pair gives one line and an odd count leaves one open: 3 underline
		// codes allow 2 lines.
		float[][][] decorations = new float[(counts[1] + 1) / 2 + (counts[0] + 1) / 2][][];

		if (counts[0] + counts[1] > 0)
		{
			int startIndex = 0;
			// -Float.MAX_VALUE marks that no line is open.
			float xUnderline = -Float.MAX_VALUE;
			float xOverline = -Float.MAX_VALUE;
			float x = 0;
			for (int i = 0, len = s.length(); i < len; i++)
			{

				if ((flags[i] & UNDERLINE) != NO_FLAG)
				{
					if (xUnderline == -Float.MAX_VALUE)
					{
						xUnderline = x;
					}
					else
					{
						// A line ends at x before the flagged character's advance, i.e. at its
						// left edge.
						decorations[startIndex++] = new float[][]
						{
						{
							xUnderline, UNDERLINE_OFFSET, 0f
						},
						{
							x, UNDERLINE_OFFSET, 0f
						}
						};
						xUnderline = -Float.MAX_VALUE;
					}
				}
				if ((flags[i] & OVERLINE) != NO_FLAG)
				{
					if (xOverline == -Float.MAX_VALUE)
					{
						xOverline = x;
					}
					else
					{
						decorations[startIndex++] = new float[][]
						{
						{
							xOverline, OVERLINE_OFFSET, 0f
						},
						{
							x, OVERLINE_OFFSET, 0f
						}
						};
						xOverline = -Float.MAX_VALUE;
					}
				}
				GlyphOutline glyph = glyphs.glyph(s.charAt(i));
				if (glyph != null)
				{
					x += glyph.getAdvance();
				}
			}

			// A line still open runs to the end of the text.
			if (xUnderline != -Float.MAX_VALUE)
			{
				decorations[startIndex++] = new float[][]
				{
				{
					xUnderline, UNDERLINE_OFFSET, 0f
				},
				{
					x, UNDERLINE_OFFSET, 0f
				}
				};
			}

			if (xOverline != -Float.MAX_VALUE)
			{
				decorations[startIndex++] = new float[][]
				{
				{
					xOverline, OVERLINE_OFFSET, 0f
				},
				{
					x, OVERLINE_OFFSET, 0f
				}
				};
			}
			// Trimmed to the lines made; with no line made it is an empty array.
			if (startIndex < decorations.length)
			{
				float[][][] correctlySized = new float[startIndex][][];
				System.arraycopy(decorations, 0, correctlySized, 0, startIndex);
				decorations = correctlySized;
			}

		}

		return decorations;
	}
}
