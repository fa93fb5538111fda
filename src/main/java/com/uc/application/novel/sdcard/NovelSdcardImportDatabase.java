/*
 * Persists the list of imported sdcard books in the novel_import_detail table of NovelImport.db.
 * queryImports reads every row back as a ScannedFile. saveImports replaces the whole table with a
 * given list inside one transaction. Each call opens its own database handle and closes it before
 * returning.
 */
package com.uc.application.novel.sdcard;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import util.CursorCloser;

import java.util.ArrayList;
import java.util.List;

public class NovelSdcardImportDatabase {
    private NovelSdcardImportDbHelper helper;

    public NovelSdcardImportDatabase(Context context) {
        // Version 1 matches the schema created by NovelSdcardImportDbHelper.
        this.helper = new NovelSdcardImportDbHelper(context, "NovelImport.db", null, 1);
    }

    static NovelSdcardImportDbHelper getHelper(NovelSdcardImportDatabase database) {
        return database.helper;
    }

    /**
     * Never returns null: on an empty table or any error the list is empty, or holds the rows read
     * before the failure.
     */
    public List<ScannedFile> queryImports() {
        List<ScannedFile> list = new ArrayList();
        Cursor cursor = null;
        SQLiteDatabase writableDatabase = null;
        try {
            writableDatabase = this.helper.openReadableDatabase();
            cursor = writableDatabase.query("novel_import_detail", null, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Column indexes are looked up once, before the loop, and reused for every row.
                int sizeIdx = cursor.getColumnIndex("size");
                int nameIdx = cursor.getColumnIndex("name");
                int modifiedIdx = cursor.getColumnIndex("last_modified");
                int pathIdx = cursor.getColumnIndex("path");
                do {
                    long size = cursor.getLong(sizeIdx);
                    String name = cursor.getString(nameIdx);
                    long modified = cursor.getLong(modifiedIdx);
                    String path = cursor.getString(pathIdx);
                    ScannedFile file = new ScannedFile();
                    file.setName(name);
                    file.setLastModified(modified);
                    file.setSize(size);
                    file.setPath(path);
                    list.add(file);
                } while (cursor.moveToNext());
            }
        } catch (Exception ignored) {
        } finally {
            // Runs on success and failure alike, so both close calls happen even after an error.
            CursorCloser.closeCursor(cursor);
            CursorCloser.closeDatabase(writableDatabase);
        }
        return list;
    }

    /**
     * A full replace rather than a merge: a null or empty list leaves the table empty.
     */
    public void saveImports(List<ScannedFile> imports) {
        SQLiteDatabase writableDatabase = null;
        try {
            writableDatabase = this.helper.openWritableDatabase();
            writableDatabase.beginTransaction();
            writableDatabase.execSQL("delete from novel_import_detail");
            if (imports != null && !imports.isEmpty()) {
                ContentValues values = new ContentValues();
                for (ScannedFile item : imports) {
                    // One ContentValues object is reused; clearing it keeps the previous row's
                    // values out.
                    values.clear();
                    values.put("name", item.getName());
                    values.put("path", item.getPath());
                    values.put("size", item.getSize());
                    values.put("last_modified", item.getLastModified());
                    writableDatabase.insert("novel_import_detail", null, values);
                }
            }
            // Reached only when every insert ran without throwing; otherwise endTransaction rolls
            // back and the previous rows stay.
            writableDatabase.setTransactionSuccessful();
        } catch (Exception ignored) {
        } finally {
            if (writableDatabase != null) {
                try {
                    writableDatabase.endTransaction();
                } catch (Exception ignored) {
                }
            }
            CursorCloser.closeDatabase(writableDatabase);
        }
    }
}
