/*
 * Callback receiving entities; the block manager and entity collection implement it to store them.
 */
package de.solvovo.cad.dxf.document;

import de.solvovo.cad.dxf.entity.Entity;

public interface EntityVisitor
{
	void acceptEntity(Entity node);
}
