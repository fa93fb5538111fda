/*
 * Creates and migrates the SQLite table video_history through SQLiteOpenHelper. The helper calls
 * onCreate for a new database and onUpgrade when the stored version is below the one passed to the
 * constructor. onCreate builds every column at once, while onUpgrade adds the columns step by
 * step.
 */
package video.history;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class VideoHistoryDbHelper extends SQLiteOpenHelper {

    public VideoHistoryDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS video_history(id INTEGER PRIMARY KEY, video_type INTEGER, page_url VARCHAR, video_uri VARCHAR, title VARCHAR, current_pos INTEGER DEFAULT 0, duration INTEGER DEFAULT 0, visit_time INTEGER DEFAULT 0, quality VARCHAR, bt TEXT, fid VARCHAR, playable VARCHAR, sync_id INTEGER DEFAULT 0, savable VARCHAR, referer TEXT, host_key TEXT, ep_name TEXT)");
    }

    /**
     * The empty body replaces SQLiteOpenHelper's default, which throws on downgrade, so opening
     * with a lower version leaves the schema as it is.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The checks are independent, so a database at version 4 runs every block from oldVersion
        // < 5 onward, adding fid through ep_name in order. Rows already present get NULL in the
        // added columns, because no ALTER here sets a default.
        if (oldVersion < 2) {
            db.execSQL("ALTER TABLE video_history ADD bt TEXT");
        }
        if (oldVersion < 5) {
            db.execSQL("ALTER TABLE video_history ADD COLUMN fid VARCHAR");
            db.execSQL("ALTER TABLE video_history ADD COLUMN playable VARCHAR");
        }
        if (oldVersion < 6) {
            db.execSQL("ALTER TABLE video_history ADD sync_id INTEGER");
        }
        if (oldVersion < 7) {
            db.execSQL("ALTER TABLE video_history ADD savable VARCHAR");
        }
        if (oldVersion < 8) {
            db.execSQL("ALTER TABLE video_history ADD referer TEXT");
        }
        if (oldVersion < 9) {
            db.execSQL("ALTER TABLE video_history ADD host_key TEXT");
            db.execSQL("ALTER TABLE video_history ADD ep_name TEXT");
        }
    }
}
