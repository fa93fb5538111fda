package shelfdata;

/**
 * The bookshelf's privacy space entry: a placeholder put at the head of the shelf list (while the
 * privacy space is on and not deleted) next to the books and groups. In edit mode it can be
 * selected like them.
 */
public class BookShelfItemData {

    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
