/*
 * Turns one polyline, or two polylines of matching shape, into a Java 3D BranchGroup. Without a
 * line type, or with a continuous or empty pattern, the points become line strips, and a second
 * path also gets one connector per vertex. Otherwise buildGroup resets the walk fields and calls
 * splitPath, which takes each step from nextPatternLength and hands it to emitStep; emitStep moves
 * along the segments measured by segmentLength. The dash end pairs and dot points collected this
 * way become LineArray and PointArray shapes. The walk state lives in fields shared by these
 * methods, so it must be reset before every splitPath call.
 */
package de.solvovo.cad.dxfaccess.draw;

import de.solvovo.cad.dxfaccess.entities.LineType;

import java.util.LinkedList;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.LineArray;
import javax.media.j3d.LineStripArray;
import javax.media.j3d.PointArray;
import javax.media.j3d.Shape3D;

/**
 * Builds Java 3D geometry for a polyline drawn with the dash pattern of a line
 * type, optionally together with a second polyline and the lines connecting
 * both.
 */
public class DashedLineBuilder
{
	private static final byte MODE_POINT = 0;

	private static final byte MODE_LINE = 1;

	private static final byte MODE_GAP = 2;

	private float scale;

	private float dashScale;

	private float[] color;

	/**
	 * Raw entries of the line type: positive means a dash, negative a gap, zero a dot.
	 */
	private float[] pattern;

	/**
	 * The line type's pattern scale times scale; splitPath also multiplies it by dashScale when it
	 * computes phase.
	 */
	private float patternLength;

	private boolean solid;

	/**
	 * splitPath adds to this value, so buildGroup zeroes it before each walk.
	 */
	private float totalLength;

	private int patternIndex;

	/**
	 * The path length covered by all steps handed out so far.
	 */
	private float patternDone;

	/**
	 * The rest of totalLength after the whole pattern repeats are taken out.
	 */
	private float phase;

	/**
	 * The length from currentPoint to the end of segment segmentIndex.
	 */
	private float segmentRemaining;

	private int segmentIndex;

	/**
	 * Updated in place as the walk goes on.
	 */
	private float[] currentPoint;

	public DashedLineBuilder(LineType type, float dashScale, float scale, float[] color)
	{
		this.dashScale = dashScale;
		this.scale = scale;
		this.color = color;
		// The method returns before pattern is read, so it stays null and only the solid branch is
		// used.
		if (type == null)
		{
			solid = true;
			return;
		}
		pattern = type.getDashPattern();
		patternLength = type.getPatternScale() * this.scale;
		solid = type.isContinuous();
		// An empty pattern is drawn solid, because splitPath reads pattern[0] and
		// nextPatternLength takes the index modulo pattern.length.
		if (pattern.length == 0)
		{
			solid = true;
		}
	}

