/*
 * Holds a PMI design group: the string ID of its name and its attributes, which toString prints as
 * one indexed block per attribute.
 */
package de.solvovo.cad.dex.cadimport.jt.pmi;

import de.solvovo.cad.dex.cadimport.jt.model.Attribute;

public class GroupRecord {

	private int groupNameStringId;

	private Attribute[] attributes;

	public GroupRecord(int groupNameStringId, Attribute[] attributes) {
		this.groupNameStringId = groupNameStringId;
		this.attributes = attributes;
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("   Group name string ID = ").append(this.groupNameStringId).append("\n");
		// An empty attribute array prints only the name line, while a null array throws
		// NullPointerException here.
		for (int i = 0; i < this.attributes.length; i++) {
			buf.append("   Design group attributes [").append(i).append("]:\n").append(this.attributes[i])
					.append("\n");
		}
		return buf.toString();
	}

}
