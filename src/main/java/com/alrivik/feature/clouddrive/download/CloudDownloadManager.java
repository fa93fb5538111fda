/*
 * Keeps one cloud-drive download session for the signed-in user against a bound download service,
 * forwards every DownloadCallback event to registered listeners, and works out task concurrency
 * limits from config and membership. registerSession waits for the service, marks the session
 * active, stores userId and posts initSession. initSession computes the task mode, registers the
 * session, applies task limits, starts folder tasks, refreshes image-sync records, then runs
 * suspendSession or resumeSession depending on the session center's suspend state. Network and
 * account changes, stopSession and releaseSession hand callbacks to runWhenBound. The shared state
 * is sessionActive, userId, concurrency and the three part limits.
 */
package com.alrivik.feature.clouddrive.download;

import android.os.RemoteException;
import android.text.TextUtils;

import com.uc.framework.fileupdown.download.DownloadLog;
import com.uc.framework.fileupdown.download.IFileDownloadManager;
import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.uc.util.base.net.NetworkUtil;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.download.folder.FolderTaskRegistry;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.clouddrive.notification.CloudImageSync;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import cms.CmsConfig;
import groupconfig.CloudGroupConfigStore;
import account.AccountInfo;
import filter.AiFullscreenDetectedResult;
import filter.BackupDeviceStore;

/**
 * Implements DownloadCallback itself, so events reported to this manager are passed on to each
 * listener in order.
 */
public class CloudDownloadManager implements DownloadCallback {
    /**
     * Volatile because service-ready callbacks, worker posts and network or account handlers read
     * and write it from different threads.
     */
    private volatile boolean sessionActive = false;
    private final DownloadLog.DownloadLogger logger = DownloadLog.createLogger("Downloader");
    /**
     * Copy-on-write, so listeners can be added or removed while an event is being dispatched
     * without disturbing that iteration.
     */
    private final CopyOnWriteArrayList<DownloadCallback> listeners = new CopyOnWriteArrayList<>();
    /**
     * Empty means no session; setConcurrency and setConcurrencyOnce return early, and
     * releaseSession skips its callback.
     */
    private String userId = "";
    /**
     * Set true after any network change handled while a session is active, and never reset in this
     * class.
     */
    private volatile boolean networkChanged = false;
    private final AiFullscreenDetectedResult recordRegistry = new AiFullscreenDetectedResult();
    /**
     * Zero means the task mode has not been computed yet; getTaskMode uses that to compute it
     * lazily, and initTaskMode never leaves it at zero.
     */
    private int concurrency = 0;
    /**
     * Defaults used until initTaskMode reads the CMS thread config, which clamps each of these to
     * at least 1.
     */
    private int maxTaskCount = 5;
    private int maxAllParts = 15;
    private int maxSingleParts = 5;

    /**
     * The placeholder argument is ignored.
     */
    CloudDownloadManager(DownloadPlaceholder placeholder) {
    }

    /**
     * Queues a scan on every suspended folder record's task, then sets wifi-only on the user's
     * tasks; any exception is swallowed, which skips the remaining steps.
     */
    private void suspendSession(final IFileDownloadManager downloader, final String uid) {
        try {
            List<FileDownloadRecord> list = downloader.queryRecordsByIds(uid,
                    new int[]{FileDownloadRecord.State.Suspend.code()}, 1, 0);
            for (FileDownloadRecord record : list) {
                if (record.isFolder()) {
                    FolderTaskRegistry.getInstance().getOrCreateTaskForRecord(uid, record.getRecordId(), record)
                            .queueScan();
                }
            }
            downloader.setTaskWifiOnly(uid, true);
        } catch (Exception unused) {
        }
    }

    /**
     * Does nothing without a current cloud-drive user; otherwise hands a PauseDownloadCallback to
     * the service manager to run once the service is bound.
     */
    private void reconnectSession() {
        final String uid = CloudDriveHelper.getUserId();
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        CloudDownloadServiceManager.SingletonHolder.getInstance()
                .runWhenBound(new PauseDownloadCallback(this, uid));
    }

