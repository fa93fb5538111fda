/*
 * Runs one bookmark cloud sync for the current account on a worker thread. It loads local
 * bookmarks and groups and passes them to BookmarkSyncService. If the request succeeds, it merges
 * the returned bookmarks and then diffs the groups against the merged list. Success is the AND of
 * both steps and change is their OR. Results go to tracing and stats, shelf caches reload only on
 * change, and the callback runs on the UI thread through SyncSuccessCallbackTask or
 * SyncFailureCallbackTask. Every run ends by rescheduling the periodic sync.
 */
package com.uc.application.novel.cloudsync;

import android.util.Log;
import android.util.Pair;

import cloud.calnovo.sync.BookmarkSyncService;
import app.cloudsync.ShelfSyncTracer;
import merge.MergeResult;
import app.novel.sync.BookGroupSyncer;
import app.novel.sync.SyncBookmarkMerger;
import bookshelf.BookmarkSyncStat;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.cloudsync.service.SyncBookmarkResponse;
import com.uc.application.novel.model.manager.BookShelfManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.List;

import quark.novel.util.NovelLogger;

/**
 * 云同步任务
 */
class BookmarkSyncTask implements Runnable {

    /**
     * Owning manager; it supplies the database, stores the request time, reschedules, and is
     * marked synced by the callback tasks.
     */
    final SyncBookmarkManager syncManager;

    final boolean uploadLocal;

    final boolean downloadRemote;

    /**
     * May be null; both callback tasks check it before calling.
     */
    final SyncBookmarkManager.SyncResultCallback callback;

    /**
     * 构造一个阅读收藏的上传拉取任务
     *  @param isUploadBookmark        是否上传本地的阅读收藏
     */
    BookmarkSyncTask(
        final SyncBookmarkManager syncManager,
        boolean isUploadBookmark,
        boolean isFetchBookmark,
        SyncBookmarkManager.SyncResultCallback callback
    ) {
        this.syncManager = syncManager;
        this.uploadLocal = isUploadBookmark;
        this.downloadRemote = isFetchBookmark;
        this.callback = callback;
    }

    @Override
    public void run() {
        // A null user id is passed here, whereas the logout path in SyncBookmarkManager passes the
        // old account's id.
        BookmarkSyncService bookmarkSyncService = new BookmarkSyncService(null);
        SyncBookmarkMerger bookmarkMerger = new SyncBookmarkMerger(syncManager.getDataSource(), null);
        BookGroupSyncer groupSyncer = new BookGroupSyncer(syncManager.getDataSource(), null);
        List<SyncBookmark> localBookmarks = bookmarkMerger.loadLocalBookmarks();
        List<SyncBookGroup> localGroups = groupSyncer.loadBookGroups();
        BookmarkSyncStat bookmarkSyncStat = new BookmarkSyncStat();
        ShelfSyncTracer tracer = new ShelfSyncTracer();
        // The root span starts before the request, so the request, the merge and the final report
        // share one trace.
        tracer.startRootSpan();
        long startTime = System.currentTimeMillis();
        Pair<Boolean, SyncBookmarkResponse> responsePair = bookmarkSyncService.syncBookmarks(
                localBookmarks, localGroups, uploadLocal, downloadRemote, bookmarkSyncStat, tracer);
        boolean isChanged = false;
        // A false first element means the request failed. No merge, request time, report or shelf
        // reload happens; only the failure callback runs.
        if (responsePair.first) {
            boolean success = false;
            try {
                // The bookmark merge must run first, because diffBookGroups takes the merged
                // result list as input.
                MergeResult bookmarkMergeResult =
                        bookmarkMerger.merge(localBookmarks, responsePair.second.getBookmarks(), tracer);
                success = (Boolean) bookmarkMergeResult.success;
                isChanged = (Boolean) bookmarkMergeResult.isChange;
                Pair<Boolean, Boolean> groupSyncResult = groupSyncer.diffBookGroups(
                        responsePair.second.getGroups(),
                    responsePair.second.getLastFetchGroupTime(),
                    (List) bookmarkMergeResult.resultList);
                // Example: if the merge succeeds but the group diff fails, success becomes false
                // and sync times are not saved. If only groups changed, isChanged still becomes
                // true.
                success = success & groupSyncResult.first;
                isChanged = isChanged | groupSyncResult.second;
                NovelLogger.log("sync_book_mark",
                        "SyncBookmarkManager 云同步接口请求成功，" +
                                "success=" + success + ", change=" + isChanged);
            } catch (Exception e) {
                NovelLogger.log("sync_book_mark",
                        "SyncBookmarkManager 云同步接口请求成功，写库异常：" + Log.getStackTraceString(e));
                // After a write exception both flags are false, so nothing reloads. The UI
                // callback still receives true for success, because that value follows only from
                // the request result.
                success = false;
                isChanged = false;
            }
            if (success) {
                // Sync times are saved only when both the bookmark and the group writes succeeded.
                bookmarkSyncService.saveSyncTimes(responsePair.second);
            }
            // The request time is recorded whenever the request succeeded, even if the local
            // writes failed.
            syncManager.recordRequestTime(
                    NovelSDKEngine.getInstance().getSessionService().getUserId());
            if (isChanged) {
                // These run only on change: reload the user's shelf, drop cached groups, then
                // refresh the default shelf.
                BookShelfManager.getInstance().reloadUserShelf();
                BookShelfManager.getInstance().clearGroupCache();
                BookShelfManager.getInstance().refreshDefaultShelf();
            }
            HashMap<String, String> extra = new HashMap<>();
            // The cost is measured from just before the request, so it includes the merge and
            // database writes; the same value is sent under both keys.
            long timeCost = System.currentTimeMillis() - startTime;
            extra.put("total_cost", String.valueOf(timeCost));
            extra.put("indavg_0", String.valueOf(timeCost));
            extra.put("sq_userid",
                    NovelSDKEngine.getInstance().getSessionService().getUserId());
            extra.put("save_success", String.valueOf(success));
            tracer.reportSyncSuccess(extra);
            bookmarkSyncStat.reportSyncResultAsync();

            final boolean finalIsChange = isChanged;
            ThreadManager.runOnUiThread(new SyncSuccessCallbackTask(this, finalIsChange));
        } else {
            ThreadManager.runOnUiThread(new SyncFailureCallbackTask(this));
        }
        // This runs after both success and failure; scheduleNextSync returns at once when no
        // caller has started scheduled sync.
        syncManager.scheduleNextSync();
    }
}
