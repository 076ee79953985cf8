/*
 * Turns a probability context table into cumulative-frequency lookups. For each context table, the
 * constructor sums the occurrence counts into a total and maps each entry's cumulative upper end
 * minus one to its index in a sorted map. lookup finds the entry whose span holds a scaled code
 * value.
 */
package de.solvovo.cad.dex.cadimport.jt.arithmetic;

import de.solvovo.cad.dex.cadimport.jt.codec.ContextEntry;
import de.solvovo.cad.dex.cadimport.jt.codec.ProbabilityContextTable;

import java.util.ArrayList;
import java.util.TreeMap;

public class CumulativeFrequencyModel {

    private ProbabilityContextTable model;
    private ArrayList totals;
    private ArrayList symbolMaps;


    /**
     * CTOR
     * <p>
     * Prepares fast access data structures from the probability context table
     * to model the cumulative frequencies of symbols in the model.
     */
    public CumulativeFrequencyModel(ProbabilityContextTable model) {

        this.model = model;
        this.totals = new ArrayList();
        this.symbolMaps = new ArrayList();

        TreeMap symbolMappings;

        for (int i = 0; i < model.tableCount(); ++i) {
            int total = 0;
            symbolMappings = new TreeMap();

            this.symbolMaps.add(symbolMappings);
            for (int j = 0; j < model.entryCount(i); ++j) {
                total += model.getEntry(i, j).getOccurrenceCount();
                // A zero-count entry repeats the previous key and replaces its mapping.
                symbolMappings.put(total - 1, j);
            }

            this.totals.add(total);
        }
    }

    public ContextEntry lookup(int tableIndex, int value, int[] results) {

        int oActiveKeySet;
        // Takes the smallest key not below value. Example: counts 3, 5, 2 give keys 2, 7, 9 and a
        // total of 10; value 4 picks key 7, which is entry 1, and the results are 3, 8, 10.
        oActiveKeySet = (int) ((TreeMap)this.symbolMaps.get(tableIndex)).higherKey(value - 1);
        int i = (int)((TreeMap)this.symbolMaps.get(tableIndex)).get(oActiveKeySet);
        ContextEntry entry = this.model.getEntry(tableIndex, i);

        results[0] = oActiveKeySet + 1 - entry.getOccurrenceCount();
        results[1] = oActiveKeySet + 1;
        results[2] = (int)this.totals.get(tableIndex);

        return entry;
    }

    public int getTotal(int tableIndex) {

        return (int)this.totals.get(tableIndex);
    }
}
