package de.solvovo.cad.dex.cadimport.jt.model;

/**
 * Implemented by values that expose a priority and a name.
 */
public interface Prioritized {
    /**
     * Return the priority for this value.
     *
     * @return priority
     */
    public int getPriority();

    /**
     * Return the name.
     *
     * @return name
     */
    public String getName();
}
