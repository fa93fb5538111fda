/*
 * Opens the web video database and creates its single table when the file is first created.
 */
package app.videocache2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WebVideoDbHelper extends SQLiteOpenHelper {
    public WebVideoDbHelper(Context context, String str, SQLiteDatabase.CursorFactory cursorFactory, int i) {
        super(context, str, cursorFactory, i);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onCreate(SQLiteDatabase sQLiteDatabase) {
        // key has no unique constraint, so one row per key depends on addOrUpdate checking first;
        // id is the rowid alias and is assigned on insert.
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS web_video_info(id INTEGER PRIMARY KEY, key TEXT, video_info TEXT, update_time INTEGER DEFAULT 0)");
    }

    /**
     * Empty bodies leave the table unchanged on any version change.
     */
    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onDowngrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onUpgrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {
    }
}
