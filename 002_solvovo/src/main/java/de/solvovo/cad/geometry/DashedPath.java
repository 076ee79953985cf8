package de.solvovo.cad.geometry;

import de.solvovo.cad.dxf.entity.LineType;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Splits poly lines into dashes, gaps and points following the pattern of a line type.
 */
public class DashedPath {
	/**
	 * In the pattern, positive entries are dashes, negative entries are gaps and zero entries are
	 * single points.
	 */
	private static final byte KIND_NONE = 0;
	private static final byte KIND_SEGMENT = 1;
	private static final byte KIND_GAP = 2;

	private double scale;

	private int patternIndex;   // begin w/ first entry in a single walk.

	private double[] pattern;
	private double patternLength;

	private double traveled;

	private boolean closed;

	// for work
	private double remaining;
	/**
	 * The walk state lives in these fields, so an instance handles one buildSegments call at a
	 * time.
	 */
	private double[] current; 
	private int segment;
	private double phase;

	private double startOffset;


	public DashedPath(final LineType lineType, final double scale) {
		this.scale = scale;
		
		// Without a line type, the path is drawn solid.
		if (lineType == null) {
			closed = true;
			return;
		} else {
			pattern = lineType.getDashes();
			// The getScale value times scale is used as the length of one pattern period.
			patternLength = lineType.getScale();
			closed = lineType.isContinuous();
		}

		// An empty pattern is drawn solid. This also keeps walkPath from reading pattern[0] or
		// taking a modulo by zero.
		if (pattern.length == 0) {
			closed = true; // continuous anyway
		}
	}

	/**
	 * Computes the line segments of one or two dashed paths by providing the points of the path(s).
	 *
	 * @param path The points of the path.
	 * @param path2 Optional second path whose points are connected with the points of <code>path</code>.
	 * @return List of <code>double[][]</code> entries holding either a single point or the two end points of a line.
	 */
	public ArrayList buildSegments(final double[][] path, final double[][] path2) {
		final ArrayList result = new ArrayList();

		// A polyline without vertices gives no segments.
		if (path.length == 0) {
			return result;
		}

		if (path.length == 1) {
			result.add(new double[][] {{path[0][0], path[0][1], path[0][2]}});	// make atom
			return result;
		}

		if (closed) {
			for (int i = 0; i < path.length - 1; i++) {
				result.add(new double[][] {{path[i][0], path[i][1], path[i][2]}, {path[i + 1][0], path[i + 1][1], path[i + 1][2]}}); // INFO a line in pointies
			}
			if (path2 != null) {
				for (int i = 0; i < path2.length - 1; i++) {
					result.add(new double[][] {{path2[i][0], path2[i][1], path2[i][2]}, {path2[i + 1][0], path2[i + 1][1], path2[i + 1][2]}}); // INFO a line in pointies
				}

				// path2 needs at least as many points as path. Points with the same index are
				// joined.
				for (int i = 0; i < path.length; i++) {
					result.add(new double[][] {{path[i][0], path[i][1], path[i][2]}, {path2[i][0], path2[i][1], path2[i][2]}}); // fill middle
				}
			}
		} else {
			final LinkedList list1 = new LinkedList();
			final LinkedList atoms1 = new LinkedList();

			// The walk state must be reset before each walk; otherwise the second path would
			// continue from where the first one stopped.
			traveled = 0d;

			segment = 0;
			patternIndex = 0;

			remaining = segmentLength(path);
			phase = 0;

			current = new double[] {path[0][0], path[0][1], path[0][2]};

			walkPath(list1, atoms1, path);

			int index; // dashed index

			int size;
			double[] p1, p2;
			size = list1.size();
			if (size > 0) {
				// list1 holds dash end points in pairs, so its size is always even.
				for (index = 0; index < size; index += 2) {
					p1 = (double[]) list1.get(index);
					p2 = (double[]) list1.get(index + 1);

					result.add(new double[][] {{p1[0], p1[1], p1[2]}, {p2[0], p2[1], p2[2]}});
				}
			}

			size = atoms1.size();
			double[] p;
			if (size > 0) {
				for (index = 0; index < size; index++) {
					p = (double[]) atoms1.get(index);
					result.add(new double[][] {{p[0], p[1], p[2]}});
				}
			}


			if (path2 != null) {
				final LinkedList list2 = new LinkedList();
				final LinkedList atoms2 = new LinkedList();

				traveled = 0d;
				segment = 0;
				patternIndex = 0;

				remaining = segmentLength(path2);
				phase = 0;

				current = new double[] {path2[0][0], path2[0][1], path2[0][2]};

				walkPath(list2, atoms2, path2); // INFO list2, atoms2 now containing other path's result

				size = list2.size();
				if (size > 0) {
					for (index = 0; index < size; index += 2) {
						p1 = (double[]) list2.get(index);
						p2 = (double[]) list2.get(index + 1);

						result.add(new double[][] {{p1[0], p1[1], p1[2]}, {p2[0], p2[1], p2[2]}});
					}

					// Connectors pair entries by index. Rounding can give the lifted copy one dash
					// more or less, so only the entries both lists hold are paired.
					for (index = 0; index < Math.min(size, list1.size()); index++) {
						p1 = (double[]) list1.get(index);
						p2 = (double[]) list2.get(index);
						result.add(new double[][] {{p1[0], p1[1], p1[2]}, {p2[0], p2[1], p2[2]}});
					}
				}

				size = atoms2.size();
				if (size > 0) {
					for (index = 0; index < Math.min(size, atoms1.size()); index++) {
						// The same index pairing applies here.
						p1 = (double[]) atoms1.get(index);
						p2 = (double[]) atoms2.get(index);
						result.add(new double[][] {{p1[0], p1[1], p1[2]}, {p2[0], p2[1], p2[2]}});
					}
				}
			}
		}

		return result;
	}

