/*
 * Stores web video items in one SQLite table through a lazily created singleton that opens the
 * database writable once and keeps it. addOrUpdate checks for the key before updating or
 * inserting, deleteByKey removes matching rows, and queryItems rebuilds items newest first. Each
 * method logs errors and returns instead of throwing.
 */
package app.videocache2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.uc.sdk.ulog.ULog;

import appcontext.AppContextHolder;
import app.webvideo.WebVideoInfo;

import java.util.ArrayList;
import java.util.List;

public class WebVideoInfoDao {
    private static final String[] columns = {"id", "key", "video_info", "update_time"};
    private final SQLiteDatabase database;

    /**
     * INSTANCE, and with it the database, is created on the first getInstance call; class
     * initialization makes that thread-safe.
     */
    static class SingletonHolder {
        private static final WebVideoInfoDao INSTANCE = new WebVideoInfoDao(null);

        static WebVideoInfoDao getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Opens or creates the version 1 database file on whichever thread first touches the
     * singleton.
     */
    WebVideoInfoDao(VideoDaoToken videoDaoToken) {
        this.database = new WebVideoDbHelper(AppContextHolder.getContext(), "web_video_info.db", null, 1).getWritableDatabase();
    }

    public void addOrUpdate(WebVideoItem webVideoItem) {
        boolean z = false;
        Cursor cursor = null;
        if (webVideoItem == null || TextUtils.isEmpty(webVideoItem.getKey())) {
            return;
        }
        // The check and the write are separate statements; if the check throws, z stays false and
        // the item is inserted.
        try {
            try {
                cursor = this.database.query("web_video_info", columns, "key=?", new String[]{webVideoItem.getKey()}, null, null, null);
                if (cursor != null && cursor.getCount() != 0) {
                    z = true;
                } else {
                    z = false;
                }
            } catch (Throwable th) {
                ULog.e("WebVideoInfoDao", "invoke isWebVideoItemExist error", th);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put("key", webVideoItem.getKey());
            WebVideoInfo webVideoInfo = webVideoItem.getVideoInfo();
            // video_info is omitted when there is no info or it encodes to empty, so an update
            // keeps the stored value and an insert leaves it NULL.
            if (webVideoInfo != null) {
                String encode = webVideoInfo.encode();
                if (!TextUtils.isEmpty(encode)) {
                    contentValues.put("video_info", encode);
                }
            }
            // A non-positive update time becomes the current time, so a zero default sorts as
            // newest.
            contentValues.put("update_time", Long.valueOf(webVideoItem.getUpdateTime() > 0 ? webVideoItem.getUpdateTime() : System.currentTimeMillis()));
            if (z) {
                this.database.update("web_video_info", contentValues, "key=?", new String[]{webVideoItem.getKey()});
            } else {
                this.database.insert("web_video_info", null, contentValues);
            }
        } catch (Exception e) {
            ULog.e("WebVideoInfoDao", "addOrUpdate error", e);
        }
    }

    /**
     * Ignores null or empty keys and removes every row with that key.
     */
    public void deleteByKey(String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        try {
            this.database.delete("web_video_info", "key=?", new String[]{str});
        } catch (Exception e) {
            ULog.e("WebVideoInfoDao", "delete error", e);
        }
    }

    /**
     * A positive i becomes the LIMIT, anything else reads all rows. Returns null, never an empty
     * list, for an empty table or any failure; the list is an ArrayList, which
     * RedundantVideoRemover casts to.
     */
    public List<WebVideoItem> queryItems(int i) {
        Cursor cursor;
        ArrayList<WebVideoItem> arrayList;
        String string = i > 0 ? String.valueOf(i) : null;
        cursor = null;
        try {
            cursor = this.database.query("web_video_info", columns, null, null, null, null, "update_time DESC", string);
            if (cursor == null || cursor.getCount() == 0) {
                if (cursor != null) {
                    cursor.close();
                }
                return null;
            }
            arrayList = new ArrayList<>();
            while (cursor.moveToNext()) {
                WebVideoItem webVideoItem = new WebVideoItem();
                webVideoItem.setId(cursor.getInt(cursor.getColumnIndex("id")));
                webVideoItem.setKey(cursor.getString(cursor.getColumnIndex("key")));
                webVideoItem.setUpdateTime(cursor.getLong(cursor.getColumnIndex("update_time")));
                String string2 = cursor.getString(cursor.getColumnIndex("video_info"));
                if (!TextUtils.isEmpty(string2)) {
                    // An undecodable video_info leaves that item's info null, but the item is
                    // still returned.
                    try {
                        WebVideoInfo.CODEC parser = WebVideoInfo.CODEC;
                        webVideoItem.setVideoInfo(parser.parse(parser.decode2(string2)));
                    } catch (Exception unused) {
                    }
                }
                arrayList.add(webVideoItem);
            }
        } catch (Throwable th) {
            try {
                ULog.e("WebVideoInfoDao", "queryWebVideoInfoItemList error", th);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return null;
        }
        cursor.close();
        return arrayList;
    }
}
