/*
 * Opens or creates the database file without defining any schema: the create, upgrade and
 * downgrade callbacks only log the version change.
 */
package app.photo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbOpenHelper extends SQLiteOpenHelper {
    public DbOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        DbLog.log("DBOpenHelper onCreate:");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        DbLog.log("DBOpenHelper onUpgrade: " + oldVersion + "," + newVersion);
    }

    /**
     * Overriding onDowngrade replaces SQLiteOpenHelper's default, which throws, so opening at a
     * lower version does not fail.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        DbLog.log("DBOpenHelper onDowngrade: " + oldVersion + "," + newVersion);
    }
}
