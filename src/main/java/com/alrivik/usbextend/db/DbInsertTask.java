package com.alrivik.usbextend.db;

import android.database.sqlite.SQLiteDatabase;

import com.alrivik.usbextend.UsbLog;
import com.alrivik.usbextend.UsbThreadManager;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import usbmodel.FileEntry;

/**
 * Stores a batch of scanned files in one transaction, a file id already stored being replaced,
 * and hands the number of rows written to the callback on the main thread; a write error hands -1.
 */
public class DbInsertTask implements Runnable {

    private final List<FileEntry> files;
    private final Function1<? super Integer, Unit> callback;

    public DbInsertTask(List<FileEntry> files, Function1<? super Integer, Unit> callback) {
        this.files = files;
        this.callback = callback;
    }

    @Override
    public void run() {
        int written = 0;
        SQLiteDatabase db = null;
        try {
            db = UsbFileTable.database();
            db.beginTransaction();
            for (FileEntry entry : files) {
                if (entry != null && db.insertWithOnConflict(UsbFileTable.TABLE, null,
                        UsbFileTable.toValues(entry), SQLiteDatabase.CONFLICT_REPLACE) != -1) {
                    written++;
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            UsbLog.log("DbInsertTask: " + e.getLocalizedMessage());
            written = -1;
        } finally {
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
        }
        final int result = written;
        if (callback != null) {
            UsbThreadManager.runOnMain(() -> callback.invoke(result));
        }
    }
}
