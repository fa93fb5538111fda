package reorder;

import androidx.annotation.NonNull;

/** One page in the reorder window: the page's id and its position when the window opened. */
public class ReorderItem {

    @NonNull
    private final String id;
    private final int index;

    public ReorderItem(@NonNull String id, int index) {
        this.id = id;
        this.index = index;
    }

    @NonNull
    public String getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }
}