    /**
     * Wakes folder tasks that are queueing or downloading, suspends the session's tasks, then
     * reports the mapped suspend state.
     */
    private void resumeSession(final IFileDownloadManager downloader, final String uid) {
        try {
            List<FileDownloadRecord> list = downloader.queryRecordsByIds(uid,
                    new int[]{FileDownloadRecord.State.Queueing.code(), FileDownloadRecord.State.Downloading.code()},
                    1, 0);
            for (FileDownloadRecord record : list) {
                if (record.isFolder()) {
                    FolderTaskRegistry.getInstance().getOrCreateTaskForRecord(uid, record.getRecordId(), record)
                            .suspendScan();
                }
            }
            // Runs after the folder loop, so a query failure above skips this and the pause
            // report.
            downloader.suspendTasks(uid);
            int state = DownloadSessionCenter.SessionHolder.getInstance().getSuspendState();
            // Maps the session center's suspend state for CloudImageSync: 3 becomes 4, 1 becomes
            // 3, 2 stays 2, anything else becomes -1; for example suspend state 1 marks paused
            // with 3.
            state = state == 3 ? 4
                    : state == 1
                            ? 3
                            : state == 2
                                    ? 2
                                    : -1;
            CloudImageSync.markPaused(state);
        } catch (Exception unused) {
        }
    }

    /**
     * Static entry points that let other classes in this package reach the private session
     * methods; the two configureConsumerMode variants are identical.
     */
    public static void configureConsumerModeOf(CloudDownloadManager manager, IFileDownloadManager downloader) {
        manager.configureConsumerMode(downloader);
    }

    public static void suspendSessionOf(CloudDownloadManager manager, IFileDownloadManager downloader, String uid) {
        manager.suspendSession(downloader, uid);
    }

    public static void resumeSessionOf(CloudDownloadManager manager, IFileDownloadManager downloader, String uid) {
        manager.resumeSession(downloader, uid);
    }

    /**
     * Restarts each downloading folder record by its own record id, then the user's session, all
     * with the same extra and rangeSize; only RemoteException is caught and logged.
     */
    public static void restartSessionIfNeed(CloudDownloadManager manager, IFileDownloadManager downloader, String uid,
            long rangeSize, String extra) {
        DownloadLog.DownloadLogger logger = manager.logger;
        try {
            List<FileDownloadRecord> list = downloader.queryRecordsByIds(uid,
                    new int[]{FileDownloadRecord.State.Downloading.code()}, 1, 0);
            logger.logEventIdsSwapped(uid, "restartSessionIfNeed", "rangeSize", rangeSize);
            // A null query result skips the folder restarts but still restarts the user session.
            if (list != null) {
                for (FileDownloadRecord record : list) {
                    if (record.isFolder()) {
                        downloader.restartSession(record.getRecordId(), extra, rangeSize);
                    }
                }
            }
            downloader.restartSession(uid, extra, rangeSize);
        } catch (RemoteException e) {
            logger.logErrorIdsSwapped(uid, "restartSessionIfNeed", e.toString(), "rangeSize", rangeSize);
        }
    }

    public static void configureConsumerModeFor(CloudDownloadManager manager, IFileDownloadManager downloader) {
        manager.configureConsumerMode(downloader);
    }

    /**
     * Runs on a ThreadManager worker after registerSession has set userId, which initTaskMode and
     * configureConsumerMode read.
     */
    public static void initSession(CloudDownloadManager manager, IFileDownloadManager downloader, String uid) {
        DownloadLog.DownloadLogger logger = manager.logger;
        FolderTaskRegistry registry;
        try {
            // Must come before configureConsumerMode so the limits use the freshly computed
            // concurrency.
            manager.initTaskMode();
            downloader.registerSession("CLOUD_DRIVE", uid, new DownloadSessionListener(uid));
            ThreadManager.post(new Runnable() {
                @Override
                public void run() {
                    LocalImageSaver.resumeLocalImages(downloader, uid);
                }
            });
            // A RemoteException anywhere in this block logs and returns, so no folder tasks start
            // and no suspend or resume runs.
            manager.configureConsumerMode(downloader);
            registry = FolderTaskRegistry.getInstance();
        } catch (RemoteException e) {
            logger.logErrorIdsSwapped(uid, "initSession", e.toString());
            return;
        }
        // Unfiltered query over all the user's records; each folder record's task is started, and
        // failures here are swallowed so the image sync below still runs.
        try {
            for (FileDownloadRecord record : downloader.queryRecordsByIds(uid, null, 1, 0)) {
                if (record.isFolder()) {
                    registry.getOrCreateTaskForRecord(uid, record.getRecordId(), record).startSession();
                }
            }
        } catch (Exception unused) {
        }
        try {
            CloudImageSync.updateRecords(downloader.queryRecordsByCriteria(uid, 0, "", 2000, false, false), false);
            int state = DownloadSessionCenter.SessionHolder.getInstance().getSuspendState();
            // Suspend states 1, 2 and 3 lead to resumeSession; any other state leads to
            // suspendSession.
            if (state != 1 && state != 2 && state != 3) {
                manager.suspendSession(downloader, uid);
            } else {
                manager.resumeSession(downloader, uid);
            }
            logger.logInfo(uid, "registerSession");
        } catch (RemoteException e) {
            logger.logErrorIdsSwapped(uid, "initSession", e.toString());
        }
    }

