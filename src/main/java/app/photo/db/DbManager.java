/*
 * Process-wide singleton that keeps one DbSession per database name, so callers share a
 * DatabaseCore and a reference-counted PhotoStore. Each getStore should be matched by a release:
 * the first getStore for a name opens a PhotoDao, and the release that brings the count back to
 * zero closes it. The manager's methods are synchronized, and sessions stay in the map after
 * release.
 */
package app.photo.db;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import com.alrivik.feature.flutter.plugin.db.core.DatabaseCore;

import manifest.CachedManifest;

public class DbManager {

    private final Map<String, DbSession> sessions = new HashMap<>();

    private DbManager() {}

    public static DbManager getInstance() {
        return SingletonHolder.get2();
    }

    public synchronized void release(String dbName) {
        DbSession session = sessions.get(dbName);
        if (session != null) {
            session.release();
        }
    }

    /**
     * The version matters only when this call creates the session; a later call with a different
     * version gets the existing session.
     */
    public synchronized DatabaseCore getDatabase(String key, int version) {
        DbSession session = sessions.get(key);
        if (session == null) {
            session = new DbSession(key, version);
            sessions.put(key, session);
        }
        return session.getDatabase();
    }

    public synchronized PhotoStore getStore(String dbName, int version) {
        DbSession session = sessions.get(dbName);
        if (session == null) {
            session = new DbSession(dbName, version);
            sessions.put(dbName, session);
        }
        return session.acquireStore();
    }

    private static class SingletonHolder {
        private static final DbManager instance = new DbManager();

        static DbManager get2() {
            return instance;
        }
    }

    public static class DbSession {
        private final AtomicInteger refCount = new AtomicInteger();
        private final String name;
        private final int version;
        private final DatabaseCore database;
        private PhotoStore store;

        public DbSession(String sessionName, int version) {
            this.name = sessionName;
            this.version = version;
            this.database = new DatabaseCore();
        }

        /**
         * The store is closed only when the count drops exactly to zero; a later acquireStore then
         * opens a new PhotoDao.
         */
        public void release() {
            if (refCount.decrementAndGet() == 0) {
                ((PhotoDao) store).close();
            }
        }

        public DatabaseCore getDatabase() {
            return database;
        }

        /**
         * getAndIncrement returning 0 marks the first holder: going from 0 to 1 creates the store,
         * and going from 1 to 2 reuses it.
         */
        public PhotoStore acquireStore() {
            if (refCount.getAndIncrement() == 0) {
                store = new PhotoDao(CachedManifest.getContext(), name, version);
            }
            return store;
        }
    }
}
