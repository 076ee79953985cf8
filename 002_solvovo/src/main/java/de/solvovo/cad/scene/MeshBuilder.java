package de.solvovo.cad.scene;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

/**
 * Helper class to collect vertices, each made of three coordinate triples. The methods routinely called are addPoint()
 * and/or addVertex() followed by one or more of getPositions, getColors, getAllAddedColors, getNormals, and getIndices.
 */
public class MeshBuilder {
  /**
   * Invariant: positions, colors and normals hold three doubles per distinct vertex, so vertex i
   * starts at position 3 * i, while indices and allAddedColors get one entry per call, repeats
   * included.
   */
  private Map indexByKey;

  private List indices;

  private List positions;
  private List allAddedColors;
  private List colors;
  private List normals;

  public MeshBuilder() {
    indexByKey = new HashMap();
    indices = new ArrayList();
    positions = new ArrayList();
    allAddedColors = new ArrayList();
    colors = new ArrayList();
    normals = new ArrayList();
  }

  /**
	 * Adds a vertex with two coordinate triples; the third triple is zero. Returns the index of the vertex; an
	 * identical vertex that was added before keeps its index.
	 */
  public int addPoint(double x1, double y1, double z1, double x2, double y2, double z2) {
    return addVertex(x1, y1, z1, x2, y2, z2, 0, 0, 0);
  }

  /**
	 * Adds a vertex made of three coordinate triples. Returns the index of the vertex; an identical vertex that was
	 * added before keeps its index.
	 */
  public int addVertex(double x1, double y1, double z1, double x2, double y2, double z2, double x3, double y3, double z3) {
    int idx = -1;
    boolean isPresent = false;

    // consolidate coords
    double[] doubles = {x1, y1, z1, x2, y2, z2, x3, y3, z3};

    // create a key for that data
    CRC32 crc32 = new CRC32();
    // The key is the CRC32 of the 72 bytes of the nine values. Different vertices can share a CRC,
    // so a key hit is confirmed by comparing all nine values.
    crc32.update(toBytes(doubles));
    String key = String.valueOf(crc32.getValue());

    // in case the key has been assigned to a vertex check if
		// it is the vertex this key has been assigned to
    while (!isPresent && indexByKey.containsKey(key)) {
      // The stored index times 3 is the position of the vertex's first value in each coordinate
      // list.
      int currIndex = ((Integer) indexByKey.get(key)).intValue() * 3;

      double xc = ((Double) positions.get(currIndex)).doubleValue();
      double yc = ((Double) positions.get(currIndex + 1)).doubleValue();
      double zc = ((Double) positions.get(currIndex + 2)).doubleValue();

      double xn2 = ((Double) colors.get(currIndex)).doubleValue();
      double yn2 = ((Double) colors.get(currIndex + 1)).doubleValue();
      double zn2 = ((Double) colors.get(currIndex + 2)).doubleValue();

      double xn3 = ((Double) normals.get(currIndex)).doubleValue();
      double yn3 = ((Double) normals.get(currIndex + 1)).doubleValue();
      double zn3 = ((Double) normals.get(currIndex + 2)).doubleValue();

			// exactly the same point?!
			if (x1 == xc && y1 == yc && z1 == zc && x2 == xn2 && y2 == yn2 && z2 == zn2 && x3 == xn3 && y3 == yn3 && z3 == zn3) {
				isPresent = true;
			} else {
				// same key but different point: check the next key of this chain
				key = key + "_";
			}
		}

			// if point is present retrieve its index from the map; else put it to the map with its index
    if (isPresent) {
      idx = ((Integer) indexByKey.get(key)).intValue();
    }
    else {
      // Each distinct vertex adds exactly one key, so new indices run 0, 1, 2, ... without gaps
      // and match the positions in the coordinate lists.
      idx = indexByKey.size();
      indexByKey.put(key, new Integer(idx));

      // add coords to positions, colors and normals; allAddedColors is filled below
      positions.add(new Double(x1));
      positions.add(new Double(y1));
      positions.add(new Double(z1));
		
		colors.add(new Double(x2));
		colors.add(new Double(y2));
		colors.add(new Double(z2));
		
		normals.add(new Double(x3));
		normals.add(new Double(y3));
		normals.add(new Double(z3));
	}
	
	// add index to the index list
	indices.add(new Integer(idx));

	// add the second triple to allAddedColors
	allAddedColors.add(new Double(x2));
	allAddedColors.add(new Double(y2));
	allAddedColors.add(new Double(z2));

        return idx;
    }

