/*
 * Controls when bookmark cloud sync runs. It throttles ad-hoc requests by a configurable interval,
 * runs a periodic sync on the main-thread handler while at least one caller holds it active,
 * pauses the timer in the background and syncs on return to the foreground. Each sync runs on the
 * work handler as a BookmarkSyncTask. The first finished or skipped attempt fires
 * ShelfSyncListener.onDetectionFinished once. A separate one-shot upload path syncs an old account
 * at logout, using the per-account enabled flag saved by saveCloudSyncEnabled. init must run
 * before getInstance returns a manager.
 */
package com.uc.application.novel.cloudsync;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import app.novel.sync.BookGroupSyncer;
import app.novel.sync.SyncBookmarkMerger;
import app.config3.ConfigReader;
import account.listener.FlagListener;
import locator.ServiceLocator;
import merge.MergeResult;
import fv2.KeyValueStore;
import cloud.calnovo.sync.BookmarkSyncService;
import bookshelf.BookmarkSyncStat;
import app.cloudsync.ShelfSyncTracer;
import com.norveza.platform.framework.util.Logger;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.cloudsync.service.SyncBookmarkResponse;
import com.uc.application.novel.user.NovelUserIdRepository;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.List;

import novel.bookshelf.sync.ShelfSyncListener;
import novel.shelf.NovelDbHelper;
import quark.novel.util.NovelLogger;

public class SyncBookmarkManager implements FlagListener {
    // 上次云同步的时间，用于控制同步请求的间隔
    private long lastSyncTime;
    // 标志位，在这一次阅读器运行时内，是否进行过一次云同步
    private volatile boolean synced;
    /**
     * Main-looper handler that holds only the periodic task. Because of that,
     * removeCallbacksAndMessages(null) can clear the whole schedule.
     */
    private Handler handler;

    /**
     * Number of callers that started scheduled sync and have not stopped it. The timer runs only
     * while it is above zero, and stopScheduledSync clamps it at zero.
     */
    private int activeCount;

    /**
     * Database handed to every bookmark merger and group syncer built for a sync.
     */
    private NovelDbHelper dataSource;

    /**
     * Set only by init; getInstance returns null until then.
     */
    private static SyncBookmarkManager instance;

    public static void init(NovelDbHelper dataSource){
        SyncBookmarkManager manager = new SyncBookmarkManager();
        manager.lastSyncTime = 0;
        manager.synced = false;
        // The handler is bound to the main looper, so the periodic task and its rescheduling run
        // on the UI thread, even when scheduleNextSync is called from the worker.
        manager.handler = new Handler(Looper.getMainLooper());
        manager.scheduledTask = ()->{
            Logger.e("sync_book_mark", "SyncBookmarkManager 开始执行定时云同步");
            // The periodic sync uploads and fetches with forceUpload set, so the throttle interval
            // never skips it; a successful result reschedules again.
            manager.uploadAndFetchBookmarks("", true, true, true, false, (success, isChange)->{
                if (success) {
                    manager.scheduleNextSync();
                }
            });
            // Rescheduling here covers the skipped and failed cases. Because scheduleNextSync
            // clears pending posts first, repeated calls leave one pending task.
            manager.scheduleNextSync();
        };
        manager.activeCount = 0;
        manager.dataSource = dataSource;
        // Registration lets other code reach the manager through ServiceLocator, for example as
        // the FlagListener whose onToggled handles foreground changes.
        ServiceLocator.register(manager);
        instance = manager;
    }

    public static SyncBookmarkManager getInstance(){
        return instance;
    }

    void scheduleNextSync() {
        // With no active holders the timer is not restarted; the sync task calls this after every
        // run, so this check ends the cycle.
        if (activeCount <= 0) {
            return;
        }
        Logger.e("sync_book_mark", "SyncBookmarkManager 定时云同步任务重启");
        handler.removeCallbacksAndMessages(null);
        // Example: with the default 300 seconds the next run is posted 300000 ms later; restarting
        // drops any earlier pending run.
        int taskIntervalInSeconds = ConfigReader.getInt(
                "syncBookmarkScheduledTaskInterval", 5*60);
        handler.postDelayed(scheduledTask, taskIntervalInSeconds * 1000L);
    }

    /**
     * 同步完成时进行回调
     */
    public interface SyncResultCallback {
        void onResult(boolean success, boolean isChange);
    }

