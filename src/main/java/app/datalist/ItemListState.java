/*
 * Holds a list of items and an enabled flag through plain accessors. Until set, items is null and
 * enabled is false.
 */
package app.datalist;

import java.util.List;

public class ItemListState {
    private List<Object> items;
    private boolean enabled;

    public List<Object> getItems() {
        return items;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setItems(List<Object> list) {
        this.items = list;
    }
}
