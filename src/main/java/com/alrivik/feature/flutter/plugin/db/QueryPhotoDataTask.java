/*
 * Runnable that runs one photo query on the PhotoDao store that DbManager returns for a database
 * name and version, then hands the rows to the optional ResultCallback. A RuntimeException or
 * OutOfMemoryError during the query is logged through DbLog and turns into a null list, which
 * sendQueryResult answers with a null reply. The store is released in a finally block before the
 * callback runs.
 */
package com.alrivik.feature.flutter.plugin.db;

import android.os.SystemClock;

import app.photo.db.DbLog;
import app.photo.db.DbManager;
import app.photo.db.PhotoDao;

import java.util.List;

public final class QueryPhotoDataTask implements Runnable {
    public final ResultCallback callback;
    public final String dbName;
    public final int dbVersion;
    public final QueryArgs queryArgs;

    public QueryPhotoDataTask(String name, int version, QueryArgs queryArgs, ResultCallback callback) {
        this.dbName = name;
        this.dbVersion = version;
        this.queryArgs = queryArgs;
        this.callback = callback;
    }

    @Override
    public void run() {
        List<PhotoData> list;
        String dbName = this.dbName;
        int dbVersion = this.dbVersion;
        QueryArgs args = this.queryArgs;
        SystemClock.elapsedRealtime();
        try {
            // Arguments go to query in QueryArgs order: table, projection, selection,
            // selectionArgs, groupBy, orderBy, limit.
            list = ((PhotoDao) DbManager.getInstance().getStore(dbName, dbVersion)).query(args.table, args.projection, args.selection, args.selectionArgs, args.groupBy, args.orderBy, args.limit);
        } catch (RuntimeException re) {
            DbLog.log("queryPhotoData error:" + re.getLocalizedMessage());
            list = null;
        } catch (OutOfMemoryError oe) {
            DbLog.log("queryPhotoData oom:" + oe.getLocalizedMessage());
            list = null;
        } finally {
            // Runs on success and after either caught failure, so every getStore in this method is
            // matched by one release.
            DbManager.getInstance().release(dbName);
        }
        SystemClock.elapsedRealtime();
        ResultCallback resultCallback = this.callback;
        if (resultCallback != null) {
            // Receives either the rows or null; with no callback the result is dropped.
            resultCallback.onResult(list);
        }
    }
}
