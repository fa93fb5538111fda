package database;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

/**
 * Creates tables when the reader database file is first created.
 */
public interface DatabaseCreateCallback {

    void onCreate(SQLiteDatabase db, ConnectionSource connectionSource);
}