    @Override
    public void onToggled(boolean toggled) {
        // On foreground, upload only, without force, so the foreground interval can skip the
        // request. Then the timer restarts; with no active holders the restart does nothing.
        if (toggled) {
            NovelLogger.log("sync_book_mark", "SyncBookmarkManager onForeground");
            uploadAndFetchBookmarks("foreground", true, false, false, false, null);
            scheduleNextSync();
        } else {
            NovelLogger.log("sync_book_mark", "SyncBookmarkManager onBackground");
            // In the background all pending periodic runs are dropped; activeCount is unchanged,
            // so the next foreground restores the timer.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void startScheduledSync() {
        // The first post happens only on the zero-to-one transition; later callers only raise the
        // count, so one timer serves them all.
        if (activeCount == 0) {
            int scheduledTaskInterval =
                    ConfigReader.getInt("syncBookmarkScheduledTaskInterval", 5 * 60);
            handler.postDelayed(scheduledTask, scheduledTaskInterval * 1000L);
        }
        activeCount += 1;
    }

    private Runnable scheduledTask;
    public void stopScheduledSync() {
        activeCount -= 1;
        // The timer stops only when the last holder leaves; extra stops clamp at zero, so a later
        // start posts again.
        if (activeCount <= 0) {
            activeCount = 0;
            handler.removeCallbacksAndMessages(null);
        }
    }

    public boolean isSynced() {
        return synced;
    }
    void markSynced() {
        // Only the first call notifies the shelf sync listener; later calls have no effect, and
        // the volatile flag makes the result visible to other threads.
        if (!synced) {
            synced = true;
            ServiceLocator.getService(ShelfSyncListener.class).onDetectionFinished();
        }
    }

    NovelDbHelper getDataSource() {
        return dataSource;
    }

    void recordRequestTime(String userId) {
        // One timestamp per account: the key ends with the user id, so the logout sync records the
        // old account separately.
        KeyValueStore.putLong("key_sync_last_request_time_" + userId, System.currentTimeMillis());
    }

    /**
     * 保存当前账号是否开启云同步
     */
    public void saveCloudSyncEnabled() {
        boolean enabled = NovelSDKEngine.getInstance().getEventService().isCloudSyncEnabled();
        // Saved per cached user id so the logout path can later read an account's setting once
        // that account is no longer current.
        KeyValueStore.putBoolean("cloud_sync_enabled_" + NovelUserIdRepository.getInstance().getCachedUserId(),
                enabled);
    }

    /**
     * 与服务端交互的同步阅读收藏的逻辑
     * @param isUploadBookmark        是否上报本地阅读收藏
     * @param isFetchBookmark         是否拉取服务端阅读收藏
     * @param callback                异步执行回调
     */
    public void uploadAndFetchBookmarks(String source, boolean isUploadBookmark,
                                        boolean isFetchBookmark,
                                        boolean forceUpload,
                                        boolean foreground,
                                        final SyncResultCallback callback) {
        // With cloud sync off, nothing is sent, but the callback still gets false, false on the UI
        // thread and the manager is marked synced, so waiters are released.
        if (!NovelSDKEngine.getInstance().getEventService().isCloudSyncEnabled()) {
            NovelLogger.log("sync_book_mark", "SyncBookmarkManager " +
                    "uploadAndFetchBookmarks 未开启云同步");
            ThreadManager.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onResult(false, false);
                    }
                    markSynced();
                }
            });
            return;
        }

        boolean forceRefresh = forceUpload;
        if (!forceRefresh) {
            // The very first call is never throttled; it only stores its time and then proceeds to
            // sync.
            if (lastSyncTime == 0) {
                lastSyncTime = System.currentTimeMillis();
            } else {
                String key = "syncBookmarkInterval";
                // The source chooses the interval key: delete and foreground have their own keys,
                // and every other source uses the general one.
                if("delete".equals(source)){
                    key = "syncBookmarkIntervalWhenDelete";
                } else if("foreground".equals(source)){
                    key = "syncBookmarkIntervalWhenForeground";
                }
                int syncBookmarkIntervalInSeconds = ConfigReader.getInt(key, 30);
                // A zero or negative setting falls back to 30 seconds, so the throttle cannot be
                // disabled through config.
                if (syncBookmarkIntervalInSeconds <= 0) {
                    syncBookmarkIntervalInSeconds = 30;
                }
                long syncBookmarkInterval = syncBookmarkIntervalInSeconds * 1000L;
                // Example: with a 30-second interval, a call 10 seconds after the last sync is
                // skipped and lastSyncTime is kept, so the window is not extended.
                if (System.currentTimeMillis() - lastSyncTime < syncBookmarkInterval) {
                    NovelLogger.log("sync_book_mark", "SyncBookmarkManager 未到达时间间隔，跳过此次云同步～");
                    ThreadManager.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onResult(false, false);
                            }
                            markSynced();
                        }
                    });
                    return;
                }
                lastSyncTime = System.currentTimeMillis();
            }
        }
        // 记录当前的时间，避免短时间多次发起云同步请求
        if (forceRefresh) {
            lastSyncTime = System.currentTimeMillis();
        }

        NovelLogger.log("sync_book_mark", "SyncBookmarkManager 开始进行云同步，forceRefresh=" + forceUpload + " from=" + source);
        // The sync runs on the work handler; the callback is later run on the UI thread by
        // BookmarkSyncTask.
        ThreadManager.getWorkHandler().post(
                new BookmarkSyncTask(this, isUploadBookmark, isFetchBookmark, callback));
    }

    /**
     * 由登出触发的单次的云同步，需要传入之前的userId
     * @param oldUserId 之前的userId
     */
    public void uploadAndFetchBookmarksOnLogout(final String oldUserId) {
        NovelLogger.log("sync_book_mark",
                "SyncBookmarkManager uploadAndFetchBookmarksOnLogout, oldUserId= " + oldUserId);
        // For the still-cached account the live setting is used; for any other account, the value
        // saved by saveCloudSyncEnabled, which is false if it was never saved.
        boolean isCurrentAccount =
                TextUtils.equals(oldUserId, NovelUserIdRepository.getInstance().getCachedUserId());
        boolean cloudSyncEnabled = false;
        if (isCurrentAccount) {
            cloudSyncEnabled = NovelSDKEngine.getInstance().getEventService().isCloudSyncEnabled();
        } else {
            String key = "cloud_sync_enabled_" + oldUserId;
            cloudSyncEnabled = KeyValueStore.getBoolean(key, false);
        }
        // 旧账号未开启云同步
        if (!cloudSyncEnabled) {
            NovelLogger.log("sync_book_mark",
                "SyncBookmarkManager uploadAndFetchBookmarksOnLogout " +
                        "旧账号未开启云同步, oldUserId= " + oldUserId);
            return;
        }
        // Unlike the regular path, this bypasses the throttle and never calls a callback,
        // markSynced, the rescheduler or a shelf reload.
        ThreadManager.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                SyncBookmarkMerger bookmarkMerger =
                        new SyncBookmarkMerger(dataSource, oldUserId);
                BookGroupSyncer groupSyncer = new BookGroupSyncer(dataSource, oldUserId);
                // Every helper gets the old user id explicitly, so the sync targets that account
                // rather than whoever is logged in now.
                BookmarkSyncService bookmarkSyncService = new BookmarkSyncService(oldUserId);
                List<SyncBookmark> localBookmarks = bookmarkMerger.loadLocalBookmarks();
                List<SyncBookGroup> localGroups = groupSyncer.loadBookGroups();
                long startTime = System.currentTimeMillis();
                BookmarkSyncStat bookmarkSyncStat = new BookmarkSyncStat();
                ShelfSyncTracer tracer = new ShelfSyncTracer();
                tracer.startRootSpan();
                Pair<Boolean, SyncBookmarkResponse> response = bookmarkSyncService.syncBookmarks(
                        localBookmarks, localGroups, true, false, bookmarkSyncStat, tracer);
                if (response.first) {
                    boolean success = false;
                    boolean isChange = false;
                    try {
                        MergeResult bookmarkMergeResult =
                                bookmarkMerger.merge(localBookmarks, response.second.getBookmarks(), tracer);
                        success = (Boolean) bookmarkMergeResult.success;
                        isChange = (Boolean) bookmarkMergeResult.isChange;
                        Pair<Boolean, Boolean> groupSyncResult = groupSyncer.diffBookGroups(
                                response.second.getGroups(),
                                response.second.getLastFetchGroupTime(),
                                (List) bookmarkMergeResult.resultList);
                        success = success & groupSyncResult.first;
                        isChange = isChange | groupSyncResult.second;
                        NovelLogger.log("sync_book_mark",
                                "SyncBookmarkManager uploadAndFetchBookmarksOnLogout 云同步接口请求成功，" +
                                        "success=" + success + ", change=" + isChange);
                    } catch (Exception e) {
                        NovelLogger.log("sync_book_mark",
                                "SyncBookmarkManager uploadAndFetchBookmarksOnLogout 云同步接口请求成功，写库异常：" + Log.getStackTraceString(e));
                        // Only success is reset here; the change flag is not used later on this
                        // path.
                        success = false;
                    }
                    if (success) {
                        bookmarkSyncService.saveSyncTimes(response.second);
                    }
                    // The request time is stored under the old account's key whenever the request
                    // succeeded.
                    recordRequestTime(oldUserId);
                    HashMap<String, String> extra = new HashMap<>();
                    long timeCost = System.currentTimeMillis() - startTime;
                    extra.put("total_cost", String.valueOf(timeCost));
                    extra.put("indavg_0", String.valueOf(timeCost));
                    extra.put("sq_userid",
                            oldUserId);
                    extra.put("save_success", String.valueOf(success));
                    tracer.reportSyncSuccess(extra);
                    bookmarkSyncStat.reportSyncResultAsync();
                }
            }
        });
    }

}
