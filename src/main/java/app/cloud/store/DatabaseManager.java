/*
 * Keeps a lazily created shared DatabaseManager that hands out one SQLiteDatabase under a
 * reference count. Callers pair each acquire() with a release(). The first acquire opens the
 * writable database through a MessageDbHelper built on first use, later acquires only raise the
 * count, and the release that brings the count to zero closes the database. Both methods are
 * synchronized on the instance, so each count change and its open or close happen together.
 * Callers reach the instance through accessor or getInstance(), which read the Kotlin Lazy built
 * by DatabaseManagerFactory.
 */
package app.cloud.store;

import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import appcontext.AppContextHolder;
import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * 单例数据库管理类，管理单个 SQLiteDatabase 实例，通过引用计数控制 open/close
 */
public final class DatabaseManager {

    @NotNull
    public static final DatabaseManagerAccessor accessor = new DatabaseManagerAccessor();

    /**
     * Built on the first getValue() by DatabaseManagerFactory. Kotlin's default lazy
     * initialization is synchronized, so concurrent first callers get the same instance.
     */
    @NotNull
    private static final Lazy<DatabaseManager> lazyInstance = LazyKt.lazy(new DatabaseManagerFactory());

    public static final Lazy getLazyInstance() {
        return lazyInstance;
    }

    @Nullable
    private MessageDbHelper helper;

    @Nullable
    private SQLiteDatabase database;

    /**
     * Counts acquire() calls not yet matched by release(). A value of 1 after an increment
     * triggers the open, and 0 after a decrement triggers the close.
     */
    @NotNull
    private final AtomicInteger openCount = new AtomicInteger();

    private DatabaseManager() {
    }

    /** The shared instance, as {@code accessor.getInstance()}. */
    public static DatabaseManager getInstance() {
        return accessor.getInstance();
    }

    public static DatabaseManager create() {
        return new DatabaseManager();
    }

    /**
     * 增加引用计数，返回 SQLiteDatabase 实例
     * 首次调用时打开数据库连接，后续调用只增加计数
     *
     * @return SQLiteDatabase 实例，失败时为 null
     */
    @Nullable
    public final synchronized SQLiteDatabase acquire() {
        try {
            // The helper is created once and reused, with database name
            // clouddrive_message_center.db and schema version 1.
            if (helper == null) {
                helper = new MessageDbHelper(
                        AppContextHolder.getContext(),
                        "clouddrive_message_center.db",
                        null,
                        1
                );
            }

            int count = openCount.incrementAndGet();

            // 首次打开
            if (count == 1) {
                // Only the 0 to 1 step opens the database. For example, two acquires give counts 1
                // and 2, and the second call returns the database that is already open.
                database = (helper != null) ? helper.getWritableDatabase() : null;
            }

            return database;
        } catch (Exception e) {
            // 获取失败时回滚计数
            openCount.decrementAndGet();
            // The increment is undone here, so a failed open does not leave the count at 1 with no
            // database.
            return null;
        }
    }

    /**
     * 减少引用计数
     * 当计数归零时关闭数据库连接
     */
    public final synchronized void release() {
        // Unmatched release() calls are ignored, so the count cannot go negative.
        if (openCount.get() <= 0) {
            return;
        }

        int count = openCount.decrementAndGet();

        // 最后一次释放时关闭连接
        if (count == 0) {
            // The field is not cleared, so the next first acquire replaces it with a newly opened
            // database.
            if (database != null) {
                database.close();
            }
        }
    }

    public static final class DatabaseManagerAccessor {
        @NotNull
        public DatabaseManager getInstance() {
            // Reads the Lazy through getLazyInstance(), which creates the manager on first use.
            return (DatabaseManager) DatabaseManager.getLazyInstance().getValue();
        }
    }
}
