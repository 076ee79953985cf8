/*
 * An Entity built on a ColoredRangeNode. It copies the range in combine, rebuilds the child
 * subtree under the new node, and emits the range record in serialize.
 */
package de.solvovo.cad.io.binary.node;

import de.solvovo.cad.binary.records.Entity;
import de.solvovo.cad.u3d.util.WriteContext;

import java.nio.ByteBuffer;
import java.util.List;

public class SurfaceNode extends Entity {

	public static final String TYPE_GUID =
			"10dd1077-2ac8-11d1-9b-6b-0-80-c7-bb-59-97";
	private ColoredRangeNode source;

	public SurfaceNode(ColoredRangeNode altSource) {
		this.source = altSource;
	}

	public int getCount() {
		return this.source.getCount();
	}

	@Override
	public int[] getIndices() {
		// The call goes through the range to PlacementNode.getChildIndices, so this always yields
		// an empty array; the placement's index list is reached through getEdges instead.
		return this.source.getChildIndices();
	}

	@Override
	public int[] getEdges() {
		return this.source.getIndices();
	}

	@Override
	public Entity combine(Entity altNode) {
		SurfaceNode localNode = new SurfaceNode(this.source.copy());
		localNode.setVertices(this.getVertices());
		localNode.setProperties(this.getProperties());
		localNode.link(altNode);
		for (Entity node : (List<Entity>) this.getChildren()) {
			localNode.addChild(node.combine(localNode));
		}

		return localNode;
	}

	public byte[] serialize(WriteContext altContext) {
		// The output is exactly the colored range record, with no header of its own.
		byte[] localBytes = this.source.serialize(altContext);
		ByteBuffer localBuffer = ByteBuffer.allocate(localBytes.length);
		localBuffer.order(altContext.getByteOrder());

		localBuffer.put(localBytes);

		return localBuffer.array();
	}
}
