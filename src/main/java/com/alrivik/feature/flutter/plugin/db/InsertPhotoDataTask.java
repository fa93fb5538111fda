/*
 * Runnable that inserts a list of photo rows into one table of a database picked by name and
 * version. It gets a PhotoDao store from DbManager, calls insertAll, releases the store by name
 * and then hands the returned row count, boxed as an Integer, to the optional ResultCallback.
 */
package com.alrivik.feature.flutter.plugin.db;

import android.os.SystemClock;

import app.photo.db.DbManager;
import app.photo.db.PhotoDao;

import java.util.List;

public final class InsertPhotoDataTask implements Runnable {
    public final ResultCallback callback;
    public final String dbName;
    public final int dbVersion;
    public final List photoData;
    public final String table;

    public InsertPhotoDataTask(String name, int version, String table2, List photoData2, ResultCallback callback2) {
        this.dbName = name;
        this.dbVersion = version;
        this.table = table2;
        this.photoData = photoData2;
        this.callback = callback2;
    }

    @Override
    public void run() {
        SystemClock.elapsedRealtime();
        String dbName = this.dbName;
        // The store is taken and released within this one run, and released before the callback
        // fires, so the callback never holds it.
        int count = ((PhotoDao) DbManager.getInstance().getStore(dbName, this.dbVersion)).insertAll(this.table, this.photoData);
        DbManager.getInstance().release(dbName);
        SystemClock.elapsedRealtime();
        ResultCallback resultCallback = this.callback;
        // With no callback the count is computed and then dropped.
        if (resultCallback != null) {
            resultCallback.onResult(Integer.valueOf(count));
        }
    }
}
