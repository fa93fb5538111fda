/*
 * Presents two shelf groups, one for the current user and one for the default user, as a single
 * group. Id, name and update flag come from the current-user group when it exists and from the
 * default-user group otherwise. Books are routed between the two by
 * ShelfItemUtils.isDefaultUserItem, and combined views list current-user content first. The
 * editable and pinned flags are held only here.
 */
package novel.shelf;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.uc.application.novel.model.domain.GroupItemAssociate;
import com.uc.application.novel.model.domain.ShelfGroup;
import com.uc.application.novel.model.domain.ShelfItem;

import java.util.ArrayList;
import java.util.List;

import novel.bookshelf.privacyspace.PrivacySpaceSwitch;

import app.bookshelf.BookShelfItemsKt;

import shelfutil.ShelfItemUtils;

public class MergedShelfGroup {
    private ShelfGroup curUserGroup;
    private ShelfGroup defUserGroup;
    private boolean editable;
    private boolean pinned;

    public MergedShelfGroup() {
    }

    /**
     * getGroupId, getName and hasUpdate read defUserGroup whenever curUserGroup is null, so at
     * least one group should be set before those calls.
     */
    public MergedShelfGroup(ShelfGroup shelfGroup, ShelfGroup shelfGroup2) {
        this.curUserGroup = shelfGroup;
        this.defUserGroup = shelfGroup2;
    }

    public ShelfGroup getDefUserGroup() {
        return this.defUserGroup;
    }

    public void setPinned(boolean z) {
        this.pinned = z;
    }

    public boolean isPinned() {
        return this.pinned;
    }

    public ShelfGroup getCurUserGroup() {
        return this.curUserGroup;
    }

    public String getGroupId() {
        ShelfGroup shelfGroup = this.curUserGroup;
        return shelfGroup == null ? this.defUserGroup.getGroupId() : shelfGroup.getGroupId();
    }

    public String getName() {
        ShelfGroup shelfGroup = this.curUserGroup;
        return shelfGroup == null ? this.defUserGroup.getName() : shelfGroup.getName();
    }

    public boolean hasUpdate() {
        ShelfGroup shelfGroup = this.curUserGroup;
        return shelfGroup != null ? shelfGroup.hasUpdate() : this.defUserGroup.hasUpdate();
    }

    public boolean isPrivateSpace() {
        // True only when the name matches the fixed private-space name and the privacy-space
        // switch is on.
        return TextUtils.equals(getName(), "\u79c1\u5bc6\u7a7a\u95f4_PRIVATE_SPACE") && PrivacySpaceSwitch.isEnabled();
    }

    // Default-user items go into defUserGroup, all others into curUserGroup.
    public void addItem(ShelfItem shelfItem) {
        if (shelfItem == null) {
            return;
        }
        // If the item's target group is null, the item is dropped without notice.
        if (ShelfItemUtils.isDefaultUserItem(shelfItem)) {
            ShelfGroup shelfGroup = this.defUserGroup;
            if (shelfGroup != null) {
                List booksInGroup = shelfGroup.getBooksInGroup();
                // A missing book list is created and attached to the group, so later reads of the
                // group see the added item.
                if (booksInGroup == null) {
                    booksInGroup = new ArrayList();
                    this.defUserGroup.setBooksInGroup(booksInGroup);
                }
                booksInGroup.add(shelfItem);
            }
        } else if (this.curUserGroup != null) {
            List booksInGroup2 = this.curUserGroup.getBooksInGroup();
            if (booksInGroup2 == null) {
                booksInGroup2 = new ArrayList();
                this.curUserGroup.setBooksInGroup(booksInGroup2);
            }
            booksInGroup2.add(shelfItem);
        }
    }

    /**
     * Builds a new list, current-user books then default-user books, and sorts it with
     * BookShelfItemsKt.sortBooks; changing the result does not change either group's list.
     */
    public List<ShelfItem> getAllBooks() {
        ArrayList arrayList = new ArrayList();
        ShelfGroup shelfGroup = this.curUserGroup;
        if (!(shelfGroup == null || shelfGroup.getBooksInGroup() == null)) {
            arrayList.addAll(this.curUserGroup.getBooksInGroup());
        }
        ShelfGroup shelfGroup2 = this.defUserGroup;
        if (!(shelfGroup2 == null || shelfGroup2.getBooksInGroup() == null)) {
            arrayList.addAll(this.defUserGroup.getBooksInGroup());
        }
        BookShelfItemsKt.sortBooks(arrayList);
        return arrayList;
    }

    /**
     * Unlike getAllBooks, associates are not sorted: current-user ones come first, then
     * default-user ones.
     */
    public List<GroupItemAssociate> getAllAssociates() {
        ArrayList arrayList = new ArrayList();
        ShelfGroup shelfGroup = this.curUserGroup;
        if (!(shelfGroup == null || shelfGroup.getAssociates() == null)) {
            arrayList.addAll(this.curUserGroup.getAssociates());
        }
        ShelfGroup shelfGroup2 = this.defUserGroup;
        if (!(shelfGroup2 == null || shelfGroup2.getAssociates() == null)) {
            arrayList.addAll(this.defUserGroup.getAssociates());
        }
        return arrayList;
    }

    /**
     * Sums each group's getBooksCount, counting a null group as 0; it does not count the lists
     * that getAllBooks reads.
     */
    public int getTotalBooksCount() {
        ShelfGroup shelfGroup = this.curUserGroup;
        int booksCount = shelfGroup != null ? shelfGroup.getBooksCount() + 0 : 0;
        ShelfGroup shelfGroup2 = this.defUserGroup;
        return shelfGroup2 != null ? booksCount + shelfGroup2.getBooksCount() : booksCount;
    }

    public boolean isEditable() {
        return this.editable;
    }

    // Splits the given books between curUserGroup and defUserGroup, replacing their current contents.
    public void distributeBooks(List<ShelfItem> list) {
        // A null list leaves both groups untouched, while an empty list empties both. Example: A
        // (default user), B and C give defUserGroup [A] and curUserGroup [B, C], keeping the input
        // order.
        if (list != null) {
            ArrayList arrayList = new ArrayList();
            ArrayList arrayList2 = new ArrayList();
            for (ShelfItem shelfItem : list) {
                if (ShelfItemUtils.isDefaultUserItem(shelfItem)) {
                    arrayList2.add(shelfItem);
                } else {
                    arrayList.add(shelfItem);
                }
            }
            ShelfGroup shelfGroup = this.curUserGroup;
            if (shelfGroup != null) {
                shelfGroup.setBooksInGroup(arrayList);
            }
            ShelfGroup shelfGroup2 = this.defUserGroup;
            if (shelfGroup2 != null) {
                shelfGroup2.setBooksInGroup(arrayList2);
            }
        }
    }

    public void setEditable(boolean z) {
        this.editable = z;
    }

    @Override
    @NonNull
    public String toString() {
        return "MergedShelfGroup{curUserGroup=" + this.curUserGroup + ", defUserGroup=" + this.defUserGroup + '}';
    }
}
