package removemark;

import java.util.List;

import app.scan2.RemoveItem;

/**
 * What the paint (erase) window hands back to the page it was opened from: whether the erase
 * completed and the erased images, in order.
 */
public class RemoveMarkResult {

    private final boolean completed;
    private final List<RemoveItem> items;

    public RemoveMarkResult(boolean completed, List<RemoveItem> items) {
        this.completed = completed;
        this.items = items;
    }

    public boolean isCompleted() {
        return completed;
    }

    public List<RemoveItem> getItems() {
        return items;
    }
}
