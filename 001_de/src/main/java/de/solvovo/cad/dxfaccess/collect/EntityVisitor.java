package de.solvovo.cad.dxfaccess.collect;

import de.solvovo.cad.dxfaccess.entities.Entity;

/**
 * Receives the entities read from a DXF section.
 */
public interface EntityVisitor {

    /**
     * Adds the given entity.
     *
     * @param entity entity to be added.
     */
    void visit( Entity entity );

}