    /**
     * Folder tasks are removed only when unregistering the session did not throw.
     */
    public static void unregisterSession(CloudDownloadManager manager, IFileDownloadManager downloader, String uid) {
        try {
            downloader.unregisterSession(uid);
            FolderTaskRegistry.getInstance().removeAllTasks(uid);
        } catch (Exception e) {
            manager.logger.logErrorIdsSwapped(uid, "unregisterSession", e.toString());
        }
    }

    public static void resumeSessionFor(CloudDownloadManager manager, IFileDownloadManager downloader, String uid) {
        manager.resumeSession(downloader, uid);
    }

    /**
     * With a positive concurrency c the limits become (c, c, 15, maxSingleParts, false); with zero
     * or -1 they become (3, maxTaskCount, maxAllParts, maxSingleParts, true). For example c = 4
     * with defaults gives (4, 4, 15, 5, false).
     */
    private void configureConsumerMode(final IFileDownloadManager downloader) {
        try {
            if (concurrency > 0) {
                downloader.setTaskLimits(userId, concurrency,
                        concurrency, 15,
                        maxSingleParts, false);
            } else {
                downloader.setTaskLimits(userId, 3,
                        maxTaskCount, maxAllParts,
                        maxSingleParts, true);
            }
        } catch (Exception e) {
            logger.logErrorIdsSwapped(userId, "configConsumerMode", e.toString());
        }
    }

    public static CloudDownloadManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Picks concurrency from the user's stored mode, a member-only CMS thread count, and the
     * free-user cap, ending at 3 when nothing else applies.
     */
    private void initTaskMode() {
        int cfMode = 0;
        // The stored per-user mode is read only while this CMS switch is on, which it is by
        // default.
        if (CmsConfig.getBoolean("clouddrive_transport_set_concurrency_enable", true)) {
            cfMode = CloudGroupConfigStore.getInt("download_task_mode_" + userId, 0);
        }
        String level = MemberModel.getInstance().getMemberLevel();
        // Super VIP, EXP_SVIP, super VIP member or VIP trial users are treated as members
        // throughout this method.
        boolean isImmutable = TextUtils.equals(level, "SUPER_VIP")
                || (TextUtils.equals(level, "EXP_SVIP") || MemberModel.getInstance().isSuperVipMember()
                || MemberModel.getInstance().isVipTrial()) ;
        int dfMode = isImmutable ? 1 : 0;
        // Only a member with no stored mode takes the CMS thread count, which can itself be 0.
        if (cfMode == 0 && dfMode != 0) {
            cfMode = CmsConfig.getInt("cms_cloud_download_df_sm_thread_count", 0);
        }
        try {
            JSONArray array = CmsConfig.getJsonArray(true, "cms_cloud_alvania_download_sm_thread_config");
            // Only the first item of the first config entry is read; a null first entry throws
            // into the catch and keeps the previous limits, and a missing key reads as 0 and is
            // raised to 1.
            if (array != null && array.length() > 0) {
                JSONArray items = array.optJSONObject(0).optJSONArray("items");
                if (items != null && items.length() > 0) {
                    JSONObject object = items.optJSONObject(0);
                    maxTaskCount = Math.max(1, object.optInt("max_task"));
                    maxAllParts = Math.max(1, object.optInt("max_all_parts"));
                    maxSingleParts = Math.max(1, object.optInt("max_single_parts"));
                }
            }
        } catch (Exception unused) {
        }
        // For non-members a mode of -1 always becomes 3, and a mode above 3 becomes 3 unless the
        // free-user switch is on. Members keep -1 or a high value, so a member's stored 6 stays 6.
        if (cfMode > 3 || cfMode == -1) {
            final boolean vip = isImmutable;
            if (!vip) {
                if ((cfMode == -1) || !CmsConfig.getBoolean("clouddrive_download_smart_concurrency_limit_free", false)) {
                    cfMode = 3;
                }
            }
        }
        // Any mode still at 0 falls back to 3, which keeps the lazy check in getTaskMode from
        // recomputing.
        if (cfMode == 0) {
            cfMode = 3;
        }
        concurrency = cfMode;
        logger.logEventIdsSwapped(userId, "initTaskMode", "taskMode", concurrency);
    }

    /**
     * Skips a callback already present, so one listener is not notified twice.
     */
    public void addListener(final DownloadCallback callback) {
        final CopyOnWriteArrayList<DownloadCallback> all = listeners;
        if (!all.contains(callback)) {
            all.add(callback);
        }
    }

