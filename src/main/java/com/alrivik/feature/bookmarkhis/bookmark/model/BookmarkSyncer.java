package com.alrivik.feature.bookmarkhis.bookmark.model;

import androidx.annotation.Nullable;

import com.raizlabs.android.dbflow.sql.language.From;

import appcontext.AppContextHolder;
import dbquery.Where;
import dbquery.SqlFactory;
import fv2.KeyValueStore;

import java.util.ArrayList;

/**
 * The local side of the bookmark cloud sync: the rows the sync service looks up, filters and
 * deletes, and the sync state (-1 while the logged-in user's rows still wait for the migration to
 * per-user data), kept in a local preference. The tree holds no engine that exchanges bookmarks
 * with the cloud, so a requested sync ends without a change and reports failure.
 */
public class BookmarkSyncer {
    private static final String PREF_FILE = "bookmark_sync";
    private static final String PREF_STATE = "state";

    /** Hears the end of a sync: whether it ran, and whether it changed local rows. */
    public interface SyncCallback {
        void onResult(boolean success, boolean changed);
    }

    private final BookmarkRepository repository;

    public BookmarkSyncer(BookmarkRepository repository) {
        this.repository = repository;
    }

    public int getState() {
        return KeyValueStore.getInt(AppContextHolder.getAppContext(), PREF_FILE, PREF_STATE, 0);
    }

    public void setState(int state) {
        KeyValueStore.putInt(AppContextHolder.getAppContext(), PREF_FILE, PREF_STATE, state);
    }

    /** The row of a synced item, by its guid; null when there is none. */
    @Nullable
    public BookmarkItem2 find(String guid) {
        return repository.findByGuid(guid);
    }

    /** The synced items that may be uploaded: local-only entries are left out. */
    public ArrayList filter(ArrayList items) {
        ArrayList<Object> result = new ArrayList<>();
        if (items == null) {
            return result;
        }
        for (Object item : items) {
            if (item instanceof BookmarkItem && !BookmarkUtil.isSyncExcluded(BookmarkItem2.from((BookmarkItem) item))) {
                result.add(item);
            }
        }
        return result;
    }

    /** Deletes the row with id, as the sync service asks after a remote delete. */
    public void delete(int id) {
        From<BookmarkItem2> from = SqlFactory.delete(BookmarkItem2.class);
        new Where<>(from, BookmarkTable.ID.eq((long) id)).update();
    }

    /**
     * Requests a sync. With no sync engine in the tree, nothing is exchanged: the callback hears
     * failure without change.
     */
    public void sync(@Nullable SyncCallback callback, boolean force) {
        if (callback != null) {
            callback.onResult(false, false);
        }
    }
}
