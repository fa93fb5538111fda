/*
 * Records one bookmark cloud sync and turns it into telemetry events sent through
 * BookShelfTracer2. reportSyncStart must come first: it stores the user and start time and sends
 * the request event. onSyncResponse then stores the response, the bookmarks and the end time.
 * Either reportSyncResultAsync or reportSyncFailure sends the result event, and both return
 * silently when their timestamps are still 0. On success, the report runs on a background task
 * that also reads the local ShelfItem table and the instance's response and userId fields.
 */
package bookshelf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.uc.application.novel.cloudsync.SyncBookmark;
import com.uc.application.novel.cloudsync.service.SyncBookmarkResponse;
import com.uc.application.novel.model.manager.NovelDbManager;
import com.uc.application.novel.user.NovelUserIdRepository;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.bookshelf.facade.BookShelfFacadeManager;

public class BookmarkSyncStat {
    /**
     * Zero means reportSyncStart has not run; both result methods check it.
     */
    private long startTime;
    /**
     * Set only by onSyncResponse; zero means no response has arrived.
     */
    private long endTime;
    private String userId;
    private SyncBookmarkResponse response;
    private List<SyncBookmark> bookmarks;

    /**
     * Example: start 1000, response at 1400, now 1450 gives t1 400 and t2 450. The bookmarks are
     * copied into a new list so the queued task keeps the current entries even if the field is
     * replaced later.
     */
    public void reportSyncResultAsync() {
        if (startTime == 0 || endTime == 0) return;
        long t1 = endTime - startTime;
        long t2 = System.currentTimeMillis() - startTime;
        List<SyncBookmark> syncBookmarks = new ArrayList<>();
        if (bookmarks != null) {
            syncBookmarks.addAll(bookmarks);
        }
        ThreadManager.execute(() -> reportSyncSuccess(this, t1, t2, syncBookmarks), null, 19);
    }

