package group;

import com.uc.application.novel.model.domain.ShelfItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A group on the novel bookshelf: a named folder of shelf items. The default group holds the
 * books that belong to no folder of the user's own.
 */
public class BookGroup {

    private final String groupId;
    private final String name;
    private final boolean defaultGroup;
    private final List<ShelfItem> items = new ArrayList<>();

    public BookGroup(String groupId, String name, boolean defaultGroup) {
        this.groupId = groupId;
        this.name = name;
        this.defaultGroup = defaultGroup;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getName() {
        return name;
    }

    /** Whether this is the shelf's default group rather than a folder the user made. */
    public boolean isDefaultGroup() {
        return defaultGroup;
    }

    /** The group's shelf items, in shelf order; never null. */
    public List<ShelfItem> getItems() {
        return Collections.unmodifiableList(items);
    }

    /** Replaces the group's items; null clears them. */
    public void setItems(List<ShelfItem> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
    }

    /** How many books the group holds. */
    public int getBookCount() {
        return items.size();
    }
}
