package group;

import android.text.TextUtils;

import com.uc.application.novel.model.domain.GroupItemAssociate;
import com.uc.application.novel.model.domain.ShelfGroup;
import com.uc.application.novel.model.domain.ShelfItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A group on the novel bookshelf: a named folder of shelf items. The default group holds the
 * books that belong to no folder of the user's own.
 *
 * <p>A group read from the shelf stores pairs its cloud record with its local one (either may be
 * missing); its id and name are then those of the record that is there, the cloud one first. The
 * shelf list shows it as one item, with the selection, edit and cloud-drive state of that item.
 */
public class BookGroup {

    /** The name of the private-space group. */
    public static final String PRIVACY_SPACE_NAME = "私密空间_PRIVATE_SPACE";

    private final String groupId;
    private final String name;
    private final boolean defaultGroup;
    private final ShelfGroup cloudGroup;
    private final ShelfGroup localGroup;
    private final List<ShelfItem> items = new ArrayList<>();
    private boolean selected;
    private boolean editMode;
    private boolean checked;
    private boolean cloudDriveMode;

    public BookGroup(String groupId, String name, boolean defaultGroup) {
        this.groupId = groupId;
        this.name = name;
        this.defaultGroup = defaultGroup;
        this.cloudGroup = null;
        this.localGroup = null;
    }

    /** The group of a cloud record and a local record of the same shelf group. */
    public BookGroup(ShelfGroup cloudGroup, ShelfGroup localGroup) {
        this.groupId = null;
        this.name = null;
        this.defaultGroup = false;
        this.cloudGroup = cloudGroup;
        this.localGroup = localGroup;
    }

    public ShelfGroup getCloudGroup() {
        return cloudGroup;
    }

    public ShelfGroup getLocalGroup() {
        return localGroup;
    }

    /** The record the group stands for: the cloud one, else the local one. */
    public ShelfGroup getGroup() {
        return cloudGroup != null ? cloudGroup : localGroup;
    }

    public ShelfGroup getPrimaryGroup() {
        return getGroup();
    }

    /** The local record when a cloud record stands first, else none. */
    public ShelfGroup getSecondaryGroup() {
        return cloudGroup != null ? localGroup : null;
    }

    public ShelfGroup getShelfGroup() {
        return cloudGroup;
    }

    public ShelfGroup getGroupEntity() {
        return localGroup;
    }

    /** The rows that tie books to the group; never null. */
    public List<GroupItemAssociate> getAssociates() {
        ShelfGroup group = getGroup();
        List<GroupItemAssociate> associates = group != null ? group.getAssociates() : null;
        return associates != null ? associates : Collections.<GroupItemAssociate>emptyList();
    }

    public String getGroupId() {
        ShelfGroup group = getGroup();
        return group != null ? group.getGroupId() : groupId;
    }

    public String getName() {
        ShelfGroup group = getGroup();
        return group != null ? group.getName() : name;
    }

    public String getGroupName() {
        return getName();
    }

    /** Groups are looked up by name, so the name is their id. */
    public String getId() {
        return getName();
    }

    public String getTitle() {
        return getName();
    }

    /** Whether this is the shelf's default group rather than a folder the user made. */
    public boolean isDefaultGroup() {
        return defaultGroup;
    }

    /** A group with a record or a name. */
    public boolean isValid() {
        return getGroup() != null || !TextUtils.isEmpty(name);
    }

    public boolean isPrivacySpace() {
        return PRIVACY_SPACE_NAME.equals(getName());
    }

    public boolean isPrivacyGroup() {
        return isPrivacySpace();
    }

    public boolean isPrivateSpace() {
        return isPrivacySpace();
    }

    /** The group's shelf items, in shelf order; never null. */
    public List<ShelfItem> getItems() {
        return Collections.unmodifiableList(items);
    }

    /** A copy of the group's shelf items. */
    public List<ShelfItem> getBooks() {
        return new ArrayList<>(items);
    }

    public List<ShelfItem> getBooksInGroup() {
        return getBooks();
    }

    /** Replaces the group's items; null clears them. */
    public void setItems(List<ShelfItem> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
    }

    public void addItem(ShelfItem item) {
        if (item != null) {
            items.add(item);
        }
    }

    /** How many books the group holds. */
    public int getBookCount() {
        return items.size();
    }

    public int getBooksCount() {
        return getBookCount();
    }

    public int getCount() {
        return getBookCount();
    }

    public boolean hasBooks() {
        return !items.isEmpty();
    }

    /** True when any book in the group carries the update mark. */
    public boolean hasUpdate() {
        for (ShelfItem item : items) {
            if (item != null && item.getIsUpdate()) {
                return true;
            }
        }
        return false;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /** A checked group is drawn highlighted. */
    public boolean isHighlighted() {
        return checked;
    }

    /** Set on the groups the shelf shows while it lists the cloud drive's books. */
    public void setCloudDriveMode(boolean cloudDriveMode) {
        this.cloudDriveMode = cloudDriveMode;
    }

    public boolean isCloudDriveGroupType() {
        return cloudDriveMode;
    }
}