	private void walkPath(final LinkedList list, final LinkedList atoms, final double[][] path) {
		for (int i = 0; i < path.length - 1; i++) {
			final double dx = path[i][0] - path[i + 1][0];
			final double dy = path[i][1] - path[i + 1][1];
			final double dz = path[i][2] - path[i + 1][2];
			traveled += Math.sqrt(dx * dx + dy * dy + dz * dz);
		}

		boolean startDash = false;
		double startGap = 0;

		// startOffset is the length left over after whole periods. It is used to place the pattern
		// on the path.
		startOffset = traveled % (patternLength * scale);

		final double firstDash = pattern[0] * scale;

		// Worked example: with firstDash 10 and startOffset 2, startGap is 3 and the leading dash
		// becomes 10 - 3 = 7.
		if (startOffset > firstDash) {
			startDash = true;
		} else if (startOffset < firstDash / 2) {
			startGap = firstDash / 2 - startOffset;
		}

		while (segment != path.length - 1) {
			double dash = nextDashLength(startDash, startGap, firstDash);
			byte kind;
			if (dash < 0) {
				kind = KIND_GAP;
				dash = Math.abs(dash);
			} else if (dash == 0) {
				kind = KIND_NONE;
			} else {
				kind = KIND_SEGMENT;
			}

			// A dash longer than the rest of the current segment is split at the vertex, so dashes
			// follow corners. Whatever is left at the path end is dropped.
			double part = dash;
			do {
				if (part >= remaining) {
					emitStep(kind, remaining, list, atoms, path);
					part -= remaining;
				} else {
					emitStep(kind, part, list, atoms, path);
					part = 0;
				}
			} while (part > 0 && segment != path.length - 1);
		}
	}

	private void emitStep(final byte kind, final double d, final LinkedList dashed, final LinkedList points, final double[][] polyLine) {
		final double[] next = new double[3];

		if (kind != KIND_NONE) {
			// t is the share of the rest of the segment, measured from current. For example, d 2
			// with remaining 8 moves a quarter of the way.
			final double t = remaining == 0 ? 0 : d / remaining;
			next[0] = current[0] + t * (polyLine[segment + 1][0] - current[0] );
			next[1] = current[1] + t * (polyLine[segment + 1][1] - current[1] );
			next[2] = current[2] + t * (polyLine[segment + 1][2] - current[2] );
		}
		else {
			next[0] = current[0];
			next[1] = current[1];
			next[2] = current[2];
		}

		if (kind == KIND_NONE) {
			points.add(new double[] {current[0], current[1], current[2]});
		} else if (kind == KIND_SEGMENT) {
			dashed.add(new double[] {current[0], current[1], current[2]});
			dashed.add(new double[] {next[0], next[1], next[2]});
		}

		current[0] = next[0];
		current[1] = next[1];
		current[2] = next[2];

		remaining -= d;

		// The exact comparison works because walkPath passes remaining itself when a step ends a
		// segment.
		if (remaining == 0) {
			segment++;
			if (segment == (polyLine.length - 1)) {
				return;
			}
			remaining = segmentLength(polyLine);
			// Snaps to the vertex so that rounding does not carry over into the next segment.
			current[0] = polyLine[segment][0];
			current[1] = polyLine[segment][1];
			current[2] = polyLine[segment][2];
		}
	}

	private double segmentLength(final double[][] polyLine) {
		final double dx = polyLine[segment][0] - polyLine[segment + 1][0];
		final double dy = polyLine[segment][1] - polyLine[segment + 1][1];
		final double dz = polyLine[segment][2] - polyLine[segment + 1][2];
		return Math.sqrt(dx*dx + dy*dy + dz*dz);
	}

	private double nextDashLength(final boolean first, final double offset, final double firstGap) { // INFO firstGap = firstDash
		// With a leading dash, startOffset is returned as its length and phase jumps to traveled.
		if (first && traveled - phase <= startOffset) { // leading dash covering the start offset
			phase = traveled;
			return startOffset;
		}

		// Only on the first call, while phase is still 0. The leading dash is firstDash minus
		// offset long.
		if (offset > 0 && phase == 0) {	// first call with a leading gap
			phase = firstGap - offset;
			return phase;
		}

		final double length = pattern[patternIndex] * scale;
		phase += length;

		// The pattern repeats from its first entry once the last one is used.
		patternIndex = (patternIndex + 1) % pattern.length;

		return length;
	}
}
