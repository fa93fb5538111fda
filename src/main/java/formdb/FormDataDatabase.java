/*
 * Keeps one shared SQLite helper over form_data.db, built on the first getInstance call from the
 * application context held in AppContextHolder. onCreate builds form_data_table with an
 * autoincrement row id, the login form fields, their timestamps, and counters that default to 0.
 * query opens a readable database and forwards its arguments unchanged.
 */
package formdb;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import appcontext.AppContextHolder;

/**
 * The saved-login (form data) database: one row per login in form_data_table, keyed by the
 * account's u_id, with the columns the form-data handlers read.
 */
public class FormDataDatabase extends SQLiteOpenHelper {
    private static final String DB_NAME = "form_data.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on installs that already have the
     * database.
     */
    private static final int DB_VERSION = 1;
    public static final String TABLE = "form_data_table";

    /**
     * Volatile, so the double-checked lock in getInstance hands other threads a fully built
     * helper.
     */
    private static volatile FormDataDatabase sInstance;

    public static FormDataDatabase getInstance() {
        if (sInstance == null) {
            synchronized (FormDataDatabase.class) {
                if (sInstance == null) {
                    sInstance = new FormDataDatabase(AppContextHolder.getContext());
                }
            }
        }
        return sInstance;
    }

    private FormDataDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "u_id TEXT,"
                + "origin_url TEXT,"
                + "action_url TEXT,"
                + "signon_realm TEXT,"
                + "username_element TEXT,"
                + "username_value TEXT,"
                + "password_element TEXT,"
                + "password_value TEXT,"
                + "submit_element TEXT,"
                + "date_created TEXT,"
                + "date_last_used TEXT,"
                + "date_password_modified TEXT,"
                + "times_used INTEGER DEFAULT 0,"
                + "sync_id INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The CREATE statement uses IF NOT EXISTS, so rerunning it here leaves an existing table
        // and its rows as they are.
        onCreate(db);
    }

    /** Same arguments as {@link SQLiteDatabase#query(String, String[], String, String[], String, String, String, String)}. */
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy, String limit) {
        // getReadableDatabase may open or create the file on first use, which runs onCreate. The
        // caller must close the returned Cursor.
        return getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }
}
