/*
 * SQLiteOpenHelper for the mutual_transfer_record table, created when the database is first
 * opened. Each row is identified by a record_id that must be present and unique, and every other
 * column may be null.
 */
package app.tornevo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

public class TransferRecordDbHelper extends SQLiteOpenHelper {

    public TransferRecordDbHelper(@Nullable Context context, @Nullable String name, @Nullable SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets this statement run against a database that already has the table
        // without failing.
        db.execSQL("CREATE TABLE IF NOT EXISTS mutual_transfer_record(record_id TEXT NOT NULL UNIQUE, session_id TEXT, fid TEXT, cover TEXT, is_local INTEGER, path TEXT, file_name TEXT, record_type INTEGER, group_id TEXT, create_time INTEGER, size INTEGER, file_type INTEGER, duration INTEGER, extra TEXT, metadata TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
