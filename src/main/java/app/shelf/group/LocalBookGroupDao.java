/*
 * Stores bookshelf groups and the links between books and groups in SQLite, and every query
 * filters on a fixed user ID that new rows are also stamped with. Books join a group through
 * GroupItemAssociate rows that carry the group's name, so the name is the join key: lookups by ID
 * or by name load associates by name, and a rename rewrites every associate. The find and list
 * methods also delete any group that has no associates, so reading can change the tables. Each
 * write method opens its own non-exclusive transaction only when none is active, so calls nested
 * inside another transaction commit or roll back with the outer one.
 */
package app.shelf.group;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.application.novel.model.domain.GroupItemAssociate;
import com.uc.application.novel.model.domain.ShelfGroup;
import com.uc.application.novel.model.domain.ShelfItem;
import com.uc.application.novel.util.NovelUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import app.reader.webnovel.WebNovelUtils;

import quark.novel.util.NovelLogger;

import org.jetbrains.annotations.NotNull;

import novel.shelf.NovelDbHelper;

import util.CursorCloser;

public class LocalBookGroupDao {

    /**
     * Source of every database handle; each method fetches a readable or writable database from it
     * on each call rather than keeping one.
     */
    private final NovelDbHelper dbHelper;

    public LocalBookGroupDao(NovelDbHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * Decides whether a book may be grouped. Null fails, local books always pass, and web novels
     * pass only when their book ID equals WebNovelUtils.hashUrlDirectory of an empty string; any
     * other kind fails. Every add, remove and associate lookup filters through this check first.
     */
    public static boolean isValidItem(ShelfItem shelfItem) {
        if (shelfItem == null) return false;
        if (shelfItem.isWebNovel()) {
            int defaultType = NovelUtils.defaultType;
            return TextUtils.equals(WebNovelUtils.hashUrlDirectory(""), shelfItem.getBookId());
            // 网页书如果没有目录链接，就设为无效的书
        } else if (shelfItem.isLocalBook()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Writes to NovelLogger under the book_group tag with the method name as a prefix, and drops
     * empty messages. It also records the success message in deleteAssociate.
     */
    private void logGroupError(String methodName, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            NovelLogger.log("book_group", "LocalBookGroupDao#" + methodName + ": " + msg);
        }
    }

    /**
     * 将一些书籍添加到一个分组中，如果没有该分组，就会创建一个新分组
     *
     * @param groupName   分组名称
     * @param groupId     分组 ID
     * @param shelfItems  待添加到分组的书籍
     * @return  添加分组成功/失败
     */
    public boolean addItemsToGroup(String groupName, String groupId, List<ShelfItem> shelfItems) {
        // Whitespace-only names such as "   " are rejected as well as empty ones, so this method
        // never creates a group with a blank name.
        if (shelfItems == null || shelfItems.isEmpty() || TextUtils.isEmpty(groupName) || groupName.trim().length() == 0) {
            return false;
        }

        // The lookup ignores optStatus, so a group with optStatus 1 is reused rather than
        // duplicated. findGroupByName also deletes a same-named group that has no associates and
        // returns null; in that case a fresh group with a new uuid is built below.
        ShelfGroup shelfGroup = findGroupByName(groupName, true);
        if (shelfGroup == null) {
            if (TextUtils.isEmpty(groupId)) {
                // An ID is derived from a random UUID through ShelfGroup.generateId only when the
                // caller supplies none; a caller-given ID is kept as is.
                groupId = String.valueOf(ShelfGroup.generateId(UUID.randomUUID().toString()));
            }
            shelfGroup = new ShelfGroup();
            shelfGroup.setUuid(UUID.randomUUID().toString());
            shelfGroup.setGroupId(groupId);
            shelfGroup.setUserId("-8000000");
            shelfGroup.setName(groupName);
            shelfGroup.setCreateTime(System.currentTimeMillis());
            shelfGroup.setSyncStatus(2);
            shelfGroup.setLastOptTime(System.currentTimeMillis());
        }
        if (!shelfItems.isEmpty()) {
            Iterator<ShelfItem> iterator = shelfItems.iterator();
            while (iterator.hasNext()) {
                ShelfItem item = iterator.next();
                // Invalid books are removed from the caller's own list, so the list must be
                // mutable and callers see it shortened. For example, a list holding a local book
                // and a web novel that fails isValidItem comes back holding only the local book.
                if (!isValidItem(item)) {
                    iterator.remove();
                }
            }
            if (shelfItems.isEmpty()) {
                logGroupError("addShelfItemsToGroup", "经过处理后，没有需要添加的书籍");
                return false;
            }

            // A group that already exists is rewritten with these values too, so adding to a found
            // group also changes its optStatus and last operation time.
            shelfGroup.setOptStatus(-1);
            shelfGroup.setLastOptTime(System.currentTimeMillis());

            ArrayList<GroupItemAssociate> associates = new ArrayList<>();
            for (ShelfItem shelfItem : shelfItems) {
                // findAssociate returns the first associate for the user, book ID and read type.
                // If one exists, only its group name changes, so a book already linked to group A
                // gets that row rewritten with group B's name instead of a second row being built.
                GroupItemAssociate associate = findAssociate(shelfItem);
                if (associate == null) {
                    associate = new GroupItemAssociate();
                    associate.setUserId("-8000000");
                    associate.setUuid(UUID.randomUUID().toString());
                    associate.setGroupName(shelfGroup.getName());
                    associate.setBookId(shelfItem.getBookId());
                    associate.setReadType(shelfItem.getReadType());
                }
                associate.setGroupName(shelfGroup.getName());
                associate.setSyncStatus(2);
                associates.add(associate);
            }

            // The method opens and later ends a transaction only when none is active. Inside a
            // caller's transaction it writes without committing, and the outcome is left to that
            // caller.
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            boolean isNested = db.inTransaction();
            try {
                if (!isNested) {
                    db.beginTransactionNonExclusive();
                }
                // The group row is written before any associate. A non-positive result returns
                // false, and because setTransactionSuccessful is then skipped, endTransaction
                // rolls back a top-level call.
                long position = shelfGroup.updateOrReplace(db);
                if (position > 0) {
                    Iterator<GroupItemAssociate> associateIterator = associates.iterator();
                    while (associateIterator.hasNext()) {
                        GroupItemAssociate next = associateIterator.next();
                        position = next.updateOrReplace(db);
                        // A failed associate write only drops that associate from the local list.
                        // The transaction still commits and the method still returns true.
                        if (position <= 0) {
                            associateIterator.remove();
                        }
                    }

                    if (!isNested) {
                        db.setTransactionSuccessful();
                    }
                } else {
                    return false;
                }
            } catch (Exception e) {
                return false;
            } finally {
                if (!isNested) {
                    db.endTransaction();
                }
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * 将分组中的一些书籍移除
     *
     * @param shelfGroup 分组对象
     * @param shelfItems 这些书籍将从分组中被移走
     * @return  移除成功/失败
     */
    public boolean removeItemsFromGroup(ShelfGroup shelfGroup, List<ShelfItem> shelfItems) {
        if (shelfGroup == null || shelfItems == null || shelfItems.isEmpty()) {
            return false;
        }
        // As in addItemsToGroup, invalid books are stripped from the caller's own list.
        Iterator<ShelfItem> iterator = shelfItems.iterator();
        while (iterator.hasNext()) {
            ShelfItem shelfItem = iterator.next();
            if (!isValidItem(shelfItem)) {
                iterator.remove();
            }
        }
        if (shelfItems.isEmpty()) {
            logGroupError("removeShelfItemFromGroup", "经过处理后，没有需要移除的书籍");
            return false;
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        boolean isNested = db.inTransaction();
        try {
            if (!isNested) {
                db.beginTransactionNonExclusive();
            }

            // Only an associate whose group name matches this group is deleted. A book linked to
            // another group, or to none, is skipped and the method still returns true.
            // deleteAssociate joins this transaction, so all its deletes commit together here.
            for (ShelfItem shelfItem : shelfItems) {
                GroupItemAssociate associate = findAssociate(shelfItem);
                if (associate != null) {
                    if (TextUtils.equals(associate.getGroupName(), shelfGroup.getName())) {
                        deleteAssociate(associate);
                    }
                }
            }

            if (!isNested) {
                db.setTransactionSuccessful();
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (!isNested) {
                db.endTransaction();
            }
        }
    }

    @Nullable
    public GroupItemAssociate findAssociate(ShelfItem shelfItem) {
        // Invalid books return null without querying.
        if (!isValidItem(shelfItem)) return null;

        String userId = "-8000000";
        String bookId = shelfItem.getBookId();
        int readType = shelfItem.getReadType();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // readType is bound as a string. Only the first matching row is read, so if several exist
        // for the same book the rest are ignored.
        Cursor cursor = db.rawQuery("SELECT "
                + GroupItemAssociate.getAllQueryFields()
                + " FROM GroupItemAssociate WHERE userId = (?) AND bookId = (?) AND readType = (?)",
                new String[]{ userId, bookId, String.valueOf(readType) });

        GroupItemAssociate associate = null;
        try {
            if (cursor != null && cursor.moveToNext()) {
                GroupItemAssociate found = new GroupItemAssociate();
                found.convertFrom(cursor);
                associate = found;
            }
        } catch (Exception e) {
            // 读取失败时返回 null
        } finally {
            CursorCloser.close(cursor);
        }
        return associate;
    }

    public boolean deleteAssociate(GroupItemAssociate associate) {
        if (associate == null) {
            return false;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        boolean isNested = db.inTransaction();
        try {
            if (!isNested) {
                db.beginTransactionNonExclusive();
            }
            // Success needs a positive result from associate.delete. A zero or negative result
            // falls through to the final return false and, outside a caller's transaction, rolls
            // back.
            long position = associate.delete(db);
            if (position > 0) {
                logGroupError("deleteAssociate", "关联表数据删除成功：" + associate);
                if (!isNested) {
                    db.setTransactionSuccessful();
                }
                return true;
            }
        } catch (Exception e) {
            return false;
        } finally {
            if (!isNested) {
                db.endTransaction();
            }
        }
        return false;
    }

    /**
     * 在分组表中查找分名是否已经存在，如果存在，就返回该分组的对象
     *
     * @param newGroupName    准备创建的分组的名字
     * @param ignoreOptStatus 为 true 时不按 optStatus 过滤，已删除或已解散的分组也会被查到
     * @return 分组对象，或者 null，表示该名字可用
     */
    @Nullable
    public ShelfGroup findGroupByName(String newGroupName, boolean ignoreOptStatus) {
        if (TextUtils.isEmpty(newGroupName)) return null;

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // The optStatus filter is spliced in before the name clause only when ignoreOptStatus is
        // false. With false, the query reads "... WHERE optStatus != 1 AND name = (?) AND userId =
        // (?)".
        String sql = "SELECT "
                + ShelfGroup.getAllQueryFields()
                + " FROM ShelfGroup WHERE ";

        if (!ignoreOptStatus) {
            sql += "optStatus != 1 AND ";
        }

        sql += "name = (?) AND userId = (?) ";

        Cursor cursor = db.rawQuery(sql,
                new String[]{ newGroupName, "-8000000" });

        ShelfGroup shelfGroup = null;
        try {
            // moveToFirst reads one row only, so if several groups share the name, the first row
            // returned wins.
            if (cursor != null && cursor.moveToFirst()) {
                shelfGroup = new ShelfGroup();
                shelfGroup.convertFrom(cursor);
            }
        } catch (Exception e) {
            // 转换失败时保留已创建的分组对象
        } finally {
            CursorCloser.close(cursor);
        }
        // Associates are looked up by the group's name, not its ID. A group with none is
        // hard-deleted here and reported as absent, so this lookup can write to the database. A
        // null list from a failed query is handled the same way.
        if (shelfGroup != null) {
            List<GroupItemAssociate> associates = findAssociatesByGroupName(shelfGroup.getName());
            if (associates == null || associates.isEmpty()) {
                deleteGroup(shelfGroup);
                return null;
            }

            shelfGroup.setAssociates(associates);
        }
        return shelfGroup;
    }

    /**
     * Works like findGroupByName but matches on groupId. Associates are still gathered by the
     * loaded group's name, and an empty group is deleted and null returned here too.
     */
    @Nullable
    public ShelfGroup findGroupById(String groupId, boolean ignoreOptStatus) {
        if (TextUtils.isEmpty(groupId)) return null;

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        String sql = "SELECT "
                + ShelfGroup.getAllQueryFields()
                + " FROM ShelfGroup WHERE ";

        if (!ignoreOptStatus) {
            sql += "optStatus != 1 AND ";
        }

        sql += "groupId = (?) AND userId = (?) ";

        Cursor cursor = db.rawQuery(sql,
                new String[]{ groupId, "-8000000" });

        ShelfGroup shelfGroup = null;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                shelfGroup = new ShelfGroup();
                shelfGroup.convertFrom(cursor);
            }
        } catch (Exception e) {
            // 转换失败时保留已创建的分组对象
        } finally {
            CursorCloser.close(cursor);
        }
        if (shelfGroup != null) {
            List<GroupItemAssociate> associates = findAssociatesByGroupName(shelfGroup.getName());
            if (associates == null || associates.isEmpty()) {
                deleteGroup(shelfGroup);
                return null;
            }

            shelfGroup.setAssociates(associates);
        }
        return shelfGroup;
    }

    /**
     * 查询分组下面所有关联关系
     * @param currentGroupName 分组名称
     * @return 关联关系列表，null 表示分组名为空或查询过程出错，没有结果时是空数组
     */
    @Nullable
    public List<GroupItemAssociate> findAssociatesByGroupName(String currentGroupName) {
        if (TextUtils.isEmpty(currentGroupName)) return null;

        List<GroupItemAssociate> associateList = new ArrayList<>();

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT "
                        + GroupItemAssociate.getAllQueryFields()
                        + " FROM GroupItemAssociate WHERE groupName = (?) AND userId = (?)",
                new String[]{ currentGroupName, "-8000000" });
        // convertFrom fills each new associate from the current row. An exception part-way
        // discards the rows already read and returns null.
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    GroupItemAssociate associate = new GroupItemAssociate();
                    associate.convertFrom(cursor);
                    associateList.add(associate);
                }
            }
        } catch (Exception e) {
            return null;
        } finally {
            CursorCloser.close(cursor);
        }
        return associateList;
    }

    /**
     * Lists only groups whose optStatus is not 1, each carrying its associates. Groups without
     * associates are deleted during the scan and left out, so calling this can shrink the
     * ShelfGroup table.
     */
    @NonNull
    @NotNull
    public List<ShelfGroup> getAllGroups() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT "
                        + ShelfGroup.getAllQueryFields()
                        + " FROM ShelfGroup WHERE optStatus != 1 AND userId = (?)",
                new String[]{ "-8000000" });
        ArrayList<ShelfGroup> shelfGroups = new ArrayList<>();
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ShelfGroup shelfGroup = new ShelfGroup();
                    shelfGroup.convertFrom(cursor);
                    List<GroupItemAssociate> associates = findAssociatesByGroupName(shelfGroup.getName());
                    if (associates == null || associates.isEmpty()) {
                        deleteGroup(shelfGroup);
                        continue;
                    }

                    shelfGroup.setAssociates(associates);
                    shelfGroups.add(shelfGroup);
                }
            }
        } catch (Exception e) {
            // 出错时返回已读取到的分组
        } finally {
            CursorCloser.close(cursor);
        }
        return shelfGroups;
    }

    /**
     * 删除分组及其关联表数据
     *
     * @param shelfGroup 要删除的分组
     * @return  删除成功/失败
     */
    public boolean deleteGroup(ShelfGroup shelfGroup) {
        if (shelfGroup == null) {
            return false;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        boolean isNested = db.inTransaction();
        try {
            if (!isNested) {
                db.beginTransactionNonExclusive();
            }
            // 硬删除分组，再删除其关联表数据
            long position = shelfGroup.delete(db);
            // A non-positive result from shelfGroup.delete leaves the transaction unmarked and
            // returns false at the end.
            if (position > 0) {
                // Only associates already attached to the object are removed; a ShelfGroup built
                // without setAssociates loses just its own row. The result of each associate
                // delete does not affect the return value.
                if (shelfGroup.getAssociates() != null && !shelfGroup.getAssociates().isEmpty()) {
                    for (GroupItemAssociate associate : shelfGroup.getAssociates()) {
                        associate.delete(db);
                    }
                }

                if (!isNested) {
                    db.setTransactionSuccessful();
                }
                return true;
            }
        } catch (Exception e) {
            return false;
        } finally {
            if (!isNested) {
                db.endTransaction();
            }
        }
        return false;
    }

    /**
     * 将分组的名字修改掉
     *
     * @param currentGroupName 当前分组名称
     * @param newGroupName     新的分组名称
     * @return  操作成功/失败
     */
    public boolean renameGroup(String currentGroupName, String newGroupName) {
        if (TextUtils.isEmpty(currentGroupName) || TextUtils.isEmpty(newGroupName)) {
            return false;
        }

        // Equal names succeed without touching the database, even if no such group exists.
        if (TextUtils.equals(currentGroupName, newGroupName)) {
            return true;
        }

        // The lookup ignores optStatus. A group with no associates is deleted by this lookup, and
        // the rename then returns false.
        ShelfGroup shelfGroup = findGroupByName(currentGroupName, true);
        if (shelfGroup == null) {
            return false;
        }

        shelfGroup.setLastOptTime(System.currentTimeMillis());
        // The name is changed on the loaded object before writing, so updateOrReplace stores the
        // new name.
        shelfGroup.setName(newGroupName);

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        boolean isNested = db.inTransaction();
        try {
            if (!isNested) {
                db.beginTransactionNonExclusive();
            }
            long position = shelfGroup.updateOrReplace(db);
            if (position > 0) {
                // Associates point at their group by name, so each one is rewritten with the new
                // name in the same transaction. Without this they would keep the old name, a
                // lookup by the new name would find none, and findGroupByName would then delete
                // the group.
                if (shelfGroup.getAssociates() != null && !shelfGroup.getAssociates().isEmpty()) {
                    for (GroupItemAssociate associate : shelfGroup.getAssociates()) {
                        if (associate != null) {
                            associate.setGroupName(shelfGroup.getName());
                            associate.updateOrReplace(db);
                        }
                    }
                }
                if (!isNested) {
                    db.setTransactionSuccessful();
                }
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        } finally {
            if (!isNested) {
                db.endTransaction();
            }
        }
    }
}
