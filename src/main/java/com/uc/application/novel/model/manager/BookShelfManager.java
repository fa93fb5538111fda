/*
 * Keeps the novel bookshelf: rows of the ShelfItem SQLite table, per-user in-memory copies of
 * those rows, the user's groups, and a display list that mixes groups with ungrouped items. Reads
 * start at getUserItems, which loads rows through queryUserItems; rebuildCache then copies,
 * filters, sorts and groups them into objectCache for getCachedObjects and getCachedGroups. Writes
 * such as saveItem, markItemDeleted, deleteItem and the group edits change the database first.
 * They then patch userItemsCache and the DomainCache entry, rebuild the display list, tell the
 * ObserverRegistry listeners and, for the session user, often post NOVEL_CLOUDSYNC. init must run
 * before getInstance returns an object, and syncSuspended lets a batch of deletes rebuild the
 * display list once at the end instead of once per item.
 */
package com.uc.application.novel.model.manager;

import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import appcontext.AppContext;
import group.BookGroup;
import app.bookshelf.facade.BookShelfFacadeManager;
import com.norveza.platform.audio.online.FileDeleteTask;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.framework.util.Logger;
import com.norveza.platform.reader.dataprovider.chapter.domain.BookChapterFacade;
import com.norveza.support.audio.facade.AudioManager2;
import com.norveza.support.audio.facade.PlayerData;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.bookshelf.accs.BookShelfDataUploadHelper;
import com.uc.application.novel.controllers.dataprocess.NovelFileHelper;
import com.uc.application.novel.model.domain.GroupItemAssociate;
import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.domain.ShelfGroup;
import com.uc.application.novel.model.domain.ShelfItem;
import com.uc.application.novel.model.mechanism.Threads;
import com.uc.application.novel.model.usecase.AddShelfUseCase;
import com.uc.application.novel.offlinedownload.download.QuavaNexDownloadInfoManager;
import com.uc.application.novel.readerbusiness.audio.TtsSpeakerHelper;
import com.uc.application.novel.user.NovelUserIdRepository;
import com.uc.application.novel.util.NovelUtils;
import com.uc.util.base.assistant.CrashLogger;
import com.ucweb.common.util.msg.MessageDef;

