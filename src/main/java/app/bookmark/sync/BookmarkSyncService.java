/*
 * Adapts local bookmarks to a generic sync engine by implementing SyncService: it looks up rows
 * through BookmarkRepository, converts BookmarkItem2 rows into BookmarkItem sync items, and maps
 * items to and from BookmarkSyncItem protobuf messages. Change tracking goes out through
 * BookmarkFieldFlags messages, filled either wholesale or from an item's added, modified, deleted
 * and moved state. queryItems pages unsynced rows by id, and deleteItems removes rows one id at a
 * time. clearAll opens a transaction on the bookmark database connection and clearAndReset commits
 * and closes it, so callers must pair them in that order. Sync work is given a Handler on one
 * lazily started background thread.
 */
package app.bookmark.sync;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.uc.base.data.core.protobuf.ProtobufMessage;
import com.uc.sync.coretask.SyncItem2;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkAccountScope;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkDatabase;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkItem;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkItem2;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkRepository;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkTable;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkUtil;

import appcontext.AppContextHolder;
import logging.Logger2;

import bookmarkproto.BookmarkFieldFlags;
import bookmarkproto.BookmarkSyncItem;

import dbaccess.DbConnection;

import dbcolumn.QueryColumn;
import dbcolumn.TypedColumn;

import dbquery.QueryCondition;
import dbquery.SelectStatement;
import dbquery.SqlBuilder;
import dbquery.WhereStatement;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import protoutil.ProtoUtils;

import stats.ErrorHandler;

import syncservice.SyncService;

public class BookmarkSyncService implements SyncService {
    /**
     * Repository singleton captured once at construction and shared by the lookup, update, insert
     * and delete paths below.
     */
    private BookmarkRepository bookmarks = BookmarkRepository.getInstance();
    /**
     * Volatile so the double-checked locking in getHandler publishes the looper to other threads
     * only once it is fully set.
     */
    private volatile Looper looper;

    @Override
    @DebugLog
    public SyncItem2 findSyncItemInHelper(String str) {
        // Each finder returns null when the lookup finds nothing; otherwise the row is converted
        // with toItem into the sync engine's item type.
        BookmarkItem2 item = this.bookmarks.getSyncHelper().find(str);
        if (item != null) {
            return item.toItem();
        }
        return null;
    }

    @Override
    @DebugLog
    public SyncItem2 findSyncItemByGuid(String str) {
        BookmarkItem2 item = this.bookmarks.findByGuid(str);
        if (item != null) {
            return item.toItem();
        }
        return null;
    }

    @Override
    @DebugLog
    public void updateItem(SyncItem2 syncItem2) {
        // Every method that takes a SyncItem2 casts it to BookmarkItem, so passing any other
        // SyncItem2 type throws ClassCastException.
        BookmarkItem bookmarkItem = (BookmarkItem) syncItem2;
        BookmarkItem2 item = BookmarkItem2.from(bookmarkItem);
        // The repository reports whether a row changed; the check below asserts that it did.
        boolean updated = this.bookmarks.update(item);
        bookmarkItem.toString();
        Logger2.checkTrue(updated);
    }

    @Override
    @DebugLog
    public void mergeItems(SyncItem2 syncItem2, SyncItem2 syncItem22) {
        BookmarkUtil.merge((BookmarkItem) syncItem2, (BookmarkItem) syncItem22);
    }

    @Override
    @DebugLog
    public ProtobufMessage toProto(SyncItem2 syncItem2) {
        BookmarkItem bookmarkItem = (BookmarkItem) syncItem2;
        BookmarkSyncItem bookmarkSyncItem = new BookmarkSyncItem();
        // String fields go through ProtoUtils.encode, while order, type and both timestamps are
        // copied as plain numbers.
        bookmarkSyncItem.setGuid(ProtoUtils.encode(bookmarkItem.getGuid()));
        bookmarkSyncItem.setParentGuid(ProtoUtils.encode(bookmarkItem.getParentGuid()));
        bookmarkSyncItem.setTitle(ProtoUtils.encode(bookmarkItem.getTitle()));
        bookmarkSyncItem.setOrder(bookmarkItem.getOrder());
        bookmarkSyncItem.setUrl(ProtoUtils.encode(bookmarkItem.getUrl()));
        bookmarkSyncItem.setExtra(ProtoUtils.encode(bookmarkItem.getExtra()));
        bookmarkSyncItem.setType(bookmarkItem.getType());
        bookmarkSyncItem.setCreateTime(bookmarkItem.getCreateTime());
        bookmarkSyncItem.setModifyTime(bookmarkItem.getModifyTime());
        return bookmarkSyncItem;
    }

