/*
 * Converts between a local ShelfGroup and a sync record holding a group id, name, times, an action
 * code and a list of book id/type pairs. convertFrom fills the record from a group and maps its
 * optStatus to an action. writeToShelfGroup works the other way: it matches the record's books
 * against an existing group's associates, so matched entries keep their uuid and new ones get a
 * random uuid. Old entries with no match are returned for removal. Matching removes entries from
 * this record's books list, so a later call sees only the books left unmatched.
 */
package com.uc.application.novel.cloudsync;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.application.novel.model.domain.GroupItemAssociate;
import com.uc.application.novel.model.domain.ShelfGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

@Keep
public class SyncBookGroup {

    private String clientGroupId;
    private String name;
    private long lastUpdate;
    private long addTime;
    /**
     * Set by convertFrom to 1, 2 or 3; writeToShelfGroup only tests whether it is non-zero.
     */
    private int action;
    /**
     * Mutated by writeToShelfGroup, which removes each entry that matches an existing associate.
     */
    private List<SyncAssociate> books;

    @Keep
    public static class SyncAssociate {

        private String bookId;
        private int type;

        public String getBookId() {
            return bookId;
        }

        public int getType() {
            return type;
        }

        public void setBookId(String bookId) {
            this.bookId = bookId;
        }

        public void setType(int type) {
            this.type = type;
        }

        @NonNull
        @Override
        public String toString() {
            return "SyncAssociate{" +
                    "bookId='" + bookId + '\'' +
                    ", type=" + type +
                    '}';
        }

        static int typeOf(SyncAssociate associate) {
            return associate.type;
        }
    }

    /**
     * Returns null for a null or empty list or a null associate. Otherwise it removes and returns
     * the first non-null entry whose bookId matches (TextUtils.equals, so two nulls match) and
     * whose type equals the associate's readType.
     */
    private SyncAssociate findAndRemove(List<SyncAssociate> list, GroupItemAssociate associate) {
        if (list == null || list.isEmpty() || associate == null) {
            return null;
        }
        Iterator<SyncAssociate> iterator = list.iterator();
        while (iterator.hasNext()) {
            SyncAssociate ret = iterator.next();
            if (ret == null) {
                continue;
            }
            if (TextUtils.equals(associate.getBookId(), ret.getBookId())
                    && SyncAssociate.typeOf(ret) == associate.getReadType()) {
                iterator.remove();
                return ret;
            }
        }
        return null;
    }

    public int getAction() {
        return action;
    }

    public long getAddTime() {
        return addTime;
    }

    public List<SyncAssociate> getBooks() {
        return books;
    }

    public String getClientGroupId() {
        return clientGroupId;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public String getName() {
        return name;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public void setBooks(List<SyncAssociate> books) {
        this.books = books;
    }

    public void setClientGroupId(String clientGroupId) {
        this.clientGroupId = clientGroupId;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public void setName(String name) {
        this.name = name;
    }

    @NonNull
    @Override
    public String toString() {
        return "SyncBookGroup{" +
                "clientGroupId='" + clientGroupId + '\'' +
                ", name='" + name + '\'' +
                ", lastUpdate=" + lastUpdate +
                ", action=" + action +
                ", books=" + books +
                '}';
    }

    public void convertFrom(@NonNull ShelfGroup group) {
        setClientGroupId(group.getGroupId());
        setName(group.getName());
        setLastUpdate(group.getLastOptTime());
        setAddTime(group.getCreateTime());
        // Example: optStatus 0 gives action 1, 2 gives 2, and any other value, such as 1 or -1,
        // gives 3.
        setAction(group.getOptStatus() == 0 ? 1
                : (group.getOptStatus() == 2 ? 2 : 3));
        List<SyncAssociate> associates = new ArrayList<>();
        // A group with no associate list still gets an empty, non-null books list.
        if (group.getAssociates() != null) {
            for (GroupItemAssociate associate : group.getAssociates()) {
                SyncAssociate syncAssociate = new SyncAssociate();
                syncAssociate.setBookId(associate.getBookId());
                syncAssociate.setType(associate.getReadType());
                associates.add(syncAssociate);
            }
        }
        setBooks(associates);
    }

    /**
     * Writes this group into {@code group}, reusing uuids of associates already present in
     * {@code exist}, and returns the existing associates no longer in this group.
     */
    @NonNull
    public List<GroupItemAssociate> writeToShelfGroup(@NonNull String userId,
            @NonNull ShelfGroup group, @Nullable ShelfGroup exist,
            boolean needUpdateSyncStatus, long localSyncTime) {
        if (exist != null) {
            group.setUuid(exist.getUuid());
        } else {
            group.setUuid(UUID.randomUUID().toString());
        }
        group.setGroupId(clientGroupId);
        group.setName(name);
        group.setLastOptTime(lastUpdate);
        group.setUserId(userId);
        // Marking as synced keeps the later of the two times. Example: lastUpdate 100 and
        // localSyncTime 150 give lastOptTime 150.
        if (needUpdateSyncStatus) {
            group.setHasSynced(1);
            group.setLastOptTime(Math.max(localSyncTime, group.getLastOptTime()));
            group.setSyncStatus(2);
            group.setOptStatus(-1);
        }
        List<GroupItemAssociate> associates = new ArrayList<>();
        group.setAssociates(associates);
        List<GroupItemAssociate> removeList = new ArrayList<>();
        // An existing associate still present in books is rebuilt with its old uuid. One that is
        // absent goes into removeList only when action is non-zero; with action 0 it is neither
        // kept nor returned.
        if (exist != null && exist.getAssociates() != null && exist.getAssociates().size() > 0) {
            for (GroupItemAssociate associate : exist.getAssociates()) {
                SyncAssociate syncAssociate = findAndRemove(this.books, associate);
                if (syncAssociate != null) {
                    GroupItemAssociate item = new GroupItemAssociate();
                    item.setReadType(syncAssociate.getType());
                    item.setBookId(syncAssociate.getBookId());
                    item.setUserId(userId);
                    item.setGroupName(name);
                    item.setUuid(associate.getUuid());
                    if (needUpdateSyncStatus) {
                        item.setSyncStatus(2);
                    }
                    associates.add(item);
                } else if (action != 0) {
                    removeList.add(associate);
                }
            }
        }
        // At this point books holds only entries left unmatched above. Each non-null one becomes a
        // new associate with a fresh random uuid.
        if (this.books != null && !this.books.isEmpty()) {
            for (SyncAssociate syncAssociate : this.books) {
                if (syncAssociate == null) {
                    continue;
                }
                GroupItemAssociate associate = new GroupItemAssociate();
                associate.setReadType(syncAssociate.getType());
                associate.setBookId(syncAssociate.getBookId());
                associate.setUserId(userId);
                associate.setGroupName(name);
                associate.setUuid(UUID.randomUUID().toString());
                if (needUpdateSyncStatus) {
                    associate.setSyncStatus(2);
                }
                associates.add(associate);
            }
        }
        return removeList;
    }
}
