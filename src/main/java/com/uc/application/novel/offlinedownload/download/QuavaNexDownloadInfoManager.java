/*
 * A single shared manager built by init over a NovelDbHelper; getInstance returns null until init
 * has run. Read methods turn each cursor row into a QuavaNexDownloadInfo through convertFrom, and
 * delete methods run parameterized SQL. The async writer passes the record to its own
 * updateOrReplace on a ThreadManager thread. Methods marked WorkerThread touch the database
 * directly and are meant to be called off the main thread.
 */
package com.uc.application.novel.offlinedownload.download;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.model.domain.QuavaNexDownloadInfo;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;

import util.CursorCloser;

import novel.shelf.NovelDbHelper;

import login.LoginManager;

import util.StringUtils2;

/**
 * Stores book download records in the QuavaNexDownloadInfo table; every query and delete is
 * limited to the current user's rows.
 */
public class QuavaNexDownloadInfoManager {

    /**
     * Replaced as a whole on each init call, and null before the first one.
     */
    private static QuavaNexDownloadInfoManager instance;

    private NovelDbHelper dbHelper;

    /**
     * Each call builds a new manager with the given helper, and references taken before the call
     * keep the old helper.
     */
    public static void init(NovelDbHelper dbHelper) {
        QuavaNexDownloadInfoManager manager = new QuavaNexDownloadInfoManager();
        manager.dbHelper = dbHelper;
        instance = manager;
    }

    public static QuavaNexDownloadInfoManager getInstance() {
        return instance;
    }

    @WorkerThread
    public void deleteAll() {
        // Deletes read the user id from LoginManager, while queries read it from the
        // NovelSDKEngine session service.
        String userId = LoginManager.getInstance().getUserId();
        dbHelper.getWritableDatabase()
                .execSQL("DELETE FROM QuavaNexDownloadInfo WHERE userId =(?) ", new String[]{userId});
    }

    @WorkerThread
    public void deleteBySourceBookId(String sourceBookId) {
        // An empty or null book id returns without touching the database.
        if (TextUtils.isEmpty(sourceBookId)) {
            return;
        }
        String userId = LoginManager.getInstance().getUserId();
        dbHelper.getWritableDatabase()
                .execSQL("DELETE FROM QuavaNexDownloadInfo WHERE userId"
                                + " =(?) " + " AND " + "sourceBookId" + " =(?)",
                        new String[]{userId, sourceBookId});
    }

    @WorkerThread
    public void deleteBySourceBookIdAndType(String sourceBookId, int type) {
        if (TextUtils.isEmpty(sourceBookId)) {
            return;
        }
        String userId = LoginManager.getInstance().getUserId();
        // The int type is bound as its decimal text, so type 2 is passed as "2".
        dbHelper.getWritableDatabase()
                .execSQL("DELETE FROM QuavaNexDownloadInfo WHERE " +
                                "userId" + " =(?) " + " AND " +
                                "sourceBookId" + " =(?)" + " AND " +
                                "type" + " =(?)",
                        new String[]{userId, sourceBookId, String.valueOf(type)});
    }

    /**
     * Returns null, not an empty list, when the user has no rows, when the cursor is null or when
     * any row fails to convert, so callers should treat null as empty.
     */
    @WorkerThread
    public List<QuavaNexDownloadInfo> queryAll() {
        String sql = "SELECT " + QuavaNexDownloadInfo.getAllQueryFields() + " FROM QuavaNexDownloadInfo" +
                " WHERE " + "userId" + " =(?)";
        // Binding order follows the single placeholder, the user id.
        String userId = NovelSDKEngine.getInstance().getSessionService().getUserId();
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sql, new String[]{userId});

        try {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }

            List<QuavaNexDownloadInfo> downloadInfoList = new ArrayList<>();
            do {
                QuavaNexDownloadInfo downloadInfo = new QuavaNexDownloadInfo();
                downloadInfo.convertFrom(cursor, false);
                downloadInfoList.add(downloadInfo);
            } while (cursor.moveToNext());

