package reorder;

import androidx.annotation.NonNull;

/** One page in the reorder window: the page's id and its position when the window opened. */
public class ReorderItem {

    @NonNull
    private final String id;
    private final int index;
    private String path;
    private boolean selected;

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

    /** The page image the window shows for this item. */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** Whether the item starts selected when the window opens. */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
