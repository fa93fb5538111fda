package dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Base of the small on-device databases: subclasses create and upgrade their tables, and callers
 * open the database for reading or writing (each open hands back the helper's database, which the
 * caller may close when done).
 */
public abstract class BaseSqliteHelper extends SQLiteOpenHelper {

    public BaseSqliteHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory, int version) {
        super(context, name, cursorFactory, version);
    }

    /** Creates the tables of a new database. */
    public abstract void onCreateDatabase(SQLiteDatabase db);

    /** Brings the tables of an older database to the current version. */
    public abstract void onUpgradeDatabase(SQLiteDatabase db, int oldVersion, int newVersion);

    @Override
    public final void onCreate(SQLiteDatabase db) {
        onCreateDatabase(db);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgradeDatabase(db, oldVersion, newVersion);
    }

    public SQLiteDatabase openReadableDatabase() {
        return getReadableDatabase();
    }

    public SQLiteDatabase openWritableDatabase() {
        return getWritableDatabase();
    }

    /** The database opened for writing. */
    public SQLiteDatabase openDatabase() {
        return getWritableDatabase();
    }
}
