/*
 * Pairs a PMI 2D element record with an optional URL flag and renders both as indented text lines.
 */
package de.solvovo.cad.dex.cadimport.jt.pmi;

import de.solvovo.cad.dex.cadimport.jt.element.ElementRecord;

public class IdentifiedRef {
	private ElementRecord pmi2d;

	/**
	 * May be null, and toString then prints "null".
	 */
	private Long urlFlag;

	public IdentifiedRef(ElementRecord pmi2d, Long urlFlag) {
		this.pmi2d = pmi2d;
		this.urlFlag = urlFlag;
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		// A null record appends the text "null", as StringBuffer.append(Object) does.
		buf.append("   PMI 2D data:\n").append(this.pmi2d).append("\n");
		buf.append("   URL flag = ").append(this.urlFlag).append("\n");
		return buf.toString();
	}

}
