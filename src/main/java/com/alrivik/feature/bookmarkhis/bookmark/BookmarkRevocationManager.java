package com.alrivik.feature.bookmarkhis.bookmark;

import android.os.Handler;
import android.os.Looper;

import com.uc.util.base.thread.ThreadManager;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkItem2;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * Undoable delete of bookmarks. A delete with revocation only marks the items (waitDelete and a
 * deleteRecord) and hides them; the rows are deleted when the chance to undo ends (cancelRevoke,
 * dismiss, clear, the window's exit, or the next delete), and an undo drops the marks without
 * touching the database. The tree names no remote switch for the feature, so it stays off and
 * callers take the plain delete path.
 */
public class BookmarkRevocationManager {

    /** The result of a delete or its undo, delivered on the main thread. */
    public interface RevocationCallback {
        void onResult(List<BookmarkItem2> items, boolean success, boolean allDeleted, long dirId, boolean deleted);
    }

    public static final class Holder {
        public static final BookmarkRevocationManager INSTANCE = new BookmarkRevocationManager();

        private Holder() {
        }
    }

    /** The items of one delete that can still be undone. */
    private static final class PendingDelete {
        final List<BookmarkItem2> items;

        PendingDelete(List<BookmarkItem2> items) {
            this.items = items;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PendingDelete pending;

    public static BookmarkRevocationManager getInstance() {
        return Holder.INSTANCE;
    }

    public boolean isEnabled() {
        return false;
    }

    public synchronized boolean isRevokePending() {
        return pending != null;
    }

    /**
     * Deletes waitDeleteList out of allList with a chance to undo, or (isCancel) undoes the pending
     * delete. The callback hears the whole list: deleted with allDeleted when nothing of allList
     * is left, or not deleted after an undo. With commitNow the rows are deleted at once.
     */
    public void deleteWithRevocation(List<BookmarkItem2> allList, List<BookmarkItem2> waitDeleteList, boolean isCancel,
            long dirId, RevocationCallback callback, Object owner, boolean commitNow) {
        if (isCancel) {
            PendingDelete undone;
            synchronized (this) {
                undone = pending;
                pending = null;
            }
            if (undone != null) {
                for (BookmarkItem2 item : undone.items) {
                    item.waitDelete = false;
                    item.deleteRecord = null;
                }
            }
            deliver(callback, allList, true, false, dirId, false);
            return;
        }
        // A new delete ends the chance to undo the previous one.
        commitPending();
        List<BookmarkItem2> items = new ArrayList<>();
        if (waitDeleteList != null) {
            for (BookmarkItem2 item : waitDeleteList) {
                if (item != null) {
                    items.add(item);
                }
            }
        }
        PendingDelete record = new PendingDelete(items);
        for (BookmarkItem2 item : items) {
            item.waitDelete = true;
            item.deleteRecord = record;
        }
        boolean allDeleted = true;
        if (allList != null) {
            for (BookmarkItem2 item : allList) {
                if (item != null && item.deleteRecord == null) {
                    allDeleted = false;
                    break;
                }
            }
        }
        synchronized (this) {
            pending = record;
        }
        deliver(callback, allList, true, allDeleted, dirId, true);
        if (commitNow) {
            commitPending();
        }
    }

    private void deliver(final RevocationCallback callback, final List<BookmarkItem2> items, final boolean success,
            final boolean allDeleted, final long dirId, final boolean deleted) {
        if (callback == null) {
            return;
        }
        final List<BookmarkItem2> list = items != null ? items : new ArrayList<>();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.onResult(list, success, allDeleted, dirId, deleted);
        } else {
            mainHandler.post(() -> callback.onResult(list, success, allDeleted, dirId, deleted));
        }
    }

    /** Deletes the rows of the pending delete, off the main thread. */
    private void commitPending() {
        final PendingDelete committed;
        synchronized (this) {
            committed = pending;
            pending = null;
        }
        if (committed == null || committed.items.isEmpty()) {
            return;
        }
        ThreadManager.execute(() -> {
            BookmarkRepository repository = BookmarkRepository.getInstance();
            for (BookmarkItem2 item : committed.items) {
                repository.setDeletedRecursive(item.id, true);
            }
        });
    }

    /** The undo is no longer offered: the pending delete is carried out. */
    public void cancelRevoke() {
        commitPending();
    }

    /** The undo prompt is dismissed: the pending delete is carried out. */
    public void dismiss() {
        commitPending();
    }

    /** The list the pending delete belongs to is left: the pending delete is carried out. */
    public void clear() {
        commitPending();
    }

    /** The bookmark window exits: the pending delete is carried out. */
    public void onWindowExit() {
        commitPending();
    }
}
