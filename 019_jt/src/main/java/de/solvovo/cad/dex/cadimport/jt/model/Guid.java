/*
 * Holds an eleven-part identifier read from a binary stream or parsed from a hyphen-separated hex
 * string, and prints it back in that hex form. The first part is a long and the second and third
 * are ints. The last eight are ints of which toString shows only the low byte.
 */
package de.solvovo.cad.dex.cadimport.jt.model;

import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;

import java.nio.ByteBuffer;

public class Guid {

	/**
	 * GUID string with every part set to its maximum value.
	 */
	public static final String NULL_ID = "ffffffff-ffff-ffff-ff-ff-ff-ff-ff-ff-ff-ff";

    private long firstPart;
    private int secondPart;
    private int thirdPart;
    private int fourthPart;
    private int fifthPart;
    private int sixthPart;
    private int seventhPart;
    private int eighthPart;
    private int ninthPart;
    private int tenthPart;
    private int eleventhPart;

    public Guid(final long one, final int two, final int three,
    		final int four, final int five, final int six,
    		final int seven, final int eight, final int nine,
    		final int ten, final int eleven) {
    	this.firstPart = one;
    	this.secondPart = two;
    	this.thirdPart = three;
    	this.fourthPart = four;
    	this.fifthPart = five;
    	this.sixthPart = six;
    	this.seventhPart = seven;
    	this.eighthPart = eight;
    	this.ninthPart = nine;
    	this.tenthPart = ten;
    	this.eleventhPart = eleven;
    }

    /**
     * Expects at least eleven hyphen-separated hex fields in the order toString writes them. Fewer
     * fields throw ArrayIndexOutOfBoundsException, and non-hex text throws NumberFormatException.
     */
    public Guid(final String id) {
    	final String[] part = id.split("-");

    	this.firstPart = Long.parseLong(part[0], 16);
    	this.secondPart = Integer.parseInt(part[1], 16);
    	this.thirdPart = Integer.parseInt(part[2], 16);
    	this.fourthPart = Integer.parseInt(part[3], 16);
    	this.fifthPart = Integer.parseInt(part[4], 16);
    	this.sixthPart = Integer.parseInt(part[5], 16);
    	this.seventhPart = Integer.parseInt(part[6], 16);
    	this.eighthPart = Integer.parseInt(part[7], 16);
    	this.ninthPart = Integer.parseInt(part[8], 16);
    	this.tenthPart = Integer.parseInt(part[9], 16);
    	this.eleventhPart = Integer.parseInt(part[10], 16);
    }

    /**
     * Parts four to eleven are masked to their low byte, so a stored 0x1ab prints as ab. Parts one
     * to three print all their hex digits without leading zeros.
     */
    public String toString() {
        final StringBuffer result = new StringBuffer();
    	result.append(Long.toHexString(firstPart)).append("-");
    	result.append(Integer.toHexString(secondPart)).append("-");
    	result.append(Integer.toHexString(thirdPart)).append("-");
    	result.append(Integer.toHexString(fourthPart & 0xff)).append("-");
    	result.append(Integer.toHexString(fifthPart & 0xff)).append("-");
    	result.append(Integer.toHexString(sixthPart & 0xff)).append("-");
    	result.append(Integer.toHexString(seventhPart & 0xff)).append("-");
    	result.append(Integer.toHexString(eighthPart & 0xff)).append("-");
    	result.append(Integer.toHexString(ninthPart & 0xff)).append("-");
    	result.append(Integer.toHexString(tenthPart & 0xff)).append("-");
    	result.append(Integer.toHexString(eleventhPart & 0xff));
    	return result.toString();
    }

    /**
     * Defaults to the compressed encoding for every field.
     */
    public static Guid read(ReaderState state) {
    	return read(state, true);
    }

    public static Guid read(ReaderState state, boolean compressed) {
		final ByteBuffer buffer = state.getBuffer();
    	// Java evaluates these arguments left to right, so the fields are consumed from the buffer
    	// in the same order as the constructor parameters: a long, two ints, then eight encoded
    	// ints.
    	return new Guid(
    			BinaryReader.readLong(buffer, compressed),
    			BinaryReader.readInt(buffer, compressed),
    			BinaryReader.readInt(buffer, compressed),
    			BinaryReader.readEncodedInt(buffer, compressed),
    			BinaryReader.readEncodedInt(buffer, compressed),
    			BinaryReader.readEncodedInt(buffer, compressed),
    			BinaryReader.readEncodedInt(buffer, compressed),
    			BinaryReader.readEncodedInt(buffer, compressed),
    			BinaryReader.readEncodedInt(buffer, compressed),
    			BinaryReader.readEncodedInt(buffer, compressed),
    			BinaryReader.readEncodedInt(buffer, compressed)
    			);
    }
}
