/*
 * Keeps a user's bookshelf groups and the rows that link books to groups in a local SQLite
 * database reached through NovelDbHelper, and reconciles them with cloud sync results. Each write
 * method joins a transaction the caller already holds, or else opens its own non-exclusive one
 * that commits only once the main group row write returns a positive result. Lookups by name or id
 * also load the group's link rows by group name, and a group found with none is passed to
 * removeGroup and reported as absent. Edits set syncStatus to 0 and stamp lastOptTime so
 * getUnsyncedGroups picks them up, while markGroupSynced and mergeGroupFromCloud set the statuses
 * after a cloud round trip. Link rows point at a group by its name, so a rename has to rewrite
 * every one of them.
 */
package app.shelf.group;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.cloudsync.SyncBookGroup;
import com.uc.application.novel.model.domain.GroupItemAssociate;
import com.uc.application.novel.model.domain.ShelfGroup;
import com.uc.application.novel.model.domain.ShelfItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import util.CursorCloser;
import novel.shelf.NovelDbHelper;
import quark.novel.util.NovelLogger;

import org.jetbrains.annotations.NotNull;

/**
 * Scopes every query and every new row by resolveUserId() rather than by the raw userId field, so
 * a DAO built with a null id follows whichever user the session reports at call time.
 */
public class UserBookGroupDao {

    private final NovelDbHelper dbHelper;

    /**
     * May be null or empty; resolveUserId then falls back to the session service on each call.
     */
    private final String userId;

    public UserBookGroupDao(NovelDbHelper dbHelper, @Nullable String userId) {
        this.dbHelper = dbHelper;
        this.userId = userId;
    }

    /**
     * Drops empty messages and prefixes the rest with the method name under the "book_group" tag.
     */
    private void logDaoMessage(String funName, String message) {
        if (!TextUtils.isEmpty(message)) {
            NovelLogger.log("book_group", "UserBookGroupDao#" + funName + ": " + message);
        }
    }

