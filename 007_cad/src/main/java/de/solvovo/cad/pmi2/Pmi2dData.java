package de.solvovo.cad.pmi2;

import de.solvovo.cad.pmi.PmiTwoDText;

public class Pmi2dData {
	private PmiTwoDText pmi2d;

	/**
	 * May be null, and toString then prints "null".
	 */
	private Long urlFlag;

	public Pmi2dData(PmiTwoDText pmi2d, Long urlFlag) {
		this.pmi2d = pmi2d;
		this.urlFlag = urlFlag;
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("   PMI 2D data:\n").append(this.pmi2d).append("\n");
		buf.append("   URL flag = ").append(this.urlFlag).append("\n");
		return buf.toString();
	}

}
