/*
 * A section with its own order and a list of action items. getItems sorts that list in place by
 * item order through OrderComparator when it has two or more entries.
 */
package app.reader.layout;

import java.util.Collections;
import java.util.List;

public class ReaderSection {

    private int order;

    private List<ReaderActionItem> items;

    public int getOrder() {
        return order;
    }

    public List<ReaderActionItem> getItems() {
        if (items != null && !items.isEmpty()) {
            if (items != null && items.size() > 1) {
                Collections.sort(items, new OrderComparator());
            }
        }
        return items;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setItems(List<ReaderActionItem> items) {
        this.items = items;
    }
}
