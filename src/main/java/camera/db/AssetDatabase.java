/*
 * Holds one process-wide AssetDatabase, created lazily through the holder class, and hands every
 * caller the same writable SQLiteDatabase.
 */
package camera.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Asset缓存管理类
 */
public class AssetDatabase {

    private final AtomicInteger openCount = new AtomicInteger();
    private SQLiteOpenHelper dbHelper;
    private SQLiteDatabase database;

    private AssetDatabase() {
    }

    /**
     * Synchronized so that the helper is created and the database opened only once. The first
     * caller's context builds the helper, the database opens when openCount first reaches 1, and
     * later calls return that same object.
     */
    public synchronized SQLiteDatabase getDatabase(Context context) {
        if (dbHelper == null) {
            dbHelper = new AssetCacheHelper(context, "camera_assets.db", null, 15);
        }
        if (openCount.incrementAndGet() == 1) {
            database = dbHelper.getWritableDatabase();
        }

        return database;
    }

    private static class SingletonHolder {
        private static final AssetDatabase INSTANCE = new AssetDatabase();

        static AssetDatabase getInstance() {
            return INSTANCE;
        }
    }

    public static AssetDatabase getInstance() {
        return SingletonHolder.getInstance();
    }
}
