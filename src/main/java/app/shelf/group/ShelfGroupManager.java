/*
 * Keeps book-shelf groups in two DAOs over the same NovelDbHelper, a LocalBookGroupDao
 * (localStore) and a UserBookGroupDao bound to an optional user id (cloudStore), and presents them
 * as BookGroup pairs of cloud and local group. Item operations split the items with
 * LocalBookGroupDao.isValidItem: matching items go to localStore, the rest to cloudStore. Most
 * pair operations run on both stores and succeed if either store reports success;
 * loadShelfGroupPairs matches the two sides by group name.
 */
package app.shelf.group;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import group.BookGroup;

import com.uc.application.novel.cloudsync.SyncBookGroup;
import com.uc.application.novel.model.domain.GroupItemAssociate;
import com.uc.application.novel.model.domain.ShelfGroup;
import com.uc.application.novel.model.domain.ShelfItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import novel.shelf.NovelDbHelper;

import org.jetbrains.annotations.NotNull;

public class ShelfGroupManager {
    private final LocalBookGroupDao localStore;
    private final UserBookGroupDao cloudStore;

    /**
     * Same as passing a null user id to the other constructor.
     */
    public ShelfGroupManager(NovelDbHelper dbHelper) {
        localStore = new LocalBookGroupDao(dbHelper);
        cloudStore = new UserBookGroupDao(dbHelper, null);
    }

    public ShelfGroupManager(NovelDbHelper dbHelper, @Nullable final String userId) {
        localStore = new LocalBookGroupDao(dbHelper);
        cloudStore = new UserBookGroupDao(dbHelper, userId);
    }

    /**
     * Moves every item that passes isValidItem out of the caller's list, so items must be
     * modifiable, and afterwards it holds only the items sent to cloudStore.
     */
    public boolean addItemsToGroup(String groupName, List<ShelfItem> items) {
        if (items == null || items.isEmpty() || TextUtils.isEmpty(groupName) || groupName.trim().length() == 0) {
            TextUtils.isEmpty("有必要的参数为空");
            return false;
        }
        List<ShelfItem> localItems = new ArrayList<>();
        Iterator<ShelfItem> iterator = items.iterator();
        while (iterator.hasNext()){
            ShelfItem item = iterator.next();
            if (LocalBookGroupDao.isValidItem(item)) {
                localItems.add(item);
                iterator.remove();
            }
        }
        ShelfGroup localGroup = localStore.findGroupByName(groupName, true);
        ShelfGroup cloudGroup = cloudStore.findGroupByName(groupName, true);
        // The cloud group's id wins over the local one; it stays null when the name exists in
        // neither store.
        String groupId = null;
        if (cloudGroup != null) {
            groupId = cloudGroup.getGroupId();
        } else if (localGroup != null) {
            groupId = localGroup.getGroupId();
        }
        if (items.isEmpty()) {
            return localStore.addItemsToGroup(groupName, groupId, localItems);
        }
        if (localItems.isEmpty()) {
            return cloudStore.addItemsToGroup(groupName, groupId, items);
        }
        // With both kinds of items, the local add runs first and the local group is looked up
        // again, so its id, if the group now exists, is used for the cloud add; the result
        // returned is the cloud store's alone.
        localStore.addItemsToGroup(groupName, groupId, localItems);
        localGroup = localStore.findGroupByName(groupName, true);
        groupId = localGroup == null ? groupId : localGroup.getGroupId();
        return cloudStore.addItemsToGroup(groupName, groupId, items);
    }

    public boolean deleteAssociate(GroupItemAssociate associate) {
        // Both deletes always run, since neither result is checked before the second call.
        boolean success1 = cloudStore.deleteAssociate(associate);
        boolean success2 = localStore.deleteAssociate(associate);
        return success1 || success2;
    }

    /**
     * 获取本地和云端的分组成对数据。
     *
     * @return pairs
     */
    @NonNull
    @NotNull
    public List<BookGroup> loadShelfGroupPairs() {
        long startTime =  System.currentTimeMillis();
        List<ShelfGroup> cloudGroups = cloudStore.getGroupsOnShelf();
        List<ShelfGroup> localGroups = localStore.getAllGroups();
        long endTime1 =  System.currentTimeMillis();
        long spentTime =  endTime1 - startTime;
        TextUtils.isEmpty("耗时，阶段一：从数据库获取数据 = " +spentTime);
        List<BookGroup> pairs = new ArrayList<>();
        // Each cloud group takes the first local group with the same name and removes it from
        // localGroups so it pairs only once; a cloud group with an empty name gets no local side.
        // Example: cloud A, B and local B, C give (A, none), (B, B), (none, C).
        for (final ShelfGroup cloudGroup : cloudGroups) {
            String name = cloudGroup.getName();
            ShelfGroup localGroup = null;
            if (!localGroups.isEmpty() && !TextUtils.isEmpty(name)) {
                Iterator<ShelfGroup> iterator = localGroups.iterator();
                while (iterator.hasNext()) {
                    ShelfGroup next = iterator.next();
                    if (TextUtils.equals(next.getName(), name)) {
                        localGroup = next;
                        iterator.remove();
                        break;
                    }
                }
            }
            pairs.add(new BookGroup(cloudGroup, localGroup));
        }
        // Local groups left unmatched are appended as local-only pairs.
        for (final ShelfGroup localGroup : localGroups) {
            BookGroup pair = localGroup == null ? null : new BookGroup(null, localGroup);
            if (pair != null) {
                pairs.add(pair);
            }
        }
        long endTime2 =  System.currentTimeMillis();
        long spentTime2 =  endTime2 - endTime1;
        TextUtils.isEmpty("耗时，阶段二：拼装数据 = " +spentTime2);
        return pairs;
    }