    @Override
    @DebugLog
    public void copyItem(SyncItem2 syncItem2, SyncItem2 syncItem22) {
        ((BookmarkItem) syncItem2).copyFrom((BookmarkItem) syncItem22);
    }

    @Override
    public SyncItem2 newItem() {
        return new BookmarkItem();
    }

    @Override
    public byte[] serialize(ProtobufMessage protobufMessage) {
        return ((BookmarkSyncItem) protobufMessage).toByteArray();
    }

    @Override
    public ProtobufMessage newMessage() {
        return new BookmarkSyncItem();
    }

    @Override
    @DebugLog
    public void copyFieldFrom(SyncItem2 syncItem2, SyncItem2 syncItem22) {
        ((BookmarkItem) syncItem2).setType(((BookmarkItem) syncItem22).getType());
    }

    @Override
    @DebugLog
    public SyncItem2 findSyncItemById(long j) {
        BookmarkItem2 item = this.bookmarks.findById(j);
        if (item != null) {
            return item.toItem();
        }
        return null;
    }

    @Override
    @DebugLog
    public ArrayList<BookmarkItem> queryItems(int i, int i2) {
        // Clamps the window: a negative start becomes 0, and a count that is zero, negative or
        // above 5000 becomes 5000. For example, (-3, 0) queries ids above 0 with limit 5000, and
        // (100, 200) queries ids above 100 with limit 200.
        int startId = i < 0 ? 0 : i;
        int count = i2 <= 0 || i2 > 5000 ? 5000 : i2;
        SelectStatement select = new SelectStatement(new QueryColumn[0]);
        com.raizlabs.android.dbflow.sql.language.a_2 from = new com.raizlabs.android.dbflow.sql.language.a_2<>(select,
                BookmarkItem2.class);
        TypedColumn<Long> id = BookmarkTable.id;
        TypedColumn<Integer> type = BookmarkTable.type;
        // Keeps only rows with an id after the start, status 0, and a type other than 4 or 6.
        QueryCondition[] conditions = {id.greaterThan((long) startId), BookmarkTable.status.eq(0), type.notEq(4),
                type.notEq(6)};
        WhereStatement where = new WhereStatement<>(from, conditions);
        where.orderBy(id, true);
        where.limit(count);
        // With account scoping on, rows are further restricted to the signed-in user's uid.
        if (BookmarkAccountScope.isEnabled()) {
            where.and(BookmarkTable.uid.eq(AccountManager.getInstance().getUid()));
        }
        List list = where.queryList();
        ArrayList result = new ArrayList<>();
        // Rows that BookmarkUtil marks as sync-excluded are dropped after the query, so a page can
        // hold fewer items than the limit.
        for (BookmarkItem2 item : (List<BookmarkItem2>) list) {
            if (!BookmarkUtil.isSyncExcluded(item)) {
                result.add(item.toItem());
            }
        }
        HashMap map = new HashMap<>();
        // Reports how many items were kept after filtering, not how many rows the query returned.
        map.put("unsync_list_size", "" + result.size());
        ErrorHandler.report("bookmark_unsync_list_get", map);
        return result;
    }

    @Override
    @DebugLog
    public void deleteItems(ArrayList arrayList) {
        Logger2.checkNotNull(arrayList);
        // Elements must be Long; any other element type throws ClassCastException during the loop.
        // Each id gets its own delete statement, executed on the database that owns the table.
        for (Long l : (ArrayList<Long>) arrayList) {
            com.raizlabs.android.dbflow.sql.language.a_2 from = SqlBuilder.delete(BookmarkItem2.class);
            QueryCondition[] conditions = {BookmarkTable.id.eq(l)};
            WhereStatement where = new WhereStatement<>(from, conditions);
            where.execute(FlowManager.k(where.getTable()));
        }
    }

    @Override
    @DebugLog
    public boolean isSameItem(SyncItem2 syncItem2, SyncItem2 syncItem22) {
        return BookmarkUtil.isSame((BookmarkItem) syncItem2, (BookmarkItem) syncItem22);
    }

    @Override
    @DebugLog
    public ProtobufMessage fillAllFlags(ProtobufMessage protobufMessage) {
        BookmarkFieldFlags bookmarkFieldFlags = (BookmarkFieldFlags) protobufMessage;
        // Sets all five change flags, whatever the item's state.
        bookmarkFieldFlags.setDeleteFlag(1);
        bookmarkFieldFlags.setAddFlag(1);
        bookmarkFieldFlags.setOrderFlag(1);
        bookmarkFieldFlags.setModifyFlag(1);
        bookmarkFieldFlags.setMoveFlag(1);
        return bookmarkFieldFlags;
    }

