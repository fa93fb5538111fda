/*
 * Reconciles the locally stored cloud book groups with the groups sent down by the cloud, then
 * writes the result through a ShelfGroupManager bound to one account. diffBookGroups matches each
 * local group to an incoming group, first by name and then by client group id. It sorts every
 * outcome into one of four group lists plus a list of associations to drop, and applies them in a
 * fixed order. loadBookGroups goes the other way, turning the same local cloud groups into
 * SyncBookGroup objects.
 */
package app.novel.sync;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.cloudsync.SyncBookGroup;
import com.uc.application.novel.model.domain.GroupItemAssociate;
import com.uc.application.novel.model.domain.ShelfGroup;
import com.uc.application.novel.model.domain.ShelfItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import group.BookGroup;
import quark.novel.util.NovelLogger;
import novel.shelf.NovelDbHelper;
import app.shelf.group.ShelfGroupManager;

public class BookGroupSyncer {

    /**
     * Built in the constructor with the same account as accountId; every read and write in this
     * class goes through it.
     */
    private final ShelfGroupManager groupStore;
    private String accountId;

    public BookGroupSyncer(NovelDbHelper helper, @Nullable String account) {
        this.accountId = account;
        this.groupStore = new ShelfGroupManager(helper, account);
    }

    /**
     * Falls back to the session's user id when no account was given or it is empty; it is
     * evaluated on each call rather than cached.
     */
    private String resolveAccountId() {
        return TextUtils.isEmpty(accountId)
                ? NovelSDKEngine.getInstance().getSessionService().getUserId()
                : accountId;
    }

