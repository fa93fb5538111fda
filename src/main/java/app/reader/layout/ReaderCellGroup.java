/*
 * Collects ReaderCell objects in a list created on the first addCell. It also carries an integer
 * order, which ReaderCell.setGroup fills with a cell's hash code.
 */
package app.reader.layout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReaderCellGroup {

    private List<ReaderCell> cells;

    public void addCell(ReaderCell cell) {
        if (cells == null) {
            cells = new ArrayList<>();
        }
        cells.add(cell);
    }

    /**
     * 排序，用作唯一识别
     */
    private int order;

    public int getOrder() {
        return order;
    }

    /**
     * Sorts the live list in place and returns it, or returns null if no cell was added or set.
     */
    public List<ReaderCell> getCells() {
        if (cells != null) {
            Collections.sort(cells);
        }
        return cells;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setCells(List<ReaderCell> cells) {
        this.cells = cells;
    }
}