    /**
     * Static and given the instance explicitly, so it can run on the background thread; the status
     * is always "200".
     */
    public static void reportSyncSuccess(BookmarkSyncStat self, long t1, long t2, List<SyncBookmark> syncBookmarks) {
        Map<String, String> m = new HashMap<>();
        m.put("status_code", "200");
        m.put("t1_1", String.valueOf(t1));
        m.put("t1_2", String.valueOf(t2));
        // An empty list is sent as the literal "[]", while a non-empty one is sent as a JSON
        // object, so readers see two shapes.
        if (syncBookmarks.size() > 0) {
            JSONObject json = self.buildCloudBookJson(syncBookmarks);
            m.put("cloud_book", json.toString());
        } else {
            m.put("cloud_book", "[]");
        }
        if (self.response != null) {
            m.put("lastFetchTime", String.valueOf(self.response.getLastFetchTime()));
            m.put("lastFetchGroupTime", String.valueOf(self.response.getLastFetchGroupTime()));
        }
        if (!TextUtils.isEmpty(self.userId)) {
            m.put("sq_user_id", self.userId);
        }

        // 合并列表数据
        ShelfSnapshot snapshot = null;
        SQLiteOpenHelper db = NovelDbManager.getInstance().getDbHelperInstance();
        if (db != null) {
            SQLiteDatabase dbReadable = db.getReadableDatabase();
            if (dbReadable != null && dbReadable.isOpen()) {
                String userId = NovelUserIdRepository.getInstance().getCachedUserId();
                // Takes rows that belong to the cached user id or have type 3 or 6, and copies
                // every column into a JSON object as a string; the cursor is closed by
                // try-with-resources.
                try (Cursor cursor = dbReadable.query("ShelfItem", null, "userId = ? or type = ? or type = ?",
                        new String[]{userId, String.valueOf(3), String.valueOf(6)}, null, null, null)) {

                    if (cursor != null) {
                        snapshot = new ShelfSnapshot(userId);
                        while (cursor.moveToNext()) {
                            JSONObject json = new JSONObject();
                            for (String columnName : cursor.getColumnNames()) {
                                json.put(columnName, cursor.getString(cursor.getColumnIndex(columnName)));
                            }
                            snapshot.addItem("ShelfItem", json);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
        // Snapshot is null when there is no helper, the database is not open, the cursor is null,
        // or the query failed before the snapshot was built.
        if (snapshot != null) {
            JSONObject snapshotJson = snapshot.toJson(true);
            m.put("merge_book", snapshotJson.toString());
        } else {
            m.put("merge_book", "[]");

            StringBuilder sb = new StringBuilder("showCount: ");
            // create the shared facade manager on first use
            BookShelfFacadeManager facadeManager = BookShelfFacadeManager.peekInstance();
            if (facadeManager == null) {
                // The second check inside the lock stops two racing threads from each creating and
                // setting their own manager.
                synchronized (BookShelfFacadeManager.getLock()) {
                    facadeManager = BookShelfFacadeManager.peekInstance();
                    if (facadeManager == null) {
                        facadeManager = new BookShelfFacadeManager(null);
                        BookShelfFacadeManager.setInstance(facadeManager);
                    }
                }
            }
            // Gives "showCount: N", where N is the book count from the facade.
            sb.append(facadeManager.getFacade2().getAllBooks().size());
            m.put("merge_book_ext", sb.toString());
        }

        BookShelfTracer2.reportBookmarkResult(m);
    }

    /**
     * Counts bookmarks into buckets 0 "web", 1 "normal" and 2 "listen". bookType 1 goes to web;
     * otherwise bookType 4 or 6, or item type 1, goes to listen; all other bookmarks go to normal.
     * Action 1 counts as add, action 2 as update, and any other value as deleted. Example:
     * bookType 4 with action 2 adds 1 to listen's unSyncedUpdate.
     */
    private JSONObject buildCloudBookJson(List<SyncBookmark> syncBookmarks) {
        int[] unSyncedDeleted = new int[3];
        int[] unSyncedAdd = new int[3];
        int[] unSyncedUpdate = new int[3];
        for (SyncBookmark item : syncBookmarks) {
            int type = 0;
            int bookType = item.getBookType();
            int itemType = item.getType();
            if (bookType != 1) {
                if (bookType == 4 || bookType == 6 || itemType == 1) {
                    type = 2;
                } else {
                    type = 1;
                }
            }
            if (item.getAction() == 1) {
                ++unSyncedAdd[type];
            } else if (item.getAction() == 2) {
                ++unSyncedUpdate[type];
            } else {
                ++unSyncedDeleted[type];
            }
        }

        JSONObject json = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            // The result has the form {"count":n,"detail":[three bucket objects]}; on a
            // JSONException it returns whatever was built up to that point.
            json.put("count", syncBookmarks.size());
            String[] types = new String[]{"web", "normal", "listen"};
            for (int i = 0; i < 3; i++) {
                JSONObject item = new JSONObject();
                item.put("type", types[i]);
                item.put("unSyncedDeleted", unSyncedDeleted[i]);
                item.put("unSyncedAdd", unSyncedAdd[i]);
                item.put("unSyncedUpdate", unSyncedUpdate[i]);
                jsonArray.put(item);
            }
            json.put("detail", jsonArray);
        } catch (JSONException ignored) {
        }
        return json;
    }

    /**
     * Overwrites any earlier response; if it runs before reportSyncStart, reportSyncResultAsync
     * still returns early because startTime is 0.
     */
    public void onSyncResponse(SyncBookmarkResponse response, List<SyncBookmark> bookmarks) {
        this.response = response;
        this.bookmarks = bookmarks;
        endTime = System.currentTimeMillis();
    }

    /**
     * Needs only the start time; t1_1 runs until now, and no response fields or snapshot are sent.
     */
    public void reportSyncFailure(String statusCode, String message) {
        if (startTime == 0) return;
        long t1 = System.currentTimeMillis() - startTime;
        Map<String, String> m = new HashMap<>();
        m.put("status_code", statusCode);
        m.put("t1_1", String.valueOf(t1));
        if (!TextUtils.isEmpty(message)) {
            m.put("message", message);
        }
        if (!TextUtils.isEmpty(userId)) {
            m.put("sq_user_id", userId);
        }
        BookShelfTracer2.reportBookmarkResult(m);
    }

    /**
     * The timestamp is stored even when null; cloud_book follows the same empty-or-JSON rule as
     * the success report.
     */
    public void reportSyncStart(String userId, List<SyncBookmark> bookmarks, String timestamp) {
        this.userId = userId;
        startTime = System.currentTimeMillis();
        Map<String, String> m = new HashMap<>();
        m.put("timestamp", timestamp);
        if (bookmarks != null && bookmarks.size() > 0) {
            JSONObject json = buildCloudBookJson(bookmarks);
            m.put("cloud_book", json.toString());
        } else {
            m.put("cloud_book", "[]");
        }
        if (!TextUtils.isEmpty(userId)) {
            m.put("sq_user_id", userId);
        }
        BookShelfTracer2.reportBookmarkRequest(m);
    }

}
