/*
 * Process-wide singleton that derives a suspend code from storage access and network type. It
 * forwards network and storage-permission changes to CloudDownloadManager, to every registered
 * ScopedDownloadSession and to the app download session. Scoped sessions sit in a map keyed by
 * scope and guarded by this instance's monitor. The lifecycle methods forward to
 * CloudDownloadManager and the other session managers.
 */
package com.alrivik.feature.clouddrive.download;

import android.text.TextUtils;

import com.uc.framework.fileupdown.download.DownloadLog;
import com.uc.util.base.net.NetworkUtil;
import com.alrivik.feature.clouddrive.CloudDriveCookieModel;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.download.application.CDAppDownloadSession;
import com.alrivik.feature.clouddrive.download.single.SingleDownloadManager;
import com.alrivik.services.permission.PermissionsUtil;
import com.ucweb.common.util.permission.scene.StorageScene;

import java.util.HashMap;
import java.util.Map;

import account.UserIdProvider;
import netstate.NetworkStateMonitor;
import scopedsession.ScopedDownloadSession;
import app.common.saf.SafImportHelper;
import com.alrivik.feature.clouddrive.upload.UploadManager;

public class DownloadSessionCenter {

    private final CDAppDownloadSession downloadSession;
    /**
     * Keyed by ScopedDownloadSession.getScope(), so registering a second session with the same
     * scope replaces the first. Every access holds this instance's lock, because listener
     * callbacks iterate the map while other callers may register or remove entries.
     */
    private final Map<String, ScopedDownloadSession> tasks;
    /**
     * Starts at -1 and is written only by updateSuspendState.
     */
    private int suspendState;
    private final DownloadLog.DownloadLogger logger = DownloadLog.createLogger("SessionCenter");

    /**
     * Holder idiom: INSTANCE is built once, the first time SessionHolder is used, under the JVM's
     * class-initialization lock.
     */
    static class SessionHolder {
        private static final DownloadSessionCenter INSTANCE = new DownloadSessionCenter();

        static DownloadSessionCenter getInstance() {
            return INSTANCE;
        }
    }

    private DownloadSessionCenter() {
        suspendState = -1;
        downloadSession = new CDAppDownloadSession();
        tasks = new HashMap<>();
        // The suspend code is recomputed before any notification, so callers reading
        // getSuspendState from the notified code see the new value. The change is then passed to
        // the manager, to each scoped session under the lock, and last to the app session.
        NetworkStateMonitor.getInstance().addListener((enable, changed) -> {
            updateSuspendState();
            CloudDownloadManager manager = CloudDownloadManager.InstanceHolder.getInstance();
            manager.onNetworkStateChanged(enable);
            synchronized (this) {
                for (ScopedDownloadSession item : tasks.values()) {
                    item.onNetworkChanged(enable);
                }
            }
            downloadSession.onNetworkChanged(enable);
        }, false);
        // Only cloud-drive storage changes are handled, and none in SAF mode, because
        // updateSuspendState ignores the permission when SAF mode is on. The grant flag goes to
        // the manager, to each scoped session and to the app session.
        PermissionsUtil.addPermissionChangedListener((scene, isGranted) -> {
            if (scene == StorageScene.CLOUD_DRIVE && !SafImportHelper.isSafMode()) {
                updateSuspendState();
                CloudDownloadManager manager = CloudDownloadManager.InstanceHolder.getInstance();
                manager.onAccountStateChanged(isGranted);
                synchronized (this) {
                    for (ScopedDownloadSession item : tasks.values()) {
                        item.onStoragePermissionChanged(isGranted);
                    }
                }
                downloadSession.onConnectivityChanged(isGranted);
            }
        });
        // Sets the first code here, so getSuspendState has a computed value before any change
        // event arrives.
        updateSuspendState();
    }

    public static DownloadSessionCenter getInstance() {
        return SessionHolder.getInstance();
    }

