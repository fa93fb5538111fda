/*
 * Collects BSP tree cells in insertion order without duplicates, where a duplicate means the same
 * object rather than an equal one, and lets callers iterate them.
 */
package geometry.bsp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.math3.geometry.Space;
import org.apache.commons.math3.geometry.partitioning.BSPTree;

public class CellList<S extends Space> implements Iterable<BSPTree<S>> {
    private List<BSPTree<S>> cells = new ArrayList<>();

    public void addCell(BSPTree<S> cell) {
        // A linear scan by reference, so each add costs time in proportion to the list's size.
        for (BSPTree<S> existing : cells) {
            if (cell == existing) {
                return; // If already exists, do not add again
            }
        }
        cells.add(cell); // Add cell if it does not exist
    }

    public void addAll(Iterable<BSPTree<S>> cellsToAdd) {
        for (BSPTree<S> cell : cellsToAdd) {
            addCell(cell);
        }
    }

    @Override
    public Iterator<BSPTree<S>> iterator() {
        return cells.iterator();
    }
}
