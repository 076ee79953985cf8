/*
 * An Entity holding a FlaggedNode. Count and index queries pass through to it, combine rebuilds
 * the node and its child subtree around a copy of it, and serialize emits the FlaggedNode bytes
 * unchanged.
 */
package de.solvovo.cad.io.binary.node;

import de.solvovo.cad.binary.records.Entity;
import de.solvovo.cad.u3d.util.WriteContext;

import java.nio.ByteBuffer;
import java.util.List;

public class SolidNode extends Entity {

	public static final String TYPE_GUID =
			"ce357245-38fb-11d1-a5-6-0-60-97-bd-c6-e1";
	private FlaggedNode source;

	public SolidNode(FlaggedNode altSource) {
		this.source = altSource;
	}

	public int getCount() {
		return this.source.getKind();
	}

	@Override
	public int[] getIndices() {
		return this.source.getValues();
	}

	@Override
	public int[] getEdges() {
		return this.source.getSourceValues();
	}

	@Override
	public Entity combine(Entity altNode) {
		// The FlaggedNode is copied, but vertices and properties are passed on as the getters
		// return them; each child is then combined with the new node and added beneath it.
		SolidNode localNode = new SolidNode(this.source.copy());
		localNode.setVertices(this.getVertices());
		localNode.setProperties(this.getProperties());
		localNode.link(altNode);
		for (Entity node : (List<Entity>) this.getChildren()) {
			localNode.addChild(node.combine(localNode));
		}

		return localNode;
	}

	public byte[] serialize(WriteContext altContext) {
		byte[] localBytes = this.source.serialize(altContext);
		ByteBuffer localBuffer = ByteBuffer.allocate(localBytes.length);
		localBuffer.order(altContext.getByteOrder());

		localBuffer.put(localBytes);

		return localBuffer.array();
	}
}