	public BranchGroup buildGroup(float[][] points, float[][] points2)
	{
		int i;
		int length;
		LinkedList lines, points3, lines2, points4;
		BranchGroup group = new BranchGroup();
		if (solid)
		{
			// A single strip count that covers every point, so each point is joined to the next
			// one.
			LineStripArray array = new LineStripArray(points.length, LineArray.COORDINATES
					| LineArray.COLOR_3, new int[]
			{
				points.length
			});
			for (i = 0; i < points.length; i++)
			{
				array.setCoordinate(i, points[i]);
				array.setColor(i, color);
			}
			group.addChild(new Shape3D(array));
			if (points2 != null)
			{
				array = new LineStripArray(points2.length, LineArray.COORDINATES | LineArray.COLOR_3,
						new int[]
						{
					points2.length
						});
				for (i = 0; i < points.length; i++)
				{
					array.setCoordinate(i, points2[i]);
					array.setColor(i, color);
				}
				group.addChild(new Shape3D(array));
				LineArray array2 = null;
				// Each vertex index gets its own two-vertex LineArray joining points[i] to
				// points2[i].
				for (i = 0; i < points.length; i++)
				{
					array2 = new LineArray(2, LineArray.COORDINATES | LineArray.COLOR_3);
					array2.setCoordinate(0, points[i]);
					array2.setCoordinate(1, points2[i]);
					array2.setColor(0, color);
					array2.setColor(1, color);
					group.addChild(new Shape3D(array2));
				}
			}
			return group;
		}

		lines = new LinkedList();
		points3 = new LinkedList();
		totalLength = 0;
		segmentIndex = 0;
		patternIndex = 0;
		segmentRemaining = segmentLength(points);
		patternDone = 0;
		// A copy, so that emitStep's in-place updates leave points[0] unchanged. segmentLength
		// reads points[1] just above, so the path needs at least two points.
		currentPoint = new float[] { points[0][0], points[0][1], points[0][2] };

		splitPath(lines, points3, points);
		length = lines.size();
		if (length > 0)
		{
			// The lines list holds start and end points in turn, which matches LineArray's vertex
			// pairs.
			LineArray array = new LineArray(length, LineArray.COORDINATES | LineArray.COLOR_3);
			for (i = 0; i < length; i++)
			{
				array.setCoordinate(i, (float[]) lines.get(i));
				array.setColor(i, color);
			}
			group.addChild(new Shape3D(array));
		}
		length = points3.size();
		if (length > 0)
		{
			PointArray array = new PointArray(length, PointArray.COORDINATES | PointArray.COLOR_3);
			for (i = 0; i < length; i++)
			{
				array.setCoordinate(i, (float[]) points3.get(i));
				array.setColor(i, color);
			}
			group.addChild(new Shape3D(array));
		}

		if (points2 != null)
		{

			lines2 = new LinkedList();
			points4 = new LinkedList();

			// The second path is walked from a fresh state with the same pattern; the connectors
			// below pair entry i of both dash lists and of both dot lists.
			totalLength = 0;
			segmentIndex = 0;
			patternIndex = 0;
			segmentRemaining = segmentLength(points2);
			patternDone = 0;
			currentPoint = new float[] { points2[0][0], points2[0][1], points2[0][2] };

			splitPath(lines2, points4, points2);

			length = lines2.size();
			if (length > 0)
			{
				LineArray array = new LineArray(length, LineArray.COORDINATES | LineArray.COLOR_3);

				for (i = 0; i < length; i++)
				{
					array.setCoordinate(i, (float[]) lines2.get(i));
					array.setColor(i, color);
				}

				group.addChild(new Shape3D(array));

				// connect the dash ends of both paths
				array = new LineArray(2 * length, LineArray.COORDINATES | LineArray.COLOR_3);

				for (i = 0; i < length; i++)
				{
					array.setCoordinate(2 * i, (float[]) lines.get(i));
					array.setCoordinate(2 * i + 1, (float[]) lines2.get(i));
					array.setColor(2 * i, color);
					array.setColor(2 * i + 1, color);
				}

				group.addChild(new Shape3D(array));
			}

			length = points4.size();
			if (length > 0)
			{
				LineArray array = new LineArray(2 * length, LineArray.COORDINATES | LineArray.COLOR_3);
				for (i = 0; i < length; i++)
				{
					array.setCoordinate(2 * i, (float[]) points3.get(i));
					array.setCoordinate(2 * i + 1, (float[]) points4.get(i));
					array.setColor(2 * i, color);
					array.setColor(2 * i + 1, color);
				}
				group.addChild(new Shape3D(array));
			}
		}

		return group;
	}

	/**
	 * Walks along the path and collects the line end points of the dashes and
	 * the dot points according to the pattern.
	 */
	private void splitPath(LinkedList lines, LinkedList points, float[][] path)
	{
		int i;
		float xd, yd, zd;
		float firstPatternLength, startOffset;
		boolean useGap;
		byte mode;
		float stepLength, currentLength;

		// For example, (0,0,0),(3,4,0),(3,4,2) gives 5 + 2 = 7.
		for (i = 0; i < path.length - 1; i++)
		{
			xd = path[i][0] - path[i + 1][0];
			yd = path[i][1] - path[i + 1][1];
			zd = path[i][2] - path[i + 1][2];
			totalLength += (float) Math.sqrt(xd * xd + yd * yd + zd * zd);
		}

		startOffset = 0f;
		useGap = false;
		// With patternLength * dashScale = 4 and totalLength = 7, phase is 3.
		phase = totalLength % (patternLength * dashScale);
		firstPatternLength = pattern[0] * dashScale * scale;

		// With a first entry of 2 and a phase of 0.5, startOffset is 1.5, so the first dash is
		// shortened to 2 - 1.5 = 0.5. A phase above 2 turns on useGap instead.
		if (phase > firstPatternLength)
		{
			useGap = true;
		}
		else if (phase < firstPatternLength / 2)
		{
			startOffset = firstPatternLength / 2 - phase;
		}

		while (segmentIndex != path.length - 1)
		{
			// negative pattern entries are gaps, zero entries are dots
			stepLength = nextPatternLength(useGap, startOffset, firstPatternLength);
			if (stepLength < 0)
			{
				mode = MODE_GAP;
				stepLength = Math.abs(stepLength);
			}
			else if (stepLength == 0)
			{
				mode = MODE_POINT;
			}
			else
			{
				mode = MODE_LINE;
			}
			currentLength = stepLength;
			// A step longer than what is left of the segment is emitted in pieces, one per
			// segment. For example, a step of 3 with 1 left emits 1, moves on, then emits 2.
			// Whatever is left when the path ends is dropped.
			while (true)
			{
				if (currentLength >= segmentRemaining)
				{
					emitStep(mode, segmentRemaining, lines, points, path);
					currentLength -= segmentRemaining;
				}
				else
				{
					emitStep(mode, currentLength, lines, points, path);
					currentLength = 0;
				}
				if (currentLength <= 0 || segmentIndex == path.length - 1)
				{
					break;
				}
			}
		}
	}

