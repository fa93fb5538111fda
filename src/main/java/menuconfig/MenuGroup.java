package menuconfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** The cells of the reader's bottom menu, kept in their order. */
public class MenuGroup {

    private List<MenuItem2> items;

    /** The cells ordered by {@code getOrder()}; null when none were set. */
    public List<MenuItem2> getItems() {
        if (items != null && items.size() > 1) {
            Collections.sort(items, new Comparator<MenuItem2>() {
                @Override
                public int compare(MenuItem2 a, MenuItem2 b) {
                    return Integer.compare(a.getOrder(), b.getOrder());
                }
            });
        }
        return items;
    }

    public void setItems(List<MenuItem2> items) {
        this.items = items == null ? null : new ArrayList<>(items);
    }

    public void addItem(MenuItem2 item) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(item);
    }
}
