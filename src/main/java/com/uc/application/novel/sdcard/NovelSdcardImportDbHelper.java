/*
 * Creates the single novel_import_detail table that NovelSdcardImportDatabase reads and writes.
 */
package com.uc.application.novel.sdcard;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import dbhelper.BaseSqliteHelper;

public class NovelSdcardImportDbHelper extends BaseSqliteHelper {
    public NovelSdcardImportDbHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory, int version) {
        super(context, name, cursorFactory, version);
    }

    @Override
    public void onCreateDatabase(SQLiteDatabase db) {
        // The name, path, size and last_modified columns are the ones the database class maps to
        // ScannedFile; SQLite fills _id.
        db.execSQL("CREATE TABLE novel_import_detail(_id INTEGER PRIMARY KEY,name TEXT,path TEXT,size INTEGER,last_modified INTEGER);");
    }

    /**
     * Empty, so a version change keeps the existing table as it is.
     */
    @Override
    public void onUpgradeDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
