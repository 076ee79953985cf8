package de.solvovo.cad.dxfaccess.draw.text;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Glyph outlines of an AWT font, scaled so that the height of a capital letter is 1. Each
 * contour is a closed line strip of points {x, y, 0}; curves are flattened.
 */
public class GlyphSet
{
	private static final float FONT_SIZE = 100f;

	private static final double FLATNESS = 0.5;

	private Font font;

	private FontRenderContext context;

	private float scale;

	private HashMap cache = new HashMap();

	public GlyphSet()
	{
		font = new Font("SansSerif", Font.PLAIN, (int) FONT_SIZE);
		context = new FontRenderContext(new AffineTransform(), true, true);

		Rectangle2D capital = font.createGlyphVector(context, "H").getOutline().getBounds2D();
		scale = (float) (capital.getHeight() > 0 ? 1 / capital.getHeight() : 1 / FONT_SIZE);
	}

	/**
	 * The number of contours of the character's glyph.
	 */
	public int measure(char c)
	{
		return outline(c).contours.length;
	}

	/**
	 * A new outline of the character's glyph on every call; a character without a drawing
	 * (e.g. a space) gives no contours but its advance.
	 */
	public GlyphOutline glyph(char c)
	{
		Outline outline = outline(c);
		return new GlyphOutline(outline.contours, outline.advance);
	}

	private Outline outline(char c)
	{
		Character key = Character.valueOf(c);
		Outline outline = (Outline) cache.get(key);
		if (outline != null)
		{
			return outline;
		}

		GlyphVector vector = font.createGlyphVector(context, String.valueOf(c));
		PathIterator path = vector.getOutline().getPathIterator(null, FLATNESS);

		ArrayList contours = new ArrayList();
		ArrayList points = null;
		float[] start = null;
		float[] coords = new float[6];

		for (; !path.isDone(); path.next())
		{
			switch (path.currentSegment(coords))
			{
			case PathIterator.SEG_MOVETO:
				addContour(contours, points);
				points = new ArrayList();
				start = new float[] { coords[0] * scale, -coords[1] * scale, 0f };
				points.add(start);
				break;
			case PathIterator.SEG_LINETO:
				points.add(new float[] { coords[0] * scale, -coords[1] * scale, 0f });
				break;
			case PathIterator.SEG_CLOSE:
				points.add(start.clone());
				addContour(contours, points);
				points = null;
				break;
			default:
			}
		}
		addContour(contours, points);

		outline = new Outline();
		outline.contours = (float[][][]) contours.toArray(new float[contours.size()][][]);
		outline.advance = (float) vector.getGlyphMetrics(0).getAdvance() * scale;
		cache.put(key, outline);

		return outline;
	}

	private static void addContour(ArrayList contours, ArrayList points)
	{
		// a line strip needs two points at least
		if (points != null && points.size() >= 2)
		{
			contours.add(points.toArray(new float[points.size()][]));
		}
	}

	private static class Outline
	{
		float[][][] contours;

		float advance;
	}
}
