package de.solvovo.cad.dxfaccess.draw.text;

/**
 * This class represents glyph contours and their advance on a three dimensional
 * context.
 */
public class GlyphOutline
{
	private float[][][] contours;

	private float advance;

	/**
	 * Generates a new GlyphOutline object from a copy of the given contours and
	 * the given advance in x-direction.
	 */
	public GlyphOutline(float[][][] contours, float advance)
	{
		// Each point is copied as its first three coordinates. Null contours leave getContours
		// returning null.
		if (contours != null)
		{
			this.contours = new float[contours.length][][];
			for (int i = 0; i < contours.length; i++)
			{
				this.contours[i] = new float[contours[i].length][3];
				for (int j = 0; j < contours[i].length; j++)
				{
					System.arraycopy(contours[i][j], 0, this.contours[i][j], 0, 3);
				}
			}
		}

		this.advance = advance;
	}

	/**
	 * Returns an array of contours consisting of points each as a float array
	 * of three coordinates.
	 */
	public float[][][] getContours()
	{
		// Returns the stored array itself, so changes by the caller alter this outline.
		return contours;
	}

	/**
	 * Returns the horizontal advance of this glyph.
	 */
	public float getAdvance()
	{
		return advance;
	}
}