    /**
     * 保存分组数据
     */
    public boolean saveGroup(ShelfGroup group) {
        // A null group returns false without touching the database.
        if (group == null) {
            return false;
        }
        // Looks for an existing row by name, including rows marked for deletion. If none is found,
        // it tries the groupId; an id match under another name is renamed to the incoming name and
        // then fetched again so its uuid can be reused. Any of these lookups can remove and hide a
        // stored group that has no link rows.
        ShelfGroup groupByName = findGroupByName(group.getName(), true);
        if (groupByName == null) {
            TextUtils.isEmpty("以名称获取本地分组为空：" + group.getName());
            ShelfGroup groupById = findGroupById(group.getGroupId(), true);
            if (groupById != null) {
                TextUtils.isEmpty("分组名称发生更换：" + "old= " + groupById.getName() + ", new= " + group.getName());
                if (renameGroup(groupById.getName(), group.getName())) {
                    TextUtils.isEmpty("分组更名成功，重新获取数据用于更新其他值");
                    // 使用新名称重新获取 ShelfGroup
                    groupByName = findGroupByName(group.getName(), true);
                }
            }
        }
        // Copying the stored uuid ties the write to the row already on disk for this name; with no
        // match, the group keeps the uuid it arrived with.
        if (groupByName != null) {
            group.setUuid(groupByName.getUuid());
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // When the caller already holds a transaction, this method never begins, marks or ends
        // one, so its writes commit or roll back with the caller's. Otherwise endTransaction in
        // finally rolls back unless setTransactionSuccessful was reached.
        boolean isInTransaction = db.inTransaction();
        try {
            if (!isInTransaction) {
                db.beginTransactionNonExclusive();
            }
            // Link rows are written only after the group row write reports a positive count. Their
            // own results are only logged, so one failed link write does not stop the commit. An
            // exception skips the commit and the method returns false.
            boolean anyUpdate = group.updateOrReplace(db) > 0;
            if (anyUpdate) {
                List<GroupItemAssociate> associates = group.getAssociates();
                if (associates != null && !associates.isEmpty()) {
                    // 分组的映射关系表进行更新。
                    for (GroupItemAssociate associate : associates) {
                        if (associate != null) {
                            long l = associate.updateOrReplace(db);
                            if (l > 0) {
                                TextUtils.isEmpty("分组关联表更新成功：" + associate);
                            }
                        }
                    }
                }
                TextUtils.isEmpty("分组更新成功：" + group);
                if (!isInTransaction) {
                    db.setTransactionSuccessful();
                }
                return true;
            } else {
                TextUtils.isEmpty("分组更新失败：" + group);
                return false;
            }
        } catch (Exception e) {
            // ignore
        } finally {
            if (!isInTransaction) {
                db.endTransaction();
            }
        }
        return false;
    }

    /**
     * 真正的从数据库删除记录
     */
    public boolean deleteGroupRecord(ShelfGroup group) {
        if (group == null) {
            return false;
        }
        // Physically deletes the group row and then each link row held on the group object. Only
        // rows loaded onto it, for example by findGroupByName, are removed.
        boolean result = false;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        boolean isInTransaction = db.inTransaction();
        try {
            if (!isInTransaction) {
                db.beginTransactionNonExclusive();
            }
            long delete = group.delete(db);
            // The result is true only when the group delete removed at least one row; link delete
            // counts do not affect it.
            if (delete > 0) {
                // 删除分组成功
                if (group.getAssociates() != null && !group.getAssociates().isEmpty()) {
                    for (GroupItemAssociate associate : group.getAssociates()) {
                        long result1 = associate.delete(db);
                        if (result1 > 0) {
                            TextUtils.isEmpty("关联表数据删除成功：" + associate);
                        }
                    }
                }
                result = true;
                if (!isInTransaction) {
                    db.setTransactionSuccessful();
                }
            }
        } catch (Exception e) {
            // ignore
        } finally {
            if (!isInTransaction) {
                db.endTransaction();
            }
        }
        return result;
    }

    /**
     * 在分组里清除Item
     */
    public boolean removeItemsFromGroup(ShelfGroup groupItem, List<ShelfItem> shelfItems) {
        // A null group, or a null or empty list, is rejected before any database access.
        if (groupItem == null || shelfItems == null || shelfItems.isEmpty()) {
            TextUtils.isEmpty("有必要的参数为空");
            return false;
        }
        // Removes items that LocalBookGroupDao.isValidItem accepts from the caller's own list, so
        // the caller sees the list shrink.
        Iterator<ShelfItem> iterator = shelfItems.iterator();
        while (iterator.hasNext()) {
            ShelfItem item = iterator.next();
            if (LocalBookGroupDao.isValidItem(item)) {
                TextUtils.isEmpty("是本地书或无目录链接的网页书：" + item);
                iterator.remove();
            }
        }
        // When every item was filtered out, nothing is written and the group keeps its statuses.
        if (shelfItems.isEmpty()) {
            logDaoMessage("removeShelfItemFromGroup", "经过处理后，没有需要移除的书籍");
            return false;
        }
        // Marks the group as edited and unsynced with a fresh timestamp before it is written, so
        // the change reaches getUnsyncedGroups.
        groupItem.setOptStatus(2);
        groupItem.setSyncStatus(0);
        groupItem.setLastOptTime(System.currentTimeMillis());
        // 找到对应的关联表数据，并删除.
        boolean deleteSuccess = false;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        boolean isInTransaction = db.inTransaction();
        try {
            if (!isInTransaction) {
                db.beginTransactionNonExclusive();
            }
            long updateResult = groupItem.updateOrReplace(db);
            if (updateResult > 0) {
                TextUtils.isEmpty("分组更新成功: " + groupItem);
                // Each book's link row comes from findAssociate, which reads only the first match
                // for user, bookId and readType. The row is deleted only when it names this group;
                // a book linked to another group is left alone. When dbHelper hands back the same
                // database, deleteAssociate finds the transaction open and leaves the commit to
                // this method.
                for (ShelfItem shelfItem : shelfItems) {
                    GroupItemAssociate associate = findAssociate(shelfItem);
                    if (associate != null) {
                        if (TextUtils.equals(associate.getGroupName(), groupItem.getName())) {
                            deleteAssociate(associate);
                        }
                    }
                }
                // Success depends only on the group row update, so the method returns true even if
                // no link row matched.
                deleteSuccess = true;
                if (!isInTransaction) {
                    db.setTransactionSuccessful();
                }
            }
        } catch (Exception e) {
            // ignore
        } finally {
            if (!isInTransaction) {
                db.endTransaction();
            }
        }
        return deleteSuccess;
    }

    /**
     * 把item添加到指定名称的分组
     */
    public boolean addItemsToGroup(String groupName, String newGroupId, List<ShelfItem> shelfItems) {
        // Rejects null, empty and whitespace-only names such as "  ", as well as null or empty
        // lists.
        if (TextUtils.isEmpty(groupName) || groupName.trim().length() == 0 || shelfItems == null || shelfItems.isEmpty()) {
            TextUtils.isEmpty("有必要的参数为空");
            return false;
        }
        // 添加ShelfGroup数据
        ShelfGroup groupByName = findGroupByName(groupName, true);
        // Records whether the group is new. A new group is later written with optStatus 0, and an
        // existing one with 2.
        boolean isFirstAddGroup = groupByName == null;
        if (groupByName == null) {
            // With no id from the caller, ShelfGroup.generateId is applied to a random UUID string
            // and the result is stored as text.
            if (TextUtils.isEmpty(newGroupId)) {
                newGroupId = String.valueOf(ShelfGroup.generateId(UUID.randomUUID().toString()));
            }
            // 新建ShelfGroup
            groupByName = new ShelfGroup();
            groupByName.setUuid(UUID.randomUUID().toString());
            groupByName.setGroupId(newGroupId);
            groupByName.setUserId(resolveUserId());
            groupByName.setName(groupName);
            groupByName.setCreateTime(System.currentTimeMillis());
            groupByName.setSyncStatus(0);
            groupByName.setLastOptTime(System.currentTimeMillis());
        }
        if (shelfItems.isEmpty()) {
            TextUtils.isEmpty("有必要的参数为空");
            return false;
        }
        // Drops, in place in the caller's list, every item that LocalBookGroupDao.isValidItem
        // accepts, as in removeItemsFromGroup.
        Iterator<ShelfItem> iterator = shelfItems.iterator();
        while (iterator.hasNext()) {
            ShelfItem item = iterator.next();
            if (LocalBookGroupDao.isValidItem(item)) {
                TextUtils.isEmpty("是本地书或无目录链接的网页书：" + item);
                iterator.remove();
            }
        }
        if (shelfItems.isEmpty()) {
            logDaoMessage("addShelfItemsToGroup", "经过处理后，没有需要添加的书籍");
            return false;
        }
        groupByName.setOptStatus(isFirstAddGroup ? 0 : 2);
        groupByName.setSyncStatus(0);
        groupByName.setLastOptTime(System.currentTimeMillis());
        List<ShelfGroup> oldAssociates = new ArrayList<>();
        List<GroupItemAssociate> newAssociates = new ArrayList<>();
        // Reuses each book's existing link row, which may belong to another group, or builds a new
        // one under the current user with a fresh uuid, pointing at this group.
        for (ShelfItem shelfItem : shelfItems) {
            GroupItemAssociate associate = findAssociate(shelfItem);
            if (associate == null) {
                associate = new GroupItemAssociate();
                associate.setUserId(resolveUserId());
                associate.setUuid(UUID.randomUUID().toString());
                associate.setGroupName(groupByName.getName());
                associate.setBookId(shelfItem.getBookId());
                associate.setReadType(shelfItem.getReadType());
            }
            // A book moving between groups repoints its link row and queues its former group to be
            // restamped as unsynced. Example: a book linked to "A" and added to "B" gets groupName
            // "B", and group "A" is loaded, given syncStatus 0 and written later. Group "A" still
            // has at least this link row on disk, so the lookup does not remove it as empty.
            if (!TextUtils.equals(associate.getGroupName(), groupByName.getName())) {
                // 说明是更新分组，需要记录旧分组，根据新分组更新旧分组的ShelfGroup
                ShelfGroup shelfGroupOld = findGroupByName(associate.getGroupName(), true);
                if (shelfGroupOld != null) {
                    shelfGroupOld.setLastOptTime(System.currentTimeMillis());
                    shelfGroupOld.setSyncStatus(0);
                    oldAssociates.add(shelfGroupOld);
                }
                associate.setGroupName(groupByName.getName());
            }
            associate.setSyncStatus(0);
            newAssociates.add(associate);
        }
        // 开始处理本地数据库的事务性变更
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        boolean isInTransaction = db.inTransaction();
        try {
            if (!isInTransaction) {
                db.beginTransactionNonExclusive();
            }
            // If the group write fails, the method returns false before any link row is written,
            // and finally rolls back a transaction this method opened.
            long updateResult = groupByName.updateOrReplace(db);
            if (updateResult > 0) {
                TextUtils.isEmpty("分组更新成功: " + groupByName);
            } else {
                TextUtils.isEmpty("分组更新失败: " + groupByName);
                return false;
            }
            // A failed link row write is logged and removed from newAssociates, and the loop goes
            // on; it does not abort the transaction.
            for (Iterator<GroupItemAssociate> iterator1 = newAssociates.iterator(); iterator1.hasNext(); ) {
                GroupItemAssociate newAssociate = iterator1.next();
                long update = newAssociate.updateOrReplace(db);
                // 更新关系映射表中的数据.
                if (update > 0) {
                    TextUtils.isEmpty("分组关联表数据更新成功: " + newAssociate);
                } else {
                    // 从集合中删除更新失败的数据
                    iterator1.remove();
                    TextUtils.isEmpty("分组关联表数据更新失败: " + newAssociate);
                }
            }
            // 更新成功
            if (!isInTransaction) {
                db.setTransactionSuccessful();
            }
            // The former groups are written after the commit is marked but before endTransaction
            // in finally, so they still fall inside the open transaction and commit with it. Their
            // results are not checked.
            if (!oldAssociates.isEmpty()) {
                // 再处理旧分组的ShelfGroup更新
                for (ShelfGroup shelfGroup : oldAssociates) {
                    shelfGroup.updateOrReplace(db);
                }
            }
        } catch (Exception e) {
            // ignore
            return false;
        } finally {
            if (!isInTransaction) {
                db.endTransaction();
            }
        }
        return true;
    }

    public boolean renameGroup(String groupNameOld, String groupNameNew) {
        // Either name null or empty returns false. Identical names return true without reading or
        // writing anything.
        if (TextUtils.isEmpty(groupNameOld) || TextUtils.isEmpty(groupNameNew)) {
            TextUtils.isEmpty("有必要的参数为空，无法重命名分组");
            return false;
        }
        if (TextUtils.equals(groupNameOld, groupNameNew)) {
            return true;
        }
        TextUtils.isEmpty("renameGroupName old：" + groupNameOld + ", new: " + groupNameNew);
        // Loads the old group together with its link rows. If it is missing, or was removed for
        // having none, the rename fails.
        ShelfGroup shelfGroup = findGroupByName(groupNameOld, true);
        if (shelfGroup == null) {
            TextUtils.isEmpty("原来的分组获取为空：" + groupNameOld);
            return false;
        }
        // The new name is set on the loaded object before the write, so updateOrReplace stores it
        // against the same row and uuid.
        shelfGroup.setOptStatus(2);
        shelfGroup.setSyncStatus(0);
        shelfGroup.setLastOptTime(System.currentTimeMillis());
        shelfGroup.setName(groupNameNew);
        boolean updateSuccess = false;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        boolean isInTransaction = db.inTransaction();
        try {
            if (!isInTransaction) {
                db.beginTransactionNonExclusive();
            }
            long l = shelfGroup.updateOrReplace(db);
            if (l > 0) {
                TextUtils.isEmpty("分组更新成功：" + shelfGroup);
                // Link rows are rewritten to the new name because they are found by group name.
                // Without this, looking up the new name would find no link rows and
                // findGroupByName would remove the renamed group.
                if (shelfGroup.getAssociates() != null && !shelfGroup.getAssociates().isEmpty()) {
                    for (GroupItemAssociate associate : shelfGroup.getAssociates()) {
                        if (associate != null) {
                            associate.setGroupName(shelfGroup.getName());
                            long associateOperateResult = associate.updateOrReplace(db);
                            if (associateOperateResult > 0) {
                                TextUtils.isEmpty("分组关联表的分组名称更新成功：" + associate);
                            }
                        }
                    }
                }
                if (!isInTransaction) {
                    db.setTransactionSuccessful();
                }
                updateSuccess = true;
            } else {
                TextUtils.isEmpty("分组更新失败：" + shelfGroup);
            }
        } catch (Exception e) {
            // ignore
        } finally {
            if (!isInTransaction) {
                db.endTransaction();
            }
        }
        return updateSuccess;
    }

    /**
     * 删除分组。
     *
     * @param group 分组
     * @return 是否删除成功
     */
    public boolean removeGroup(ShelfGroup group) {
        if (group == null) {
            return false;
        }
        // A group never synced to the cloud is physically deleted. Otherwise it is soft-deleted:
        // optStatus 1 hides it from getGroupsOnShelf and from lookups with pickPending false,
        // while syncStatus 0 keeps it in getUnsyncedGroups so the deletion can reach the cloud.
        if (group.getHasSynced() == 0) {
            // 未曾同步过，直接删除即可
            TextUtils.isEmpty("未进行过云同步，直接删除即可：" + group);
            return deleteGroupRecord(group);
        }
        group.setOptStatus(1);
        group.setSyncStatus(0);
        group.setLastOptTime(System.currentTimeMillis());
        // 标记分组为删除状态，并删除对应的关联表数据.
        boolean deleteSuccess = false;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        boolean isInTransaction = db.inTransaction();
        try {
            if (!isInTransaction) {
                db.beginTransactionNonExclusive();
            }
            long updateResult = group.updateOrReplace(db);
            if (updateResult > 0) {
                // Link rows held on the group object are physically deleted even in the
                // soft-delete path, and only the group row update decides success.
                if (group.getAssociates() != null && !group.getAssociates().isEmpty()) {
                    for (GroupItemAssociate associate : group.getAssociates()) {
                        // 删除关联表
                        long result = associate.delete(db);
                        if (result > 0) {
                            TextUtils.isEmpty("关联表数据删除成功：" + associate);
                        }
                    }
                }
                deleteSuccess = true;
                if (!isInTransaction) {
                    db.setTransactionSuccessful();
                }
            }
        } catch (Exception e) {
            // ignore
        } finally {
            if (!isInTransaction) {
                db.endTransaction();
            }
        }
        return deleteSuccess;
    }

    @Nullable
    public GroupItemAssociate findAssociate(ShelfItem item) {
        // Items that LocalBookGroupDao.isValidItem accepts never have a link row and yield null.
        // For any other item, getBookId and getReadType are read, so a null item must not reach
        // this point.
        if (LocalBookGroupDao.isValidItem(item)) {
            return null;
        }
        String bookId = item.getBookId();
        int readType = item.getReadType();
        GroupItemAssociate associate = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Values are bound as query arguments, and only the first matching row is turned into a
        // link object. A read exception yields null, the same as no match.
        Cursor cursor = db.rawQuery(
                "SELECT " + GroupItemAssociate.getAllQueryFields() + " FROM GroupItemAssociate WHERE userId = (?) AND bookId = (?) AND readType = (?)",
                new String[]{resolveUserId(), bookId, String.valueOf(readType)});
        try {
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    associate = new GroupItemAssociate();
                    associate.convertFrom(cursor);
                }
            }
        } catch (Exception e) {
            TextUtils.isEmpty(Log.getStackTraceString(e));
            return null;
        } finally {
            CursorCloser.close(cursor);
        }
        return associate;
    }

    /**
     * 移除关联表数据.
     */
    public boolean deleteAssociate(GroupItemAssociate associate) {
        // Deletes one link row in its own transaction or in the caller's. It returns true only
        // when at least one row was removed.
        if (associate == null) {
            return false;
        }
        boolean result = false;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        boolean isInTransaction = db.inTransaction();
        try {
            if (!isInTransaction) {
                db.beginTransactionNonExclusive();
            }
            long delete = associate.delete(db);
            if (delete > 0) {
                logDaoMessage("deleteAssociate", "关联表数据删除成功：" + associate);
                result = true;
                if (!isInTransaction) {
                    db.setTransactionSuccessful();
                }
            }
        } catch (Exception e) {
            // ignore
        } finally {
            if (!isInTransaction) {
                db.endTransaction();
            }
        }
        return result;
    }

    /**
     * 把指定分组的数据更新为已经同步过云端
     *
     * @param shelfGroup 传入的shelfGroup数据，得到的更新也会保存在这里。
     */
    public boolean markGroupSynced(long cloudSyncTime, ShelfGroup shelfGroup) {
        // A non-positive sync time, or a group with no link rows loaded, returns false. shelfGroup
        // itself is dereferenced without a check, so it must not be null.
        if (cloudSyncTime <= 0) {
            TextUtils.isEmpty("syncedTime <= 0 :" + cloudSyncTime);
            return false;
        }
        if (shelfGroup.getAssociates() == null || shelfGroup.getAssociates().isEmpty()) {
            TextUtils.isEmpty("shelfGroup.getAssociates() is empty.");
            return false;
        }
        shelfGroup.setHasSynced(1);
        // lastOptTime never moves backward. Example: with cloudSyncTime 1000 and a local 1200, it
        // stays 1200; with a local 800, it becomes 1000.
        shelfGroup.setLastOptTime(Math.max(cloudSyncTime, shelfGroup.getLastOptTime()));
        // syncStatus 2 is the value getUnsyncedGroups excludes, so after this write the group and
        // its link rows stop being reported as pending.
        shelfGroup.setSyncStatus(2);
        shelfGroup.setOptStatus(-1);
        boolean updateSuccess = false;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        boolean isInTransaction = db.inTransaction();
        try {
            if (!isInTransaction) {
                db.beginTransactionNonExclusive();
            }
            long l = shelfGroup.updateOrReplace(db);
            if (l > 0) {
                for (GroupItemAssociate associate : shelfGroup.getAssociates()) {
                    associate.setSyncStatus(2);
                    long associateOperateResult = associate.updateOrReplace(db);
                    if (associateOperateResult > 0) {
                        TextUtils.isEmpty("关联表数据标记为云同步：" + associate);
                    }
                }
                if (!isInTransaction) {
                    db.setTransactionSuccessful();
                }
                updateSuccess = true;
            }
        } catch (Exception e) {
            // ignore
        } finally {
            if (!isInTransaction) {
                db.endTransaction();
            }
        }
        return updateSuccess;
    }

    /**
     * @param cloudSyncTime  云同步时间
     * @param shelfGroup     云端的分组数据
     * @param syncBookGroups 云端返回的分组数据
     * @return 处理结果
     */
    public boolean mergeGroupFromCloud(long cloudSyncTime, ShelfGroup shelfGroup, @NonNull @NotNull List<SyncBookGroup> syncBookGroups) {
        // The cloud group is matched to local data by name only. If no local group is found, or it
        // was removed for having no link rows, the method returns false.
        String groupNameCloud = shelfGroup.getName();
        ShelfGroup groupByName = findGroupByName(groupNameCloud, true);
        if (groupByName == null) {
            logDaoMessage("processGroupOnSyncedFailed", "localGroup is null");
            return false;
        }
        // A local edit newer than the cloud copy wins and nothing is merged. Example: local 2000
        // against cloud 1500 returns false.
        if (groupByName.getLastOptTime() > shelfGroup.getLastOptTime()) {
            TextUtils.isEmpty("localGroup.getLastOptTime() > shelfGroup.getLastOptTime() :"
                    + groupByName.getLastOptTime() + " > " + shelfGroup.getLastOptTime());
            return false;
        }
        List<GroupItemAssociate> cloudBooks = shelfGroup.getAssociates();
        List<GroupItemAssociate> localAssociates = groupByName.getAssociates();
        // cloudBooks is the cloud group's own list, so the matches removed from it below also
        // change shelfGroup's associates.
        cloudBooks = cloudBooks != null ? cloudBooks : new ArrayList<>();
        localAssociates = localAssociates != null ? localAssociates : new ArrayList<>();
        // 可以开始进行合并处理一下啦
        List<GroupItemAssociate> updateAssociates = new ArrayList<>();
        List<GroupItemAssociate> deleteAssociates = new ArrayList<>();
        List<GroupItemAssociate> unSyncedAssociates = new ArrayList<>();
        // Sorts local link rows. A synced row that matches a cloud item on readType, bookId,
        // groupName and userId is replaced by that cloud item. A synced row with no match is
        // deleted. An unsynced row is set aside. Cloud items left unmatched are all added to the
        // updates afterward. Example: local synced {b1,b2} against cloud {b2,b3} deletes b1 and
        // writes b2 and b3.
        for (GroupItemAssociate localItem : localAssociates) {
            // 由本地数据库查到的数据，可以根据云同步状态判断是否更新
            if (localItem.getSyncStatus() == 2) {
                // 如果本地数据已经同步过
                // 但是云端已经没有该条数据，需要本地删除
                GroupItemAssociate cloudItem = null;
                if (!cloudBooks.isEmpty()) {
                    for (GroupItemAssociate remoteItem : cloudBooks) {
                        if (remoteItem != null
                                && remoteItem.getReadType() == localItem.getReadType()
                                && TextUtils.equals(remoteItem.getBookId(), localItem.getBookId())
                                && TextUtils.equals(remoteItem.getGroupName(), localItem.getGroupName())
                                && TextUtils.equals(remoteItem.getUserId(), localItem.getUserId())
                        ) {
                            // 找到了合并后的数据
                            cloudItem = remoteItem;
                            break;
                        }
                    }
                    // 在进行合并中已经处理过的就不用继续处理
                    if (cloudItem != null) {
                        cloudBooks.remove(cloudItem);
                    }
                }
                if (cloudItem == null) {
                    deleteAssociates.add(localItem);
                } else {
                    // 由云端数据确认可以在本地更新到数据库的项
                    updateAssociates.add(cloudItem);
                }
            } else {
                // 未曾同步的项
                unSyncedAssociates.add(localItem);
            }
        }
        // 剩下的cloudBooks也需要更新到数据库
        updateAssociates.addAll(cloudBooks);
        logDaoMessage("processGroupOnSyncedFailed",
                "deleteAssociates = " + deleteAssociates + ", updateAssociates = " + updateAssociates + ", unSyncedAssociates = " + unSyncedAssociates);
        // When all three lists are empty, the method returns false and writes nothing.
        if (deleteAssociates.isEmpty() && updateAssociates.isEmpty() && unSyncedAssociates.isEmpty()) {
            // 无内容改变
            return false;
        }
        // 对于本地未同步的数据
        ShelfGroup groupOld = null;
        // For each unsynced local row, finds the first cloud book with the same bookId and type
        // across all syncBookGroups. If it sits in the same cloud group, or is not found, the row
        // is left as it is.
        if (unSyncedAssociates.size() > 0) {
            for (GroupItemAssociate associate : unSyncedAssociates) {
                // 找到对应的data数据
                Pair<SyncBookGroup, SyncBookGroup.SyncAssociate> targetData = null;
                for (SyncBookGroup syncBookGroup : syncBookGroups) {
                    if (syncBookGroup.getBooks() != null && syncBookGroup.getBooks().size() > 0) {
                        for (SyncBookGroup.SyncAssociate associated : syncBookGroup.getBooks()) {
                            if (associated != null) {
                                if (!TextUtils.equals(associated.getBookId(), associate.getBookId())) {
                                    continue;
                                }
                                if (associated.getType() == associate.getReadType()) {
                                    // 找到了，跳出循环体
                                    targetData = new Pair<>(syncBookGroup, associated);
                                    break;
                                }
                            }
                        }
                    }
                    if (targetData != null) {
                        break;
                    }
                }
                if (targetData != null) {
                    SyncBookGroup syncBookGroup = targetData.first;
                    SyncBookGroup.SyncAssociate syncAssociate = targetData.second;
                    // The book lives in another cloud group. If that group's lastUpdate is at
                    // least this group's lastOptTime, the local row is dropped; for example, 5000
                    // against 4000 deletes it. If not, the local group bearing the cloud group's
                    // name has its rows for that book queued for deletion instead. groupOld keeps
                    // only the latest such lookup, so only that group is restamped and written
                    // below.
                    if (!TextUtils.equals(syncBookGroup.getClientGroupId(), shelfGroup.getGroupId())) {
                        // 云端书籍位于其他分组
                        if (syncBookGroup.getLastUpdate() >= shelfGroup.getLastOptTime()) {
                            // 如果该书籍云端分类的修改时间大，或者相等，那么该本地书籍可以直接删除.
                            deleteAssociates.add(associate);
                        } else {
                            // 如果该书籍云端分类的修改时间小，那么该本地书籍应该移动到云端分组
                            // 获取云端分组对应的本地分组
                            groupOld = findGroupByName(syncBookGroup.getName(), true);
                            if (groupOld != null && groupOld.getAssociates() != null && groupOld.getAssociates().size() > 0) {
                                for (GroupItemAssociate itemAssociate : groupOld.getAssociates()) {
                                    if (itemAssociate == null) {
                                        continue;
                                    }
                                    if (TextUtils.equals(syncAssociate.getBookId(), itemAssociate.getBookId())) {
                                        if (itemAssociate.getReadType() == syncAssociate.getType()) {
                                            // 经过了这次相当于移动了该书籍
                                            deleteAssociates.add(itemAssociate);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // 更新本地数据库的数据
        shelfGroup.setHasSynced(1);
        // The new timestamp is always later than the sync time. Example: with now at 900 and
        // cloudSyncTime at 1000, it becomes 1001. syncStatus 0 makes getUnsyncedGroups report the
        // merged group again.
        shelfGroup.setLastOptTime(Math.max(System.currentTimeMillis(), cloudSyncTime + 1));
        shelfGroup.setSyncStatus(0);
        shelfGroup.setOptStatus(2);
        if (groupOld != null) {
            groupOld.setHasSynced(1);
            groupOld.setSyncStatus(0);
            groupOld.setOptStatus(2);
            groupOld.setLastOptTime(Math.max(System.currentTimeMillis(), cloudSyncTime + 1));
        }
        boolean updateSuccess = false;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        boolean isInTransaction = db.inTransaction();
        try {
            if (!isInTransaction) {
                db.beginTransactionNonExclusive();
            }
            // Writes the merged group first, and only a positive result there allows the rest to
            // proceed: groupOld, then the queued deletes, then the updates, each marked synced.
            // The results of those later writes are only logged.
            long update = shelfGroup.updateOrReplace(db);
            if (update > 0) {
                if (groupOld != null) {
                    update = groupOld.updateOrReplace(db);
                    if (update > 0) {
                        logDaoMessage("processGroupOnSyncedFailed", "分组更新成功：" + groupOld);
                    }
                }
                for (GroupItemAssociate associate : deleteAssociates) {
                    long result = associate.delete(db);
                    if (result > 0) {
                        logDaoMessage("processGroupOnSyncedFailed", "分组关联表数据删除成功：" + associate);
                    }
                }
                for (GroupItemAssociate associate : updateAssociates) {
                    associate.setSyncStatus(2);
                    long result = associate.updateOrReplace(db);
                    if (result > 0) {
                        logDaoMessage("processGroupOnSyncedFailed", "分组关联表数据标记为云同步：" + associate);
                    }
                }
                if (!isInTransaction) {
                    db.setTransactionSuccessful();
                }
                updateSuccess = true;
            }
        } catch (Exception e) {
            TextUtils.isEmpty(Log.getStackTraceString(e));
        } finally {
            if (!isInTransaction) {
                db.endTransaction();
            }
        }
        return updateSuccess;
    }

    /**
     * Prefers the id given to the constructor and otherwise asks the session service each time, so
     * an empty field follows the current session.
     */
    public String resolveUserId() {
        String userId = this.userId;
        if (TextUtils.isEmpty(userId)) {
            userId = NovelSDKEngine.getInstance().getSessionService().getUserId();
        }
        return userId;
    }

    @Nullable
    public ShelfGroup findGroupByName(String groupName, boolean pickPending) {
        // An empty name returns null. With pickPending false, soft-deleted rows (optStatus 1) are
        // excluded; with true, they can be returned.
        if (TextUtils.isEmpty(groupName)) {
            return null;
        }
        ShelfGroup shelfGroup = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        final StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("SELECT ").append(ShelfGroup.getAllQueryFields()).append(" FROM ShelfGroup WHERE ");
        if (!pickPending) {
            sqlBuilder.append("optStatus != 1 AND ");
        }
        sqlBuilder.append("name = (?) AND userId = (?) ");
        // Only the first matching row is used. A read exception is swallowed, and the method then
        // reports the group as missing.
        Cursor cursor = db.rawQuery(sqlBuilder.toString(), new String[]{groupName, resolveUserId()});
        try {
            if (cursor != null && cursor.moveToFirst()) {
                shelfGroup = new ShelfGroup();
                shelfGroup.convertFrom(cursor);
            }
        } catch (Exception e) {
            // ignore 获取数据不成功不做处理
        } finally {
            CursorCloser.close(cursor);
        }
        // A lookup can also write: a group whose name has no link rows is passed to removeGroup
        // and null is returned. Example: an empty, never-synced group "X" is physically deleted
        // the first time it is looked up by name.
        if (shelfGroup != null) {
            TextUtils.isEmpty("[groupName, shelfGroup]=[" + groupName + ", " + shelfGroup + "]");
            List<GroupItemAssociate> associates = getAssociatesByGroupName(shelfGroup.getName());
            if (associates == null || associates.isEmpty()) {
                TextUtils.isEmpty("清除空分组数据: " + shelfGroup);
                removeGroup(shelfGroup);
                shelfGroup = null;
            } else {
                shelfGroup.setAssociates(associates);
            }
        }
        TextUtils.isEmpty("[groupName, shelfGroup]=[" + groupName + ", " + shelfGroup + "]");
        return shelfGroup;
    }

    @Nullable
    public ShelfGroup findGroupById(String groupId, boolean pickPending) {
        // Same flow as findGroupByName, keyed on groupId, but the link rows are still loaded by
        // the stored group's name.
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        ShelfGroup shelfGroup = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        final StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("SELECT ").append(ShelfGroup.getAllQueryFields()).append(" FROM ShelfGroup WHERE ");
        if (!pickPending) {
            sqlBuilder.append("optStatus != 1 AND ");
        }
        sqlBuilder.append("groupId = (?) AND userId = (?) ");
        Cursor cursor = db.rawQuery(sqlBuilder.toString(), new String[]{groupId, resolveUserId()});
        try {
            if (cursor != null && cursor.moveToFirst()) {
                shelfGroup = new ShelfGroup();
                shelfGroup.convertFrom(cursor);
            }
        } catch (Exception e) {
            // ignore 获取数据不成功不做处理
        } finally {
            CursorCloser.close(cursor);
        }
        if (shelfGroup != null) {
            List<GroupItemAssociate> associates = getAssociatesByGroupName(shelfGroup.getName());
            // An empty group found by id is removed through removeGroup and reported as missing.
            if (associates == null || associates.isEmpty()) {
                TextUtils.isEmpty("清除空分组数据: " + shelfGroup);
                removeGroup(shelfGroup);
                return null;
            } else {
                shelfGroup.setAssociates(associates);
            }
        }
        return shelfGroup;
    }

    @Nullable
    public List<GroupItemAssociate> getAssociatesByGroupName(String groupName) {
        // Returns null for an empty name or a read error, and an empty list when nothing matches.
        // The callers in this class treat both the same way.
        if (TextUtils.isEmpty(groupName)) {
            return null;
        }
        List<GroupItemAssociate> results;
        TextUtils.isEmpty("groupName: " + groupName);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT " + GroupItemAssociate.getAllQueryFields() +
                        " FROM GroupItemAssociate WHERE groupName = (?) AND userId = (?)",
                new String[]{groupName, resolveUserId()});
        try {
            results = new ArrayList<>();
            if (cursor != null) {
                GroupItemAssociate item;
                while (cursor.moveToNext()) {
                    item = new GroupItemAssociate();
                    item.convertFrom(cursor);
                    results.add(item);
                }
            }
            TextUtils.isEmpty("[groupName, associates]=[" + groupName + ", " + results + "]");
        } catch (Exception e) {
            TextUtils.isEmpty(Log.getStackTraceString(e));
            return null;
        } finally {
            CursorCloser.close(cursor);
        }
        return results;
    }

    @NonNull
    @NotNull
    public List<ShelfGroup> getGroupsOnShelf() {
        // Lists visible groups for the current user, skipping soft-deleted ones. Groups with no
        // link rows are removed through removeGroup while the cursor is still being read, and are
        // left out of the result. A read exception returns whatever was collected so far.
        List<ShelfGroup> results = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT " + ShelfGroup.getAllQueryFields() + " FROM ShelfGroup WHERE optStatus != 1 AND userId = (?)",
                new String[]{resolveUserId()});
        try {
            if (cursor != null) {
                ShelfGroup item;
                while (cursor.moveToNext()) {
                    item = new ShelfGroup();
                    item.convertFrom(cursor);
                    List<GroupItemAssociate> associates = getAssociatesByGroupName(item.getName());
                    if (associates != null && !associates.isEmpty()) {
                        item.setAssociates(associates);
                        results.add(item);
                    } else {
                        TextUtils.isEmpty("清除空分组数据: " + item);
                        removeGroup(item);
                    }
                }
            }
        } catch (Exception e) {
            TextUtils.isEmpty(Log.getStackTraceString(e));
        } finally {
            CursorCloser.close(cursor);
        }
        return results;
    }

    @NonNull
    @NotNull
    public List<ShelfGroup> getUnsyncedGroups() {
        // Selects every group not yet synced, including soft-deleted ones, so deletions also reach
        // the cloud. Unlike getGroupsOnShelf, groups with no link rows are kept: they are returned
        // with no associates set and are not removed.
        List<ShelfGroup> unSyncGroups = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT " + ShelfGroup.getAllQueryFields() + " FROM ShelfGroup WHERE syncStatus != 2 AND userId = (?)",
                new String[]{resolveUserId()});
        try {
            ShelfGroup item;
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    item = new ShelfGroup();
                    item.convertFrom(cursor);
                    unSyncGroups.add(item);
                    List<GroupItemAssociate> associates = getAssociatesByGroupName(item.getName());
                    if (associates != null && !associates.isEmpty()) {
                        // 只保留当前 userId 下的关联数据
                        Iterator<GroupItemAssociate> iterator = associates.iterator();
                        while (iterator.hasNext()) {
                            if (!TextUtils.equals(iterator.next().getUserId(), resolveUserId())) {
                                iterator.remove();
                            }
                        }
                        item.setAssociates(associates);
                    }
                }
            }
        } catch (Exception e) {
            TextUtils.isEmpty(Log.getStackTraceString(e));
        } finally {
            CursorCloser.close(cursor);
        }
        return unSyncGroups;
    }
}
