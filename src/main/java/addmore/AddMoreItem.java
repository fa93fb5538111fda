package addmore;

import org.jetbrains.annotations.NotNull;

/**
 * One row of the chat input's "add more" menu: its icon (a resource name), its title and the id
 * the upload panel acts on.
 */
public final class AddMoreItem {
    @NotNull
    private final String iconName;
    @NotNull
    private final String title;
    private final int _id;

    public AddMoreItem(@NotNull String iconName, @NotNull String title, int id) {
        this.iconName = iconName;
        this.title = title;
        this._id = id;
    }

    @NotNull
    public String getIconName() {
        return iconName;
    }

    @NotNull
    public String getTitle() {
        return title;
    }

    public int get_id() {
        return _id;
    }
}
