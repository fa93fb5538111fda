/*
 * Dumps the novel database tables behind the bookshelf, groups rows by their userId column into
 * ShelfSnapshot objects, logs every snapshot and reports a summary when the user has changed. The
 * two static fields remember the user id and shelf size of the last snapshot. isSnapshotUpToDate
 * reads them so the launcher can skip work, and takeSnapshot updates them before deciding whether
 * to read tables. Both methods create the shared facade manager on demand under its lock.
 */
package bookshelf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.bookshelf.facade.BookShelfFacadeManager;
import com.norveza.platform.framework.util.Logger;
import com.uc.application.novel.model.manager.NovelDbManager;
import com.uc.application.novel.user.NovelUserIdRepository;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class BookShelfTracer {
    private static final String TAG = "BookShelfTracer";
    /**
     * 刷新时依赖下面两个字段比较，参考 {@link BookShelfTracer#takeSnapshot()}
     */
    private static volatile String lastUserId;
    /**
     * Starts at -1, which no list size can equal, so the first takeSnapshot always reads the
     * tables; it is reset to -1 on a user switch for the same reason.
     */
    private static volatile int lastShelfSize = -1;

    /**
     * Reads every row of one table as strings keyed by column name and files it under the row's
     * userId, creating a snapshot the first time that id appears; rows with no userId column land
     * under the empty key. Any failure, including a missing table, is logged, and rows already
     * added stay in place.
     */
    private static void readTable(@NonNull SQLiteDatabase database, @NonNull String tableName, @NonNull Map<String, ShelfSnapshot> mapping) {
        try {
            try (Cursor cursor = database.query(tableName, null, null, null, null, null, null, null)) {
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        JSONObject data = new JSONObject();
                        for (String columnName : cursor.getColumnNames()) {
                            int index = cursor.getColumnIndex(columnName);
                            String value = cursor.getString(index);
                            data.put(columnName, value);
                        }
                        String userId = data.optString("userId", "");
                        ShelfSnapshot snapshot = mapping.get(userId);
                        if (snapshot == null) {
                            snapshot = new ShelfSnapshot(userId);
                            mapping.put(userId, snapshot);
                        }
                        snapshot.addItem(tableName, data);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "readFromDb failed. tableName: " + tableName, e, true);
        }
    }

    /**
     * 如果返回true就不要产生快照了，参考 {@link BookShelfTraceLauncher#start()}
     */
    static boolean isSnapshotUpToDate() {
        // No snapshot has been taken yet, so it cannot be up to date.
        if (TextUtils.isEmpty(lastUserId)) {
            return false;
        }
        String newUserId = NovelUserIdRepository.getInstance().getCachedUserId();
        if (!TextUtils.equals(lastUserId, newUserId)) {
            return false;
        }
        int oldSize = lastShelfSize;
        BookShelfFacadeManager manager = BookShelfFacadeManager.getInstance();
        // Double-checked creation: the second getInstance inside the lock stops two threads from
        // each installing a manager.
        if (manager == null) {
            synchronized (BookShelfFacadeManager.getLock()) {
                manager = BookShelfFacadeManager.getInstance();
                if (manager == null) {
                    manager = new BookShelfFacadeManager(null);
                    BookShelfFacadeManager.setInstance(manager);
                }
            }
        }
        int newSize = manager.getFacade2().getAllBooks().size();
        // The same user with the same book count, for example 12 and 12, counts as unchanged even
        // if books were swapped.
        return oldSize == newSize;
    }

    /**
     * Needs an open readable database; otherwise it returns early without touching the static
     * fields.
     */
    static void takeSnapshot() {
        SQLiteDatabase database;
        SQLiteOpenHelper sqLiteHelper = NovelDbManager.getInstance().getDbHelperInstance();
        if (sqLiteHelper == null) {
            Logger.debug(TAG, "takeSnapshot: sqLiteHelper == null", true);
            return;
        }
        database = sqLiteHelper.getReadableDatabase();
        if (database == null || !database.isOpen()) {
            Logger.debug(TAG, "takeSnapshot: database == null ||!database.isOpen()", true);
            return;
        }
        BookShelfFacadeManager manager = BookShelfFacadeManager.getInstance();
        if (manager == null) {
            synchronized (BookShelfFacadeManager.getLock()) {
                manager = BookShelfFacadeManager.getInstance();
                if (manager == null) {
                    manager = new BookShelfFacadeManager(null);
                    BookShelfFacadeManager.setInstance(manager);
                }
            }
        }
        int newSize = manager.getFacade2().getAllBooks().size();
        String newUserId = NovelUserIdRepository.getInstance().getCachedUserId();
        // 首次快照也视为userId变化
        boolean userIdChanged = lastUserId == null || !TextUtils.equals(lastUserId, newUserId);
        // On a switch from user a with 5 books to user b with 5 books, the reset to -1 keeps the
        // size check below from skipping b's snapshot.
        if (lastUserId != null && !TextUtils.equals(lastUserId, newUserId)) {
            lastShelfSize = -1;
        }
        lastUserId = newUserId;
        // Only the same user with an unchanged size reaches this return, and then no table is
        // read.
        if (lastShelfSize == newSize) {
            Logger.debug(TAG, "takeSnapshot: lastShelfSize == newSize", true);
            return;
        }
        lastShelfSize = newSize;
        Logger.debug(TAG, "takeSnapshot: userId: " + lastUserId + ", shelfSize: " + lastShelfSize, true);
        Map<String, ShelfSnapshot> mapping = new HashMap<>();
        readTable(database, "ShelfItem", mapping);
        readTable(database, "Book", mapping);
        readTable(database, "QuavaNex", mapping);
        readTable(database, "NovelReadingProgress", mapping);
        readTable(database, "ShelfGroup", mapping);
        readTable(database, "GroupItemAssociate", mapping);

        JSONArray jsonArray = new JSONArray();
        // Every group is logged, but only a first snapshot or a user switch adds groups to the
        // report; a size change for the same user is only logged.
        for (ShelfSnapshot snapshot : mapping.values()) {
            snapshot.logAll();
            // 用户id变化了再上报
            if (userIdChanged) {
                jsonArray.put(snapshot.toJson(true));
            }
        }
        if (jsonArray.length() > 0) {
            BookShelfTracer2.reportSnapshot(jsonArray.toString());
        }
    }
}