    // 3: no storage access, 1: no network, 2: mobile network, -1: not suspended
    private void updateSuspendState() {
        // SAF mode counts as storage access by itself, and the CLOUD_DRIVE permission is checked
        // only outside it. Storage is tested before network, so no permission and no network give
        // 3, not 1. Example: with permission and a mobile connection the code is 2, and on a
        // non-mobile connection it is -1.
        boolean connectivity = SafImportHelper.isSafMode();
        if (!connectivity) {
            connectivity = PermissionsUtil.hasPermission(StorageScene.CLOUD_DRIVE);
        }
        if (!connectivity) {
            suspendState = 3;
        } else {
            if (!NetworkUtil.isConnected()) {
                suspendState = 1;
            } else {
                if (NetworkUtil.isMobileNetwork()) {
                    suspendState = 2;
                } else {
                    suspendState = -1;
                }
            }
        }

        logger.logInfo("updateSuspendState", new Object[]{"suspendCode", suspendState});
    }

    // "app" and "group" are suffixed to the default scope; an empty scope falls back to it
    public String resolveBasePath(String scope) {
        // Example with session id "abc": "app" becomes "abcapp", "group" becomes "abcgroup", and
        // null or "" becomes "abc". Any other scope comes back unchanged. With an empty session
        // id, "app" and "group" stay as they are.
        String path = CloudDriveHelper.getSessionId();
        if ("app".equals(scope) && !TextUtils.isEmpty(path)) {
            scope = path + "app";
        } else if ("group".equals(scope) && !TextUtils.isEmpty(path)){
            scope = path + "group";
        } else if (TextUtils.isEmpty(scope)) {
            scope = path;
        }
        return scope;
    }

    public int getSuspendState() {
        return suspendState;
    }

    /**
     * Calls stopSession on the manager, then hands each scoped session the current suspend code,
     * read through the holder. The lock keeps the map from changing during the loop.
     */
    public void restartTasks() {
        CloudDownloadManager.InstanceHolder.getInstance().stopSession();
        synchronized (this) {
            for (ScopedDownloadSession item : tasks.values()) {
                item.restoreSessionState(SessionHolder.getInstance().suspendState);
            }
        }
    }

    /**
     * Only calls registerSession on CloudDownloadManager; no scoped session is touched.
     */
    public void pauseAll() {
        CloudDownloadManager.InstanceHolder.getInstance().registerSession();
    }

    public synchronized void registerTask(ScopedDownloadSession task) {
        tasks.put(task.getScope(), task);
    }

    /**
     * Calls, in this order, registerSession on CloudDownloadManager, startSession on
     * UploadManager, registerSessionIfLoggedIn on the app session and startSession on
     * SingleDownloadManager.
     */
    public void shutdown() {
        CloudDownloadManager.InstanceHolder.getInstance().registerSession();
        UploadManager.getInstance().startSession();
        downloadSession.registerSessionIfLoggedIn();
        SingleDownloadManager.getInstance().startSession();
    }

    /**
     * waitNum becomes the taskId of a ProgressDownloadCallback, with the session id as base path
     * and the cookie stored for the current user id. The callback runs once the service is bound.
     * Nothing is queued when the session id is empty.
     */
    public void submitTask(long waitNum) {
        CloudDownloadManager manager = CloudDownloadManager.InstanceHolder.getInstance();
        String scope = CloudDriveHelper.getSessionId();
        String cookie = CloudDriveCookieModel.getInstance().getCookie(String.valueOf(UserIdProvider.getUserId()), false);
        if (!TextUtils.isEmpty(scope)) {
            CloudDownloadServiceManager.getInstance()
                    .runWhenBound(new ProgressDownloadCallback(manager, scope, waitNum, cookie));
        }
    }

    /**
     * The manager is released first, then each scoped session is released before the map is
     * emptied, then the app and single-download sessions stop.
     */
    public void clearAll() {
        CloudDownloadManager.InstanceHolder.getInstance().releaseSession();
        synchronized (this) {
            for (ScopedDownloadSession item : tasks.values()) {
                item.release();
            }
            tasks.clear();
        }
        downloadSession.unregisterSession();
        SingleDownloadManager.getInstance().stopSession();
    }

    /**
     * Drops only the mapping; unlike clearAll, it does not call release on the session.
     */
    public synchronized void unregisterTask(String scope) {
        tasks.remove(scope);
    }
}
