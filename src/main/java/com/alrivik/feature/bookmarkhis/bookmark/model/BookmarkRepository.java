/*
 * Stores the bookmark tree in a DBFlow table as a lazily built singleton and serves the reads and
 * writes the bookmark feature makes on it. Rows point to their parent by id. Each row carries a
 * path of ancestor titles joined by a two-character separator and a fingerprint built from url,
 * path, folder flag and extra. Siblings are kept in order by an integer order value, and
 * insertions split the gap between neighbours. The shared filters are the cached default
 * conditions, which drop rows by sync state and type, and the per-account user condition, and each
 * query method picks which of them it adds. The async methods wrap static or private workers in
 * DBFlow transactions, which fill single-slot arrays, lists or atomics that the success or error
 * handlers then deliver.
 */
package com.alrivik.feature.bookmarkhis.bookmark.model;

import android.database.CursorWrapper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.From;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;
import com.uc.sdk.ulog.ULog;
import com.uc.util.base.thread.ThreadManager;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.bookmarkhis.bookmark.BookmarkRevocationManager;
import com.alrivik.feature.webwindow.error.record.ErrorRecordManager;
import com.alrivik.ui.resource.ResourceUtil;

import appcontext.AppContextHolder;
import logging.Logger2;
import cms.CmsConfig;
import weakref.CollectionUtils;
import dbasync.AsyncQuery;
import dbproperty.Property;
import dbproperty.SqlProperty;
import dbquery.Condition;
import dbquery.ConditionGroup;
import dbquery.OrderBy;
import dbquery.Select;
import dbquery.SetClause;
import dbquery.SqlFactory;
import dbquery.TypedCondition;
import dbquery.Update;
import dbquery.Where;
import dbtransaction.TransactionTask;
import dbwrapper.DatabaseWrapper;
import dbwrapper.SqliteDatabase;
import fv2.KeyValueStore;
import fv2.PreferenceStore;
import stat.StatReporter;
import util.StringUtils2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class BookmarkRepository {
    /**
     * Written once under the class lock in getInstance; volatile makes the fully constructed
     * repository visible to threads that read the field without taking the lock.
     */
    private static volatile BookmarkRepository instance;
    /**
     * Cached copy of the "share_key_root_folder_reset_odrder" preference, with
     * rootOrderResetLoaded saying whether it has been read yet. insertAtPosition clears both after
     * using a reset, so the next read goes back to the preference. Both are static, so every
     * caller shares them.
     */
    private static boolean rootOrderReset;
    private static boolean rootOrderResetLoaded;
    /**
     * Parent id of top-level rows; the methods below compare against the literal 0L.
     */
    public static final int ROOT_ID = 0;
    /**
     * Sort keys are position ascending, create time descending and id descending.
     * getDefaultOrderList builds the list on first use and hands out the same instance to each
     * query, so a caller that adds keys must copy it first, as queryChildrenPage does.
     */
    private ArrayList<OrderBy> defaultOrderList;
    private final ModelAdapter<BookmarkItem2> bookmarkTable;
    private final DatabaseDefinition database;
    /**
     * The five default conditions from getDefaultConditions, built once and handed out as the same
     * array.
     */
    private Condition[] orderConditions;
    private ArrayList<OrderBy> rootOrderList;
    private BookmarkSyncer syncHelper;
    /**
     * Null when user data isolation is off, so queries then filter by no account. Otherwise it
     * matches the current uid, or only rows whose user id is null when there is no uid. Set by
     * refreshUserCondition and read without locking.
     */
    private Condition userCondition;
    private final UserScope userScope;

    /**
     * Work run inside runInTransaction; its return value becomes the callback's result when the
     * transaction succeeds.
     */
    public interface BookmarkTask {
        boolean execute();
    }

    public interface UserScope {
    }

    /**
     * Walks the subtree under id depth first, handling every child before the row itself, and
     * returns at once when the row is not visible under the user condition. While logged in, a row
     * with a guid gets sync state 1 and flag 0 and goes through the saver's l call. Every other
     * row goes through its c call.
     */
    private void softDeleteRecursive(long id, DatabaseWrapper wrapper) {
        boolean isLoggedIn = AccountManager.getInstance().isLoggedIn();
        From from = new From<>(new Select(new SqlProperty[0]), BookmarkItem2.class);
        Where where = new Where<>(from, new Condition[]{BookmarkTable.ID.eq(id)});
        Condition condition = this.userCondition;
        if (condition != null) {
            where.and(condition);
        }
        BookmarkItem2 item = (BookmarkItem2) where.querySingle();
        if (item == null) {
            return;
        }
        From from2 = new From<>(new Select(new SqlProperty[0]), BookmarkItem2.class);
        Where where2 = new Where<>(from2, new Condition[]{BookmarkTable.PARENT_ID.eq(id)});
        Condition condition2 = this.userCondition;
        if (condition2 != null) {
            where2.and(condition2);
        }
        List<BookmarkItem2> children = where2.queryList();
        for (BookmarkItem2 sub : children) {
            if (sub != null) {
                softDeleteRecursive(sub.id, wrapper);
            }
        }
        // TextUtils.isEmpty treats null and "" alike, so a row takes the sync-state branch only
        // when it has a non-empty guid and the account is logged in.
        if (isLoggedIn && !TextUtils.isEmpty(item.guid)) {
            item.syncState = 1;
            item.syncFlag = 0;
            FlowManager.getModelAdapter(BookmarkItem2.class).getModelSaver().l(item, wrapper);
        } else {
            this.bookmarkTable.getModelSaver().c(item, wrapper);
        }
    }

    /**
     * The database is initialised before FlowManager is asked for the database and the adapter.
     * refreshUserCondition runs before the migration branch reads the login state.
     */
    private BookmarkRepository() {
        BookmarkDatabase.init(AppContextHolder.getAppContext());
        this.database = FlowManager.getDatabase(BookmarkDatabase.class);
        this.bookmarkTable = FlowManager.getModelAdapter(BookmarkItem2.class);
        this.userScope = new DefaultUserScope();
        new BookmarkStatHelper(this).start();
        refreshUserCondition();
        // When isolation is on, the "migration" key in the "bookmark_merge" store is set on the
        // first pass, so this body runs once until that store is cleared. A logged-in user then
        // has the syncer's state set to -1 and the upgrade flag recorded. A logged-out user only
        // gets the key set.
        if (BookmarkMerge.isUserDataIsolationEnabled()) {
            boolean isMigration =
                    KeyValueStore.getBoolean(AppContextHolder.getAppContext(), "bookmark_merge", "migration", false);
            if (isMigration) {
                BookmarkMerge.logMergeInfo("已经迁移过，不需要迁移");
            } else {
                KeyValueStore.putBoolean(AppContextHolder.getAppContext(), "bookmark_merge", "migration", true);
                boolean isLoggedIn = AccountManager.getInstance().isLoggedIn();
                if (isLoggedIn) {
                    BookmarkMerge.logMergeInfo("还没迁移过用户数据，需要迁移");
                    getSyncHelper().setState(-1);
                    KeyValueStore.putBoolean(AppContextHolder.getAppContext(), "bookmark_merge", "can_show_upgrade_logic", true);
                }
            }
        }
        // "handle_disable_isolation" records that isolation was on. If isolation is later off
        // while the key is still true, the key is reset first and UserAccountBookmarkCleaner then
        // runs in a transaction, so the cleanup starts once for each switch from on to off.
        if (BookmarkMerge.isUserDataIsolationEnabled()) {
            KeyValueStore.putBoolean(AppContextHolder.getAppContext(), "bookmark_merge", "handle_disable_isolation", true);
        } else {
            boolean handleDisableIsolation =
                    KeyValueStore.getBoolean(AppContextHolder.getAppContext(), "bookmark_merge", "handle_disable_isolation", false);
            if (handleDisableIsolation) {
                KeyValueStore.putBoolean(AppContextHolder.getAppContext(), "bookmark_merge", "handle_disable_isolation", false);
                Transaction.Builder builder = new Transaction.Builder(new UserAccountBookmarkCleaner(), this.database);
                builder.success(new DealUserAccountSuccessTransaction());
                builder.error(new UserAccountErrorHandler());
                builder.execute();
            }
        }
    }

    /**
     * Runs task inside a DBFlow transaction and reports on callback, which may be null. On success
     * the callback gets the task's boolean, and on any error it gets false. The transaction's
     * wrapper is not passed to the task, so the repository methods the task calls do their own
     * database access.
     */
    private void runInTransaction(final BookmarkTask task, final ValueCallback<Boolean> callback) {
        // The AtomicBoolean carries the task's result from the thread that runs the transaction to
        // the thread that runs the success handler.
        final AtomicBoolean result = new AtomicBoolean(false);
        TransactionTask transactionTask = new TransactionTask() {
            @Override
            public void run(DatabaseWrapper wrapper) {
                boolean execute = task.execute();
                result.set(execute);
            }
        };
        DatabaseDefinition databaseDefinition = this.database;
        Transaction.Builder builder = new Transaction.Builder(transactionTask, databaseDefinition);
        builder.success(new Transaction.Success() {
            @Override
            public void onSuccess(@NonNull Transaction transaction) {
                ValueCallback valueCallback = callback;
                if (valueCallback != null) {
                    valueCallback.onReceiveValue(result.get());
                }
            }
        });
        builder.error(new Transaction.Error() {
            @Override
            public void onError(@NonNull Transaction transaction, @NonNull Throwable throwable) {
                ValueCallback valueCallback = callback;
                if (valueCallback != null) {
                    valueCallback.onReceiveValue(Boolean.FALSE);
                }
            }
        });
        builder.execute();
    }

    /**
     * Bounds-checked list access. A null list or an index outside 0..size-1 gives null instead of
     * throwing; for example, index -1 or index size returns null.
     */
    private Object safeGet(List<?> l, int index) {
        if (l != null && index >= 0 && index < l.size()) {
            return l.get(index);
        }
        return null;
    }

    /**
     * Double-checked locking. The unsynchronized read keeps later calls lock-free, and the second
     * check inside the lock stops two threads from both constructing the repository.
     */
    public static BookmarkRepository getInstance() {
        if (instance == null) {
            synchronized (BookmarkRepository.class) {
                if (instance == null) {
                    instance = new BookmarkRepository();
                }
            }
        }
        return instance;
    }

    private static class DefaultUserScope implements UserScope {
        public DefaultUserScope() {
        }
    }

    /**
     * First refreshes the user condition for the new account state. Then, when the CmsConfig
     * switch "cms_bookmark_logout_opt_switch" is on (default true), it sets sync state and flag to
     * 0 on every row with a non-empty guid. The update adds no user condition, so it touches rows
     * of all accounts. The number of updated rows is reported as "update_count".
     */
    public static void markLogoutUpdates(BookmarkRepository repository) {
        repository.refreshUserCondition();
        if (CmsConfig.getBoolean("cms_bookmark_logout_opt_switch", true)) {
            SetClause set = new Update<>(BookmarkItem2.class).set(BookmarkTable.SYNC_STATE.eq(0), BookmarkTable.SYNC_FLAG.eq(0));
            Property<String> guid = BookmarkTable.GUID;
            Where where = new Where<>(set, new Condition[]{guid.isNotNull()});
            where.and(guid.isNot(""));
            long count = where.update(FlowManager.getWritableDatabaseForTable(where.getTable()));
            HashMap<String, String> map = new HashMap<>();
            map.put("update_count", "" + count);
            StatReporter.report("bookmark_sync_logout_update", map);
        }
    }

    /**
     * Collects the current user's rows that pass the default conditions and have the revoked
     * column set. Each one goes through setDeletedRecursive(id, true), which passes the row, and
     * for a folder its descendants, to saveBookmark. Only the selection uses the given wrapper;
     * setDeletedRecursive runs its own queries.
     */
    public static void restoreAll(BookmarkRepository repository, DatabaseWrapper wrapper) {
        From from = new From<>(new Select(new SqlProperty[0]), BookmarkItem2.class);
        Where where = new Where<>(from, repository.getDefaultConditions());
        where.and(BookmarkTable.REVOKED.isNotNull());
        Condition condition = repository.userCondition;
        if (condition != null) {
            where.and(condition);
        }
        List<BookmarkItem2> list = where.queryList(wrapper);
        if (CollectionUtils.isNotEmpty(list)) {
            for (BookmarkItem2 item : list) {
                if (item != null) {
                    repository.setDeletedRecursive(item.id, true);
                }
            }
        }
    }

    /**
     * Applies deleteRecursive to each direct child of id, which sets the revoked column on the
     * whole subtree below it, while the row id itself is not updated. Nothing happens when id is
     * not visible under the user condition.
     */
    public static void deleteSubtree(BookmarkRepository repository, long id, boolean isSoft, DatabaseWrapper wrapper) {
        From from = new From<>(new Select(new SqlProperty[0]), BookmarkItem2.class);
        Where where = new Where<>(from, new Condition[]{BookmarkTable.ID.eq(id)});
        Condition condition = repository.userCondition;
        if (condition != null) {
            where.and(condition);
        }
        if (where.querySingle(wrapper) != null) {
            From from2 = new From<>(new Select(new SqlProperty[0]), BookmarkItem2.class);
            Where where2 = new Where<>(from2, new Condition[]{BookmarkTable.PARENT_ID.eq(id)});
            Condition condition2 = repository.userCondition;
            if (condition2 != null) {
                where2.and(condition2);
            }
            List<BookmarkItem2> list = where2.queryList(wrapper);
            for (BookmarkItem2 item : list) {
                if (item != null) {
                    repository.deleteRecursive(item.id, isSoft, wrapper);
                }
            }
        }
    }

    /**
     * Worker that queryChildrenAsync runs inside its transaction. It appends up to one page of
     * visible children of parentId to list and puts the parent row into result[0] when
     * pcFolderCallback is non-null. It also tells callback whether another page may follow. global
     * true applies the current user's condition; false limits the query to rows with no user id.
     */
    public static void queryChildrenPage(BookmarkRepository repository, long parentId, boolean global, BookmarkCursor cursor,
            ValueCallback pcFolderCallback, BookmarkItem2[] result, ValueCallback callback, List list, DatabaseWrapper wrapper) {
        // Copied so the root-order key can be prepended without changing the cached default list
        // that other queries share.
        ArrayList<OrderBy> arrayList = new ArrayList<>(repository.getDefaultOrderList());
        // At the root the sort becomes root order descending, then position ascending, create time
        // descending and id descending. That is the order the cursor conditions below walk.
        if (parentId == 0L) {
            OrderBy orderBy = OrderBy.of(BookmarkTable.ROOT_ORDER);
            orderBy.desc();
            arrayList.add(0, orderBy);
        }
        From from = new From<>(new Select(new SqlProperty[0]), BookmarkItem2.class);
        Where where = new Where<>(from, new Condition[]{BookmarkTable.PARENT_ID.eq(parentId)});
        where.andAll(repository.getDefaultConditions());
        where.orderBy(arrayList);
        if (global) {
            Condition condition = repository.userCondition;
            if (condition != null) {
                where.and(condition);
            }
        } else {
            where.and(BookmarkTable.USER_ID.isNull());
        }
        if (BookmarkRevocationManager.getInstance().isEnabled()) {
            where.and(BookmarkTable.REVOKED.isNull());
        }
        // With paging on, each call returns at most 100 rows, and a null cursor means the first
        // page.
        if (BookmarkMerge.isPageSelectEnabled()) {
            where.limit(100);
            if (cursor != null) {
                // keyset paging: continue after the last row of the previous page
                ConditionGroup g = ConditionGroup.clause();
                Property<Long> rootOrder = BookmarkTable.ROOT_ORDER;
                long lastRootOrder = cursor.lastRootOrder;
                // Each OR branch selects rows that come after the cursor row in the sort order.
                // For a cursor of (rootOrder 5, position 3, createTime 100, id 9), a row qualifies
                // if its rootOrder is below 5. It also qualifies with rootOrder 5 and position
                // above 3, or with 5 and 3 and createTime below 100, or with 5, 3 and 100 and id
                // below 9.
                g.or(rootOrder.lessThan(lastRootOrder));
                ConditionGroup branch = ConditionGroup.clause();
                branch.and(rootOrder.eq(lastRootOrder));
                Property<Integer> position = BookmarkTable.POSITION;
                int lastPosition = cursor.lastPosition;
                branch.and(position.greaterThan(lastPosition));
                g.or(branch);
                ConditionGroup branch2 = ConditionGroup.clause();
                branch2.and(rootOrder.eq(lastRootOrder));
                branch2.and(position.eq(lastPosition));
                Property<Long> createTime = BookmarkTable.CREATE_TIME;
                long lastCreateTime = cursor.lastCreateTime;
                branch2.and(createTime.lessThan(lastCreateTime));
                g.or(branch2);
                ConditionGroup branch3 = ConditionGroup.clause();
                branch3.and(rootOrder.eq(lastRootOrder));
                branch3.and(position.eq(lastPosition));
                branch3.and(createTime.eq(lastCreateTime));
                branch3.and(BookmarkTable.ID.lessThan(cursor.lastId));
                g.or(branch3);
                where.and(g);
            }
        }
        // BookmarkUtil.needsRootFilter decides whether type 6 rows are left out.
        if (BookmarkUtil.needsRootFilter()) {
            where.and(BookmarkTable.TYPE.notEq(6));
        }
        List<BookmarkItem2> list2 = where.queryList(wrapper);
        // pcFolderCallback only acts as a switch here; the parent row is stored for
        // ChildrenQuerySuccess or ChildrenQueryError to deliver. This lookup applies the same user
        // rule as the main query but not the default conditions.
        if (pcFolderCallback != null) {
            From folderFrom = new From<>(new Select(new SqlProperty[0]), BookmarkItem2.class);
            Where folderWhere = new Where<>(folderFrom, new Condition[]{BookmarkTable.ID.eq(parentId)});
            if (global) {
                Condition condition = repository.userCondition;
                if (condition != null) {
                    folderWhere.and(condition);
                }
            } else {
                folderWhere.and(BookmarkTable.USER_ID.isNull());
            }
            BookmarkItem2 pcRootFolder = (BookmarkItem2) folderWhere.querySingle(wrapper);
            result[0] = pcRootFolder;
        }
        // The callback gets true when the result reached 100 rows, so a last page of exactly 100
        // still reports true. With paging off, any result of 100 or more also reports true, and an
        // empty result gives false.
        if (callback != null) {
            if (CollectionUtils.isEmpty(list2)) {
                callback.onReceiveValue(Boolean.FALSE);
            } else {
                callback.onReceiveValue(list2.size() >= 100);
            }
        }
        if (!CollectionUtils.isEmpty(list2)) {
            for (BookmarkItem2 item : list2) {
                // A hidden row is kept only when it still has visible children, which costs one
                // count query per hidden row. icon is set to ErrorRecordManager's record id for
                // the row's url.
                if (item != null && (!BookmarkUtil.isHidden(item) || repository.countChildren(item.id, wrapper) > 0)) {
                    item.icon = ErrorRecordManager.getInstance().getRecordId(item.url);
                    list.add(item);
                }
            }
        }
    }

    /**
     * Counts rows with IS_FOLDER 0 whose path equals the item's full path (its path, the separator
     * and its title), or starts with that full path followed by the separator. The count goes to
     * countResult[0], narrowed to int. A null or invalid item gives 0.
     */
    public static void countSameNamed(BookmarkRepository repository, int[] countResult, BookmarkItem2 item, boolean isSubQuery, DatabaseWrapper w) {
        long count;
        if (item != null && !item.isInvalid()) {
            String itemPath;
            if (StringUtils2.isEmpty(item.path)) {
                itemPath = "\u007f\u007f" + item.title;
            } else {
                itemPath = item.path + "\u007f\u007f" + item.title;
            }
            ConditionGroup cg = ConditionGroup.clause();
            Property pathProperty = BookmarkTable.PATH;
            Condition[] pathConditions = {pathProperty.like(itemPath + "\u007f\u007f%"), pathProperty.eq(itemPath)};
            for (int i = 0; i < 2; i++) {
                cg.or(pathConditions[i]);
            }
            From from = new From<>(SqlFactory.selectCountOf(), BookmarkItem2.class);
            Where qry = new Where<>(from, new Condition[]{BookmarkTable.IS_FOLDER.eq(0)});
            qry.andAll(repository.getDefaultConditions());
            qry.and(cg);
            // isSubQuery true adds the current user's condition; false counts only rows with no
            // user id.
            if (isSubQuery) {
                Condition condition = repository.userCondition;
                if (condition != null) {
                    qry.and(condition);
                }
            } else {
                qry.and(BookmarkTable.USER_ID.isNull());
            }
            if (BookmarkRevocationManager.getInstance().isEnabled()) {
                qry.and(BookmarkTable.REVOKED.isNull());
            }
            count = qry.count();
        } else {
            count = 0L;
        }
        countResult[0] = (int) count;
    }

    /**
     * Worker for searchAsync. It matches visible rows whose name or url contains keyword,
     * restricted to direct children of parentId unless parentId is 0, in which case the whole tree
     * is searched. Matches are appended to list in default order, and a hidden row stays only if
     * it has visible children.
     */
    public static void searchBookmarks(BookmarkRepository repository, String keyword, long parentId, List list, DatabaseWrapper wrapper) {
        ArrayList<Condition> conditions = new ArrayList<>(Arrays.asList(repository.getDefaultConditions()));
        ConditionGroup cg = ConditionGroup.clause();
        Property nameProperty = BookmarkTable.NAME;
        cg.and(nameProperty.like("%" + keyword + "%"));
        cg.or(BookmarkTable.URL.like("%" + keyword + "%"));
        if (parentId != 0L) {
            conditions.add(BookmarkTable.PARENT_ID.eq(Long.valueOf(parentId)));
        } else {
            // At the root, keyword is also tested against the two title string resources. On a
            // match, rows whose name contains the corresponding fixed folder name qualify as well.
            if (ResourceUtil.getString(R.string.text_pc_main_bookmark_title).contains(keyword)) {
                cg.or(nameProperty.like("%__pc_folder##fbc915a**cdbb%"));
            }
            if (ResourceUtil.getString(R.string.text_pc_other_bookmark_title).contains(keyword)) {
                cg.or(nameProperty.like("%__other_folder##fbc915a**cdbb%"));
            }
        }
        From from = new From<>(new Select(new SqlProperty[0]), BookmarkItem2.class);
        Where where = new Where<>(from, conditions.toArray(new Condition[conditions.size()]));
        where.and(cg);
        where.orderBy(repository.getDefaultOrderList());
        Condition condition = repository.userCondition;
        if (condition != null) {
            where.and(condition);
        }
        if (BookmarkUtil.needsRootFilter()) {
            where.and(BookmarkTable.TYPE.notEq(6));
        }
        List<BookmarkItem2> itemList = where.queryList(wrapper);
        ArrayList<BookmarkItem2> searchResult = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(itemList)) {
            for (BookmarkItem2 item : itemList) {
                if (!BookmarkUtil.isHidden(item) || repository.countChildren(item.id, wrapper) > 0) {
                    searchResult.add(item);
                }
            }
            list.addAll(searchResult);
        }
    }

    /**
     * Gives the helper classes and anonymous tasks access to the current user condition, which may
     * be null.
     */
    static Condition userConditionOf(BookmarkRepository repository) {
        return repository.userCondition;
    }

    /**
     * Worker for resetSyncStateAsync. When logged in, it deletes the user's rows that have no guid
     * and marks the rows that have a guid with sync state 1 and flag 0. When logged out, it
     * deletes all of the user's rows. buildFolderCondition keeps the two fixed-name folders and
     * everything under them out of both cases.
     */
    static void resetSyncState(BookmarkRepository repository, DatabaseWrapper wrapper) {
        if (AccountManager.getInstance().isLoggedIn()) {
            // A delete statement built from From; the Where.update(wrapper) call below is what
            // executes it.
            From from = SqlFactory.delete(BookmarkItem2.class);
            Property<String> guid = BookmarkTable.GUID;
            ConditionGroup guidGroup = ConditionGroup.clause();
            guidGroup.or(guid.isNull());
            guidGroup.or(guid.is(""));
            Where where = new Where<>(from, new Condition[]{guidGroup});
            where.andAll(repository.buildFolderCondition());
            Condition condition = repository.userCondition;
            if (condition != null) {
                where.and(condition);
            }
            where.update(wrapper);
            SetClause set = new Update<>(BookmarkItem2.class).set(BookmarkTable.SYNC_STATE.eq(1), BookmarkTable.SYNC_FLAG.eq(0));
            Where where2 = new Where<>(set, new Condition[]{guid.isNotNull()});
            where2.and(guid.isNot(""));
            where2.andAll(repository.buildFolderCondition());
            Condition condition2 = repository.userCondition;
            if (condition2 != null) {
                where2.and(condition2);
            }
            where2.update(wrapper);
        } else {
            From from2 = SqlFactory.delete(BookmarkItem2.class);
            Where where5 = new Where<>(from2, new Condition[]{repository.buildFolderCondition()});
            Condition condition4 = repository.userCondition;
            if (condition4 != null) {
                where5.and(condition4);
            }
            where5.update(wrapper);
        }
    }

    /**
     * Matches rows that do not have either of the two fixed folder names and whose path does not
     * start with the separator followed by one of those names, which excludes the rows below those
     * folders. resetSyncState and updateSyncFlag use it to leave that part of the tree alone.
     */
    private ConditionGroup buildFolderCondition() {
        ConditionGroup conditionGroup = ConditionGroup.clause();
        Property<String> name = BookmarkTable.NAME;
        TypedCondition<String> notPcFolder = name.notEq("__pc_folder##fbc915a**cdbb");
        TypedCondition<String> notOtherFolder = name.notEq("__other_folder##fbc915a**cdbb");
        Property<String> path = BookmarkTable.PATH;
        conditionGroup.andAll(notPcFolder, notOtherFolder,
                path.notLike("\u007f\u007f__pc_folder##fbc915a**cdbb%"),
                path.notLike("\u007f\u007f__other_folder##fbc915a**cdbb%"));
        return conditionGroup;
    }

    /**
     * Passes each direct child of parentId to softDeleteRecursive, which handles that child's
     * whole subtree, while the parent row stays as it is. Nothing happens unless parentId is a
     * folder visible to the current user.
     */
    static void softDeleteFolderChildren(BookmarkRepository repository, long parentId, DatabaseWrapper wrapper) {
        From from = new From<>(new Select(new SqlProperty[0]), BookmarkItem2.class);
        Where where = new Where<>(from, new Condition[]{BookmarkTable.ID.eq(parentId)});
        Condition condition = repository.userCondition;
        if (condition != null) {
            where.and(condition);
        }
        BookmarkItem2 parent = (BookmarkItem2) where.querySingle(wrapper);
        if (parent != null && parent.isFolder()) {
            From from2 = new From<>(new Select(new SqlProperty[0]), BookmarkItem2.class);
            Where where2 = new Where<>(from2, new Condition[]{BookmarkTable.PARENT_ID.eq(parentId)});
            Condition condition2 = repository.userCondition;
            if (condition2 != null) {
                where2.and(condition2);
            }
            Iterator it = where2.queryList(wrapper).iterator();
            while (it.hasNext()) {
                BookmarkItem2 sub = (BookmarkItem2) it.next();
                if (sub != null) {
                    repository.softDeleteRecursive(sub.id, wrapper);
                }
            }
        }
    }

    /**
     * Sort used at the root while the reset preference is set, and for folders with needResetOrder
     * 1. The keys are IS_FOLDER descending, root order descending, then the three default keys. It
     * is built once and cached, and synchronized so concurrent first calls build it only once.
     */
    private synchronized ArrayList<OrderBy> getRootOrderList() {
        if (this.rootOrderList == null) {
            this.rootOrderList = new ArrayList<>();
            OrderBy folderOrder = OrderBy.of(BookmarkTable.IS_FOLDER);
            folderOrder.desc();
            this.rootOrderList.add(folderOrder);
            OrderBy rootOrder = OrderBy.of(BookmarkTable.ROOT_ORDER);
            rootOrder.desc();
            this.rootOrderList.add(rootOrder);
            OrderBy positionOrder = OrderBy.of(BookmarkTable.POSITION);
            positionOrder.asc();
            this.rootOrderList.add(positionOrder);
            OrderBy createTimeOrder = OrderBy.of(BookmarkTable.CREATE_TIME);
            createTimeOrder.desc();
            this.rootOrderList.add(createTimeOrder);
            OrderBy idOrder = OrderBy.of(BookmarkTable.ID);
            idOrder.desc();
            this.rootOrderList.add(idOrder);
        }
        return this.rootOrderList;
    }

    static boolean saveBookmarkOf(BookmarkRepository repository, BookmarkItem2 item) {
        return repository.saveBookmark(item);
    }

    private synchronized ArrayList<OrderBy> getDefaultOrderList() {
        if (this.defaultOrderList == null) {
            this.defaultOrderList = new ArrayList<>();
            OrderBy positionOrder = OrderBy.of(BookmarkTable.POSITION);
            positionOrder.asc();
            this.defaultOrderList.add(positionOrder);
            OrderBy createTimeOrder = OrderBy.of(BookmarkTable.CREATE_TIME);
            createTimeOrder.desc();
            this.defaultOrderList.add(createTimeOrder);
            OrderBy idOrder = OrderBy.of(BookmarkTable.ID);
            idOrder.desc();
            this.defaultOrderList.add(idOrder);
        }
        return this.defaultOrderList;
    }

    /**
     * Picks the sort for a folder's children. The root uses the root order list while the reset
     * preference is true, and the default list otherwise. Another id uses the root order list only
     * if its row is a folder with needResetOrder 1, and a missing row falls back to the default.
     * The preference is read once into the static flags.
     */
    private synchronized ArrayList<OrderBy> getOrderList(long parentId) {
        boolean isRootFolder = false;
        if (parentId == 0L) {
            if (!rootOrderResetLoaded) {
                rootOrderReset = PreferenceStore.getBoolean("share_key_root_folder_reset_odrder", false);
                rootOrderResetLoaded = true;
            }
            if (rootOrderReset) {
                return getRootOrderList();
            }
            return getDefaultOrderList();
        }
        BookmarkItem2 bookmarkItem = getById(parentId);
        if (bookmarkItem == null) {
            return getDefaultOrderList();
        }
        if (bookmarkItem.isFolder() && bookmarkItem.needResetOrder == 1) {
            isRootFolder = true;
        }
        if (isRootFolder) {
            return getRootOrderList();
        }
        return getDefaultOrderList();
    }

    /**
     * Makes room around {@code index} when neighbouring order values collide, shifting either the
     * items after it or the items before it, and falls back to a full reassignment when no gap is left.
     */
    private void rebalanceOrder(List<BookmarkItem2> group, int index) {
        // An index out of range, or a null item at it, leaves the group unchanged.
        if (group != null && index >= 0 && index < group.size()) {
            BookmarkItem2 item = (BookmarkItem2) safeGet(group, index);
            if (item == null) {
                return;
            }
            int order = item.order;
            // Compares the room below the item with the room above it. Room below is its order
            // minus one slot for each of the index earlier items. Room above is MAX_VALUE minus
            // its order minus one slot for each later item. Items shift toward the larger side,
            // and a tie goes forward.
            int min = Integer.MAX_VALUE - order - (group.size() - index - 1);
            int j = 0;
            if (order - index <= min) {
                if (group.size() > 0 && index >= 0) {
                    int groupSize = group.size();
                    if (index < groupSize) {
                        int i = index;
                        // Scans forward from index pair by pair, counting compared pairs in j,
                        // until a gap between neighbours of at least 2*j appears. That gap is
                        // treated as wide enough to absorb the j halvings that follow.
                        do {
                            j++;
                            BookmarkItem2 curItem = (BookmarkItem2) safeGet(group, i);
                            int nextIndex = i + 1;
                            BookmarkItem2 nextItem = (BookmarkItem2) safeGet(group, nextIndex);
                            if (curItem != null && nextItem != null) {
                                if (nextItem.order - curItem.order >= j * 2) {
                                    break;
                                }
                                i = nextIndex;
                            }
                        } while (i <= groupSize - 2);
                        // When no such gap exists before the end, the last item first moves
                        // halfway toward MAX_VALUE to open space. Then every gap from the end back
                        // to index is halved, each item moving halfway toward its already moved
                        // successor. A step of 0 means no room is left, and the whole group is
                        // renumbered.
                        if (j >= groupSize - index) {
                            BookmarkItem2 endItem = (BookmarkItem2) safeGet(group, groupSize - 1);
                            if (endItem != null) {
                                int endOrder = endItem.order;
                                updateOrder(endItem, endOrder + (Integer.MAX_VALUE - endOrder) / 2);
                            }
                            for (int i2 = groupSize - 2; i2 >= index; i2--) {
                                BookmarkItem2 cur = (BookmarkItem2) safeGet(group, i2);
                                BookmarkItem2 next = (BookmarkItem2) safeGet(group, i2 + 1);
                                if (cur != null && next != null) {
                                    int curOrder = cur.order;
                                    int step = (next.order - curOrder) / 2;
                                    if (step <= 0) {
                                        reassignOrder(group);
                                        return;
                                    }
                                    updateOrder(cur, curOrder + step);
                                }
                            }
                            return;
                        }
                        // Example: orders 10, 10, 11, 20 with index 0. The scan stops at the pair
                        // 11, 20 with j = 3. Then 11 moves to 15, the second 10 moves to 12 and
                        // the first 10 to 11, giving 11, 12, 15, 20.
                        for (int i3 = j + index - 1; i3 >= index; i3--) {
                            BookmarkItem2 cur = (BookmarkItem2) safeGet(group, i3);
                            BookmarkItem2 next = (BookmarkItem2) safeGet(group, i3 + 1);
                            if (cur != null && next != null) {
                                int curOrder = cur.order;
                                int step2 = (next.order - curOrder) / 2;
                                if (step2 <= 0) {
                                    reassignOrder(group);
                                    return;
                                }
                                updateOrder(cur, curOrder + step2);
                            }
                        }
                        return;
                    }
                }
            } else if (group.size() > 0 && index >= 0) {
                // Backward case, mirroring the forward one: scans toward the front for a gap of at
                // least 2*j2 between an item and its predecessor.
                int i4 = index;
                int j2 = 0;
                while (i4 > 0) {
                    j2++;
                    BookmarkItem2 curItem = (BookmarkItem2) safeGet(group, i4);
                    BookmarkItem2 prevItem = (BookmarkItem2) safeGet(group, i4 - 1);
                    if (curItem == null || prevItem == null) {
                        continue;
                    }
                    if (curItem.order - prevItem.order >= j2 * 2) {
                        break;
                    }
                    i4--;
                }
                // When no gap exists before the front, a non-root group first has its first item's
                // order halved to open space at the bottom. Then each item up to index moves
                // halfway down toward its predecessor.
                if (j2 >= index) {
                    BookmarkItem2 firstItem = (BookmarkItem2) safeGet(group, 0);
                    if (firstItem != null) {
                        if (firstItem.parentId == 0L) {
                            j = -1;
                            firstItem = (BookmarkItem2) safeGet(group, -1);
                        }
                        if (firstItem != null) {
                            int startOrder = firstItem.order;
                            updateOrder(firstItem, startOrder - startOrder / 2);
                        }
                    }
                    while (++j <= index) {
                        BookmarkItem2 cur = (BookmarkItem2) safeGet(group, j);
                        BookmarkItem2 pre = (BookmarkItem2) safeGet(group, j - 1);
                        if (cur != null && pre != null) {
                            int curOrder = cur.order;
                            updateOrder(cur, curOrder - (curOrder - pre.order) / 2);
                        }
                    }
                    return;
                }
                // Items from index - j2 up to index move halfway toward their predecessors. The
                // walk starts at the front, so each item uses its predecessor's new order.
                for (int i6 = index - j2; i6 <= index; i6++) {
                    BookmarkItem2 cur = (BookmarkItem2) safeGet(group, i6);
                    BookmarkItem2 pre = (BookmarkItem2) safeGet(group, i6 - 1);
                    if (cur != null && pre != null) {
                        int curOrder = cur.order;
                        updateOrder(cur, curOrder - (curOrder - pre.order) / 2);
                    }
                }
            }
        }
    }

    /**
     * Negative orders are ignored. The new order is persisted through updateFields, which reloads
     * the stored row because no old copy is passed.
     */
    private void updateOrder(BookmarkItem2 item, int order) {
        if (item != null && order >= 0) {
            item.setOrder(order);
            updateFields(item, null);
        }
    }

    /**
     * Spreads the group evenly over the int range: step = MAX_VALUE / (size + 1), and the k-th
     * counted item gets k * step. Three items give step 536870911 and orders 536870911, 1073741822
     * and 1610612733. Rows of type 2, 3 and 4 keep their order and take no slot, though they still
     * count in size. Each change is written with updateFields.
     */
    private void reassignOrder(List<BookmarkItem2> group) {
        if (group != null) {
            int length = 0;
            int step = group.size() > 0 ? Integer.MAX_VALUE / (group.size() + 1) : 0;
            for (BookmarkItem2 item : group) {
                int i = item.type;
                if (i != 2 && i != 3 && i != 4) {
                    length++;
                    item.setOrder(step * length);
                    updateFields(item, null);
                }
            }
        }
    }

    /**
     * Derives the user condition from the isolation switch and the current uid. It must run again
     * after login or logout, through reloadUser or markLogoutUpdates, or queries keep filtering by
     * the previous account.
     */
    private void refreshUserCondition() {
        Condition condition;
        if (BookmarkMerge.isUserDataIsolationEnabled()) {
            String uid = AccountManager.getInstance().getUid();
            if (StringUtils2.isEmpty(uid)) {
                condition = BookmarkTable.USER_ID.isNull();
            } else {
                condition = BookmarkTable.USER_ID.eq(uid);
            }
        } else {
            condition = null;
        }
        this.userCondition = condition;
    }

    /**
     * Persists item after deriving the fields that depend on others. A changed parent rebuilds the
     * path. A changed parent, url or extra, or an empty fingerprint, recomputes the fingerprint. A
     * folder whose title or parent changed has its descendants' paths rewritten. old defaults to
     * the stored row, and the method returns false when no stored row is visible under the user
     * condition.
     */
    private boolean updateFields(@NonNull BookmarkItem2 item, @Nullable BookmarkItem2 oldBookmark) {
        Logger2.checkNotNull(item);
        BookmarkItem2 old = oldBookmark != null ? oldBookmark : getById(item.id);
        if (old == null) {
            return false;
        }
        boolean updated = false;
        if (item.parentId != old.parentId) {
            item.path = buildPath(item);
            updated = true;
        }
        // The flags accumulate, so differExtra ends up true if the parent, url or extra changed.
        // url and extra are compared case-insensitively, and a null new value counts as unchanged.
        boolean differUrl = updated;
        if (item.url != null && !item.url.equalsIgnoreCase(old.url)) {
            differUrl = true;
        }
        boolean differExtra = differUrl;
        if (item.extra != null && !item.extra.equalsIgnoreCase(old.extra)) {
            differExtra = true;
        }
        if (differExtra || TextUtils.isEmpty(item.fingerprint)) {
            item.fingerprint = BookmarkItem2.computeFingerprint(item.url, item.path, item.folderFlag, item.extra);
        }
        // Descendants are rewritten before item itself is written. updateDescendantPaths reads
        // path and title from the item object rather than from the table, so it sees the new
        // values.
        if (item.isFolder() && ((item.title != null && !item.title.equals(old.title)) || item.parentId != old.parentId)) {
            updateDescendantPaths(item, 100);
        }
        return this.bookmarkTable.D(item);
    }

    /**
     * Builds a row's path from its parent: empty for the root or for a parent that is not found,
     * otherwise the parent's path, the separator and the parent's title. A result without any
     * separator gets one prepended. So a parent with an empty path titled "A" gives separator +
     * "A", and a child of folder "B" under it gets separator + "A" + separator + "B".
     */
    private String buildPath(BookmarkItem2 item) {
        long p = item.parentId;
        if (p == 0L) {
            return "";
        }
        BookmarkItem2 parent = getById(p);
        if (parent == null) {
            return "";
        }
        Logger2.checkNotNull(parent);
        Logger2.logValue(parent.isFolder());
        Logger2.checkNotNull(parent.path);
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(parent.path)) {
            sb.append(parent.path);
            sb.append("\u007f\u007f");
        }
        sb.append(parent.title);
        if (!StringUtils2.contains(sb.toString(), "\u007f\u007f")) {
            sb.insert(0, "\u007f\u007f");
        }
        return sb.toString();
    }

    /**
     * Sets each visible child's path to of.path + separator + of.title, recomputes its fingerprint
     * and writes it, then recurses into child folders. Rows filtered out by the default conditions
     * are skipped. Outside special mode the depth argument never stops the recursion. In special
     * mode the recursion stops once depth reaches 0, which is 100 levels below the call from
     * updateFields.
     */
    private void updateDescendantPaths(BookmarkItem2 of, int depth) {
        if (!BookmarkUtil.isSpecialMode() || depth > 0) {
            String ofPath = of.path + "\u007f\u007f" + of.title;
            ULog.i("bookmarkStack", "书签名称：" + of.title + ", luid = " + of.id + "，parentId: " + of.parentId + ", isFolder " + of.folderFlag);
            From from = new From<>(new Select(new SqlProperty[0]), BookmarkItem2.class);
            Where where = new Where<>(from, new Condition[]{BookmarkTable.PARENT_ID.eq(of.id)});
            where.andAll(getDefaultConditions());
            Condition condition = this.userCondition;
            if (condition != null) {
                where.and(condition);
            }
            Iterator it = where.queryList().iterator();
            while (it.hasNext()) {
                BookmarkItem2 item = (BookmarkItem2) it.next();
                BookmarkItem2 snapshot = item.snapshot();
                item.path = ofPath;
                item.copyFrom(snapshot);
                item.fingerprint = BookmarkItem2.computeFingerprint(item.url, item.path, item.folderFlag, item.extra);
                this.bookmarkTable.D(item);
                if (item.isFolder()) {
                    updateDescendantPaths(item, depth - 1);
                }
            }
        }
    }

    /**
     * Filters shared by many queries: sync state is not 1, which is the state saveBookmark and
     * softDeleteRecursive set, and type is not 5, 3, 2 or 4. The array is built once and returned
     * as the same instance, so callers must not modify it.
     */
    private synchronized Condition[] getDefaultConditions() {
        if (this.orderConditions == null) {
            Condition[] cs = new Condition[5];
            this.orderConditions = cs;
            cs[0] = BookmarkTable.SYNC_STATE.notEq(1);
            Property<Integer> type = BookmarkTable.TYPE;
            this.orderConditions[1] = type.notEq(5);
            this.orderConditions[2] = type.notEq(3);
            this.orderConditions[3] = type.notEq(2);
            this.orderConditions[4] = type.notEq(4);
        }
        return this.orderConditions;
    }

    /**
     * Runs countSameNamed with the user condition in a transaction and delivers result[0] through
     * IntResultTransaction; errors go only to ErrorLogger.
     */
    public void checkBookmarkPath(final BookmarkItem2 item, final boolean isSubQuery, final ValueCallback<Integer> callback) {
        final int[] result = {0};
        TransactionTask task = wrapper -> countSameNamed(this, result, item, isSubQuery, wrapper);
        Transaction.Builder builder = new Transaction.Builder(task, this.database);
        builder.success(new IntResultTransaction(callback, result));
        builder.error(new ErrorLogger());
        builder.execute();
    }

    /**
     * Counts every visible row of the user, folders included. Type 6 is left out when
     * needsRootFilter says so, and revoked rows are left out when revocation is on. addBookmark
     * compares this count with its 5000-row cap.
     */
    public int getCount() {
        From from = new From<>(SqlFactory.selectCountOf(), BookmarkItem2.class);
        Where where = new Where<>(from, getDefaultConditions());
        Condition condition = this.userCondition;
        if (condition != null) {
            where.and(condition);
        }
        if (BookmarkUtil.needsRootFilter()) {
            where.and(BookmarkTable.TYPE.notEq(6));
        }
        if (BookmarkRevocationManager.getInstance().isEnabled()) {
            where.and(BookmarkTable.REVOKED.isNull());
        }
        return (int) where.count();
    }

    /**
     * Applies the same filters as getCount plus IS_FOLDER 0 and counts in a transaction; only a
     * success handler is set.
     */
    public void countAllAsync(@NonNull final ValueCallback<Integer> callback) {
        final int[] result = {0};
        TransactionTask task = wrapper -> countAll(this, result, wrapper);
        Transaction.Builder builder = new Transaction.Builder(task, this.database);
        builder.success(new IntResultTransaction(callback, result));
        builder.execute();
    }

    /**
     * Worker for countAllAsync; the count runs on the transaction's wrapper and is narrowed to
     * int.
     */
    public static void countAll(BookmarkRepository repository, int[] countResult, DatabaseWrapper w) {
        From from = new From<>(SqlFactory.selectCountOf(), BookmarkItem2.class);
        Where where = new Where<>(from, repository.getDefaultConditions());
        Condition condition = repository.userCondition;
        if (condition != null) {
            where.and(condition);
        }
        if (BookmarkUtil.needsRootFilter()) {
            where.and(BookmarkTable.TYPE.notEq(6));
        }
        if (BookmarkRevocationManager.getInstance().isEnabled()) {
            where.and(BookmarkTable.REVOKED.isNull());
        }
        where.and(BookmarkTable.IS_FOLDER.eq(0));
        countResult[0] = (int) where.count(w);
    }

    /**
     * Returns the direct children of the given row that have IS_FOLDER 1, in default order;
     * revoked rows are not filtered here.
     */
    public List<BookmarkItem2> listChildren(@NonNull BookmarkItem2 bookmarkItem) {
        From from = new From<>(new Select(new SqlProperty[0]), BookmarkItem2.class);
        Where where = new Where<>(from, new Condition[]{BookmarkTable.IS_FOLDER.eq(1), BookmarkTable.PARENT_ID.eq(bookmarkItem.id)});
        where.andAll(getDefaultConditions());
        where.orderBy(getDefaultOrderList());
        Condition condition = this.userCondition;
        if (condition != null) {
            where.and(condition);
        }
        return where.queryList();
    }

    /**
     * Runs the same query over the whole table as a DBFlow async query and passes the result list
     * to callback.
     */
    public void listAllAsync(@NonNull final ValueCallback<List<BookmarkItem2>> callback) {
        Logger2.checkNotNull(callback);
        From from = new From<>(new Select(new SqlProperty[0]), BookmarkItem2.class);
        Where where = new Where<>(from, new Condition[]{BookmarkTable.IS_FOLDER.eq(1)});
        where.andAll(getDefaultConditions());
        where.orderBy(getDefaultOrderList());
        Condition condition = this.userCondition;
        if (condition != null) {
            where.and(condition);
        }
        AsyncQuery asyncQuery = new AsyncQuery<>(where);
        asyncQuery.queryList(new QueryTransaction.QueryResultListCallback<BookmarkItem2>() {
            @Override
            public void onListQueryResult(QueryTransaction transaction, @NonNull List<BookmarkItem2> result) {
                callback.onReceiveValue(result);
            }
        });
        asyncQuery.execute();
    }

    /**
     * Counts rows with IS_FOLDER 1 that pass the default, user and revocation filters; unlike
     * getCount, it has no type 6 filter.
     */
    public int getVisibleCount() {
        From from = new From<>(SqlFactory.selectCountOf(), BookmarkItem2.class);
        Where where = new Where<>(from, new Condition[]{BookmarkTable.IS_FOLDER.eq(1)});
        where.andAll(getDefaultConditions());
        Condition condition = this.userCondition;
        if (condition != null) {
            where.and(condition);
        }
        if (BookmarkRevocationManager.getInstance().isEnabled()) {
            where.and(BookmarkTable.REVOKED.isNull());
        }
        return (int) where.count();
    }

    /**
     * Loads one row by id under the user condition asynchronously; callback receives null when no
     * row matches.
     */
    public void getByIdAsync(long id, @NonNull final ValueCallback<BookmarkItem2> callback) {
        Logger2.checkNotNull(callback);
        From from = new From<>(new Select(new SqlProperty[0]), BookmarkItem2.class);
        Where where = new Where<>(from, new Condition[]{BookmarkTable.ID.eq(id)});
        Condition condition = this.userCondition;
        if (condition != null) {
            where.and(condition);
        }
        AsyncQuery asyncQuery = new AsyncQuery<>(where);
        asyncQuery.querySingle(new QueryTransaction.QueryResultSingleCallback<BookmarkItem2>() {
            @Override
            public void onSingleQueryResult(QueryTransaction transaction, @Nullable BookmarkItem2 result) {
                callback.onReceiveValue(result);
            }
        });
        asyncQuery.execute();
    }

    /**
     * Returns the row with this guid for the current user, or null.
     */
    public BookmarkItem2 findByGuid(String guid) {
        From from = new From<>(new Select(new SqlProperty[0]), BookmarkItem2.class);
        Where where = new Where<>(from, new Condition[]{BookmarkTable.GUID.eq(guid)});
        Condition condition = this.userCondition;
        if (condition != null) {
            where.and(condition);
        }
        return (BookmarkItem2) where.querySingle();
    }

    /**
     * Synchronous lookup that the update and order methods use to load the stored copy. When
     * isolation is on, a row of another account is reported as missing.
     */
    public BookmarkItem2 getById(long id) {
        From from = new From<>(new Select(new SqlProperty[0]), BookmarkItem2.class);
        Where where = new Where<>(from, new Condition[]{BookmarkTable.ID.eq(id)});
        Condition condition = this.userCondition;
        if (condition != null) {
            where.and(condition);
        }
        return (BookmarkItem2) where.querySingle();
    }

    /**
     * Async lookup of a row with the given type under the user condition, delivered through
     * HistoryQueryResultCallback.
     */
    public void getByTypeAsync(int type, final ValueCallback<BookmarkItem2> callback) {
        From from = new From<>(new Select(new SqlProperty[0]), BookmarkItem2.class);
        Where where = new Where<>(from, new Condition[]{BookmarkTable.TYPE.eq(type)});
        Condition condition = this.userCondition;
        if (condition != null) {
            where.and(condition);
        }
        AsyncQuery asyncQuery = new AsyncQuery<>(where);
        asyncQuery.querySingle(new HistoryQueryResultCallback(callback));
        asyncQuery.execute();
    }

    /**
     * Counts the visible children of parentId on the caller's wrapper. queryChildrenPage and
     * searchBookmarks use it to keep hidden rows that still have children.
     */
    public int countChildren(long parentId, DatabaseWrapper w) {
        From from = new From<>(SqlFactory.selectCountOf(), BookmarkItem2.class);
        Where where = new Where<>(from, new Condition[]{BookmarkTable.PARENT_ID.eq(parentId)});
        where.andAll(getDefaultConditions());
        Condition condition = this.userCondition;
        if (condition != null) {
            where.and(condition);
        }
        if (BookmarkRevocationManager.getInstance().isEnabled()) {
            where.and(BookmarkTable.REVOKED.isNull());
        }
        return (int) where.count(w);
    }

    /**
     * Runs searchBookmarks in a transaction and passes the collected list to callback through
     * ListResultTransaction; errors go only to ErrorLogger.
     */
    @NonNull
    public void searchAsync(final long parentId, final String keyword, @NonNull final ValueCallback<List<BookmarkItem2>> callback) {
        Logger2.checkNotNull(callback);
        if (callback == null) {
            return;
        }
        final List<BookmarkItem2> result = new ArrayList<>();
        TransactionTask task = wrapper -> searchBookmarks(this, keyword, parentId, result, wrapper);
        Transaction.Builder builder = new Transaction.Builder(task, this.database);
        builder.success(new ListResultTransaction(callback, result));
        builder.error(new ErrorLogger());
        builder.execute();
    }

    /**
     * Searches rows with IS_FOLDER 0 whose url starts with "http" and whose name or url contains
     * keyword, returning at most the clamped limit in default order.
     */
    public void searchUrlBookmarksAsync(@NonNull String keyword, int limit, final ValueCallback<List<BookmarkItem2>> callback) {
        // A limit outside 1..5000 becomes 5000, so 0 or 8000 gives 5000 while 20 stays 20.
        int maxCount = limit <= 0 || limit > 5000 ? 5000 : limit;
        String pattern = "%" + keyword + "%";
        From from = new From<>(new Select(new SqlProperty[0]), BookmarkItem2.class);
        ConditionGroup nameGroup = ConditionGroup.clause();
        nameGroup.and(BookmarkTable.NAME.like(pattern));
        Property<String> url = BookmarkTable.URL;
        nameGroup.and(url.like("http%"));
        ConditionGroup urlGroup = ConditionGroup.clause();
        urlGroup.and(url.like(pattern));
        urlGroup.and(url.like("http%"));
        ConditionGroup matchGroup = ConditionGroup.clause();
        matchGroup.or(nameGroup);
        matchGroup.or(urlGroup);
        Where where = new Where<>(from, new Condition[]{matchGroup});
        where.and(BookmarkTable.IS_FOLDER.eq(0));
        where.andAll(getDefaultConditions());
        where.orderBy(getDefaultOrderList());
        where.limit(maxCount);
        Condition condition = this.userCondition;
        if (condition != null) {
            where.and(condition);
        }
        AsyncQuery asyncQuery = new AsyncQuery<>(where);
        asyncQuery.queryList(new QueryTransaction.QueryResultListCallback<BookmarkItem2>() {
            @Override
            public void onListQueryResult(QueryTransaction transaction, @NonNull List<BookmarkItem2> list) {
                if (callback != null) {
                    // A null list is replaced by an empty one, so callers can iterate without a
                    // null check.
                    callback.onReceiveValue(list == null ? new ArrayList<>() : list);
                }
            }
        });
        asyncQuery.error(new ErrorLogger());
        asyncQuery.execute();
    }

    /**
     * Returns the visible, non-revoked children of parentId in the sort getOrderList picks.
     * insertAtPosition uses this list as the sibling group it orders within.
     */
    @NonNull
    public List<BookmarkItem2> listFolderChildren(long parentId) {
        From from = new From<>(new Select(new SqlProperty[0]), BookmarkItem2.class);
        Where where = new Where<>(from, new Condition[]{BookmarkTable.PARENT_ID.eq(parentId)});
        where.andAll(getDefaultConditions());
        where.orderBy(getOrderList(parentId));
        Condition condition = this.userCondition;
        if (condition != null) {
            where.and(condition);
        }
        if (BookmarkRevocationManager.getInstance().isEnabled()) {
            where.and(BookmarkTable.REVOKED.isNull());
        }
        return where.queryList();
    }

    /**
     * Loads the first page of the current user's rows through queryChildrenAsync, with no cursor.
     */
    public void loadChildrenAsync(long parentId, @NonNull ValueCallback<List<BookmarkItem2>> callback,
            ValueCallback<BookmarkItem2> pcFolderCallback, ValueCallback<Boolean> hasMoreCallback) {
        queryChildrenAsync(parentId, null, true, callback, pcFolderCallback, hasMoreCallback);
    }

    /**
     * A null pageKey starts at the first page; otherwise, when paging is on, the rows after it are
     * loaded. queryRemote true applies the user condition, and false restricts the query to rows
     * without a user id.
     */
    public void queryChildrenAsync(final long parentId, final BookmarkCursor pageKey, final boolean queryRemote,
            @NonNull final ValueCallback<List<BookmarkItem2>> callback, final ValueCallback<BookmarkItem2> pcFolderCallback,
            final ValueCallback<Boolean> hasMoreCallback) {
        Logger2.checkNotNull(callback);
        if (callback == null) {
            return;
        }
        // Filled inside the transaction by queryChildrenPage and read by the success or error
        // handler after the task has finished.
        final List<BookmarkItem2> result = new ArrayList<>();
        final BookmarkItem2[] folderHolder = {null};
        TransactionTask task = wrapper -> queryChildrenPage(this, parentId, queryRemote, pageKey, pcFolderCallback,
                folderHolder, hasMoreCallback, result, wrapper);
        Transaction.Builder builder = new Transaction.Builder(task, this.database);
        builder.success(new ChildrenQuerySuccess(result, callback, pcFolderCallback, folderHolder));
        builder.error(new ChildrenQueryError(callback, result, pcFolderCallback, folderHolder));
        builder.execute();
    }

    /**
     * Counts rows with IS_FOLDER 0 and no user id, whichever account is current; countLocalFolders
     * counts the IS_FOLDER 1 rows the same way.
     */
    public long countLocal() {
        From from = new From<>(SqlFactory.selectCountOf(), BookmarkItem2.class);
        Where where = new Where<>(from, getDefaultConditions());
        where.andAll(BookmarkTable.USER_ID.isNull(), BookmarkTable.IS_FOLDER.eq(0));
        return where.count();
    }

    /**
     * result[0] is filled by LongArrayFillTransaction and delivered by LongResultTransaction; only
     * a success handler is set.
     */
    public void countLocalAsync(final ValueCallback<Long> callback) {
        final long[] result = {0L};
        TransactionTask countTask = new LongArrayFillTransaction(this, result);
        Transaction.Builder builder = new Transaction.Builder(countTask, this.database);
        builder.success(new LongResultTransaction(callback, result));
        builder.execute();
    }

    public long countLocalFolders() {
        From from = new From<>(SqlFactory.selectCountOf(), BookmarkItem2.class);
        Where where = new Where<>(from, getDefaultConditions());
        where.andAll(BookmarkTable.USER_ID.isNull(), BookmarkTable.IS_FOLDER.eq(1));
        return where.count();
    }

    /**
     * Async query for the IS_FOLDER 1 children of parentId, sorted by getOrderList. getOrderList
     * runs on the calling thread and may query the parent row.
     */
    public void listOrderedChildrenAsync(long parentId, final ValueCallback<List<BookmarkItem2>> callback) {
        From from = new From<>(new Select(new SqlProperty[0]), BookmarkItem2.class);
        Where where = new Where<>(from, new Condition[]{BookmarkTable.PARENT_ID.eq(parentId), BookmarkTable.IS_FOLDER.eq(1)});
        where.andAll(getDefaultConditions());
        where.orderBy(getOrderList(parentId));
        Condition condition = this.userCondition;
        if (condition != null) {
            where.and(condition);
        }
        AsyncQuery asyncQuery = new AsyncQuery<>(where);
        asyncQuery.queryList(new ListQueryResultCallback(callback));
        asyncQuery.execute();
    }

    /**
     * Created lazily and synchronized so concurrent callers share one syncer; the constructor
     * already calls it in the migration branch.
     */
    public synchronized BookmarkSyncer getSyncHelper() {
        if (this.syncHelper == null) {
            this.syncHelper = new BookmarkSyncer(this);
        }
        return this.syncHelper;
    }

    /**
     * Uses LIKE rather than equality, so SQLite compares ASCII letters without regard to case and
     * treats % and _ in url as wildcards. An empty url returns false without running a query.
     */
    public boolean containsUrl(@NonNull String url) {
        Logger2.checkNotNull(url);
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        From from = new From<>(SqlFactory.selectCountOf(), BookmarkItem2.class);
        Where where = new Where<>(from, new Condition[]{BookmarkTable.URL.like(url)});
        where.andAll(getDefaultConditions());
        Condition condition = this.userCondition;
        if (condition != null) {
            where.and(condition);
        }
        return where.count() > 0L;
    }

    public void checkExistsAsync(@NonNull String url, ValueCallback<Boolean> callback) {
        ThreadManager.post(new BookmarkDeleteRunnable(this, url, callback));
    }

    /**
     * Moves bookmarks with no user id into the logged-in account. Without a uid, the callback gets
     * false at once on the calling thread. Otherwise mergeCommonBookmarks runs in a transaction,
     * and RefreshBookmarkTransaction or MergeBookmarkErrorHandler reports the outcome.
     */
    public synchronized void mergeCommonAsync(@NonNull final ValueCallback<Boolean> callback) {
        final String uid = AccountManager.getInstance().getUid();
        if (StringUtils2.isEmpty(uid)) {
            callback.onReceiveValue(Boolean.FALSE);
            BookmarkMerge.logMergeInfo("mergeCommonBookmark 失败：用户未登录");
            return;
        }
        TransactionTask mergeTask = wrapper -> mergeCommonBookmarks(this, uid, wrapper);
        Transaction.Builder mergeBuilder = new Transaction.Builder(mergeTask, this.database);
        mergeBuilder.success(new RefreshBookmarkTransaction(callback));
        mergeBuilder.error(new MergeBookmarkErrorHandler(callback));
        mergeBuilder.execute();
    }

    /**
     * Worker for mergeCommonAsync. It collects the account's fingerprints, then pages through rows
     * without a user id, 200 at a time. Rows whose fingerprint the account already has go to the
     * list saver's a call, and the rest get the uid and go to its b call. It ends when a page
     * comes back empty and logs how many rows were assigned.
     */
    public static void mergeCommonBookmarks(BookmarkRepository repository, String uid, DatabaseWrapper wrapper) {
        HashSet<String> hashSet = new HashSet<>();
        // Raw query on the transaction's connection, so the wrapper must be a SqliteDatabase;
        // try-with-resources closes the cursor.
        try (CursorWrapper c = ((SqliteDatabase) wrapper).rawQuery("SELECT fingerprint FROM bookmark WHERE user_id = ?", new String[]{uid})) {
            int fingerprintIndex = c.getColumnIndexOrThrow("fingerprint");
            while (c.moveToNext()) {
                String fingerprint = c.getString(fingerprintIndex);
                if (StringUtils2.isNotEmpty(fingerprint)) {
                    hashSet.add(fingerprint);
                }
            }
        }
        // offset advances only by rows that landed in neither list, which are the null entries.
        // The loop relies on every handled row dropping out of the user_id IS NULL result, or the
        // same rows would be read again. For example, a page of 200 with 150 assigned and 50
        // duplicates leaves offset unchanged.
        int offset = 0;
        int mergedCount = 0;
        while (true) {
            From from = new From<>(new Select(new SqlProperty[0]), BookmarkItem2.class);
            Where where = new Where<>(from, repository.getDefaultConditions());
            where.and(BookmarkTable.USER_ID.isNull());
            where.limit(200);
            where.offset(offset);
            List<BookmarkItem2> list = where.queryList(wrapper);
            if (CollectionUtils.isEmpty(list)) {
                BookmarkMerge.logMergeInfo("mergeCommonBookmark 成功，合并了 " + mergedCount + " 条书签");
                return;
            }
            ArrayList<BookmarkItem2> toAssign = new ArrayList<>();
            ArrayList<BookmarkItem2> duplicates = new ArrayList<>();
            for (BookmarkItem2 bookmark : list) {
                if (bookmark == null) {
                    continue;
                }
                // Rows without a fingerprint never count as duplicates and are always assigned.
                if (StringUtils2.isNotEmpty(bookmark.fingerprint) && hashSet.contains(bookmark.fingerprint)) {
                    duplicates.add(bookmark);
                    continue;
                }
                bookmark.userId = uid;
                toAssign.add(bookmark);
            }
            boolean hasAssigned = CollectionUtils.isNotEmpty(toAssign);
            ModelAdapter<BookmarkItem2> table = repository.bookmarkTable;
            if (hasAssigned) {
                table.getListModelSaver().b(toAssign, wrapper);
                mergedCount += toAssign.size();
            }
            if (CollectionUtils.isNotEmpty(duplicates)) {
                table.getListModelSaver().a(duplicates, wrapper);
            }
            offset += list.size() - toAssign.size() - duplicates.size();
        }
    }

    /**
     * Loads the stored row and returns false if it is missing. For a folder, url is set to its
     * title. Then copyFrom(old) runs and the item is written through updateFields with that old
     * copy.
     */
    public boolean updateBookmark(@NonNull BookmarkItem2 item) {
        BookmarkItem2 old = getById(item.id);
        if (old == null) {
            return false;
        }
        if (item.isFolder()) {
            item.url = item.title;
        }
        item.copyFrom(old);
        return updateFields(item, old);
    }

    /**
     * Updates each item through updateBookmark inside one transaction. The &= keeps calling
     * updateBookmark after a failure, so every item is attempted, and the callback gets false if
     * any call returned false.
     */
    public void updateListAsync(@NonNull final List<BookmarkItem2> bookmarkItems, ValueCallback<Boolean> callback) {
        Logger2.checkNotNull(bookmarkItems);
        runInTransaction(new BookmarkTask() {
            @Override
            public boolean execute() {
                boolean result = true;
                for (BookmarkItem2 item : bookmarkItems) {
                    result &= BookmarkRepository.this.updateBookmark(item);
                }
                return result;
            }
        }, callback);
    }

    /**
     * Places item at index among its parent's children and gives it an order value between its new
     * neighbours by halving their gap. When the parent's order is flagged for reset, or the gap is
     * used up, the group is renumbered or rebalanced instead. index counts positions after item
     * has been removed from the group. Returns false for a null item or when a neighbour cannot be
     * read.
     */
    public boolean insertAtPosition(BookmarkItem2 item, int index) {
        if (item == null) {
            return false;
        }
        List<BookmarkItem2> group = listFolderChildren(item.parentId);
        // Removes the first entry that is either item itself or of type 2, 3 or 4, then stops.
        Iterator<BookmarkItem2> it = group.iterator();
        while (it != null && it.hasNext()) {
            BookmarkItem2 existing = it.next();
            if (existing.id != item.id) {
                int type = existing.type;
                if (type != 3 && type != 2 && type != 4) {
                    continue;
                }
            }
            it.remove();
            break;
        }
        // This is the size after that removal, so index equal to groupSize means appending at the
        // end.
        int groupSize = group.size();
        long parentId = item.parentId;
        // At the root with the reset preference set, the whole group is renumbered with item at
        // index. The preference is then cleared and the loaded flag reset, so getOrderList and
        // later inserts read it again.
        if (parentId == 0L) {
            if (!rootOrderResetLoaded) {
                rootOrderReset = PreferenceStore.getBoolean("share_key_root_folder_reset_odrder", false);
                rootOrderResetLoaded = true;
            }
            if (rootOrderReset) {
                group.add(index, item);
                reassignOrder(group);
                PreferenceStore.putBoolean("share_key_root_folder_reset_odrder", false);
                rootOrderResetLoaded = false;
                return true;
            }
        } else {
            BookmarkItem2 parent = getById(parentId);
            // The same applies to a folder with needResetOrder 1: its flag is cleared and the
            // parent is saved through updateFields.
            if (parent != null && parent.needResetOrder == 1) {
                group.add(index, item);
                reassignOrder(group);
                parent.needResetOrder = 0;
                updateFields(parent, null);
                return true;
            }
        }
        // In an empty group the item takes MAX_VALUE / 2 = 1073741823, the middle of the int
        // range, leaving room on both sides.
        if (index == 0 && groupSize == 0) {
            item.setOrder(1073741823);
        } else if (index == 0 && groupSize > 0) {
            BookmarkItem2 oldPre = (BookmarkItem2) safeGet(group, index);
            if (oldPre == null) {
                return false;
            }
            int preOrder = oldPre.order;
            if (preOrder < 0) {
                group.add(index, item);
                reassignOrder(group);
                return true;
            }
            // Before the first item, the new order is half the first item's order, rounded up.
            // 1000 gives 500, while 1 gives 1, which equals the neighbour and leads to a rebalance
            // around index. A negative first order leads to a full renumbering.
            item.setOrder(preOrder - preOrder / 2);
            if (item.order == oldPre.order) {
                group.add(index, item);
                rebalanceOrder(group, index);
                return true;
            }
        } else if (index > 0 && index < groupSize) {
            BookmarkItem2 oldCur = (BookmarkItem2) safeGet(group, index);
            BookmarkItem2 oldPre3 = (BookmarkItem2) safeGet(group, index - 1);
            if (oldCur == null || oldPre3 == null) {
                Log.e("w0", "handleOrderIndex: 插入到中间的情况 error!");
                return false;
            }
            // Between two items, the new order is the midpoint pre + (cur - pre) / 2. 100 and 104
            // give 102. 100 and 101 give 100, which equals pre and leads to a rebalance. A
            // negative gap means the stored orders are out of sequence, and the group is
            // renumbered.
            int maxLen4 = oldCur.order - oldPre3.order;
            if (maxLen4 < 0) {
                group.add(index, item);
                reassignOrder(group);
                return true;
            }
            item.setOrder(oldPre3.order + maxLen4 / 2);
            if (item.order == oldPre3.order || item.order == oldCur.order) {
                group.add(index, item);
                rebalanceOrder(group, index);
                return true;
            }
        } else if (index == groupSize) {
            BookmarkItem2 oldPre2 = (BookmarkItem2) safeGet(group, index - 1);
            if (oldPre2 == null) {
                Log.e("w0", "handleOrderIndex: 插入到尾部的情况 error!");
                return false;
            }
            // After the last item, the new order is halfway from its order to MAX_VALUE;
            // 1073741823 gives 1073741823 + 536870912 = 1610612735. Only a last order of MAX_VALUE
            // - 1 or MAX_VALUE leaves no room and leads to a rebalance.
            int maxLen3 = Integer.MAX_VALUE - oldPre2.order;
            if (maxLen3 < 0) {
                group.add(index, item);
                reassignOrder(group);
                return true;
            }
            item.setOrder(oldPre2.order + maxLen3 / 2);
            if (item.order == oldPre2.order) {
                group.add(index, item);
                rebalanceOrder(group, index);
                return true;
            }
        }
        // In the normal case only item's new order is written. An index below 0 or above groupSize
        // skips every branch, and item is saved with the order it already had.
        updateFields(item, null);
        return true;
    }

    /**
     * Runs insertAtPosition in a transaction; callback gets its result, or false on error.
     */
    public void insertAtPositionAsync(final BookmarkItem2 item, final int index, ValueCallback<Boolean> callback) {
        runInTransaction(new BookmarkTask() {
            @Override
            public boolean execute() {
                return BookmarkRepository.this.insertAtPosition(item, index);
            }
        }, callback);
    }

    /**
     * Call after the account changes so that later queries filter by the new uid.
     */
    public synchronized void reloadUser() {
        refreshUserCondition();
    }

    /**
     * Inserts a new row and returns its id, or returns -1 when getCount already reports 5000 or
     * more rows. A null path is built from the parent, and an empty fingerprint is computed. Sync
     * state and flag are reset to 0, and the current uid is assigned under isolation. The new id
     * is also stored on item.
     */
    public long addBookmark(BookmarkItem2 item) {
        int itemCount = getCount();
        if (itemCount >= 5000) {
            ULog.i("w0", "add bookmark fail, maximum quantity reached = " + itemCount);
            return -1L;
        }
        if (item.path == null) {
            item.path = buildPath(item);
        }
        if (TextUtils.isEmpty(item.fingerprint)) {
            item.fingerprint = BookmarkItem2.computeFingerprint(item.url, item.path, item.folderFlag, item.extra);
        }
        item.syncState = 0;
        item.syncFlag = 0;
        if (BookmarkMerge.isUserDataIsolationEnabled()) {
            String uid = AccountManager.getInstance().getUid();
            if (!StringUtils2.isEmpty(uid)) {
                item.userId = uid;
            }
        }
        item.id = this.bookmarkTable.getModelSaver().insert(item);
        return item.id;
    }

    /**
     * Wraps the single bookmark in a list for AllBookmarksSaveCheck, which runs through
     * runInTransaction.
     */
    public void saveBookmarkAsync(BookmarkItem2 bookmark, ValueCallback<Boolean> callback) {
        ArrayList<BookmarkItem2> bookmarks = new ArrayList<>(1);
        bookmarks.add(bookmark);
        runInTransaction(new AllBookmarksSaveCheck(this, bookmarks), callback);
    }

    /**
     * Stamps touchTime with the current time, runs copyFrom(old), then writes item through the
     * adapter's D call. Returns false when the stored row is missing; resetTime does the same with
     * 0.
     */
    public boolean touchBookmark(@NonNull BookmarkItem2 item) {
        Logger2.checkNotNull(item);
        BookmarkItem2 old = getById(item.id);
        if (old == null) {
            return false;
        }
        item.touchTime = System.currentTimeMillis();
        item.copyFrom(old);
        return this.bookmarkTable.D(item);
    }

    /**
     * A logged-in row with a guid gets sync state 1 and flag 0 and is written through the
     * adapter's D operation, which hides it from default-condition queries. Other rows (never
     * synced, so no account needs to hear of the delete) are deleted.
     */
    private boolean saveBookmark(BookmarkItem2 item) {
        boolean saveResult;
        if (AccountManager.getInstance().isLoggedIn() && !TextUtils.isEmpty(item.guid)) {
            item.syncState = 1;
            item.syncFlag = 0;
            saveResult = FlowManager.getModelAdapter(BookmarkItem2.class).D(item);
            Logger2.logValue(saveResult);
        } else {
            saveResult = this.bookmarkTable.getModelSaver().a(item);
            Logger2.logValue(saveResult);
        }
        return saveResult;
    }

    /**
     * Bare insert that, unlike addBookmark, skips the count cap and the path, fingerprint and sync
     * fields; it only sets the uid under isolation.
     */
    public long insertBookmark(BookmarkItem2 item) {
        if (BookmarkMerge.isUserDataIsolationEnabled()) {
            String uid = AccountManager.getInstance().getUid();
            if (!StringUtils2.isEmpty(uid)) {
                item.userId = uid;
            }
        }
        return this.bookmarkTable.getModelSaver().insert(item);
    }

    /**
     * Resolves a separator-joined folder path to the id of its last folder, creating each missing
     * folder under the one before it. Returns 0 for null info or an empty path and -1 for a path
     * shorter than two characters. If a creation fails, it returns the id of the last folder
     * reached, or 0 when the first one fails.
     */
    public long resolveFolderId(BookmarkFolderInfo folderInfo) {
        if (folderInfo != null && !StringUtils2.isEmpty(folderInfo.getPath())) {
            String path = folderInfo.getPath();
            int type = folderInfo.getType();
            boolean emptyPath = StringUtils2.isEmpty(path);
            long parentId = -1L;
            if (!emptyPath) {
                int length = path.length();
                if (length >= 2) {
                    String[] items;
                    // A path that starts with neither fixed folder name begins with the separator,
                    // which substring(2) strips so split yields no empty first segment. Paths that
                    // start with a fixed name are split as they stand. For example, separator +
                    // "A" + separator + "B" gives "A" and "B".
                    if (StringUtils2.isEmpty(path) || !path.startsWith("__pc_folder##fbc915a**cdbb")
                            && !path.startsWith("__other_folder##fbc915a**cdbb")) {
                        items = path.substring(2).split("\u007f\u007f");
                    } else {
                        items = path.split("\u007f\u007f");
                    }
                    StringBuilder folderPath = new StringBuilder();
                    parentId = 0L;
                    for (String folderName : items) {
                        // pathFull is the accumulated path without its trailing separator: "" for
                        // the first segment, "A" for the second, and "A" + separator + "B" for the
                        // third.
                        String pathFull = folderPath.toString();
                        if (StringUtils2.isNotEmpty(pathFull)) {
                            pathFull = pathFull.substring(0, pathFull.lastIndexOf("\u007f\u007f"));
                        }
                        From from = new From<>(new Select(new SqlProperty[0]), BookmarkItem2.class);
                        // A folder matches by name and by a stored path equal to pathFull, with or
                        // without a leading separator, under the user condition.
                        Where where = new Where<>(from, new Condition[]{BookmarkTable.IS_FOLDER.eq(1), BookmarkTable.NAME.eq(folderName)});
                        ConditionGroup pathGroup = ConditionGroup.clause();
                        Property pathProperty = BookmarkTable.PATH;
                        pathGroup.or(pathProperty.eq(pathFull));
                        pathGroup.or(pathProperty.eq("\u007f\u007f" + pathFull));
                        where.and(pathGroup);
                        Condition condition = this.userCondition;
                        if (condition != null) {
                            where.and(condition);
                        }
                        BookmarkItem2 folder = (BookmarkItem2) where.querySingle();
                        if (folder == null) {
                            // A new folder gets the info's type, raised to at least 1, and
                            // addBookmark fills its path from the parent just resolved.
                            int folderType = type < 1 ? 1 : type;
                            folder = BookmarkItem2.create(folderName, parentId, System.currentTimeMillis());
                            folder.type = folderType;
                            if (addBookmark(folder) < 0L) {
                                folder = null;
                            }
                        }
                        if (folder == null) {
                            break;
                        }
                        parentId = folder.id;
                        folderPath.append(folderName);
                        folderPath.append("\u007f\u007f");
                    }
                    return parentId;
                }
            }
            return parentId;
        }
        return 0L;
    }

    public boolean resetTime(@NonNull BookmarkItem2 item) {
        Logger2.checkNotNull(item);
        BookmarkItem2 old = getById(item.id);
        if (old == null) {
            return false;
        }
        item.touchTime = 0L;
        item.copyFrom(old);
        return this.bookmarkTable.D(item);
    }

    /**
     * Finds a folder by name alone, at any depth, under the user condition, and creates one at the
     * root if none exists. Returns null when the 5000-row cap stops the insert.
     */
    public BookmarkItem2 getOrCreateFolder(@NonNull String folderName) {
        From from = new From<>(new Select(new SqlProperty[0]), BookmarkItem2.class);
        Where where = new Where<>(from, new Condition[]{BookmarkTable.IS_FOLDER.eq(1), BookmarkTable.NAME.eq(folderName)});
        Condition condition = this.userCondition;
        if (condition != null) {
            where.and(condition);
        }
        BookmarkItem2 result = (BookmarkItem2) where.querySingle();
        if (result == null) {
            result = BookmarkItem2.create(folderName, 0L, System.currentTimeMillis());
            if (addBookmark(result) < 0L) {
                result = null;
            }
        }
        return result;
    }

    /**
     * Runs deleteSubtree in a transaction and reports through BooleanSuccessTransaction or
     * BooleanFailureErrorHandler.
     */
    public void deleteSubtreeAsync(final long id, final boolean isSoft, final ValueCallback<Boolean> callback) {
        TransactionTask deleteTask = wrapper -> deleteSubtree(this, id, isSoft, wrapper);
        Transaction.Builder builder = new Transaction.Builder(deleteTask, this.database);
        builder.success(new BooleanSuccessTransaction(callback));
        builder.error(new BooleanFailureErrorHandler(callback));
        builder.execute();
    }

    /**
     * Runs restoreAll in a transaction, with DeleteAllBookmarksSuccess and
     * DeleteAllBookmarksErrorHandler as its handlers.
     */
    public void restoreDeletedAsync() {
        TransactionTask restoreTask = wrapper -> restoreAll(this, wrapper);
        Transaction.Builder builder = new Transaction.Builder(restoreTask, this.database);
        builder.success(new DeleteAllBookmarksSuccess());
        builder.error(new DeleteAllBookmarksErrorHandler());
        builder.execute();
    }

    /**
     * Sets the revoked column on id and all its descendants, children first: "1" when isSoft is
     * true, and null, which clears the column, otherwise. A row that is not visible under the user
     * condition ends the walk at that point.
     */
    private void deleteRecursive(long id, boolean isSoft, DatabaseWrapper wrapper) {
        From from = new From<>(new Select(new SqlProperty[0]), BookmarkItem2.class);
        Where where = new Where<>(from, new Condition[]{BookmarkTable.ID.eq(id)});
        Condition condition = this.userCondition;
        if (condition != null) {
            where.and(condition);
        }
        if (where.querySingle(wrapper) == null) {
            return;
        }
        From from2 = new From<>(new Select(new SqlProperty[0]), BookmarkItem2.class);
        Where where2 = new Where<>(from2, new Condition[]{BookmarkTable.PARENT_ID.eq(id)});
        Condition condition2 = this.userCondition;
        if (condition2 != null) {
            where2.and(condition2);
        }
        List<BookmarkItem2> items = where2.queryList(wrapper);
        for (BookmarkItem2 sub : items) {
            if (sub != null) {
                deleteRecursive(sub.id, isSoft, wrapper);
            }
        }
        // Only the revoked column changes; sync state and all other fields stay as they are.
        SetClause set = new Update<>(BookmarkItem2.class).set(BookmarkTable.REVOKED.eq(isSoft ? "1" : null));
        Where where3 = new Where<>(set, new Condition[]{BookmarkTable.ID.eq(id)});
        Condition condition3 = this.userCondition;
        if (condition3 != null) {
            where3.and(condition3);
        }
        where3.update(wrapper);
    }

    /**
     * Runs updateSyncFlag in a transaction, reporting through the same boolean handlers as
     * deleteSubtreeAsync.
     */
    public void updateSyncFlagAsync(final boolean flag, final ValueCallback<Boolean> callback) {
        TransactionTask task = wrapper -> updateSyncFlag(this, flag, wrapper);
        Transaction.Builder builder = new Transaction.Builder(task, this.database);
        builder.success(new BooleanSuccessTransaction(callback));
        builder.error(new BooleanFailureErrorHandler(callback));
        builder.execute();
    }

    /**
     * Sets or clears the revoked column on all of the user's rows outside the fixed-name folders,
     * by the same rule as deleteRecursive: "1" when the flag is true, null otherwise.
     */
    public static void updateSyncFlag(BookmarkRepository repository, boolean isSoft, DatabaseWrapper wrapper) {
        SetClause set = new Update<>(BookmarkItem2.class).set(BookmarkTable.REVOKED.eq(isSoft ? "1" : null));
        Where where = new Where<>(set, new Condition[]{repository.buildFolderCondition()});
        Condition condition = repository.userCondition;
        if (condition != null) {
            where.and(condition);
        }
        where.update(wrapper);
    }

    /**
     * Calls updateFields with no old copy, so the stored row is loaded for the comparison.
     */
    public boolean updateOne(@NonNull BookmarkItem2 item) {
        return updateFields(item, null);
    }

    /**
     * Calls updateOne for each item in one transaction without collecting the results. The
     * callback therefore gets true whenever the transaction completes and false only when it
     * throws.
     */
    public void updateAllAsync(@NonNull final List<BookmarkItem2> bookmarkItems, final ValueCallback<Boolean> callback) {
        Logger2.checkNotNull(bookmarkItems);
        TransactionTask saveTask = new TransactionTask() {
            @Override
            public void run(DatabaseWrapper wrapper) {
                for (BookmarkItem2 tab : bookmarkItems) {
                    BookmarkRepository.this.updateOne(tab);
                }
            }
        };
        Transaction.Builder builder = new Transaction.Builder(saveTask, this.database);
        builder.success(new Transaction.Success() {
            @Override
            public void onSuccess(@NonNull Transaction transaction) {
                ValueCallback valueCallback = callback;
                if (valueCallback != null) {
                    valueCallback.onReceiveValue(Boolean.TRUE);
                }
            }
        });
        builder.error(new Transaction.Error() {
            @Override
            public void onError(@NonNull Transaction transaction, @NonNull Throwable throwable) {
                ValueCallback valueCallback = callback;
                if (valueCallback != null) {
                    valueCallback.onReceiveValue(Boolean.FALSE);
                }
            }
        });
        builder.execute();
    }

    /**
     * Sends each id through setDeletedRecursive(id, true) in one transaction; as in
     * updateAllAsync, only an exception yields false.
     */
    public void restoreListAsync(final List<Long> ids, final ValueCallback<Boolean> callback) {
        TransactionTask restoreTask = new TransactionTask() {
            @Override
            public void run(DatabaseWrapper wrapper) {
                for (long id : ids) {
                    BookmarkRepository.this.setDeletedRecursive(id, true);
                }
            }
        };
        Transaction.Builder builder = new Transaction.Builder(restoreTask, this.database);
        builder.success(new Transaction.Success() {
            @Override
            public void onSuccess(@NonNull Transaction transaction) {
                ValueCallback valueCallback = callback;
                if (valueCallback != null) {
                    valueCallback.onReceiveValue(Boolean.TRUE);
                }
            }
        });
        builder.error(new Transaction.Error() {
            @Override
            public void onError(@NonNull Transaction transaction, @NonNull Throwable throwable) {
                ValueCallback valueCallback = callback;
                if (valueCallback != null) {
                    valueCallback.onReceiveValue(Boolean.FALSE);
                }
            }
        });
        builder.execute();
    }

    /**
     * Passes every row with exactly this url, under the user condition, to saveBookmark;
     * includeSpecial false leaves type 5 rows alone. The callback gets true if at least one call
     * returned true.
     */
    public void deleteByUrlAsync(@NonNull final String url, final boolean includeSpecial, final ValueCallback<Boolean> callback) {
        final AtomicBoolean deleted = new AtomicBoolean(false);
        TransactionTask deleteTask = new TransactionTask() {
            @Override
            public void run(DatabaseWrapper wrapper) {
                From from = new From<>(new Select(new SqlProperty[0]), BookmarkItem2.class);
                Where where = new Where<>(from, new Condition[]{BookmarkTable.URL.eq(url)});
                BookmarkRepository repository = BookmarkRepository.this;
                if (userConditionOf(repository) != null) {
                    where.and(userConditionOf(repository));
                }
                if (!includeSpecial) {
                    where.and(BookmarkTable.TYPE.notEq(5));
                }
                List<BookmarkItem2> list = where.queryList();
                Logger2.checkNotNull(list);
                if (list != null) {
                    for (BookmarkItem2 item : list) {
                        boolean removed = saveBookmarkOf(repository, item);
                        // saveBookmarkOf is called before the OR, so every row is processed even
                        // after an earlier success.
                        deleted.set(deleted.get() || removed);
                    }
                }
            }
        };
        Transaction.Builder builder = new Transaction.Builder(deleteTask, this.database);
        builder.success(new Transaction.Success() {
            @Override
            public void onSuccess(@NonNull Transaction transaction) {
                ValueCallback valueCallback = callback;
                if (valueCallback != null) {
                    valueCallback.onReceiveValue(deleted.get());
                }
            }
        });
        builder.error(new Transaction.Error() {
            @Override
            public void onError(@NonNull Transaction transaction, @NonNull Throwable throwable) {
                ValueCallback valueCallback = callback;
                if (valueCallback != null) {
                    valueCallback.onReceiveValue(Boolean.FALSE);
                }
            }
        });
        builder.execute();
    }

    /**
     * Runs resetSyncState in a transaction, with DeleteAllBookmarksSuccess and
     * DeleteAllBookmarksErrorHandler as its handlers.
     */
    public void resetSyncStateAsync() {
        TransactionTask task = new TransactionTask() {
            @Override
            public void run(DatabaseWrapper wrapper) {
                BookmarkRepository.resetSyncState(BookmarkRepository.this, wrapper);
            }
        };
        Transaction.Builder builder = new Transaction.Builder(task, this.database);
        builder.success(new DeleteAllBookmarksSuccess());
        builder.error(new DeleteAllBookmarksErrorHandler());
        builder.execute();
    }

    /**
     * Deletes the rows with these ids (a folder with everything in it) in one transaction, as
     * setDeletedRecursive does for one row. The callback gets false if any delete failed.
     */
    public void deleteByIds(final List<Long> ids, ValueCallback<Boolean> callback) {
        runInTransaction(() -> {
            boolean result = true;
            if (ids != null) {
                for (Long id : ids) {
                    if (id != null) {
                        result &= setDeletedRecursive(id, true);
                    }
                }
            }
            return result;
        }, callback);
    }

    /**
     * Runs softDeleteFolderChildren in a transaction; the outcome goes only to
     * DeleteFolderBookmarksSuccess or DeleteFolderBookmarksErrorHandler.
     */
    public void softDeleteFolderChildrenAsync(final long parentId) {
        TransactionTask task = new TransactionTask() {
            @Override
            public void run(DatabaseWrapper wrapper) {
                BookmarkRepository.softDeleteFolderChildren(BookmarkRepository.this, parentId, wrapper);
            }
        };
        Transaction.Builder builder = new Transaction.Builder(task, this.database);
        builder.success(new DeleteFolderBookmarksSuccess());
        builder.error(new DeleteFolderBookmarksErrorHandler());
        builder.execute();
    }

    /**
     * Loads id under the user condition, returning false if it is absent, and passes it to
     * saveBookmark. With isSoft, a folder's direct children follow, and child folders recurse. The
     * result is false if any call returned false. With isSoft false, only the row itself is
     * handled.
     */
    public boolean setDeletedRecursive(long id, boolean isSoft) {
        From from = new From<>(new Select(new SqlProperty[0]), BookmarkItem2.class);
        Where where = new Where<>(from, new Condition[]{BookmarkTable.ID.eq(id)});
        Condition condition = this.userCondition;
        if (condition != null) {
            where.and(condition);
        }
        BookmarkItem2 item = (BookmarkItem2) where.querySingle();
        if (item == null) {
            return false;
        }
        boolean result = saveBookmark(item);
        // Children are found by parent id and user condition only, so they are still reached after
        // saveBookmark has changed the parent row.
        if (item.isFolder() && isSoft) {
            From from2 = new From<>(new Select(new SqlProperty[0]), BookmarkItem2.class);
            Where where2 = new Where<>(from2, new Condition[]{BookmarkTable.PARENT_ID.eq(id)});
            Condition condition2 = this.userCondition;
            if (condition2 != null) {
                where2.and(condition2);
            }
            List<BookmarkItem2> children = where2.queryList();
            for (BookmarkItem2 sub : children) {
                if (sub != null) {
                    // The recursive or saveBookmark call comes before "&& result", so it runs for
                    // every child even after an earlier failure.
                    if (sub.isFolder() ? setDeletedRecursive(sub.id, true) && result : saveBookmark(sub) && result) {
                        result = true;
                        continue;
                    }
                    result = false;
                }
            }
        }
        Logger2.logValue(result);
        return result;
    }
}