import app.domaincache.DomainCache;
import fileutil.FileCleaner;
import util.CursorCloser;
import locator.ServiceLocator;
import login.LoginManager;
import messagebus.MessageBus;
import observer.ObserverRegistry;
import app.reader.callback.EmptyReaderDataListener;
import app.service.api.LegacyRunnableService;
import app.service.api.LegacyUserInfo;
import app.service.api.TrackerService;
import novel.shelf.NovelDbHelper;
import novel.shelf.ShelfPositionCheckTask;
import novel.shelf.ShelfUploadTask;
import app.shelf.group.ShelfGroupManager;
import novel.shelf.listener.QuavaNexCloseListener;
import novel.shelf.listener.QuavaNexOpenListener;
import novel.shelf.listener.ShelfItemDeleteListener;
import novel.shelf.listener.ShelfItemListLoadListener;
import novel.shelf.listener.ShelfItemListener;
import novel.shelf.listener.ShelfItemUpdateListener;
import util.StringUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class BookShelfManager {
    /**
     * Per-user list of shelf rows as loaded by queryUserItems. Write paths patch these lists in
     * place (set, add, remove), so the list returned by getUserItems is the live cached object,
     * not a copy.
     */
    private final Map<String, List<ShelfItem>> userItemsCache = new ConcurrentHashMap();
    /**
     * Per-user display list built by rebuildCache: each BookGroup sits where its first member
     * would be in sort order, and every ungrouped ShelfItem keeps its own sorted place.
     */
    private final Map<String, List<Object>> objectCache = new ConcurrentHashMap();
    /**
     * Per-user groups loaded from a ShelfGroupManager. rebuildCache fills an entry only when it is
     * absent, so group edits remove the entry to make the next rebuild reload groups from the
     * database.
     */
    private final Map<String, List<BookGroup>> groupCache = new ConcurrentHashMap();
    /**
     * While true, refreshShelf and refreshDefaultShelf do nothing; deleteObjects sets it around
     * its loop, and suspendSync and resumeSync set and clear it for callers.
     */
    private boolean syncSuspended = false;
    private NovelDbHelper dbHelper;
    /**
     * Assigned only by initOrm; the rest of the class goes through the static DomainCache.cacheFor
     * instead.
     */
    private DomainCache ormManager;
    /**
     * Group store for the session user, built without a user id; every method that works on
     * another uid builds a fresh ShelfGroupManager for that uid instead.
     */
    private final ShelfGroupManager defaultStore;
    /**
     * Set by init; stays null until init runs, so getInstance returns null before that.
     */
    private static BookShelfManager instance;
    /**
     * Read type 0; saveItem and setShelfShowNew pair it with read type 1 when looking up the
     * sibling entry of the same book.
     */
    public static final int ZERO = 0;

    private BookShelfManager(NovelDbHelper dbHelper) {
        this.dbHelper = dbHelper;
        this.defaultStore = new ShelfGroupManager(this.dbHelper);
        // Posted to the single worker thread, so the constructor returns before the listener is
        // registered and before the first cache build for the session user has run.
        Threads.runInSingleThread(new Runnable() {
            @Override
            public void run() {
                ServiceLocator.register(BookShelfManager.BookUpdateListener.INSTANCE);
                // Warms userItemsCache, groupCache and objectCache for whoever is the session user
                // when this task runs.
                BookShelfManager.this.rebuildCache(NovelSDKEngine.getInstance().getSessionService().getUserId());
            }
        });
        // Keeps the shelf's last-chapter data in step with the chapter provider: each onLoadFailed
        // report carries the book's latest chapter id and count.
        BookChapterFacade.getInstance().addListener(new EmptyReaderDataListener() {
            @Override
            public void onLoadFailed(String userId, String bookId, String rawUrl, String lastChapterId, int totalCount) {
                Logger.e("BookShelfManager", "onLastChapterInfoChanged userId = " + userId + ", bookId = " + bookId + ", lastChapterId = " + lastChapterId + ", totalChapterCount = " + totalCount);
                // The report's book id is matched against sourceBookId, not bookId, in the user's
                // cached items.
                ShelfItem item = BookShelfManager.this.findBySourceBookId(BookShelfManager.this.getUserItems(userId), bookId);
                Logger.e("BookShelfManager", "onLastChapterInfoChanged item = " + item);
                // Saves only when the chapter id or the total count differs, so repeated reports
                // with the same values do not cause repeated writes.
                if (item != null && (!TextUtils.equals(item.getLastSqChapterId(), lastChapterId) || item.getChapterMax() != totalCount)) {
                    item.setLastSqChapterId(lastChapterId);
                    item.setChapterMax(totalCount);
                    // Sync status 0 and opt status 2 mark the item as changed so the cloud sync
                    // picks it up.
                    item.setSyncStatus(0);
                    item.setOptStatus(2);
                    item.setLastOptTime(System.currentTimeMillis());
                    BookShelfManager.this.saveItemAsync(item, (ShelfItem)null, (AddShelfUseCase.AddShelfCallback)null);
                }

            }
        });
    }

    /**
     * Synchronized so rebuilds from the worker thread and from callers do not interleave their
     * writes to groupCache and objectCache. If the user has no items it returns before touching
     * objectCache, so an older display list for the uid survives unless the caller removed it
     * first, as refreshShelf does.
     */
    private synchronized void rebuildCache(String uid) {
        System.currentTimeMillis();

        List<ShelfItem> shelfItems = this.getUserItems(uid);
        if (shelfItems.isEmpty()) {
            return;
        }

        // Works on a copy so removing comics and sorting do not change the order or contents of
        // the cached userItemsCache list.
        List<ShelfItem> items = new ArrayList(shelfItems);
        this.removeComics(items);
        this.sortShelfItems(items);
        System.currentTimeMillis();

        List<BookGroup> bookGroups = (List)this.groupCache.get(uid);
        if (bookGroups == null) {
            // The session user shares defaultStore; any other uid gets a store bound to that uid.
            ShelfGroupManager store = TextUtils.equals(uid, NovelSDKEngine.getInstance().getSessionService().getUserId()) ? this.defaultStore : new ShelfGroupManager(this.dbHelper, uid);
            bookGroups = store.loadShelfGroupPairs();
            this.groupCache.put(uid, bookGroups);
        }

        System.currentTimeMillis();

        List<Object> cached = new ArrayList();
        // No groups: the display list is just the sorted, comic-free items.
        if (bookGroups.isEmpty()) {
            cached.addAll(items);
        } else {
            this.groupItems(items, bookGroups, cached);
            System.currentTimeMillis();
        }
        this.objectCache.put(uid, cached);

    }

    /**
     * Fills cached with groups and loose items in the order of items, which rebuildCache has
     * already sorted. A lookup key is bookId concatenated with readType, so book "abc" with read
     * type 1 is keyed "abc1". When the same key is associated with two groups, the group later in
     * bookGroups wins because the map put overwrites. Groups whose associates match no item on the
     * shelf never enter cached.
     */
    private void groupItems(List<ShelfItem> items, List<BookGroup> bookGroups, List<Object> cached) {
        Map<String, BookGroup> associateGroupMap = new HashMap();
        for (BookGroup bookGroup : bookGroups) {
            // Each group's item list is reset here, so running the rebuild again does not add the
            // same items to a group twice.
            bookGroup.setItems(new ArrayList());
            for (Object associateObject : bookGroup.getAssociates()) {
                GroupItemAssociate associate = (GroupItemAssociate)associateObject;
                associateGroupMap.put(associate.getBookId() + associate.getReadType(), bookGroup);
            }
        }

        Map<String, BookGroup> existedGroup = new HashMap();
        for (ShelfItem item : items) {
            BookGroup group = (BookGroup)associateGroupMap.get(item.getBookId() + item.getReadType());
            if (group != null) {
                // A group is added to cached only on its first matching item, which places it at
                // that item's sorted position; later members only join the group's own list.
                if (!existedGroup.containsKey(group.getGroupId())) {
                    existedGroup.put(group.getGroupId(), group);
                    cached.add(group);
                }

                group.addItem(item);
            } else {
                cached.add(item);
            }
        }

    }

    /**
     * Drops a removed item from every cache and then rebuilds the display list and notifies
     * listeners. Items with an empty user id belong to the login user's list, so that id is used
     * to find the cached list. When updateGroup is set and the item was removed from a group, the
     * group cache is dropped so the rebuild reloads the changed groups.
     */
    private void deleteItemFromCache(ShelfItem item, boolean updateGroup) {
        DomainCache.cacheFor(ShelfItem.class).remove(item.getId());
        String userId = item.getUserId();
        userId = TextUtils.isEmpty(userId) ? LoginManager.getInstance().getUserId() : userId;
        List<ShelfItem> items = (List)this.userItemsCache.get(userId);
        if (items != null && !items.isEmpty()) {
            int index = this.indexOfItem(items, item.getId());
            if (index >= 0) {
                items.remove(index);
            }
        }

        // Only the session user's group store is asked to unlink the item, whatever the item's own
        // user id.
        if (updateGroup && this.defaultStore.removeItemFromGroups(item)) {
            this.clearGroupCache();
            this.refreshDefaultShelf();
        }

        this.refreshDefaultShelf();
        ((ShelfItemUpdateListener)ObserverRegistry.get(ShelfItemUpdateListener.class)).onItemUpdated(item);
        ((ShelfItemListener)ObserverRegistry.get(ShelfItemListener.class)).onItemUpdated(item);
    }

    /**
     * Refreshes the caches after an item row was updated. It re-reads the row that matches the
     * item's userId, bookId and readType and is not soft-deleted (optStatus 1); when such a row
     * exists the database copy replaces the passed item, otherwise the passed item is cached as
     * is. Any error during the query is swallowed and the passed item is used.
     */
    private void reloadItem(ShelfItem item) {
        ShelfItem of = null;
        try {
            SQLiteDatabase db = this.dbHelper.getReadableDatabase();
            String sql = "SELECT " + ShelfItem.getAllQueryFields () + " FROM ShelfItem WHERE userId = (?) "
                + " AND bookId = (?) " + " AND readType = (?) " + " AND optStatus != 1";
            String[] selectionArgs = new String[]{item.getUserId(), item.getBookId(), String.valueOf(item.getReadType())};
            Throwable primaryError = null;
            Cursor cursor = db.rawQuery(sql, selectionArgs);

            try {
                if (cursor != null && cursor.moveToFirst()) {
                    of = new ShelfItem();
                    of.convertFrom(cursor);
                }
            } catch (Throwable t) {
                primaryError = t;
                throw t;
            } finally {
                if (cursor != null) {
                    // When reading the row failed, a failure while closing the cursor is attached
                    // to the first error as suppressed, so the first error is the one that
                    // propagates to the outer catch.
                    if (primaryError != null) {
                        try {
                            cursor.close();
                        } catch (Throwable closeError) {
                            primaryError.addSuppressed(closeError);
                        }
                    } else {
                        cursor.close();
                    }
                }

            }
        } catch (Exception ignored) {
        }

        if (of != null) {
            item = of;
        }

        DomainCache.cacheFor(ShelfItem.class).remove(item.getId());
        String userId = item.getUserId();
        userId = TextUtils.isEmpty(userId) ? LoginManager.getInstance().getUserId() : userId;
        List<ShelfItem> items = (List)this.userItemsCache.get(userId);
        // The item is put into the user's list only when that list is already loaded; an unloaded
        // user keeps no entry until getUserItems queries the database.
        if (items != null) {
            int index = this.indexOfItem(items, item.getId());
            if (index >= 0) {
                ShelfItem old = (ShelfItem)items.set(index, item);
                Objects.toString(old);
                item.toString();
            } else {
                items.add(item);
            }
        }

        // The DomainCache entry is removed and put back so lookups by id return this fresh object
        // rather than the older instance.
        DomainCache.cacheFor(ShelfItem.class).put(item.getId(), item);
        this.refreshDefaultShelf();
        ((ShelfItemDeleteListener)ObserverRegistry.get(ShelfItemDeleteListener.class)).onItemRemoved(item);
        ((ShelfItemListener)ObserverRegistry.get(ShelfItemListener.class)).onItemRemoved(item);
        ((TrackerService)ServiceLocator.getService(TrackerService.class)).postDelayed(new ShelfPositionCheckTask());
    }

    /**
     * Removes comic items from the list in place; null entries are kept, and a null or empty list
     * is left alone.
     */
    public void removeComics(List<ShelfItem> items) {
        if (items != null && !items.isEmpty()) {
            Iterator iterator = items.iterator();

            while(iterator.hasNext()) {
                ShelfItem item = (ShelfItem)iterator.next();
                if (item != null && item.isComics()) {
                    iterator.remove();
                }
            }
        }

    }

    /**
     * Turns every remaining cursor row into a ShelfItem. A null cursor gives an empty list; if
     * converting a row throws, the error is logged and the rows read so far are returned. The
     * cursor is closed in every case.
     */
    private List<ShelfItem> readItems(Cursor cursor) {
        List<ShelfItem> res = new ArrayList();

        try {
            if (cursor != null) {
                while(cursor.moveToNext()) {
                    ShelfItem item = new ShelfItem();
                    item.convertFrom(cursor);
                    res.add(item);
                }
            }
        } catch (Exception e) {
            NovelSDKEngine.getInstance().getTaskService().logException("bookshelf", "BookShelfManager#traverseCursor", (Map)null, e);
        } finally {
            CursorCloser.close(cursor);
        }

        return res;
    }

    /**
     * Logs a sort failure with the whole list in the form "[a, b, {}]", where each null entry is
     * written as "{}", so the data that broke the comparator can be inspected.
     */
    private void logSortFailure(List<ShelfItem> shelfItems, Throwable throwable) {
        StringBuilder builder = new StringBuilder("[");
        int size = shelfItems.size();

        for(int i = 0; i < size; ++i) {
            if (shelfItems.get(i) == null) {
                builder.append("{}");
            } else {
                builder.append(((ShelfItem)shelfItems.get(i)).toString());
            }

            if (i < size - 1) {
                builder.append(", ");
            }
        }

        builder.append(']');
        Map<String, String> ext = new HashMap();
        ext.put("shelfItems", builder.toString());
        NovelSDKEngine.getInstance().getTaskService().logException("bookshelf", "BookShelfManager#sortShelfItems", ext, throwable);
    }

    /**
     * Deletes every item in one non-exclusive transaction, drops their DomainCache entries, then
     * clears and rebuilds all three caches for the cached user id before committing. Any exception
     * is swallowed; without setTransactionSuccessful, endTransaction rolls the deletes back. The
     * callback runs on the UI thread after endTransaction whether or not the deletes succeeded.
     */
    public static void deleteItemsAndReload(BookShelfManager manager, List list, Runnable callback) {
        SQLiteDatabase db = manager.dbHelper.getWritableDatabase();

        try {
            db.beginTransactionNonExclusive();
            for (ShelfItem item : (List<ShelfItem>) list) {
                item.delete(db);
                DomainCache.cacheFor(ShelfItem.class).remove(item.getId());
            }

            String uid = NovelUserIdRepository.getInstance().getCachedUserId();
            manager.objectCache.remove(uid);
            manager.groupCache.remove(uid);
            manager.userItemsCache.remove(uid);
            manager.rebuildCache(uid);
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            db.endTransaction();
            if (callback != null) {
                Threads.runOnUiThread(callback);
            }
        }

    }

    /**
     * Linear scan by item id; returns the position of the first match, or -1 when the list is
     * empty or holds no such id.
     */
    private int indexOfItem(List<ShelfItem> items, int itemId) {
        int index = -1;
        Iterator iterator = items.iterator();

        ShelfItem item;
        do {
            if (!iterator.hasNext()) {
                return -1;
            }

            ++index;
            item = (ShelfItem)iterator.next();
        } while(itemId != item.getId());

        return index;
    }

    /**
     * Must run before any call to getInstance; each call builds a new manager and replaces the
     * previous one.
     */
    public static void init(final NovelDbHelper dbHelper) {
        instance = new BookShelfManager(dbHelper);
    }

    public static BookShelfManager getInstance() {
        return instance;
    }

    /**
     * Loads shelf rows that are not soft-deleted (optStatus != 1), have a bookType other than 2
     * and a type other than 49, and either belong to the user or have type 3 or 6 whatever their
     * user. The set only feeds the IN list, so its iteration order does not change the result. A
     * null userId is bound as the string "null" through String.valueOf.
     */
    private List<ShelfItem> queryUserItems(String userId) {
        Set<Integer> types = new HashSet();
        types.add(3);
        types.add(6);
        String typeString = TextUtils.join(",", types);
        String sql =
            "SELECT " + ShelfItem.getAllQueryFields() + " FROM ShelfItem WHERE optStatus != 1" + " AND bookType != " +
                    2 + " AND type != "+49 + " AND (userId = (?) ";
        sql = sql + " OR type IN (" + typeString + "))";
        Cursor cursor = this.dbHelper.getReadableDatabase().rawQuery(sql, new String[]{String.valueOf(userId)});
        List<ShelfItem> items = this.readItems(cursor);
        // On the main thread the loaded items go to a ShelfUploadTask on the worker thread; on any
        // other thread their shelf positions are resolved inline, and a failure there is ignored
        // so the items are still returned.
        if (Threads.isMainThread()) {
            Threads.runInSingleThread(new ShelfUploadTask(items));
        } else {
            try {
                ShelfPositionResolver.resolveShelfPositions(items);
            } catch (Throwable ignored) {
            }
        }

        return items;
    }

    /**
     * Clears the whole ShelfItem DomainCache, then returns every row that is not soft-deleted, for
     * all users, without touching userItemsCache.
     */
    @WorkerThread
    public List<ShelfItem> queryAllItems() {
        DomainCache.cacheFor(ShelfItem.class).clear();
        String sql = "SELECT " + ShelfItem.getAllQueryFields() + " FROM ShelfItem WHERE optStatus != 1";
        Cursor cursor = this.dbHelper.getReadableDatabase().rawQuery(sql, new String[0]);
        return this.readItems(cursor);
    }

    /**
     * Hard-deletes rows whose source is "local" and that are already soft-deleted (optStatus 1);
     * on error the transaction rolls back silently.
     */
    @WorkerThread
    public void deleteLocalItems() {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();

        try {
            db.beginTransactionNonExclusive();
            db.execSQL("DELETE FROM ShelfItem WHERE source = (?) " + " AND optStatus = 1", new String[]{"local"});
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            db.endTransaction();
        }

    }

    /**
     * Hard-deletes one row. Items with bookType 0 or a blank bookId or source are ignored, and the
     * caches are updated only when the delete reports at least one affected row.
     */
    @WorkerThread
    public void deleteItem(ShelfItem item, boolean updateGroup) {
        if (item != null && item.getBookType() != 0 && !StringUtils2.isBlank(item.getBookId()) && !StringUtils2.isBlank(item.getSource())) {
            item.getId();
            if (item.delete(this.dbHelper.getWritableDatabase()) > 0) {
                this.deleteItemFromCache(item, updateGroup);
            }
        }

    }

    /**
     * Binds DomainCache to the readable database and makes ShelfItem and ShelfGroup caches share
     * one builder, which caps each at 2000 entries.
     */
    public void initOrm() {
        this.ormManager = DomainCache.getInstance(this.dbHelper.getReadableDatabase());
        ShelfCacheBuilder cacheBuilder = new ShelfCacheBuilder();
        this.ormManager.registerBuilder(ShelfItem.class, cacheBuilder);
        this.ormManager.registerBuilder(ShelfGroup.class, cacheBuilder);
    }

    /**
     * Rebuilds the display list of the session user from the SDK session service, which is not
     * always the login user used by other methods.
     */
    public void refreshDefaultShelf() {
        this.refreshShelf(NovelSDKEngine.getInstance().getSessionService().getUserId());
    }

    /**
     * Drops and rebuilds the user's display list unless syncSuspended is set. If the user then has
     * no items, rebuildCache stores nothing, so getCachedObjects rebuilds again on its next call.
     */
    public void refreshShelf(String uid) {
        if (!this.syncSuspended) {
            this.objectCache.remove(uid);
            this.rebuildCache(uid);
        }

    }

    /** Drops the cached display list, groups and items of the user; the next read rebuilds them. */
    public void releaseUserCache(String uid) {
        this.objectCache.remove(uid);
        this.groupCache.remove(uid);
        this.userItemsCache.remove(uid);
    }

    /**
     * Drops only the session user's groups; the display list keeps its old groups until the next
     * rebuild.
     */
    public void clearGroupCache() {
        String uid = NovelSDKEngine.getInstance().getSessionService().getUserId();
        this.groupCache.remove(uid);
    }

    @Deprecated
    @WorkerThread
    public boolean markItemDeleted(ShelfItem item) {
        boolean isValid = item != null && item.getBookType() != 0;
        if (!isValid) {
            return false;
        } else if (!StringUtils2.isBlank(item.getBookId()) && !StringUtils2.isBlank(item.getSource())) {
            item.setLastOptTime(System.currentTimeMillis());
            item.setOptStatus(1);
            item.setSyncStatus(0);
            boolean res = this.saveItemInTransaction(item, true);

            try {
                String bookId = item.getBookId();
                QuavaNex book = QuavaNexManager.getInstance().getBookForUser(bookId);
                // Download data and chapters are keyed by the book's sourceBookId, so the cleanup
                // runs only when the book record has one.
                if (book != null && !TextUtils.isEmpty(book.getSourceBookId())) {
                    QuavaNexDownloadInfoManager.getInstance().deleteBySourceBookId(book.getSourceBookId());
                    String sourceBookId = book.getSourceBookId();
                    if (!TextUtils.isEmpty(sourceBookId)) {
                        FileCleaner.deleteFile(NovelFileHelper.buildCachePath(sourceBookId));
                    }

                    String userId = ((AccountManagerApi)ServiceLocator.getService(AccountManagerApi.class)).getUserId();
                    BookChapterFacade.getInstance().deleteChapters(userId, book.getSourceBookId(), "", true);
                }

                if (item.isWebNovel()) {
                    String userId = ((AccountManagerApi)ServiceLocator.getService(AccountManagerApi.class)).getUserId();
                    BookChapterFacade.getInstance().clearContentCache(userId, item.getBookId());
                }
            } catch (Exception e) {
            }

            return res;
        } else {
            return false;
        }
    }

    @Deprecated
    public boolean containsBook(String uid, String bookId, int readType) {
        int itemId = ShelfItem.generateId(uid, bookId, readType);
        ShelfItem item = DomainCache.cacheFor(ShelfItem.class).contains(itemId) ? (ShelfItem)DomainCache.cacheFor(ShelfItem.class).get(itemId) : null;
        if (item == null && !TextUtils.isEmpty(uid)) {
            int localItemId = ShelfItem.generateId("", bookId, readType);
            if (DomainCache.cacheFor(ShelfItem.class).contains(localItemId)) {
                item = (ShelfItem)DomainCache.cacheFor(ShelfItem.class).get(localItemId);
            }
        }

        boolean isContained = item != null && item.getOptStatus() != 1;
        if (!isContained) {
            boolean isLocal = TextUtils.isEmpty(uid);
            uid = TextUtils.isEmpty(uid) ? NovelUserIdRepository.getInstance().getCachedUserId() : uid;
            List<ShelfItem> items = (List)this.userItemsCache.get(uid);
            if (items != null && !items.isEmpty()) {
                items = new ArrayList(items);
                isContained = this.indexOfItem((List)items, itemId) >= 0;
                if (!isContained && !isLocal) {
                    isContained = this.indexOfItem((List)items, ShelfItem.generateId("", bookId, readType)) >= 0;
                }
            }
        }

        return isContained;
    }

    @Deprecated
    public ShelfItem findItem(String uid, String bookId, int readType) {
        int itemId = ShelfItem.generateId(uid, bookId, readType);
        ShelfItem item = (ShelfItem) DomainCache.cacheFor(ShelfItem.class).get(itemId);
        if (item != null && item.getOptStatus() == 1) {
            return null;
        } else {
            if (item == null) {
                uid = LoginManager.getInstance().getUserId();
                List<ShelfItem> items = (List)this.userItemsCache.get(uid);
                if (items != null && items.size() > 0) {
                    for(int index = 0; index < items.size(); ++index) {
                        ShelfItem obj = (ShelfItem)items.get(index);
                        if (obj != null && TextUtils.equals(bookId, obj.getBookId()) && readType == obj.getReadType()) {
                            return obj;
                        }
                    }
                }
            }

            return item;
        }
    }

    @Deprecated
    public void sortShelfItems(List<ShelfItem> shelfItems) {
        if (shelfItems != null && !shelfItems.isEmpty()) {
            try {
                Collections.sort(shelfItems, new ItemOrderComparator());
            } catch (Throwable e) {
                try {
                    this.logSortFailure(shelfItems, e);
                } catch (Exception ignored) {
                }
            }

        }
    }

    @Deprecated
    public boolean addItemsToGroup(String uid, BookGroup group, List<ShelfItem> items) {
        boolean isCurrentUser = TextUtils.equals(uid, NovelSDKEngine.getInstance().getSessionService().getUserId());
        ShelfGroupManager store = isCurrentUser ? this.defaultStore : new ShelfGroupManager(this.dbHelper, uid);
        this.removeComics(items);
        boolean result;
        if (items != null && !items.isEmpty() && group != null && (group.getShelfGroup() != null || group.getGroupEntity() != null)) {
            result = store.addItemsToGroup(group.getGroupId(), items);
        } else {
            TextUtils.isEmpty("\u6709\u5fc5\u8981\u7684\u53c2\u6570\u4e3a\u7a7a");
            result = false;
        }
        if (result) {
            Iterator iterator = items.iterator();

            // The nested loops skip null items, items whose source type is already 0 and items
            // that have read progress; only the rest fall through to the save below.
            while(true) {
                ShelfItem item;
                do {
                    do {
                        do {
                            if (!iterator.hasNext()) {
                                this.clearGroupCache();
                                this.refreshDefaultShelf();
                                if (isCurrentUser) {
                                    MessageBus.getInstance().send(MessageDef.NOVEL_CLOUDSYNC);
                                }

                                return result;
                            }

                            item = (ShelfItem)iterator.next();
                        } while(item == null);
                    } while(item.getSourceType() == 0);
                } while(!item.isNoReadProgress());

                item.setSourceType(0);
                this.saveItem(item, (ShelfItem)null, true);
            }
        } else {
            return result;
        }
    }

    public void addItemAsync(final ShelfItem item, final AddShelfUseCase.AddShelfCallback callback) {
        // Saves a new item on the worker thread. Every row with the same title and author is
        // deleted first, whichever user it belongs to, so adding the book again replaces earlier
        // copies. Sync status becomes 0, and a non-zero opt status becomes 2 while 0 stays 0. The
        // callback gets the save result on the UI thread.
        if (item == null) {
            return;
        }

        Threads.runInSingleThread(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = BookShelfManager.this.dbHelper.getWritableDatabase();
                db.execSQL("DELETE FROM ShelfItem WHERE title=(?) " + " AND author = (?) ", new String[]{item.getTitle(), item.getAuthor()});
                item.setSyncStatus(0);
                if (item.getOptStatus() != 0) {
                    item.setOptStatus(2);
                }

                final boolean result = BookShelfManager.this.saveItem(item, (ShelfItem)null, true);
                if (callback != null) {
                    Threads.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(result);
                        }
                    });
                }

            }
        });
    }

    @Deprecated
    public boolean updateGroupField(String uid, String groupId, String title) {
        boolean isCurrentUser = TextUtils.equals(uid, NovelSDKEngine.getInstance().getSessionService().getUserId());
        ShelfGroupManager store = isCurrentUser ? this.defaultStore : new ShelfGroupManager(this.dbHelper, uid);
        boolean flag = store.renameGroup(groupId, title);
        if (flag) {
            this.clearGroupCache();
            this.refreshDefaultShelf();
            if (isCurrentUser) {
                MessageBus.getInstance().send(MessageDef.NOVEL_CLOUDSYNC);
            }
        }

        return flag;
    }

    @Deprecated
    public void saveItemAsync(@NonNull final ShelfItem item, @Nullable final ShelfItem oldItem, final AddShelfUseCase.AddShelfCallback callback) {
        Threads.runInSingleThread(new Runnable() {
            @Override
            public void run() {
                final boolean saveOk = BookShelfManager.this.saveItem(item, oldItem, true);
                if (callback != null) {
                    Threads.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(saveOk);
                        }
                    });
                }

            }
        });
    }

    @Deprecated
    @WorkerThread
    public boolean deleteItems(List<ShelfItem> items) {
        if (items != null && items.size() > 0) {
            SQLiteDatabase db = this.dbHelper.getWritableDatabase();

            try {
                db.beginTransactionNonExclusive();
                Iterator iterator = items.iterator();

                while(iterator.hasNext()) {
                    ShelfItem item = (ShelfItem)iterator.next();
                    if (item.isLocalBook()) {
                        this.deleteItem(item, true);
                    } else {
                        this.markItemDeleted(item);
                    }
                }

                db.setTransactionSuccessful();
                return true;
            } catch (Exception e) {
                CrashLogger.logException(e);
            } finally {
                db.endTransaction();
            }

            return false;
        } else {
            return false;
        }
    }

    @Deprecated
    @WorkerThread
    public boolean saveItem(@NonNull ShelfItem item, @Nullable ShelfItem oldItem, boolean update) {
        if (item == null) {
            return false;
        } else {
            boolean success = false;
            ShelfItem cloned = new ShelfItem();
            cloned.cloneFrom(item);
            cloned.childItems = item.childItems;
            // The clone enters DomainCache before the database write, so lookups see it even if
            // the write then fails.
            DomainCache.cacheFor(ShelfItem.class).put(cloned.getId(), cloned);
            // A luid of zero or less means no shelf position yet, so a new one is taken from
            // NovelUtils.
            if (cloned.getLuid() <= 0L) {
                cloned.setLuid(NovelUtils.nextShelfPosition ());
            }

            ShelfItem queryItem;
            // Mirrors read progress onto the same book's entry of the other read type: saving read
            // type 1 of book "b" copies progress, chapter and word fields onto the read-type-0
            // entry of "b" and writes that entry. Any read type other than 1 pairs with read type
            // 1.
            if (cloned.getReadType() == 1) {
                queryItem = instance.findItem(cloned.getUserId(), cloned.getBookId(), ZERO);
                if (queryItem != null) {
                    queryItem.setIsUpdate(cloned.getIsUpdate());
                    queryItem.setReadProgress(cloned.getReadProgress());
                    queryItem.setChapterMax(cloned.getChapterMax());
                    queryItem.setRealtimeCatalogCount(cloned.getRealtimeCatalogCount());
                    queryItem.setLastChapterId(cloned.getLastChapterId());
                    queryItem.setChapterIndex(cloned.getChapterIndex());
                    queryItem.setLastReadChapterId(cloned.getLastReadChapterId());
                    queryItem.setLastReadChapterName(cloned.getLastReadChapterName());
                    queryItem.setWordIndex(cloned.getWordIndex());
                    queryItem.setLastSqChapterId(cloned.getLastSqChapterId());
                    queryItem.updateOrReplace(this.dbHelper.getWritableDatabase());
                }
            } else {
                queryItem = instance.findItem(cloned.getUserId(), cloned.getBookId(), 1);
                if (queryItem != null) {
                    queryItem.setIsUpdate(cloned.getIsUpdate());
                    queryItem.setReadProgress(cloned.getReadProgress());
                    queryItem.setChapterMax(cloned.getChapterMax());
                    queryItem.setRealtimeCatalogCount(cloned.getRealtimeCatalogCount());
                    queryItem.setLastChapterId(cloned.getLastChapterId());
                    queryItem.setChapterIndex(cloned.getChapterIndex());
                    queryItem.setLastReadChapterId(cloned.getLastReadChapterId());
                    queryItem.setLastReadChapterName(cloned.getLastReadChapterName());
                    queryItem.setWordIndex(cloned.getWordIndex());
                    queryItem.setLastSqChapterId(cloned.getLastSqChapterId());
                    queryItem.updateOrReplace(this.dbHelper.getWritableDatabase());
                }
            }

            // A positive update count means the row already existed; reloadItem then re-reads it
            // so the caches hold the stored values.
            if (0L < cloned.update(this.dbHelper.getWritableDatabase())) {
                if (update) {
                    this.reloadItem(cloned);
                }

                success = true;
            } else if (0L < cloned.replace(this.dbHelper.getWritableDatabase())) {
                if (update) {
                    DomainCache.cacheFor(ShelfItem.class).remove(cloned.getId());
                    String uid = cloned.getUserId();
                    uid = TextUtils.isEmpty(uid) ? LoginManager.getInstance().getUserId() : uid;
                    List<ShelfItem> items = (List)this.userItemsCache.get(uid);
                    // The user list is patched only when already loaded and non-empty; otherwise
                    // the next getUserItems call reads the new row from the database.
                    if (items != null && !items.isEmpty()) {
                        int index = this.indexOfItem(items, cloned.getId());
                        if (index >= 0) {
                            items.set(index, cloned);
                        } else {
                            items.add(cloned);
                        }
                    }

                    DomainCache.cacheFor(ShelfItem.class).put(cloned.getId(), cloned);
                    this.refreshDefaultShelf();
                    ((ShelfItemListener)ObserverRegistry.get(ShelfItemListener.class)).onItemInserted(cloned);
                    ((TrackerService)ServiceLocator.getService(TrackerService.class)).postDelayed(new ShelfPositionCheckTask());
                }

                success = true;
            }

            if (success && oldItem != null) {
                BookShelfFacadeManager facadeManager = BookShelfFacadeManager.getInstance();
                // The facade manager is created lazily with a check, lock and second check, so
                // concurrent savers end up sharing one instance.
                if (facadeManager == null) {
                    synchronized(BookShelfFacadeManager.getLock()) {
                        facadeManager = BookShelfFacadeManager.getInstance();
                        if (facadeManager == null) {
                            facadeManager = new BookShelfFacadeManager(null);
                            BookShelfFacadeManager.setInstance(facadeManager);
                        }
                    }
                }

                facadeManager.getFacade2().deleteBook(oldItem);
                QuavaNex book =
                    QuavaNexManager.getInstance().getBookWithFallback(oldItem.getUserId(), oldItem.getBookId());
                if (book != null) {
                    QuavaNexManager bookManager = QuavaNexManager.getInstance();
                    // The old book record is deleted only when it has both a book id and a user
                    // id; otherwise nothing is scheduled.
                    if (!StringUtils2.isBlank(book.getBookId()) && !StringUtils2.isBlank(book.getUserId())) {
                        Threads.runInSingleThread(new QuavaNexManager.DeleteBookTask(bookManager, book));
                    } else {
                        new Exception("deleteQuavaNex");
                    }
                }
            }

            return success;
        }
    }

    @Deprecated
    @WorkerThread
    public boolean saveItems(List<ShelfItem> items, boolean update) {
        if (items != null && items.size() > 0) {
            items.toString();

            SQLiteDatabase db = this.dbHelper.getWritableDatabase();

            try {
                db.beginTransactionNonExclusive();
                Iterator iterator = items.iterator();

                while(iterator.hasNext()) {
                    ShelfItem item = (ShelfItem)iterator.next();
                    item.setLuid(NovelUtils.nextShelfPosition ());
                    if (0L < item.update(db)) {
                        item.toString();
                    } else if (item.replace(db) > 0L) {
                        item.toString();
                    }
                }

                db.setTransactionSuccessful();
                if (update) {
                    this.reloadUserShelf();
                    this.refreshDefaultShelf();
                    ((ShelfItemListLoadListener)ObserverRegistry.get(ShelfItemListLoadListener.class)).onItemsLoaded(items);
                    Objects.toString(items);

                    ((TrackerService)ServiceLocator.getService(TrackerService.class)).postDelayed(new ShelfPositionCheckTask());
                }

                return true;
            } catch (Exception e) {
                return false;
            } finally {
                db.endTransaction();
            }
        } else {
            return false;
        }
    }

    /**
     * Returns the first item whose sourceBookId equals the given id, or null for a null or empty
     * list or when nothing matches.
     */
    public ShelfItem findBySourceBookId(List<ShelfItem> items, String sourceBookId) {
        if (items != null && !items.isEmpty()) {
            Iterator iterator = items.iterator();

            ShelfItem item;
            do {
                if (!iterator.hasNext()) {
                    return null;
                }

                item = (ShelfItem)iterator.next();
            } while(!TextUtils.equals(item.getSourceBookId(), sourceBookId));

            return item;
        } else {
            return null;
        }
    }

    @Deprecated
    @NonNull
    public List<ShelfItem> flattenItems(List<Object> objects) {
        List<ShelfItem> result = new ArrayList();
        if (objects != null && !objects.isEmpty()) {
            Iterator iterator = objects.iterator();

            while(iterator.hasNext()) {
                Object obj = iterator.next();
                if (obj instanceof ShelfItem) {
                    result.add((ShelfItem)obj);
                } else if (obj instanceof BookGroup) {
                    ((BookGroup)obj).getItems();
                    result.addAll(((BookGroup)obj).getItems());
                }
            }
        }

        return result;
    }

    @WorkerThread
    public boolean updateItemId(int oldId, int newid, String newUserId) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();

        boolean result;
        try {
            db.beginTransactionNonExclusive();
            String sql = "update ShelfItem set id = ? , userId = ? " + " where id = ? ";
            db.execSQL(sql, new Object[]{newid, newUserId, oldId});
            db.setTransactionSuccessful();
            return true;
        } catch (SQLiteConstraintException e) {
            result = false;
        } catch (Exception e) {
            return true;
        } finally {
            db.endTransaction();
        }

        return result;
    }

    /**
     * Updates the row or, when no row matched, inserts it, then refreshes the caches before the
     * transaction ends. With deleteTemp the item is removed from the caches and its group links,
     * which is how soft-deleted items leave the shelf; without it reloadItem re-reads and caches
     * the row. An exception rolls back and returns false.
     */
    public boolean saveItemInTransaction(ShelfItem item, boolean deleteTemp) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();

        try {
            db.beginTransactionNonExclusive();
            if (0L < item.update(db)) {
                item.toString();
            } else if (item.replace(db) > 0L) {
                item.toString();
            }

            db.setTransactionSuccessful();
            if (deleteTemp) {
                this.deleteItemFromCache(item, true);
                return true;
            }

            this.reloadItem(item);
        } catch (Exception e) {
            return false;
        } finally {
            db.endTransaction();
        }

        return true;
    }

    /**
     * Replaces the login user's cached list with a fresh query and clears the whole ShelfItem
     * DomainCache; the display list is not rebuilt here.
     */
    public List<ShelfItem> reloadUserShelf() {
        String userId = LoginManager.getInstance().getUserId();
        Map<String, List<ShelfItem>> holder = this.userItemsCache;
        holder.remove(userId);
        DomainCache.cacheFor(ShelfItem.class).clear();
        List<ShelfItem> items = this.queryUserItems(userId);
        holder.put(userId, items);
        return items;
    }

    /**
     * Returns rows whose source is "local" and that are soft-deleted (optStatus 1), the same rows
     * deleteLocalItems removes.
     */
    public List<ShelfItem> queryLocalItems() {
        String sql = "SELECT " + ShelfItem.getAllQueryFields () + " FROM ShelfItem WHERE source = (?) "
            + " AND optStatus = 1";
        Cursor cursor = this.dbHelper.getReadableDatabase().rawQuery(sql, new String[]{"local"});
        return this.readItems(cursor);
    }

    @Deprecated
    public List<ShelfItem> getUserItems(String userId) {
        Map<String, List<ShelfItem>> holder = this.userItemsCache;
        List<ShelfItem> items = (List)holder.get(userId);
        if (items == null || items.isEmpty()) {
            items = new ArrayList();
            items.addAll(this.queryUserItems(userId));
            holder.put(userId, items);
        }

        return items;
    }

    @Deprecated
    public boolean moveItemsBetweenGroups(String uid, String groupId, List<ShelfItem> items, boolean updateView) {
        boolean isCurrentUser = TextUtils.equals(uid, NovelSDKEngine.getInstance().getSessionService().getUserId());
        ShelfGroupManager store = isCurrentUser ? this.defaultStore : new ShelfGroupManager(this.dbHelper, uid);
        boolean flag = store.addItemsToGroup(groupId, items);
        if (flag) {
            Iterator iterator = items.iterator();

            while(true) {
                ShelfItem item;
                do {
                    do {
                        do {
                            if (!iterator.hasNext()) {
                                if (updateView) {
                                    this.groupCache.remove(uid);
                                    this.refreshShelf(uid);
                                    if (isCurrentUser) {
                                        MessageBus.getInstance().send(MessageDef.NOVEL_CLOUDSYNC);
                                    }
                                }

                                return flag;
                            }

                            item = (ShelfItem)iterator.next();
                        } while(item == null);
                    } while(item.getSourceType() == 0);
                } while(!item.isNoReadProgress());

                item.setSourceType(0);
                this.saveItem(item, (ShelfItem)null, true);
            }
        } else {
            return flag;
        }
    }

    @WorkerThread
    public void deleteItemById(int id) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();

        try {
            db.beginTransactionNonExclusive();
            db.execSQL("DELETE FROM ShelfItem WHERE id = (?) ", new String[]{String.valueOf(id)});
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            db.endTransaction();
        }

    }

    @Deprecated
    public boolean deleteGroup(String uid, BookGroup group, boolean updateView) {
        boolean isCurrentUser = TextUtils.equals(uid, NovelSDKEngine.getInstance().getSessionService().getUserId());
        ShelfGroupManager store = isCurrentUser ? this.defaultStore : new ShelfGroupManager(this.dbHelper, uid);
        boolean result = store.deletePairRecord(group);
        if (result) {
            List<ShelfItem> items = (List)group.getItems();
            if (!items.isEmpty()) {
                Iterator iterator = items.iterator();

                while(iterator.hasNext()) {
                    ShelfItem item = (ShelfItem)iterator.next();
                    this.markItemDeleted(item);
                    if (isCurrentUser) {
                        BookShelfDataUploadHelper.sendRemovedItem(item);
                    }
                }
            }

            if (updateView) {
                this.groupCache.remove(uid);
                this.refreshShelf(uid);
            }
        }

        return result;
    }

    @Deprecated
    public boolean deleteObjects(String uid, List<Object> objects) {
        if (objects != null && objects.size() > 0) {
            this.syncSuspended = true;

            for(int i = 0; i < objects.size(); ++i) {
                if (objects.get(i) instanceof BookGroup) {
                    this.deleteGroup(uid, (BookGroup)objects.get(i), false);
                } else if (objects.get(i) instanceof ShelfItem) {
                    ShelfItem item = (ShelfItem)objects.get(i);
                    this.markItemDeleted(item);
                    BookShelfDataUploadHelper.sendRemovedItem(item);
                }
            }

            this.syncSuspended = false;
            this.clearGroupCache();
            this.refreshDefaultShelf();
        }

        MessageBus.getInstance().sendWithArgs(MessageDef.NOVEL_CLOUDSYNC, 0, 0, "delete");
        return true;
    }

    /** Asks the cloud sync to sync the session user's shelf, as the shelf changes above do. */
    public void triggerSync() {
        MessageBus.getInstance().send(MessageDef.NOVEL_CLOUDSYNC);
    }

    /**
     * Pairs with resumeSync; until then, refreshShelf and refreshDefaultShelf leave the display
     * lists as they are.
     */
    public void suspendSync() {
        this.syncSuspended = true;
    }

    @Deprecated
    public boolean removeGroupItems(String uid, BookGroup group) {
        boolean isCurrentUser = TextUtils.equals(uid, NovelSDKEngine.getInstance().getSessionService().getUserId());
        ShelfGroupManager store = isCurrentUser ? this.defaultStore : new ShelfGroupManager(this.dbHelper, uid);
        boolean flag = store.deletePairRecord(group);
        if (flag) {
            this.clearGroupCache();
            this.refreshDefaultShelf();
            if (isCurrentUser) {
                MessageBus.getInstance().send(MessageDef.NOVEL_CLOUDSYNC);
            }
        }

        return flag;
    }

    public void resumeSync() {
        this.syncSuspended = false;
    }

    /**
     * Finds the book on the login user's shelf by read type 0, then read type 1, then
     * sourceBookId. The item is saved asynchronously only when its update flag differs from show,
     * so unchanged calls cause no write.
     */
    public void setShelfShowNew(String bookId, boolean show) {
        Logger.e("BookShelfManager", "setShelfShowNew==>" + bookId + " showNew:" + show);
        String uid = LoginManager.getInstance().getUserId();
        ShelfItem item = this.findItem(uid, bookId, ZERO);
        if (item == null) {
            item = this.findItem(uid, bookId, 1);
        }

        if (item == null) {
            item = this.findBySourceBookId(this.getUserItems(uid), bookId);
        }

        Logger.e("BookShelfManager", "setShelfShowNew==>" + item);
        if (item != null && show != item.getIsUpdate()) {
            item.setIsUpdate(show);
            this.saveItemAsync(item, (ShelfItem)null, (AddShelfUseCase.AddShelfCallback)null);
        }

    }

    /**
     * Takes the largest luid of the ShelfItem and ShelfGroup tables and returns the larger of the
     * two; each cursor is closed before the next query.
     */
    public long maxLuid() {
        SQLiteOpenHelper dbHelper= this.dbHelper;
        Cursor itemCursor = dbHelper.getReadableDatabase().rawQuery("SELECT MAX(luid) FROM ShelfItem", new String[0]);
        long luid = 0L;
        if (itemCursor != null && itemCursor.moveToFirst()) {
            luid = itemCursor.getLong(0);
        }

        CursorCloser.close(itemCursor);
        Cursor groupCursor = dbHelper.getReadableDatabase().rawQuery("SELECT MAX(luid) FROM ShelfGroup", new String[0]);
        long groupLuid = 0L;
        if (groupCursor != null && groupCursor.moveToFirst()) {
            groupLuid = groupCursor.getLong(0);
        }

        CursorCloser.close(groupCursor);
        return Math.max(luid, groupLuid);
    }

    @Deprecated
    @NonNull
    public List<Object> getCachedObjects(String uid) {
        Map<String, List<Object>> holder = this.objectCache;
        boolean isHit = holder.containsKey(uid);
        List<Object> objects = null;
        if (isHit) {
            objects = (List)holder.get(uid);
            if (objects != null && !objects.isEmpty()) {
                return objects;
            }
        }

        this.rebuildCache(uid);
        if (holder.containsKey(uid)) {
            objects = (List)holder.get(uid);
        }

        if (objects == null) {
            objects = new ArrayList();
        }

        return (List)objects;
    }

    @Deprecated
    @NonNull
    public List<BookGroup> getCachedGroups(String uid) {
        List<BookGroup> bookGroups = new ArrayList();
        List<Object> cached = new ArrayList(this.getCachedObjects(uid));
        if (((List)cached).isEmpty()) {
            return bookGroups;
        } else {
            Iterator iterator = ((List)cached).iterator();

            while(iterator.hasNext()) {
                Object object = iterator.next();
                if (object instanceof BookGroup) {
                    bookGroups.add((BookGroup)object);
                }
            }

            return bookGroups;
        }
    }

    @WorkerThread
    public List<ShelfItem> queryItemsByType() {
        Set<Integer> types = new HashSet();
        types.add(3);
        types.add(6);
        String typeString = TextUtils.join(",", types);
        String sql = "SELECT " + ShelfItem.getAllQueryFields() + " FROM ShelfItem WHERE type IN (" + typeString + ")";
        Cursor cursor = this.dbHelper.getReadableDatabase().rawQuery(sql, new String[0]);
        return this.readItems(cursor);
    }

    @Deprecated
    public boolean moveItemsToGroup(String uid, BookGroup group, List<ShelfItem> items) {
        boolean isCurrentUser = TextUtils.equals(uid, NovelSDKEngine.getInstance().getSessionService().getUserId());
        ShelfGroupManager store = isCurrentUser ? this.defaultStore : new ShelfGroupManager(this.dbHelper, uid);
        boolean result = store.moveItemsInGroup(group, items);
        if (result) {
            this.clearGroupCache();
            this.refreshDefaultShelf();
            if (isCurrentUser) {
                MessageBus.getInstance().send(MessageDef.NOVEL_CLOUDSYNC);
            }
        }

        return result;
    }

    /**
     * Reacts to books being opened and closed; the constructor registers this single instance with
     * ServiceLocator.
     */
    private static final class BookUpdateListener implements QuavaNexCloseListener, QuavaNexOpenListener {
        public static final BookUpdateListener INSTANCE = new BookUpdateListener();

        public BookUpdateListener() {
        }

        @Override
        public void onBookOpened(QuavaNex book) {
            if (book != null) {
                String bookId = book.getBookId();
                if (TtsSpeakerHelper.isAudioEnabled()) {
                    PlayerData playerData = AudioManager2.getInstance().getPlayerData();
                    if (playerData != null && TextUtils.equals(playerData.getBookTag(), bookId)) {
                        AudioManager2.clearHistoryAndRelease();
                        List<String> items = new ArrayList();
                        items.add(bookId);
                        StringBuilder sb = new StringBuilder();
                        File externalFilesDir = AppContext.getContext().getExternalFilesDir("sq_audio");
                        sb.append(externalFilesDir != null ? externalFilesDir.getAbsolutePath() : null);
                        sb.append(File.separator + "voice" + File.separator);
                        String path = sb.toString();
                        if (!items.isEmpty()) {
                            LegacyRunnableService service = (LegacyRunnableService)ServiceLocator.findService(LegacyRunnableService.class);
                            if (service != null) {
                                LegacyUserInfo userInfo = (LegacyUserInfo)ServiceLocator.findService(LegacyUserInfo.class);
                                if (userInfo != null) {
                                    String userId = userInfo.getUserId();
                                    if (!TextUtils.isEmpty(userId)) {
                                        service.postDelayed(new FileDeleteTask(items, path, userId));
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }

        @Override
        public void onBookClosed(QuavaNex quavaNex) {
            if (quavaNex == null || StringUtils2.isBlank(quavaNex.getBookId()) || StringUtils2.isBlank(quavaNex.getSource()))  {
                new Exception("onBookUpdateError");
                return;
            }
            BookShelfManager shelfManager = BookShelfManager.getInstance();
            ShelfItem query = shelfManager.findItem(quavaNex.getUserId(), quavaNex.getBookId(), quavaNex.getReadType());
            if (query != null) {
                String coverUrl = query.getCoverUrl();
                // The fresh item takes the top, add and read times, luid, guid and both statuses
                // from the existing entry, so closing a book does not move it on the shelf or
                // reset its sync state.
                ShelfItem replacement = AddShelfUseCase.createItemFromBook(quavaNex);
                if (replacement != null) {
                    replacement.setTopTime(query.getTopTime());
                    replacement.setLastAddTime(query.getLastAddTime());
                    replacement.setLastReadTime(query.getLastReadTime());
                    replacement.setLuid(query.getLuid());
                    replacement.setGuid(query.getGuid());
                    replacement.setSyncStatus(query.getSyncStatus());
                    replacement.setOptStatus(query.getOptStatus());
                    query.cloneFrom(replacement);
                }

                AddShelfUseCase.prepareShelfItem("book_update", query);
                query.setSyncStatus(0);
                query.setOptStatus(2);
                BookShelfManager cached = BookShelfManager.getInstance();
                List<BookGroup> groups = shelfManager.getCachedGroups(NovelSDKEngine.getInstance().getSessionService().getUserId());
                BookGroup cachedGroup = null;
                if (!groups.isEmpty()) {
                    // Looks for the first group whose associates match the book's id and read
                    // type, stopping at the first match.
                    for(int index = 0; index < groups.size(); ++index) {
                        ((BookGroup)groups.get(index)).getAssociates();
                        if (!((BookGroup)groups.get(index)).getAssociates().isEmpty()) {
                            Iterator associateIterator = ((BookGroup)groups.get(index)).getAssociates().iterator();

                            while(associateIterator.hasNext()) {
                                GroupItemAssociate associate = (GroupItemAssociate)associateIterator.next();
                                if (associate != null && TextUtils.equals(associate.getBookId(), query.getBookId()) &&
                                        associate.getReadType() == query.getReadType() ) {
                                    cachedGroup = (BookGroup)groups.get(index);
                                    break;
                                }
                            }
                        }

                        if (cachedGroup != null) {
                            break;
                        }
                    }
                }

                // A web novel keeps the cover URL it had before the refresh, if it had one.
                if (query.isWebNovel() && !TextUtils.isEmpty(coverUrl)) {
                    query.setCoverUrl(coverUrl);
                }

                // For a grouped book, the flattened display list of the session user and the
                // group's own items are passed to mergeShelfItems before the save.
                if (cachedGroup != null) {
                    List<ShelfItem> items = shelfManager.flattenItems(cached.getCachedObjects(NovelSDKEngine.getInstance().getSessionService().getUserId()));
                    NovelUtils.mergeShelfItems(items, cachedGroup.getItems());
                }

                cached.saveItemAsync(query, (ShelfItem)null, (AddShelfUseCase.AddShelfCallback)null);
                query.toString();
            }

        }
    }

    /**
     * Orders items by shelf position, highest first, with null items last. For positions 5 and 3
     * compare returns -1, so 5 comes first; equal positions return 0 and two nulls compare equal.
     */
    private static class ItemOrderComparator implements Comparator {
        public ItemOrderComparator() {
        }

        @Override
        public int compare(Object o1, Object o2) {
            ShelfItem i1 = (ShelfItem)o1;
            ShelfItem i2 = (ShelfItem)o2;
            int result = 0;
            if (i1 != null || i2 != null) {
                if (i1 != null) {
                    // A null second item or a higher first position puts the first item earlier.
                    if (i2 == null || i1.getShelfPosition() > i2.getShelfPosition()) {
                        return -1;
                    }

                    if (i2.getShelfPosition () <= i1.getShelfPosition()) {
                        return result;
                    }
                }

                // Reached when the first item is null or has the lower position, so the first item
                // goes after the second.
                result = 1;
            }

            return result;
        }
    }
}