	private void emitStep(byte mode, float length, LinkedList lines, LinkedList points, float[][] path)
	{
		float[] newPoint = new float[3];
		float segmentFraction;
		if (mode != MODE_POINT)
		{
			// With 4 left and a length of 1, the fraction is 0.25, so the point moves a quarter of
			// the way to vertex segmentIndex+1. A remaining length of zero gives 0, which avoids
			// dividing by zero.
			segmentFraction = segmentRemaining == 0 ? 0 : length / segmentRemaining;
			newPoint[0] = currentPoint[0] + segmentFraction * (path[segmentIndex + 1][0] - currentPoint[0]);
			newPoint[1] = currentPoint[1] + segmentFraction * (path[segmentIndex + 1][1] - currentPoint[1]);
			newPoint[2] = currentPoint[2] + segmentFraction * (path[segmentIndex + 1][2] - currentPoint[2]);
		}
		else
		{
			newPoint[0] = currentPoint[0];
			newPoint[1] = currentPoint[1];
			newPoint[2] = currentPoint[2];
		}

		// A dot records the current point and a dash records its start and end; a gap records
		// nothing but still moves the position.
		if (mode == MODE_POINT)
		{
			points.add(new float[]
					{
						currentPoint[0], currentPoint[1], currentPoint[2]
					});
		}
		else if (mode == MODE_LINE)
		{
			lines.add(new float[]
					{
						currentPoint[0], currentPoint[1], currentPoint[2]
					});
			lines.add(new float[]
					{
						newPoint[0], newPoint[1], newPoint[2]
					});
		}

		currentPoint[0] = newPoint[0];
		currentPoint[1] = newPoint[1];
		currentPoint[2] = newPoint[2];

		segmentRemaining -= length;

		// The exact zero test works because splitPath passes segmentRemaining itself when a step
		// reaches the end of a segment.
		if (segmentRemaining == 0)
		{
			if (++segmentIndex == path.length - 1)
			{
				return; // path finished
			}
			segmentRemaining = segmentLength(path);
			// The walk jumps to the vertex where the next segment starts.
			currentPoint[0] = path[segmentIndex][0];
			currentPoint[1] = path[segmentIndex][1];
			currentPoint[2] = path[segmentIndex][2];
		}
	}

	private float segmentLength(float[][] path)
	{
		float xd = path[segmentIndex][0] - path[segmentIndex + 1][0];
		float yd = path[segmentIndex][1] - path[segmentIndex + 1][1];
		float zd = path[segmentIndex][2] - path[segmentIndex + 1][2];
		return (float) Math.sqrt(xd * xd + yd * yd + zd * zd);
	}

	/**
	 * Returns the next step scaled by dashScale and scale, like phase and totalLength. patternDone
	 * sums the steps handed out, and the pattern index wraps around.
	 */
	private float nextPatternLength(boolean useGap, float startOffset, float firstPatternLength)
	{
		float length;

		// Once no more than phase is left to hand out, phase itself comes back as a positive step,
		// which splitPath draws as a dash.
		if (useGap && totalLength - patternDone <= phase)
		{
			patternDone = totalLength;
			return phase;
		}

		// This happens only on the first call. patternIndex stays 0, so the next call uses the
		// full first entry.
		if (startOffset > 0 && patternDone == 0)
		{
			patternDone = firstPatternLength - startOffset;
			return patternDone;
		}
		else
		{
			length = pattern[patternIndex] * dashScale * scale;
			patternDone += Math.abs(length);
			// With three entries the index runs 0, 1, 2, 0.
			patternIndex = (patternIndex + 1) % pattern.length;
			return length;
		}
	}
}
