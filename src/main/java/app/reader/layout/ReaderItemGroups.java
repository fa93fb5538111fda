/*
 * Keeps three cell lists for the left, right and bottom areas. Each getter sorts its list in place
 * before returning it; because ReaderCell's compareTo treats all cells as equal, this keeps the
 * stored order. getCells copies all three into one new list. A list stays null until it is set,
 * and its getter then returns null.
 */
package app.reader.layout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReaderItemGroups {
    /**
     * 左阅读器主按钮列表
     */
    private List<ReaderCell> leftItems;
    /**
     * 右阅读器主按钮列表
     */
    private List<ReaderCell> rightItems;
    /**
     * 底部面板按钮列表
     */
    private List<ReaderCell> bottomItems;

    public ReaderItemGroups() {

    }

    public List<ReaderCell> getLeftItems() {
        if (leftItems != null && !leftItems.isEmpty()) {
            Collections.sort(leftItems);
        }
        return leftItems;
    }

    public List<ReaderCell> getRightItems() {
        if (rightItems != null && !rightItems.isEmpty()) {
            Collections.sort(rightItems);
        }
        return rightItems;
    }

    public List<ReaderCell> getBottomItems() {
        if (bottomItems != null && !bottomItems.isEmpty()) {
            Collections.sort(bottomItems);
        }
        return bottomItems;
    }

    /**
     * Every cell of the three lists (left, right, then bottom), each sorted as its getter does.
     */
    public List<ReaderCell> getCells() {
        // A fresh list, so adding to or removing from the result leaves the stored lists
        // unchanged. For example, 2 left cells, no right list and 3 bottom cells give 5 cells.
        List<ReaderCell> cells = new ArrayList<>();
        addAll(cells, getLeftItems());
        addAll(cells, getRightItems());
        addAll(cells, getBottomItems());
        return cells;
    }

    private static void addAll(List<ReaderCell> cells, List<ReaderCell> items) {
        if (items != null) {
            cells.addAll(items);
        }
    }

    public void setLeftItems(List<ReaderCell> leftItems) {
        this.leftItems = leftItems;
    }

    public void setRightItems(List<ReaderCell> rightItems) {
        this.rightItems = rightItems;
    }

    public void setBottomItems(List<ReaderCell> bottomItems) {
        this.bottomItems = bottomItems;
    }
}
