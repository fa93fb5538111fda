package geometry.bsp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.math3.geometry.Space;
import org.apache.commons.math3.geometry.partitioning.c_2;

/**
 * Keeps cells in insertion order. Duplicates are rejected by reference identity, not equals. Each
 * add scans the whole list.
 */
public class CellList<S extends Space> implements Iterable<c_2<S>> {
    private List<c_2<S>> cells = new ArrayList<>();

    public void addCell(c_2<S> cell) {
        for (c_2<S> existing : cells) {
            if (cell == existing) {
                return; // If already exists, do not add again
            }
        }
        cells.add(cell); // Add cell if it does not exist
    }

    public void addAll(Iterable<c_2<S>> cellsToAdd) {
        for (c_2<S> cell : cellsToAdd) {
            addCell(cell);
        }
    }

    @Override
    public Iterator<c_2<S>> iterator() {
        // Returns the backing list's iterator, so its remove changes this list.
        return cells.iterator();
    }
}