    /** Converts doubles to a byte sequence. */
    private static byte[] toBytes(double[] values) {
        // Eight bytes per double, written big-endian at offset 8 * i; nine values give 72 bytes.
        final int mt = 8;
        byte[] byteData = new byte[values.length * mt];
        for (int i = 0; i < values.length; i++) {
            ByteBuffer.wrap(byteData, i * mt, mt).putDouble(values[i]);
        }
        return byteData;
    }

    /**
	 * Returns the first coordinate triples of all distinct vertices.
	 */
    public double[] getPositions() {
		return toDoubleArray(positions);
	}

	/**
	 * Returns the second coordinate triples of all distinct vertices.
	 */
    public double[] getColors() {
		return toDoubleArray(colors);
    }

    /**
     * Returns the second coordinate triples of all added vertices, including repeated ones.
     */
    public double[] getAllAddedColors() {
        return toDoubleArray(allAddedColors);
    }

    /** Returns the third coordinate triples of all distinct vertices. */
    public double[] getNormals() {
        return toDoubleArray(normals);
    }

    /** Returns the index of each added vertex in the order of adding. */
    public int[] getIndices() {
        int[] ret = new int[indices.size()];
		
		for (int i = 0; i < ret.length; i++) {
			ret[i] = ((Integer) indices.get(i)).intValue();
		}

        return ret;
    }

    /**
	 * Converts list entries into double precision numbers.
	 */
    private double[] toDoubleArray(List list) {
        double[] ret = new double[list.size()];

        for (int j = 0; j < ret.length; j++) {
            Double d = (Double) list.get(j);
            ret[j] = d.doubleValue();
        }

        return ret;
    }

	/**
	 * Merges identical points. Returns a list holding the list of distinct coordinates and the list of indices of
	 * all given points.
	 */
	public static List dedupeVertices(double[] coords) {
		Map dedupedCoords = new HashMap();
		List outCoords = new ArrayList();
		List indices = new ArrayList();
	
		// Reads coords in groups of three; a length that is not a multiple of 3 throws
		// ArrayIndexOutOfBoundsException on the last group.
		for (int i = 0; i < coords.length; i += 3) {
			double x = coords[i];
			double y = coords[i + 1];
			double z = coords[i + 2];
			
			// create a key for that data
			String key = x + "_" + y + "_" + z;
			
			// in case the key has been assigned to that point do not duplicate
			// the same point
			if (!dedupedCoords.containsKey(key)) {
				// the new index is the number of entries in the map
				int newIndex = dedupedCoords.size();
				
				// The index is autoboxed to Integer, so both branches put Integer values into
				// indices.
				dedupedCoords.put(key, newIndex);
				outCoords.add(new Double(x));
				outCoords.add(new Double(y));
				outCoords.add(new Double(z));
				
				// add index to the index list
				indices.add(new Integer(newIndex));
			} else {
				// add existing index to the index list
				indices.add(dedupedCoords.get(key));
			}
		}
	
		// Element 0 holds the distinct coordinates as Doubles and element 1 the indices as
		// Integers. Example: {0,0,0, 1,0,0, 0,0,0} gives {0,0,0, 1,0,0} and {0, 1, 0}.
		List ret = new ArrayList();
		ret.add(outCoords);
		ret.add(indices);
		
		return ret;
	}	
}
