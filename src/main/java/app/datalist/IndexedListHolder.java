/*
 * Holds a list and an index through plain accessors. The index starts at -1 and the list at null.
 */
package app.datalist;

import java.util.List;

public class IndexedListHolder {
    private int index = -1;
    private List<Object> list;

    public int getIndex() {
        return this.index;
    }

    public List<Object> getList() {
        return this.list;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setList(List<Object> list) {
        this.list = list;
    }
}
