/*
 * Shares one MessageDao among callers through the singleton created lazily in InstanceHolder. Each
 * acquire must be matched by a release, as the task classes here do around every DAO call.
 */
package app.message.db;

import com.elmeza.group.GroupCallbackDelegate;

import java.util.concurrent.atomic.AtomicInteger;

// Reference-counted access: the database opens on the first acquire and closes on the last release.
public class DatabaseHolder {
    private final AtomicInteger refCount;
    private MessageDao dao;

    static class InstanceHolder {
        static final DatabaseHolder instance = new DatabaseHolder();
    }

    private DatabaseHolder() {
        this.refCount = new AtomicInteger();
    }

    public synchronized void release() {
        if (this.refCount.decrementAndGet() == 0) {
            // The dao reference is kept after closing, and the next acquire from zero replaces it
            // with a new MessageDao.
            this.dao.closeDatabase();
        }
    }

    public synchronized DatabaseApi acquire() {
        // Both methods are synchronized, so the counter check and the DAO creation or close happen
        // as one step.
        if (this.refCount.getAndIncrement() == 0) {
            this.dao = new MessageDao(GroupCallbackDelegate.getInstance().getContext());
        }
        return this.dao;
    }

    /**
     * openDatabase and closeDatabase are plain aliases for acquire and release, so they count
     * toward the same reference count.
     */
    public DatabaseApi openDatabase() {
        return acquire();
    }

    public void closeDatabase() {
        release();
    }
}
