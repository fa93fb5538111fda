/*
 * Opens the recent-tools database. onCreate makes the sniffer_recent_tools_use table with an
 * INTEGER PRIMARY KEY id, a tool_id and a last_use_time that defaults to 0.
 */
package sniffer;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RecentToolsDbHelper extends SQLiteOpenHelper {

    public RecentToolsDbHelper(Context context, String str, SQLiteDatabase.CursorFactory cursorFactory, int i) {
        super(context, str, cursorFactory, i);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onCreate(SQLiteDatabase sQLiteDatabase) {
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS sniffer_recent_tools_use(id INTEGER PRIMARY KEY, tool_id INTEGER, last_use_time INTEGER DEFAULT 0)");
    }

    /**
     * The empty body leaves the existing table unchanged when the version rises.
     */
    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onUpgrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {
    }

    /**
     * Overriding with an empty body replaces the SQLiteOpenHelper default, which throws on a
     * version downgrade.
     */
    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onDowngrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {
    }
}
