/*
 * Creates and opens the SQLite file holding the tools_use table that RecentToolsRecordDao reads
 * and writes.
 */
package recent.tools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 最近用过的工具数据库帮助类
 */
public class RecentToolsDbHelper extends SQLiteOpenHelper {

    public RecentToolsDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // tool_id has no UNIQUE constraint; one row per tool is kept only because saveRecord looks
        // a tool up before inserting.
        db.execSQL("CREATE TABLE IF NOT EXISTS tools_use(id INTEGER PRIMARY KEY, tool_id VARCHAR, use_count INTEGER DEFAULT 0, first_use_time INTEGER DEFAULT 0, last_use_time INTEGER DEFAULT 0, pin_state TINYINT(1) DEFAULT 0, pin_time INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The empty override stops SQLiteOpenHelper from throwing when the file's version is newer
     * than the one requested.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
