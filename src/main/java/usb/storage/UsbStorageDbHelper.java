/*
 * Opens usb_storage.db at schema version 1 and creates the file_information table the first time
 * the database is created.
 */
package usb.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alrivik.usbextend.UsbLogger;

/**
 * Description: USB 存储文件信息数据库 (SQLiteOpenHelper)
 */

public class UsbStorageDbHelper extends SQLiteOpenHelper {

    private final String createTableSql;

    public UsbStorageDbHelper(Context context) {
        super(context, "usb_storage.db", null, 1);
        // file_id must be unique ignoring case, so two ids that differ only in letter case
        // conflict. device_id also compares ignoring case. Every column is NOT NULL TEXT,
        // including size and date.
        this.createTableSql = "CREATE TABLE IF NOT EXISTS file_information(file_id TEXT NOT NULL UNIQUE COLLATE NOCASE, file_name TEXT NOT NULL, file_path TEXT NOT NULL, file_size TEXT NOT NULL, file_type TEXT NOT NULL, file_date_modified TEXT NOT NULL, device_id TEXT NOT NULL COLLATE NOCASE, device_protocol TEXT NOT NULL)";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String createTableSql = this.createTableSql;
        UsbLogger.log("SQL:" + createTableSql);
        db.execSQL(createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
