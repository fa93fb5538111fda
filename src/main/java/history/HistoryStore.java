package history;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import historymodel.HistoryRecord;

/**
 * Local database of finished decompressions ({@link HistoryRecord}). A new decompression of the
 * same source into the same folder first marks the earlier records as replaced.
 */
public class HistoryStore extends SQLiteOpenHelper {

    private static final String DB_NAME = "decompress_history.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "decompress_history";

    public HistoryStore(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " ("
                + "id TEXT PRIMARY KEY, "
                + "origin_path TEXT, "
                + "target_path TEXT, "
                + "dir_type TEXT, "
                + "is_dir INTEGER, "
                + "state INTEGER, "
                + "time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /** Marks the current records of this source, folder and folder kind as replaced. */
    public synchronized void markTask(String originPath, String targetPath, String dirType) {
        try {
            ContentValues values = new ContentValues();
            values.put("state", 1);
            getWritableDatabase().update(TABLE, values,
                    "origin_path = ? AND target_path = ? AND dir_type = ? AND state = 0",
                    new String[]{originPath, targetPath, dirType});
        } catch (RuntimeException ignored) {
            // History is best effort; a failed write never fails the decompression.
        }
    }

    public synchronized void insert(HistoryRecord record) {
        try {
            ContentValues values = new ContentValues();
            values.put("id", record.id);
            values.put("origin_path", record.originPath);
            values.put("target_path", record.targetPath);
            values.put("dir_type", record.dirType);
            values.put("is_dir", record.isDir ? 1 : 0);
            values.put("state", record.state);
            values.put("time", record.time);
            getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (RuntimeException ignored) {
            // History is best effort; a failed write never fails the decompression.
        }
    }
}