            return downloadInfoList;
        } catch (Exception e) {
            return null;
        } finally {
            // Runs on every path, including the early return and the catch, so the cursor is
            // always released.
            CursorCloser.close(cursor);
        }
    }

    /**
     * 查询SourceBookId及type的下载Info
     */

    @WorkerThread
    public QuavaNexDownloadInfo queryBySourceBookIdAndType(String sourceBookId, int type){
        if (TextUtils.isEmpty(sourceBookId)) {
            return null;
        }
        // Bind values follow the placeholder order: sourceBookId, then type, then userId.
        String sql = "SELECT " + QuavaNexDownloadInfo.getAllQueryFields() + " FROM QuavaNexDownloadInfo" +
                " WHERE " + "sourceBookId" + " =(?)" + " AND " +
                "type" + " =(?)" + " AND " +
                "userId" + " =(?)";
        String userId = NovelSDKEngine.getInstance().getSessionService().getUserId();
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sql, new String[]{sourceBookId, String.valueOf(type), userId});

        try {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            // Only the first matching row is read, and any further rows with the same book id and
            // type are ignored.
            QuavaNexDownloadInfo downloadInfo = new QuavaNexDownloadInfo();
            downloadInfo.convertFrom(cursor, false);
            return downloadInfo;
        } catch (Exception e) {
            return null;
        } finally {
            CursorCloser.close(cursor);
        }
    }

    /**
     * Loads every row for this book and user, then returns the first row whose status is neither
     * -1 nor 3. It returns null when the id is empty, the read fails or no row qualifies. No ORDER
     * BY is given, so the first row is whatever SQLite returns first. For example, rows with
     * statuses 3, 1 and 0 in that order yield the status-1 row.
     */
    @WorkerThread
    public QuavaNexDownloadInfo findActiveBySourceBookId(String sourceBookId) {
        if (TextUtils.isEmpty(sourceBookId)) {
            return null;
        }
        String sql = "SELECT " + QuavaNexDownloadInfo.getAllQueryFields() + " FROM QuavaNexDownloadInfo" +
                " WHERE " + "sourceBookId" + " =(?)" +
                " AND " + "userId" + " =(?)";
        String userId = NovelSDKEngine.getInstance().getSessionService().getUserId();
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sql, new String[]{sourceBookId, userId});

        // Rows are collected first and filtered only after the cursor is closed in finally, so a
        // conversion error drops the whole result instead of returning a partial match.
        List<QuavaNexDownloadInfo> list = null;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                List<QuavaNexDownloadInfo> downloadInfoList = new ArrayList<>();
                do {
                    QuavaNexDownloadInfo downloadInfo = new QuavaNexDownloadInfo();
                    downloadInfo.convertFrom(cursor, false);
                    downloadInfoList.add(downloadInfo);
                } while (cursor.moveToNext());
                list = downloadInfoList;
            }
        } catch (Exception e) {
            list = null;
        } finally {
            CursorCloser.close(cursor);
        }

        if (list == null || list.size() <= 0) {
            return null;
        }
        for (QuavaNexDownloadInfo info : list) {
            // 跳过状态为 -1 或 3 的下载记录
            if (info.getDownloadStatus() != -1
                    && info.getDownloadStatus() != 3) {
                return info;
            }
        }
        return null;
    }

    /**
     * Not marked WorkerThread, because it returns at once and writes on a ThreadManager thread. A
     * null record or an empty book id is dropped silently, and the callback then never runs. The
     * callback runs on the background thread only after updateOrReplace returns, so any UI work
     * inside it must be posted to the main thread.
     */
    public void updateOrReplaceAsync(final QuavaNexDownloadInfo downloadInfo, final Runnable callback) {
        if (downloadInfo == null || StringUtils2.isEmpty(downloadInfo.getBookId())) {
            return;
        }
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                downloadInfo.updateOrReplace(db);
                if (callback != null) {
                    callback.run();
                }
            }
        });
    }

}