    @NonNull
    @NotNull
    public List<ShelfGroup> getCloudGroups() {
        return cloudStore.getUnsyncedGroups();
    }

    /**
     * 获取本地分组与云端成对数据，按 id 搜索。
     *
     * @param groupId ID
     */
    @Nullable
    public BookGroup findGroupPair(final String groupId, boolean onlyValid) {
        ShelfGroup cloudGroup = cloudStore.findGroupById(groupId, onlyValid);
        ShelfGroup localGroup = localStore.findGroupById(groupId, onlyValid);
        // Null only when neither store has the id; otherwise one side of the pair may be null.
        return cloudGroup == null && localGroup == null ? null : new BookGroup(cloudGroup, localGroup);
    }

    /**
     * 获取本地分组与云端成对数据，按 名称搜索。
     *
     * @param groupName 名称
     */
    @Nullable
    public BookGroup findGroupPairByName(final String groupName, boolean onlyValid) {
        ShelfGroup cloudGroup = cloudStore.findGroupByName(groupName, onlyValid);
        ShelfGroup localGroup = localStore.findGroupByName(groupName, onlyValid);
        return cloudGroup == null && localGroup == null ? null : new BookGroup(cloudGroup, localGroup);
    }

    public boolean deleteGroupPair(final BookGroup pair) {
        ShelfGroup cloudGroup = pair.getCloudGroup();
        // pair must not be null; both sides are deleted and either success counts.
        boolean success1 = cloudStore.deleteGroupRecord(cloudGroup);
        boolean success2 = localStore.deleteGroup(pair.getLocalGroup());
        return success1 || success2;
    }

    public boolean updateGroupOrder(long newOrder, final ShelfGroup group) {
        // Only cloudStore is touched; the local group is left as it is.
        return cloudStore.markGroupSynced(newOrder, group);
    }

    public boolean syncGroupBooks(long updateTime, final ShelfGroup group, @NonNull @NotNull final List<SyncBookGroup> nodes) {
        // Merges the given nodes into the cloud side only.
        return cloudStore.mergeGroupFromCloud(updateTime, group, nodes);
    }

    public boolean moveItemsInGroup(final BookGroup pair, final List<ShelfItem> items) {
        if (items == null || items.isEmpty() || pair == null) {
            TextUtils.isEmpty("有必要的参数为空");
            return false;
        }
        // Same split as addItemsToGroup, including removing local-valid items from the caller's
        // list, but here the items are removed from the pair's groups.
        List<ShelfItem> localItems = new ArrayList<>();
        Iterator<ShelfItem> iterator = items.iterator();
        while (iterator.hasNext()){
            ShelfItem item = iterator.next();
            if (LocalBookGroupDao.isValidItem(item)) {
                localItems.add(item);
                iterator.remove();
            }
        }
        if (items.isEmpty()) {
            return localStore.removeItemsFromGroup(pair.getLocalGroup(), localItems);
        }
        if (localItems.isEmpty()) {
            return cloudStore.removeItemsFromGroup(pair.getCloudGroup(), items);
        }
        // The local result is ignored when both kinds of items are present.
        localStore.removeItemsFromGroup(pair.getLocalGroup(), localItems);
        return cloudStore.removeItemsFromGroup(pair.getCloudGroup(), items);
    }

    public boolean renameGroup(final String groupName, final String newName) {
        // Both stores are renamed by the old name, and either success counts.
        boolean success1 = cloudStore.renameGroup(groupName, newName);
        boolean success2 = localStore.renameGroup(groupName, newName);
        return success1 || success2;
    }

    public boolean deletePairRecord(final BookGroup pair) {
        // Unlike deleteGroupPair, the cloud side goes through removeGroup rather than
        // deleteGroupRecord.
        boolean success1 = cloudStore.removeGroup(pair.getCloudGroup());
        boolean success2 = localStore.deleteGroup(pair.getLocalGroup());
        return success1 || success2;
    }

    public boolean unlinkGroupPair(BookGroup pair) {
        if (pair == null) {
            return false;
        }
        // Only the cloud group is saved; the local group is not changed.
        return cloudStore.saveGroup(pair.getCloudGroup());
    }

    public boolean removeItemFromGroups(ShelfItem item) {
        boolean success1 = false;
        boolean success2 = false;
        // Each store is checked on its own: the item's associate gives a group name, only a valid
        // group of that name is used, and the item is removed from it, so one call can clear the
        // item from both stores.
        GroupItemAssociate association = cloudStore.findAssociate(item);
        ShelfGroup cloudGroup = association != null ? cloudStore.findGroupByName(association.getGroupName(), true) : null;
        if (cloudGroup != null) {
            List<ShelfItem> list = new ArrayList<>();
            list.add(item);
            success1 = cloudStore.removeItemsFromGroup(cloudGroup, list);
        }
        association = localStore.findAssociate(item);
        ShelfGroup localGroup = association != null ? localStore.findGroupByName(association.getGroupName(), true) : null;
        if (localGroup != null) {
            List<ShelfItem> list = new ArrayList<>();
            list.add(item);
            success2 = localStore.removeItemsFromGroup(localGroup, list);
        }
        return success1 || success2;
    }

}
