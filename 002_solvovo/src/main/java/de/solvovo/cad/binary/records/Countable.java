/*
 * Exposes an element count; Entity declares it but leaves getCount to subclasses.
 */
package de.solvovo.cad.binary.records;

public interface Countable
{
  int getCount();
}
