/*
 * Opens the SQLite file that records recent tool use and creates its single table, where each row
 * holds an id, a tool_id and a last use time that defaults to 0.
 */
package app.sniffer.tools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RecentToolsDbHelper extends SQLiteOpenHelper {

    public RecentToolsDbHelper(Context aContext, String aName, SQLiteDatabase.CursorFactory aFactory, int aVersion) {
        super(aContext, aName, aFactory, aVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS sniffer_recent_tools_use(id INTEGER PRIMARY KEY, tool_id INTEGER, last_use_time INTEGER DEFAULT 0)");
    }

    /**
     * The empty override keeps SQLiteOpenHelper from throwing when the stored version is higher
     * than the requested one.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