    /**
     * Needs a current user and no active session; the work is deferred until the service is bound.
     */
    public void registerSession() {
        final String uid = CloudDriveHelper.getUserId();
        if (!TextUtils.isEmpty(uid) && !sessionActive) {
            final CloudDownloadManager manager = this;
            CloudDownloadServiceManager.SingletonHolder.getInstance()
                    .runWhenBound(new CloudDownloadServiceManager.ServiceReadyListener() {
                        @Override
                        public void onServiceReady(final IFileDownloadManager downloader) {
                            // Checked again here because several registerSession calls can queue
                            // before the service binds, and only the first to run may start
                            // initSession.
                            if (!manager.sessionActive) {
                                manager.sessionActive = true;
                                // Stored before initSession is posted so initTaskMode builds its
                                // config key for this user.
                                manager.userId = uid;
                                ThreadManager.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        initSession(manager, downloader, uid);
                                    }
                                });
                            }
                        }
                    });
        }
    }

    /**
     * Zero or negative values are stored as -1, which configureConsumerMode treats like the unset
     * case and getTaskMode does not recompute.
     */
    public void setConcurrency(final int concurrency) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        this.concurrency = concurrency;
        if (this.concurrency <= 0) {
            this.concurrency = -1;
        }
        final SyncDownloadCallback syncDownloadCallback = new SyncDownloadCallback(this);
        CloudDownloadServiceManager.SingletonHolder.getInstance()
                .runWhenBound(syncDownloadCallback);
        final int value = this.concurrency;
        if (!TextUtils.isEmpty(userId)) {
                // Captured here so the key stays fixed even if releaseSession clears userId before
                // the post runs; initTaskMode reads this key on the next session.
                final String currentUserId = userId;
            ThreadManager.post(new Runnable() {
                @Override
                public void run() {
                    CloudGroupConfigStore.putInt("download_task_mode_" + currentUserId, value);
                }
            });
        }
    }

    /**
     * Same as setConcurrency but the value is not stored, so the next initTaskMode goes back to
     * the stored mode.
     */
    public void setConcurrencyOnce(final int concurrency) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        this.concurrency = concurrency;
        if (this.concurrency <= 0) {
            this.concurrency = -1;
        }
        final DownloadFinishedForwarder downloadFinishedForwarder = new DownloadFinishedForwarder(this);
        CloudDownloadServiceManager.SingletonHolder.getInstance()
                .runWhenBound(downloadFinishedForwarder);
    }

    public void removeListener(final DownloadCallback callback) {
        listeners.remove(callback);
    }

    public void releaseSession() {
        // Captured before userId is cleared below so the callback gets the user being released.
        final String uid = userId;
        if (!TextUtils.isEmpty(uid)) {
            final RenameDownloadCallback renameDownloadCallback = new RenameDownloadCallback(this, uid);
            CloudDownloadServiceManager.SingletonHolder.getInstance()
                    .runWhenBound(renameDownloadCallback);
        }
        // Cleared right away without waiting for the callback, so registerSession can start a new
        // session.
        userId = "";
        sessionActive = false;
    }

    /**
     * Each dispatch method below walks the listener list and skips null entries.
     */
    @Override
    public void onSessionUpdated(final String uid) {
        for (DownloadCallback callback : listeners) {
            if (callback != null) {
                callback.onSessionUpdated(uid);
            }
        }
    }

    @Override
    public void onDownloadFailed(final FileDownloadRecord record, final int code, final String message, final JSONObject object) {
        for (DownloadCallback callback : listeners) {
            if (callback != null) {
                callback.onDownloadFailed(record, code, message, object);
            }
        }
    }

    @Override
    public void onProgressUpdate(final int progress) {
        for (DownloadCallback callback : listeners) {
            if (callback != null) {
                callback.onProgressUpdate(progress);
            }
        }
    }

    @Override
    public void onDownloadComplete(final FileDownloadRecord record, final JSONObject object) {
        for (DownloadCallback callback : listeners) {
            if (callback != null) {
                callback.onDownloadComplete(record, object);
            }
        }
    }

    @Override
    public void onRecordChanged(final FileDownloadRecord record, final JSONObject object) {
        for (DownloadCallback callback : listeners) {
            if (callback != null) {
                callback.onRecordChanged(record, object);
            }
        }
    }

    @Override
    public void onStateChanged(final FileDownloadRecord record, final JSONObject object) {
        for (DownloadCallback callback : listeners) {
            if (callback != null) {
                callback.onStateChanged(record, object);
            }
        }
    }

    /**
     * Computes the mode on first use; after that it returns the cached value until a setter or
     * initTaskMode changes it.
     */
    public int getTaskMode() {
        if (concurrency == 0) {
            initTaskMode();
        }
        return concurrency;
    }

    /**
     * Delegates to the registry, which holds the handlers added by type through addRecordHandler.
     */
    public boolean canDownloadRecord(final FileDownloadRecord record) {
        return recordRegistry.canDownload(record);
    }

    /**
     * The raw message is logged before the empty check, so empty messages are logged too.
     */
    public void handleVideoTransMessage(final String msg) {
        Object[] strArr = new Object[2];
        strArr[0] = "data";
        strArr[1] = msg;
        logger.logEvent("handleVideoTransMessage", strArr);
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(msg);
            final String belongId = object.optString("ucid");
            AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
            // Falls back to the cached account; if both lookups return null, the call below throws
            // and the catch logs it.
            if (accountInfo == null) {
                accountInfo = AccountManager.getInstance().getCachedAccountInfo();
            }
            // Messages whose ucid does not match the current account are ignored.
            if (!TextUtils.equals(accountInfo.getUcid(), belongId)) {
                return;
            }
            String resolution = object.optString("resolution");
            String fid = object.optString("fid");
            // Only a result of exactly 1 counts as success; a missing field reads as 0.
            boolean success = object.optLong("video_trans_result") == 1;
            // Uses getServiceBlocking on this thread instead of deferring through runWhenBound
            // like the other calls.
            CloudDownloadServiceManager.SingletonHolder.getInstance()
                    .getServiceBlocking()
                    .setGlobalFlag(success, fid, resolution);
        } catch (Exception e) {
            logger.logErrorMsg("handleVideoTransMessage", e.toString());
        }
    }

    public boolean hasNetworkChanged() {
        return networkChanged;
    }

    /**
     * Ignored without an active session. Mobile is checked before wifi, so a connection reported
     * as both takes the mobile branch.
     */
    public void onNetworkStateChanged(boolean connected) {
        if (!sessionActive) {
            return;
        }
        // Losing the connection or moving to mobile both go through reconnectSession.
        if (!connected) {
            logger.logEventIdsSwapped(userId, "onNetworkStateChanged", "network", "none");
            reconnectSession();
        } else if (NetworkUtil.isMobileNetwork()) {
            logger.logEventIdsSwapped(userId, "onNetworkStateChanged", "network", "mobile");
            reconnectSession();
        } else if (NetworkUtil.isWifiNetwork()) {
            logger.logEventIdsSwapped(userId, "onNetworkStateChanged", "network", "wifi");
            final String uid = CloudDriveHelper.getUserId();
            if (!TextUtils.isEmpty(uid)) {
                CloudDownloadServiceManager.SingletonHolder.getInstance()
                        .runWhenBound(new DeleteDownloadCallback(this, uid));
            }
        } else {
            logger.logEventIdsSwapped(userId, "onNetworkStateChanged", "network", "unknown");
        }
        // Set for every branch, including unknown networks.
        networkChanged = true;
    }

    /**
     * Logout goes through reconnectSession; login hands a DeleteDownloadCallback to runWhenBound,
     * the same callback used when wifi returns.
     */
    public void onAccountStateChanged(boolean login) {
        if (!sessionActive) {
            return;
        }
        if (!login) {
            reconnectSession();
        } else {
            final String uid = CloudDriveHelper.getUserId();
            if (!TextUtils.isEmpty(uid)) {
                CloudDownloadServiceManager.SingletonHolder.getInstance()
                        .runWhenBound(new DeleteDownloadCallback(this, uid));
            }
        }
    }

    /**
     * Unlike releaseSession, userId is kept; only sessionActive is cleared, at once and without
     * waiting for the callback.
     */
    public void stopSession() {
        final String uid = CloudDriveHelper.getUserId();
        if (!TextUtils.isEmpty(uid)) {
            CloudDownloadServiceManager.SingletonHolder.getInstance().
                    runWhenBound(new ClientReadyCallback(this, uid));
        }
        sessionActive = false;
    }

    public void addRecordHandler(String type, BackupDeviceStore handler) {
        recordRegistry.register(type, handler);
    }

    /**
     * Holder idiom: the JVM creates INSTANCE on first getInstance call, and class initialization
     * is thread-safe.
     */
    static class InstanceHolder {
        private static final CloudDownloadManager INSTANCE = new CloudDownloadManager(null);

        static CloudDownloadManager getInstance() {
            return INSTANCE;
        }
    }
}