    /**
     * 合并云端分组数据到本地
     *
     * @param newBookGroups          云端下发的分组数据
     * @param lastSyncTimestamp      写入本地分组时使用的同步时间戳
     * @param cloudRemovedBooks      需要从分组关联中移除的图书
     * @return 没有差异时为 (true, false)，否则为 (true, true)
     */
    @NonNull
    public Pair<Boolean, Boolean> diffBookGroups(List<SyncBookGroup> newBookGroups, long lastSyncTimestamp,
                                                 List<ShelfItem> cloudRemovedBooks) {
        List<ShelfGroup> currentLocalGroups = groupStore.getCloudGroups();
        NovelLogger.log("book_group", "diffMarkBookGroups====> currentBookGroups.size = " + currentLocalGroups.size()
                + ", newBookGroups.size = " + (newBookGroups == null ? 0 : newBookGroups.size())
                + ", deletedShelfItems.size = " + (cloudRemovedBooks != null ? cloudRemovedBooks.size() : 0));
        // A null cloud list is treated as empty, so every local group then lands in the delete
        // list or the order-update list.
        if (null == newBookGroups) {
            newBookGroups = new ArrayList<>();
        }
        // Two lookups over the same incoming groups; when names or ids repeat, the later entry
        // overwrites the key in that map.
        Map<String, SyncBookGroup> groupName2NewBookGroupsMap = new HashMap<String, SyncBookGroup>();
        Map<String, SyncBookGroup> clientGroupId2NewBookGroupsMap = new HashMap<String, SyncBookGroup>();

        if (newBookGroups.size() > 0) {
            for (SyncBookGroup syncBookGroup : newBookGroups) {
                if (syncBookGroup == null) {
                    continue;
                }
                groupName2NewBookGroupsMap.put(syncBookGroup.getName(), syncBookGroup);
            }
        }
        if (newBookGroups.size() > 0) {
            for (SyncBookGroup syncBookGroup : newBookGroups) {
                if (syncBookGroup == null) {
                    continue;
                }
                clientGroupId2NewBookGroupsMap.put(syncBookGroup.getClientGroupId(), syncBookGroup);
            }
        }
        List<ShelfGroup> deleteBookGroups = new ArrayList<ShelfGroup>();
        List<ShelfGroup> markAsSyncedBookGroups = new ArrayList<ShelfGroup>();
        List<ShelfGroup> markAsSyncedWithUpdateBookGroups = new ArrayList<ShelfGroup>();
        List<ShelfGroup> markShouldSyncNextTimeBookGroups = new ArrayList<ShelfGroup>();
        List<GroupItemAssociate> notFoundGroupDeleteAssociates = new ArrayList<GroupItemAssociate>();
        SyncBookGroup matchedBookGroup = null;
        // Each local group is matched by name first, and the id lookup is tried only when no
        // incoming group has that name; an entry is removed only from the map it was found in.
        for (ShelfGroup bookGroup : currentLocalGroups) {
            if (bookGroup == null) {
                continue;
            }
            matchedBookGroup = null;
            if (groupName2NewBookGroupsMap.containsKey(bookGroup.getName())) {
                matchedBookGroup = groupName2NewBookGroupsMap.remove(bookGroup.getName());
            } else if (clientGroupId2NewBookGroupsMap.containsKey(bookGroup.getGroupId())) {
                matchedBookGroup = clientGroupId2NewBookGroupsMap.remove(bookGroup.getGroupId());
            }
            // No incoming match: a group with optStatus 1 is deleted, and any other keeps its row
            // and only has its order updated with lastSyncTimestamp.
            if (matchedBookGroup == null) {
                if (bookGroup.getOptStatus() == 1) {
                    deleteBookGroups.add(bookGroup);
                } else {
                    markAsSyncedBookGroups.add(bookGroup);
                }
            } else {
                // This removes the match from the caller's list when one was passed, so after this
                // loop newBookGroups holds only incoming groups with no local counterpart.
                newBookGroups.remove(matchedBookGroup);
                // Action 0 copies the incoming data with the false flag and schedules the group
                // for syncGroupBooks, whatever the timestamps.
                if (matchedBookGroup.getAction() == 0) {
                    ShelfGroup group = new ShelfGroup();
                    notFoundGroupDeleteAssociates.addAll(matchedBookGroup.writeToShelfGroup(resolveAccountId(), group, bookGroup, false, lastSyncTimestamp));
                    markShouldSyncNextTimeBookGroups.add(group);
                } else if (matchedBookGroup.getLastUpdate() >= bookGroup.getLastOptTime()) {//远端数据更新时间不早于本地数据更新时间，用远端数据更新本地
                    ShelfGroup group = new ShelfGroup();
                    notFoundGroupDeleteAssociates.addAll(matchedBookGroup.writeToShelfGroup(resolveAccountId(), group, bookGroup, true, lastSyncTimestamp));
                    // Actions 1 and 2 become updates; any other action here, including 3, deletes
                    // the group.
                    if (matchedBookGroup.getAction() == 1 || matchedBookGroup.getAction() == 2) {
                        markAsSyncedWithUpdateBookGroups.add(group);
                    } else {
                        deleteBookGroups.add(group);
                    }
                }
            }
        }
        // The remaining incoming groups had no match in the loop above. groupStore is searched
        // again by name, then by client group id, and the group it finds, if any, is passed as the
        // local base for writeToShelfGroup.
        for (SyncBookGroup newBookGroup : newBookGroups) {
            if (newBookGroup == null) {
                continue;
            }
            BookGroup bookGroup = groupStore.findGroupPairByName(newBookGroup.getName(), true);
            if (bookGroup == null) {
                bookGroup = groupStore.findGroupPair(newBookGroup.getClientGroupId(), true);
            }
            ShelfGroup group = new ShelfGroup();

            notFoundGroupDeleteAssociates.addAll(newBookGroup.writeToShelfGroup(resolveAccountId(),group, bookGroup == null ? null : bookGroup.getGroup(), true, lastSyncTimestamp));
            // Actions 1 and 2 update, 3 deletes, and anything else, including 0, is scheduled for
            // syncGroupBooks.
            if (newBookGroup.getAction() == 1 || newBookGroup.getAction() == 2) {
                NovelLogger.log("book_group", "SyncBookGroupLocalService markAsSyncedWithUpdateBookGroups中添加一条数据：group= "+ group+", localGroup= " + bookGroup);
                markAsSyncedWithUpdateBookGroups.add(group);
            } else if(newBookGroup.getAction() == 3){
                deleteBookGroups.add(group);
            } else {
                markShouldSyncNextTimeBookGroups.add(group);
            }

        }
        // cloudRemovedBooks does not count here: when all five lists are empty the method returns
        // before any removed book is taken out of its groups.
        if (deleteBookGroups.size() == 0 && markAsSyncedBookGroups.size() == 0 && markAsSyncedWithUpdateBookGroups.size() == 0 && markShouldSyncNextTimeBookGroups.size() == 0 && notFoundGroupDeleteAssociates.size() == 0) {
            //没有diff
            NovelLogger.log("book_group", "SyncBookGroupLocalService 没有diff数据");
            return new Pair<Boolean, Boolean>(true, false);
        }

        NovelLogger.log("book_group", "SyncBookGroupLocalService deleteBookGroups size: " + deleteBookGroups.size()
                + ", markAsSyncedBookGroups size: " + markAsSyncedBookGroups.size()
                + ", markAsSyncedWithUpdateBookGroups size: " + markAsSyncedWithUpdateBookGroups.size()
                + ", markShouldSyncNextTimeBookGroups size: " + markShouldSyncNextTimeBookGroups.size()
                + ", deleteAssociates size: " + notFoundGroupDeleteAssociates.size());
        // Writes run in a fixed order: group deletes, association deletes, order updates, unlinks
        // of updated groups, book syncing, and last the removal of cloud-deleted books from their
        // groups.
        for (ShelfGroup group : deleteBookGroups) {
            groupStore.deleteGroupPair(new BookGroup(group, null));
        }
        for (GroupItemAssociate associate : notFoundGroupDeleteAssociates) {
            groupStore.deleteAssociate(associate);
        }
        for (ShelfGroup group : markAsSyncedBookGroups) {
            groupStore.updateGroupOrder(lastSyncTimestamp, group);
        }

        for (ShelfGroup group : markAsSyncedWithUpdateBookGroups) {
            groupStore.unlinkGroupPair(new BookGroup(group, null));
        }

        for (ShelfGroup group : markShouldSyncNextTimeBookGroups) {
            // The newBookGroups passed here holds only the unmatched incoming groups, since
            // matched ones were removed during the local loop.
            groupStore.syncGroupBooks(lastSyncTimestamp, group, newBookGroups);
        }
        //删除关联关系中的已经删除的图书
        if (cloudRemovedBooks != null && !cloudRemovedBooks.isEmpty()) {
            for (ShelfItem deletedShelfItem : cloudRemovedBooks) {
                groupStore.removeItemFromGroups(deletedShelfItem);
            }
        }
        return new Pair<>(true, true);
    }


    /**
     * 获取本地分组并转换为同步数据
     */
    @NonNull
    public List<SyncBookGroup> loadBookGroups() {
        // Reads the same cloud group set that diffBookGroups compares against; null entries are
        // skipped, so an empty store gives an empty list, not null.
        List<ShelfGroup> currentBookGroups = groupStore.getCloudGroups();
        ArrayList<SyncBookGroup> list = new ArrayList<SyncBookGroup>();
        for (ShelfGroup group : currentBookGroups) {
            if (group != null) {
                SyncBookGroup syncBookGroup = new SyncBookGroup();
                syncBookGroup.convertFrom(group);
                list.add(syncBookGroup);
            }
        }
        NovelLogger.log("book_group", "SyncBookGroupLocalService 数据库变更的分组个数="+list.size());
        list.toString();
        return list;
    }


}