    @Override
    @DebugLog
    public int getAnchor() {
        // Reads from the "__anchor" preferences file, returning -1 when no anchor was ever stored.
        return AppContextHolder.getContext().getSharedPreferences("__anchor", Context.MODE_PRIVATE).getInt("bk_anchor", -1);
    }

    @Override
    @DebugLog
    public void clearAll() {
        ((DbConnection) FlowManager.d(BookmarkDatabase.class).o()).beginTransaction();
    }

    @Override
    @DebugLog
    public void clearAndReset() {
        DbConnection connection = (DbConnection) FlowManager.d(BookmarkDatabase.class).o();
        // Marks the open transaction successful before ending it, so the work done since clearAll
        // is committed.
        connection.setTransactionSuccessful();
        connection.endTransaction();
    }

    @Override
    public ProtobufMessage newFlags() {
        return new BookmarkFieldFlags();
    }

    @Override
    public SyncItem2 fromProto(SyncItem2 syncItem2, ProtobufMessage protobufMessage) {
        BookmarkItem bookmarkItem = (BookmarkItem) syncItem2;
        // Reads the message into the passed item and returns that same instance rather than a new
        // one.
        bookmarkItem.readFrom((BookmarkSyncItem) protobufMessage);
        return bookmarkItem;
    }

    @Override
    @DebugLog
    public long saveItemId(SyncItem2 syncItem2) {
        BookmarkItem bookmarkItem = (BookmarkItem) syncItem2;
        Logger2.checkNotNull(bookmarkItem);
        // A null item returns -1 without inserting; otherwise the result is whatever the
        // repository's insert returns.
        if (bookmarkItem == null) {
            return -1;
        }
        BookmarkItem2 item = BookmarkItem2.from(bookmarkItem);
        return this.bookmarks.insert(item);
    }

    @Override
    @DebugLog
    public void resolveFolderId(SyncItem2 syncItem2) {
        BookmarkItem bookmarkItem = (BookmarkItem) syncItem2;
        // Looks up the item's folder through the repository singleton and stores the result on the
        // item.
        bookmarkItem.setFolderId(BookmarkRepository.getInstance().findFolderId(bookmarkItem));
    }

    @Override
    @DebugLog
    public ArrayList filterItems(ArrayList arrayList) {
        return this.bookmarks.getSyncHelper().filter(arrayList);
    }

    @Override
    public ProtobufMessage fillDefaultFlags(ProtobufMessage protobufMessage) {
        BookmarkFieldFlags bookmarkFieldFlags = (BookmarkFieldFlags) protobufMessage;
        // Sets only the modify, delete and add flags; order and move stay unset, unlike
        // fillAllFlags.
        bookmarkFieldFlags.setModifyFlag(1);
        bookmarkFieldFlags.setDeleteFlag(1);
        bookmarkFieldFlags.setAddFlag(1);
        return bookmarkFieldFlags;
    }

    @Override
    @DebugLog
    public ProtobufMessage fillFlags(ProtobufMessage protobufMessage, SyncItem2 syncItem2) {
        BookmarkFieldFlags bookmarkFieldFlags = (BookmarkFieldFlags) protobufMessage;
        Logger2.checkTrue(syncItem2 instanceof BookmarkItem);
        // Flags are only ever set here and never cleared, so a message that was already filled
        // keeps its earlier flags.
        if (syncItem2.isAdded()) {
            bookmarkFieldFlags.setAddFlag(1);
        }
        if (syncItem2.isModified()) {
            bookmarkFieldFlags.setModifyFlag(1);
        }
        if (syncItem2.isDeleted()) {
            bookmarkFieldFlags.setDeleteFlag(1);
        }
        if (((BookmarkItem) syncItem2).isMoved()) {
            bookmarkFieldFlags.setMoveFlag(1);
        }
        return bookmarkFieldFlags;
    }

    @Override
    @DebugLog
    public void deleteById(int i) {
        this.bookmarks.getSyncHelper().delete(i);
    }

    @Override
    public Handler getHandler() {
        // Double-checked locking: the thread starts only once, even when several threads call at
        // the same time.
        if (this.looper == null) {
            synchronized (this) {
                if (this.looper == null) {
                    // The second argument is passed to HandlerThread as the thread's priority.
                    HandlerThread handlerThread = new HandlerThread("BookMSyncH", 10);
                    handlerThread.start();
                    // getLooper blocks until the new thread has prepared its looper, so the field
                    // is never assigned null here.
                    this.looper = handlerThread.getLooper();
                }
            }
        }
        // Each call builds a new Handler, but every one of them posts to the same background
        // looper.
        return new Handler(this.looper);
    }
}
